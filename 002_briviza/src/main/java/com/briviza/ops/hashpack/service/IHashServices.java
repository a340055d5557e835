package com.briviza.ops.hashpack.service;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.Map;

public interface IHashServices extends IServices {

    /**
     * @return the hash code of each file, keyed by file
     */
    Map computeHashCodes(File[] files) throws IOException;

    /**
     * @return the digest of all the hash codes
     */
    byte[] computeCheckCode(Map hashCodes) throws IOException;

    /**
     * @return the signature of all the hash codes made with the private key
     */
    byte[] computeCheckCode(Map hashCodes, PrivateKey privateKey) throws IOException, InvalidKeyException;
}
