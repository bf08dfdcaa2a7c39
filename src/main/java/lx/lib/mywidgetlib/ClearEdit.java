/*
 * Horizontal LinearLayout that pairs an EditText with a clear icon, configured from ce_* XML
 * attributes. A text watcher shows the icon only while the field holds text, and tapping the icon
 * empties an enabled field. On the first measure pass the icon is sized from the field's height.
 * The public text, hint, error and enable methods act on the inner EditText.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClearEdit extends LinearLayout {
	private TextView mtv;
	private ImageView mImageView;
	private Context context;
	private String text, hint;
	private int bg, clearimg, inputtype, tsize, tcolor, thcolor, maxlen;
	/**
	 * Both come from integer attributes where 0 means true. ce_enable 0 leaves the field enabled,
	 * and ce_tali 0 aligns its text left; any other value disables it or aligns it right.
	 */
	private boolean tEnable, tAli;
	private MyTestListener mListener;
	/**
	 * Stays 0 until the first onMeasure has sized the icon, then becomes 1, so the sizing runs
	 * once.
	 */
	private int isinit;

	public void setEnable(boolean enable) {
		mtv.setEnabled(enable);
	}

	public boolean isEnable() {
		return mtv.isEnabled();
	}

	public void setText(CharSequence mtext) {
		mtv.setText(mtext);
	}

	public void setText(String text) {
		mtv.setText(text);
	}

	public String getText() {
		return mtv.getText().toString();
	}

	public void mrequestFocus() {
		mtv.requestFocus();
	}

	/**
	 * Focus moves to the field before the error is set, so the user is taken to the field the
	 * error is about.
	 */
	public void setError(String error) {
		mtv.requestFocus();
		mtv.setError(error);
	}

	public void setHint(String hint) {
		mtv.setHint(hint);
	}

	/**
	 * Super is not called, so gravity set through this method changes only the inner field, never
	 * the layout itself.
	 */
	@Override
	public void setGravity(int gravity) {
		// LinearLayout的构造中按XML的gravity调用时mtv还未建立
		if (mtv != null)
			mtv.setGravity(gravity);
	}

	private OnClickListener imgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A disabled field is left untouched. Clearing also hides the icon here directly.
			if (mtv.isEnabled()) {
				mtv.setText("");
				mImageView.setVisibility(View.GONE);
			}

		}
	};
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the clear from the icon, so the icon follows
			// whether the field is empty.
			if (TextUtils.isEmpty(mtv.getText())) {
				mImageView.setVisibility(View.GONE);
			} else {
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	};

	public ClearEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		isinit = 0;
		TypedArray array = context
				.obtainStyledAttributes(attrs, R.styleable.ClearEdit);
		text = array.getString(R.styleable.ClearEdit_ce_text);
		hint = array.getString(R.styleable.ClearEdit_ce_hint);
		// A maxlen of 0, the default, means no length filter is added below.
		maxlen = array.getInt(R.styleable.ClearEdit_ce_maxlen, 0);
		inputtype = array.getInt(R.styleable.ClearEdit_ce_inputtype, InputType.TYPE_CLASS_TEXT);
		tEnable = array.getInt(R.styleable.ClearEdit_ce_enable, 0) == 0;
		tAli = array.getInt(R.styleable.ClearEdit_ce_tali, 0) == 0;
		// Colours are given as resource ids and resolved to colour values here; the defaults are
		// black text and a dark grey hint.
		tcolor = getResources().getColor(
				array.getResourceId(R.styleable.ClearEdit_ce_tcolor, android.R.color.black));
		thcolor = getResources().getColor(
				array.getResourceId(R.styleable.ClearEdit_ce_thcolor, android.R.color.darker_gray));
		// ce_mtheme picks one of the two built-in icons; ce_cimg, if set, overrides either choice.
		clearimg = array.getInt(R.styleable.ClearEdit_ce_mtheme, 0) == 0 ? R.drawable.cedit_clear
				: R.drawable.cedit_clear_w;
		clearimg = array.getResourceId(R.styleable.ClearEdit_ce_cimg, clearimg);
		// A tsize of 0 keeps the EditText's own text size.
		tsize = array.getDimensionPixelSize(R.styleable.ClearEdit_ce_tsize, 0);
		bg = array.getResourceId(R.styleable.ClearEdit_ce_bg, 0);
		array.recycle();
		// The inner EditText, and the ImageView below, are built with the same attrs, so the other
		// XML attributes on this view are also applied to them.
		mtv = new EditText(context, attrs);

		mtv.setTextColor(tcolor);
		mtv.setText(text);
		mtv.setHintTextColor(thcolor);
		mtv.setHint(hint);
		mtv.setEnabled(tEnable);
		mtv.setGravity(tAli ? Gravity.LEFT : Gravity.RIGHT);
		mtv.setInputType(inputtype);
		if (tsize != 0)
			mtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		if (maxlen != 0)
			mtv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxlen) });
		// Weight 1 lets the field take the remaining width, which keeps the icon at the right end.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		mtv.setLayoutParams(lp);
		mtv.addTextChangedListener(mWatcher);
		mtv.setBackgroundResource(R.drawable.tran_bk);
		addView(mtv);
		mImageView = new ImageView(context, attrs);
		mImageView.setImageResource(clearimg);
		mImageView.setOnClickListener(imgClickListener);
		mImageView.setVisibility(View.GONE);

		addView(mImageView);
		if (bg != 0)
			setBackgroundResource(bg);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 首次测量时按输入框高度设置清除按钮大小
		if (isinit == 0) {
			int height = mtv.getMeasuredHeight();
			LayoutParams lp = new LayoutParams(height - dipToPx(3),
					height - dipToPx(3));
			lp.gravity = Gravity.CENTER;
			lp.rightMargin = dipToPx(10);
			lp.leftMargin = dipToPx(5);
			mImageView.setLayoutParams(lp);
			isinit = 1;
		}
	}

	/**
	 * Scales by the display density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public int dipToPx(int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmg = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(dm);
		return (int) (dip * dm.density + 0.5f);
	}

	public static interface MyTestListener {
		public void getNo(int no);
	}

	public void setMyTestListener(MyTestListener myTestListener) {
		this.mListener = myTestListener;
	}

}
