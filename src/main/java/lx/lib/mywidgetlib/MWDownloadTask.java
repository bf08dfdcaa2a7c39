/*
 * Downloads one URL off the UI thread behind a horizontal progress dialog the user cannot dismiss,
 * then toasts either the saved path or a failure. The dialog is handed to DownLoadTask.getFile,
 * which sets its max and progress while copying.
 */
package lx.lib.mywidgetlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import lx.lib.update_lib.DownLoadTask;

/**
 * 下载文件到path，文件名取自url
 */
public class MWDownloadTask extends AsyncTask<String, Void, File> {
	private String path;
	private Context context;
	private ProgressDialog pDialog;

	public MWDownloadTask(String path, Context context) {
		this.path = path;
		this.context = context;
		pDialog = new ProgressDialog(context);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setMessage("正在下载...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPreExecute() {
		pDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			new File(path).mkdirs();
			// The file name is the URL's last path segment, without any query string. For example,
			// a URL ending in /files/a.apk is saved as a.apk under path.
			File file = new File(path, Uri.parse(params[0]).getLastPathSegment());
			return DownLoadTask.getFile(params[0], file.getPath(), pDialog);
		} catch (Exception e) {
			Log.w("MWDownloadTask", "download error: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		pDialog.dismiss();
		if (file != null) {
			Toast.makeText(context, "文件已保存到" + file.getPath(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
