package lx.lib.update_lib;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON
public class UpdateTask extends AsyncTask<String, Void, UpdateInfo> {
	public UpdateTask(String savePath, Context context) {
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		return null;
	}
}
