package com.briviza.ics.settings.link.util;

import com.briviza.ics.util.jaxb.JAXBContentHandler;
import com.briviza.ics.util.resource.ConfigurationFile;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Extension of {@link JAXBContentHandler} for link processing.
 */
public class JAXBSettingsContentHandler extends JAXBContentHandler {

	/**
	 * Prefixes bound to the internal namespace; their start and end mappings are kept from the
	 * transformer, so the output declares none of them.
	 */
	private final List<String> prefixSkipped;

	public JAXBSettingsContentHandler(final Writer stringWriter, final String packageName) throws JAXBException {
		super(stringWriter, packageName);
		prefixSkipped = new ArrayList<String>();
	}

	/** {@inheritDoc} */
	@Override
	public void endPrefixMapping(final String prefix) throws SAXException {
		// An end mapping is forwarded only for prefixes whose start was not skipped, so start and
		// end calls reach the transformer in pairs.
		if (!prefixSkipped.remove(prefix)) {
			getXmlTransformer().endPrefixMapping(prefix);
		}
	}

	/**
	 * Skip all the prefixes mapped to the internal namespace.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
		if (uri.equals(ConfigurationFile.getInstance().getInternalNamespace())) {
			// The entry is removed again by the matching end mapping, so a later binding of the
			// same prefix to another namespace is forwarded in full.
			prefixSkipped.add(prefix);
		} else {
			getXmlTransformer().startPrefixMapping(prefix, uri);
		}
	}
}
