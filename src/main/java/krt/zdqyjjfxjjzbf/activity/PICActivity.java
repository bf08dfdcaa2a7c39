/*
 * Lets the user pick one image and upload it. The list starts with a camera row, followed by every
 * folder under external storage that holds jpg, jpeg or png files. Tapping a folder swaps the same
 * list to that folder's images, and tapping an image or returning from CameraActivity sends the
 * path through choose. The shared MyApplication updateflag JSON maps each uploaded path to its
 * server name, so repeats are refused, and picno caps the caller's dataList. On success the grown
 * dataList goes back as the result and the activity closes.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import krt.zdqyjjfxjjzbf.R;
import krt.zdqyjjfxjjzbf.adapter.PICListAdapter;
import krt.zdqyjjfxjjzbf.until.ImageBean;
import krt.zdqyjjfxjjzbf.until.MyApplication;

import org.json.JSONObject;

/**
 * 选图片：第一行拍照，其余每行一个含图片的文件夹；点文件夹列出其图片，点图片上传，成功后带"dataList"返回。
 */
public class PICActivity extends Activity {
	/**
	 * Request code for CameraActivity, matched in onActivityResult.
	 */
	private static final int TAKE_PIC = 1;
	private ListView listView;
	/**
	 * This is the same list instance the adapter holds, so showFolders and showPics fill it in
	 * place rather than replacing it.
	 */
	private List<ImageBean> list = new ArrayList<ImageBean>();
	/**
	 * Passed in by the caller. It comes back grown by one map with path and upname keys, and its
	 * size is checked against picno.
	 */
	private ArrayList<Map<String, String>> dataList;
	private MyApplication myApplication;
	private ProgressDialog pDialog;
	// 当前打开的文件夹，null为文件夹列表
	private File folder;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		myApplication = (MyApplication) getApplication();
		// 页面未调用initpic时updateflag为null，当作空
		if (myApplication.getUpdateflag() == null) {
			myApplication.setUpdateflag(new JSONObject());
		}
		dataList = (ArrayList<Map<String, String>>) getIntent()
				.getSerializableExtra("dataList");
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在上传，请稍等");
		pDialog.setCanceledOnTouchOutside(false);
		listView = (ListView) findViewById(R.id.listView_pic);
		listView.setAdapter(new PICListAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In image mode getToppath is the image's own path. In folder mode it is the
				// newest image of that folder, so its parent is the folder to open.
				String path = list.get(position).getToppath();
				// Once a folder is open every row is an image, so position 0 no longer means the
				// camera row.
				if (folder != null) {
					choose(path);
				} else if (position == 0) {
					startActivityForResult(new Intent(PICActivity.this,
							CameraActivity.class), TAKE_PIC);
				} else {
					// Setting folder switches all later clicks in this activity to image mode.
					folder = new File(path).getParentFile();
					showPics();
				}
			}
		});
		showFolders();
	}

	private void showFolders() {
		ImageBean camera = new ImageBean();
		// Placeholder path for the camera row. It is never opened, because position 0 in folder
		// mode starts the camera instead.
		camera.setToppath("default");
		camera.setFoldername("拍照");
		list.add(camera);
		// The scan runs on the UI thread inside onCreate and walks the whole external storage
		// tree.
		scan(Environment.getExternalStorageDirectory());
	}

	// 递归查找含图片的文件夹
	private void scan(File dir) {
		// listFiles returns null for unreadable or non-directory paths, which stops the recursion
		// at that point.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// A folder gets a row only if it directly holds images. Subfolders are scanned on their
		// own, so parents are added before their children.
		File[] pics = pics(dir);
		if (pics.length > 0) {
			ImageBean bean = new ImageBean();
			// pics is sorted newest first, so the row's preview is the most recently modified
			// image.
			bean.setToppath(pics[0].getPath());
			bean.setFoldername(dir.getName());
			bean.setPiccounts(pics.length);
			list.add(bean);
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f);
			}
		}
	}

	// 文件夹里的图片，最新的在前
	private File[] pics(File dir) {
		// Accepts only regular files whose lowercased name ends in .jpg, .jpeg or .png. For
		// example, IMG.JPG passes, while photo.gif and a folder named x.png do not.
		File[] pics = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				String n = f.getName().toLowerCase();
				return f.isFile()
						&& (n.endsWith(".jpg") || n.endsWith(".jpeg") || n
								.endsWith(".png"));
			}
		});
		// Sorts descending by lastModified because b is compared with a: a file stamped 2000 ms
		// sorts before one stamped 1000 ms.
		Arrays.sort(pics, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return pics;
	}

	private void showPics() {
		// Drops the folder rows, camera row included, before listing this folder's images.
		list.clear();
		for (File f : pics(folder)) {
			ImageBean bean = new ImageBean();
			bean.setToppath(f.getPath());
			bean.setFoldername(f.getName());
			bean.setPiccounts(1);
			list.add(bean);
		}
		((PICListAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera returns no data, so the path extra is read only on RESULT_OK.
		if (requestCode == TAKE_PIC && resultCode == RESULT_OK) {
			choose(data.getStringExtra("path"));
		}
	}

	// 选中一张图片：已上传过的不再上传，满picno张不再上传
	private void choose(String path) {
		// updateflag keys are local paths recorded after a successful upload, so the same file is
		// refused even when chosen again from another folder.
		if (myApplication.getUpdateflag().has(path)) {
			Toast.makeText(this, "该图片已上传", Toast.LENGTH_SHORT).show();
		} else if (dataList.size() >= myApplication.getPicno()) {
			Toast.makeText(this, "最多上传" + myApplication.getPicno() + "张图片",
					Toast.LENGTH_SHORT).show();
		} else {
			new UpTask().execute(path);
		}
	}

	/**
	 * Sends the raw file bytes as the POST body to getPIC_URL and returns the first response line,
	 * or null on any failure. The dialog stays up for the whole round trip.
	 */
	private class UpTask extends AsyncTask<String, Void, String> {
		private String path;

		@Override
		protected void onPreExecute() {
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute can pair this path with the returned name.
			path = params[0];
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(
						myApplication.getPIC_URL()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// setDoOutput lets the connection carry a body. The file is streamed in 4096-byte
				// chunks with no multipart framing and no content type set.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream os = conn.getOutputStream();
				FileInputStream fis = new FileInputStream(path);
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				fis.close();
				os.close();
				// Any status other than 200 is treated as failure, the same as an exception.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// 返回服务器保存的文件名
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				// Only the first line is read. An empty body makes readLine return null, which
				// onPostExecute reports as a failed upload.
				String upname = br.readLine();
				br.close();
				return upname;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String upname) {
			pDialog.dismiss();
			if (upname == null) {
				Toast.makeText(PICActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("path", path);
			map.put("upname", upname);
			// The map is appended to the caller's list and the whole list goes back, so the caller
			// sees earlier picks plus this one.
			dataList.add(map);
			try {
				// Recording the path here is what makes choose refuse this file later.
				myApplication.getUpdateflag().put(path, upname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i = new Intent();
			i.putExtra("dataList", dataList);
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
