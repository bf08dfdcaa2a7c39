/*
 * A base activity that reads codes from the camera preview. The surface callback and onResume open
 * the shared CameraManager, start the preview and ask for one frame. Each frame is cropped to the
 * framing rectangle and decoded, and a miss asks for the next frame, so only one request is
 * pending at a time. A hit stops the preview and passes the result and a thumbnail of the crop to
 * scanBack. onPause always closes the camera.
 */
package lx.lib.zxinglib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码界面基类：子类在initWidget中设置布局并调用setView，扫到码后回调scanBack。
 */
public abstract class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private SurfaceView surfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume reopen the camera when
	 * the surface survived a pause.
	 */
	private boolean hasSurface;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWidget(savedInstanceState);
	}

	public abstract void initWidget(Bundle savedInstanceState);

	public abstract void scanBack(Result obj, Bitmap barcode);

	// 扫描框在布局中叠在预览上，自己绘制
	public void setView(ViewfinderView viewfinderView, SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		// Registering the callback is what starts the camera, since surfaceCreated fires once the
		// surface exists.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从后台回来时预览界面还在
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			// 相机打不开，返回0
			Log.w(TAG, "open camera error", e);
			finish();
			return;
		}
		// The order is open, start preview, then request the first frame.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	// 解码一帧预览，只取扫描框内
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop uses the rectangle openDriver computed from this same preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect rect = CameraManager.get().getFramingRect();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, rect.left, rect.top, rect.width(),
				rect.height(), false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(
					new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有码
		} finally {
			// reset clears the state decodeWithState keeps, whether or not decoding threw, so the
			// next frame starts fresh.
			reader.reset();
		}
		if (result != null) {
			// The preview stops and no new frame is requested, so scanning halts. It only starts
			// again through onResume while the surface still exists.
			CameraManager.get().stopPreview();
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
			scanBack(result, barcode);
		} else {
			CameraManager.get().requestPreviewFrame(this);
		}
	}
}
