package lx.lib.update_lib;

import android.app.ProgressDialog;

import java.io.File;

// SKELETON
public class DownLoadTask {
	public static File getFile(String path, String filePath, ProgressDialog pd) throws Exception {
		return null;
	}
}
