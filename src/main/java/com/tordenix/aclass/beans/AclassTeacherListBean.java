/*
 * Maps one teacher record from a JSON object into string fields in the constructor, then serves
 * them through getters and setters. The avatar URL passed to the superclass is the portal host
 * followed by user_headurl. The level field never comes from the JSON: every instance starts with
 * the same fixed label, which only setTeacherLV can change.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

public class AclassTeacherListBean extends IconBeanImpl {
	
	private String teacherId;  //教师id
	private String teacherName;  //教师名字
	private String teachingId; //教学id（bisu_nameid）
	private String subjectName; //学科name
	private String teacherIntro; //教师介绍
	private String myCount;
	private String dyCount;
	private String kkCount;
	private String teacherLV; //教师等级 先全默认为：专家教师

	/**
	 * Each field reads one key with optString, so a missing key gives an empty string instead of
	 * an exception, and nothing checks that the object is a teacher record.
	 */
	public AclassTeacherListBean(JSONObject _obj) {
		super("https://www.school-portal.example" + _obj.optString("user_headurl"));
		teacherId = _obj.optString("user_id");
		teacherName = _obj.optString("user_name");
		teachingId = _obj.optString("bisu_nameid");
		subjectName = _obj.optString("bisu_name");
		teacherIntro = _obj.optString("user_intro");
		// Copied as-is from the mydcount, dycount and kkcount keys, with no number parsing; a
		// missing key leaves an empty string.
		myCount = _obj.optString("mydcount"); 
		dyCount = _obj.optString("dycount"); 
		kkCount = _obj.optString("kkcount"); 
		teacherLV = "专家教师"; //这里没有获取消息源
	}
	
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getTeachingId() {
		return teachingId;
	}
	public void setTeachingId(String teachingId) {
		this.teachingId = teachingId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getTeacherIntro() {
		return teacherIntro;
	}
	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}
	public String getMyCount() {
		return myCount;
	}
	public void setMyCount(String myCount) {
		this.myCount = myCount;
	}
	public String getDyCount() {
		return dyCount;
	}
	public void setDyCount(String dyCount) {
		this.dyCount = dyCount;
	}
	public String getKkCount() {
		return kkCount;
	}
	public void setKkCount(String kkCount) {
		this.kkCount = kkCount;
	}
	public String getTeacherLV() {
		return teacherLV;
	}
	public void setTeacherLV(String teacherLV) {
		this.teacherLV = teacherLV;
	}

}
