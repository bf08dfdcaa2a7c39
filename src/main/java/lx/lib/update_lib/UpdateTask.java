/*
 * Checks for a different app version and offers to install it. The background step fetches an XML
 * document, flattens its second-level elements into JSON and builds an UpdateInfo. On the UI
 * thread, a version that differs from the running one opens a dialog, and its confirm button hands
 * the url, save path, version and app icon to DownloadService. Failures are only logged.
 */
package lx.lib.update_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UpdateTask extends AsyncTask<String, Void, UpdateInfo> {
	
	private static final String TAG = "UpdateTask";
	private String savePath;  //安装包保存路径
	private Context mContext;
	private String nowVersion;  //当前安装的版本
	
	public UpdateTask(String savePath, Context context) {
		this.savePath=savePath;
		mContext=context;
	}

	/** params[0] 更新信息的xml地址，params[1] 当前版本 */
	@Override
	protected UpdateInfo doInBackground(String... params) {
		// Stored for onPostExecute; callers must pass both params.
		nowVersion=params[1];
		try {
			return new UpdateInfo(getXmlInfo(params[0]));
		} catch (Exception e) {
			Log.w(TAG, "检查更新失败:" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(UpdateInfo info) {
		// This is plain string inequality, not an ordering: any server version other than
		// nowVersion, for example 1.3 against 1.2, opens the dialog.
		if (info != null && !info.getVersion().equals(nowVersion)) {
			showUpdateDialog(info);
		}
	}

	//xml根节点下每个子节点一项
	private static JSONObject getXmlInfo(String path) throws Exception {
		HttpURLConnection huc = (HttpURLConnection) new URL(path).openConnection();
		huc.setConnectTimeout(5000);
		huc.setRequestMethod("GET");
		InputStream in = huc.getInputStream();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		JSONObject json = new JSONObject();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			// Depth 2 means direct children of the root. For an update root holding a version
			// element with text 2, the key version gets 2. nextText reads up to the element's end
			// tag, and a repeated name keeps its last value.
			if (type == XmlPullParser.START_TAG && parser.getDepth() == 2) {
				json.put(parser.getName(), parser.nextText());
			}
			type = parser.next();
		}
		in.close();
		return json;
	}

	private void showUpdateDialog(final UpdateInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本" + info.getVersion());
		builder.setMessage(info.getDescription());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// DownloadService reads these extras under these exact keys.
				Intent intent = new Intent(mContext, DownloadService.class);
				intent.putExtra("url", info.getUrl());
				intent.putExtra("savepath", savePath);
				intent.putExtra("version", info.getVersion());
				intent.putExtra("icon", mContext.getApplicationInfo().icon);
				mContext.startService(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
