package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

/**
 * Computes the hash codes of files, optionally signed, and saves them as a name.lst file.
 */
public interface IHash extends IHashPack {
	IHashCodes computeHashCodes(File baseDirectory, File[] files) throws IOException;

	IHashCodes computeHashCodes(File baseDirectory, File[] files, IKeyStore keyStore) throws IOException, InvalidKeyException, CertificateException;

	void saveHashCodes(IHashCodes hashCodes, File directory, String name) throws IOException;
}
