/*
 * Holds one forum category parsed from JSON. The logo address is formed from the server prefix and
 * forum_logourl and passed to IconBeanImpl.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

public class AclassStudentCircleClassifyBean extends IconBeanImpl {
	
	private String forumName;
	private String forumMainName;
	private String postNum;
	private String forumDesc;
	private String forumId;
	
	public AclassStudentCircleClassifyBean(JSONObject json) {
		super("https://www.classroom.example" + json.optString("forum_logourl"));
		forumId = json.optString("forum_id");
		forumName = json.optString("forum_name");
		forumMainName = json.optString("forum_main");
		// The post count comes from the postCount key and stays a string.
		postNum = json.optString("postCount");
		forumDesc = json.optString("forum_describe");
		// optString returns the text "null" for a JSON null. The main name and the description map
		// it to "" so it is never shown, while the other fields keep it.
		if (forumMainName.equals("null"))
			forumMainName = "";
		if (forumDesc.equals("null"))
			forumDesc = "";
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getForumMainName() {
		return forumMainName;
	}

	public void setForumMainName(String forumMainName) {
		this.forumMainName = forumMainName;
	}

	public String getPostNum() {
		return postNum;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	public String getForumDesc() {
		return forumDesc;
	}

	public void setForumDesc(String forumDesc) {
		this.forumDesc = forumDesc;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}
	
	
}
