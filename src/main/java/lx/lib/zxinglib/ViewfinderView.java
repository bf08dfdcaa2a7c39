/*
 * Draws the scan overlay on the preview: four translucent black bands around a centered square,
 * then a 4-pixel green outline.
 */
package lx.lib.zxinglib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 扫描框：框外变暗，框线为绿色
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// 与CameraManager的扫描框相同：居中正方形，边长为短边的5/8
		int side = Math.min(w, h) * 5 / 8;
		// On a 1080x1920 view: side 675, l 202, t 622, r 877, b 1297.
		int l = (w - side) / 2, t = (h - side) / 2, r = l + side, b = t + side;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// The top and bottom bands span the full width, and the side bands only the square's
		// height, so no area is darkened twice.
		canvas.drawRect(0, 0, w, t, paint);
		canvas.drawRect(0, t, l, b, paint);
		canvas.drawRect(r, t, w, b, paint);
		canvas.drawRect(0, b, w, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(l, t, r, b, paint);
	}
}
