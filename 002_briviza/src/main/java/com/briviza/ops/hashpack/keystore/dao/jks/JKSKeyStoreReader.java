package com.briviza.ops.hashpack.keystore.dao.jks;

import com.briviza.ops.hashpack.keystore.dao.AbstractKeyStoreReader;

/**
 * <p>This is the {@link com.briviza.ops.hashpack.keystore.dao.IKeyStoreReader IKeyStoreReader} implementation to read a JKS file.</p>
 * 
 */
public class JKSKeyStoreReader extends AbstractKeyStoreReader
{

   public JKSKeyStoreReader()
   {
      super("jks");
   }

}
