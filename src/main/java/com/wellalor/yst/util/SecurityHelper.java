package com.wellalor.yst.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text with a pass phrase, and hex output of the bytes.
 */
public class SecurityHelper {

	/** AES with a 128-bit key made from the pass phrase; an empty array when content is null. */
	public static byte[] encrypt(String content, String key) {
		try {
			// SHA-256 gives 32 bytes, and only the first 16 form the key, so every pass phrase
			// gives an AES-128 key.
			byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, 0, 16, "AES"));
			// PKCS5 padding rounds up to the next 16-byte block: 5 bytes give 16, and 16 bytes
			// give 32.
			return cipher.doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			// Any failure gives an empty array, a null key included.
			return new byte[0];
		}
	}

	/** Upper-case hex of the bytes. */
	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			// Two digits per byte. A negative byte prints unsigned, so (byte) -1 gives "FF".
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
