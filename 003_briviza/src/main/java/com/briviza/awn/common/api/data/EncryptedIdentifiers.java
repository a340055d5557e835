/*
 * Immutable holder with the same three-value shape as DecryptedIdentifiers: the encrypted forms of
 * a user id, a password and an encoded password. All three are fixed at construction and returned
 * as given. No encryption happens in this class; it only carries strings the caller produced.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;

public class EncryptedIdentifiers implements Serializable {

    private static final long serialVersionUID = 8608110873626314881L;
    private final String encryptedUserId;
    private final String encryptedPassword;
    private final String encryptedEncodedPassword;

    /**
     * All three parameters are Strings, so swapping two of them still compiles but stores each
     * value under the wrong getter.
     */
    public EncryptedIdentifiers(String encryptedUserId, String encryptedPassword,
                                String encryptedEncodedPassword) {
        this.encryptedUserId = encryptedUserId;
        this.encryptedPassword = encryptedPassword;
        this.encryptedEncodedPassword = encryptedEncodedPassword;
    }

    public String getEncryptedEncodedPassword() {
        return encryptedEncodedPassword;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getEncryptedUserId() {
        return encryptedUserId;
    }
}
