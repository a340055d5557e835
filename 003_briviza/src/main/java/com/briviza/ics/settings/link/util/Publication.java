/*
 * Holds key name/value pairs and an optional query filter that describe a link's publication. It
 * renders them either as a bound Link.Publication object or as a "publication" element with "key"
 * children and an optional "filter" child under a given DOM parent. Both renderers produce nothing
 * when there are no keys. Keys come out in HashMap order, not in the order of the input list.
 */
package com.briviza.ics.settings.link.util;

import com.briviza.ics.binding.Link;
import com.briviza.ics.binding.PubDescriptor;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Publication {

	private static final String PUBLICATION_ELEMENT = "publication";

	private static final String KEY_ELEMENT = "key";

	private static final String KEY_NAME_ATTRIBUTE = "name";

	private static final String KEY_VALUE_ATTRIBUTE = "value";

	private static final String QUERY_FILTER_ELEMENT = "filter";

	private final HashMap<String, String> keys;

	private String queryFilter;

	public Publication(final List<Variable> keyList, final String filter) {

		keys = new HashMap<String, String>();

		if (keyList != null) {
			for (final Variable variable : keyList) {
				// Keys are unique, so a repeated variable name keeps only the last value.
				keys.put(variable.getName(), variable.getValue());
			}
			// The filter is kept only when a key list is given; with a null list both keys and
			// filter stay empty.
			queryFilter = filter;
		}
	}

	public Link.Publication generate() {
		// Stays null when there are no keys, so callers must handle a null result.
		Link.Publication publication = null;

		if (!keys.isEmpty()) {
			publication = new Link.Publication();
			final Set<String> keysSet = keys.keySet();
			for (final String name : keysSet) {
				final String value = keys.get(name);
				final PubDescriptor.Key key = new PubDescriptor.Key();
				key.setName(name);
				key.setValue(value);
				publication.getKey().add(key);
			}
			// Set even when null, unlike the DOM renderer below, which omits the filter element in
			// that case.
			publication.setFilter(queryFilter);
		}
		return publication;
	}

	public void generate(final Document document, final Node pubFatherNode) {

		if (!keys.isEmpty()) {
			final Element pubInternalNode = DOMUtils.createXMLElement(PUBLICATION_ELEMENT, null, document, pubFatherNode);

			final Set<String> keysSet = keys.keySet();
			for (final String name : keysSet) {
				final String value = keys.get(name);
				final Element keyNode = DOMUtils.createXMLElement(KEY_ELEMENT, null, document, pubInternalNode);

				DOMUtils.createXMLAttribute(KEY_NAME_ATTRIBUTE, name, document, keyNode);

				DOMUtils.createXMLAttribute(KEY_VALUE_ATTRIBUTE, value, document, keyNode);
			}
			// A null filter writes no filter element, leaving just the key elements.
			if (queryFilter != null) {
				DOMUtils.createXMLElement(QUERY_FILTER_ELEMENT, queryFilter, document, pubInternalNode);
			}
		}
	}

}
