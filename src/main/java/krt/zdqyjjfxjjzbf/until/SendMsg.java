/*
 * Sends one text message and reports the outcome with toasts. Each call registers two receivers,
 * one for the sent report and one for the delivery report, on action names made unique by a static
 * counter. Each receiver unregisters itself after its first broadcast.
 */
package krt.zdqyjjfxjjzbf.until;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

public class SendMsg {
	/**
	 * Shared by every instance. Each send uses the current value for both action names and then
	 * increments it, e.g. the first call listens on "SENT_SMS_ACTION0" and "DELIVERED_SMS_ACTION0"
	 * and the next on "...1".
	 */
	private static int sendNo;
	private Context context;

	public SendMsg(Context context) {
		super();
		this.context = context;
	}

	public void sendSMS(String phoneNo, String sMS) throws Exception {
		SmsManager smsManager = SmsManager.getDefault();

		// 每条短信各用一对action，报告只到本条的接收器
		String SENT_SMS_ACTION = "SENT_SMS_ACTION" + sendNo;
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION" + sendNo++;

		// create the sentIntent parameter
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code and flags are both 0. Because the action differs on each call, this pending
		// intent does not match one made by an earlier send.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);

		// create the deilverIntent parameter
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, 0);

		// register the Broadcast Receivers
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Generic failure and null PDU both show the failure toast. Any other code shows
				// nothing, and the receiver is still removed.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(((ContextWrapper) arg0).getBaseContext(),
							"短信发送成功！", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(((ContextWrapper) arg0).getBaseContext(),
							"短信发送失败！", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(((ContextWrapper) arg0).getBaseContext(),
							"短信发送失败！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				arg0.unregisterReceiver(this);
			}

		}, new IntentFilter(SENT_SMS_ACTION));
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Toast.makeText(((ContextWrapper) arg0).getBaseContext(),
						"对方已成功接收短信！", Toast.LENGTH_SHORT).show();
				arg0.unregisterReceiver(this);

			}

		}, new IntentFilter(DELIVERED_SMS_ACTION));
		// Both receivers are registered before sending, so the sent and delivery reports that come
		// back through the two pending intents have a listener waiting.
		smsManager.sendTextMessage(phoneNo, null, sMS, sentPI, deliverPI);
	}

}
