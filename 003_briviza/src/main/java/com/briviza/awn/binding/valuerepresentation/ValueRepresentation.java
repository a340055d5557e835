package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for value-representation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="value-representation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "value-representation")
@XmlSeeAlso({
    // Root of the hierarchy. Subclasses listed here are bound whenever this class is, so a new
    // direct subtype must be added to this list.
    ContainerRepresentation.class,
    Value.class,
    Node.class
})
public class ValueRepresentation
    implements Serializable
{

    private final static long serialVersionUID = 1L;

}
