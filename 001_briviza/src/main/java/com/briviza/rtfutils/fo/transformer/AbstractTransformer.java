package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class AbstractTransformer.
 */
public abstract class AbstractTransformer implements Transformer {

	/** The transformer parameters. */
	protected TransformerParameters transformerParameters;

	/**
	 * Taken from the parameters once in the constructor. setTransformerParameters does not refresh
	 * it, so all writes keep going to the stream given at construction.
	 */
	protected OutputStream outputStream;

	/** The has inline child. */
	protected boolean inlineChild = false;

	/** The need a child. */
	protected boolean needChild = false;

	/**
	 * Gets the transformer parameters.
	 *
	 * @return the transformer parameters
	 */
	protected TransformerParameters getTransformerParameters() {
		return transformerParameters;
	}

	/**
	 * Sets the transformer parameters.
	 *
	 * @param transformerParameters
	 *            the new transformer parameters
	 */
	protected void setTransformerParameters(final TransformerParameters transformerParameters) {
		this.transformerParameters = transformerParameters;
	}

	/**
	 * Instantiates a new abstract transformer.
	 *
	 * @param transformerParameters
	 *            The transformer parameters
	 */
	public AbstractTransformer(final TransformerParameters transformerParameters) {
		this.transformerParameters = transformerParameters;
		outputStream = transformerParameters.getOutputStream();
	}

	/**
	 * Transforms element.
	 * 
	 * @param attributes
	 *            the attributes
	 */
	@Override
	public abstract void startTransform(final Attributes attributes) throws IOException;

	/**
	 * Finish to transform element if necessary.
	 */
	@Override
	public abstract void endTransform() throws IOException;

	/**
	 * Transforms only element's text if necessary.
	 * 
	 * @param text
	 *            the text
	 */
	@Override
	public abstract void textTransform(String text) throws IOException;

	/**
	 * Perform text transformations.
	 * 
	 * @param text
	 *            the text
	 * @return the string
	 */
	public String performTextTransform(String text) {
		String res = text;
		// The transform comes from the attributes on top of the stack. Any value other than
		// capitalize, uppercase or lowercase (compared case-insensitively) leaves the text
		// unchanged.
		String textTransform = ((Attributes) transformerParameters.getAttributesStack().peek()).getValue("text-transform");
		if (textTransform != null) {
			if (textTransform.equalsIgnoreCase("capitalize")) {
				res = WordUtils.capitalize(text);
			} else if (textTransform.equalsIgnoreCase("uppercase")) {
				res = StringUtils.upperCase(text);
			} else if (textTransform.equalsIgnoreCase("lowercase")) {
				res = StringUtils.lowerCase(text);
			}
			// res is null only when text is null, because the commons-lang helpers return null for
			// null input.
			if (res != null) {
				// restore the original characters of entity references (from '&' to ';')
				StringBuilder buf = new StringBuilder(res);
				int index = 0;
				// Positions in res are matched to positions in text, so the transform must keep
				// the length. Each pass copies from '&' up to, but not including, the next ';' in
				// the transformed text. For example, "a &Amp; b" uppercased gives "A &AMP; B",
				// which is restored to "A &Amp; B".
				while ((index = text.indexOf("&", index)) >= 0) {
					while (index < buf.length() && buf.charAt(index) != ';') {
						buf.setCharAt(index, text.charAt(index));
						index++;
					}
				}
				res = buf.toString();
			}
		}
		return res;
	}

	/**
	 * Copies the attribute from att1 to att2 if att2 does not have it. Does nothing otherwise.
	 * 
	 * @param localName
	 *            the local name
	 * @param att1
	 *            the first attributes
	 * @param att2
	 *            the second attributes
	 */
	public void simpleInherit(final String localName, final Attributes att1, final AttributesImpl att2) {
		// The value already in att2 always wins. The copy keeps the source's URI, qName and type.
		int index1 = att1.getIndex(localName);
		int index2 = att2.getIndex(localName);
		if (index1 >= 0 && index2 < 0) {
			att2.addAttribute(att1.getURI(index1), att1.getLocalName(index1), att1.getQName(index1), att1.getType(index1), att1.getValue(index1));
		}
	}

