/*
 * Read-only recommendation with the man's name, an introduction, imgNames as one string, and the
 * date as text.
 */
package com.talrivan.faceworld.vo;

public class UserRecommend {
	private String manName;
	private String introduce;
	private String imgNames;
	private String date;

	public String getManName() {
		return manName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getImgNames() {
		return imgNames;
	}

	public String getDate() {
		return date;
	}
}
