/*
 * Binds a list of RechargeBean records to the rows of an AdapterView. getView inflates
 * listitem_chongzhi_record only when no recycled view is passed in, caches its three TextViews in
 * a ViewHolder tag, and fills them with the order number, the creation time and a description. The
 * description depends first on whether the record's user id equals its receiver id, then on the
 * trade_no length, then on tui_from and cai_istest. The time helpers at the bottom are not called
 * by getView.
 */
package com.tordenix.aclass.zhifu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class  RechargedAdapter extends BaseAdapter {
	private Context context;

	private List<RechargeBean> beans;

	/**
	 * The list is stored by reference and read again on every getCount and getView call, so
	 * changes to it show up in the rows the next time they are bound.
	 */
	public RechargedAdapter(List<RechargeBean> beans, Context context) {
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. Later calls reuse the holder from the tag and skip
		// findViewById.
		if (convertView == null) {
			// 获取充值记录条目布局的视图
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_chongzhi_record, null);
			// 获取控件对象
			holder = new ViewHolder();
			holder.tv_trade_no = (TextView) convertView.findViewById(R.id.tv_trade_no);
			holder.tv_tui_createtime = (TextView) convertView.findViewById(R.id.tv_tui_createtime);
			holder.tv_trade_info = (TextView) convertView.findViewById(R.id.tv_trade_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An order number longer than 18 characters marks the row as abnormal. For example, a
		// 20-character trade_no shows the abnormal labels instead of any amount, but the time is
		// still shown. This check runs before the tui_from cases, so it overrides every source
		// type.
		int trade_no_max_len = 18;
		int trade_no_len = beans.get(position).get_trade_no().length();
		System.out.println("beans.get(position).get_tui_userid()="+beans.get(position).get_tui_userid());
		System.out.println("beans.get(position).get_tui_receiveruserid()="+beans.get(position).get_tui_receiveruserid());
		// Equal ids mean the user recharged their own account, so the text has no names. The else
		// branch repeats the same cases, each prefixed by sender_name, "为" and receiver_name.
		if(beans.get(position).get_tui_userid().equals(beans.get(position).get_tui_receiveruserid())){
			
			if(trade_no_len > trade_no_max_len){
				holder.tv_trade_no.setText("单号异常");
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				holder.tv_trade_info.setText("数据异常");
			}else if(beans.get(position).get_tui_from().equals("2")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				String trade_info = "支付宝充值" + beans.get(position).get_tui_amoney() + " A币,本次充值共花费 "
						+ beans.get(position).get_tui_amount()+ "元";
				holder.tv_trade_info.setText(trade_info);
			}else if(beans.get(position).get_tui_from().equals("1")){
				// A cai_istest of "0" gives the recharge-card wording; any other value gives the
				// trial-card wording.
				if(beans.get(position).get_cai_istest().equals("0")){
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = "充值卡充值" + beans.get(position).get_tui_amoney() + " A币";
					holder.tv_trade_info.setText(trade_info);
				}else{
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = "体验卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
					holder.tv_trade_info.setText(trade_info);
				}
			}else if(beans.get(position).get_tui_from().equals("3")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				String trade_info = "银行卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
				holder.tv_trade_info.setText(trade_info);
			}else if(beans.get(position).get_tui_from().equals("4")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				// Here tui_amoney stands for a validity period in days, so 30 is shown as
				// "有效期30.0天".
				String trade_info = "时段卡充值，有效期" + beans.get(position).get_tui_amoney()+ "天";
				holder.tv_trade_info.setText(trade_info);
			}else{

				// Any other tui_from, including an empty or unknown code, uses the same card
				// wording as "1".
				if(beans.get(position).get_cai_istest().equals("0")){
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = "充值卡充值" + beans.get(position).get_tui_amoney() + " A币";
					holder.tv_trade_info.setText(trade_info);
				}else{
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = "体验卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
					holder.tv_trade_info.setText(trade_info);
				}
			}
		}else{
			// Same checks as the own-account branch, in the same order, so the length rule also
			// wins here.
			if(trade_no_len > trade_no_max_len){
				holder.tv_trade_no.setText("单号异常");
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				holder.tv_trade_info.setText("数据异常");
			}else if(beans.get(position).get_tui_from().equals("2")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				String trade_info = beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() + "支付宝充值" 
						+ beans.get(position).get_tui_amoney()+ " A币,本次充值共花费 "+ beans.get(position).get_tui_amount()+ "元";
				holder.tv_trade_info.setText(trade_info);
			}else if(beans.get(position).get_tui_from().equals("1")){
				if(beans.get(position).get_cai_istest().equals("0")){
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name()+ "充值卡充值" + beans.get(position).get_tui_amoney() + " A币";
					holder.tv_trade_info.setText(trade_info);
				}else{
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() +"体验卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
					holder.tv_trade_info.setText(trade_info);
				}
			}else if(beans.get(position).get_tui_from().equals("3")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				String trade_info =beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() + "银行卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
				holder.tv_trade_info.setText(trade_info);
			}else if(beans.get(position).get_tui_from().equals("4")){
				holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
				holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
				String trade_info =beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() + "时段卡充值，有效期" + beans.get(position).get_tui_amoney()+ "天";
				holder.tv_trade_info.setText(trade_info);
			}else{
				if(beans.get(position).get_cai_istest().equals("0")){
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() + "充值卡充值" + beans.get(position).get_tui_amoney() + " A币" ;
					holder.tv_trade_info.setText(trade_info);
				}else{
					holder.tv_trade_no.setText("单号："+beans.get(position).get_trade_no());
					holder.tv_tui_createtime.setText(GetTimeUtil.getTime(beans.get(position).get_tui_createtime()));
					String trade_info = beans.get(position).get_sender_name() + "为"+ beans.get(position).get_receiver_name() + "体验卡充值" + beans.get(position).get_tui_amoney()+ " A币 ";
					holder.tv_trade_info.setText(trade_info);
				}

			}
		}

		// Every branch sets all three TextViews. A recycled row keeps its previous text otherwise,
		// so any new case must also set all three.
		return convertView;
	}
	
	/**
	 * Static so it holds no reference to the adapter; it lives only as the row view's tag.
	 */
	static class ViewHolder {
		TextView tv_trade_no;
		TextView tv_tui_createtime;
		TextView tv_trade_info;
	}
	/**
	 * Treats the input as seconds since the epoch and multiplies by 1000 for Date. For example,
	 * "1500" becomes 1,500,000 ms and is formatted as "yyyy-MM-dd HH:mm" in the default time zone.
	 * An empty string returns "", and a non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public String getStrTime(String time){
		String re_StrTime = "";
		if(time.equals("")){
			re_StrTime = "";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long loc_time = Long.valueOf(time);
			re_StrTime = sdf.format(new Date(loc_time*1000));
		}
		return re_StrTime;
	}
	/**
	 * Parses a date in the year-month-day pattern with Chinese unit characters. If parsing fails,
	 * the stack trace is printed and the Date created before the try is kept, so the method
	 * returns the current time in milliseconds.
	 */
	public static long getStringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try{
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
	/**
	 * The current time in milliseconds, as a string of decimal digits.
	 */
	public String timeStamp(){
		return String.valueOf(System.currentTimeMillis());
	}
	/**
	 * Passes timeStamp's digit string to getStringToDate, so the result comes from that method's
	 * parse, or from its current-time fallback when the parse fails.
	 */
	private long get_D() {
		return getStringToDate(timeStamp());
	}
}
