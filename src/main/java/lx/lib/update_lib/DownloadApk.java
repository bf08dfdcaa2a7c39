/*
 * Downloads an APK to a fixed file name under a given folder while showing a progress dialog, then
 * opens the system installer for it. startDownload shows the dialog and runs UpdateRun on a new
 * thread. UpdateRun calls DownLoadTask.getFile, dismisses the dialog and calls install; on failure
 * it only dismisses the dialog.
 */
package lx.lib.update_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DownloadApk {
	
	private String dPath;  //下载路径
	private String sPath;  //保存临时文件路径
	
	private Context mContext;
	/**
	 * When no dialog is passed in, the constructor builds a horizontal one that neither the back
	 * key nor an outside touch can cancel.
	 */
	private ProgressDialog pDialog;     //进度条，null则使用默认的
	

	/**@param context
	 * @param dPath 下载路径
	 * @param sPath 保存临时文件路径
	 * @param pDialog 进度条，null则使用默认的
	 */
	public DownloadApk(Context context,String dPath,String sPath,ProgressDialog pDialog)
	{
		mContext=context;
		this.dPath=dPath;
		this.sPath=sPath;
		if(pDialog!=null)
		{
			this.pDialog=pDialog;
		}
		else
		{
			this.pDialog = new ProgressDialog(mContext);  
			this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.pDialog.setMessage("正在下载..."); 
			this.pDialog.setIndeterminate(false);    
			//按返回键不可取消
			this.pDialog.setCancelable(false); 
			//点击界面以外不可取消
			this.pDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	
	public void startDownload()
	{
		// sPath is joined with no separator, so it has to end with one, and every download goes to
		// the same new.apk.
		String filePath=sPath+"new.apk";
		UpdateRun run=new UpdateRun(dPath, filePath);
		pDialog.show();
		new Thread(run).start();
	}
	
	class UpdateRun implements Runnable
	{
		private String path;
		private String filePath;
		
		public UpdateRun(String path,String filePath)
		{
			this.path=path;
			this.filePath=filePath;
		}

		@Override
		public void run() {
			File file;
			try {
				file = DownLoadTask.getFile(path,filePath, pDialog);
				pDialog.dismiss();  //结束掉进度条对话框   
				install(file);
			} catch (Exception e) {
				e.printStackTrace();
				pDialog.dismiss();
			}		
		}
		
	}
	
	
	private void install(File file)
	{
		Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");   
        // The context must be an Activity because it is cast here. That activity is finished
        // before the installer is started.
        Activity a=(Activity) mContext;
        a.finish();
        mContext.startActivity(intent);
	}

}
