/*
 * Marker type with no members that makes its implementers, such as Node and Container,
 * serializable.
 */
package com.briviza.awn.common.api.data.xml;

import java.io.Serializable;

public interface ValueRepresentation extends Serializable
{
}
