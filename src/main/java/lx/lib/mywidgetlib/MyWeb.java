/*
 * A WebView that reports its state through one optional listener. It reports a missing connection
 * before a load, main-page and HTTP errors, page finish with an optional host check against
 * MAIL_URL, and entering or leaving full-screen video. Downloads go to MWDownloadTask with
 * DL_path, and links can be handed to an outside viewer when startInNew is set. The clients read
 * these flags when each event fires, so a setter affects the next event.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 封装的WebView：开启JS，报告加载状态，全屏播放视频，下载文件
 */
public class MyWeb extends WebView {
	private OnWebStaChangeListener mListener;
	private boolean startInNew = false; // 链接是否用系统浏览器打开
	private boolean checkUrl = false; // 是否检查页面属于MAIL_URL的站点
	private String MAIL_URL = "";
	private String DL_path;
	private View videoView; // 全屏中的视频
	private WebChromeClient.CustomViewCallback videoCallback;

	public interface OnWebStaChangeListener {
		// 0 无网络，1 主页面加载失败，2 服务器返回HTTP错误
		public void StaChange(int sta);

		// 1 加载完成，2 页面不在MAIL_URL的站点
		public void StaLoad(int sta);

		// 0 视频全屏中，1 视频已关闭
		public void StaBack(int sta);

		// 需要的屏幕方向
		public void FullScreen(int sta);
	}

	public MyWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(webClient);
		setWebChromeClient(chromeClient);
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only the URL is used; MWDownloadTask takes the file name from its last path
				// segment.
				new MWDownloadTask(DL_path, getContext()).execute(url);
			}
		});
	}

	private WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops this view from loading the URL after handing it to ACTION_VIEW;
			// false lets the WebView load it itself. FLAG_ACTIVITY_NEW_TASK is needed when the
			// context is not an activity.
			if (startInNew) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// This older signature fires for the failing load and is reported as state 1.
			if (mListener != null)
				mListener.StaChange(1);
		}

		@Override
		public void onReceivedHttpError(WebView view,
				WebResourceRequest request, WebResourceResponse errorResponse) {
			// HTTP errors on subresources are ignored; only the main frame reports 2.
			if (mListener != null && request.isForMainFrame())
				mListener.StaChange(2);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mListener == null)
				return;
			// When checkUrl is on, a MAIL_URL without a host counts as a mismatch.
			String host = Uri.parse(MAIL_URL).getHost();
			// Hosts are compared exactly, so a subdomain of the MAIL_URL host counts as a
			// different site.
			if (checkUrl && (host == null || !host.equals(Uri.parse(url).getHost()))) {
				mListener.StaLoad(2);
			} else {
				mListener.StaLoad(1);
			}
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The callback is kept so onHideCustomView can tell the WebView its custom view is
			// gone.
			videoView = view;
			videoCallback = callback;
			((ViewGroup) getRootView()).addView(videoView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// Landscape is only requested through the listener; the host activity has to apply it.
			if (mListener != null) {
				mListener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mListener.StaBack(0);
			}
		}

		@Override
		public void onHideCustomView() {
			// Guards against a second hide, for example mHideVideo running after the page already
			// closed the video.
			if (videoView == null)
				return;
			((ViewGroup) videoView.getParent()).removeView(videoView);
			videoView = null;
			// Runs after videoView is cleared, so isShowVideo is already false by the time the
			// listener hears StaBack(1).
			videoCallback.onCustomViewHidden();
			if (mListener != null) {
				mListener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mListener.StaBack(1);
			}
		}
	};

	public void maddJS(Object obj, String name) {
		addJavascriptInterface(obj, name);
	}

	/**
	 * Checks connectivity first. Without an active connected network it reports StaChange(0) and
	 * never calls loadUrl.
	 */
	public void mloadurl(String url) {
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			if (mListener != null)
				mListener.StaChange(0);
		} else {
			loadUrl(url);
		}
	}

	/**
	 * Expects a javascript: URL string, which is passed to loadUrl unchanged.
	 */
	public void mloadjs(String js) {
		loadUrl(js);
	}

	public void SetOnWebStaChangeListener(OnWebStaChangeListener listener) {
		mListener = listener;
	}

	public boolean isShowVideo() {
		return videoView != null;
	}

	// 关闭全屏视频；关闭的事件在这次返回键处理完后才报告
	public void mHideVideo() {
		post(new Runnable() {
			@Override
			public void run() {
				chromeClient.onHideCustomView();
			}
		});
	}

	public void setStartInNew(boolean startInNew) {
		this.startInNew = startInNew;
	}

	public void setCheckUrl(boolean checkUrl) {
		this.checkUrl = checkUrl;
	}

	public void setMAIL_URL(String mAIL_URL) {
		MAIL_URL = mAIL_URL;
	}

	public void setDL_path(String dL_path) {
		DL_path = dL_path;
	}
}
