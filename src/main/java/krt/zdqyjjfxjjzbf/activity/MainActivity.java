/*
 * Hosts a web front end in a MyWeb view and connects it to device features. The page calls the
 * MyjavaScript methods under the name MyJS, and the activity answers by running javascript: calls
 * back on the page. Results come back through onActivityResult, the push broadcast receiver and
 * onNewIntent. Work that must touch the dialog or the views goes through upHandler by message
 * code. The push token is kept in XG_TOKEN, handed to the page and posted to the push server, and
 * the Baidu navigation state is shared through MyApplication.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Map;

import krt.zdqyjjfxjjzbf.R;
import krt.zdqyjjfxjjzbf.service.DATAService;
import krt.zdqyjjfxjjzbf.until.BDNaviUtil;
import krt.zdqyjjfxjjzbf.until.BaseUtil;
import krt.zdqyjjfxjjzbf.until.HttpPostUtil;
import krt.zdqyjjfxjjzbf.until.MyApplication;
import krt.zdqyjjfxjjzbf.until.SendMsg;

import lx.lib.mywidgetlib.MWDownloadTask;
import lx.lib.mywidgetlib.MyWeb;
import lx.lib.update_lib.UpdateTask;

import org.json.JSONObject;

public class MainActivity extends Activity implements BDNaviUtil.NaviBack {
	private static final String TAG = "MainActivity";
	private SharedPreferences sp;
	/**
	 * Set by StaBack from the page. The back key asks the page to go back only while this is 1.
	 */
	private int IN_BACK = 1;
	private MyApplication myApplication;
	private MyWeb myWeb;
	private BaseUtil baseUtil;
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private String MAIN_URL;
	private DataReceiver dataReceiver;
	private static final int GET_PIC = 1;
	private static final int GET_SCAN = 2;
	private SoundPool pool;
	private int soundid;
	private Button refresh;
	private Button button1;
	private ProgressDialog pDialog;
	private DATAService dService;
	private String XG_TOKEN;
	private BDNaviUtil bdNaviUtil;
	private LatLng eLatLng;// 地图终点
	private String DL_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		baseUtil = new BaseUtil(this);
		dataList = new ArrayList<Map<String, String>>();
		myApplication = (MyApplication) this.getApplication();
		// Up to 10 streams on the ring stream. The loaded sound is played when the page calls
		// sound().
		pool = new SoundPool(10, AudioManager.STREAM_RING, 5);
		soundid = pool.load(this, R.raw.yx, 0);
		BaseUtil.makeRootDirectory("企业精准帮扶/DownLoad");
		// 信鸽
		XGPushConfig.enableDebug(this, true);
		// Starts empty when the ifregister flag is false: the app registers for push, and the
		// token arrives later through DataReceiver with Order 1. Otherwise the token is read at
		// once.
		XG_TOKEN = "";
		sp = getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE);
		if (!sp.getBoolean("ifregister", false)) {
			XGPushManager.registerPush(this);
		} else {
			XG_TOKEN = XGPushConfig.getToken(MainActivity.this);
			Log.w(TAG, "XG_TOKEN:" + XG_TOKEN);
		}
		refresh = (Button) findViewById(R.id.refresh_bt_web);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the web view again after StaChange or StaLoad hid it, and reloads the
				// start page.
				myWeb.setVisibility(View.VISIBLE);
				myWeb.mloadurl(MAIN_URL);
			}
		});
		// 导航初始化
		initNavi();
		// The dialog must exist before any navigation request, because handler codes 7 and 6 show
		// and dismiss it.
		initpDialog();
		bdNaviUtil = new BDNaviUtil(this, this);
		MAIN_URL = "https://app.example/app/loginUI";
		myWeb = (MyWeb) findViewById(R.id.myWeb1);
		// 绑定JS
		myWeb.maddJS(new MyjavaScript(), "MyJS");
		myWeb.SetOnWebStaChangeListener(mChangeListener);
		// 允许加载其他页面为false
		myWeb.setStartInNew(false);
		myWeb.setCheckUrl(true);
		// H5的网址
		myWeb.setMAIL_URL(MAIN_URL);
		myWeb.mloadurl(MAIN_URL);
		DL_path = Environment.getExternalStorageDirectory() + "/"
				+ "企业精准帮扶/DownLoad/";
		myWeb.setDL_path(DL_path);
		// Checks for an update at start against the current version. It uses the same download
		// folder as DL_path.
		UpdateTask upTask = new UpdateTask(Environment
				.getExternalStorageDirectory()
				+ "/"
				+ "企业精准帮扶/DownLoad/", this);
		upTask.execute(new String[] { "http://app.example/apk/updateinfo.xml",
				baseUtil.getVersion() });
	}

	private void initpDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("正在初始化导航，请稍等");
		pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, because r stays true on that branch.
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWeb.isShowVideo()) {
				myWeb.mHideVideo();
			}
			// With the web view hidden, the back key asks to quit. Otherwise, when IN_BACK is 1,
			// the page's lcp_baseBack handles it, and if that script call throws, the quit dialog
			// is shown. With IN_BACK at any other value, the key does nothing.
			if (myWeb.getVisibility() == View.GONE) {
				showOutDialog();
			} else {
				if (IN_BACK == 1) {
					try {
						myWeb.mloadjs("javascript:lcp_baseBack()");
					} catch (Exception e) {
						showOutDialog();
					}
				}
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	private void showOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出程序？");
		builder.setTitle("退出");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_PIC:
				// The picture activity returns a list that replaces dataList. Message 3 then sends
				// the names to the page.
				dataList = (ArrayList<Map<String, String>>) data
						.getSerializableExtra("dataList");
				Log.d("webdata", dataList.toString());
				upHandler.sendEmptyMessage(3);
				break;
			case GET_SCAN:
				// The scan text goes through jsArg so that quotes or % in the code cannot break
				// the script.
				myWeb.mloadjs("javascript:lcp_setScan(" + jsArg(data.getStringExtra("scan")) + ")");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播接收器
		dataReceiver = new DataReceiver();
		IntentFilter iFilter = new IntentFilter("krt.zdqyjjfxjjzbf.main");
		// 只收本应用(持有签名级权限)发出的广播
		registerReceiver(dataReceiver, iFilter, "krt.zdqyjjfxjjzbf.permission.MAIN", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The receiver is registered in onStart and removed here, so broadcasts are handled only
		// while the activity is started. Each start creates a new receiver.
		unregisterReceiver(dataReceiver);
	}

	@Override
	protected void onDestroy() {
		pool.release();
		super.onDestroy();
	}

	// 作为页面脚本参数的字符串：JSON转义；javascript:网址会被百分号解码，故%写成%25
	private static String jsArg(String s) {
		// Example: a%"b is quoted to "a%\"b" and becomes "a%25\"b". After the javascript: address
		// is decoded, the page gets the string a%"b.
		return JSONObject.quote(s).replace("%", "%25");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Order 1 on a relaunch tells the page to refresh its messages. Missing or other values
		// are ignored.
		int i = intent.getIntExtra("Order", 0);
		switch (i) {
		case 1:
			myWeb.mloadjs("javascript:updateMessage()");
			break;

		default:
			break;
		}
	}

	/**
	 * 监听WebView事件
	 */
	private MyWeb.OnWebStaChangeListener mChangeListener = new MyWeb.OnWebStaChangeListener() {

		@Override
		public void StaChange(int sta) {
			Log.w(TAG, "StaChange:" + sta);
			// 0 only shows a toast. 1 and 2 hide the web view, which the refresh button brings
			// back.
			switch (sta) {
			case 0:
				baseUtil.showToast("网络异常,请检查网络链接");
				break;
			case 1:
				upHandler.sendEmptyMessage(5);
				break;
			case 2:
				upHandler.sendEmptyMessage(5);
				break;
			default:
				break;
			}
		}

		@Override
		public void StaLoad(int sta) {
			Log.w(TAG, "StaLoad:" + sta);
			switch (sta) {
			case 1:
				// Once the page has loaded, it gets the current token. The token may still be
				// empty if registration has not answered, and DataReceiver sends it again when it
				// arrives.
				myWeb.mloadjs("javascript:setToken(" + jsArg(XG_TOKEN) + ")");
				break;
			case 2:
				// Code 2 hides the web view and then falls through to the default case with
				// nothing more to do.
				myWeb.setVisibility(View.GONE);
			default:
				break;
			}
		}

		@Override
		public void StaBack(int sta) {
			IN_BACK = sta;
		}

		@Override
		public void FullScreen(int sta) {
			// The value from the view is used directly as the orientation constant.
			setRequestedOrientation(sta);
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Bridge methods
	 * and navigation callbacks send codes here to update the dialog and views.
	 */
	private Handler upHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				StringBuffer info = new StringBuffer();
				info.append("'");
				// Joins the upname values inside one quoted string. For example, names a.jpg and
				// b.jpg give 'a.jpg,b.jpg', and an empty list gives ''.
				for (int i = 0; i < dataList.size(); i++) {
					info.append(dataList.get(i).get("upname"));
					if (i != dataList.size() - 1) {
						info.append(",");
					}
				}
				info.append("'");
				myWeb.mloadjs("javascript:lcp_setImg(" + info + ")");
				break;
			case 5:
				myWeb.setVisibility(View.GONE);
				break;
			case 6:
				pDialog.dismiss();
				break;
			case 7:
				pDialog.show();
				break;
			default:
				break;
			}
		}
	};
	private Runnable AddToken = new Runnable() {

		@Override
		public void run() {
			try {
				// Runs on its own thread because it makes a network call. The server base comes
				// from the push_url preference, with a default, and a failure is only logged
				// without a retry.
				String re = HttpPostUtil
						.httpReString(sp.getString("push_url", "http://203.0.113.10:8031") + "/info_push/AddUserServlet?push_type=2&pro_id=YOUR_PRO_ID&token="
								+ XG_TOKEN);
				Log.w(TAG, re);
			} catch (Exception e) {
				Log.w(TAG, "addtoken error");
			}
		}
	};

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int i = intent.getIntExtra("Order", 0);
			switch (i) {
			case 1:
				// Order 1 carries the token in msg. The token is stored, handed to the page and
				// registered with the push server in the background. Order 2 refreshes the page's
				// messages.
				XG_TOKEN = intent.getStringExtra("msg");
				myWeb.mloadjs("javascript:setToken(" + jsArg(XG_TOKEN) + ")");
				Log.w(TAG, "XG_TOKEN:" + XG_TOKEN);
				new Thread(AddToken).start();
				break;
			case 2:
				myWeb.mloadjs("javascript:updateMessage()");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The page's script calls these methods on the WebView bridge thread, not the UI thread. That
	 * is why the dialog is shown through upHandler.
	 */
	private class MyjavaScript {
		@JavascriptInterface
		public void startNavi(String lat, String lng, String name) {
			if (myApplication.isInitBDnavi()) {
				// 开始导航
				eLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
				upHandler.sendEmptyMessage(7);
				bdNaviUtil.startNavi(eLatLng, name);
			} else {
				baseUtil.showToast("导航引擎初始化失败，请稍后再试");
				initNavi();
			}
		}

		@JavascriptInterface
		public void setinfo(String keys, String info) {
			// Writes to the same preferences file as sp. getinfo returns an empty string for keys
			// that were never set.
			SharedPreferences sp = getSharedPreferences("zdqyjjfxjjzbf",
					Context.MODE_PRIVATE);
			sp.edit().putString(keys, info).commit();
		}

		@JavascriptInterface
		public String getinfo(String keys) {
			return getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE)
					.getString(keys, "");
		}

		@JavascriptInterface
		public void jsPhoneCall(String PhoneNo) {
			// 打电话
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + PhoneNo)));
		}

		@JavascriptInterface
		public void sound() {
			pool.play(soundid, 1, 1, 0, 0, 1);
		}

		@JavascriptInterface
		public void FinishApp() {
			showOutDialog();
		}

		@JavascriptInterface
		public void CheckUpdate() {
			UpdateTask upTask = new UpdateTask(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ "企业精准帮扶/DownLoad/", MainActivity.this);
			upTask.execute(new String[] { "http://app.example/apk/updateinfo.xml",
					baseUtil.getVersion() });
		}

		@JavascriptInterface
		public void CheckUpdate2(String upurl) {
			UpdateTask upTask = new UpdateTask(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ "企业精准帮扶/DownLoad/", MainActivity.this);
			upTask.execute(new String[] { upurl, baseUtil.getVersion() });

		}

		@JavascriptInterface
		public void showout() {
			showOutDialog();
		}

		@JavascriptInterface
		public void initpic() {
			// Clears the picture list and the update flags before a new picture session.
			dataList = new ArrayList<Map<String, String>>();
			JSONObject jsonObject = new JSONObject();
			myApplication.setUpdateflag(jsonObject);
			Log.w("init", "init");
		}

		@JavascriptInterface
		public void getpic(int picno, String url) {
			myApplication.setPicno(picno);
			myApplication.setPIC_URL(url);
			Intent intent = new Intent(MainActivity.this, PICActivity.class);
			// The current list goes to the picture activity and comes back through the GET_PIC
			// result.
			intent.putExtra("dataList", dataList);
			startActivityForResult(intent, GET_PIC);
		}

		@JavascriptInterface
		public void scan() {
			Intent i = new Intent(MainActivity.this, MCaptureActivity.class);
			startActivityForResult(i, GET_SCAN);
			overridePendingTransition(R.anim.in, R.anim.out);
		}

		@JavascriptInterface
		public void ShareLink(String Link) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Share");
			i.putExtra(Intent.EXTRA_TEXT, Link);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(i, getTitle()));
		}

		@JavascriptInterface
		public void SendSMS(String tel, String msg) {
			SendMsg sendMsg = new SendMsg(MainActivity.this);
			try {
				sendMsg.sendSMS(tel, msg);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "短信发送失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@JavascriptInterface
		public void DownLoadFile(String url) {
			// Downloads go to the same folder used for updates.
			MWDownloadTask dTask = new MWDownloadTask(DL_path,
					MainActivity.this);
			dTask.execute(new String[] { url });
		}
	}

	@Override
	public void onNaviStateChange(int state, String msg) {
		// Both navigation callbacks dismiss the spinner through code 6 before reporting or opening
		// the navigation screen.
		upHandler.sendEmptyMessage(6);
		baseUtil.showToast(msg);
	}

	@Override
	public void gotoNaviView(Intent i) {
		upHandler.sendEmptyMessage(6);
		i.setClass(MainActivity.this, BNNaviActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	private void initNavi() {
		// Setup is asynchronous. The listener records the result in MyApplication, startNavi
		// checks it, and a failure clears it so that the next startNavi call starts setup again.
		BaiduNaviManager.getInstance().init(this,
				Environment.getExternalStorageDirectory().toString(), "企业精准帮扶",
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							Log.w(TAG, "key校验成功!");
						} else {
							Log.w(TAG, "key校验失败!");
						}
					}

					@Override
					public void initSuccess() {
						Log.w(TAG, "百度导航引擎初始化成功");
						myApplication.setInitBDnavi(true);
					}

					@Override
					public void initStart() {
						Log.w(TAG, "百度导航引擎初始化开始");
					}

					@Override
					public void initFailed() {
						Log.w(TAG, "百度导航引擎初始化失败");
						myApplication.setInitBDnavi(false);
					}
				}, null);
	}
}
