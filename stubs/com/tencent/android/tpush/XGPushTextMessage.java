package com.tencent.android.tpush;

// Stand-in for the Tencent XG push SDK's XGPushTextMessage: a pushed text message (content as sent).
public class XGPushTextMessage {
	/**
	 * Only the content is kept, unlike the XG SDK's message, which also has a title and custom
	 * content.
	 */
	private String content;

	XGPushTextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
