/*
 * Read-only man summary with id, nickName, handImage, popularity and colorValue, set only by
 * reflection.
 */
package com.talrivan.faceworld.vo;

public class UserAttentionMan {
	private int id;
	private String nickName;
	private String handImage;
	private int popularity;
	private int colorValue;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHandImage() {
		return handImage;
	}

	public int getPopularity() {
		return popularity;
	}

	public int getColorValue() {
		return colorValue;
	}
}
