/*
 * Shows and hides a single spinner progress dialog held in a static field, so each showDlg call
 * replaces the reference and cancleDlg dismisses only the latest one. The dialog can be closed
 * with Back but not by touching outside it.
 */
package com.tordenix.aclass;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlg {
	private static ProgressDialog progressDialog;
	
	public static void showDlg(Context context,String content){
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(content);
		progressDialog.setIcon(R.drawable.ic_launcher);
		
		 // 设置ProgressDialog是否可以按退回按键取消
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);  
        progressDialog.show();
	}
	
	public static void cancleDlg(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}
