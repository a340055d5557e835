package com.briviza.ops.hashpack.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * <p>The private key and certificate used to sign hash codes.</p>
 */
public interface IKeyStore
{
   public PrivateKey getPrivateKey();

   public Certificate getCertificate();
}
