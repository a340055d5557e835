/*
 * Writes a list item body as the second cell of the row. startTransform copies inheritable
 * properties from the item's attributes on top of the stack, opens fo:table-cell in column 2, sets
 * the content width to the enclosing list block's body width, and pushes its own set. endTransform
 * turns any top spacing that child content left in the residual attributes into an empty fo:block.
 * It then clears the residual set, closes the cell and pops the set.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class ListItemBodyTransformer extends AbstractTransformer {
	/**
	 * Constructor.
	 * 
	 * @param transformerParameters
	 *            The transformer parameter
	 */
	public ListItemBodyTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void endTransform() throws IOException {
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();

		// getIndex returns -1 for an absent name, so the test below checks whether either property
		// is present.
		int marginTopItemBody = residualAttributes.getIndex("margin-top");
		int paddingTopItemBody = residualAttributes.getIndex("padding-top");
		
		if(marginTopItemBody >= 0 || paddingTopItemBody >= 0) {
			// When padding-top is pending, the two updates combine it with margin-top. padding-top
			// is then removed by the index read earlier, so only margin-top reaches the spacer
			// block.
			if (paddingTopItemBody >= 0) {
				updateProperty("padding-top", residualAttributes, "margin-top", residualAttributes);
				updateProperty("margin-top", residualAttributes, "padding-top", residualAttributes);
				residualAttributes.removeAttribute(paddingTopItemBody);				
			}
			// This empty block exists only to carry the pending top spacing inside the cell.
			// Without it, the spacing would be lost when the residual set is cleared.
			write("<fo:block");
			super.writeAndRemoveAttribute("margin-top", residualAttributes);
			write(">");
			write("</fo:block>");
		}

		residualAttributes.clear();

		super.write("</");
		super.write("fo:table-cell");
		super.write(">");

		// This matches the push at the end of startTransform.
		transformerParameters.getAttributesStack().pop();
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		AttributesImpl listItemBodyAttributes = new AttributesImpl(attributes);
		AttributesImpl listItemAttributes = transformerParameters.getAttributesStack().peek();

		if (listItemAttributes.getLength() > 0) {
			simpleInherit("background-color", listItemAttributes, listItemBodyAttributes);
			simpleInherit("background-image", listItemAttributes, listItemBodyAttributes);
			simpleInherit("background-repeat", listItemAttributes, listItemBodyAttributes);
			simpleInherit("color", listItemAttributes, listItemBodyAttributes);
			simpleInherit("display-align", listItemAttributes, listItemBodyAttributes);
			simpleInherit("font-family", listItemAttributes, listItemBodyAttributes);
			simpleInherit("font-size", listItemAttributes, listItemBodyAttributes);
			simpleInherit("font-style", listItemAttributes, listItemBodyAttributes);
			simpleInherit("font-weight", listItemAttributes, listItemBodyAttributes);
			simpleInherit("hyphenate", listItemAttributes, listItemBodyAttributes);
			simpleInherit("line-height", listItemAttributes, listItemBodyAttributes);
			simpleInherit("text-align", listItemAttributes, listItemBodyAttributes);
			simpleInherit("text-align-last", listItemAttributes, listItemBodyAttributes);
			simpleInherit("text-decoration", listItemAttributes, listItemBodyAttributes);
			simpleInherit("text-transform", listItemAttributes, listItemBodyAttributes);
		}

		super.write("<");
		super.write("fo:table-cell");
		super.writeAttribute("column-number", "2");
		// display-align is written on the cell and removed from the copy, so descendants do not
		// see it in the pushed set.
		super.writeAndRemoveAttribute("display-align", listItemBodyAttributes);
		super.write(">");

		// This requires an enclosing list block on the list-block stack. The width is not restored
		// here; ListBlockTransformer.endTransform restores it.
		transformerParameters.setContentWidth(transformerParameters
		        .getListBlockTransformerStack().peek().getBodyWidth());
		// The table body already sets start-indent to 0, so the body's own start-indent is kept
		// out of what descendants inherit.
		super.removeAttribute("start-indent", listItemBodyAttributes);

		transformerParameters.getAttributesStack().push(listItemBodyAttributes);
	}

	@Override
	public void textTransform(String text) throws IOException {
	}

}
