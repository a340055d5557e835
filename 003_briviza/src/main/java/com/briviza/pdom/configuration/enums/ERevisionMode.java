package com.briviza.pdom.configuration.enums;

/**
 * This enumeration represents the revision mode used for textual change in
 * PDOM.<br>
 * The possible modes are:
 * 
 * <ul>
 * <li>ATTRIBUTE</li>
 * <li>NODE</li>
 * </ul>
 * 
 */
public enum ERevisionMode {
    /**
     * Attribute value revision
     */
    ATTRIBUTE,
    /**
     * Text node revision
     */
    NODE;

}
