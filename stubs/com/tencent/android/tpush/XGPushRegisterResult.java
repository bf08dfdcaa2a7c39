package com.tencent.android.tpush;

// SKELETON
public class XGPushRegisterResult {
	public String getToken() {
		return null;
	}
}