	/**
	 * Writes the string in the output stream.
	 * 
	 * @param data
	 *            the string
	 */
	@Override
	public void write(final String data) throws IOException {
		// getBytes() encodes with the JVM default charset, so the output encoding depends on the
		// platform. Every writer in this class does the same.
		outputStream.write(data.getBytes());
	}

	/**
	 * Removes the specified attribute.
	 * 
	 * @param localName
	 *            the attriibute local name
	 * @param att
	 *            the attributes
	 */
	protected void removeAttribute(final String localName, final AttributesImpl att) {
		int index;
		if ((index = att.getIndex(localName)) >= 0) {
			att.removeAttribute(index);
		}
	}

	/**
	 * Write the specified attribute on output stream and removes.
	 * 
	 * @param localName
	 *            the attriibute local name
	 * @param att
	 *            the attributes
	 */
	protected void writeAndRemoveAttribute(final String localName, final AttributesImpl att) throws IOException {
		int index;
		if ((index = att.getIndex(localName)) >= 0) {
			// The local name is written as the attribute name. The attribute is then removed, so
			// later reads of these attributes no longer see it.
			outputStream.write(new StringBuilder().append(" ").append(localName).append("=").append("\"").append(att.getValue(index)).append("\"").toString().getBytes());
			att.removeAttribute(index);
		}
	}

	/**
	 * Writes the attribute and its value in the output stream.
	 * 
	 * @param localName
	 *            the local name
	 * @param value
	 *            the value
	 */
	@Override
	public void writeAttribute(final String localName, final String value) throws IOException {
		outputStream.write(new StringBuilder().append(" ").append(localName).append("=").append("\"").append(value).append("\"").toString().getBytes());
	}

	/**
	 * Writes the attribute and its value in the output stream (only if it is present).
	 * 
	 * @param localName
	 *            the attribute local name
	 * @param att
	 *            the attributes
	 */
	public void writeAttribute(final String localName, final Attributes att) throws IOException {
		int index;
		if ((index = att.getIndex(localName)) >= 0) {
			// Nothing is written when the attribute is absent. The local name, not the qName,
			// becomes the written name.
			outputStream.write(new StringBuilder().append(" ").append(localName).append("=").append("\"").append(att.getValue(index)).append("\"").toString().getBytes());
		}
	}

	/**
	 * Write all given attributes in the output stream.
	 * 
	 * @param attributes
	 *            the attibutes
	 */
	protected void writeAllAttributes(final Attributes attributes) throws IOException {
		for (int i = 0; i < attributes.getLength(); i++) {
		// Uses each attribute's qName, unlike the single-attribute writers, which use the local
		// name passed in.
		outputStream.write(new StringBuilder().append(" ").append(attributes.getQName(i)).append("=").append("\"").append(attributes.getValue(i)).append("\"").toString().getBytes());
		}
	}

	/**
	 * Write all non residual attributes in the output stream.
	 * 
	 * @param attributes
	 *            the attibutes
	 */
	protected void writeAllNonResidualAttributes(final Attributes attributes) throws IOException {
		for (int i = 0; i < attributes.getLength(); i++) {
			// Skips the vertical spacing, break, keep and padding properties by exact qName, while
			// margin-left and margin-right are still written. Keep names with a suffix, such as
			// keep-with-next.within-page, are not matched here.
			if (!("margin-top".equals(attributes.getQName(i)) || "margin-bottom".equals(attributes.getQName(i)) || "space-before".equals(attributes.getQName(i)) || "space-after".equals(attributes.getQName(i)) || "break-before"
					.equals(attributes.getQName(i)) || "break-after".equals(attributes.getQName(i)) || "padding-top".equals(attributes.getQName(i)) || "padding-bottom".equals(attributes.getQName(i)) || "padding-right"
					.equals(attributes.getQName(i)) || "padding-left".equals(attributes.getQName(i)) || "keep-with-previous".equals(attributes.getQName(i)) || "keep-with-next".equals(attributes.getQName(i)))) {
			outputStream.write(new StringBuilder().append(" ").append(attributes.getQName(i)).append("=").append("\"").append(attributes.getValue(i)).append("\"").toString().getBytes());
			}
		}
	}

