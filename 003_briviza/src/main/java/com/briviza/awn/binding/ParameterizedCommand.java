package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base class for xml commands elements
 * 
 * <p>
 * Java class for parameterized-command.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="parameterized-command">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameterized-command")
@XmlSeeAlso( { CommandStopClient.class })
public class ParameterizedCommand implements Serializable
{

	// The class has no fields. XmlSeeAlso pulls CommandStopClient into the JAXB context so that
	// lists of this base type can carry it, and any new subclass must be listed there too.
	private static final long serialVersionUID = 1L;

}
