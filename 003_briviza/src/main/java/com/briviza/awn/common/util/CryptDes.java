/*
 * Encrypts and decrypts strings with DES, using two ciphers set up once from the secret key held
 * by the given PrivateKey. encrypt turns text into UTF-8 bytes, enciphers them, then
 * Base64-encodes and URL-encodes the result, and decrypt undoes those steps in reverse order.
 */
package com.briviza.awn.common.util;

import com.briviza.awn.common.api.util.Base64;
import com.briviza.awn.common.api.util.exception.InvalidParameterException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class allow crypto - decrypt using DES Algorithm. It uses the PrivateKey Object to
 * crypt the value
 * 
 * 
 */
public class CryptDes {

  /**
   * One cipher per direction, each fixed to its mode in the constructor, so calls never
   * re-initialise a shared cipher.
   */
  private final Cipher dcipher;
  private final Cipher ecipher;
  
  private final String charset = "UTF-8";

  public CryptDes(final PrivateKey key) throws NoSuchAlgorithmException, NoSuchPaddingException,
          InvalidKeyException {
    super();
    this.ecipher = Cipher.getInstance("DES");
    this.dcipher = Cipher.getInstance("DES");
    this.ecipher.init(Cipher.ENCRYPT_MODE, key.getSecretKey());
    this.dcipher.init(Cipher.DECRYPT_MODE, key.getSecretKey());
  }

  public String decrypt(final String str) throws IOException, IllegalBlockSizeException,
          BadPaddingException, InvalidParameterException {

    // URL-decoding comes before Base64-decoding, reversing encrypt's last two steps; otherwise
    // %-escapes would stay in the Base64 text.
    final byte[] b = Base64.decode(URLDecoder.decode(str, charset));
    final byte[] utf8 = this.dcipher.doFinal(b);
    // Decoded as UTF-8, the charset encrypt used for its input bytes.
    return new String(utf8, charset);

  }

  public String encrypt(final String str) throws UnsupportedEncodingException,
    IllegalBlockSizeException, BadPaddingException {
// Encode the string into bytes using utf-8
    final byte[] utf8 = str.getBytes(charset);

    // Encrypt
    final byte[] enc = this.ecipher.doFinal(utf8);

    // Encode bytes to base64 to get a string

    return URLEncoder.encode(Base64.encodeBytes(enc), "UTF-8");

  }
}
