/*
 * Tests of two custom widgets built from hand-made attribute sets. ClearEdit is an EditText (child
 * 0) with a clear icon (child 1) and applies text, hint, maximum length, input type, theme,
 * gravity and enable flag from XML. SwitchView is a two-option switch that reports a change only
 * when the other option is chosen while it is enabled.
 */
package lx.lib.mywidgetlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	Activity act = Robolectric.setupActivity(Activity.class);

	/**
	 * The enable flag is passed as given; "mtrue" and "mfalse" are the values the widget reads.
	 */
	ClearEdit edit(String enable) {
		return new ClearEdit(act, Robolectric.buildAttributeSet().addAttribute(R.attr.ce_text, "abc")
				.addAttribute(R.attr.ce_hint, "name").addAttribute(R.attr.ce_maxlen, "4")
				.addAttribute(R.attr.ce_inputtype, "password").addAttribute(R.attr.ce_mtheme, "black")
				.addAttribute(R.attr.ce_enable, enable).addAttribute(android.R.attr.gravity, "center").build());
	}

	@Test
	public void clearEditAttributesAndClearIcon() {
		ClearEdit ce = edit("mtrue");
		EditText et = (EditText) ce.getChildAt(0);
		ImageView clear = (ImageView) ce.getChildAt(1);
		assertEquals("abc", ce.getText());
		assertEquals("name", et.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, et.getInputType());
		// The black theme gives the cedit_clear_w clear icon.
		assertEquals(R.drawable.cedit_clear_w, shadowOf(clear.getDrawable()).getCreatedFromResId());
		et.setText("abcdefg");
		// ce_maxlen 4 cuts "abcdefg" down to "abcd".
		assertEquals("abcd", ce.getText());
		// The clear icon shows only while there is text, and clicking it empties the field and
		// hides it again.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ce.getText());
		assertEquals(View.GONE, clear.getVisibility());

		ClearEdit off = edit("mfalse");
		assertFalse(off.isEnable());
		off.getChildAt(1).performClick();
		// When disabled, clicking the clear icon leaves "abc" in place.
		assertEquals("abc", off.getText());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void xmlTextSizesAreScaledOnce() {
		ClearEdit ce = new ClearEdit(act, Robolectric.buildAttributeSet().addAttribute(R.attr.ce_tsize, "10sp").build());
		// At xhdpi one sp is 2 px, so 10sp must give 20 px; a size scaled twice would give 40.
		assertEquals(20, ((EditText) ce.getChildAt(0)).getTextSize(), 0.5);
		SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet().addAttribute(R.attr.textSize_sv, "10sp").build());
		assertEquals(20, ((android.widget.TextView) sv.findViewById(R.id.info2_tv_switchview)).getTextSize(), 0.5);
	}

	@Test
	public void switchViewMovesOnlyToTheOtherOption() {
		SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.info1_sv, "A").addAttribute(R.attr.info2_sv, "B").build());
		List<Integer> changes = new ArrayList<>();
		sv.setsListener(changes::add);
		View info1 = sv.findViewById(R.id.info1_tv_switchview), info2 = sv.findViewById(R.id.info2_tv_switchview);
		// A click on the option already chosen reports nothing; only the first click on info2
		// moves the selection and reports 2.
		info1.performClick();
		info2.performClick();
		info2.performClick();
		// The selection bar is moved by an animation.
		assertNotNull(sv.findViewById(R.id.selected_ll_switchview).getAnimation());
		sv.setEnable(false);
		// Once disabled, clicks change nothing, so the list of reported changes stays [2].
		info1.performClick();
		assertEquals(List.of(2), changes);
		assertEquals(2, sv.getOnwhich());
	}
}
