package com.briviza.fodm.services.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encryption of the passwords: the SHA-256 digest of the UTF-8 text, in lower-case hex.
 * The same text always gives the same value, so stored passwords are compared with its output.
 */
public class Encryption {

	public String encryptPassword(final String password) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			final StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", Integer.valueOf(b & 0xff)));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
