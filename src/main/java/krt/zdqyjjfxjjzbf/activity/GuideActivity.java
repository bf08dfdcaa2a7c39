/*
 * Chooses at launch between a three-page intro pager and MainActivity, using the ifopen int in the
 * zdqyjjfxjjzbf preferences. Once ifopen is 1, the activity forwards straight to MainActivity and
 * finishes.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import krt.zdqyjjfxjjzbf.R;

/**
 * 引导页：首次启动显示三页，之后直接进入MainActivity
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default 0 means first start. GuideTest expects the button on the last page to store
		// 1 here.
		if (getSharedPreferences("zdqyjjfxjjzbf", MODE_PRIVATE).getInt("ifopen", 0) == 1) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning here keeps the layout from being inflated on an activity that is already
			// finishing.
			return;
		}
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager_guide);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each page is a new FitemActivity fragment that reads its index, 0 to 2, from the
				// "arg" argument.
				Fragment f = new FitemActivity();
				Bundle b = new Bundle();
				b.putInt("arg", position);
				f.setArguments(b);
				return f;
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}
}
