package com.briviza.awn.common.util;

import com.briviza.awn.common.api.util.Base64;
import com.briviza.awn.common.api.util.exception.InvalidParameterException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptDESede {

	private static final String DESED_ENCRYPTION_ALGORITHM = "DESede";

	private static final int MINIMAL_KEY_SIZE = 24;

	// smallest size of an encrypted String
	private static final int MINIMAL_ENCRYPTED_SIZE = 4;

	private static final String CHARSET = "UTF-8";

	private Cipher cipher = null;

	/**
	 * Constructor for CryptDESede.
	 * 
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 */
	public CryptDESede() throws NoSuchAlgorithmException, NoSuchPaddingException {
		super();
		cipher = Cipher.getInstance(DESED_ENCRYPTION_ALGORITHM);
	}

	/**
	 * Decryption method, using a String key
	 * 
	 * @param message
	 *            : the message to decrypt
	 * @param keyText
	 *            : the key
	 * @return decryption : in clear char
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidKeyException
	 * @throws InvalidParameterException
	 */
	public synchronized String decrypt(final String message, final String keyText) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException,
			IllegalBlockSizeException, BadPaddingException, InvalidParameterException {
		if (message.length() < MINIMAL_ENCRYPTED_SIZE) {
			return null;
		}
		final SecretKey key = getSecretKey(keyText);
		if (key != null) {
			cipher.init(Cipher.DECRYPT_MODE, key);
			final byte[] decrypt = cipher.doFinal(Base64.decode(message));
			return new String(decrypt, CHARSET);
		}
		return "";
	}

	/**
	 * Encryption method, using a String key
	 * 
	 * @param message
	 * @param keyText
	 * @return String , the encrypted message, Base64 encoded
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidKeySpecException
	 */
	public synchronized String encrypt(final String message, final String keyText) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {
		final SecretKey key = getSecretKey(keyText);
		if (key != null) {
			cipher.init(Cipher.ENCRYPT_MODE, key);
			final byte[] cleartext = message.getBytes(CHARSET);
			return Base64.encodeBytes(cipher.doFinal(cleartext));
		}
		return "";
	}

	/**
	 * based on a text, create a semi-complex byte array of at least MINIMAL_KEY_SIZE bytes.
	 * 
	 * @param keyText
	 * @return byte[]: the key bytes, or null if keyText is null or empty.
	 * @throws UnsupportedEncodingException
	 */
	private byte[] createEncryptionKey(final String keyText) throws UnsupportedEncodingException {
		byte[] encryptionKey = null;
		// no key, no encryption
		if ((keyText != null) && (keyText.length() > 0)) {
			String realkeyText = keyText.concat(invertUpperCaseLowerCase(keyText)).concat(createMirror(keyText))
					.concat(createMirror(invertUpperCaseLowerCase(keyText)));
			if (realkeyText != null) {
				while (realkeyText.length() < MINIMAL_KEY_SIZE) {
					realkeyText = realkeyText.concat(keyText.concat(invertUpperCaseLowerCase(keyText)).concat(createMirror(keyText))
							.concat(createMirror(invertUpperCaseLowerCase(keyText))));
				}
				encryptionKey = realkeyText.getBytes(CHARSET);
			}
		}
		return encryptionKey;
	}

	/**
	 * Create in the reverse direction the text.
	 * 
	 * @param keyText
	 * @return String: the created mirror
	 */
	private String createMirror(final String keyText) {
		String mirror = null;
		if ((keyText != null) && (keyText.length() > 0)) {
			mirror = "";
			for (int charCount = keyText.length() - 1; charCount >= 0; charCount--) {
				mirror = mirror.concat(String.valueOf(keyText.charAt(charCount)));
			}
		}
		return mirror;
	}

	/**
	 * Builds the {@link SecretKey} derived from a key text.
	 * 
	 * @param keyText
	 *            : the key text
	 * @return secretKey, or null if keyText is null or empty
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws InvalidKeyException
	 */
	private SecretKey getSecretKey(final String keyText) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		final byte[] bits = createEncryptionKey(keyText);
		if (bits != null) {
			if (bits.length < MINIMAL_KEY_SIZE) {
				throw new InvalidKeyException("Key length must have " + MINIMAL_KEY_SIZE + " bits at least.");
			}
			final DESedeKeySpec keySpec = new DESedeKeySpec(bits);
			final SecretKeyFactory keyFact = SecretKeyFactory.getInstance(DESED_ENCRYPTION_ALGORITHM);
			return keyFact.generateSecret(keySpec);
		}
		return null;
	}

	private String invertUpperCaseLowerCase(final String keyText) {
		String invertKey = null;
		if ((keyText != null) && (keyText.length() > 0)) {
			invertKey = "";
			for (int charCount = 0; charCount < keyText.length(); charCount++) {
				if (String.valueOf(keyText.charAt(charCount)).equals(String.valueOf(keyText.charAt(charCount)).toLowerCase())) {
					invertKey = invertKey.concat(String.valueOf(keyText.charAt(charCount)).toUpperCase());
				} else {
					invertKey = invertKey.concat(String.valueOf(keyText.charAt(charCount)).toLowerCase());
				}
			}
		}
		return invertKey;
	}
}
