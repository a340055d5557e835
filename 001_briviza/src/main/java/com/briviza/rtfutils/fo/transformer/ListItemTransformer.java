/*
 * Copies the list block's inheritable text and background properties into the item's attribute
 * set. It then opens fo:table-row carrying only the keep properties. The label and body cells
 * inherit from the set pushed at the end of startTransform, so a row must be open before either
 * cell starts.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Renders a list item as a table row. It pushes its attributes onto the attributes stack, so endTransform
 * pops them and the label and body cells peek the item's attributes.
 */
public class ListItemTransformer extends AbstractTransformer {
	/**
	 * Constructor.
	 * 
	 * @param transformerParameters The transformer parameter
	 */
	public ListItemTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void endTransform() throws IOException {
		// This pops the set pushed by startTransform, leaving the list block's attributes on top
		// for the next item.
		transformerParameters.getAttributesStack().pop();
		super.write("</");
		super.write("fo:table-row");
		super.write(">");
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		AttributesImpl listItemAttributes = new AttributesImpl(attributes);
		AttributesImpl listBlockAttributes = transformerParameters.getAttributesStack().peek();

		// An empty list-block set, for example one with no properties at all, skips inheritance.
		if (listBlockAttributes.getLength() > 0) {
			simpleInherit("background-color", listBlockAttributes, listItemAttributes);
			simpleInherit("background-image", listBlockAttributes, listItemAttributes);
			simpleInherit("background-repeat", listBlockAttributes, listItemAttributes);
			simpleInherit("color", listBlockAttributes, listItemAttributes);
			simpleInherit("display-align", listBlockAttributes, listItemAttributes);
			simpleInherit("font-family", listBlockAttributes, listItemAttributes);
			simpleInherit("font-size", listBlockAttributes, listItemAttributes);
			simpleInherit("font-style", listBlockAttributes, listItemAttributes);
			simpleInherit("font-weight", listBlockAttributes, listItemAttributes);
			simpleInherit("hyphenate", listBlockAttributes, listItemAttributes);
			simpleInherit("line-height", listBlockAttributes, listItemAttributes);
			simpleInherit("text-align", listBlockAttributes, listItemAttributes);
			simpleInherit("text-align-last", listBlockAttributes, listItemAttributes);
			simpleInherit("text-decoration", listBlockAttributes, listItemAttributes);
			simpleInherit("text-transform", listBlockAttributes, listItemAttributes);
		}

		// Names are simplified before the three writes below, which look up only
		// keep-together.within-page, keep-with-next and keep-with-previous.
		simplifyKeepAttributeNames(listItemAttributes);
		super.write("<");
		super.write("fo:table-row");
		// Written-and-removed keep properties appear on the row only and are absent from the set
		// pushed for the cells.
		super.writeAndRemoveAttribute("keep-together.within-page", listItemAttributes);
		super.writeAndRemoveAttribute("keep-with-next", listItemAttributes);
		super.writeAndRemoveAttribute("keep-with-previous", listItemAttributes);
		super.write(">");
		transformerParameters.getAttributesStack().push(listItemAttributes);
	}

	@Override
	public void textTransform(String text) throws IOException {
	}

}
