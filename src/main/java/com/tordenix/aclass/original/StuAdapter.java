/*
 * Binds a list of StuOriginalModel records to the rows of a list view and lets the student accept
 * or refuse each item over HTTP. getView fills one row per position and uses op_accept and or_id
 * to choose which button group to show. The inner listener classes carry the row's oi_id. The
 * accept and refuse listeners also hold that row's own views, so a server reply can switch the
 * row's buttons without rebinding it. Every listener and callback casts mContext to
 * StudentOriginalListActivity, so the adapter must be built with that activity as its context.
 * Accept and refuse both post oi_id together with the stored userid and pwd.
 */
package com.tordenix.aclass.original;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordenix.aclass.AsyncHttp.AsyncHttpClient;
import com.tordenix.aclass.AsyncHttp.AsyncHttpResponseHandler;
import com.tordenix.aclass.AsyncHttp.RequestParams;
import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;
import com.tordenix.aclass.value.PublicValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list by reference, with no copy, so count and items always reflect that
 * list's current contents.
 */
public class StuAdapter extends BaseAdapter {

	private Context mContext;

	private List<StuOriginalModel> mStuList;
	private int mIndex;
	/**
	 * Sent with every accept or refuse request under the key userid.
	 */
	private String userid;
	/**
	 * Sent with every accept or refuse request under the key userpwd.
	 */
	private String pwd;
	private ImageLoader imageLoader;

	public StuAdapter(Context context, List<StuOriginalModel> stuList,
			String userid, String pwd) {
		super();
		this.mContext = context;
		this.mStuList = stuList;
		this.userid = userid;
		this.pwd = pwd;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mStuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mIndex = position;
		// A new row is inflated on every call, so the views captured by the listeners below belong
		// to this row alone.
		View view = View.inflate(mContext, R.layout.student_original_item, null);
		TextView subject = (TextView) view.findViewById(R.id.subject);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView textview_abi = (TextView) view
				.findViewById(R.id.textview_abi);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView teachername = (TextView) view.findViewById(R.id.teachername);
		TextView number = (TextView) view.findViewById(R.id.number);
		ImageView imageview_user_head = (ImageView)view.findViewById(R.id.imageview_user_head);
		Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
		Button btn_accpet = (Button) view.findViewById(R.id.btn_accpet);
		Button gotuwirte = (Button) view.findViewById(R.id.gotuwirte);
		Button refused = (Button) view.findViewById(R.id.refused);
		Button btn_seeanswer = (Button) view.findViewById(R.id.btn_seeanswer);
		RelativeLayout re_btn = (RelativeLayout) view.findViewById(R.id.re_btn);

		StuOriginalModel model = mStuList.get(position);
		subject.setText(model.getBisc_grade());
		// The subject line is the grade followed by one space and the name; for example, grade "7"
		// and name "Math" give "7 Math".
		subject.append(" " + model.getBisu_name());
		// oi_createtime must hold a decimal integer. parseInt throws NumberFormatException on
		// anything else, including null or an empty string, and the row then fails to build.
		time.setText(GetTimeUtil.getTime(Integer.parseInt(model
				.getOi_createtime())));
		textview_abi.setText(model.getOi_amoney());
		content.setText(model.getOi_content());
		teachername.setText(model.getUser_name());
		// Shows oi_accept, which is a separate field from the op_accept value that chooses the
		// buttons below.
		number.setText(model.getOi_accept());
		String oid = model.getOi_id();

		/**
		 * 判断是否已接收
		 */
		if (model.getOp_accept().equals("0")) {
			// 未接收
			btn_accpet.setOnClickListener(new AccpetTest(oid, re_btn, gotuwirte));
			// Both listeners receive this row's button container and follow-up button, so a
			// successful reply can hide the accept/refuse pair and reveal the next button in
			// place. A null op_accept throws NullPointerException at the equals call above.
			btn_refuse.setOnClickListener(new RefuseTest(oid, re_btn, refused));
			re_btn.setVisibility(View.VISIBLE);
			btn_seeanswer.setVisibility(View.GONE);
			refused.setVisibility(View.GONE);
			gotuwirte.setVisibility(View.GONE);
		} else if(model.getOp_accept().equals("1")) {
			// When op_accept is "1", an or_id of "0" shows only the write button. Any other or_id
			// shows the see-answer button, which opens the detail screen.
			if (model.getOr_id().equals("0")) {
				re_btn.setVisibility(View.GONE);
				btn_seeanswer.setVisibility(View.GONE);
				refused.setVisibility(View.GONE);
				gotuwirte.setVisibility(View.VISIBLE);
				gotuwirte.setOnClickListener(new ReplayTest(oid));
			} else {
				re_btn.setVisibility(View.GONE);
				btn_seeanswer.setVisibility(View.VISIBLE);
				btn_seeanswer.setOnClickListener(new ToDetail(oid));
				gotuwirte.setVisibility(View.GONE);
			}
		} else {
			// Any op_accept other than "0" or "1" shows only the refused button, and no listener
			// is attached to it.
			re_btn.setVisibility(View.GONE);
			btn_seeanswer.setVisibility(View.GONE);
			gotuwirte.setVisibility(View.GONE);
			refused.setVisibility(View.VISIBLE);
		}
		
		// user_headurl is appended directly to the fixed host prefix, with no separator added.
		imageLoader.displayImage("https://www.school-app.example" + model.getUser_headurl(), imageview_user_head, PublicValue.ImgOptions_NoCache);
		return view;
	}

