/*
 * Contract screens implement so background helpers can call back: HttpDataTask takes its dialog
 * context from getDialogActivity and delivers responses to getHttpResult, and GetIconTask calls
 * setIcon.
 */
package com.tordenix.aclass.common;

import android.app.Activity;

public interface BaseActivity {
	/**
	 * 初始化数据
	 */
	public void initData();

	/**
	 * 初始化控件
	 */
	public void initView();

	/**
	 * 初始化事件
	 */
	public void initEvent();

	/**
	 * 初始化每次打开程序数据
	 */
	public void initViewData();

	/**
	 * 网络请求返回
	 */
	public void getHttpResult(String results);

	/**
	 * 设置Icon
	 */
	public void setIcon(IconBeanImpl imp);

	public Activity getDialogActivity();

}
