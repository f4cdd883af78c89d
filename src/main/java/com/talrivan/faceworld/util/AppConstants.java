/*
 * Global settings: server base address, image host, tab labels, and screen size fields that start
 * at 0.
 */
package com.talrivan.faceworld.util;

public final class AppConstants {
	public static boolean isDebug = false;
	public static String FORMAL_URL = "http://203.0.113.10:8089/faceworld/";
	public static String TEST_URL = "http://192.168.10.16:8888/faceworld/";
	/**
	 * Picked once at class load; changing isDebug afterward leaves URL as it was.
	 */
	public static String URL = isDebug ? TEST_URL : FORMAL_URL;
	public static String imgURL = "http://img.example/"; // 获取图片的地址

	public static String[] tab_zhubang = { "暖男", "型男", "大叔", "正太" };
	public static String[][] tab_fenlei = { { "3", "4", "star" },
			{ "人气榜", "颜值榜", "造星场" } };

	public static float displayHeight;
	public static float displayWidth;
}
