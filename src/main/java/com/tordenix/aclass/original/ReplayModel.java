package com.tordenix.aclass.original;

/**
 * Holds one reply. Every field is a String, including the creation time.
 */
public class ReplayModel {
	
	 private String oi_id;//共享主表id
	 
	 private String ssi_schoolid;//学校id
	 
	 private String user_id;//用户id
	 
	 private String user_name;//用户名称

	 
	 
	 public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	private String or_content;//回复内容
	 
	 /**
	  * DetailAdapter parses this as an integer before formatting it, so it must hold digits only.
	  */
	 private String or_createtime;//创建时间
	
	 private String or_picture;//共享照片
	
	 private String or_id;//回复id
	
	 /**
	  * This is a relative path. DetailAdapter puts the site host in front of it to load the avatar.
	  */
	 private String user_headurl;//用户头像路径
	
	 /**
	  * This is a relative file name. DetailAdapter puts the host plus the upload directory in front
	  * of it, and also passes it to the full-screen image viewer.
	  */
	 private String fi_url;//图片路径
	 
	 private String or_flag;
	 
	 public String getOr_flag() {
		return or_flag;
	}
	public void setOr_flag(String or_flag) {
		this.or_flag = or_flag;
	}
	private String or_updatetime;
	 
	 public String getOr_updatetime() {
			return or_updatetime;
		}
		public void setOr_updatetime(String or_updatetime) {
			this.or_updatetime = or_updatetime;
		}
		

	public String getOi_id() {
		return oi_id;
	}
	public void setOi_id(String oi_id) {
		this.oi_id = oi_id;
	}
	public String getSsi_schoolid() {
		return ssi_schoolid;
	}
	public void setSsi_schoolid(String ssi_schoolid) {
		this.ssi_schoolid = ssi_schoolid;
	}
	public String getOr_content() {
		return or_content;
	}
	public void setOr_content(String or_content) {
		this.or_content = or_content;
	}
	public String getOr_createtime() {
		return or_createtime;
	}
	public void setOr_createtime(String or_createtime) {
		this.or_createtime = or_createtime;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_headurl() {
		return user_headurl;
	}
	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	public String getFi_url() {
		return fi_url;
	}
	public void setFi_url(String fi_url) {
		this.fi_url = fi_url;
	}
	public String getOr_picture() {
		return or_picture;
	}
	public void setOr_picture(String or_picture) {
		this.or_picture = or_picture;
	}
	public String getOr_id() {
		return or_id;
	}
	public void setOr_id(String or_id) {
		this.or_id = or_id;
	}
}
