package lx.lib.mywidgetlib;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON
public class MWDownloadTask extends AsyncTask<String, Void, String> {
	public MWDownloadTask(String path, Context context) {
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}
}
