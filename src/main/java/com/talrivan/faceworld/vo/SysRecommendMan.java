/*
 * Read-only pair of a man's id and his clear background image name.
 */
package com.talrivan.faceworld.vo;

public class SysRecommendMan {
	private int manId;
	private String clearBackgrundImgName;

	public int getManId() {
		return manId;
	}

	public String getClearBackgrundImgName() {
		return clearBackgrundImgName;
	}
}
