/*
 * Read-only message with a title and content, and a date kept as a plain string.
 */
package com.talrivan.faceworld.vo;

public class MymessageBean {
	private String msgTitle;
	private String msgContent;
	private String date;

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getDate() {
		return date;
	}
}
