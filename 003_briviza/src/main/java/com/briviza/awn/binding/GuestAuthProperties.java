package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the guest-auth-properties type: authentication properties of a guest.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "guest-auth-properties")
public class GuestAuthProperties extends AuthProperties implements Serializable {

    private final static long serialVersionUID = 1L;
}
