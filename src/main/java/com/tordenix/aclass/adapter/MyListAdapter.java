/*
 * Binds question items to rows of a question list. Avatars and optional question images are loaded
 * asynchronously through ImageLoader. An optional voice button plays the recording through
 * PublicFun.playmp3, and the reward amount is shown with one of two currency icons. Every optional
 * view's visibility is set in both branches because rows are recycled and would otherwise keep the
 * previous question's state. The type passed to the second constructor only changes the text of
 * the fq_caina label.
 */
package com.tordenix.aclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicFun;
import com.tordenix.aclass.value.PublicValue;
import com.tordenix.aclass.value.QuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表（解答大厅各页签）的适配器
 */
public class MyListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, which is used directly, so changes to
	 * that list appear after notifyDataSetChanged.
	 */
	List<QuestionItem> listQuestion = new ArrayList<QuestionItem>();
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Left empty by the two-argument constructor, which leaves the fq_caina text untouched.
	 */
	private String type = "";// "essence" 为精华答疑

	public MyListAdapter(List<QuestionItem> list, Context context) {
		listQuestion = list;
		mContext = context;
		// getInstance returns the shared ImageLoader, which has to be configured with init before
		// displayImage runs.
		mImageLoader = ImageLoader.getInstance();
	}

	public MyListAdapter(List<QuestionItem> list, Context context, String type) {
		this(list, context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return listQuestion.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row gets its holder back from the tag; only a new row is inflated and
		// searched.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_question_item, null);
			holder = new ViewHolder();
			holder.fq_caina = (TextView) convertView.findViewById(R.id.fq_caina);
			holder.fq_nianjandxueke = (TextView) convertView.findViewById(R.id.fq_nianjandxueke);
			holder.fq_pinglun = (TextView) convertView.findViewById(R.id.fq_pinglun);
			holder.fq_question = (TextView) convertView.findViewById(R.id.fq_question);
			holder.fq_Time = (TextView) convertView.findViewById(R.id.fq_Time);
			holder.fq_userName = (TextView) convertView.findViewById(R.id.fq_userName);
			holder.fq_xuanshang = (TextView) convertView.findViewById(R.id.fq_xuanshang);
			holder.button_fq_luyin = (Button) convertView.findViewById(R.id.fq_luyin);
			holder.fq_question_img = (ImageView) convertView.findViewById(R.id.fq_question_img);
			holder.fq_usertouxiang = (ImageView) convertView.findViewById(R.id.fq_usertouxiang);
			holder.img_pinglun = (ImageView) convertView.findViewById(R.id.img_pinglun);
			holder.jd_jingbi = (ImageView) convertView.findViewById(R.id.jd_jingbi);
			holder.jd_jingdou = (ImageView) convertView.findViewById(R.id.jd_jingdou);
			holder.jd_del = (ImageView) convertView.findViewById(R.id.jd_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionItem item = listQuestion.get(position);
		// 头像地址
		String Headurl = item.getFQ_userHeadurl();
		// An empty avatar URL skips loading; avatars use PublicValue.ImgOptions_NoCache while
		// question images below use PublicValue.ImgOptions.
		if (!"".equals(Headurl)) {
			mImageLoader.displayImage(Headurl, holder.fq_usertouxiang, PublicValue.ImgOptions_NoCache);
		}
		// 问题图片
		String FQurl = item.getFQ_question_img();
		// With no image URL the view is GONE, so it takes no space in the row.
		if (!"".equals(FQurl)) {
			holder.fq_question_img.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(FQurl, holder.fq_question_img, PublicValue.ImgOptions);
		} else {
			holder.fq_question_img.setVisibility(View.GONE);
		}
		// Only a caina value of "2" hides the label; any other value, null included, shows it.
		if ("2".equals(item.getFQ_caina())) {
			holder.fq_caina.setVisibility(View.GONE);
		} else {
			holder.fq_caina.setVisibility(View.VISIBLE);
		}
		// In the essence list the same label is reused with the text 精华.
		if ("essence".equals(type)) {
			holder.fq_caina.setText("精华");
		}
		// A count of "0" blanks the text and makes the icon INVISIBLE, which keeps its space in
		// the row; a count of "5" shows 5 with the icon.
		if (!"0".equals(item.getFQ_pinglun())) {
			holder.fq_pinglun.setText(item.getFQ_pinglun());
			holder.img_pinglun.setVisibility(View.VISIBLE);
		} else {
			holder.fq_pinglun.setText("");
			holder.img_pinglun.setVisibility(View.INVISIBLE);
		}
		// Final so the click listener captures this row's recording URL.
		final String FQ_fv_url = item.getFQ_question_fv_url();
		if ("".equals(FQ_fv_url)) {
			holder.button_fq_luyin.setVisibility(View.GONE);
		} else {
			holder.button_fq_luyin.setVisibility(View.VISIBLE);
			// The label is six spaces, the length and a double quote, so a timelength of 12 reads
			// as the spaces followed by 12".
			holder.button_fq_luyin.setText("      " + item.getFQ_question_fv_timelength() + "\"");
			// The listener is replaced on every bind, so a recycled button plays the current row's
			// file.
			holder.button_fq_luyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "播放录音", Toast.LENGTH_LONG).show();
					PublicFun.playmp3(FQ_fv_url);
				}
			});
		}
		holder.fq_nianjandxueke.setText(item.getFQ_nianjandxueke());
		holder.fq_question.setText(item.getFQ_question());
		holder.fq_Time.setText(item.getFQ_Time());
		holder.fq_userName.setText(item.getFQ_userName());
		// 悬赏：A币（老师题）或A豆
		if (item.getFQ_xuanshang() != null) {
			holder.fq_xuanshang.setVisibility(View.VISIBLE);
			holder.fq_xuanshang.setText(item.getFQ_xuanshang());
			if ("4".equals(item.getFQ_type())) {
				holder.jd_jingbi.setVisibility(View.VISIBLE);
				holder.jd_jingdou.setVisibility(View.GONE);
			} else {
				holder.jd_jingbi.setVisibility(View.GONE);
				holder.jd_jingdou.setVisibility(View.VISIBLE);
			}
		} else {
			holder.jd_jingdou.setVisibility(View.GONE);
			holder.fq_xuanshang.setVisibility(View.GONE);
			holder.jd_jingbi.setVisibility(View.GONE);
		}
		// The delete icon is hidden on every row of this list.
		holder.jd_del.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the row's views so they are looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView fq_nianjandxueke;// 年级和学科
		TextView fq_question;// 题的内容
		TextView fq_Time;// 到问题的时间间隔
		TextView fq_userName;// 提问题人名字
		Button button_fq_luyin;// 录音按钮
		TextView fq_xuanshang;// 悬赏
		TextView fq_pinglun;// 评论数
		TextView fq_caina;// 是否被采纳
		ImageView fq_question_img;// 问题图片
		ImageView fq_usertouxiang;// 头像
		ImageView img_pinglun;// 评论数背景图
		ImageView jd_jingbi, jd_jingdou;// A币和A豆的图片
		ImageView jd_del;// 删除题目
	}
}
