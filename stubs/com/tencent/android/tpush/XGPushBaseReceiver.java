package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: a push reaches the app as a broadcast
// (action PUSH_MESSAGE or FEEDBACK, addressed to the app's package) whose extra "type" says which
// kind it is: register (errorCode, token), text (content), notify (title, content),
// clicked (actionType, long), showed. onReceive hands it to the matching method.
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	static final String PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	// 发给本应用的接收器
	static void send(Context context, String action, Intent extras) {
		Intent i = new Intent(action).putExtras(extras);
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		if (XGPushConfig.debug) {
			Log.d("XGPush", "receive " + type);
		}
		if ("register".equals(type)) {
			onRegisterResult(context, intent.getIntExtra("errorCode", 0),
					new XGPushRegisterResult(intent.getStringExtra("token")));
		} else if ("text".equals(type)) {
			onTextMessage(context,
					new XGPushTextMessage(intent.getStringExtra("content")));
		} else if ("notify".equals(type)) {
			XGNotifaction n = new XGNotifaction(context,
					intent.getStringExtra("title"),
					intent.getStringExtra("content"));
			// 有自定义回调时交给回调，否则直接显示
			if (XGPushManager.callback != null) {
				XGPushManager.callback.handleNotify(n);
			} else {
				n.doNotify();
			}
		} else if ("clicked".equals(type)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(
					intent.getLongExtra("actionType", 0)));
		} else if ("showed".equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult());
		}
	}

	/**
	 * onReceive never reaches onDeleteTagResult, onSetTagResult or onUnregisterResult, unlike the
	 * XG SDK, which calls them after setTag, deleteTag and unregisterPush.
	 */
	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onUnregisterResult(Context context, int errorCode);
}
