// Stand-in for Baidu Navigation SDK's BaiduNaviManager (com.baidu.navisdk.adapter): engine set-up
// and route planning. There is no key and no native engine: init makes the engine's folder and
// reports a refused key check; a route is planned when every node is a valid point.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {
	private static BaiduNaviManager instance;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener, Object ttsCallback) {
		// Every listener call here is made in order before init returns, while the SDK makes these
		// calls later, once its key check and engine loading are done.
		listener.initStart();
		listener.onAuthResult(1, "no key");
		File dir = new File(sdcardRootPath, appFolderName);
		if (dir.isDirectory() || dir.mkdirs()) {
			listener.initSuccess();
		} else {
			listener.initFailed();
		}
	}

	public void launchNavigator(List<BNRoutePlanNode> nodes, RoutePlanListener listener) {
		boolean ok = nodes.size() >= 2;
		for (BNRoutePlanNode n : nodes) {
			ok &= Math.abs(n.getLatitude()) <= 90 && Math.abs(n.getLongitude()) <= 180;
		}
		if (ok) {
			listener.onJumpToNavigator();
		} else {
			listener.onRoutePlanFailed();
		}
	}
}
