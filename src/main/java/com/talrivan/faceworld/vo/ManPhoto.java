/*
 * Serializable data for one photo, with clear and fuzzy image names, unlock settings, comment
 * count and score. unlockMethods has the only setter, so it is the one field code can change after
 * parsing; the rest are set only by reflection.
 */
package com.talrivan.faceworld.vo;

import java.io.Serializable;

public class ManPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String state;
	private int id;
	private String clearPhotoName;
	private String fuzzyPhotoName;
	private int unlockMethods;
	private int unlockValue;
	private int cmtNum;
	private double score;
	private boolean isnoScore;

	public String getState() {
		return state;
	}

	public int getId() {
		return id;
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

	public void setUnlockMethods(int unlockMethods) {
		this.unlockMethods = unlockMethods;
	}

	public int getUnlockValue() {
		return unlockValue;
	}

	public int getCmtNum() {
		return cmtNum;
	}

	public double getScore() {
		return score;
	}

	public boolean getIsnoScore() {
		return isnoScore;
	}
}
