/*
 * Started service that downloads an APK from the url extra, shows progress in a foreground
 * notification, then opens the system installer. onStartCommand reads icon, url, savepath and
 * version from the intent. startDownload either installs an already finished file or starts
 * UpdateRun on a new thread. UpdateRun has getFile write a .temp file and rename it to
 * new<version>.apk when complete, then calls install. Any failure posts a separate notice through
 * ShowNf and stops the service.
 */
package lx.lib.update_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadService extends Service {
	
	private String TAG="DownloadService";
	
	private int micon = R.drawable.ic_launcher;
	private String urlpath = "";
	private String savepath = "";
	private String version = "";
	private DecimalFormat df;
	/**
	 * This is the id of the foreground progress notification; updateNoti reposts under it to
	 * refresh the same entry.
	 */
	private int NOID = 12312;
	
	private Notification downloadNotification;  //下载进度显示


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		micon = intent.getIntExtra("icon", R.drawable.ic_launcher);
		urlpath = intent.getStringExtra("url");
		// savepath and version are joined into file names with no separator, so savepath has to
		// end with one, and a null version becomes the text null in the name.
		savepath = intent.getStringExtra("savepath");
		version = intent.getStringExtra("version");
		if(TextUtils.isEmpty(urlpath))
		{
			ShowNf("升级失败");
			stopSelf();
		}
		else
		{
			startDownload();
		}


		// 被系统杀掉后不重启：重启时intent为null
		return START_NOT_STICKY;
	}

	private void startDownload() {
		// The download goes to a .temp name and only becomes .apk after a full read. An existing
		// .apk therefore means a finished download, which is installed without fetching again.
		String filePath = savepath + "new" + version + ".temp";
		File file=new File(savepath + "new" + version
				+ ".apk");
		// df has to be set before the thread starts because getFile formats sizes with it; for
		// example, 3.456 is shown as 3.46.
		df = new DecimalFormat("######0.00");
		if(file.exists())  //如果存在安装包,则不下载直接安装了
		{
			install(file);
		}
		else
		{
			downloadNotification=MyNoti();
			startForeground(NOID, downloadNotification);
			UpdateRun run = new UpdateRun(urlpath, filePath);
			new Thread(run).start();
		}	
	}
	
	private void install(File file)
	{
		Intent intent = new Intent();                                            
        intent.setAction(Intent.ACTION_VIEW);                                                      
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopSelf();
        startActivity(intent);
	}

	class UpdateRun implements Runnable {
		private String path, filePath;

		public UpdateRun(String path, String filePath) {
			this.path = path;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			try {
				getFile(path, filePath);
				File file = new File(savepath + "new" + version + ".apk");
				install(file);
				
				
			} catch (Exception e) {
				e.printStackTrace();
				ShowNf("升级失败");
				stopSelf();
			}
		}
	}

	private void getFile(String path, String filePath) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(2000);  //设置连接超时时间
		httpURLConnection.setRequestMethod("GET");    //设置获取方式
		// Any status other than 200 is thrown, and UpdateRun turns that into the failure notice.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200是成功连接
			double lengthM = httpURLConnection.getContentLength() / (1024.0 * 1024);
			String maxd = df.format(lengthM);
			int length = httpURLConnection.getContentLength();   //获取数据的长度
			InputStream is = httpURLConnection.getInputStream();
			File file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int process = 0;
			int pb = 0;
			while ((len = is.read(buffer)) != -1) {   //逐步的读
				fos.write(buffer, 0, len);
				process += len;
				// The long multiply keeps process * 100 from overflowing an int on files above
				// about 21 MB. For a 4,194,304 byte file, 1,048,576 bytes read gives 25. An
				// unknown length of -1 keeps the bar at 0.
				int percent = length > 0 ? (int) (process * 100L / length) : 0;  //取得百分比，比较好看，注意这里要乘100,要不它有可能一直显示为0
				// Refreshing only when the whole percent changes limits the notification to about
				// 100 updates per download.
				if (pb != percent) {   //等pd进一.那说明下一度了可以更新了
					pb = percent;
					double t = process / (1024.0 * 1024);
					String now = df.format(t);
					updateNoti(pb,now,maxd);
				}
			}
			fos.flush();
			fos.close();
			is.close();
			file.renameTo(new File(savepath + "new" + version + ".apk"));
		} else {
			throw new Exception("HTTP " + httpURLConnection.getResponseCode());
		}
	}

	private Notification MyNoti()
	{
		Notification notification = new Notification(micon, "下载新版本"+version,
				System.currentTimeMillis()); // 通知信息
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.downloadlayout);
		notification.contentView.setTextViewText(R.id.textView1, "下载新版本"+version); // 设定显示内容
		notification.contentView.setImageViewResource(R.id.imageView1, micon);
		// The bar starts indeterminate and becomes a 0 to 100 bar on the first updateNoti call.
		notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, true);
		notification.flags=Notification.FLAG_NO_CLEAR;
		
		return notification;
	}
	private void updateNoti(int pb,String ns,String ms)
	{
		downloadNotification.contentView.setTextViewText(R.id.size_tv, ns + "M/"+ms + "M");
		downloadNotification.contentView.setProgressBar(R.id.progressBar1, 100, pb, false);	
		startForeground(NOID, downloadNotification);
	}
	
	//升级失败提示
	private void ShowNf(String msg) {
		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification nf = new Notification(R.drawable.ic_launcher, msg,
				System.currentTimeMillis());
		nf.setLatestEventInfo(getApplicationContext(), "提示", msg, null);
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		nf.defaults=Notification.DEFAULT_ALL;
		// Id 12 differs from NOID, so this notice is posted as its own entry, separate from the
		// foreground progress notification.
		nManager.notify(12, nf);
	}


}
