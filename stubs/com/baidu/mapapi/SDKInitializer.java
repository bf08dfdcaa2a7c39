package com.baidu.mapapi;

import android.content.Context;

// SKELETON
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
