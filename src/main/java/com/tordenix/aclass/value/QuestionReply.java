/*
 * Models one reply entry built from a JSON object in one of two shapes, chosen by a constructor
 * flag: a record with fc_ keys, or a record with frc_ keys mapped onto the same fields. The
 * constructor reads keys with getString and getInt. It passes media paths through
 * PublicFun.AddBaseURL, lengths through PublicFun.DelNullStr, and the creation time through
 * GetTimeUtil.getTime. All other members are plain get/set pairs that fill or read the remaining
 * fields after construction.
 */
package com.tordenix.aclass.value;

import com.tordenix.aclass.GetTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionReply {
	private String fc_id;
	private String fc_content;
	private String fc_publishimg1;
	private String fv_url;
	private String fv_timelength;
	private String fv_timelength_yindao;
	private String fv_timelength_jiexi;
	private String fv_citeid;
	private String fc_message;
	public String getFc_message() {
		return fc_message;
	}
	public void setFc_message(String fc_message) {
		this.fc_message = fc_message;
	}

	private String fc_createtime;
	private String zcout;
	private String fc_accept;
	private String user_id;
	private String user_name;
	private String user_headurl;    
	private String frc_id;
	private String te_eval;
	public String getTe_eval() {
		return te_eval;
	}
	public void setTe_eval(String te_eval) {
		this.te_eval = te_eval;
	}
	/**
	 * replayNum is set only through setReplayNum; the constructor never fills it.
	 */
	private String replayNum;
	public String getReplayNum() {
		return replayNum;
	}
	public void setReplayNum(String replayNum) {
		this.replayNum = replayNum;
	}
	/**
	 * Records which branch built the object. It stays false when the constructor receives a null
	 * object, whatever flag was passed.
	 */
	private boolean isdiscuess ;
	/**
	 * The three fc_guidance fields, fv_url_yindao and fv_timelength_yindao are never filled by the
	 * constructor in either branch, so they stay null unless set through their setters.
	 */
	private String fc_guidance;
	private String fc_guidanceimg;
	private String fc_guidance_voice;
	private String fv_url_yindao;
	private String fv_url_jiexi;
	private String fc_problemanalysis;
	private String fc_paimg;

	private String fc_problemanalysis_voice;
	public String getFc_guidance() {
		return fc_guidance;
	}
	public void setFc_guidance(String fc_guidance) {
		this.fc_guidance = fc_guidance;
	}

	public String getFc_guidanceimg() {
		return fc_guidanceimg;
	}
	public void setFc_guidanceimg(String fc_guidanceimg) {
		this.fc_guidanceimg = fc_guidanceimg;
	}
	public String getFc_guidance_voice() {
		return fc_guidance_voice;
	}
	public void setFc_guidance_voice(String fc_guidance_voice) {
		this.fc_guidance_voice = fc_guidance_voice;
	}
	public String getFv_url_yindao() {
		return fv_url_yindao;
	}
	public void setFv_url_yindao(String fv_url_yindao) {
		this.fv_url_yindao = fv_url_yindao;
	}
	public String getFv_timelength_yindao() {
		return fv_timelength_yindao;
	}
	public void setFv_timelength_yindao(String fv_timelength_yindao) {
		this.fv_timelength_yindao = fv_timelength_yindao;
	}
	public String getFc_problemanalysis() {
		return fc_problemanalysis;
	}
	public void setFc_problemanalysis(String fc_problemanalysis) {
		this.fc_problemanalysis = fc_problemanalysis;
	}
	public String getFc_paimg() {
		return fc_paimg;
	}
	public void setFc_paimg(String fc_paimg) {
		this.fc_paimg = fc_paimg;
	}
	
	public String getFc_problemanalysis_voice() {
		return fc_problemanalysis_voice;
	}
	public void setFc_problemanalysis_voice(String fc_problemanalysis_voice) {
		this.fc_problemanalysis_voice = fc_problemanalysis_voice;
	}
	
	
	
	public String getFv_url_jiexi() {
		return fv_url_jiexi;
	}
	public void setFv_url_jiexi(String fv_url_jiexi) {
		this.fv_url_jiexi = fv_url_jiexi;
	}
	public String getFv_timelength_jiexi() {
		return fv_timelength_jiexi;
	}
	public void setFv_timelength_jiexi(String fv_timelength_jiexi) {
		this.fv_timelength_jiexi = fv_timelength_jiexi;
	}
	public String getFc_id() {
		return fc_id;
	}
	public void setFc_id(String fc_id) {
		this.fc_id = fc_id;
	}
	public String getFc_content() {
		return fc_content;
	}
	public void setFc_content(String fc_content) {
		this.fc_content = fc_content;
	}
	public String getFc_publishimg1() {
		return fc_publishimg1;
	}
	public void setFc_publishimg1(String fc_publishimg1) {
		this.fc_publishimg1 = fc_publishimg1;
	}
	public String getFv_url() {
		return fv_url;
	}
	public void setFv_url(String fv_url) {
		this.fv_url = fv_url;
	}
	public String getFv_timelength() {
		return fv_timelength;
	}
	public void setFv_timelength(String fv_timelength) {
		this.fv_timelength = fv_timelength;
	}
	public String getFc_createtime() {
		return fc_createtime;
	}
	public void setFc_createtime(String fc_createtime) {
		this.fc_createtime = fc_createtime;
	}
	public String getZcout() {
		return zcout;
	}
	public void setZcout(String zcout) {
		this.zcout = zcout;
	}
	public String getFc_accept() {
		return fc_accept;
	}
	public void setFc_accept(String fc_accept) {
		this.fc_accept = fc_accept;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_headurl() {
		return user_headurl;
	}
	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	public String getFrc_id() {
		return frc_id;
	}
	public void setFrc_id(String frc_id) {
		this.frc_id = frc_id;
	}
	public boolean getIsdiscuess() {
		return isdiscuess;
	}
	public void setIsdiscuess(boolean isdiscuess) {
		this.isdiscuess = isdiscuess;
	}
	/**
	 * A null obj leaves every field at its default, which is null for strings and false for
	 * isdiscuess. If any key the chosen branch reads is missing, getString or getInt throws
	 * JSONException, which leaves the constructor, so no object is made.
	 */
	public QuestionReply(JSONObject obj,boolean isDiscuess) throws JSONException{ 
		if (obj != null) {

			// In the fc_ branch every key read below must be present, because one missing key
			// aborts the whole object.
			if (!isDiscuess)
			{

				fc_id = obj.getString("fc_id");// 回复id 
				te_eval = obj.getString("te_eval");
				fc_content = obj.getString("fc_content"); 				 

				// Image and video paths pass through PublicFun.AddBaseURL, while
				// fc_problemanalysis_voice and the plain text fields are stored exactly as read.
				fc_publishimg1 = PublicFun.AddBaseURL(obj.getString("fc_publishimg1"));
				fv_url = PublicFun.AddBaseURL(obj.getString("fv_url"));
				// The two length values go through PublicFun.DelNullStr instead of AddBaseURL.
				fv_timelength = PublicFun.DelNullStr(obj.getString("fv_timelength")); 				 
				fc_problemanalysis = obj.getString("fc_problemanalysis");
				fc_paimg = PublicFun.AddBaseURL(obj.getString("fc_paimg"));
				fc_problemanalysis_voice = obj.getString("fc_problemanalysis_voice");
				fv_url_jiexi = PublicFun.AddBaseURL(obj.getString("fv_url_jiexi"));
				fv_timelength_jiexi = PublicFun.DelNullStr(obj.getString("fv_timelength_jiexi")); 

				fv_citeid = obj.getString("fv_citeid");
				fc_message = obj.getString("fc_message");
				// The creation time is read with getInt, so the JSON value must convert to an int;
				// a non-numeric value throws JSONException.
				fc_createtime = GetTimeUtil.getTime(obj.getInt("fc_createtime")); 				
				zcout = obj.getString("zcout");  
				fc_accept = obj.getString("fc_accept"); // 回复有没有被采纳

				user_id = obj.getString("user_id");
				user_name = obj.getString("user_name");           
				user_headurl = PublicFun.AddBaseURL(obj.getString("user_headurl")); 
				isdiscuess = isDiscuess;
			}else{
				// The frc_ keys are mapped onto the reply fields so the same getters serve both
				// shapes. te_eval, fc_message, fv_citeid, and the analysis and jiexi fields stay
				// null on this path.
				fc_id =obj.getString("fc_id");// 回答问题的回复id
				frc_id = obj.getString("frc_id");// 评论id
				fc_content = obj.getString("frc_content");  // 将评论的内容放到回答内容中				 
				// The media fields get empty strings here rather than null, so their getters
				// return "" for this shape.
				fc_publishimg1 = "";
				fv_url = "";
				fv_timelength =  "";

				fc_createtime = GetTimeUtil.getTime(obj.getInt("frc_createtime"));// 将评论时间放到创建时间中
				zcout = "0";  
				fc_accept = "";
				user_id = obj.getString("frc_replyuser");
				String username = obj.getString("frc_replyusername");
				String bereplaname = obj.getString("frc_bereplayusername");
				// When the replier and replied-to names are equal, only the replier's name is
				// kept. Otherwise the two are joined with the separator text, so A and B give "A
				// 回复 B".
				if (username.equals(bereplaname)) {
					user_name = obj.getString("frc_replyusername") ;
				}else{
					user_name = obj.getString("frc_replyusername")+" 回复 "+obj.getString("frc_bereplayusername") ;//并且显示回复关系
				}
				user_headurl = PublicFun.AddBaseURL(obj.getString("frc_replyuserheadurl")); 
				isdiscuess = isDiscuess;
			}
		}
	} 





}
