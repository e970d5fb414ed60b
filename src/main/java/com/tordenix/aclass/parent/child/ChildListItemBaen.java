/*
 * Parses one child's entry of the reply into the child's id, name, head image address and three
 * lists of per-course counts, which ChildList and the name adapter read through the getters.
 */
package com.tordenix.aclass.parent.child;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildListItemBaen {
	
	private List<TJValue> classroomTJList;

	private List<TJValue> questionTJList;

	private List<TJValue> answerTJList;
	private String user_name;
	private String user_url;
	private String user_id;
	


	public ChildListItemBaen(JSONObject json) {
		
		JSONObject userInfoJsonObject = json.optJSONObject("userInfo");
		user_id = userInfoJsonObject.optString("user_id");
		user_name = userInfoJsonObject.optString("user_name");
		// The head path from the reply is appended to the site's base address to form a full image
		// address.
		user_url = "https://www.school.example"+userInfoJsonObject.optString("user_headurl");
		
		JSONArray calssroomTJJsonObject = json.optJSONArray("classroom");
		classroomTJList =  new ArrayList<TJValue>();
		// All three arrays are read the same way: each element's c becomes the TJValue value and
		// its Kecheng the name, and missing keys give 0 and an empty string through optInt and
		// optString. An element with c 4 and Kecheng 数学 adds a TJValue of 4 named 数学.
		for(int i = 0; i<calssroomTJJsonObject.length();i++){
			JSONObject valueJson = (JSONObject) calssroomTJJsonObject.opt(i);
			int value = valueJson.optInt("c");
			String valueName =valueJson.optString("Kecheng");
			TJValue tjValue = new TJValue(value, valueName);
			classroomTJList.add(tjValue);
		}
		
		JSONArray questionTJJsonObject = json.optJSONArray("question");
		questionTJList =  new ArrayList<TJValue>();
		for(int i = 0; i<questionTJJsonObject.length();i++){
			JSONObject valueJson = (JSONObject) questionTJJsonObject.opt(i);
			int value = valueJson.optInt("c");
			String valueName =valueJson.optString("Kecheng");
			TJValue tjValue = new TJValue(value, valueName);
			questionTJList.add(tjValue);
		}
		
		JSONArray answerTJJsonObject = json.optJSONArray("answer");
		answerTJList =  new ArrayList<TJValue>();
		for(int i = 0; i<answerTJJsonObject.length();i++){
			JSONObject valueJson = (JSONObject) answerTJJsonObject.opt(i);
			int value = valueJson.optInt("c");
			String valueName =valueJson.optString("Kecheng");
			TJValue tjValue = new TJValue(value, valueName);
			answerTJList.add(tjValue);
		}
		
	}
	
	public List<TJValue> getClassroomTJList() {
		return classroomTJList;
	}
	public List<TJValue> getquestionTJList() {
		return questionTJList;
	}
	public List<TJValue> getanswerTJList() {
		return answerTJList;
	}
	public String getuser_name() {
		return user_name;
	}
	public String getuser_url() {
		return user_url;
	}
	public String getuser_id() {
		return user_id;
	}



}
