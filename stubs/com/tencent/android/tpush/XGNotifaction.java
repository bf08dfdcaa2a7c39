package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

// Stand-in for the Tencent XG push SDK's XGNotifaction: a pushed notification, built to open the
// app; doNotify posts it under its id and reports it shown to the app's receiver.
public class XGNotifaction {
	private Context context;
	private String title;
	private String content;
	private Notification nf;
	private int id = (int) System.currentTimeMillis();

	XGNotifaction(Context context, String title, String content) {
		this.context = context;
		this.title = title;
		this.content = content;
		nf = new Notification(context.getApplicationInfo().icon, content,
				System.currentTimeMillis());
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		nf.setLatestEventInfo(context, title, content,
				PendingIntent.getActivity(context, 0, i, 0));
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Notification getNotifaction() {
		return nf;
	}

	public void setNotifyId(int id) {
		this.id = id;
	}

	public void doNotify() {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, nf);
		XGPushBaseReceiver.send(context, XGPushBaseReceiver.FEEDBACK,
				new Intent().putExtra("type", "showed"));
	}
}
