/*
 * Builds a list footer row that switches between a loading state (spinner plus text) and a reload
 * state (button only). The owner adds getFooter() to a list, calls showLoading or showReload as
 * paging starts or fails, and hooks the retry tap up through setReloadButtonListener.
 */
package com.tordenix.aclass.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordenix.aclass.R;

/**
 * 列表底部：分页加载中 / 分页加载失败重试
 */
public class Footer {
	private View mFooter;
	private ProgressBar mFooterPB;
	private TextView mFooterTV;
	private Button mReloadBut;

	public Footer(Context context) {
		// Inflated with a null parent, so the row has no layout params yet and can be handed to a
		// list as a footer.
		mFooter = LayoutInflater.from(context).inflate(R.layout.common_footer, null);
		mFooterPB = (ProgressBar) mFooter.findViewById(R.id.footerPB);
		mFooterTV = (TextView) mFooter.findViewById(R.id.footerTV);
		mReloadBut = (Button) mFooter.findViewById(R.id.footerReloadBut);
	}

	public View getFooter() {
		return mFooter;
	}

	public void showLoading() {
		mFooterPB.setVisibility(View.VISIBLE);
		mFooterTV.setVisibility(View.VISIBLE);
		mReloadBut.setVisibility(View.GONE);
	}

	public void showReload() {
		mFooterPB.setVisibility(View.GONE);
		mFooterTV.setVisibility(View.GONE);
		mReloadBut.setVisibility(View.VISIBLE);
	}

	public void setReloadButtonListener(View.OnClickListener listener) {
		mReloadBut.setOnClickListener(listener);
	}

	public void setVisibility(int visibility) {
		mFooter.setVisibility(visibility);
	}
}
