package krt.zdqyjjfxjjzbf.until;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;

// SKELETON
public class BDNaviUtil {
	public interface NaviBack {
		void onNaviStateChange(int state, String msg);

		void gotoNaviView(Intent i);
	}

	public BDNaviUtil(Activity activity, NaviBack back) {
	}

	public void startNavi(LatLng end, String name) {
	}
}
