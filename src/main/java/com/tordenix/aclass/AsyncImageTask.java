/*
 * Loads images from URLs on background threads and caches each result by URL in a synchronized
 * map. loadImage returns a cached drawable at once. Otherwise it returns null, starts a thread
 * that fetches the image through loadImageByUrl and stores the result, and delivers it to the
 * callback through a Handler on the calling thread.
 */
package com.tordenix.aclass;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 异步线程加载图片
 * 
 * */
public class AsyncImageTask {
	private Map<String, Drawable> imageMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
	public Drawable loadImage(final int rowIndex, final String imageUrl,
			final ImageCallback callback) {

		// A failed download is cached as null, so containsKey alone is not enough: a null entry
		// falls through and the URL is fetched again.
		if (imageMap.containsKey(imageUrl)) {
			Drawable drawable = imageMap.get(imageUrl);
			if (drawable != null) {
				return drawable;
			}

		}

		// new Handler() binds to the calling thread's Looper, so loadImage must be called from a
		// thread that has one, such as the main thread; imageLoaded then runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, rowIndex);
			}
		};

		new Thread() {
			@Override
			public void run() {
				super.run();
				Drawable drawable = loadImageByUrl(imageUrl);
				imageMap.put(imageUrl, drawable);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);

			}

		}.start();

		return null;

	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, int rowIndex);
	}

	@SuppressWarnings("finally")
	public static Drawable loadImageByUrl(String imageUrl) {
		URL url;
		InputStream stream = null;
		try {
			try {
				url = new URL(imageUrl);
				stream = (InputStream) url.getContent();
				return Drawable.createFromStream(stream, "src");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
