/*
 * Loads a picture file scaled down by a power of two so that it fits the given bounds, and returns
 * null when the file is absent.
 */
package com.tordenix.aclass.imageedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片处理
 */
public class ImageDispose {

	/**
	 * 按比例缩小读入图片，宽高不超过 maxWidth × maxHeight
	 */
	public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
		if (file == null || !file.exists())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Example: a 4000 × 3000 picture with bounds of 1024 × 768 gets sample 4 and is read as
		// 1000 × 750.
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
