package com.briviza.ops.publisher.composer.fo.marker;

import com.briviza.fpc.fo.marker.FPCRetrieveMarkerException;
import com.briviza.fpc.fo.marker.FPCRetrieveMarkerInterface;

import org.apache.fop.datatypes.PageNumberProperty;

/**
 * Marker computing a procedure number followed by an automatic letter index, for the marker class "procnumber".
 * <p>
 * If the first marker parameter is <code>RESET</code>, the current procedure number and index are reset and the
 * next parameter, if any, gives the procedure number. Otherwise the first parameter gives the procedure number.
 * Without procedure number parameter, the default value is used.
 * </p>
 * <p>
 * Procedure numbers below 10 get a leading zero. The letter index (A, B, ..., Z, AA, AB, ...) restarts at A when the
 * procedure number changes and increases each time the same procedure number is retrieved again.
 * "NA" is returned for a negative procedure number.
 * </p>
 */
public class ProcNumberRetrieveMarker implements FPCRetrieveMarkerInterface
{

	/**
	 * Procedure number currently used.
	 */
	private int number = -1;
	
	/**
	 * Procedure index currently used.
	 */
	private int index = 0;
	
	/**
	 * Keeps number and index across calls, so the letter index depends on the order in which
	 * markers are retrieved.
	 */
	@Override
	public String getUserDefinedMarker(String markerClass, PageNumberProperty pageNumberProperty, String[] argList, String defaultValue) throws FPCRetrieveMarkerException
	{
		if ("procnumber".equals(markerClass))
		{
			String valueProcNumber = null;
			if (argList != null && argList.length > 0)
			{
				// RESET sets number to -1, so the next parsed number, even a repeat of the
				// previous one, starts again at A.
				if (argList[0].equals("RESET"))
				{
					number = -1;
					index = 0;
					if (argList.length > 1)
					{
						valueProcNumber = argList[1];
					}
				}
				else
				{
					valueProcNumber = argList[0];
				}
			}
			
			if (valueProcNumber == null)
			{
				valueProcNumber = defaultValue;
			}

			// A missing or unparseable value leaves 0, which prints "00A", not "NA".
			int procNumber = 0;
			try
			{
				procNumber = Integer.parseInt(valueProcNumber);
			}
			catch (NullPointerException e)
			{ 
			}
			catch (NumberFormatException e)
			{
			}

			if (procNumber != number)
			{
				number = procNumber;
				index = 0;
			}
			else
			{
				index++;
			}
			
			if (number < 0)
			{
				return "NA";
			}
			
			// Examples: 5 gives "05", 12 gives "12".
			String indexProcedure = new Integer(number).toString();
			if (number < 10)
			{
				indexProcedure = "0" + indexProcedure;
			}
	
			if (index >= 0)
			{
				// Examples: index 0 gives "A", 25 gives "Z", 26 gives "AA", 27 gives "AB".
				indexProcedure += ProcNumberRetrieveMarker.computeAutoIndexation(index, "" + ((char) ('A' + (index % 26))));
			}

			return indexProcedure;
		}

		return "";
	}

	/**
	 * Prepends one letter for each further division by 26; result holds the letters built so far.
	 */
	public static String computeAutoIndexation(int number, String result)
	{
		if (number / 26 > 0)
		{
			return computeAutoIndexation(number / 26, (char) ('A' + (((number / 26) - 1) % 26)) + result);
		}
		else
		{
			return result;
		}
	}
}
