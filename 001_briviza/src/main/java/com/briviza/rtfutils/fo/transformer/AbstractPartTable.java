/*
 * Writes table-header, table-body and table-footer elements for the table on top of the shared
 * table transformer stack. startTransform strips ids, indents and keep properties from a copy of
 * the attributes and runs the border, margin and padding helpers on it. It then stores the result
 * on the enclosing TableTransformer under the concrete class's simple name. openElement writes the
 * tag from those stored attributes, and endTransform closes the tag and clears them; text directly
 * inside a part is discarded.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public abstract class AbstractPartTable extends AbstractTableTransformer {

	/**
	 * Concrete subclass name, e.g. "TableBodyTransformer"; it selects the tag and keys the stored
	 * part attributes.
	 */
	private String simpleName;

	public AbstractPartTable(TransformerParameters transformerParameters) {
		super(transformerParameters);
		simpleName = this.getClass().getSimpleName();
	}

	@Override
	public void startTransform(Attributes attributes) throws IOException {

		AttributesImpl attributesImpl = new AttributesImpl(attributes);	
		
		// Relies on the enclosing table transformer having been pushed on the table transformer
		// stack before any part starts.
		TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

		super.removeAttribute("id", attributesImpl);
		super.removeAttribute("start-indent", attributesImpl);
		super.removeAttribute("end-indent", attributesImpl);
		super.removeAttribute("keep-together.within-page", attributesImpl);
		super.removeAttribute("keep-with-next", attributesImpl);
		super.removeAttribute("keep-with-previous", attributesImpl);

		super.explodeBorders(attributesImpl);
		super.explodeMargins(attributesImpl);
		super.explodePaddings(attributesImpl);
		transformPaddingToMargin(attributesImpl);

		tableTransformer.setPartAttributes(attributesImpl, simpleName);
		
		AttributesImpl blockParentAttr = transformerParameters.getAttributesStack().peek();
		
		//on reprend les attributs hérités (inheritingAttributes) du parent
        AttributesImpl atts = new AttributesImpl();
        // Properties listed by the table are taken from the parent's attributes first; this part's
        // own listed properties are applied afterwards.
        if ((blockParentAttr != null) && (blockParentAttr.getLength() > 0))
            for (String inheritingProperty : tableTransformer.inheritingAttributes) {
                super.updateProperty(inheritingProperty, atts, null, blockParentAttr);
            }
		
		TableColumnTransformer tableColumnTransformer = new TableColumnTransformer(
				transformerParameters);
		// While no column has been written, the column element is opened here, so it comes before
		// the part's start tag.
		if (!tableTransformer.isColumnWritten())
			tableColumnTransformer.openElement();
		
		if ((attributesImpl != null) && (attributesImpl.getLength() > 0))
			for (String inheritingProperty : inheritingAttributes) {
				super.updateProperty(inheritingProperty, atts, null, attributesImpl);
			}
				
		
		openElement(atts);
	}

	public void openElement(Attributes atts) throws IOException {

		TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

		// Indents are forced to zero. The stored attributes named in writingAttributes follow and
		// are removed as they are written, so each appears once.
		super.write("<");
		writeFoNamePart();

		super.write(" start-indent=");
		super.write("\"0\"");
		super.write(" end-indent=");
		super.write("\"0\"");

		AttributesImpl partAttributes = tableTransformer.getPartAttributes();
		for (String attr : writingAttributes) {
			if (partAttributes.getIndex(attr) >= 0)
				super.writeAndRemoveAttribute(attr, partAttributes);
		}

		super.write(">");
		tableTransformer.setPartWritten(true);
	}

	@Override
	public void textTransform(String text) throws IOException {

	}

	@Override
	public void endTransform() throws IOException {

		super.write("</");
		writeFoNamePart();
		super.write(">");

		TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();
		// Once the part is closed, the attributes stored under this part's name are cleared.
		tableTransformer.setPartAttributes(null, simpleName);

	}

	/**
	 * Maps each of the three known subclasses to its FO tag; any other simple name writes no tag
	 * name.
	 */
	private void writeFoNamePart() throws IOException {
		if (TableHeaderTransformer.class.getSimpleName().equals(simpleName)) {
			super.write("fo:table-header");
		} else if (TableBodyTransformer.class.getSimpleName().equals(
				simpleName)) {
			super.write("fo:table-body");
		} else if (TableFooterTransformer.class.getSimpleName().equals(
				simpleName)) {
			super.write("fo:table-footer");
		}
	}
}
