/*
 * Routes a marker request to the marker registered under its exact class name, so one instance can
 * serve several implementations; unregistered classes yield null, not the empty string the
 * individual markers return.
 */
package com.briviza.ops.publisher.composer.fo.marker;

import com.briviza.fpc.fo.marker.FPCRetrieveMarkerException;
import com.briviza.fpc.fo.marker.FPCRetrieveMarkerInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.fop.datatypes.PageNumberProperty;

public class RetrieveMarkerDispatcher implements FPCRetrieveMarkerInterface
{
	Map<String, FPCRetrieveMarkerInterface> retrieveMarkers = new HashMap<String, FPCRetrieveMarkerInterface>();

	public void addRetrieveMarker(String markerName, FPCRetrieveMarkerInterface retrieveMarker)
	{
		// Registering the same name again replaces the earlier marker.
		retrieveMarkers.put(markerName, retrieveMarker);
	}

	@Override
	public String getUserDefinedMarker(String markerClass, PageNumberProperty pageNumberProperty, String[] argList, String defaultValue)
			throws FPCRetrieveMarkerException
	{
		if (retrieveMarkers.containsKey(markerClass))
		{
			// The class name is passed through unchanged, so the target's own class check still
			// matches.
			return retrieveMarkers.get(markerClass).getUserDefinedMarker(markerClass, pageNumberProperty, argList, defaultValue);
		}
		else
		{
			return null;
		}
	}

	public void removeRetrieveMarker(String markerName)
	{
		retrieveMarkers.remove(markerName);
	}
}
