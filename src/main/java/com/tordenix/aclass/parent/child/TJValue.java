/*
 * Pairs a count with its name. The fields are package-visible and set once.
 */
package com.tordenix.aclass.parent.child;

/**
 * 统计值：科目名称和数量
 */
public class TJValue {

	int value;
	String valueName;

	public TJValue(int value, String valueName) {
		this.value = value;
		this.valueName = valueName;
	}
}
