package com.briviza.ops.hashpack.service;

/**
 * Result of the verification of one file or of a check code.
 */
public enum Result {
    VALID_HASH_CODE,
    INVALID_HASH_CODE,
    NOT_FOUND,
    CANNOT_BE_READ,
    UNEXPECTED;

    public String getValue() {
        return name();
    }

    /**
     * @return the result written as value in a report
     */
    public static Result parse(String value) {
        return valueOf(value);
    }
}
