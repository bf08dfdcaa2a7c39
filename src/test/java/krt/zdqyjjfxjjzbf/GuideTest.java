/*
 * Checks the first and second launch of GuideActivity, with the shared preferences carried between
 * them inside one test.
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import krt.zdqyjjfxjjzbf.activity.GuideActivity;
import krt.zdqyjjfxjjzbf.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	@Test
	public void firstStartShowsGuideThenLaterStartOpensMain() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
		assertEquals(0, pager.getCurrentItem());
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Moving to the last page and idling the looper lets the pager create its fragments. The
		// visible item_bt is then clicked, and the test expects it to store ifopen and start
		// MainActivity.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Button bt = (Button) pager.getChildAt(i).findViewById(R.id.item_bt);
			if (bt.getVisibility() == Button.VISIBLE)
				bt.performClick();
		}
		assertEquals(1, guide.getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE).getInt("ifopen", 0));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// The second launch sees ifopen as 1, so it forwards to MainActivity and is already
		// finishing.
		GuideActivity again = Robolectric.setupActivity(GuideActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
