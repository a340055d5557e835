/*
 * Keeps the print stylesheet for each blob ID, taken from binding data and turned into a name plus
 * a map of property names to values. Each add converts and stores at once, and clean empties the
 * map so it can be reused.
 */
package com.briviza.ics.blobs.print;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.binding.Attribute;
import com.briviza.ics.binding.Link;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is used to retrieve all stylesheet bound to Blob ID
 */
public class BlobPrintStylesheetManager {
	private static Logger logger = Logger.getLogger(BlobPrintStylesheetManager.class);
	private final Map<String, StylesheetProperties> mapBlobIdStylesheet = new HashMap<String, StylesheetProperties>();

	public void addBlobIdStylesheet(final String pBlobId, final Link.Blob.StylesheetForPrint pStylesheetForPrint) {
		StylesheetProperties lStylesheetProperties = convertStylesheetForPrint(pStylesheetForPrint);
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_979, ICSMessageInfoRetriever.getInstance(), new Object[] { lStylesheetProperties.toString(), pBlobId }));
		}
		// A second add for the same blob ID replaces the earlier stylesheet.
		mapBlobIdStylesheet.put(pBlobId, lStylesheetProperties);
	}

	public void clean() {
		mapBlobIdStylesheet.clear();
	}

	public Map<String, StylesheetProperties> getMapBlobIdStylesheet() {
		// The live map is returned, so callers see later adds and cleans, and changes they make
		// reach this manager.
		return mapBlobIdStylesheet;
	}

	private StylesheetProperties convertStylesheetForPrint(final Link.Blob.StylesheetForPrint pStylesheetForPrint) {
		String lName = null;
		final Map<String, Object> lProperty = new HashMap<String, Object>();
		// A null stylesheet yields properties with a null name and an empty map.
		if (null != pStylesheetForPrint) {

			lName = pStylesheetForPrint.getName();
			for (Attribute lAttribute : pStylesheetForPrint.getProperty()) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_980, ICSMessageInfoRetriever.getInstance(), new Object[] { lAttribute.getName(), lAttribute.getValue(), lName }));
				}
				// Attributes that share a name keep the last value listed.
				lProperty.put(lAttribute.getName(), lAttribute.getValue());
			}

		}
		return new StylesheetProperties(lName, lProperty);
	}
}
