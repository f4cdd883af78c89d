/*
 * Serializable label with an id and a name; isSelect is the only mutable field and is an int
 * rather than a boolean.
 */
package com.talrivan.faceworld.vo;

import java.io.Serializable;

public class SysUserLebel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String labelName;
	private int isSelect;

	public int getId() {
		return id;
	}

	public String getLabelName() {
		return labelName;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
