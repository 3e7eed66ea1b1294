package com.solnodor.accompanycube.control;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以字符串为密钥的可逆加密；同样的输入总得到同样的结果，可作为偏好设置的键名
 */
public class Encipher {

	private static Cipher cipher(String key, int mode) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}

	public static String encrypt(String key, String s) throws Exception {
		byte[] out = cipher(key, Cipher.ENCRYPT_MODE).doFinal(s.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
	}

	public static String decrypt(String key, String s) throws Exception {
		if (s.length() == 0) {
			return "";
		}
		byte[] out = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.getUrlDecoder().decode(s));
		return new String(out, StandardCharsets.UTF_8);
	}
}
