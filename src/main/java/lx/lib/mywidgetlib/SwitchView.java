/*
 * Two-option pill switch: the constructor reads styled attributes, inflates switch_view and paints
 * a rounded background plus a rounded selector behind two labels. The first onLayout sizes the
 * selector to 55% of the background width. A click on the unselected label sets onwhich, notifies
 * sListener and slides the selector with cursorMove. Midway through the slide, handler swaps the
 * two label colors so the highlighted text follows the selector. inAnim blocks clicks while a
 * slide runs, and enable blocks them altogether.
 */
package lx.lib.mywidgetlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchView extends FrameLayout implements View.OnClickListener{
	
	private Context context;

	private FrameLayout bk_fl;
	private LinearLayout select_ll;
	private TextView info1,info2;
	
	/**
	 * The color fields hold color resource ids, not color values, and are resolved with getColor
	 * where applied. textColor1 colors the selected label and textColor2 the other one.
	 */
	private int bkColor,strokeColor,selectColor,textColor1,textColor2,textSize;
	private String infotext1,infotext2;
	
	/**
	 * 1 means info1 is selected and 2 means info2. onClick only acts on these two values, so any
	 * other value makes both labels ignore clicks.
	 */
	private int onwhich=1;   //初始选择,注意观察资源文件中textColor的变化
	
	/**
	 * These are pixel widths captured once in onLayout, and cursorMove slides by their difference.
	 */
	private int bk_w,select_w;
	private boolean inAnim=false;  //动画进行中,忽略点击
	private boolean enable=true;   //是否可用
	private boolean isinit=false;  //是否已在onLayout()中初始化
	
	private SwitchChangeListener sListener;
	
	public interface SwitchChangeListener
	{
		public void Change(int which);
	}
	
	
	@SuppressLint("NewApi")
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		//读取属性并赋初值
		@SuppressWarnings("static-access")
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.SwicthView);
		// Because getResourceId is used, each color attribute must reference a color resource; an
		// inline color literal falls back to the default.
		bkColor=array.getResourceId(R.styleable.SwicthView_bkColor_sv, android.R.color.black);
		strokeColor=array.getResourceId(R.styleable.SwicthView_bkStrokeColor_sv, android.R.color.black);
		selectColor=array.getResourceId(R.styleable.SwicthView_selectColor_sv, android.R.color.white);
		textColor1=array.getResourceId(R.styleable.SwicthView_textSelectColor_sv, android.R.color.black);
		textColor2=array.getResourceId(R.styleable.SwicthView_textColor_sv, android.R.color.white);
		// The default is 16sp converted to pixels. The labels apply it as COMPLEX_UNIT_PX so it is
		// not scaled a second time.
		textSize=array.getDimensionPixelSize(R.styleable.SwicthView_textSize_sv, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		infotext1=array.getString(R.styleable.SwicthView_info1_sv);
		infotext2=array.getString(R.styleable.SwicthView_info2_sv);
		array.recycle();    
		
		//加载布局
		LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.switch_view, this);
		bk_fl=(FrameLayout) view.findViewById(R.id.background_fl_switchview);
		select_ll=(LinearLayout) view.findViewById(R.id.selected_ll_switchview);
			info1=(TextView) view.findViewById(R.id.info1_tv_switchview);
			info2=(TextView) view.findViewById(R.id.info2_tv_switchview);

			//背景图
			GradientDrawable gd_bk=new GradientDrawable();
			gd_bk.setColor(getResources().getColor(bkColor));
			// A 150 px radius gives fully rounded ends to any switch up to 300 px tall.
			gd_bk.setCornerRadius(150);
			gd_bk.setStroke(dipToPx(1), getResources().getColor(strokeColor));
			GradientDrawable select_bk=new GradientDrawable();
			select_bk.setColor(getResources().getColor(selectColor));
			select_bk.setCornerRadius(150);
			
			//设置组件
			bk_fl.setBackgroundDrawable(gd_bk); //背景图
			select_ll.setBackgroundDrawable(select_bk); //选择图
			info1.setText(infotext1);    //文字1
			info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// info1 starts in the selected color to match the initial onwhich of 1.
			info1.setTextColor(getResources().getColor(textColor1));
			info1.setOnClickListener(this); 

			info2.setText(infotext2);    //文字2
			info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			info2.setTextColor(getResources().getColor(textColor2));
			info2.setOnClickListener(this); 		
	}
	
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		//取得背景图宽度
		if(!isinit)
		{
			// This only runs on the first layout pass, so later size changes keep the first
			// widths. For example, a 200 px background gives a 110 px selector and a 90 px slide.
			bk_w=bk_fl.getWidth();
			select_w=(int) (bk_w*0.55);
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) select_ll.getLayoutParams();
			lp.width=select_w;
			select_ll.requestLayout();
			
			isinit=true;
		}
	}
	
	
	
	/**
	 * @param dip
	 *            将dip转为像素
	 */
	public int dipToPx(int dip)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmg = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(dm);
		// Multiplying by density and adding 0.5 rounds to the nearest pixel: 1 dip at density 1.5
		// gives 2 px.
		return (int) (dip * dm.density + 0.5f);
	}


	
	@Override
	public void onClick(View v) {		
		// A click on the already selected label does nothing.
		if(inAnim==false && enable)
		{
			if(v.getId()==R.id.info1_tv_switchview)
			{
				if(onwhich==2)
				{
					onwhich=1;
					if(sListener!=null)
						sListener.Change(1);
					cursorMove();
				}
			}
			else if(v.getId()==R.id.info2_tv_switchview)
			{
				if(onwhich==1)
				{
					onwhich=2;
					if(sListener!=null)
						sListener.Change(2);
					cursorMove();
				}
			}
		}
	}
	

	
	//游标移动动画
	private void cursorMove()
	{
		// Only the drawing moves, not the layout position, so setFillAfter keeps the selector
		// shown at the end point. Moving back to 1 starts from moveX.
		int moveX=bk_w-select_w;
		TranslateAnimation ani;
		if(onwhich==1)
		{
			ani=new TranslateAnimation(moveX, 0, 0, 0);
		}
		else
		{
			ani=new TranslateAnimation(0, moveX, 0, 0);
		}
		ani.setDuration(300);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.setFillAfter(true);
		ani.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				inAnim=true;
				// The color swap is posted for 150 ms, half of the 300 ms slide, so the colors
				// change as the selector passes the middle.
				handler.sendEmptyMessageDelayed(0, 150);
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				inAnim=false;
			}
		});
		select_ll.startAnimation(ani);
	}
	
	/**
	 * This handler repaints both labels from the current onwhich rather than toggling them, so the
	 * result always matches the selection.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(onwhich==1)
			{
				info1.setTextColor(getResources().getColor(textColor1));
				info2.setTextColor(getResources().getColor(textColor2));
			}
			else
			{
				info1.setTextColor(getResources().getColor(textColor2));
				info2.setTextColor(getResources().getColor(textColor1));
			}
		};
	};
	
	
	
	
	/**设置切换监听
	 * 
	 * @param listener
	 */
	public void setsListener(SwitchChangeListener listener)
	{
		sListener=listener;
	}
	

	/**
	 * 获取onwhich，1/2
	 */
	public int getOnwhich() {
		return onwhich;
	}

	/**
	 * 设置onwhich，1/2,直接设置并不会触发Change()方法
	 */
	public void setOnwhich(int onwhich) {
		// This only stores the value. The selector and label colors are not updated, and the next
		// click compares against it.
		this.onwhich = onwhich;
	}
	

	/**获取是否可用
	 */
	public boolean isEnable() {
		return enable;
	}

	/**设置是否可用,这个会影响onclick()方法,使不触发点击事件
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
