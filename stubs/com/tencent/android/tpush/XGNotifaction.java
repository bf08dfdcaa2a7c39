package com.tencent.android.tpush;

import android.app.Notification;

// SKELETON
public class XGNotifaction {
	public String getTitle() {
		return null;
	}

	public String getContent() {
		return null;
	}

	public Notification getNotifaction() {
		return null;
	}

	public void setNotifyId(int id) {
	}

	public void doNotify() {
	}
}
