/*
 * Holds process-wide static state shared across screens: the running version, two image-loader
 * option sets (cached and uncached), the three chosen knowledge points, the SMS sender for codes
 * and the user's role.
 */
package com.tordenix.aclass.value;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局变量
 */
public class PublicValue {
	/** 当前版本号、版本名 */
	public static int CurVer;
	public static String CurVerName = "";

	public static DisplayImageOptions ImgOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	public static DisplayImageOptions ImgOptions_NoCache = new DisplayImageOptions.Builder().build();

	/** 选中的知识点：[i][0] 知识点 id，[i][1] 名称 */
	public static String[][] SLT_ZSD = { { "", "" }, { "", "" }, { "", "" } };

	/** 验证码短信的发送号码 */
	public static String SMS_CODE = "";

	public static boolean UserIsTeacher = false;
	public static int ul_usertype;
}
