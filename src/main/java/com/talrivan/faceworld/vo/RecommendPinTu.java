/*
 * Read-only record tying a photo's clear and fuzzy image names and unlock method to its id and
 * manId; the fields are set only by reflection.
 */
package com.talrivan.faceworld.vo;

public class RecommendPinTu {
	private int id;
	private int manId;
	private String clearPhotoName;
	private String fuzzyPhotoName;
	private int unlockMethods;

	public int getId() {
		return id;
	}

	public int getManId() {
		return manId;
	}

	public String getClearPhotoName() {
		return clearPhotoName;
	}

	public String getFuzzyPhotoName() {
		return fuzzyPhotoName;
	}

	public int getUnlockMethods() {
		return unlockMethods;
	}
}
