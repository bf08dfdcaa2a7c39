/*
 * Receives callbacks from the push library and turns them into app actions. A successful
 * registration is stored in preferences and its token is broadcast to the main screen. An incoming
 * text message becomes a broadcast when the app is in front, and a system notification otherwise.
 * Click and registration results are only logged through show, and the tag, unregister and display
 * callbacks do nothing. Broadcasts use the action krt.zdqyjjfxjjzbf.main, with an Order extra
 * telling the listener which event it is.
 */
package krt.zdqyjjfxjjzbf.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import krt.zdqyjjfxjjzbf.R;
import krt.zdqyjjfxjjzbf.activity.MainActivity;
import krt.zdqyjjfxjjzbf.until.BaseUtil;

import org.json.JSONObject;

public class MyReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Action type 0 is logged as the notification being opened and 2 as it being cleared;
		// other types are ignored.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦。。。。。
			Log.w("通知被打开 :", message.toString());
			show(context, "通知被打开 :" + message.toString());
		} else if (message.getActionType() == 2L) {
			// 通知被清除啦。。。。
			Log.w("通知被清除 :", message.toString());
			show(context, "通知被清除  :" + message.toString());
		} 
	}

	@Override
	public void onNotifactionShowedResult(Context arg0,
			XGPushShowedResult message) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		if (context == null || result == null) {
			return;
		}
		if (errorCode == 0) {
			show(context, "注册成功：" + result.getToken());
			SharedPreferences sp = context.getSharedPreferences(
					"zdqyjjfxjjzbf", Context.MODE_PRIVATE);
			// The ifregister flag is kept as true in the zdqyjjfxjjzbf preferences; Order 1 tells
			// the listener that msg carries the new token.
			sp.edit().putBoolean("ifregister", true).commit();
			Intent intent = new Intent("krt.zdqyjjfxjjzbf" + ".main");
			intent.putExtra("Order", 1);
			intent.putExtra("msg", result.getToken());
			context.sendBroadcast(intent);
					 
		} else {
			show(context, "注册失败：" + errorCode);

		}
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.w("收到消息", message.toString());
		BaseUtil baseUtil = new BaseUtil(context);
		if (baseUtil.isRunningForeground()) {
			// 程序处于前台时发广播，否则显示通知
			Intent intent = new Intent("krt.zdqyjjfxjjzbf.main");
			intent.putExtra("Order", 2);
			context.sendBroadcast(intent);
		} else {
			// These defaults survive only for fields not yet read when parsing fails: content with
			// a title but no msg keeps the parsed title and the default text.
			String title = "提醒", msg = "您有一条新消息";
			JSONObject jo;
			int id = 152;// 处理推送内容
			try {
				jo = new JSONObject(message.getContent());
				Log.w("键值对", jo.toString());
				title = jo.getString("title");
				msg = jo.getString("msg");
				// The nid becomes the notification id, so a later message with the same nid
				// replaces the earlier notification instead of adding another.
				id = jo.getInt("nid");
			} catch (Exception e) {
			}
			

			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification nf = new Notification();
			nf.icon = R.drawable.ic_launcher;

			nf.defaults = Notification.DEFAULT_ALL;
			nf.flags = Notification.FLAG_AUTO_CANCEL;
			nf.tickerText = msg;
			nf.when = System.currentTimeMillis();

			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("Order", 1);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
			// PendingIntent whose extras are refreshed, and FLAG_ONE_SHOT lets it fire once;
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward rather than
			// stacking a new one.
			PendingIntent pi = PendingIntent.getActivity(context, 0, i,
					PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
			nf.setLatestEventInfo(context, title, msg, pi);
			nManager.notify(id, nf);			
		}
	}

	public MyReceiver() {

	}

	public interface xgListener {
		public void setText(String str);
	}

	private xgListener mxgListener;

	public void setxgListener(xgListener xListener) {
		mxgListener = xListener;
	}

	private void show(Context context, String text) {
		
		Log.w("MyReceiver", text);
	}

	private void showmsg(Context context, String text) {
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

}
