/*
 * Holds one recharge record read from a JSONObject. The constructor reads all sixteen fields once
 * with org.json's opt accessors, and every field then has a getter and setter pair.
 * RechargedAdapter uses these values to build each list row: tui_from, cai_istest and whether
 * tui_userid matches tui_receiveruserid choose the wording, and trade_no, tui_createtime,
 * tui_amoney, tui_amount and the two names fill it in.
 */
package com.tordenix.aclass.zhifu;

import com.tordenix.aclass.base.util.CommonUtil;

import org.json.JSONObject;

public class RechargeBean {
	private String tui_receiveruserid;
	private String sender_name;
	private String receiver_name;
	private String tui_userid;
	private int tui_id;
	/**
	 * The amount in yuan; the adapter shows it only when tui_from is "2".
	 */
	private double tui_amount;
	/**
	 * The adapter shows this as the credited A币 amount, or as a number of days when tui_from is
	 * "4".
	 */
	private double tui_amoney;
	private int tui_createtime;
	private String trade_no;
	private String sendPhone;
	private String trade_status;
	private int tui_flag;
	private String tui_unit;
	private String cai_istest;
	private String tui_time;
	private String tui_from;
	
	/**
	 * Missing keys do not throw. optInt falls back to 0, optDouble to NaN and optString to its
	 * default string, so a record without tui_amount or tui_amoney shows NaN in the adapter's
	 * text.
	 */
	public RechargeBean(JSONObject json){
		tui_receiveruserid = json.optString("tui_receiveruserid");
		sender_name = json.optString("sender_name");
		receiver_name = json.optString("receiver_name");	
		tui_userid = json.optString("tui_userid");
		tui_id = json.optInt("tui_id");
		tui_amount = json.optDouble("tui_amount");
		tui_amoney = json.optDouble("tui_amoney");
		tui_createtime = json.optInt("tui_createtime");
		
		// When CommonUtil.isNullOrNil rejects the order number, a fixed 8-character placeholder
		// takes its place. Because 8 is under the adapter's 18-character limit, that row still
		// shows the placeholder after the order-number label and is not treated as an abnormal
		// row.
		if(CommonUtil.isNullOrNil(json.optString("trade_no"))){
			trade_no = "此单号为异常数据";
		}else{
			trade_no = json.optString("trade_no");
		}
		sendPhone = json.optString("sendPhone");
		trade_status = json.optString("trade_status");
		tui_flag = json.optInt("tui_flag");
		tui_unit = json.optString("tui_unit");
		cai_istest = json.optString("cai_istest");
		tui_time = json.optString("tui_time");
		tui_from=json.optString("tui_from");
		
	}
	
	public void set_tui_userid(String tui_userid){
		this.tui_userid = tui_userid;
	}
	public String get_tui_receiveruserid(){
		return tui_receiveruserid;
	}
	
	public void set_tui_receiveruserid(String tui_receiveruserid){
		this.tui_receiveruserid = tui_receiveruserid;
	}
	
	public String get_receiver_name(){
		return receiver_name;
	}
	public void set_receiver_name(String receiver_name){
		this.receiver_name = receiver_name;
	}
	
	public String get_tui_userid(){
		return tui_userid;
	}

	public void set_sender_name(String sender_name){
		this.sender_name = sender_name;
	}
	public String get_sender_name() {
		return sender_name;
	}
	public void set_tui_from(String tui_from){
		this.tui_from = tui_from;
	}
	public String get_tui_from() {
		return tui_from;
	}
	public void set_tui_time(String tui_time) {
		this.tui_time = tui_time;
	}
	public String get_tui_time() {
		return tui_time;
	}

	public void set_cai_istest(String cai_istest) {
		this.cai_istest = cai_istest;
	}
	public String get_cai_istest() {
		return cai_istest;
	}

	public void set_tui_unit(String tui_unit) {
		this.tui_unit = tui_unit;
	}
	public String get_tui_unit() {
		return tui_unit;
	}

	public void set_tui_id(int tui_id) {
		this.tui_id = tui_id;
	}
	public int get_tui_id() {
		return tui_id;
	}
	
	public void set_tui_amount(double tui_amount) {
		this.tui_amount = tui_amount;
	}
	public double  get_tui_amount() {
		return tui_amount;
	}
	
	public void set_tui_amoney(double tui_amoney) {
		this.tui_amoney = tui_amoney;
	}
	public double  get_tui_amoney() {
		return tui_amoney;
	}

	public void set_tui_createtime(int tui_createtime) {
		this.tui_createtime = tui_createtime;
	}
	public int  get_tui_createtime() {
		return tui_createtime;
	}

	public void set_trade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	public String get_trade_no() {
		return trade_no;
	}

	public void set_sendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}
	public String get_sendPhone() {
		return sendPhone;
	}
	

	public void set_trade_status(String trade_status) {
		this.trade_status = trade_status;
	}

	public String get_trade_status() {
		return trade_status;
	}

	public void  set_tui_flag(int tui_flag) {
		this.tui_flag = tui_flag;
	}

	public int get_tui_flag() {
		return tui_flag;
	}
}
