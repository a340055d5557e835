/*
 * Resolves the "redbulletin" marker to its first non-empty parameter, or to the default value when
 * there is none; any other marker class resolves to an empty string.
 */
package com.briviza.ops.publisher.composer.fo.marker;

import com.briviza.fpc.fo.marker.FPCRetrieveMarkerException;
import com.briviza.fpc.fo.marker.FPCRetrieveMarkerInterface;

import org.apache.fop.datatypes.PageNumberProperty;

public class RedBulletinRetrieveMarker implements FPCRetrieveMarkerInterface
{

	@Override
	public String getUserDefinedMarker(String markerClass, PageNumberProperty pageNumberProperty, String[] argList, String defaultValue)
			throws FPCRetrieveMarkerException
	{
		if ("redbulletin".equals(markerClass))
		{
			// Empty parameters are skipped, so ["", "X"] yields "X".
			if (argList != null)
				for (String arg : argList)
					if (arg.length() > 0)
						return arg;

			return defaultValue;
		}

		return "";
	}

}
