/*
 * Derives an AES-128 key from the first 16 bytes of the SHA-256 digest of the key text's UTF-8
 * bytes, so any key string gives a valid key, and uses ECB mode with PKCS5 padding. decrypt splits
 * its input on dots and decrypts each piece on its own, which is why encrypt ends every output
 * with one.
 */
package com.teltavik.crypto;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a key made from the text key. Each encrypted text is URL-safe Base64 ending in ".",
 * so that a run of encrypted texts decrypts to the run of the texts.
 */
public class CryptoUtils {

	public static String encrypt(String text, String key) throws Exception {
		// The URL-safe alphabet without padding never contains ".", so the dot can only be a
		// separator; 5 bytes of text pad to one 16-byte block, which encodes to 22 characters plus
		// the dot.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("utf-8"))) + ".";
	}

	public static String decrypt(String text, String key) throws Exception {
		StringBuilder result = new StringBuilder();
		// The input is trimmed, and split drops trailing empty strings, so surrounding whitespace
		// and the final dot produce no piece.
		for (String part : text.trim().split("\\.")) {
			// Empty pieces come from a leading dot or two dots in a row, and are skipped.
			if (part.length() > 0) {
				// Each piece gets a fresh cipher and is unpadded on its own; a bad piece throws
				// and aborts the whole decrypt.
				result.append(new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getUrlDecoder().decode(part)), "utf-8"));
			}
		}
		return result.toString();
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only 16 of the digest's 32 bytes are used, giving a 128-bit key.
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
		return cipher;
	}
}
