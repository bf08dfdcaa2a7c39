package com.tencent.android.tpush;

// Stand-in for the Tencent XG push SDK's XGPushNotifactionCallback: the app's own handling of a
// pushed notification (set with XGPushManager.setNotifactionCallback).
public interface XGPushNotifactionCallback {
	void handleNotify(XGNotifaction notifaction);
}
