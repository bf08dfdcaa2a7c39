/*
 * Keeps a short-lived socket link to a server, sending encrypted, length-prefixed text lines and
 * reading encrypted JSON replies. MeSendMsg opens a fresh connection on a background thread,
 * starts a ReadThread and a heartbeat, then sends. The HBback flag, shared by the sender, the
 * reader and the heartbeat, marks whether a reply arrived since the last send. A failed connect or
 * a missed reply broadcasts "error" on krt.zdqyjjfxjjzbf.main and tears the link down through
 * CloseLink; a successful token reply also closes the link.
 */
package krt.zdqyjjfxjjzbf.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import krt.zdqyjjfxjjzbf.until.BaseUtil;

import org.json.JSONObject;

public class DATAService extends Service {
	private final String TAG = "DATASocket";
	private final long HB_TIME = 1000 * 10;
	private final String Socket_IP = "192.168.1.152";
	private final int Socket_Port = 9907;
	private BufferedReader in;
	private PrintWriter out;
	private Socket mSocket;
	private ReadThread readThread;
	private long sendtime;
	private boolean HBback = true;
	private final IBinder binder = new MyBinder();

	private int LINK = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	private Handler HBhandler = new Handler();
	private Runnable HBRun = new Runnable() {

		@Override
		public void run() {
			// Runs every 10 s: if at least HB_TIME has passed since the last send and no reply
			// came, the link is dropped; otherwise the flag is cleared, so the next tick without a
			// reply drops it.
			if (System.currentTimeMillis() - sendtime >= HB_TIME) {
				if (!HBback) {
					MeSendBroadcast("error");
					CloseLink();
				} else {
					HBback = false;
				}
			}
			HBhandler.postDelayed(this, HB_TIME);
		}
	};

	public class MyBinder extends Binder {
		public DATAService getService() {
			return DATAService.this;
		}
	}

	public void MeSendMsg(String msg) {
		final String smsg = msg;
		new Thread() {
			public void run() {
				try {
					HBback = true;
					// The host comes from the Socket_IP preference and falls back to the built-in
					// address; the port is fixed.
					mSocket = new Socket(getSharedPreferences("zdqyjjfxjjzbf", MODE_PRIVATE).getString("Socket_IP", Socket_IP), Socket_Port);
					in = new BufferedReader(new InputStreamReader(
							mSocket.getInputStream()));
					out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(mSocket.getOutputStream())),
							true);
					// Any older reader is flagged to stop, so only the new thread keeps reading
					// the shared in stream.
					if (readThread != null) {
						readThread.release();
					}
					readThread = new ReadThread();
					readThread.start();
					HBhandler.postDelayed(HBRun, HB_TIME);
					sendMsg(smsg);
				} catch (Exception e) {
					MeSendBroadcast("error");
					CloseLink();
				}
			}
		}.start();

	}

	/**
	 * 发数据
	 */
	private boolean sendMsg(String msg) {

		boolean sent = false;
		// Only one request is outstanding at a time: sending is refused, returning false, while a
		// reply is still awaited or when there is no socket.
		if (!HBback) {
			return sent;
		}
		if (mSocket == null) {
			return sent;
		}

		HBback = false;
		if (mSocket.isConnected()) {
			if (!mSocket.isOutputShutdown()) {
				try {
					Log.w(TAG, "sendmsg=" + msg.replace("\n", ""));
					msg = BaseUtil.myEncrypt(msg.replace("\n", ""));
					String slen = String.valueOf(msg.length());
					// The header is 16 characters long: for an encrypted message of length 123,
					// the first three zeros are removed and "123" is appended, giving
					// 0000000000000123 followed by the message.
					StringBuffer Btop = new StringBuffer("0000000000000000");
					Btop.delete(0, slen.length()).append(slen).append(msg);
					out.println(Btop.toString());
					sendtime = System.currentTimeMillis();
					sent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sent;
	}

	/**
	 * 关闭通道并释放无用资源
	 */
	private void CloseLink() {
		HBhandler.removeCallbacks(HBRun);
		if (readThread != null) {
			readThread.release();
		}
		releaseSocket();
	}

	/**
	 * 释放socket
	 */
	private void releaseSocket() {
		try {
			if (mSocket != null) {
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
				mSocket = null;
				in = null;
				out = null;
			}
		} catch (IOException e) {
		}

	}

	/**
	 * 发广播
	 */
	private void MeSendBroadcast(String msg) {
		Intent intent = new Intent();
		intent.setAction("krt.zdqyjjfxjjzbf" + ".main");
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	// 读取数据的线程
	class ReadThread extends Thread {

		private boolean isStart = true;

		public void release() {
			isStart = false;
		}

		@Override
		public void run() {
			super.run();
			try {
				if (mSocket != null) {
					while (mSocket.isConnected()
							&& !mSocket.isInputShutdown()) {
						if (!isStart) {
							break;
						}
						String getmsg;
						// Any line counts as a reply and re-arms the heartbeat before it is
						// decrypted and parsed.
						if ((getmsg = in.readLine()) != null) {
							HBback = true;
							getmsg = BaseUtil.myDecrypt(getmsg);
							Log.w(TAG, "getmsg=" + getmsg);
							JSONObject gJson = new JSONObject(getmsg);
							// Only ORDER 1 is handled; RECODE 0 records ifuptoken in preferences
							// and closes the link, and the release inside CloseLink ends this loop
							// on its next pass.
							int Orders = Integer.valueOf(gJson.getString("ORDER"));
							switch (Orders) {
							case 1: {
								if (Integer.valueOf(gJson.getString("RECODE")) == 0) {
									SharedPreferences sp = getSharedPreferences(
											"zdqyjjfxjjzbf",
											MODE_PRIVATE);
									sp.edit().putBoolean("ifuptoken", true)
											.commit();
									Log.w(TAG, "token登记成功");
									CloseLink();
									break;
								}
								break;
							}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any read, decrypt or parse failure also closes the link, but sends no broadcast.
				CloseLink();
			}

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w("serviced", "oncreate2");
	}

	/**
	 * 在ondestroy中关闭socket
	 */
	@Override
	public void onDestroy() {
		Log.w("serviced", "onDestroy2");
		CloseLink();
		super.onDestroy();
	}


	//获取桌态
	public void GetDeskInfo(String hotelid){
		// Sends over the link that is already open; with no socket, or with a reply still pending,
		// it sends nothing.
		sendMsg("hotelid;"+hotelid);
	}

	
}
