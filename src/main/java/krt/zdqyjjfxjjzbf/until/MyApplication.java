/*
 * Application subclass that starts the map SDK, the image loader and a custom push-notification
 * handler once, when the process starts. It also keeps app-wide values that other code reads and
 * writes through getters and setters: a navigation-initialised flag, a picture URL and number, an
 * update-flag JSON object and the last known position. The position is time-stamped when it is
 * stored, and it expires when read.
 */
package krt.zdqyjjfxjjzbf.until;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import krt.zdqyjjfxjjzbf.activity.MainActivity;

import org.json.JSONObject;

public class MyApplication extends Application {
	private boolean initBDnavi = false;
	private String PIC_URL;
	private int picno;
	private JSONObject updateflag;
	private long latlngTime;
	private LatLng nowLatLng;

	/**
	 * Returns null once the stored position is more than 300000 ms old. Before any position has
	 * been accepted, latlngTime is still 0, so the age equals the whole current epoch time and
	 * null is returned.
	 */
	public LatLng getNowLatLng() {
		// 位置超过5分钟视为失效
		if (System.currentTimeMillis() - latlngTime > 5 * 60 * 1000) {
			return null;
		}
		return nowLatLng;
	}

	/**
	 * Null and any point with latitude or longitude exactly 0.0 are ignored, and the previous
	 * point and timestamp are kept. For example, (0.0, 116.4) is dropped and does not restart the
	 * 5-minute window.
	 */
	public void setNowLatLng(LatLng nowLatLng) {
		if (nowLatLng != null && nowLatLng.latitude != 0.0 && nowLatLng.longitude != 0.0) {
			latlngTime = System.currentTimeMillis();
			this.nowLatLng = nowLatLng;
		}

	}

	public boolean isInitBDnavi() {
		return initBDnavi;
	}

	public void setInitBDnavi(boolean initBDnavi) {
		this.initBDnavi = initBDnavi;
	}

	public String getPIC_URL() {
		return PIC_URL;
	}

	public void setPIC_URL(String pIC_URL) {
		PIC_URL = pIC_URL;
	}

	public int getPicno() {
		return picno;
	}

	public void setPicno(int picno) {
		this.picno = picno;
	}

	public JSONObject getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(JSONObject updateflag) {
		this.updateflag = updateflag;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		// The map SDK and the image loader are set up before the push callback is registered.
		initImageLoader(getApplicationContext());
		// 自定义推送通知的处理
		XGPushManager
				.setNotifactionCallback(new XGPushNotifactionCallback() {
					// 收到通知时的处理方式。
					@Override
					public void handleNotify(XGNotifaction notifaction) {
						Log.w("title", notifaction.getTitle());
						Log.w("content", notifaction.getContent());
						// 判断应用在前台还是后台
						BaseUtil baseUtil = new BaseUtil(getApplicationContext());
						if (baseUtil.isRunningForeground()) {// 应用在前台
							Intent pushintent = new Intent("krt.zdqyjjfxjjzbf.main");
							pushintent.putExtra("Order", 2);
							getApplicationContext().sendBroadcast(pushintent);
						} else {
							Notification nf = notifaction.getNotifaction();// 获取原始的通知实例。
							Intent i = new Intent(getApplicationContext(),
									MainActivity.class);
							i.putExtra("Order", 1);
							// 下面的Flag可以保证在应用内跳转不会快速重复开启多个的关键就在这。
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// Request code 0 with FLAG_UPDATE_CURRENT means each new notification
							// overwrites the extras of the pending intent made earlier.
							// FLAG_ONE_SHOT lets that intent fire only once.
							PendingIntent pi = PendingIntent.getActivity(
									getApplicationContext(), 0, i,
									PendingIntent.FLAG_ONE_SHOT
											| PendingIntent.FLAG_UPDATE_CURRENT);// 自己定义一个pi作为PendingIntent包装nf的targetintent，如此便可用自定义的通知点击处理。
							nf.contentIntent = pi;// 将原始的targetintent设为自己定义的pi。
							// 因为下面doNotify时用的是notifaction.getNotifaction的返回值，这里面的定义包含了未更改前的原始定义，所以周全起见，要更改和用的都是同一个。
							notifaction.setNotifyId(0);// 设置通知Id，如果您不想让通知叠加
							notifaction.doNotify();
						}
					}
				});
	}

	/**
	 * Builds the singleton loader's settings. NORM_PRIORITY - 2 gives worker threads priority 3.
	 * Cache files are named by the MD5 of the image URI, with 50 * 1024 * 1024 = 52428800 bytes of
	 * disk. LIFO loads the most recently requested image first.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// init runs on the shared ImageLoader instance, so this configuration applies to every
		// later use of ImageLoader.getInstance().
		ImageLoader.getInstance().init(config.build());
	}

}
