/*
 * Builds a page's index range from "-START" and "-END" parameters, keeping a still-open index
 * between calls in one field, so each result depends on the calls made before it.
 */
package com.briviza.ops.publisher.composer.fo.marker;

import com.briviza.fpc.fo.marker.FPCRetrieveMarkerException;
import com.briviza.fpc.fo.marker.FPCRetrieveMarkerInterface;

import org.apache.fop.datatypes.PageNumberProperty;

/**
 * Builds the index range of a page from "-START" and "-END" marker parameters, with arrows when the range
 * continues from the previous page or onto the next one.
 */
public class TocindexRetrieveMarker implements FPCRetrieveMarkerInterface
{
	/**
	 * Last index of a range left open by the previous call, or null when that range was closed.
	 */
	private String lastIndex = null;

	@Override
	public String getUserDefinedMarker(String markerClass, PageNumberProperty pageNumberProperty, String[] argList, String defaultValue)
			throws FPCRetrieveMarkerException
	{
		String markerString = "";

		if ("tocindex".equals(markerClass))
		{
			String[] args = argList;
			if (args == null)
				args = new String[0];

			// Reads the field, since the local of the same name is declared only on the next line;
			// a carried index becomes the first index and adds the left arrow.
			String firstIndex = lastIndex == null ? null : lastIndex;
			String lastIndex = this.lastIndex == null ? null : this.lastIndex;
			boolean firstOnPage = this.lastIndex != null;
			boolean lastOnPage = true;

			for (String arg : args)
			{
				if (arg.endsWith("-START"))
				{
					String index = arg.replaceAll("-START$", "");

					if (firstIndex == null)
						firstIndex = index;
					lastIndex = index;
					lastOnPage = true;
				}

				if (arg.endsWith("-END"))
				{
					String index = arg.replaceAll("-END$", "");

					lastIndex = index;
					lastOnPage = false;
				}

			}
			// Example: with "B" carried, "C-START" then "C-END" give first B, last C and a closed
			// range, so the field becomes null and the result is "← B to C".
			this.lastIndex = lastOnPage ? lastIndex : null;

			if (firstIndex != null && lastIndex != null)
			{
				if (firstOnPage)
					markerString += "\u2190 "; // ←

				markerString += firstIndex;
				if (!lastIndex.equals(firstIndex))
					markerString += " to " + lastIndex;

				if (lastOnPage)
					markerString += " \u2192"; // →
			}
		}

		return markerString;
	}

}
