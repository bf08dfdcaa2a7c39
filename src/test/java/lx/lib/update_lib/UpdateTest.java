/*
 * Tests of the update library. Version descriptions served as XML or JSON are compared with the
 * running app, an update dialog starts DownloadService, and downloads end in an install intent.
 * Before each test the StandInServer serves 1.0.xml and 2.0.xml pointing at a.apk, a JSON
 * description u.json, and a.apk holding the three bytes "APK". AsyncTasks run inline, but some
 * work still ends on other threads, so installer() polls for the started install activity.
 */
package lx.lib.update_lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.*;
import krt.zdqyjjfxjjzbf.activity.MainActivity;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule public TemporaryFolder t = new TemporaryFolder();
	StandInServer s; String b; Application app = RuntimeEnvironment.getApplication();

	@Before public void up() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		s = StandInServer.start(t.getRoot(), 0, -1); b = s.baseUrl();
		for (String v : new String[]{"1.0", "2.0"}) put(v + ".xml", "<info><version>" + v + "</version><url>" + b + "/a.apk</url><description>d</description></info>");
		put("u.json", "{\"version\":\"2.0\",\"url\":\"x\",\"description\":\"d\"}");
		put("a.apk", "APK");
	}
	@After public void down() { s.stop(); }
	void put(String n, String c) throws Exception { Files.writeString(t.getRoot().toPath().resolve(n), c); }
	void idle() { ShadowLooper.idleMainLooper(); }
	void installer(String f) throws Exception {
		// Polls up to 100 x 50 ms, as the download finishes off the main thread.
		Intent i; for (int n = 0; (i = shadowOf(app).getNextStartedActivity()) == null && n < 100; n++) Thread.sleep(50);
		assertTrue(i.getData().getPath().endsWith(f));
		// The install intent points at the saved file, whose content must equal what the server
		// served.
		assertEquals("APK", Files.readString(new File(i.getData().getPath()).toPath()));
	}
	void call(Object js, String m, Object... a) throws Exception {
		// Bridge update methods take either no argument or a single String, so the parameter list
		// is chosen from the argument count.
		Method k = js.getClass().getMethod(m, a.length == 0 ? new Class[0] : new Class[]{String.class});
		k.setAccessible(true); k.invoke(js, a); idle();
	}

	@Test public void pageCheckUpdate2DownloadsAndInstalls() throws Exception {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).edit().putBoolean("ifregister", true).commit(); // a later start: no token upload
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object js = shadowOf((WebView) a.findViewById(krt.zdqyjjfxjjzbf.R.id.myWeb1)).getJavascriptInterface("MyJS");
		call(js, "CheckUpdate"); call(js, "CheckUpdate2", b + "/1.0.xml");
		// Neither CheckUpdate nor a 1.0 description shows an update dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		call(js, "CheckUpdate2", b + "/2.0.xml");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("d", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle();
		Intent sv = shadowOf(app).getNextStartedService();
		// The service intent carries the app's icon for its notification.
		assertEquals(app.getApplicationInfo().icon, sv.getIntExtra("icon", 0));
		Service v = Robolectric.buildService(DownloadService.class, sv).create().startCommand(0, 0).get();
		assertNotNull(shadowOf(v).getLastForegroundNotification());
		// The service saves the download as new plus the version plus .apk, here new2.0.apk.
		installer("/new2.0.apk");
	}

	@Test public void checkVerJsonGivesInfoOrNull() {
		List<UpdateInfo> got = new ArrayList<>();
		// checkRun runs on the test thread, so the request finishes before the next line.
		new CheckVerJson(app, b + "/u.json", got::add).checkRun.run();
		new CheckVerJson(app, b + "/none", got::add).checkRun.run();
		idle();
		assertEquals("2.0", got.get(0).getVersion());
		// A missing description gives the callback null rather than no call.
		assertNull(got.get(1));
	}

	@Test public void downloadApkShowsProgressAndInstalls() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		// The last argument, the version, is null, which gives the file name new.apk.
		new DownloadApk(a, b + "/a.apk", t.getRoot() + "/", null).startDownload();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		installer("/new.apk");
		// The progress dialog ends at 3, the size in bytes of a.apk.
		assertEquals(3, pd.getProgress());
		assertTrue(a.isFinishing());
	}

	@Test public void serviceWithEmptyOrNoUrlOrMissingFileFails() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", "")).create().startCommand(0, 0);
		// An empty url fails at once with the "upgrade failed" notification under id 12.
		assertEquals("升级失败", shadowOf(nm).getNotification(12).tickerText);
		nm.cancelAll();
		DownloadService v = Robolectric.buildService(DownloadService.class).create().get();
		// An intent with no url also posts notification 12.
		assertEquals(Service.START_NOT_STICKY, v.onStartCommand(new Intent(), 0, 0)); // no restart with a null intent
		assertNotNull(shadowOf(nm).getNotification(12));
		nm.cancelAll();
		v.onStartCommand(new Intent().putExtra("url", b + "/none").putExtra("savepath", t.getRoot() + "/").putExtra("version", "3"), 0, 0);
		for (int n = 0; shadowOf(nm).getNotification(12) == null && n < 100; n++) Thread.sleep(50);
		assertEquals("升级失败", shadowOf(nm).getNotification(12).tickerText);
		// A missing file also ends in the failure notification, and no installer is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
