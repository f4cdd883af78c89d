/*
 * Star-site picture record; StarSiteGridAdapter sizes cells from starWidth and starHeight and
 * treats a zero width as square.
 */
package com.talrivan.faceworld.vo;

public class StarSiteBean {
	private String manId;
	private String starSitePic;
	private int starWidth;
	private int starHeight;

	public String getManId() {
		return manId;
	}

	public String getStarSitePic() {
		return starSitePic;
	}

	public int getStarWidth() {
		return starWidth;
	}

	public int getStarHeight() {
		return starHeight;
	}
}
