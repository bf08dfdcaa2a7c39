package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import krt.zdqyjjfxjjzbf.activity.MainActivity;
import lx.lib.mywidgetlib.MyWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
	private MainActivity main;
	private MyWeb web;
	private ShadowWebView sweb;

	@Before
	public void setUp() {
		main = Robolectric.setupActivity(MainActivity.class);
		web = (MyWeb) main.findViewById(R.id.myWeb1);
		sweb = shadowOf(web);
	}

	@Test
	public void mainUrlLoads() {
		assertEquals("http://app.example/app/loginUI", sweb.getLastLoadedUrl());
		assertNotNull(sweb.getJavascriptInterface("MyJS"));
	}
}