	/**
	 * Opens StudentDetailAcivity with the oi_id as extra "oid". It uses plain startActivity, so no
	 * result returns to the list.
	 */
	public class ToDetail implements View.OnClickListener {

		private String oid;

		public ToDetail(String oid) {
			super();
			this.oid = oid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, StudentDetailAcivity.class);
			intent.putExtra("oid", oid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens StudentAnswerActivity through the list activity with request code 200, so that
	 * activity's onActivityResult receives the outcome. The cast throws ClassCastException if
	 * mContext is any other class.
	 */
	public class ReplayTest implements View.OnClickListener {

		private String oid;

		public ReplayTest(String oid) {
			super();
			this.oid = oid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					StudentAnswerActivity.class);
			intent.putExtra("oid", oid);
			((StudentOriginalListActivity) mContext)
					.startActivityForResult(
							intent,
							200);
		}
	}

	public class RefuseTest implements View.OnClickListener {

		private String oid;
		private RelativeLayout re_btn;
		private Button refused;

		public RefuseTest(String oid, RelativeLayout re_btn, Button refused) {
			super();
			this.oid = oid;
			this.re_btn = re_btn;
			this.refused = refused;
		}

		@Override
		public void onClick(View v) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("oi_id", oid);
			params.put("userid", userid);
			params.put("userpwd", pwd);

			String url = "https://www.school-app.example/index.php/Home/OriginalApk/refuseOriginal";
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);

					try {
						JSONObject json = new JSONObject(content);

						// getString throws JSONException when Result is absent, which leads to the
						// parse-error toast below.
						String result = json.getString("Result");

						// Only the exact string Success counts. Any other Result shows the
						// data-error toast and leaves the row's buttons unchanged.
						if (result.equals("Success")) {
							// Switches this row's views at once. It then sets the activity's
							// mPageIndex to 0 before calling getStudentOriginalList, so that call
							// runs with the index already reset.
							re_btn.setVisibility(View.GONE);
							refused.setVisibility(View.VISIBLE);
							Toast.makeText(mContext, "拒绝成功!", Toast.LENGTH_SHORT).show();
							((StudentOriginalListActivity) mContext).mPageIndex = 0;
							((StudentOriginalListActivity) mContext).getStudentOriginalList();
						} else {
							Toast.makeText(mContext, "获取数据有误!", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(mContext, "解析错误！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// A network or HTTP failure leaves the row unchanged, so the accept/refuse
					// pair stays visible and can be tapped again.
					Toast.makeText(mContext, "网络不好，请检查您的网络!",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public class AccpetTest implements View.OnClickListener {

		private String oid;
		private RelativeLayout re_btn;
		private Button gotuwirte;

		public AccpetTest(String oid, RelativeLayout re_btn, Button gotuwirte) {
			super();
			this.oid = oid;
			this.re_btn = re_btn;
			this.gotuwirte = gotuwirte;
		}

		@Override
		public void onClick(View v) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("oi_id", oid);
			params.put("userid", userid);
			params.put("userpwd", pwd);

			String url = "https://www.school-app.example/index.php/Home/OriginalApk/acceptOriginal";
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);

					try {
						JSONObject json = new JSONObject(content);

						String result = json.getString("Result");

						// On Success a dialog appears. Both of its buttons switch the row to the
						// write state, because the accept request has already succeeded whichever
						// button is chosen.
						if (result.equals("Success")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("原创题");
							builder.setMessage("已成功接收原创题，马上进去答题！");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirm opens StudentAnswerActivity with request code 200,
									// the same path ReplayTest takes from the write button.
									re_btn.setVisibility(View.GONE);
									gotuwirte.setVisibility(View.VISIBLE);
									dialog.cancel();
									Intent intent = new Intent(
											mContext,
											StudentAnswerActivity.class);
									intent.putExtra("oid", oid);
									((StudentOriginalListActivity) mContext)
											.startActivityForResult(
													intent,
													200);
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel skips the answer screen. Like a successful refuse, it
									// resets mPageIndex to 0 and calls getStudentOriginalList.
									re_btn.setVisibility(View.GONE);
									gotuwirte.setVisibility(View.VISIBLE);
									dialog.cancel();
									((StudentOriginalListActivity) mContext).mPageIndex = 0;
									((StudentOriginalListActivity) mContext).getStudentOriginalList();
								}
							});
							builder.show();
						} else {
							Toast.makeText(mContext, "获取数据有误!", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Reached on malformed JSON or a missing Result key. No dialog is shown
						// and the row keeps its accept/refuse pair.
						Toast.makeText(mContext, "解析错误！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(mContext, "网络不好，请检查您的网络!",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
