/*
 * Shows Baidu turn-by-turn guidance for a route passed in the intent. The guide manager builds the
 * whole view from that route, and both the end of guidance and the back key go through the same
 * manager.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.List;

/**
 * 导航界面，intent的ROUTE为规划好的路线(ArrayList<BNRoutePlanNode>，起点到终点)。
 */
public class BNNaviActivity extends Activity {
	public static final String ROUTE = "route";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is unchecked; BDNaviUtil stores an ArrayList of BNRoutePlanNode, start then
		// destination, under this key.
		List<BNRoutePlanNode> route = (List<BNRoutePlanNode>) getIntent()
				.getSerializableExtra(ROUTE);
		setContentView(BNRouteGuideManager.getInstance().onCreate(this, route,
				new BNRouteGuideManager.OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						// 导航结束
						finish();
					}
				}));
	}

	@Override
	public void onBackPressed() {
		BNRouteGuideManager.getInstance().onBackPressed();
	}
}
