package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * List of all supported GUI properties.
 * 
 * <p>Java class for gui-property.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="gui-property"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="APPLICATION_TITLE"/&gt;
 *     &lt;enumeration value="CONTEXT_TITLE"/&gt;
 *     &lt;enumeration value="STATUS_TEXT"/&gt;
 *     &lt;enumeration value="VIEWER_TITLE"/&gt;
 *     &lt;enumeration value="CONSULTATION_MODE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "gui-property")
@XmlEnum
public enum GuiProperty {

    APPLICATION_TITLE,
    CONTEXT_TITLE,
    STATUS_TEXT,
    VIEWER_TITLE,
    CONSULTATION_MODE;

    /**
     * The XML text is the constant name itself, so renaming a constant changes both the accepted
     * and the written text.
     */
    public String value(){
        return name();
    }

    /**
     * The match is case-sensitive. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static GuiProperty fromValue( String v ){
        return valueOf( v );
    }
}
