package lx.lib.zxinglib;

// SKELETON
public class CameraManager {
	public static CameraManager get() {
		return null;
	}

	public void openF() {
	}

	public void stopF() {
	}
}
