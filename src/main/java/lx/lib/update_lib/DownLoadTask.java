/*
 * Copies an HTTP GET response body to a local file, showing bytes written on the given
 * ProgressDialog.
 */
package lx.lib.update_lib;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask {
	
	/**下载文件，进度显示在pd上
	 * @param path 下载路径
	 * @param filePath 保存路径
	 */
	public static File getFile(String path, String filePath, ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// A connection or HTTP failure throws here, before the file is created.
		InputStream is = conn.getInputStream();  //出错则抛出异常
		// The max is the length from the response header, so progress runs up to that many bytes,
		// rising by at most 1024 per read.
		pd.setMax(conn.getContentLength());
		File file = new File(filePath);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
