/*
 * Same screen as Ask_Tiwen, re-exposing its decodeUnicode helper statically.
 */
package com.tordenix.aclass.activity;

/**
 * 学生提问，与 Ask_Tiwen 相同
 */
public class Ask_Student extends Ask_Tiwen {

	public static String decodeUnicode(String s) {
		return Ask_Tiwen.decodeUnicode(s);
	}
}
