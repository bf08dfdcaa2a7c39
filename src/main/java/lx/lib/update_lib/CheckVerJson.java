/*
 * Fetches a JSON document over HTTP, wraps it in an UpdateInfo and hands it to a
 * CheckVerReturnJson callback. checkRun does the blocking fetch and then posts to rHandler.
 * rHandler calls mReturn.VerInfo on the thread that created this object, so that thread needs a
 * Looper.
 */
package lx.lib.update_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CheckVerJson {
	
	private Context mContext;
	private CheckVerReturnJson mReturn;
	
	private String CheckPath;
	private UpdateInfo info;
	
	public CheckVerJson(Context context,String path,CheckVerReturnJson checkVerReturn)
	{
		mContext=context;
		CheckPath=path;
		mReturn=checkVerReturn;
	}
	
    public Runnable checkRun = new Runnable() {  
        public void run() {  
        	 // Any failure while fetching, parsing or building UpdateInfo leaves info null, so the
        	 // callback receives null instead of an exception.
        	 info=null;  
			try {  
				info=new UpdateInfo(getJsonInfo(CheckPath));
			} catch (Exception e) {         
			}
            rHandler.sendEmptyMessage(0);  
        }  
    };  
    
    private Handler rHandler=new Handler(){
		public void handleMessage(Message msg) {
			mReturn.VerInfo(info);
		};
	};

	private static JSONObject getJsonInfo(String path) throws Exception {
		URL mUrl = new URL(path);
		HttpURLConnection huc = (HttpURLConnection) mUrl.openConnection();
		// Only the connect wait is bounded, at 5 s; no read timeout is set here.
		huc.setConnectTimeout(5000);
		huc.setRequestMethod("GET");
		InputStream in = huc.getInputStream();
		String jsonstr = changeInputStream(in, "utf-8");
		return new JSONObject(jsonstr);
	}


	private static String changeInputStream(InputStream inputStream,
			String encode) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = "";
		while ((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}
		// All bytes are collected before decoding, so a UTF-8 character split across two 1024-byte
		// reads is still decoded correctly.
		result = new String(outputStream.toByteArray(), encode);
		inputStream.close();
		return result;
	}
	
	public interface CheckVerReturnJson
	{
		public void VerInfo(UpdateInfo info);
	}
}
