/*
 * Marker type for service identifiers, serializable so messages can carry them.
 */
package com.briviza.ang.connection;

import java.io.Serializable;

public interface ServiceIdentification extends Serializable {

}
