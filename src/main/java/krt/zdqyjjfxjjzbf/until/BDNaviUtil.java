/*
 * Tracks the device position and starts Baidu route planning from it. The constructor registers
 * one listener on the network and GPS providers, which keep writing the latest fix into
 * MyApplication. startNavi later reads that shared value and builds a two-node route. It then
 * reports through NaviBack either an intent carrying the route under BNNaviActivity.ROUTE or a
 * state code with a message.
 */
package krt.zdqyjjfxjjzbf.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.ArrayList;

import krt.zdqyjjfxjjzbf.activity.BNNaviActivity;

/**
 * 百度导航：定位写入MyApplication，startNavi规划路线，结果只回调一次。
 */
public class BDNaviUtil {
	/**
	 * State codes passed to NaviBack.onNaviStateChange.
	 */
	private static final int NO_LOCATION = 1;// 没有当前位置
	private static final int PLAN_FAILED = 2;// 路线规划失败
	private NaviBack back;
	private MyApplication myApplication;

	public interface NaviBack {
		void onNaviStateChange(int state, String msg);

		void gotoNaviView(Intent i);
	}

	public BDNaviUtil(Activity activity, NaviBack back) {
		this.back = back;
		myApplication = (MyApplication) activity.getApplication();
		// 网络和GPS定位
		LocationManager lm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// Providers missing on the device are skipped. Updates are asked for at most every 5000 ms
		// with no minimum distance.
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER }) {
			if (lm.getAllProviders().contains(p)) {
				lm.requestLocationUpdates(p, 5000, 0, locationListener);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myApplication.setNowLatLng(new LatLng(location.getLatitude(),
					location.getLongitude()));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public void startNavi(LatLng end, String name) {
		LatLng now = myApplication.getNowLatLng();
		// Stays null until a provider has reported, so startNavi fails with NO_LOCATION until
		// then.
		if (now == null) {
			back.onNaviStateChange(NO_LOCATION, "未获取到当前位置，请稍后再试");
			return;
		}
		// Declared final so the callback can put this same list into the intent; the order is
		// start, then destination.
		final ArrayList<BNRoutePlanNode> route = new ArrayList<BNRoutePlanNode>();
		route.add(new BNRoutePlanNode(now.longitude, now.latitude, "我的位置"));
		route.add(new BNRoutePlanNode(end.longitude, end.latitude, name));
		BaiduNaviManager.getInstance().launchNavigator(route,
				new BaiduNaviManager.RoutePlanListener() {
					@Override
					public void onJumpToNavigator() {
						Intent i = new Intent();
						i.putExtra(BNNaviActivity.ROUTE, route);
						back.gotoNaviView(i);
					}

					@Override
					public void onRoutePlanFailed() {
						back.onNaviStateChange(PLAN_FAILED, "路线规划失败");
					}
				});
	}
}
