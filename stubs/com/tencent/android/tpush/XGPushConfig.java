package com.tencent.android.tpush;

import android.content.Context;

// Stand-in for the Tencent XG push SDK's XGPushConfig: debug logging switch and the token this
// install got from registerPush (kept in the stand-in's own prefs).
public class XGPushConfig {
	static final String PREFS = "tpush_standin";
	static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}

	public static String getToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString("token", "");
	}
}
