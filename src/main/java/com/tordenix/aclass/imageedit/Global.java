/*
 * Tells image files apart by name alone: a case-insensitive check for five extensions at the very
 * end of the name, with null giving false.
 */
package com.tordenix.aclass.imageedit;

/**
 * 图片编辑用到的公共方法
 */
public class Global {

	/**
	 * 按扩展名判断是否为图片文件
	 */
	public static boolean isImageFile(String fileName) {
		if (fileName == null)
			return false;
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif");
	}
}
