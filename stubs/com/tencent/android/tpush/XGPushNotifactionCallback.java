package com.tencent.android.tpush;

// SKELETON
public interface XGPushNotifactionCallback {
	void handleNotify(XGNotifaction notifaction);
}
