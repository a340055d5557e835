package com.briviza.ics.settings.link.document;

import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class allows to generate the "stylesheet" element.
 */
public final class StyleSheet {

	/** The "stylesheet" XML element. */
	private static final String STYLESHEET_ELEMENT = "stylesheet";

	/** The "name" XML attribute. */
	private static final String STYLESHEET_NAME_ATTRIBUTE = "name";
	
	/** The "mode" XML attribute. */
	private static final String STYLESHEET_MODE_ATTRIBUTE = "mode";

	/** The "attribute" XML element. */
	private static final String STYLESHEET_ATTRIBUTE_ELEMENT = "attribute";

	/** The "name" XML attribute. */
	private static final String STYLESHEET_PROPERTY_NAME_ATTRIBUTE = "name";

	/** The "value" XML attribute. */
	private static final String STYLESHEET_PROPERTY_VALUE_ATTRIBUTE = "value";

	/**
	 * Constructor.
	 */
	private StyleSheet() {}

	/**
	 * Generate the Stylesheet element.
	 * @param document The owner document.
	 * @param elt The parent element.
	 * @param name The stylesheet name.
	 * @param attributes The stylesheet attributes.
	 * @param mode The stylesheet mode.
	 */
	public static void generate(final Document document, final Node elt, 
								final String name, final List<Variable> attributes,
								final String mode) {
		Element stylesheetEle = null;
		String attName;
		String attValue;
		
		// The element is created only if at least one of name, mode or a non-empty attribute list
		// is given. An empty list alone produces no stylesheet element.
		if (name != null || mode != null || (attributes != null && !attributes.isEmpty())) {
			stylesheetEle = DOMUtils.createXMLElement(StyleSheet.STYLESHEET_ELEMENT,
					null, document, elt);

			if (name != null) {
				DOMUtils.createXMLAttribute(StyleSheet.STYLESHEET_NAME_ATTRIBUTE,
						name, document, stylesheetEle);
			}
			
			if (mode != null) {
				DOMUtils.createXMLAttribute(StyleSheet.STYLESHEET_MODE_ATTRIBUTE,
						mode, document, stylesheetEle);
			}

			if (attributes != null) {
				// Each variable becomes its own attribute child, holding name and value
				// attributes, in list order.
				for (Variable var : attributes) {
					attName = var.getName();
					attValue = var.getValue();
					final Element attElt = DOMUtils.createXMLElement(StyleSheet.STYLESHEET_ATTRIBUTE_ELEMENT,
							null, document, stylesheetEle);
					DOMUtils.createXMLAttribute(StyleSheet.STYLESHEET_PROPERTY_NAME_ATTRIBUTE,
							 attName, document, attElt);
					DOMUtils.createXMLAttribute(StyleSheet.STYLESHEET_PROPERTY_VALUE_ATTRIBUTE,
							 attValue, document, attElt);
				}
			}
		}
	}	
}
