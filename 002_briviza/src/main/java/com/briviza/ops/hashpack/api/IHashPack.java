package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Tasks shared by the hash and pack tools: listing the files of a directory and loading a key
 * store.
 */
public interface IHashPack extends IShared {
	File[] getFiles(File directory, String[] includeFilters, String[] excludeFilters) throws FileNotFoundException, SecurityException;

	IKeyStore loadKeyStore(File file, String format, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException;
}
