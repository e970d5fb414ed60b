/*
 * Parses one stage, grade or subject entry. One class serves all three because the caller chooses
 * the name field through nameKey.
 */
package com.tordenix.aclass.beans;

import org.json.JSONObject;

/**
 * 学段、年级或学科中的一项（getGradeInfo），名称取自 nameKey 指定的字段
 */
public class AclassGradeSubjectBean {

	private String name;
	private String id;// 学科id
	private String abi;// 向老师提问该学科要花费的A币

	public AclassGradeSubjectBean(JSONObject json, String nameKey) {
		// optString returns "" for any missing key, so a partial entry never throws here.
		name = json.optString(nameKey);
		id = json.optString("bisc_id");
		abi = json.optString("bisu_amoney");
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same value as getId.
	 */
	public String getSubjectId() {
		return id;
	}

	public String getAbi() {
		return abi;
	}
}
