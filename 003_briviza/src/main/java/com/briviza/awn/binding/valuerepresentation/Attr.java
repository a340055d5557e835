package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for attr complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="attr">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:airbus-adoc:value-representation}node">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attr")
public class Attr
    extends Node implements Serializable
{

    /**
     * Declares no fields of its own; it exists so the schema type attr binds to a distinct class.
     * Keep the UID at 1 so serialized instances stay readable.
     */
    private final static long serialVersionUID = 1L;

}
