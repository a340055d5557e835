/*
 * Both pack operations share every argument, and the second only adds a key store.
 */
package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

/**
 * Packs files with their hash codes and an unpacker.
 */
public interface IPack extends IHashPack {
	/**
	 * Declares only IOException, as no key store is involved.
	 */
	void pack(File baseDirectory, File[] files, File outDirectory, String name, boolean sfx, boolean force) throws IOException;

	/**
	 * The key store variant can also fail with InvalidKeyException or CertificateException.
	 */
	void pack(File baseDirectory, File[] files, File outDirectory, String name, boolean sfx, boolean force, IKeyStore keyStore)
			throws IOException, InvalidKeyException, CertificateException;
}
