package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the int-area type: a form input for an integer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "int-area")
public class IntArea extends FormInput implements Serializable {

    private final static long serialVersionUID = 1L;
}
