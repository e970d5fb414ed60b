/*
 * Holds the counts for a user's center page as strings read from JSON. It also gathers five of
 * them into a list in a fixed order for display.
 */
package com.tordenix.aclass.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AclassMyCenterBaseInfoBean {
	
	/**
	 * 提问
	 * 回答
	 * 课堂
	 * 装备
	 * 好友
	 */
	private List<String> list = new ArrayList<>();
	private String ask;
	private String turnMe;
	private String answer;
	private String classroom;
	private String equip;
	private String friends;
	
	public AclassMyCenterBaseInfoBean(JSONObject json) {
		ask = json.optString("ask");
		turnMe = json.optString("turnMe");
		answer = json.optString("answer");
		classroom = json.optString("classroom");
		equip = json.optString("equip");
		friends = json.optString("friends");
		
		// The list order is ask, answer, classroom, equip, friends, matching the comment on the
		// field; turnMe is kept only as a field and is not in the list. Strings are immutable, so
		// later setter calls do not change the list entries.
		list.add(ask);
		list.add(answer);
		list.add(classroom);
		list.add(equip);
		list.add(friends);
	}
	
	

	public String getAsk() {
		return ask;
	}



	public void setAsk(String ask) {
		this.ask = ask;
	}



	public String getTurnMe() {
		return turnMe;
	}



	public void setTurnMe(String turnMe) {
		this.turnMe = turnMe;
	}



	public String getAnswer() {
		return answer;
	}



	public void setAnswer(String answer) {
		this.answer = answer;
	}



	public String getClassroom() {
		return classroom;
	}



	public void setClassroom(String classroom) {
		this.classroom = classroom;
	}



	public String getEquip() {
		return equip;
	}



	public void setEquip(String equip) {
		this.equip = equip;
	}



	public String getFriends() {
		return friends;
	}



	public void setFriends(String friends) {
		this.friends = friends;
	}



	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
	
	
}
