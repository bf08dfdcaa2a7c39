/*
 * Tests of how XG push broadcasts reach MainActivity and the page. start() builds the activity and
 * drains the main looper, send() broadcasts to this package only and drains it, and fg() sets the
 * process importance that ActivityManager reports. While the app is in front, a message runs
 * javascript:updateMessage() at once. Behind, the same message becomes a notification whose
 * content intent reopens MainActivity and only then updates the page. A StandInServer receives the
 * push token, reached through the push_url preference.
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.os.Looper;
import android.webkit.WebView;
import com.tencent.android.tpush.XGPushConfig;
import java.io.File;
import java.util.Arrays;
import krt.zdqyjjfxjjzbf.activity.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String UPD = "javascript:updateMessage()";
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp = app.getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE);
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	StandInServer s;
	ActivityController<MainActivity> c;
	WebView web;

	@Before
	public void setUp() throws Exception {
		s = StandInServer.start(new File("target"), 0, -1);
		// push_url is written before any activity starts, so the token upload on first start goes
		// to this server.
		sp.edit().putString("push_url", s.baseUrl()).commit();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	void start() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		web = (WebView) c.get().findViewById(R.id.myWeb1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String js() {
		return shadowOf(web).getLastLoadedUrl();
	}

	Intent t(String type) {
		// setPackage keeps the broadcast inside this app, as the XG push action would be.
		return new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.setPackage(app.getPackageName()).putExtra("type", type);
	}

	void send(Intent i) {
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void fg(int imp) {
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = imp;
		// The activity checks foreground state through the running-process list, here a single
		// entry for this package with the given importance (100 is foreground, 400 cached).
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
	}

	@Test
	public void firstStartRegistersAndUploadsToken() throws Exception {
		// A register broadcast with a nonzero errorCode, sent before any activity exists, must not
		// mark the app as registered.
		send(t("register").putExtra("errorCode", 1).putExtra("token", "x"));
		assertFalse(sp.getBoolean("ifregister", false));
		start();
		assertTrue(sp.getBoolean("ifregister", false));
		// The page receives the token that XGPushConfig holds, quoted with double quotes.
		String set = "javascript:setToken(\"" + XGPushConfig.getToken(app) + "\")";
		assertEquals(set, js());
		// The upload does not finish with start(), so the test polls for up to 50 x 100 ms.
		for (int n = 0; n < 50 && s.tokenCount("YOUR_PRO_ID") == 0; n++)
			Thread.sleep(100);
		assertEquals(1, s.tokenCount("YOUR_PRO_ID"));
		// A second start finds ifregister set; onPageFinished must still pass the token to the
		// page again.
		start(); // later start
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.example/app/loginUI");
		assertEquals(set, js());
		// another app's broadcast of the same action doesn't reach the page
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "com.other";
		// createPackageContext only works for an installed package, so a bare PackageInfo for
		// com.other is installed first.
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext("com.other", 0).sendBroadcast(new Intent("krt.zdqyjjfxjjzbf.main").putExtra("Order", 1).putExtra("msg", "x"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(set, js());
	}

	// in front: Order 2; behind: notification opening MainActivity, Order 1
	Notification push(String type, String content, int id) {
		start();
		fg(100);
		send(t(type).putExtra("title", "a").putExtra("content", content));
		assertEquals(UPD, js());
		// Loading "x" marks the page, so the next check shows that nothing was loaded while the
		// app was behind.
		web.loadUrl("x");
		fg(400);
		send(t(type).putExtra("title", "a").putExtra("content", content));
		assertEquals("x", js());
		Notification n = shadowOf(nm).getNotification(id);
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// Delivering the notification's intent to the running activity is what finally updates the
		// page.
		c.newIntent(i);
		assertEquals(UPD, js());
		return n;
	}

	@Test
	public void textMessage() {
		// JSON content supplies the notification text from msg and its id from nid, here 7.
		Notification n = push("text", "{\"title\":\"a\",\"msg\":\"b\",\"nid\":7}", 7);
		assertEquals("b", shadowOf(n).getContentText());
		// The process is still behind from push(); content that is not JSON falls back to id 152
		// and the text "you have a new message".
		send(t("text").putExtra("content", "x"));
		assertEquals("您有一条新消息", shadowOf(shadowOf(nm).getNotification(152)).getContentText());
	}

	@Test
	public void notificationThroughCallback() {
		// A notify message uses its content as the notification text and posts it under id 0.
		assertEquals("b", shadowOf(push("notify", "b", 0)).getContentText());
	}

	@Test
	public void clickedAndCleared() {
		// A clicked message without actionType counts as opened, and one with actionType 2 counts
		// as cleared; each logs once under its own tag.
		send(t("clicked"));
		send(t("clicked").putExtra("actionType", 2L));
		assertEquals(1, ShadowLog.getLogsForTag("通知被打开 :").size());
		assertEquals(1, ShadowLog.getLogsForTag("通知被清除 :").size());
	}
}
