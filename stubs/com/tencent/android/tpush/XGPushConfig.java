package com.tencent.android.tpush;

import android.content.Context;

// SKELETON
public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}

	public static String getToken(Context context) {
		return null;
	}
}
