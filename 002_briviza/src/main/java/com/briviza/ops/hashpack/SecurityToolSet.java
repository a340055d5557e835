/*
 * Static helpers that feed a stream in 2048-byte chunks into a message digest or a signature to
 * compute or check it. Callers pass configured algorithm objects and keep the stream, which is
 * read to its end and left open.
 */
package com.briviza.ops.hashpack;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.Arrays;

public class SecurityToolSet {

	public static final int BUFFER_SIZE = 2048;

	public static byte[] computeDigest(InputStream in, MessageDigest digestAlgorithm) throws IOException {
		// Reset drops any bytes fed to a reused digest earlier, so the result covers only this
		// stream.
		digestAlgorithm.reset();
		DigestInputStream dis = new DigestInputStream(in, digestAlgorithm);
		// The buffer holds 2048 bytes.
		byte[] buffer = new byte[BUFFER_SIZE];
		int total;
		do {
			// DigestInputStream updates the digest as it reads, so the buffer contents are
			// discarded; the loop ends on -1 or a zero-length read.
			total = dis.read(buffer);
		} while (total > 0);
		return digestAlgorithm.digest();
	}

	public static boolean verifyDigest(InputStream in, MessageDigest digestAlgorithm, byte[] digest) throws IOException {
		byte[] computedDigest = computeDigest(in, digestAlgorithm);
		return Arrays.equals(digest, computedDigest);
	}

	public static byte[] computeSignature(InputStream in, Signature signatureAlgorithm, PrivateKey privateKey)
			throws InvalidKeyException, IOException, SignatureException {
		// initSign resets the object's state, so a reused Signature starts fresh for this stream.
		signatureAlgorithm.initSign(privateKey);
		byte[] buffer = new byte[BUFFER_SIZE];
		int total;
		do {
			total = in.read(buffer);
			if (total > 0) {
				signatureAlgorithm.update(buffer, 0, total);
			}
		} while (total > 0);
		return signatureAlgorithm.sign();
	}

	public static boolean verifySignature(InputStream in, Signature signatureAlgorithm, Certificate certificate, byte[] signature)
			throws InvalidKeyException, IOException, SignatureException {
		// Verification uses the public key taken from the certificate.
		signatureAlgorithm.initVerify(certificate);
		byte[] buffer = new byte[BUFFER_SIZE];
		int total;
		do {
			total = in.read(buffer);
			if (total > 0) {
				signatureAlgorithm.update(buffer, 0, total);
			}
		} while (total > 0);
		return signatureAlgorithm.verify(signature);
	}

	private SecurityToolSet() {
		/* Prevent instantiation */
	}

}
