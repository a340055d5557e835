package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the container-representation type: a container of a publication.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "container-representation")
public class ContainerRepresentation extends ValueRepresentation implements Serializable {

    private final static long serialVersionUID = 1L;
}
