package com.briviza.ops.hashpack.keystore.dao;

import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * <p>Reads the private key and certificate of one alias of a key store.</p>
 */
public interface IKeyStoreReader
{
   public IKeyStore readKeyStore(InputStream in, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException, GeneralSecurityException;
}
