/*
 * Shows one image full screen in a TouchView, with two buttons that rotate it a quarter turn. The
 * image comes from a local file path or, failing that, is loaded as a URL through ImageLoader.
 * onCreate wires the toolbar and starts loading, and show adds the view once a bitmap arrives.
 * turn rebuilds tmap rotated and puts it back into the same view, so the turns add up.
 */
package com.tordenix.aclass.imageedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tordenix.aclass.R;

import java.io.File;

public class TouchImageViewActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Stays null until show runs; turn checks tmap first, so it never reaches img before then.
	 */
	TouchView img;

	private LinearLayout ll_touchimage;
	private LinearLayout ll_image_tool;
	private ImageView iv_left;
	private ImageView iv_right;
	Bitmap tmap = null;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_touchimage);

		Intent intent = getIntent();
		if (intent != null) {
			ll_touchimage = (LinearLayout) this
					.findViewById(R.id.ll_touchimage);
			ll_image_tool = (LinearLayout) this
					.findViewById(R.id.ll_image_tool);
			iv_left = (ImageView) this.findViewById(R.id.iv_left);
			iv_right = (ImageView) this.findViewById(R.id.iv_right);
			// An alpha of 100 out of 255 makes the toolbar background partly see-through over the
			// image.
			ll_image_tool.getBackground().setAlpha(100); 
			iv_left.setOnClickListener(TouchImageViewActivity.this);
			iv_right.setOnClickListener(TouchImageViewActivity.this);
			String pic_fileName = intent.getStringExtra("pic_fileName");
			// If the extra is missing, the screen stays open with nothing shown. A path that is
			// no local file is loaded as a URL; if that fails too, the activity closes.
			if (pic_fileName != null) {
				File f = new File(pic_fileName);
				if (f != null && f.exists()) {
					// BitmapFactory.decodeFile returns null for an unreadable file; show then adds
					// an empty view, and turn does nothing.
					show(BitmapFactory.decodeFile(pic_fileName));
				} else {
					ImageLoader.getInstance().loadImage(pic_fileName, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
							show(bitmap);
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason reason) {
							finish();
						}
					});
				}
			}
		}
	}

	/**
	 * Adds a new view each time it is called; the shown code calls it once per load.
	 */
	private void show(Bitmap bitmap) {
		tmap = bitmap;
		img = new TouchView(this);
		img.setImageBitmap(tmap);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		img.setLayoutParams(params);
		ll_touchimage.addView(img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// 270 degrees clockwise equals a quarter turn left, so one left press followed by one
			// right press restores the start.
			turn(270);
			break;
		case R.id.iv_right:
			turn(90);
			break;
		default:
			break;
		}
	}

	/**
	 * Rotates the current tmap rather than the original, so turns stack: two right presses give
	 * 180 degrees. A 90 or 270 degree turn swaps width and height, so 800x600 becomes 600x800.
	 */
	private void turn(int degree) {
		// 旋转图片 动作
		if (tmap != null) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			tmap = Bitmap.createBitmap(tmap, 0, 0, tmap.getWidth(),
					tmap.getHeight(), m, true);
			img.setImageBitmap(tmap);
		}

	}
}
