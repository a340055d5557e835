/*
 * JAXB binding for the text-field type, a FormInput subtype. It adds optional attributes for a
 * default value, a regular expression, and minimum and maximum character counts. Nothing in this
 * class applies these rules; it only carries them.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text-field")
public class TextField
        extends FormInput implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "def-val")
    protected String defVal;
    /**
     * Stored as plain text. No pattern is compiled or checked here.
     */
    @XmlAttribute
    protected String regexp;
    /**
     * Kept nullable so that an absent attribute stays absent. getMinCharacters reports absent as
     * 0.
     */
    @XmlAttribute(name = "min-characters")
    protected Integer minCharacters;
    /**
     * There is no default. A null result from the getter means no upper limit was given, and
     * nothing checks it against minCharacters.
     */
    @XmlAttribute(name = "max-characters")
    protected Integer maxCharacters;

    public String getDefVal() {
        return defVal;
    }

    public void setDefVal(String value) {
        this.defVal = value;
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String value) {
        this.regexp = value;
    }

    /**
     * Unboxes to int, returning 0 when unset, so "absent" and "0" look the same to callers.
     */
    public int getMinCharacters() {
        if (minCharacters == null) {
            return 0;
        } else {
            return minCharacters;
        }
    }

    public void setMinCharacters(Integer value) {
        this.minCharacters = value;
    }

    public Integer getMaxCharacters() {
        return maxCharacters;
    }

    public void setMaxCharacters(Integer value) {
        this.maxCharacters = value;
    }

}
