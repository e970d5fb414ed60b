/*
 * Holds one knowledge-tree entry read from JSON: its id and three level names. optString turns
 * each missing key into an empty string, so the getters never return null.
 */
package com.tordenix.aclass.value;

import org.json.JSONObject;

/**
 * 知识点（getKnowtree）：N3-N2-N1 由上到下三级名称，空的一级为 ""
 */
public class ZsdItem {
	private String bikt_id;
	private String n1, n2, n3;

	public ZsdItem(JSONObject json) {
		bikt_id = json.optString("bikt_id");
		n1 = json.optString("n1");
		n2 = json.optString("n2");
		n3 = json.optString("n3");
	}

	public String getBikt_id() {
		return bikt_id;
	}

	public String getN1() {
		return n1;
	}

	public String getN2() {
		return n2;
	}

	public String getN3() {
		return n3;
	}
}
