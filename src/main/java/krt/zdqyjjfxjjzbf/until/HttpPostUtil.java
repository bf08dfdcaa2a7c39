/*
 * Sends a POST with no body to the given URI and returns the response body when the status is 200,
 * or else the status code as text. Callers have to tell the two kinds of result apart by their
 * content.
 */
package krt.zdqyjjfxjjzbf.until;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpPostUtil {
	// 直接传递IP和参数
	public static String httpReString(String uri) throws Exception {

		HttpPost httpRequest = new HttpPost(uri);
		HttpClient client = new DefaultHttpClient();
		// 设置超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		// Connecting and reading each time out after 10000 ms, so a stalled server ends the call
		// with an exception after about 10 s rather than blocking it.
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		// 取得HttpResponse
		HttpResponse httpResponse = client.execute(httpRequest);
		// HttpStatus.SC_OK表示连接成功
		int recode = httpResponse.getStatusLine().getStatusCode();
		Log.w("debug", "recode=" + Integer.toString(recode));
		String strResult = "";
		if (recode == HttpStatus.SC_OK) {
			// 取得返回的字符串
			strResult = EntityUtils.toString(httpResponse.getEntity());
			Log.w("debug", "strResult=" + strResult);
		} else {
			// A non-200 reply comes back as its digits only, e.g. a 404 gives the string "404".
			strResult = recode + "";
		}
		// Each call builds its own client, so this shutdown releases only that call's connections.
		client.getConnectionManager().shutdown();

		return strResult;
	}
}
