/*
 * Input checks for phone numbers and nicknames, plus recursive directory deletion.
 */
package com.talrivan.faceworld.util;

import java.io.File;

public class Util {

	/** 11位手机号 */
	public static boolean checkMobile(String mobile) {
		// Matches the whole string: a 1, a digit 3 to 9, then nine more digits.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** 2到16个中文、字母或数字 */
	public static boolean checkNickName(String name) {
		return name.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{2,16}");
	}

	/** 删除文件夹及其中的文件 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				deleteDirectory(f.getAbsolutePath());
			} else {
				f.delete();
			}
		}
		// Results of deleting the children are ignored; the return value reports only whether the
		// directory itself was deleted.
		return dir.delete();
	}
}
