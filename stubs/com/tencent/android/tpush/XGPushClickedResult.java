package com.tencent.android.tpush;

// SKELETON
public class XGPushClickedResult {
	public long getActionType() {
		return 0;
	}
}
