// Stand-in for ShareSDK's Platform (sign-in service stand-in; see ShareSDK).
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs the local account in and answers the listener with its user info. */
	public void showUser(String account) {
		if (ShareSDK.ERROR.equals(ShareSDK.answer)) {
			listener.onError(this, ACTION_USER_INFOR, new Exception("sign-in refused"));
		} else if (ShareSDK.CANCEL.equals(ShareSDK.answer)) {
			listener.onCancel(this, ACTION_USER_INFOR);
		} else {
			db.setValid(true);
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("nickname", db.getUserName());
			if (SinaWeibo.NAME.equals(name)) {
				res.put("location", "浙江 杭州");
			} else {
				res.put("city", "杭州");
			}
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public void removeAccount() {
		db.setValid(false);
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}
}
