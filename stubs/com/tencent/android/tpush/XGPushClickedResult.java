package com.tencent.android.tpush;

// Stand-in for the Tencent XG push SDK's XGPushClickedResult: a notification was clicked
// (actionType 0) or cleared (2).
public class XGPushClickedResult {
	/**
	 * Only the action type is kept, unlike the XG SDK's result, which also gives the message's
	 * title and content.
	 */
	private long actionType;

	XGPushClickedResult(long actionType) {
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}
}