	/**
	 * Merges the property att2 (or att1 if att2 is null) of att into the property att1 of newAtt.
	 * 
	 * @param att1
	 *            the name of the property to update
	 * @param newAtt
	 *            the attributes to update
	 * @param att2
	 *            the name of the source property, or null to use att1
	 * @param att
	 *            the source attributes
	 */
	protected void updateProperty(final String att1, final AttributesImpl newAtt, final String att2, final Attributes att) {
		// There are three cases. If both are present, the source value is merged into the target.
		// If only the source is present, it is converted against the current content width and
		// added under att1. If only the target is present, its own value is converted in place. If
		// neither is present, nothing changes.
		int indexNew = newAtt.getIndex(att1);
		// With att1 margin-top and att2 margin-bottom, for example, the source's bottom margin is
		// read and stored as the target's top margin.
		int indexAtt2 = att.getIndex(att2 == null ? att1 : att2);
		if (indexAtt2 >= 0) {
			if (indexNew >= 0) {
				newAtt.setValue(indexNew, TransformUtils.mergeProperties(att1, att.getValue(indexAtt2), newAtt.getValue(indexNew)));
			} else {
				String val = TransformUtils.convert(att1, att.getValue(indexAtt2), transformerParameters.getContentWidth());
				newAtt.addAttribute(att.getURI(indexAtt2), att1, att1, att.getType(indexAtt2), val);
			}
		} else if (indexNew >= 0) {
			newAtt.setValue(indexNew, TransformUtils.convert(att1, newAtt.getValue(indexNew), transformerParameters.getContentWidth()));
		}
	}

	/**
	 * Modifies the keep attribute name from keep-with-(previous|next).* to keep-with-(previous|next)
	 * 
	 * @param att
	 *            attributes of the element
	 */
	protected void simplifyKeepAttributeNames(final AttributesImpl att) {
		for (int i = 0; i < att.getLength(); i++) {
			// Names are matched in lower case and renamed to the fixed short name. For example,
			// keep-with-next.within-page becomes keep-with-next with the same value. The exact
			// short names are left untouched.
			String qName = att.getQName(i).toLowerCase();
			String val = null;
			if (qName.startsWith("keep-with-previous") || qName.startsWith("keep-with-next")) {
				String newName = null;
				if (qName.startsWith("keep-with-next") && !qName.equals("keep-with-next")) {
					newName = "keep-with-next";
				} else if (qName.startsWith("keep-with-previous") && !qName.equals("keep-with-previous")) {
					newName = "keep-with-previous";
				}
				if (null != newName) {
					att.setAttribute(i, att.getURI(i), newName, newName, att.getType(i), att.getValue(i));
				}
			}
		}

	}

