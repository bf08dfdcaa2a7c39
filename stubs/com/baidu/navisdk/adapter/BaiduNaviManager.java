package com.baidu.navisdk.adapter;

import android.app.Activity;

// SKELETON
public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public static BaiduNaviManager getInstance() {
		return new BaiduNaviManager();
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener, Object ttsCallback) {
	}
}
