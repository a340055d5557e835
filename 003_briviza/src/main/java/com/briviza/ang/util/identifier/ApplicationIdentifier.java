package com.briviza.ang.util.identifier;

import java.io.Serializable;

/**
 * Identifier of a given application, the concrete implementation depends on each application.
 * 
 */
public interface ApplicationIdentifier extends Serializable
{
}
