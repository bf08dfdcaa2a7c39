package lx.lib.zxinglib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class ViewfinderView extends View {
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
