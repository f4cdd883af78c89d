/*
 * Serializable data holder for a man's profile, with his label and photo list. It exposes only
 * getters, so its private fields are set only through reflection, such as a JSON parser, or
 * through deserialization.
 */
package com.talrivan.faceworld.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ManDetail implements Serializable {
	/**
	 * Fixed so serialized copies stay readable while the field set remains compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String state;
	private int id;
	private int isnoAttent;
	private String nickName;
	private String phoneNumber;
	/**
	 * Height, weight, measurements and birthday are kept as text and are never parsed here.
	 */
	private String height;
	private String weight;
	private String measurements;
	private String birthday;
	private String constellation;
	private String bloodType;
	private String signature;
	/**
	 * SysUserLebel and ManPhoto are Serializable too, which Java serialization needs for these
	 * fields when they are not null.
	 */
	private SysUserLebel labelName;
	private int colorValue;
	private int vermicelli;
	private int popularity;
	private int photoNum;
	private String coverHeadImg;
	private String personalHeadImg;
	private String starSitePic;
	private String clearBackgrundImgName;
	private String selfIntroductionName;
	/**
	 * getPhotosList returns this list by reference, so callers can change the stored list.
	 */
	private ArrayList<ManPhoto> photosList;

	public String getState() {
		return state;
	}

	public int getId() {
		return id;
	}

	public int getIsnoAttent() {
		return isnoAttent;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getMeasurements() {
		return measurements;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getBloodType() {
		return bloodType;
	}

	public String getSignature() {
		return signature;
	}

	public SysUserLebel getLabelName() {
		return labelName;
	}

	public int getColorValue() {
		return colorValue;
	}

	public int getVermicelli() {
		return vermicelli;
	}

	public int getPopularity() {
		return popularity;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public String getCoverHeadImg() {
		return coverHeadImg;
	}

	public String getPersonalHeadImg() {
		return personalHeadImg;
	}

	public String getStarSitePic() {
		return starSitePic;
	}

	public String getClearBackgrundImgName() {
		return clearBackgrundImgName;
	}

	public String getSelfIntroductionName() {
		return selfIntroductionName;
	}

	public ArrayList<ManPhoto> getPhotosList() {
		return photosList;
	}
}
