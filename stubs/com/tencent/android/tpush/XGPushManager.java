package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

// Stand-in for the Tencent XG push SDK's XGPushManager: registerPush makes one token per install,
// keeps it and hands the register result to the app's receiver; keeps the app's notification callback.
public class XGPushManager {
	static XGPushNotifactionCallback callback;

	public static void registerPush(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				XGPushConfig.PREFS, Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		XGPushBaseReceiver.send(context, XGPushBaseReceiver.FEEDBACK,
				new Intent().putExtra("type", "register").putExtra("token", token));
	}

	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		XGPushManager.callback = callback;
	}
}
