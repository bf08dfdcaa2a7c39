/*
 * Robolectric tests for the DATAService socket link, using loopback port 9907 with Socket_IP set
 * to 127.0.0.1. They cover a message reaching the server and setting ifuptoken, desk info going
 * out after the server answers, and the error broadcast when nothing listens.
 */
package krt.zdqyjjfxjjzbf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.*;
import java.net.*;
import java.util.function.BooleanSupplier;

import krt.zdqyjjfxjjzbf.service.DATAService;
import krt.zdqyjjfxjjzbf.until.BaseUtil;
import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataSocketTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp;
	DATAService service;

	@Before
	public void setUp() {
		sp = app.getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE);
		// Stored before the service is created.
		sp.edit().putString("Socket_IP", "127.0.0.1").commit();
		// The service is created and bound in-process; getService returns the instance the tests
		// call.
		service = ((DATAService.MyBinder) Robolectric.buildService(DATAService.class).create().get()
				.onBind(new Intent())).getService();
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, then asserts once more so a timeout fails the
	 * test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void messageReachesServerAndTokenIsMarked() throws Exception {
		// StandInServer listens on port 9907. The test expects the message, without its newline,
		// as the first entry in dataReceived.
		StandInServer s = StandInServer.start(new File("target"), 0, 9907);
		try {
			service.MeSendMsg("token;abc\n");
			await(() -> sp.getBoolean("ifuptoken", false));
			assertEquals("token;abc", s.dataReceived.get(0));
		} finally {
			s.stop();
		}
	}

	@Test
	public void deskInfoGoesOutOnceTheServerAnswered() throws Exception {
		try (ServerSocket ss = new ServerSocket(9907, 50, InetAddress.getLoopbackAddress())) {
			service.MeSendMsg("a");
			Socket link = ss.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream()));
			in.readLine();
			// The reply is MyBase64-coded JSON with ORDER 2. The test then waits for the HBback
			// field to turn true before asking for desk info.
			new PrintWriter(link.getOutputStream(), true).println(BaseUtil.myEncrypt("{\"ORDER\":\"2\"}"));
			await(() -> ReflectionHelpers.getField(service, "HBback"));
			service.GetDeskInfo("5");
			link.setSoTimeout(5000);
			// Skips the first 16 characters of the outgoing line and decodes the rest, expecting
			// hotelid;5.
			assertEquals("hotelid;5", BaseUtil.myDecrypt(in.readLine().substring(16)));
		}
	}

	@Test
	public void noServerBroadcastsErrorAndClosesLink() throws Exception {
		// Nothing listens on 9907 here, so the connect fails.
		service.MeSendMsg("x");
		await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "error".equals(i.getStringExtra("msg"))));
		assertNull(ReflectionHelpers.getField(service, "mSocket"));
		assertFalse(sp.getBoolean("ifuptoken", false));
	}
}
