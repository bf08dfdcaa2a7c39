/*
 * Feeds a list view with one row per ImageBean, showing a cover image, a folder name and a picture
 * count in parentheses. The constructor reads the display metrics and builds one shared set of
 * image-loading options. getView reuses row views through a PicListItem holder stored as the view
 * tag, and hands each cover path to the shared ImageLoader.
 */
package krt.zdqyjjfxjjzbf.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import krt.zdqyjjfxjjzbf.R;
import krt.zdqyjjfxjjzbf.until.ImageBean;

public class PICListAdapter extends BaseAdapter {
	private List<ImageBean> dataList;
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions opt;
	private DisplayMetrics dm;
	
	public PICListAdapter(Context context, List<ImageBean> set) {
		mContext = context;
		dataList = set;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity, since the cast below throws otherwise; the metrics
		// filled here are only read back by dipToPx.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Every loaded cover is decoded as RGB_565, scaled exactly to the view, drawn with rounded
		// corners of radius 30 and kept in neither memory nor disk cache; the same placeholder
		// stands in while loading, for an empty URI and on failure.
		opt = new DisplayImageOptions.
				Builder().showImageOnLoading(R.drawable.camera_default)
				.showImageForEmptyUri(R.drawable.camera_default)
				.showImageOnFail(R.drawable.camera_default)
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(30))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicListItem pli;
		if (convertView == null) {
			pli = new PicListItem();
			convertView = inflater.inflate(R.layout.item_piclist, null);
			pli.img = (ImageView) convertView
					.findViewById(R.id.img_item_piclist);
			pli.foldername = (TextView) convertView
					.findViewById(R.id.foldername_item_piclist);
			pli.piccounts = (TextView) convertView
					.findViewById(R.id.piccounts_item_piclist);
			convertView.setTag(pli);
		} else {
			pli = (PicListItem) convertView.getTag();
		}
		String path = dataList.get(position).getToppath();
		// Paths containing "default" skip the loader and show the placeholder at once; any other
		// path is loaded as a file URI.
		if (path.contains("default")) {
			pli.img.setImageResource(R.drawable.camera_default);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path,
					pli.img, opt);
		}

		pli.foldername.setText(dataList.get(position).getFoldername());
		pli.piccounts.setText("(" + dataList.get(position).getPiccounts()
				+ ")");
		return convertView;
	}
	
	public int dipToPx(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5 dip gives
		// 7.5 + 0.5 = 8 px.
		return (int) (dip * dm.density + 0.5f);
	}

	public class PicListItem {
		public ImageView img;
		public TextView foldername;
		public TextView piccounts;

	}

}
