/*
 * Converts text to single-line Base64 and back with Android's Base64, using the platform default
 * charset and stripping newlines.
 */
package krt.zdqyjjfxjjzbf.until;

import android.util.Base64;

public class MyBase64 {

	public static String Encrypt(String msg) {
		String en = Base64.encodeToString(msg.getBytes(), Base64.DEFAULT);
		return en.replace("\n", "");
	}

	public static String Decrypt(String msg) {
		msg = msg.replace("\n", "");
		return new String(Base64.decode(msg, Base64.DEFAULT));
	}

}
