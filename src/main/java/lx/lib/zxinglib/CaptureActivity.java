package lx.lib.zxinglib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.Result;

// SKELETON
public abstract class CaptureActivity extends Activity {
	public abstract void initWidget(Bundle savedInstanceState);

	public abstract void scanBack(Result obj, Bitmap barcode);

	public void setView(ViewfinderView viewfinderView, SurfaceView surfaceView) {
	}
}
