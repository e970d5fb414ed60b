/*
 * Drives a loading block that a host layout includes: one container, a spinner, a text and a
 * reload button. Each public show method goes through show(), which always makes the container
 * visible and sets all three parts together. setVisibility hides or shows the whole block.
 */
package com.tordenix.aclass.common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordenix.aclass.R;

/**
 * 加载中 / 暂无数据 / 加载失败重试：驱动宿主布局里 include 的 common_loading 块
 */
public class Loading {
	private View mLoadingLL;
	private ProgressBar mLoadingPB;
	private TextView mLoadingTV;
	private Button mReloadBut;

	public Loading(Activity activity) {
		// Looks the views up under the decor view, so the activity's content view must already be
		// set, or every field ends up null.
		this(activity.getWindow().getDecorView());
	}

	public Loading(View root) {
		mLoadingLL = root.findViewById(R.id.loadingLL);
		mLoadingPB = (ProgressBar) root.findViewById(R.id.loadingPB);
		mLoadingTV = (TextView) root.findViewById(R.id.loadingTV);
		mReloadBut = (Button) root.findViewById(R.id.reloadBut);
	}

	public void showLoading() {
		show(true, "加载中...", false);
	}

	public void showNoData() {
		show(false, "暂无数据", false);
	}

	public void showReload() {
		show(false, "网络异常", true);
	}

	public void showFaile() {
		show(false, "加载失败", true);
	}

	public void showText(String text) {
		show(false, text, false);
	}

	/**
	 * progress shows the spinner and reload shows the button. showReload and showFaile differ only
	 * in their text.
	 */
	private void show(boolean progress, String text, boolean reload) {
		mLoadingLL.setVisibility(View.VISIBLE);
		mLoadingPB.setVisibility(progress ? View.VISIBLE : View.GONE);
		mLoadingTV.setText(text);
		mReloadBut.setVisibility(reload ? View.VISIBLE : View.GONE);
	}

	public void setVisibility(int visibility) {
		mLoadingLL.setVisibility(visibility);
	}

	public void setOnReloadClickListener(View.OnClickListener listener) {
		mReloadBut.setOnClickListener(listener);
	}
}
