package com.briviza.ics.settings.link.util;

import com.briviza.ics.settings.exception.SettingsException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Ordered list of the decorations of a link, one per decoration-property.
 */
public class Decorations {

	private final List<Decoration> decorations;

	/**
	 * Initialisation of the variables of the decorations with the list of decoration-properties.
	 * 
	 * @param definedDecorations All the decoration properties of the link.
	 * @throws SettingsException only if there is an error for one of the decoration-properties
	 */
	public Decorations(final List<Variable> definedDecorations) throws SettingsException {
		decorations = new ArrayList<Decoration>();
		// A null list gives no decorations, and generate then writes nothing.
		if (definedDecorations != null) {
			for (final Variable variable : definedDecorations) {
				// The first unsupported property throws, so no partly filled Decorations object is
				// ever returned.
				decorations.add(new Decoration(variable));
			}
		}
	}

	/**
	 * Generates an XML node with the information of all decorations.
	 * 
	 * @param document Owner Document for creating new node.
	 * @param node Node where the new node will be inserted.
	 */
	public void generate(final Document document, final Node node) {
		for (final Decoration decoration : decorations) {
			// Each decoration becomes a sibling "decoration" child of node, in input order.
			decoration.generate(document, node);
		}
	}

	/**
	 * @return the decorations
	 */
	public List<Decoration> getDecorations() {
		return decorations;
	}

}
