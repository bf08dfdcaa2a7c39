package lx.lib.mywidgetlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// SKELETON
public class MyWeb extends WebView {
	public interface OnWebStaChangeListener {
		void StaChange(int sta);

		void StaLoad(int sta);

		void StaBack(int sta);

		void FullScreen(int sta);
	}

	public MyWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void maddJS(Object obj, String name) {
	}

	public void mloadurl(String url) {
	}

	public void mloadjs(String js) {
	}

	public void SetOnWebStaChangeListener(OnWebStaChangeListener l) {
	}

	public boolean isShowVideo() {
		return false;
	}

	public void mHideVideo() {
	}

	public void setStartInNew(boolean b) {
	}

	public void setCheckUrl(boolean b) {
	}

	public void setMAIL_URL(String url) {
	}

	public void setDL_path(String path) {
	}
}
