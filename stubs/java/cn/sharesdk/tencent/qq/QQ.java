// Stand-in for ShareSDK's QQ platform name (sign-in service stand-in; see ShareSDK).
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
