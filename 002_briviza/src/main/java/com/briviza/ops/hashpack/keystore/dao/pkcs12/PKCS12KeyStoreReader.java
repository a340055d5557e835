/*
 * Reads PKCS#12 stores by giving the base reader the type "pkcs12" and by rejecting a null stream
 * first.
 */
package com.briviza.ops.hashpack.keystore.dao.pkcs12;

import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.keystore.dao.AbstractKeyStoreReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * <p>This is the {@link IKeyStoreReader IKeyStoreReader} implementation to read a PKCS12 file.</p>
 * 
 */
public class PKCS12KeyStoreReader extends AbstractKeyStoreReader
{

   public PKCS12KeyStoreReader()
   {
      super("pkcs12");
   }
   
   public IKeyStore readKeyStore(InputStream in, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException, GeneralSecurityException
   {
      
      // KeyStore.load accepts a null stream and then creates an empty store. This check makes that
      // case fail with a NullPointerException instead of an error about a missing entry.
      if (in == null) throw new NullPointerException();
      return super.readKeyStore(in, keyStorePassword, alias, aliasPassword);
       
   }
         
}
