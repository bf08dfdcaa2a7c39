// Stand-in for Baidu Navigation SDK's BNRouteGuideManager (com.baidu.navisdk.adapter): the
// guidance screen of a planned route, here a plain view naming the destination; leaving it
// ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {
	private static BNRouteGuideManager instance;
	private OnNavigationListener listener;

	public interface OnNavigationListener {
		void onNaviGuideEnd();
	}

	public static BNRouteGuideManager getInstance() {
		if (instance == null) {
			instance = new BNRouteGuideManager();
		}
		return instance;
	}

	public View onCreate(Activity activity, List<BNRoutePlanNode> route,
			OnNavigationListener listener) {
		this.listener = listener;
		TextView v = new TextView(activity);
		v.setText("导航至：" + route.get(route.size() - 1).getName());
		return v;
	}

	public void onBackPressed() {
		listener.onNaviGuideEnd();
	}
}
