package com.tencent.android.tpush;

// SKELETON
public class XGPushTextMessage {
	public String getContent() {
		return null;
	}
}
