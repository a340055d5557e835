package com.briviza.fpc.fo.marker;

import org.apache.fop.datatypes.PageNumberProperty;

/**
 * Stand-in for the FPC engine: the callback giving the value of a user-defined marker class.
 */
public interface FPCRetrieveMarkerInterface {

	String getUserDefinedMarker(String markerClass, PageNumberProperty pageNumberProperty, String[] args, String defaultValue)
			throws FPCRetrieveMarkerException;
}
