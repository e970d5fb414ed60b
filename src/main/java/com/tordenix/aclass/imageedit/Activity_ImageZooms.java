/*
 * Lets the user crop a photo that was just taken and hands the choice back to the caller through
 * setResult. onCreate reads the photo path and the NeedSquare flag from the launching intent, sets
 * up the crop view and its buttons, and then calls UpdateUI to load a scaled bitmap and its EXIF
 * data into the crop view. One button asks for a retake. Another writes the cropped JPEG to the
 * cache directory and returns its path. The rotate buttons turn the image in ninety-degree steps.
 */
package com.tordenix.aclass.imageedit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.tordenix.aclass.R;
import com.tordenix.aclass.activity.QuestionSubmit;
import com.tordenix.aclass.base.ui.HsBaseUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：拍完照片后裁剪图片大小显示空间
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Activity_ImageZooms extends HsBaseUI{

    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int COMPRESS_RATE = 80;
	/**
	 * Both sides of the ratio get this value, so the non-square case still asks for a 10:10 ratio,
	 * but the fixed-ratio flag is not turned on.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_DEGREES = 90;

	private static final int PHOTORESOULT =3;
	private static final int CROP_BIG_PICTURE = 18;
	private static final String IMAGE_UNSPECIFIED = "image/*";

    CropImageView cropImageView;

	TextView TV_Title;
	LinearLayout LL_ToolBar;

	/**
	 * Set by UpdateUI to the source photo, but only once its name passes the image check.
	 */
	File RetFile; //返回值文件
	
	
	File mfile;
	String mfilepath;
	Bitmap croppedImage;
	
	String NeedSquare = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagezoom);

		TV_Title = (TextView) findViewById(R.id.TV_Title);
		LL_ToolBar = (LinearLayout) findViewById(R.id.LL_ToolBar);
		cropImageView = (CropImageView)findViewById(R.id.CropImageView);
		

		Intent callerIntent = getIntent();

		 NeedSquare = callerIntent.getStringExtra("NeedSquare"); 
		 mfilepath = callerIntent.getStringExtra("mfile"); 
		 
		 // The caller must supply the "mfile" extra: new File with a null path throws a
		 // NullPointerException, so onCreate fails before any button is wired.
		 mfile = new File(mfilepath);
		 
		// Only the exact string "1" turns on the fixed aspect ratio; null or any other value takes
		// the else branch.
		if ("1".equals(NeedSquare)) {
			cropImageView.setFixedAspectRatio(true);		
		}else {
			cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
		}

		Button IB_ZoomIn = (Button) findViewById(R.id.IB_ZoomIn);

		// Retake path: returns RESULT_OK with chongpai "1" and an empty mFile, so the caller must
		// check chongpai before it uses the path.
		IB_ZoomIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent aintent = new Intent(Activity_ImageZooms.this,QuestionSubmit.class);
                Bundle b = new Bundle();
                b.putString("chongpai","1");// 代表重新拍照
                b.putString("mFile","");
                aintent.putExtras(b);
                setResult(RESULT_OK, aintent);
                finish();
			}

		});

		Button IB_ZoomOut = (Button) findViewById(R.id.IB_ZoomOut);

		IB_ZoomOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                croppedImage = cropImageView.getCroppedImage();

                // The output goes to the external cache with a "c" prefix on the source name, so
                // IMG_1.jpg becomes cIMG_1.jpg and the source photo is left as it was; cropping
                // the same photo again replaces the earlier output.
                File f = new File(getExternalCacheDir(),"c"+mfile.getName());//直接将路径和文件写入，而不是现后面写文件
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_ImageZooms.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    // If the file cannot be opened, no result is set and the screen stays open, so
                    // the user can press the button again.
                    return;
                }
                croppedImage.compress(Bitmap.CompressFormat.JPEG, COMPRESS_RATE, fOut);
                // Flush and close failures are only logged; the path is still returned below.
                try {
                    fOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent aintent = new Intent(Activity_ImageZooms.this,QuestionSubmit.class);

                Bundle b = new Bundle();

                // chongpai "0" tells the caller to use mFile, the path of the cropped JPEG.
                b.putString("chongpai","0"); //代表不重新拍照
                b.putString("mFile",f.getPath());
                aintent.putExtras(b);
                setResult(RESULT_OK, aintent);
                finish();

			}

		});

		Button IB_RotateLeft = (Button) findViewById(R.id.IB_RotateLeft);

		IB_RotateLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // The negative angle turns the image the opposite way to IB_RotateRight.
                cropImageView.rotateImage(-ROTATE_NINETY_DEGREES);
			}

		});

		Button IB_RotateRight = (Button) findViewById(R.id.IB_RotateRight);

		IB_RotateRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}

		});

		ImageButton IB_LogoImg = (ImageButton) findViewById(R.id.IB_LogoImg);

		IB_LogoImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// No result is set before finishing here, so the caller receives the default
				// canceled result.
				finish();
			}

		});

		TV_Title.setText("拍照上传");
		TV_Title.setTextColor(Color.WHITE);
		
		UpdateUI(mfile);
		
	}

	/**
	 * Fills the crop view only when f is non-null and Global.isImageFile accepts its name;
	 * otherwise the crop view stays empty.
	 */
	private void UpdateUI(File f) {
		if (f != null) {
			if (Global.isImageFile(f.getName())) {
				RetFile = f;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap bm = BitmapFactory.decodeFile(f.getPath(),
						opts);

				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				// Reads mfile, the same object that onCreate passes in as f, scaled within the
				// IMAGE_MAX_WIDTH and IMAGE_MAX_HIGH limits.
				bm = ImageDispose.getBitmapFromFile(mfile, IMAGE_MAX_WIDTH, IMAGE_MAX_HIGH);
				
				ExifInterface exif = null;
				try {
					// EXIF is read from the original path. If reading it fails, exif stays null
					// and the bitmap is still handed to the crop view with a null EXIF argument.
					exif = new ExifInterface(mfilepath);
				} catch (IOException e) {
					e.printStackTrace();
				}

				cropImageView.setImageBitmap(bm, exif);
			}
		}
	}

}
