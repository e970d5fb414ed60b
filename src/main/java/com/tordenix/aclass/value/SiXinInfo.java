/*
 * Holds four strings for one entry (a head value, a name, a time and content text). Each is
 * private, starts as null, and is stored or returned unchanged by its get/set pair.
 */
package com.tordenix.aclass.value;

public class SiXinInfo {
	
	/**
	 * Only a string is stored here; nothing in this class loads or shows it.
	 */
	private String imageView_sixin_head;
	private String textView_sixin_name;
	private String textView_sixin_time;
	private String textView_sixin_content;
	
	
	public String getImageView_sixin_head() {
		return imageView_sixin_head;
	}
	public void setImageView_sixin_head(String imageView_sixin_head) {
		this.imageView_sixin_head = imageView_sixin_head;
	}
	public String getTextView_sixin_name() {
		return textView_sixin_name;
	}
	public void setTextView_sixin_name(String textView_sixin_name) {
		this.textView_sixin_name = textView_sixin_name;
	}
	public String getTextView_sixin_time() {
		return textView_sixin_time;
	}
	public void setTextView_sixin_time(String textView_sixin_time) {
		this.textView_sixin_time = textView_sixin_time;
	}
	public String getTextView_sixin_content() {
		return textView_sixin_content;
	}
	public void setTextView_sixin_content(String textView_sixin_content) {
		this.textView_sixin_content = textView_sixin_content;
	}
	
	
}
