/*
 * Tests of two bridge features that leave the web page. scan opens MCaptureActivity, which decodes
 * camera preview frames and sends the text back so the page gets javascript:lcp_setScan("text").
 * startNavi needs a location fix, a valid end point and a ready navigation engine before it opens
 * BNNaviActivity. Frames are fed through the preview callback stored in the shadow camera, and
 * locations through the shadow LocationManager.
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Method;
import java.util.Arrays;

import krt.zdqyjjfxjjzbf.activity.*;
import krt.zdqyjjfxjjzbf.until.MyApplication;
import lx.lib.zxinglib.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScanNaviTest {
	private MainActivity main;
	private View web;
	private MyApplication app;
	private Camera cam;

	@Before
	public void setUp() {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).edit().putBoolean("ifregister", true).commit(); // a later start: no token upload
		main = Robolectric.setupActivity(MainActivity.class);
		web = main.findViewById(R.id.myWeb1);
		app = (MyApplication) main.getApplication();
	}

	/**
	 * Invokes every declared bridge method with that name using the same arguments, then drains
	 * the main looper so toasts, dialogs and started activities show up.
	 */
	private void js(String name, Object... a) throws Exception {
		Object js = shadowOf((android.webkit.WebView) web).getJavascriptInterface("MyJS");
		for (Method m : js.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(js, a);
			}
		ShadowLooper.idleMainLooper();
	}

	// one-shot: the callback is used up by the frame
	private void frame(byte[] f) {
		// The callback is taken and cleared before the call, so a callback the decoder registers
		// for its next frame is kept rather than erased.
		Camera.PreviewCallback cb = getField(shadowOf(cam), "previewCallback");
		setField(shadowOf(cam), "previewCallback", null);
		cb.onPreviewFrame(f, cam);
	}

	@Test
	public void scanGoesOnPastEmptyFrameTorchTogglesCodeReachesPage() throws Exception {
		js("scan");
		Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
		// The scan is built from the intent that MainActivity started for a result, so the same
		// intent can later carry the result back.
		ActivityController<MCaptureActivity> c = Robolectric.buildActivity(MCaptureActivity.class, i).setup();
		MCaptureActivity cap = c.get();
		SurfaceView sv = (SurfaceView) cap.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
		// CameraManager.get() is a shared instance, so its camera field is the one the activity
		// opened.
		cam = getField(CameraManager.get(), "camera");
		// A 640 x 480 NV21 frame is 460800 bytes: 307200 luminance bytes, then 153600 chroma
		// bytes.
		byte[] f = new byte[640 * 480 * 3 / 2];
		// Only the luminance plane is set to 255, which gives an all-white frame with no code in
		// it; the scan must keep going after it.
		Arrays.fill(f, 0, 640 * 480, (byte) 255);
		frame(f);
		assertFalse(cap.isFinishing());
		View bt = cap.findViewById(R.id.flash_bt);
		bt.performClick();
		// Each press toggles the flash mode between "torch" and "off".
		assertEquals("torch", cam.getParameters().getFlashMode());
		bt.performClick();
		assertEquals("off", cam.getParameters().getFlashMode());
		BitMatrix m = new QRCodeWriter().encode("krt-42", BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (m.get(x, y)) f[(y + 140) * 640 + x + 220] = 0;
		frame(f);
		assertTrue(cap.isFinishing());
		// A decoded frame finishes the activity and stops the preview, and pausing it releases the
		// camera.
		assertFalse(shadowOf(cam).isPreviewing());
		c.pause();
		assertTrue(shadowOf(cam).isReleased());
		shadowOf(main).receiveResult(i, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
		assertEquals("javascript:lcp_setScan(\"krt-42\")", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());

		MCaptureActivity back = Robolectric.buildActivity(MCaptureActivity.class, i).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		// The back key finishes a scan with result code 0, RESULT_CANCELED.
		assertEquals(0, shadowOf(back).getResultCode());
	}

	private void fix() {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(30.5);
		l.setLongitude(114.3);
		// The fix is a network-provider location that is delivered through the main looper.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void naviWithFixOpensGuidanceNamingPlace() throws Exception {
		fix();
		js("startNavi", "30.6", "114.4", "光谷");
		// The latest dialog has been dismissed before guidance opens.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BNNaviActivity n = Robolectric.buildActivity(BNNaviActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The guidance view is the first child of the content view; the stub BNRouteGuideManager
		// makes it a TextView naming the destination.
		TextView v = (TextView) ((android.view.ViewGroup) n.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(v.getText().toString().contains("光谷"));
		n.onBackPressed();
		assertTrue(n.isFinishing());
	}

	@Test
	public void naviRefusedWithoutFixBadEndOrEngine() throws Exception {
		js("startNavi", "30.6", "114.4", "光谷");
		// Without a fix, startNavi refuses with the toast "current location not available, please
		// try again later" and closes its dialog.
		assertEquals("未获取到当前位置，请稍后再试", getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		fix();
		// A latitude of 300 is out of range, so route planning fails and nothing starts.
		js("startNavi", "300", "114.4", "光谷");
		assertEquals("路线规划失败", getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		app.setInitBDnavi(false);
		js("startNavi", "30.6", "114.4", "光谷");
		assertEquals("导航引擎初始化失败，请稍后再试", getTextOfLatestToast());
		// With the engine flag cleared, startNavi refuses with the toast "navigation engine
		// initialisation failed", and the flag reads true again afterwards.
		assertTrue(app.isInitBDnavi());
	}
}
