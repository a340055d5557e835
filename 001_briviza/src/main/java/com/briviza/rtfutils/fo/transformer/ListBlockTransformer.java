/*
 * Renders a list block as a two-column table: a label column and a body column, whose widths come
 * from provisional-distance-between-starts resolved against a narrowed content width.
 * startTransform pushes this transformer onto the list-block stack and its attribute copy onto the
 * attributes stack, so the item, label and body transformers beneath it can peek both.
 * endTransform pops them in the same order and restores the content width saved on entry. Top-side
 * vertical properties travel through the shared residual attributes: the table start takes them
 * and clears them, and the table end pairs them with the block's bottom-side counterparts for the
 * content that follows.
 */
package com.briviza.rtfutils.fo.transformer;

import com.briviza.ops.publisher.resources.Messages;
import com.briviza.rtfutils.exception.RTFException;
import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class ListBlockTransformer extends ContainerTransformer {
	/**
	 * Default table attributes.
	 */
	private final static String TABLE_DEFAULT_ATTRIBUTES = " table-layout=\"fixed\"  border-collapse=\"collapse\"";

	/**
	 * Initial width.
	 */
	private double oldWidth;
	/**
	 * Current width.
	 */
	private double newWidth;
	/**
	 * Label width.
	 */
	private double labelWidth;
	/**
	 * Body width.
	 */
	private double bodyWidth;

	/**
	 * Constructor.
	 * 
	 * @param transformerParameters The transformer parameter
	 */
	public ListBlockTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
	}

	@Override
	public void endTransform() throws IOException {
		// This stack entry is removed before the closing tags, so after a nested list ends, the
		// enclosing list block is again the one its items peek for column widths.
		transformerParameters.getListBlockTransformerStack().pop();
		super.write("</");
		super.write("fo:table-body");
		super.write(">");

		super.write("</");
		super.write("fo:table");
		super.write(">");

		// This pops the set pushed by startTransform, so the following peek sees the parent's
		// attributes, the same set that startTransform read as listAttributes.
		Attributes listBlockAttributes = (Attributes) transformerParameters.getAttributesStack().pop();
		Attributes listAttributes = (Attributes) transformerParameters.getAttributesStack().peek();
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();

		updateProperty("margin-top", residualAttributes, "margin-bottom", listBlockAttributes);
		updateProperty("space-before", residualAttributes, "space-after", listBlockAttributes);
		updateProperty("padding-top", residualAttributes, "padding-bottom", listBlockAttributes);
		updateProperty("break-before", residualAttributes, "break-after", listBlockAttributes);

		// If the parent carries keep-together.within-page, keep-with-previous is updated from it;
		// if only the block had it, keep-with-previous is dropped. The keep-with-next update below
		// runs after either branch.
		if (listAttributes.getIndex("keep-together.within-page") >= 0) {
			updateProperty("keep-with-previous", residualAttributes, "keep-together.within-page",
			        listAttributes);
		}
		else if (listBlockAttributes.getIndex("keep-together.within-page") >= 0) {
			removeAttribute("keep-with-previous", residualAttributes);
		}

		updateProperty("keep-with-previous", residualAttributes, "keep-with-next", listBlockAttributes);

		// This restores the width captured before narrowing. The label and body cells set the
		// content width to their own column width and leave it there, so without this line,
		// content after the list would lay out at the last cell's width.
		transformerParameters.setContentWidth(oldWidth);
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {
		// This must happen before any item children start, because the label and body transformers
		// peek this stack for getLabelWidth and getBodyWidth.
		transformerParameters.getListBlockTransformerStack().push(this);
		oldWidth = transformerParameters.getContentWidth();
		AttributesImpl listBlockAttributes = new AttributesImpl(attributes);
		AttributesImpl listAttributes = transformerParameters.getAttributesStack().peek();
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();

		// An empty parent attribute set skips every copy, so the block keeps only what it
		// declares.
		if (listAttributes.getLength() > 0) {
			simpleInherit("background-color", listAttributes, listBlockAttributes);
			simpleInherit("background-image", listAttributes, listBlockAttributes);
			simpleInherit("background-repeat", listAttributes, listBlockAttributes);
			simpleInherit("color", listAttributes, listBlockAttributes);
			simpleInherit("display-align", listAttributes, listBlockAttributes);
			simpleInherit("font-family", listAttributes, listBlockAttributes);
			simpleInherit("font-size", listAttributes, listBlockAttributes);
			simpleInherit("font-style", listAttributes, listBlockAttributes);
			simpleInherit("font-weight", listAttributes, listBlockAttributes);
			simpleInherit("hyphenate", listAttributes, listBlockAttributes);
			simpleInherit("line-height", listAttributes, listBlockAttributes);
			simpleInherit("text-align", listAttributes, listBlockAttributes);
			simpleInherit("text-align-last", listAttributes, listBlockAttributes);
			simpleInherit("text-decoration", listAttributes, listBlockAttributes);
			simpleInherit("text-transform", listAttributes, listBlockAttributes);
		}

		// These calls run before the side-specific updates below, which look up individual names
		// such as margin-left, padding-top and margin-top.
		explodeBorders(listBlockAttributes);
		explodeMargins(listBlockAttributes);
		explodePaddings(listBlockAttributes);

		updateProperty("padding-top", residualAttributes, null, listBlockAttributes);

		// The guard leaves padding-left untouched when the block declares no margin-left; the same
		// holds on the right.
		if (listBlockAttributes.getIndex("margin-left") >= 0) {
			updateProperty("margin-left", listBlockAttributes, "padding-left", listBlockAttributes);
		}

		if (listBlockAttributes.getIndex("margin-right") >= 0) {
			updateProperty("margin-right", listBlockAttributes, "padding-right", listBlockAttributes);
		}

		updateProperty("margin-top", residualAttributes, null, listBlockAttributes);
		updateProperty("space-before", residualAttributes, null, listBlockAttributes);

		// This is the value endTransform restores. It is taken right before setContentWidth
		// narrows the width for the table and its cells.
		oldWidth = transformerParameters.getContentWidth();
		newWidth = getNewContentWidth(listBlockAttributes);
		transformerParameters.setContentWidth(newWidth);
		// These margin updates run only after getNewContentWidth has read the block's attributes,
		// so the computed width is not affected by them.
		updateProperty("margin-left", listBlockAttributes, null, listAttributes);
		updateProperty("margin-right", listBlockAttributes, null, listAttributes);

		updateProperty("break-before", residualAttributes, null, listBlockAttributes);
		simplifyKeepAttributeNames(listBlockAttributes);
		updateProperty("keep-with-previous", residualAttributes, null, listBlockAttributes);
		if (listAttributes.getIndex("keep-together.within-page") >= 0) {
			updateProperty("keep-together.within-page", listBlockAttributes, null, listAttributes);
		}

		// The set is pushed before the table is written, so each list item peeks it as its parent
		// attributes; endTransform pops it.
		transformerParameters.getAttributesStack().push(listBlockAttributes);
		
		// The value is read from the original attributes, not the copy. When it is missing, an
		// IOException wrapping an RTFException is thrown after both stacks have already been
		// pushed.
		String s = attributes.getValue("provisional-distance-between-starts");
		if(s == null) {
			throw new IOException(new RTFException(Messages.getMessage("ListBlockTransformer.1")));
		}
				
		labelWidth = TransformUtils.getPoint(s, newWidth);
		// Worked example: if getPoint resolves the distance to 36 with a newWidth of 400, the
		// label column is 36pt and the body column is 364pt.
		bodyWidth = newWidth - labelWidth;

		// The table width is the current content width
		removeAttribute("width", listBlockAttributes);
		// Any declared width is removed first, so the table carries a single width, read after
		// setContentWidth(newWidth).
		listBlockAttributes.addAttribute("", "width", "width", "CDATA",
		        transformerParameters.getContentWidthString());

		// These list-only properties are removed so that writeAllNonResidualAttributes does not
		// put them on fo:table.
		removeAttribute("border-collapse", listBlockAttributes);
		removeAttribute("provisional-distance-between-starts", listBlockAttributes);
		removeAttribute("provisional-label-separation", listBlockAttributes);

		updateVertcicalProperties(residualAttributes);

		super.write("<");
		super.write("fo:table");
		// The constant starts with a space, so it can follow the element name directly.
		super.write(TABLE_DEFAULT_ATTRIBUTES);
		super.writeAllNonResidualAttributes(listBlockAttributes);
		// The residual vertical properties gathered above are emitted on the table itself.
		// Clearing them at the end of this method keeps child content from writing them a second
		// time.
		super.writeAllAttributes(residualAttributes);
		super.write(">");

		super.write("<");
		super.write("fo:table-column");
		super.writeAttribute("column-number", "1");
		// Double.toString gives values such as "36.0", so the attribute reads 36.0pt.
		super.writeAttribute("column-width", Double.toString(labelWidth) + "pt");
		super.write("/>");

		super.write("<");
		super.write("fo:table-column");
		super.writeAttribute("column-number", "2");
		super.writeAttribute("column-width", Double.toString(bodyWidth) + "pt");
		super.write("/>");

		// Zero start and end indents on the body stop indents inherited from the block's margins
		// from shifting the cell content again.
		super.write("<");
		super.write("fo:table-body");
		super.write(" start-indent=");
		super.write("\"0\"");
		super.write(" end-indent=");
		super.write("\"0\"");
		super.write(">");

		residualAttributes.clear();
	}

	/**
	 * Text that appears directly inside the list block, outside any item, is dropped.
	 */
	@Override
	public void textTransform(String text) throws IOException {
	}

	/**
	 * @return the labelWidth
	 */
	public double getLabelWidth() {
		// The label cell transformer reads this through the list-block stack to set its content
		// width.
		return labelWidth;
	}

	/**
	 * @return the bodyWidth
	 */
	public double getBodyWidth() {
		// The body cell transformer reads this through the list-block stack to set its content
		// width.
		return bodyWidth;
	}

}
