package com.tencent.android.tpush;

// Stand-in for the Tencent XG push SDK's XGPushRegisterResult: the token a registration gave.
public class XGPushRegisterResult {
	/**
	 * Only the token is kept, unlike the XG SDK's result, which also gives the device id and
	 * account.
	 */
	private String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
