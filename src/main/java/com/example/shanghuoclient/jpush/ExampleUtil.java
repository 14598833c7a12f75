/*
 * One helper that treats null, empty and whitespace-only strings alike.
 */
package com.example.shanghuoclient.jpush;

public class ExampleUtil {
	// null 或去掉空格后为空
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
