/*
 * Parses the detail view of one equipment item. The constructor copies the item's text fields from
 * JSON and turns each element of its esiList array into a RelevanceKeJian holding a linked file's
 * name, address, charge flag and file type fields. The list starts empty and is filled in array
 * order, so its indexes match the server's.
 */
package com.tordenix.aclass.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AclassFindEquipListDetailBean {
	private String ei_id;
	private String ei_equipname;
	private String user_name;
	private String ei_createtime;
	private String ei_shoptype;
	private String ei_cost;
	private String ei_introduction;
	private String mystatic;
	private List<RelevanceKeJian> esiList = new ArrayList<>();
	
	
	/**
	 * This is a non-static inner class, so each entry keeps a reference to its enclosing bean and
	 * can only be created through an instance of it.
	 */
	public class RelevanceKeJian {
		private String esi_suitname;
		private String esi_suiturl;
		private String esi_ischarge;
		private String set_filetype;
		private String set_fileClass;
		/**
		 * Each field uses optString, so a missing key gives "" and a JSON null gives "null".
		 */
		public RelevanceKeJian(JSONObject json) {
			esi_suitname = json.optString("esi_suitname");
			esi_suiturl = json.optString("esi_suiturl");
			esi_ischarge = json.optString("esi_ischarge");
			set_filetype = json.optString("set_filetype");
			set_fileClass = json.optString("set_fileClass");
		}
		public String getEsi_suitname() {
			return esi_suitname;
		}
		public void setEsi_suitname(String esi_suitname) {
			this.esi_suitname = esi_suitname;
		}
		public String getEsi_suiturl() {
			return esi_suiturl;
		}
		public void setEsi_suiturl(String esi_suiturl) {
			this.esi_suiturl = esi_suiturl;
		}
		public String getEsi_ischarge() {
			return esi_ischarge;
		}
		public void setEsi_ischarge(String esi_ischarge) {
			this.esi_ischarge = esi_ischarge;
		}
		public String getSet_filetype() {
			return set_filetype;
		}
		public void setSet_filetype(String set_filetype) {
			this.set_filetype = set_filetype;
		}
		public String getSet_fileClass() {
			return set_fileClass;
		}
		public void setSet_fileClass(String set_fileClass) {
			this.set_fileClass = set_fileClass;
		}
		
	}
	
	public AclassFindEquipListDetailBean(JSONObject json) {
		ei_id = json.optString("ei_id");
		ei_equipname = json.optString("ei_equipname");
		user_name = json.optString("user_name");
		ei_createtime = json.optString("ei_createtime");
		ei_shoptype = json.optString("ei_shoptype");
		ei_cost = json.optString("ei_cost");
		ei_introduction = json.optString("ei_introduction");
		mystatic = json.optString("mystatic");
		// The JSON must carry esiList as an array, because the loop calls length on it directly.
		// Each element must be an object, because RelevanceKeJian reads from it without a null
		// check. An empty array leaves esiList empty.
		JSONArray array = json.optJSONArray("esiList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json1 = array.optJSONObject(i);
			RelevanceKeJian bean = new RelevanceKeJian(json1);
			esiList.add(bean);
		}
	}

	/**
	 * Returns the live list, so changes made by callers alter this bean's entries.
	 */
	public List<RelevanceKeJian> getEsiList() {
		return esiList;
	}

	/**
	 * Replaces the list reference itself, so later reads see the caller's list, not a copy.
	 */
	public void setEsiList(List<RelevanceKeJian> esiList) {
		this.esiList = esiList;
	}

	public String getEi_id() {
		return ei_id;
	}

	public void setEi_id(String ei_id) {
		this.ei_id = ei_id;
	}

	public String getEi_equipname() {
		return ei_equipname;
	}

	public void setEi_equipname(String ei_equipname) {
		this.ei_equipname = ei_equipname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEi_createtime() {
		return ei_createtime;
	}

	public void setEi_createtime(String ei_createtime) {
		this.ei_createtime = ei_createtime;
	}

	public String getEi_shoptype() {
		return ei_shoptype;
	}

	public void setEi_shoptype(String ei_shoptype) {
		this.ei_shoptype = ei_shoptype;
	}

	public String getEi_cost() {
		return ei_cost;
	}

	public void setEi_cost(String ei_cost) {
		this.ei_cost = ei_cost;
	}

	public String getEi_introduction() {
		return ei_introduction;
	}

	public void setEi_introduction(String ei_introduction) {
		this.ei_introduction = ei_introduction;
	}

	public String getMystatic() {
		return mystatic;
	}

	public void setMystatic(String mystatic) {
		this.mystatic = mystatic;
	}

	
	
}
