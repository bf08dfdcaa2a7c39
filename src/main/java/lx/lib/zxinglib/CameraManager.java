/*
 * A process-wide singleton that owns the one Camera. openDriver opens it once and computes the
 * scan rectangle, and closeDriver releases it. The preview, one-shot frame and flash calls act on
 * whichever camera is open. startPreview, stopPreview and requestPreviewFrame need openDriver to
 * have succeeded first.
 */
package lx.lib.zxinglib;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

// 相机管理，整个进程一个
public final class CameraManager {
	private static CameraManager cameraManager;
	private Camera camera;
	private Rect framingRect;

	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	// 打开相机并绑定预览
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// 竖屏显示
			camera.setDisplayOrientation(90);
			Camera.Size s = camera.getParameters().getPreviewSize();
			// 预览帧中间的正方形，边长为短边的5/8
			int side = Math.min(s.width, s.height) * 5 / 8;
			int left = (s.width - side) / 2;
			int top = (s.height - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		camera.stopPreview();
	}

	// 请求下一帧预览
	public void requestPreviewFrame(Camera.PreviewCallback cb) {
		// One-shot: the callback gets a single frame and must ask again for the next one.
		camera.setOneShotPreviewCallback(cb);
	}

	// 扫描框，预览帧中的坐标
	public Rect getFramingRect() {
		return framingRect;
	}

	// 打开闪光灯
	public void openF() {
		setFlash(Camera.Parameters.FLASH_MODE_TORCH);
	}

	// 关闭闪光灯
	public void stopF() {
		setFlash(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlash(String mode) {
		// Does nothing when no camera is open.
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(mode);
			camera.setParameters(p);
		}
	}
}
