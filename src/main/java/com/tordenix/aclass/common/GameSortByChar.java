/*
 * Maps the first character of a string to an index letter. ASCII letters are upper-cased, and any
 * other character is encoded as GB2312 and matched against a table of code ranges. Anything
 * outside the table gives '#'. One shared instance is handed out by getInstance.
 */
package com.tordenix.aclass.common;

import java.io.UnsupportedEncodingException;

/**
 * 取字符串首字的拼音首字母（A-Z）：汉字按 GB2312 一级汉字的区位码范围（按拼音排序）判断
 */
public class GameSortByChar {
	// 各字母的第一个 GB2312 一级汉字的编码，最后一项为一级汉字的结束
	private static final int[] GB_START = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE,
			0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
			0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * Holds one entry fewer than GB_START, so GB_START[i + 1] in the lookup loop is always in
	 * range. LETTERS[i] belongs to the range from GB_START[i] up to but not including GB_START[i +
	 * 1].
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W',
			'X', 'Y', 'Z' };
	private static GameSortByChar instance;

	public static synchronized GameSortByChar getInstance() {
		if (instance == null) {
			instance = new GameSortByChar();
		}
		return instance;
	}

	/**
	 * 首字为字母或一级汉字时返回大写首字母，否则返回 '#'
	 */
	public char String2Alpha(String str) {
		// str must hold at least one character, since charAt throws on an empty string.
		char ch = str.charAt(0);
		if (ch >= 'a' && ch <= 'z') {
			return (char) (ch - 'a' + 'A');
		}
		if (ch >= 'A' && ch <= 'Z') {
			return ch;
		}
		try {
			byte[] b = String.valueOf(ch).getBytes("GB2312");
			if (b.length == 2) {
				// The two bytes form one number: high byte times 256 plus low byte. Each byte is
				// masked to 0 to 255 first because Java bytes are signed.
				int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= GB_START[i] && code < GB_START[i + 1]) {
						return LETTERS[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return '#';
	}
}
