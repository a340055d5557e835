package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the text-search type: a form input for a text search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text-search")
public class TextSearch extends FormInput implements Serializable {

    private final static long serialVersionUID = 1L;
}
