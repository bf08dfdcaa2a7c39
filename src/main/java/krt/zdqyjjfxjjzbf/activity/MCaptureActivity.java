/*
 * Adapts the library scanning activity to this app: initWidget supplies the layout and hands the
 * viewfinder and preview views to the base class through setView. A decoded code comes back
 * through scanBack, which returns its text in the "scan" extra with RESULT_OK; the back key
 * instead returns RESULT_CANCELED. Both exits use the in2/out2 transition, and a button toggles
 * the flashlight through CameraManager.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.Result;

import krt.zdqyjjfxjjzbf.R;

import lx.lib.zxinglib.CameraManager;
import lx.lib.zxinglib.CaptureActivity;
import lx.lib.zxinglib.ViewfinderView;

public class MCaptureActivity extends CaptureActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();

			// Called right after finish so the closing transition uses these animations.
			overridePendingTransition(R.anim.in2, R.anim.out2);
			b = true;
		} else {
			// Every key other than back is left to the base activity.
			b = super.onKeyDown(keyCode, event);
		}

		return b;

	}

	private Button flash_bt;

	@Override
	public void initWidget(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);

		flash_bt = (Button) findViewById(R.id.flash_bt);
		flash_bt.setOnClickListener(l_flash);
		setView((ViewfinderView) findViewById(R.id.viewfinder_view),
				(SurfaceView) findViewById(R.id.preview_view));
	}

	// Toggles the flashlight; the view tag holds the current state ("0" off, "1" on)
	private View.OnClickListener l_flash = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags other than "0" or "1" leave the flash as it is; the starting tag is not set in
			// this class.
			if (v.getTag().equals("0")) {
				CameraManager.get().openF();
				v.setTag("1");
			} else if (v.getTag().equals("1")) {
				CameraManager.get().stopF();
				v.setTag("0");
			}

		}
	};

	@Override
	public void scanBack(Result obj, Bitmap barcode) {
		Intent intent = new Intent();
		intent.putExtra("scan", obj.getText());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in2, R.anim.out2);
	}
}
