/*
 * Writes a list item label as the first cell of the row, mirroring the body cell. It inherits
 * properties from the item's attributes, opens fo:table-cell in column 1, and narrows the content
 * width to the enclosing list block's label width. It pushes its set for descendants. On close,
 * pending top spacing left in the residual attributes becomes an empty fo:block inside the cell.
 * The residual set is then cleared, the cell closed and the set popped.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class ListItemLabelTransformer extends AbstractTransformer {
	/**
	 * Constructor.
	 * 
	 * @param transformerParameters
	 *            The transformer parameter
	 */
	public ListItemLabelTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void endTransform() throws IOException {
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();

		// Either index is -1 when that property is not pending in the residual set.
		int marginTopItemLabel = residualAttributes.getIndex("margin-top");
		int paddingTopItemLabel = residualAttributes.getIndex("padding-top");
		
		if(marginTopItemLabel >= 0 || paddingTopItemLabel >= 0) {
			// padding-top and margin-top are combined through the two updates, and padding-top is
			// removed by its earlier index, so the spacer carries margin-top alone.
			if (paddingTopItemLabel >= 0) {
				updateProperty("padding-top", residualAttributes, "margin-top", residualAttributes);
				updateProperty("margin-top", residualAttributes, "padding-top", residualAttributes);
				residualAttributes.removeAttribute(paddingTopItemLabel);				
			}
			// The block is written only when some top spacing is pending; otherwise the cell gets
			// no extra block.
			write("<fo:block");
			super.writeAndRemoveAttribute("margin-top", residualAttributes);
			write(">");
			write("</fo:block>");
		}
	
		// Clearing here keeps the label's spacing from reaching the body cell or the next row.
		residualAttributes.clear();

		super.write("</");
		super.write("fo:table-cell");
		super.write(">");

		// This matches the push at the end of startTransform.
		transformerParameters.getAttributesStack().pop();
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		AttributesImpl listItemLabelAttributes = new AttributesImpl(attributes);
		AttributesImpl listItemAttributes = transformerParameters.getAttributesStack().peek();

		// When the item has no attributes, every copy is skipped.
		if (listItemAttributes.getLength() > 0) {
			simpleInherit("background-color", listItemAttributes, listItemLabelAttributes);
			simpleInherit("background-image", listItemAttributes, listItemLabelAttributes);
			simpleInherit("background-repeat", listItemAttributes, listItemLabelAttributes);
			simpleInherit("color", listItemAttributes, listItemLabelAttributes);
			simpleInherit("display-align", listItemAttributes, listItemLabelAttributes);
			simpleInherit("font-family", listItemAttributes, listItemLabelAttributes);
			simpleInherit("font-size", listItemAttributes, listItemLabelAttributes);
			simpleInherit("font-style", listItemAttributes, listItemLabelAttributes);
			simpleInherit("font-weight", listItemAttributes, listItemLabelAttributes);
			simpleInherit("hyphenate", listItemAttributes, listItemLabelAttributes);
			simpleInherit("line-height", listItemAttributes, listItemLabelAttributes);
			simpleInherit("text-align", listItemAttributes, listItemLabelAttributes);
			simpleInherit("text-align-last", listItemAttributes, listItemLabelAttributes);
			simpleInherit("text-decoration", listItemAttributes, listItemLabelAttributes);
			simpleInherit("text-transform", listItemAttributes, listItemLabelAttributes);
		}

		super.write("<");
		super.write("fo:table-cell");
		super.writeAttribute("column-number", "1");
		// display-align belongs on the cell, so it is written there and removed from the set
		// descendants inherit.
		super.writeAndRemoveAttribute("display-align", listItemLabelAttributes);
		super.write(">");

		// The label width is taken from whichever list block is on top of the list-block stack, so
		// nested lists use their own columns.
		transformerParameters.setContentWidth(transformerParameters
		        .getListBlockTransformerStack().peek().getLabelWidth());
		// end-indent is dropped from the label's set so that label content does not inherit it.
		super.removeAttribute("end-indent", listItemLabelAttributes);

		transformerParameters.getAttributesStack().push(listItemLabelAttributes);
	}

	@Override
	public void textTransform(String text) throws IOException {
	}

}
