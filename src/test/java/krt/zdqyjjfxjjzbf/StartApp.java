/*
 * Runs the app's launcher activity once under Robolectric with native graphics, so its window can
 * be drawn to a PNG. A StandInServer rooted at target/standin gives the push and socket
 * preferences a local address, and both are written before the activity starts. The launcher class
 * comes from the package's launch intent rather than a fixed class.
 */
package krt.zdqyjjfxjjzbf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Starts the app in its host: mvn -B -q test -Dtest=StartApp (not part of the suite). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Android log output goes to the console, so startup can be followed.
		ShadowLog.stream = System.out;
		File root = new File("target/standin");
		root.mkdirs();
		StandInServer server = StandInServer.start(root, 0, 9907);
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).edit().putString("push_url", server.baseUrl())
				.putString("Socket_IP", "127.0.0.1").commit();
		// Reading the launch intent finds whichever activity the manifest marks as launcher.
		String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.getComponent().getClassName();
		Activity activity = Robolectric.setupActivity(Class.forName(launcher).asSubclass(Activity.class));
		View decor = activity.getWindow().getDecorView();
		// setupActivity has already laid out the window, so the decor view's size is the screen
		// size.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("started " + launcher + ", screenshot in target/screenshot.png");
		server.stop();
	}
}
