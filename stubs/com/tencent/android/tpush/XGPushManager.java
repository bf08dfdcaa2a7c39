package com.tencent.android.tpush;

import android.content.Context;

// SKELETON
public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
	}
}
