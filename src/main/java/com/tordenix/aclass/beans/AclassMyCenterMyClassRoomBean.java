/*
 * Parses one classroom entry for the user's center from JSON. The constructor maps the server's
 * ci_, teacher_ and user_ keys to fields, passes three time values through GetTimeUtil.getTime
 * into display strings, and keeps the raw start date as an int. The header image address goes to
 * IconBeanImpl with the current time appended as a query value.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.GetTimeUtil;
import com.tordenix.aclass.common.IconBeanImpl;

import java.util.Date;

import org.json.JSONObject;

public class AclassMyCenterMyClassRoomBean extends IconBeanImpl {

	private String classroomId;
	private String classroomName;
	private String classroomDescribe;
	private String classroomStartdate;
	private String classroomStarttime;
	private String classroomEndtime;
	private String teacherId;
	private String teacherName;
	private String cvp;
	private String userId;
	private String userName;
	private String classroomParticipantsNum;
	private String classroomLimit;
	/**
	 * Keeps the raw ci_startdate value alongside its formatted form, so callers can work with the
	 * number rather than the formatted string.
	 */
	private int ci_starttime;
	private String AbiNum;

	public AclassMyCenterMyClassRoomBean(JSONObject json) {
		// new Date().getTime() gives milliseconds, so two beans built a moment apart get different
		// addresses, for example ending in ?time=1000 and ?time=1250. Anything keyed by the
		// address treats each one as a new image.
		super("https://www.classroom.example" + json.optString("user_headurl")
				+ "?time=" + new Date().getTime());
		classroomId = json.optString("ci_id");
		classroomName = json.optString("ci_name");
		// The price is stored under AbiNum, and further down my_count is stored as cvp, so field
		// names differ from the JSON keys.
		AbiNum = json.optString("ci_price");
		classroomDescribe = json.optString("ci_describe");
		// optInt yields 0 when the key is missing or not numeric, and getTime then receives 0.
		classroomStartdate = GetTimeUtil.getTime(json.optInt("ci_startdate"));
		ci_starttime = json.optInt("ci_startdate");
		classroomStarttime = GetTimeUtil.getTime(json.optInt("ci_starttime"));
		// The end time is read from the ci_startend key.
		classroomEndtime = GetTimeUtil.getTime(json.optInt("ci_startend"));
		teacherId = json.optString("teacher_id");
		teacherName = json.optString("teacher_name");
		cvp = json.optString("my_count");
		userId = json.optString("user_id");
		userName = json.optString("user_name");
		classroomParticipantsNum = json.optString("participants_num");
		classroomLimit = json.optString("ci_limit");
	}

	public String getClassroomId() {
		return classroomId;
	}

	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}

	public String getClassroomName() {
		return classroomName;
	}

	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}

	public String getAbiNum() {
		return AbiNum;
	}

	public void setAbiNum(String abiNum) {
		AbiNum = abiNum;
	}

	public String getClassroomDescribe() {
		return classroomDescribe;
	}

	public void setClassroomDescribe(String classroomDescribe) {
		this.classroomDescribe = classroomDescribe;
	}

	public String getClassroomStartdate() {
		return classroomStartdate;
	}

	public void setClassroomStartdate(String classroomStartdate) {
		this.classroomStartdate = classroomStartdate;
	}

	public String getClassroomStarttime() {
		return classroomStarttime;
	}

	public void setClassroomStarttime(String classroomStarttime) {
		this.classroomStarttime = classroomStarttime;
	}

	public String getClassroomEndtime() {
		return classroomEndtime;
	}

	public void setClassroomEndtime(String classroomEndtime) {
		this.classroomEndtime = classroomEndtime;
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

	public String getCvp() {
		return cvp;
	}

	public void setCvp(String cvp) {
		this.cvp = cvp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClassroomParticipantsNum() {
		return classroomParticipantsNum;
	}

	public void setClassroomParticipantsNum(String classroomParticipantsNum) {
		this.classroomParticipantsNum = classroomParticipantsNum;
	}

	public String getClassroomLimit() {
		return classroomLimit;
	}

	public void setClassroomLimit(String classroomLimit) {
		this.classroomLimit = classroomLimit;
	}

	/**
	 * Returns the raw int start date, not the formatted classroomStartdate.
	 */
	public int getCi_StartTime() {
		return ci_starttime;
	}
}
