/*
 * Loads a java.security.KeyStore of the type fixed by the subclass constructor and copies one
 * private key and its certificate into a KeyStoreImpl. The type string is set once in the
 * constructor, where null is rejected, and readKeyStore reads it back through getKeyStoreType.
 * readKeyStore first chooses the alias and the key password, then checks that the entry holds both
 * a private key and a certificate. It turns each missing piece into a security exception whose
 * text comes from getHashpackString.
 */
package com.briviza.ops.hashpack.keystore.dao;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.keystore.KeyStoreImpl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * <p>This class is implemented to be the base class for {@link IKeyStoreReader IKeyStoreReader} implementations.</p>
 * 
 */
public abstract class AbstractKeyStoreReader implements IKeyStoreReader
{
    
    private String keyStoreType;
   
   protected AbstractKeyStoreReader(String keyStoreType)
   {
      super();
      setKeyStoreType(keyStoreType);
   }
   
   protected String getKeyStoreType()
   {
      return this.keyStoreType;
   }
      
   private void setKeyStoreType(String keyStoreType)
   {
      
      if (keyStoreType == null) throw new NullPointerException();
      
      this.keyStoreType = keyStoreType;
      
   }
   
   /**
    * @see com.briviza.ops.hashpack.keystore.dao.IKeyStoreReader#readKeyStore(java.io.InputStream, char[], java.lang.String, char[])
    */
   public IKeyStore readKeyStore(InputStream in, char[] keyStorePassword, String alias, char[] aliasPassword) throws IOException, GeneralSecurityException
   {
      
      String userAlias;
      char[] userPassword;
      IKeyStore keyStore;
      // KeyStore.getInstance throws a KeyStoreException when no provider supports the type, before
      // the stream is read.
      KeyStore ks = KeyStore.getInstance(getKeyStoreType());
      ks.load(in, keyStorePassword);
      // With no alias given, the first alias the store enumerates is used. The provider decides
      // the enumeration order, so in a store with several entries this may not be the wanted one.
      if (alias == null)
      {
         Enumeration aliases = ks.aliases();
         if (aliases.hasMoreElements())
         {
            userAlias = (String)aliases.nextElement();
         }
         else
         {
            String message = ManualManagerUIActivator.getHashpackString("hashpack-err-009");
            throw new KeyStoreException(message);
         }
      }
      else
      {
         userAlias = alias;
      }
      // A null alias password falls back to the store password, which fits stores whose entries
      // share one password.
      if (aliasPassword == null)
      {
         userPassword = keyStorePassword;
      }
      else
      {
         userPassword = aliasPassword;
      }      
      Key key = ks.getKey(userAlias, userPassword);
      // getKey returns null for an unknown alias or an entry without a key, and it may also return
      // a non-private key. All of these cases reach the KeyStoreException below, which passes the
      // alias as the first format argument.
      if ((key != null) && (key instanceof PrivateKey))
      {
         Certificate certificate = ks.getCertificate(userAlias);
         if (certificate != null)
         {            
            KeyStoreImpl keyStoreImpl = new KeyStoreImpl();
            keyStoreImpl.setPrivateKey((PrivateKey)key);
            keyStoreImpl.setCertificate(certificate);
            keyStore = keyStoreImpl;
         }
         else
         {
            String message = ManualManagerUIActivator.getHashpackString("hashpack-err-011");
            throw new CertificateException(message);
         }
      }
      else
      {
         String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-010");
         String message = MessageFormat.format(pattern, new String[]{userAlias});
         throw new KeyStoreException(message);
      }
      return keyStore;
   }

}
