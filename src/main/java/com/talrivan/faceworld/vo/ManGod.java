/*
 * Read-only data holder for a man's summary with popularity, color value and unlock settings. With
 * no setters or constructor arguments, its fields are set only through reflection, such as a JSON
 * parser.
 */
package com.talrivan.faceworld.vo;

public class ManGod {
	private int id;
	private String nickName;
	private String clearBackgrundImgName;
	private int popularity;
	private int colorValue;
	private int unlockMethods;
	private int unlockValue;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getClearBackgrundImgName() {
		return clearBackgrundImgName;
	}

	public int getPopularity() {
		return popularity;
	}

	public int getColorValue() {
		return colorValue;
	}

	public int getUnlockMethods() {
		return unlockMethods;
	}

	public int getUnlockValue() {
		return unlockValue;
	}
}
