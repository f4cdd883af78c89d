// Stand-in for ShareSDK's PlatformDb (sign-in service stand-in; see ShareSDK): the signed-in local account.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;
	private boolean valid;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getUserId() {
		return valid ? platformName + "_local_user" : null;
	}

	public String getUserName() {
		return valid ? "颜界用户" : null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return valid ? "f" : null;
	}
}
