package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the client-auth-properties type: authentication properties of a client.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "client-auth-properties")
public class ClientAuthProperties extends AuthProperties implements Serializable {

    private final static long serialVersionUID = 1L;
}
