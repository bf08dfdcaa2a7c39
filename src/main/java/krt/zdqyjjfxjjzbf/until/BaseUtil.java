/*
 * Small helpers around a Context: the installed version name, toasts and a foreground check.
 * Static helpers create a folder under external storage and pass strings through MyBase64.
 */
package krt.zdqyjjfxjjzbf.until;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class BaseUtil {
	private Context context;

	public BaseUtil(Context context) {
		this.context = context;
	}

	// 在SD卡根目录下创建文件夹
	public static void makeRootDirectory(String dirName) {
		// The path is relative to the external storage root. A nested name like a/b creates both
		// levels, and an existing folder is left untouched.
		File file = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	// 当前安装的版本名
	public String getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure returns an empty string instead of throwing.
			return "";
		}
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 程序是否在前台
	public boolean isRunningForeground() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am
				.getRunningAppProcesses();
		// getRunningAppProcesses may return null. Both that and having no entry for this package
		// count as not in the foreground. Only the first process whose name equals the package
		// name is checked.
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	// 数据通道的编码
	public static String myEncrypt(String msg) {
		return MyBase64.Encrypt(msg);
	}

	public static String myDecrypt(String msg) {
		return MyBase64.Decrypt(msg);
	}
}
