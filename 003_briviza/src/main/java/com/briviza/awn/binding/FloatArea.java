package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the float-area type: a form input for a decimal number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "float-area")
public class FloatArea extends FormInput implements Serializable {

    private final static long serialVersionUID = 1L;
}
