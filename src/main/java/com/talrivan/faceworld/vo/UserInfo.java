/*
 * Signed-in user record parsed from the server, holding the session token, profile fields,
 * verification state, an optional ManDetail and labels. Only shareType, jsonResult, token and
 * manDetail have setters, so those are the fields code can update after parsing.
 */
package com.talrivan.faceworld.vo;

import java.util.ArrayList;

public class UserInfo {
	private String state;
	private String shareType;
	private String jsonResult;
	private String token;
	private int userId;
	private String nickName;
	private String headImgUrl;
	private String selectGender;
	/**
	 * Read by MainActivity.isVerified: an empty value, "0" or "1" picks the ordinary 我 tab even
	 * when a ManDetail is present.
	 */
	private String verification;
	private ManDetail manDetail;
	private ArrayList<SysUserLebel> labelData;

	public String getState() {
		return state;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(String jsonResult) {
		this.jsonResult = jsonResult;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getSelectGender() {
		return selectGender;
	}

	public String getVerification() {
		return verification;
	}

	public ManDetail getManDetail() {
		return manDetail;
	}

	public void setManDetail(ManDetail manDetail) {
		this.manDetail = manDetail;
	}

	public ArrayList<SysUserLebel> getLabelData() {
		return labelData;
	}
}
