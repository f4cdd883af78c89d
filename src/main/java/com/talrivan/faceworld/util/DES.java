/*
 * Encrypts a UTF-8 string with DES in ECB mode with PKCS5 padding, keyed from KEY's UTF-8 bytes,
 * and returns Base64 without line breaks so it fits in one form field.
 */
package com.talrivan.faceworld.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求数据加密：DES(ECB/PKCS5) 后 Base64，服务端用同一密钥解密
 */
public class DES {
	public static final String KEY = "fwTalRiv";

	public static String encode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
