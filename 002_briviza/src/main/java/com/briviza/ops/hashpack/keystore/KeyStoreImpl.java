/*
 * Holds one private key and its certificate as a pair. Each setter rejects null with a
 * NullPointerException, but both getters return null until the matching setter has run.
 */
package com.briviza.ops.hashpack.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * <p>This class is the default implementation of {@link com.briviza.ops.hashpack.keystore.IKeyStore IKeyStore}.</p>
 * 
 */
public class KeyStoreImpl implements IKeyStore 
{
   
   private PrivateKey privateKey;
   
   private Certificate certificate;
    
   /**
    * Returns null until setPrivateKey has been called.
    */
   public PrivateKey getPrivateKey() 
   {
      return privateKey;
   }

   public void setPrivateKey(PrivateKey privateKey) 
   {
      
      if (privateKey == null)
      {
         throw new NullPointerException();
      }
      
      this.privateKey = privateKey;
   }

   public Certificate getCertificate() 
   {
      return certificate;
   }

   public void setCertificate(Certificate certificate) 
   {
      
      if (certificate == null)
      {
         throw new NullPointerException();
      }
      
      this.certificate = certificate;
   }

}
