/*
 * Opens the help-center page of the app's website inside an embedded WebView, with a back button
 * that finishes the activity.
 */
package com.tordenix.aclass.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tordenix.aclass.R;
import com.tordenix.aclass.base.ui.HsBaseUI;

public class SysHelp extends HsBaseUI implements View.OnClickListener{
	private WebView aboutBrowser;
	private Button button_about_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_infomation_help);
		button_about_back = (Button)findViewById(R.id.button_help_back);
		button_about_back.setOnClickListener(SysHelp.this);
		aboutBrowser = (WebView)findViewById(R.id.aboutBrowser);
		// The first load starts before the WebViewClient below is set, so only later navigations
		// pass through that client.
		aboutBrowser.loadUrl("https://www.study-app.example/index.php/Home/Index/pageApi?p=bangzhuzhongxin");
		// 如果不设置WebViewClient，请求会跳转系统浏览器  
		aboutBrowser.setWebViewClient(new WebViewClient() {  
		  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		  
		        // Loading the URL in the same view and returning true keeps every followed link
		        // inside this WebView.
		        view.loadUrl(url);  
		          
		        return true;  
		    }  
		});  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_help_back:
			finish();
			break;

		default:
			break;
		}
	}
}