	/**
	 * Explode the border attribute into the 4 borders if it is present.
	 * 
	 * @param att
	 *            the attributes
	 */
	protected void explodeBorders(final AttributesImpl att) {
		int index;
		if ((index = att.getIndex("border")) >= 0) {
			String value = att.getValue(index);
			// Only the first space-separated token, the width, decides. The whole value, e.g. "1pt
			// solid black", is copied to each side, and a zero-width shorthand yields no sides.
			String[] params = value.split(" ");
			if (TransformUtils.getPoint(params[0]) != 0) {
				String uri = att.getURI(index);
				String type = att.getType(index);
				att.addAttribute(uri, "border-top", "border-top", type, value);
				att.addAttribute(uri, "border-right", "border-right", type, value);
				att.addAttribute(uri, "border-bottom", "border-bottom", type, value);
				att.addAttribute(uri, "border-left", "border-left", type, value);
			}
			// The shorthand is always removed. The side attributes are appended after it, so index
			// still points at the shorthand.
			att.removeAttribute(index);
		}
		String value;
		// Sides given separately are also dropped when their width is 0, so only non-zero sides
		// remain.
		if ((value = att.getValue("border-top")) != null && TransformUtils.getPoint(value.split(" ")[0]) == 0) {
			att.removeAttribute(att.getIndex("border-top"));
		}
		if ((value = att.getValue("border-right")) != null && TransformUtils.getPoint(value.split(" ")[0]) == 0) {
			att.removeAttribute(att.getIndex("border-right"));
		}
		if ((value = att.getValue("border-bottom")) != null && TransformUtils.getPoint(value.split(" ")[0]) == 0) {
			att.removeAttribute(att.getIndex("border-bottom"));
		}
		if ((value = att.getValue("border-left")) != null && TransformUtils.getPoint(value.split(" ")[0]) == 0) {
			att.removeAttribute(att.getIndex("border-left"));
		}
	}

	/**
	 * Explode the margin attribute into the 4 margins if it is present.
	 * 
	 * @param att
	 *            the attributes
	 */
	protected void explodeMargins(final AttributesImpl att) {
		int index;
		String[] newValues = new String[4];
		String[] oldValues;
		if ((index = att.getIndex("margin")) >= 0) {
			String uri = att.getURI(index);
			String type = att.getType(index);
			// A single token applies to all four sides. Otherwise the tokens are read as top,
			// right, bottom, left; a missing bottom repeats top, a missing left repeats right, and
			// any after the fourth are ignored.
			if (att.getValue(index).split(" ").length == 1) {
				String val = TransformUtils.convertInPoint(att.getValue(index));
				newValues[3] = newValues[2] = newValues[1] = newValues[0] = val;
			} else {
				oldValues = att.getValue(index).split(" ");
				for (int i = 0; i < newValues.length; i++) {
					newValues[i] = TransformUtils.convertInPoint(oldValues[i < oldValues.length ? i : (i == 3 ? 1 : 0)]);
				}
			}
			// Zero top and bottom margins are left out, but right and left are always added, even
			// at 0.
			if (TransformUtils.getPoint(newValues[0]) != 0) {
				att.addAttribute(uri, "margin-top", "margin-top", type, newValues[0]);
			}
			att.addAttribute(uri, "margin-right", "margin-right", type, newValues[1]);
			if (TransformUtils.getPoint(newValues[2]) != 0) {
				att.addAttribute(uri, "margin-bottom", "margin-bottom", type, newValues[2]);
			}
			att.addAttribute(uri, "margin-left", "margin-left", type, newValues[3]);
			// The saved index still points at the shorthand because addAttribute appends after it.
			att.removeAttribute(index);
		}
	}

