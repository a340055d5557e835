package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for element complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="element">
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
@XmlType(name = "element")
public class Element
    extends Node implements Serializable
{

    /**
     * Adds no fields to Node; the class exists so the schema type element maps to its own Java
     * type.
     */
    private final static long serialVersionUID = 1L;

}
