/*
 * Read-only pair of comment text and headName, set only by reflection.
 */
package com.talrivan.faceworld.vo;

public class ManPhotosCmt {
	private String commentText;
	private String headName;

	public String getCommentText() {
		return commentText;
	}

	public String getHeadName() {
		return headName;
	}
}
