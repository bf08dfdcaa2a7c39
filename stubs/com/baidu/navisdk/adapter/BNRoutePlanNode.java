// Stand-in for Baidu Navigation SDK's BNRoutePlanNode (com.baidu.navisdk.adapter): a named point
// of a route.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	private final double longitude;
	private final double latitude;
	private final String name;

	public BNRoutePlanNode(double longitude, double latitude, String name) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
