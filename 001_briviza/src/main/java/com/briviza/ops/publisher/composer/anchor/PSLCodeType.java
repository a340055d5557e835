/*
 * Names two code kinds, Functional and Structural, as plain enum constants.
 */
package com.briviza.ops.publisher.composer.anchor;

public enum PSLCodeType {
    Functional,
    Structural;
}
