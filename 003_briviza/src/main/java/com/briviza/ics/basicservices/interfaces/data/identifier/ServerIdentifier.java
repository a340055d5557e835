package com.briviza.ics.basicservices.interfaces.data.identifier;

import java.io.Serializable;

import com.briviza.ics.basicservices.interfaces.exception.InvalidMarshalledFormException;

/**
 * Identifies the server that locks a publication; the host application implements it. Its string
 * form is written in the publication's lock file.
 */
public interface ServerIdentifier extends Serializable {

    String convertToString();

    ServerIdentifier createNewInstanceFromString(String marshalledForm) throws InvalidMarshalledFormException;

    boolean representsSameServerAs(ServerIdentifier serverIdentifier);
}
