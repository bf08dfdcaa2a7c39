/*
 * Tests of MainActivity as a shell around the web page. They cover the first load, a load error
 * and refresh, back key handling in each state, calls into the MyJS bridge, and file download.
 * js() calls a bridge method by reflection, back() sends a back key and drains the main looper,
 * and confirmExit() accepts the exit dialog and checks that the activity finishes.
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import krt.zdqyjjfxjjzbf.activity.MainActivity;
import lx.lib.mywidgetlib.MyWeb;
import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
	MainActivity main;
	MyWeb web;
	ShadowWebView sweb;

	@Before
	public void setUp() {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).edit().putBoolean("ifregister", true).commit(); // a later start: no token upload
		main = Robolectric.setupActivity(MainActivity.class);
		web = (MyWeb) main.findViewById(R.id.myWeb1);
		sweb = shadowOf(web);
	}

	Object js(String name, Object... args) throws Exception {
		Object o = sweb.getJavascriptInterface("MyJS");
		// Only the first declared method with that name is invoked, and its return value is passed
		// back.
		for (Method m : o.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		throw new NoSuchMethodException(name);
	}

	void back() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void confirmExit() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageLoadsFailsAndRefreshes() {
		// The page starts at loginUI as soon as the activity is set up.
		assertEquals("https://app.example/app/loginUI", sweb.getLastLoadedUrl());
		sweb.getWebViewClient().onPageFinished(web, "https://app.example/app/home");
		assertEquals("javascript:setToken(\"\")", sweb.getLastLoadedUrl());
		back();
		// While the page is shown, back is handed to the page as lcp_baseBack() rather than
		// closing the app.
		assertEquals("javascript:lcp_baseBack()", sweb.getLastLoadedUrl());
		// An error code of -2, a host lookup failure, hides the web view behind the error view.
		sweb.getWebViewClient().onReceivedError(web, -2, "down", "https://app.example/app/loginUI");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, web.getVisibility());
		main.findViewById(R.id.refresh_bt_web).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		// Refresh shows the web view again and reloads loginUI.
		assertEquals("https://app.example/app/loginUI", sweb.getLastLoadedUrl());
		web.setVisibility(View.GONE);
		// With the web view hidden, back asks for confirmation to exit instead of calling the
		// page.
		back();
		confirmExit();
	}

	@Test
	public void videoBackOnlyClosesIt() {
		// Showing a full-screen custom view sets video mode and turns the screen to landscape.
		sweb.getWebChromeClient().onShowCustomView(new View(main), () -> {});
		assertTrue(web.isShowVideo());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		// The first back only leaves video mode, returning to portrait without loading anything
		// into the page.
		back();
		assertFalse(web.isShowVideo());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals("https://app.example/app/loginUI", sweb.getLastLoadedUrl());
		back();
		assertEquals("javascript:lcp_baseBack()", sweb.getLastLoadedUrl());
	}

	@Test
	public void pageBridge() throws Exception {
		js("setinfo", "k", "v");
		// setinfo and getinfo store and read a value by key.
		assertEquals("v", js("getinfo", "k"));
		js("jsPhoneCall", "10086");
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:10086", call.getDataString());
		js("ShareLink", "http://x/y");
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The link is shared as EXTRA_TEXT of the intent wrapped in a chooser.
		assertEquals("http://x/y", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		js("SendSMS", "10086", "hi");
		assertEquals("hi", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		js("sound");
		Field pool = MainActivity.class.getDeclaredField("pool");
		pool.setAccessible(true);
		// pool is a private SoundPool field, read by reflection to check that R.raw.yx was played.
		assertTrue(shadowOf((android.media.SoundPool) pool.get(main)).wasResourcePlayed(R.raw.yx));
		js("scan");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), MainActivity.RESULT_OK, new Intent().putExtra("scan", "it's 50%"));
		// The scan text is URL-encoded before javascript: runs, so % becomes %25 while the single
		// quote stays as it is.
		assertEquals("javascript:lcp_setScan(\"it's 50%25\")", sweb.getLastLoadedUrl());
		// FinishApp also opens the exit dialog rather than finishing at once.
		js("FinishApp");
		confirmExit();
	}

	@Test
	public void downloadFileSavesOrToastsFailure() throws Exception {
		File root = Files.createTempDirectory("files").toFile();
		Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
		StandInServer s = StandInServer.start(root, 0, -1);
		try {
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			js("DownLoadFile", s.baseUrl() + "/a.txt");
			shadowOf(Looper.getMainLooper()).idle();
			// The download is saved under external storage in 企业精准帮扶/DownLoad with its original
			// name.
			File got = new File(android.os.Environment.getExternalStorageDirectory(), "企业精准帮扶/DownLoad/a.txt");
			assertEquals("hello", new String(Files.readAllBytes(got.toPath())));
			js("DownLoadFile", s.baseUrl() + "/none.txt");
			shadowOf(Looper.getMainLooper()).idle();
			// A missing file gives the toast "download failed".
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			s.stop();
		}
	}
}
