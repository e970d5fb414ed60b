/*
 * Adapter that turns ReplayModel entries into reply rows: name, text, formatted time, avatar, and
 * an optional picture that opens a full-screen viewer when tapped. Images load through the shared
 * ImageLoader with PublicValue.ImgOptions_NoCache.
 */
package com.tordenix.aclass.original;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;
import com.tordenix.aclass.imageedit.TouchImageViewActivity;
import com.tordenix.aclass.value.PublicValue;

import java.util.List;

/**
 * Shows one row per ReplayModel. The list is held by reference, so the caller's changes appear
 * after notifyDataSetChanged.
 */
public class DetailAdapter extends BaseAdapter{
	
	private List<ReplayModel> mStuList;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * The shared ImageLoader must already be initialised, for example by PublicFun.initImgLoader,
	 * before the first row is drawn.
	 */
	public DetailAdapter(Context Context,List<ReplayModel> StuList) {
		mContext = Context;
		mStuList = StuList;
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// A null list makes this throw; an empty one shows no rows.
		return mStuList.size();
	}
	@Override
	public Object getItem(int position) {
		return mStuList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// views and its own click listener.
		View view = View.inflate(mContext, R.layout.original_detial_item, null);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView time = (TextView)view.findViewById(R.id.time);
		ImageView image = (ImageView) view.findViewById(R.id.img_content);
		ImageView imageview_user_head = (ImageView)view.findViewById(R.id.imageview_user_head);
		ReplayModel model = mStuList.get(position);
		// or_createtime must be a decimal integer string. Integer.parseInt throws
		// NumberFormatException on null, empty or non-numeric text.
		time.setText(GetTimeUtil.getTime(Integer.parseInt(model.getOr_createtime())));
		
		username.setText(model.getUser_name());
		content.setText(model.getOr_content());
		String url = model.getFi_url();
		// user_headurl is a relative path appended to a fixed host.
		imageLoader.displayImage("https://www.school-share.example"+model.getUser_headurl(), imageview_user_head, PublicValue.ImgOptions_NoCache);
		// fi_url can be the literal text "null" as well as null or empty. In all three cases the
		// picture view is hidden.
		if (!"null".equals(url)&&!TextUtils.isEmpty(url)) {
			
			// The tag carries the relative file name, so the click handler reads it from the
			// clicked view rather than from the position.
			image.setTag(url);
			imageLoader.displayImage("https://www.school-share.example/upload/"+url, image, PublicValue.ImgOptions_NoCache);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String fileName = (String) v.getTag();
					if (!"".equals(fileName)) {
						// Hands the full picture address to TouchImageViewActivity under the extra
						// key pic_fileName.
						Intent intent = new Intent(mContext,TouchImageViewActivity.class);
						intent.putExtra("pic_fileName","https://www.school-share.example/upload/"+fileName);
						mContext.startActivity(intent);
					}
				}
			});
		}else {
			// The visible case needs no reset, because every row is a fresh view.
			image.setVisibility(View.GONE);
		}
		return view;
	}
}
