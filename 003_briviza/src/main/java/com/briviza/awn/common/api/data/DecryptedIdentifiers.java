/*
 * Immutable holder for a user id, a password and an encoded password, set once by the constructor
 * and returned as given; no argument is checked, so any of them may be null.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;

public class DecryptedIdentifiers implements Serializable {

    private static final long serialVersionUID = 318539654285971476L;
    private final String userId;
    private final String password;
    /**
     * Kept beside the plain password without being derived from it here, so the caller must keep
     * the two consistent.
     */
    private final String encodedPassword;

    public DecryptedIdentifiers(String userId, String password, String encodedPassword) {
        this.userId = userId;
        this.password = password;
        this.encodedPassword = encodedPassword;
    }

    public String getEncodedPassword() {
        return encodedPassword;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }
}
