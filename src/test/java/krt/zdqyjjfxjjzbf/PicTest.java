/*
 * Robolectric tests of picking a picture for the page. The page's MyJS bridge method getpic opens
 * PICActivity, and its list leads either to CameraActivity or to image files on external storage.
 * The chosen image is uploaded to a StandInServer, which keeps it under the temporary root's
 * upload folder. The result then travels back through onActivityResult to MainActivity, which
 * passes the stored name to the page as javascript:lcp_setImg('name').
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Environment;
import android.view.*;
import android.webkit.WebView;
import android.widget.ListView;
import java.io.*;
import java.nio.file.Files;
import krt.zdqyjjfxjjzbf.activity.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PicTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer s;
	MainActivity main;
	WebView web;
	PICActivity p;

	@Before public void setUp() throws Exception {
		// Each test gets a fresh server rooted in its own temporary folder, so the upload folder
		// starts empty and up.list() only counts this test's files.
		s = StandInServer.start(tmp.getRoot(), 0, -1);
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).edit().putBoolean("ifregister", true).commit(); // a later start: no token upload
		main = Robolectric.setupActivity(MainActivity.class);
		web = main.findViewById(R.id.myWeb1);
		// AsyncTasks run inline on the calling thread, so an upload has finished by the time tap
		// or back returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
	@After public void down() { s.stop(); }

	/**
	 * Calls the bridge method just as page script would, then builds PICActivity from the intent
	 * that call made MainActivity start.
	 */
	void pic(int no, String url) throws Exception {
		Object js = shadowOf(web).getJavascriptInterface("MyJS");
		java.lang.reflect.Method m = js.getClass().getMethod("getpic", int.class, String.class);
		// The bridge object's class need not be public, so reflection needs access granted before
		// invoke.
		m.setAccessible(true);
		m.invoke(js, no, url);
		p = Robolectric.buildActivity(PICActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
	void tap(int... rows) {
		// performItemClick takes no row view here, only the position; each tap in rows is made in
		// the order given.
		for (int i : rows) ((ListView) p.findViewById(R.id.listView_pic)).performItemClick(null, i, 0);
		// Toasts, started activities and results are posted to the main looper, so it is drained
		// before any check.
		idleMainLooper();
	}
	/**
	 * Delivers a's finishing result to `to` as onActivityResult would, then reads the page's last
	 * loaded URL, which is where a result reaches the page.
	 */
	String back(Activity a, Activity to) {
		// a.getIntent() is the intent `to` started, so it serves as the matching request.
		shadowOf(to).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		idleMainLooper();
		return shadowOf(web).getLastLoadedUrl();
	}
	CameraActivity cam() {
		// Row 0 of the list opens the camera.
		tap(0);
		return Robolectric.buildActivity(CameraActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
	}

	@Test public void photoTurnedConfirmedUploaded() throws Exception {
		pic(1, s.baseUrl() + "/up");
		CameraActivity c = cam();
		// Leaving the camera with back_bt returns no picture, and PICActivity must stay open for
		// the next try.
		c.findViewById(R.id.back_bt).performClick();
		back(c, p);
		assertFalse(p.isFinishing());
		Camera.Parameters device = Camera.open().getParameters(); // a camera without autofocus or flash
		// With only "fixed" focus and no flash modes, taking a picture must leave focus as "fixed"
		// and set no flash mode.
		shadowOf(device).setSupportedFocusModes("fixed");
		shadowOf(device).setSupportedFlashModes();
		device.setFocusMode("fixed");
		c = cam();
		SurfaceHolder h = shadowOf((SurfaceView) c.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		// The fake holder never calls its callbacks by itself, so surfaceCreated is fired by hand
		// to let the activity start its camera.
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks()) cb.surfaceCreated(h);
		c.findViewById(R.id.takepic_bt).performClick();
		Camera camera = ReflectionHelpers.getField(c, "camera");
		assertEquals("fixed", camera.getParameters().getFocusMode());
		assertNull(camera.getParameters().getFlashMode());
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// A 64 x 48 JPEG is handed straight to the jpeg callback that takePicture registered,
		// standing in for the shot.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		((Camera.PictureCallback) ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(o.toByteArray(), camera);
		// right_bt turns the picture and ok_bt confirms it; the upload happens only when back(p,
		// main) delivers the result.
		c.findViewById(R.id.right_bt).performClick();
		c.findViewById(R.id.ok_bt).performClick();
		back(c, p);
		// The URL has the form javascript:lcp_setImg('name'), so splitting on the quote gives the
		// stored file name at index 1.
		byte[] up = Files.readAllBytes(new File(tmp.getRoot(), "upload/" + back(p, main).split("'")[1]).toPath());
		Bitmap b = BitmapFactory.decodeByteArray(up, 0, up.length);
		// The upload came back 48 wide and 64 high, so one turn swapped the 64 x 48 picture's
		// sides.
		assertEquals(48, b.getWidth());
		assertEquals(64, b.getHeight());
	}

	@Test public void folderPickFailureBackLimit() throws Exception {
		File d = new File(Environment.getExternalStorageDirectory(), "DCIM"), up = new File(tmp.getRoot(), "upload");
		d.mkdirs();
		Files.write(new File(d, "a.png").toPath(), new byte[] {1});
		Files.write(new File(d, "b.jpg").toPath(), new byte[] {2});
		// A server that is started and then stopped gives a base URL that refuses connections, so
		// the upload fails.
		StandInServer dead = StandInServer.start(tmp.newFolder(), 0, -1);
		dead.stop();
		pic(1, dead.baseUrl());
		assertEquals(2, ((ListView) p.findViewById(R.id.listView_pic)).getCount());
		// Taps row 1 and then row 0 of what the list shows next, which picks an image file from
		// DCIM.
		tap(1, 0);
		assertEquals("上传失败", getTextOfLatestToast());
		assertFalse(p.isFinishing());
		// Backing out after a failed upload must send no lcp_setImg to the page.
		p.onBackPressed();
		assertFalse(back(p, main).contains("lcp_setImg"));
		pic(1, s.baseUrl());
		tap(1, 0);
		// The live server stored exactly one file, and the page receives that file's name.
		assertEquals("javascript:lcp_setImg('" + up.list()[0] + "')", back(p, main));
		pic(2, s.baseUrl());
		tap(1, 0);
		// Picking the same image again, even with 2 as the first argument, is refused with the
		// toast "this image has already been uploaded".
		assertEquals("该图片已上传", getTextOfLatestToast());
		pic(1, s.baseUrl());
		// With 1 as the first argument, picking the second image (row 1) is refused with the toast
		// "upload at most 1 image".
		tap(1, 1);
		assertEquals("最多上传1张图片", getTextOfLatestToast());
		// Neither refusal reached the server, so the upload folder still holds one file.
		assertEquals(1, up.list().length);
	}
}
