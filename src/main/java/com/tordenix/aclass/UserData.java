/*
 * Loads and saves login data through two private SharedPreferences files. getuserDate reads the
 * profile fields from "iphoneNum" only when its userisSave flag is true. setAccount, getAccount
 * and ClearAccount use "Account", and the AccountisSaves flag there controls whether the username
 * and password are read back. setAccount writes the current fields, so setUsername and setPassword
 * must be called first.
 */
package com.tordenix.aclass;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {
	private Context context;
	private String username,password,user_name,user_id,ul_usertype,ul_flag,user_headurl,
		ssi_schoolid,loginStatic;

	public UserData(Context context) {
		this.context=context;
	}
	/**
	 * 获取本地登录用户信息
	 * */
	public void getuserDate(){
		SharedPreferences sp=context.getSharedPreferences("iphoneNum", Context.MODE_PRIVATE);
		boolean userisSave=sp.getBoolean("userisSave", false);
		// If the flag is false, the fields stay null rather than becoming empty strings.
		if(userisSave){
			setUser_name(sp.getString("user_name",""));
			setUser_id(sp.getString("user_id",""));
			setUl_usertype(sp.getString("ul_usertype",""));
			setUser_headurl(sp.getString("user_headurl", ""));
			setSsi_schoolid(sp.getString("ssi_schoolid", ""));
			setLoginStatic(sp.getString("loginStatic", ""));
			ul_flag=sp.getString("ul_flag", "");
		}
	}
	/**
	 * 插入本地账户信息
	 * */
	public void setAccount(){
		SharedPreferences sp=context.getSharedPreferences("Account", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd=sp.edit();
		spEd.putBoolean("AccountisSaves", true);
		spEd.putString("username", username);
		spEd.putString("password", password);
		// commit writes to storage before returning.
		spEd.commit();
	}
	/**
	 * 清除本地账户信息
	 * */
	public void ClearAccount(){
		SharedPreferences sp=context.getSharedPreferences("Account", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd=sp.edit();
		// Once the flag is false, getAccount leaves the fields unchanged instead of loading the
		// blanks.
		spEd.putBoolean("AccountisSaves", false);
		spEd.putString("username", "");
		spEd.putString("password", "");
		spEd.commit();
	}
	
	/**
	 * 获取本地账户信息
	 * */
	public void getAccount(){
		SharedPreferences sp=context.getSharedPreferences("Account", Context.MODE_PRIVATE);
		
		if(sp.getBoolean("AccountisSaves", false)){
			username=sp.getString("username", "");
			password=sp.getString("password", "");
		}
	}

	
	
	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getUser_name() {
		return user_name;
	}


	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}


	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getUl_usertype() {
		return ul_usertype;
	}


	public void setUl_usertype(String ul_usertype) {
		this.ul_usertype = ul_usertype;
	}


	public String getUser_headurl() {
		return user_headurl;
	}


	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}


	public String getSsi_schoolid() {
		return ssi_schoolid;
	}


	public void setSsi_schoolid(String ssi_schoolid) {
		this.ssi_schoolid = ssi_schoolid;
	}


	public String getLoginStatic() {
		return loginStatic;
	}


	public void setLoginStatic(String loginStatic) {
		this.loginStatic = loginStatic;
	}

	/**
	 * Hashes the password field, so getAccount or setPassword must run first or null is passed in.
	 */
	public String getMd5Pwd(){
		MD5Code md5Code=new MD5Code();
		return md5Code.getMD5ofStr(this.getPassword());
	}
}
