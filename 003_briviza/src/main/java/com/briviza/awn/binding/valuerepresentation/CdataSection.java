package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for cdata-section complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="cdata-section">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:airbus-adoc:value-representation}character-data">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cdata-section")
public class CdataSection extends CharacterData implements Serializable {

    /**
     * Adds nothing to CharacterData. The text still travels in the data attribute, and only the
     * XML type name cdata-section sets it apart.
     */
    private final static long serialVersionUID = 1L;

}
