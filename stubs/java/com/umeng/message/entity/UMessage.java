package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message (the SDK cannot be had here): the fields the app
 * reads, parsed from a flat JSON object
 * {"custom": "...", "builder_id": 1, "title": "...", "text": "...", "extra": {"key": "value"}}.
 */
public class UMessage {
	public String custom;
	public int builder_id;
	public String title;
	public String text;
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		custom = json.optString("custom");
		builder_id = json.optInt("builder_id");
		title = json.optString("title");
		text = json.optString("text");
		JSONObject e = json.optJSONObject("extra");
		if (e != null) {
			Iterator<String> keys = e.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, e.getString(key));
			}
		}
	}
}
