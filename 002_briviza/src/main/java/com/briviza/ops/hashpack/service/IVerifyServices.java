package com.briviza.ops.hashpack.service;

import java.io.File;
import java.security.cert.Certificate;
import java.util.Map;

public interface IVerifyServices extends IServices {

    /**
     * Check the validity of an hashpack checkcode
     * 
     * @param hashCodes
     *            The list of file hashcode contained in the hashpack file.
     * @param checkCode
     *            The check code of the hashpack
     * @param version
     *            Verification version.
     * @return The result of the verification
     * @see Result#VALID_HASH_CODE
     * @see Result#INVALID_HASH_CODE
     * @throws NullPointerException
     *             None parameters can be null
     * @throws IllegalArgumentException
     *             Each item in <code>hashCodes</code> Map shall be String / byte[] or File / Byte[]
     * @throws IllegalArgumentException
     *             One or several DigestException Occured.
     * @throws IllegalArgumentException
     *             One or several file is not found. Two errors can be caught <code>FileNotFoundExceptions</code> and
     *             <code>SecurityExceptions</code>.
     */

    Result verifyCheckCode(Map hashCodes, byte[] checkCode, float version);


    /**
     * Check the validity of an hashpack checkcode
     * 
     * @param hashCodes
     *            The list of file hashcode contained in the hashpack file.
     * @param checkCode
     *            The check code of the hashpack
     * @param certificate
     *            The certificate of the supplier
     * @param version
     *            Verification version.
     * @return The result of the verification
     * @see Result#VALID_HASH_CODE
     * @see Result#INVALID_HASH_CODE
     * @throws NullPointerException
     *             None parameters can be null
     * @throws IllegalArgumentException
     *             Each item in <code>hashCodes</code> Map shall be String / byte[] or File / Byte[]
     * @throws IllegalArgumentException
     *             One or several DigestException Occured.
     * @throws IllegalArgumentException
     *             One or several file is not found. Two errors can be caught <code>FileNotFoundExceptions</code> and
     *             <code>SecurityExceptions</code>.
     */

    Result verifyCheckCode(Map hashCodes, byte[] checkCode, Certificate certificate, float version);


    /**
     * Verify if hashcode of files in folder are similar to given hashcode
     * 
     * @param hashCodes
     *            The original hashcodes of files
     * @param version
     *            The version of the hash pack algorithm to be applied to generate hash codes
     * @return The list of validation results.
     */
    Map<File, Result> verifyHashCodes(Map<File, byte[]> hashCodes, float version);
}