	/**
	 * Explode the padding attribute into the 4 paddings if it is present.
	 * 
	 * @param att
	 *            the attributes
	 */
	protected void explodePaddings(final AttributesImpl att) {
		int index;
		String[] newValues = new String[4];
		String[] oldValues;
		if ((index = att.getIndex("padding")) >= 0) {
			String uri = att.getURI(index);
			String type = att.getType(index);
			if (att.getValue(index).split(" ").length == 1) {
				String val = TransformUtils.convertInPoint(att.getValue(index));
				newValues[3] = newValues[2] = newValues[1] = newValues[0] = val;
			} else {
				oldValues = att.getValue(index).split(" ");
				for (int i = 0; i < newValues.length; i++) {
					newValues[i] = TransformUtils.convertInPoint(oldValues[i < oldValues.length ? i : (i == 3 ? 1 : 0)]);
				}
			}
			// All four sides are added first. Any that measure 0 are removed below, together with
			// separately given zero paddings; unlike borders, the whole value is measured.
			att.addAttribute(uri, "padding-top", "padding-top", type, newValues[0]);
			att.addAttribute(uri, "padding-right", "padding-right", type, newValues[1]);
			att.addAttribute(uri, "padding-bottom", "padding-bottom", type, newValues[2]);
			att.addAttribute(uri, "padding-left", "padding-left", type, newValues[3]);
			att.removeAttribute(index);
		}
		String value;
		if ((value = att.getValue("padding-top")) != null && TransformUtils.getPoint(value) == 0) {
			att.removeAttribute(att.getIndex("padding-top"));
		}
		if ((value = att.getValue("padding-right")) != null && TransformUtils.getPoint(value) == 0) {
			att.removeAttribute(att.getIndex("padding-right"));
		}
		if ((value = att.getValue("padding-bottom")) != null && TransformUtils.getPoint(value) == 0) {
			att.removeAttribute(att.getIndex("padding-bottom"));
		}
		if ((value = att.getValue("padding-left")) != null && TransformUtils.getPoint(value) == 0) {
			att.removeAttribute(att.getIndex("padding-left"));
		}
	}

	/**
	 * Gets the new content width by removing to the last the margins if present.
	 * 
	 * @param att
	 *            the attributes
	 * @return the new content width
	 */
	protected double getNewContentWidth(final Attributes att) {
		// The content width minus both side margins: 500 with margin-left 30 and margin-right 20
		// gives 450. An explicit width then replaces this, with the reduced width passed to
		// getPoint.
		double width = transformerParameters.getContentWidth();
		String value = null;
		// margins
		explodeMargins((AttributesImpl) att);
		if ((value = att.getValue("margin-right")) != null) {
			width -= TransformUtils.getPoint(value);
		}
		if ((value = att.getValue("margin-left")) != null) {
			width -= TransformUtils.getPoint(value);
		}
		if ((value = att.getValue("width")) != null) {
			width = TransformUtils.getPoint(value, width);
		}
		return width;
	}

	/**
	 * Gets the new content width by removing to the last the paddings if present.
	 * 
	 * @param att
	 *            the attributes
	 * @return the new content width
	 */
	protected double getNewContentWidthWhithPadding(final Attributes att) {
		// Subtracts padding-right and padding-left from the content width, e.g. 500 with 10 on
		// each side gives 480. Only the separate side paddings are read.
		double width = transformerParameters.getContentWidth();
		String value = null;
		// margins
		explodeMargins((AttributesImpl) att);
		if ((value = att.getValue("padding-right")) != null) {
			width -= TransformUtils.getPoint(value);
		}
		if ((value = att.getValue("padding-left")) != null) {
			width -= TransformUtils.getPoint(value);
		}
		if ((value = att.getValue("width")) != null) {
			width = TransformUtils.getPoint(value, width);
		}
		return width;
	}

	/**
	 * Update all residual attributes.
	 * 
	 * @param newAtt
	 *            the first attributes
	 * @param parentAtt
	 *            the second attributes
	 */
	protected void updateAllResidualAttributes(AttributesImpl newAtt, final AttributesImpl parentAtt) {
		AttributesImpl residual = new AttributesImpl();
		// Paddings become margins and keep names are shortened on both sets first, so the merges
		// below match on margin names and plain keep names.
		transformPaddingToMargin(parentAtt);
		transformPaddingToMargin(newAtt);
		simplifyKeepAttributeNames(parentAtt);
		simplifyKeepAttributeNames(newAtt);
		updateProperty("keep-with-previous", newAtt, null, parentAtt);
		updateProperty("keep-with-next", newAtt, null, parentAtt);
		updateProperty("keep-together.within-page", newAtt, null, parentAtt);
		for (int i = 0; i < newAtt.getLength(); i++) {
			updateProperty(newAtt.getQName(i), residual, null, newAtt);
			newAtt.removeAttribute(i--);
		}
		for (int i = 0; i < parentAtt.getLength(); i++) {
			updateProperty(parentAtt.getQName(i), residual, null, parentAtt);
		}
		newAtt.setAttributes(residual);
	}

