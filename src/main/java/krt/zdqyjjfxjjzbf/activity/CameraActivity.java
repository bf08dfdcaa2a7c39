/*
 * Runs a full-screen camera screen that previews, takes one JPEG picture, lets the user rotate it
 * and then saves it to external storage, returning its path to the caller. onCreate wires the
 * buttons and registers MySurfaceCallBack, and the camera is only opened once the surface exists,
 * so the camera field is null before surfaceCreated and again after surfaceDestroyed. takepicture
 * hands the JPEG bytes to MyPictureCallBack, which decodes them into the shared bitmap field and
 * shows the review overlay. The rotate buttons replace that bitmap, and OK writes it to a file,
 * sets RESULT_OK with the path and finishes.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import krt.zdqyjjfxjjzbf.R;

public class CameraActivity extends Activity implements View.OnClickListener {
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Click targets dispatched by view id in onClick; the overlay buttons act on the bitmap field.
	 */
	private Button takepic_bt,cannel_bt,back_bt,ok_bt,left_bt,right_bt;
	private ImageView pic;
	private LinearLayout picLayout;
	/**
	 * Holds the last decoded picture, replaced by each rotation, and is the image that SavePic
	 * writes.
	 */
	private Bitmap bitmap;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		surfaceView.setOnClickListener(this);
		picLayout=(LinearLayout)findViewById(R.id.pic_ll);
		pic=(ImageView)findViewById(R.id.pic_ima);
		takepic_bt=(Button)findViewById(R.id.takepic_bt);
		takepic_bt.setOnClickListener(this);
		back_bt=(Button)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		cannel_bt=(Button)findViewById(R.id.cannel_bt);
		cannel_bt.setOnClickListener(this);
		ok_bt=(Button)findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(this);
		left_bt=(Button)findViewById(R.id.left_bt);
		left_bt.setOnClickListener(this);
		right_bt=(Button)findViewById(R.id.right_bt);
		right_bt.setOnClickListener(this);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setFixedSize(640, 480);
		holder.setKeepScreenOn(true);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(new MySurfaceCallBack());
	}

	private void initCamera() {
		Camera.Parameters parameters = camera.getParameters();
		// 不支持的对焦、闪光模式会使setParameters失败
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO))
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		parameters.setPictureFormat(ImageFormat.JPEG);
		
		parameters.setJpegQuality(90);
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes(); 
		// The factor 1 compares picture widths against the plain screen width.
		Camera.Size s=getCurrentScreenSize(pictureSizes, 1);
		parameters.setPictureSize(s.width, s.height);
		camera.setParameters(parameters);
	}
	
	// Picks the supported picture size whose width is closest to the screen width
	private Camera.Size getCurrentScreenSize(List<Camera.Size> sizeList,int biLi){

		 if(sizeList!=null&&sizeList.size()>0){
			 
		 }else{
			 return null;
		 }
	    // Example: screen width 1080 and supported widths 1920, 1280, 1024 give diffs 840, 200,
	    // 56, so index 2 (1024) is returned; with a strict less-than, the first of equal diffs
	    // wins.
	    int screenWidth = this.getScreenWidth(CameraActivity.this)*biLi;
	    int[] diffs=new int[sizeList.size()];
	    int n=0;
	 for (Camera.Size s : sizeList) {
	  diffs[n++]=Math.abs(s.width-screenWidth);
	 }
	 int minDiff=0,index = 0;
	    for(int i=0;i<diffs.length;i++){
	        if(i==0){
	            minDiff=diffs[0];
	        }else{
	        	if(diffs[i]<minDiff){
	                index=i;
	                minDiff=diffs[i];
	            }
	        }
	    }
	   return sizeList.get(index);
	}

	public int getScreenWidth(Context context) {
	    WindowManager wm = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    return dm.widthPixels;
	}


	/**
	 * Ties the camera's lifetime to the preview surface: it is opened when the surface is created
	 * and released when it is destroyed.
	 */
	public final class MySurfaceCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try{
			camera = Camera.open();
			initCamera();
			
			// Rotates only the on-screen preview; the captured JPEG bytes keep the sensor
			// orientation, which is why the review screen offers rotation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
			camera.autoFocus(null);
			}catch(Exception e){
				if(camera!=null){
					camera.release();
					camera=null;
				}
				setResult(RESULT_CANCELED);
				finish();
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				
				camera.release();
				camera = null;
				
			}
		}
	}
	public void takepicture(){
		// Only the JPEG callback (the last argument) is given, so only the compressed picture
		// reaches MyPictureCallBack.
		camera.takePicture(null, null, null,new MyPictureCallBack());
	}
	private final class MyPictureCallBack implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				bitmap = BitmapFactory.decodeByteArray(data, 0,data.length, options);
				pic.setImageBitmap(bitmap);
				picLayout.setVisibility(View.VISIBLE);
				// The camera stops previewing after a picture is taken, so the preview is
				// restarted behind the overlay for the next shot.
				CameraActivity.this.camera.startPreview();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	private void SavePic(View v){
		// The file is named by the current time in milliseconds plus ".jpg"; getFilePath creates
		// the directory first.
		File file=getFilePath(Environment.getExternalStorageDirectory()+ "/企业精准帮扶/pic/",System.currentTimeMillis()+".jpg");
		Log.w("path", file.getPath());
		try{
			file.createNewFile();
			FileOutputStream fos=new FileOutputStream(file);
			// Re-encodes the possibly rotated bitmap at quality 100 rather than writing the
			// original JPEG bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			Intent reintent=new Intent();
			// The caller reads the saved file's location from the "path" extra.
			reintent.putExtra("path", file.getPath());
			this.setResult(RESULT_OK, reintent);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
            Toast.makeText(CameraActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * Joins the path and name by plain concatenation, so filePath has to end with a separator.
	  */
	 public static File getFilePath(String filePath, String fileName)
	    {
	        File file = null;
	        makeRootDirectory(filePath);
	        try
	        {
	            file = new File(filePath + fileName);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        return file;
	    }
	    
	    public static void makeRootDirectory(String filePath)
	    {
	        File file = null;
	        try
	        {
	        	file = new File(filePath);
	            if (!file.exists())
	            {
	                // Creates every missing parent directory; failures are ignored, and a missing
	                // directory surfaces later when the file is created.
	                file.mkdirs();
	            }
	        }
	        catch (Exception e)
	        {
	        }
	    }
		//图片旋转		
		private Bitmap rotateImageView(int angle2){	
			//旋转图片 动作		
			Matrix matrix = new Matrix();		
			int myWidth = bitmap.getWidth();	
			int myHeight = bitmap.getHeight();	
			// Each call rotates the current bitmap, so presses add up; a 90 degree turn of a
			// 640x480 image yields 480x640, and filtering is on.
			matrix.postRotate(angle2);		   
			   
			System.out.println("angle2="+angle2);	
			// 创建新的图片		
			return Bitmap.createBitmap(bitmap, 0, 0,myWidth, myHeight, matrix, true);
		}
		
		@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event){  
	        boolean b=false;  
	        // Back first closes the review overlay, discarding the shot, and leaves the screen
	        // only when the overlay is hidden; other keys return false without reaching the
	        // superclass.
	        if(keyCode==KeyEvent.KEYCODE_BACK){  
	        	if(picLayout.getVisibility()==View.VISIBLE){
	        		picLayout.setVisibility(View.GONE);
	        	}else{
	        		setResult(RESULT_CANCELED);
	        		finish();
	        	}
	        	b=true;
	        	
	        }  
	        return b;  
	    } 

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.surfaceView1:
				// Tapping the preview starts another autofocus pass.
				camera.autoFocus(null);
				break;
			case R.id.takepic_bt:
				
				takepicture();
				break;
			case R.id.back_bt:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.left_bt:
				 bitmap=rotateImageView(-90);
				pic.setImageBitmap(bitmap);
				break;
			case R.id.right_bt:
				 bitmap=rotateImageView(90);
				pic.setImageBitmap(bitmap);
				break;
			case R.id.cannel_bt:
				picLayout.setVisibility(View.GONE);
				break;
			case R.id.ok_bt:
				SavePic(pic);
				break;
			default:
				break;
			}
			
		}  
}
