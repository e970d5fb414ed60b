/*
 * Holds one ranking row parsed from JSON: name, count, id, level name and user_abean, all as
 * strings. The head image address is built from the server prefix and user_headurl and passed to
 * IconBeanImpl.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;
import com.tordenix.aclass.common.L;

import org.json.JSONObject;

public class AclassRankListBean extends IconBeanImpl {

	private String name;
	private String num;
	private String id;
	private String ul_name;
	private String user_abean;
	
	 
	public AclassRankListBean(JSONObject json) {
		super("https://www.classroom.example" + json.optString("user_headurl"));
		L.d("wz",
				"https://www.classroom.example" + json.optString("user_headurl"));
		name = json.optString("user_name");
		num = json.optString("num");
		id = json.optString("user_id");
		ul_name = json.optString("ul_name");
		user_abean = json.optString("user_abean");
		// optString turns a JSON null into the text "null", so that case is replaced with the
		// placeholder 暂无 for display. A missing key gives "" and is kept as is.
		if(ul_name.equals("null"))
			ul_name = "暂无";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the same field as getUl_name.
	 */
	public String getUl_Nmae(){
		return ul_name;
	}

	
	
	
	
	public String getUl_name() {
		return ul_name;
	}

	public void setUl_name(String ul_name) {
		this.ul_name = ul_name;
	}

	public String getUser_abean() {
		return user_abean;
	}

	public void setUser_abean(String user_abean) {
		this.user_abean = user_abean;
	}

}
