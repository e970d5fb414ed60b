/*
 * Shows the about page in a WebView that keeps followed links inside itself, with a back button
 * that closes the screen.
 */
package com.tordenix.aclass.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tordenix.aclass.R;
import com.tordenix.aclass.base.ui.HsBaseUI;

public class SysAbout extends HsBaseUI implements View.OnClickListener {
	private Button button_about_back;
	private WebView aboutBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_about);
		button_about_back = (Button) findViewById(R.id.button_about_back);
		button_about_back.setOnClickListener(this);

		// 获取加载webview主件
		aboutBrowser = (WebView) findViewById(R.id.aboutBrowser);

		// 设置加载网页链接打开方式，此处为本地打开。点击其他连接不会打开外部浏览器
		// 加载网站
		aboutBrowser.loadUrl("https://www.schoolinfo.example/index.php/Home/Index/pageApi?p=guanyuwomen");
		// 添加一个浏览器代理，并复写shouldOverrideUrlLoading方法
		aboutBrowser.setWebViewClient(new WebViewClient() {
			// The page load starts before this client is set; the client applies to links followed
			// afterwards.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击的新链接还继续在这个对象中执行
				view.loadUrl(url);
				return true; // 该方法处理链接停留在本应用内
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other id is ignored.
		switch (v.getId()) {
		case R.id.button_about_back:
			finish();
			break;
		default:
			break;
		}

	}
}
