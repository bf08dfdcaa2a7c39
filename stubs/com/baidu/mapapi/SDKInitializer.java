// Stand-in for Baidu Map SDK's SDKInitializer (com.baidu.mapapi): the real one loads the map's
// native engine for the process; here there is no engine to load, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
