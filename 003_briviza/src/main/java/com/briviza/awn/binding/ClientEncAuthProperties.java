package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the client-enc-auth-properties type: encrypted authentication properties of a client.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "client-enc-auth-properties")
public class ClientEncAuthProperties extends AuthProperties implements Serializable {

    private final static long serialVersionUID = 1L;
}