	/**
	 * compute all residual attributes that must be inherited
	 * 
	 * @param newAtt
	 *            first attributes
	 * @param parentAtt
	 *            second attributes
	 * @param grandParentAtt
	 *            third attributes
	 */
	protected void computeInheritAllResidualAttributes(final AttributesImpl newAtt, final AttributesImpl parentAtt, final AttributesImpl grandParentAtt) {
		// The parent's trailing properties become the new element's leading ones: margin-bottom to
		// margin-top, space-after to space-before, padding-bottom to padding-top, break-after to
		// break-before, keep-with-next to keep-with-previous.
		updateProperty("margin-top", newAtt, "margin-bottom", parentAtt);
		updateProperty("space-before", newAtt, "space-after", parentAtt);
		updateProperty("padding-top", newAtt, "padding-bottom", parentAtt);
		updateProperty("break-before", newAtt, "break-after", parentAtt);
		updateProperty("keep-with-previous", newAtt, "keep-with-next", parentAtt);
		// A grandparent's keep-together.within-page is merged into keep-with-previous. When only
		// the parent carries it, keep-with-previous is removed instead.
		if (grandParentAtt.getIndex("keep-together.within-page") >= 0) {
			updateProperty("keep-with-previous", newAtt, "keep-together.within-page", grandParentAtt);
		} else {
			if (parentAtt.getIndex("keep-together.within-page") >= 0) {
				removeAttribute("keep-with-previous", newAtt);
			}
		}
	}

	/**
	 * Transform paddings to margins.
	 * 
	 * @param newAtt
	 *            the new attributes
	 */
	protected void transformPaddingToMargin(final AttributesImpl newAtt) {
		int index = -1;
		// Shorthands are exploded first so that the side attributes read below exist.
		if (newAtt.getIndex("padding") >= 0) {
			explodePaddings(newAtt);
		}
		if (newAtt.getIndex("margin") >= 0) {
			explodeMargins(newAtt);
		}
		// updateProperty may append margin-left, which leaves index still pointing at padding-left
		// for the removal.
		if ((index = newAtt.getIndex("padding-left")) >= 0) {
			updateProperty("margin-left", newAtt, "padding-left", newAtt);
			newAtt.removeAttribute(index);
		}
		if ((index = newAtt.getIndex("padding-right")) >= 0) {
			updateProperty("margin-right", newAtt, "padding-right", newAtt);
			newAtt.removeAttribute(index);
		}
		if ((index = newAtt.getIndex("padding-bottom")) >= 0) {
			// Bottom padding first absorbs margin-bottom, the result is then merged into
			// margin-bottom, and padding-bottom is dropped. Top is handled the same way.
			updateProperty("padding-bottom", newAtt, "margin-bottom", newAtt);
			updateProperty("margin-bottom", newAtt, "padding-bottom", newAtt);
			newAtt.removeAttribute(index);
		}
		if ((index = newAtt.getIndex("padding-top")) >= 0) {
			updateProperty("padding-top", newAtt, "margin-top", newAtt);
			updateProperty("margin-top", newAtt, "padding-top", newAtt);
			newAtt.removeAttribute(index);
		}
	}

	/**
	 * Checks for inline children.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean hasInlineChild() {
		return inlineChild;
	}

	/**
	 * Must have an inline child.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean mustHaveInlineChild() {
		return needChild;
	}

	@Override
	public void setHasInlineChild() {
		inlineChild = true;
	}

}
