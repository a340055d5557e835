/*
 * Turns a container element into an fo:block-container, tracking content width and passing
 * vertical spacing on through the shared residual attributes. startTransform builds this element's
 * attributes from the attribute set on top of the shared stack, expands shorthands, moves top-side
 * spacing into the residual attributes, narrows the content width, and then pushes the new set.
 * The tag is written only when width or block-progression-dimension is present; openElement writes
 * the residual attributes into it and clears them. endTransform pops the set, closes the tag if it
 * was written, passes bottom-side spacing and keep properties on to the next element, and restores
 * the width, so each start needs a matching end.
 */
package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class BlockContainerTransformer extends ContainerTransformer {

	/**
	 * Set by openElement; endTransform writes the closing tag only when this is true.
	 */
	private boolean hasOpenElement = false;

	/**
	 * Content width in force before startTransform, restored by endTransform.
	 */
	private double oldWidth = 0d;

	/**
	 * Records whether this instance turned the in-block-container-width flag on, so endTransform
	 * does not clear a flag that an enclosing container set.
	 */
	private boolean setsInBlockContainerWidth = false;

	public BlockContainerTransformer(TransformerParameters transformerParameters) {
		super(transformerParameters);
		// Makes mustHaveInlineChild report true for this transformer.
		this.needChild = true;
	}

	/**
	 * There is no text in a container
	 */
	@Override
	public void textTransform(String text) throws IOException {
	}

	/**
	 * Transforms the container start tag in a block-container start tag
	 */
	@Override
	public void startTransform(Attributes attrs) throws IOException {
		// A copy, so the caller's attributes are never changed by the steps below.
		AttributesImpl newAttributes = new AttributesImpl(attrs);
		AttributesImpl previousFirstAtt = transformerParameters.getAttributesStack().peek();
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();
		// inherit properties
		if (previousFirstAtt.getLength() > 0) {
			// Each property is copied from the parent only when this element does not set it.
			super.simpleInherit("background-color", previousFirstAtt, newAttributes);
			super.simpleInherit("background-image", previousFirstAtt, newAttributes);
			super.simpleInherit("background-repeat", previousFirstAtt, newAttributes);
			super.simpleInherit("color", previousFirstAtt, newAttributes);
			super.simpleInherit("display-align", previousFirstAtt, newAttributes);
			super.simpleInherit("font-family", previousFirstAtt, newAttributes);
			super.simpleInherit("font-size", previousFirstAtt, newAttributes);
			super.simpleInherit("font-style", previousFirstAtt, newAttributes);
			super.simpleInherit("font-weight", previousFirstAtt, newAttributes);
			super.simpleInherit("hyphenate", previousFirstAtt, newAttributes);
			super.simpleInherit("line-height", previousFirstAtt, newAttributes);
			super.simpleInherit("text-align", previousFirstAtt, newAttributes);
			super.simpleInherit("text-align-last", previousFirstAtt, newAttributes);
			super.simpleInherit("text-decoration", previousFirstAtt, newAttributes);
			super.simpleInherit("text-transform", previousFirstAtt, newAttributes);
		}
		// explode borders, margins and paddings
		super.explodeBorders(newAttributes);
		// Expanding the shorthands first lets the steps below work on single sides such as
		// margin-left or padding-top.
		super.explodeMargins(newAttributes);
		super.explodePaddings(newAttributes);

		// update margins
		super.updateProperty("padding-top", residualAttributes, null, newAttributes);

		if (newAttributes.getIndex("margin-left") >= 0) {
			// The guard keeps updateProperty from adding a margin-left when none was given;
			// padding-left is merged into the existing one.
			super.updateProperty("margin-left", newAttributes, "padding-left", newAttributes);
		}
		if (newAttributes.getIndex("margin-right") >= 0) {
			super.updateProperty("margin-right", newAttributes, "padding-right", newAttributes);
		}
		// update residual properties
		super.updateProperty("margin-top", residualAttributes, null, newAttributes);
		super.updateProperty("space-before", residualAttributes, null, newAttributes);
		// compute new content width
		oldWidth = transformerParameters.getContentWidth();
		double newWidth = super.getNewContentWidth(newAttributes);
		// The width is set before the parent margins are merged below, so any conversion there
		// uses the narrowed width.
		transformerParameters.setContentWidth(newWidth);
		if (newAttributes.getIndex("start-indent") >= 0 || newAttributes.getIndex("end-indent") >= 0) {
			// specific modif for fo:block-container in case of indent to
			// the same level as parent
			resetIndent(newAttributes, previousFirstAtt);
		} else {
			// With no indents, the parent's left and right margins are merged into this element's
			// own.
			super.updateProperty("margin-left", newAttributes, null, previousFirstAtt);
			super.updateProperty("margin-right", newAttributes, null, previousFirstAtt);
		}
		super.updateProperty("break-before", residualAttributes, null, newAttributes);
		super.simplifyKeepAttributeNames(newAttributes);
		super.updateProperty("keep-with-previous", residualAttributes, null, newAttributes);
		if (previousFirstAtt.getIndex("keep-together.within-page") >= 0) {
			super.updateProperty("keep-together.within-page", newAttributes, null, previousFirstAtt);
		}
		// Pushed before openElement, which reads this set back from the top of the stack.
		transformerParameters.getAttributesStack().push(newAttributes);
		if (newAttributes.getIndex("width") >= 0) {
			transformerParameters.setInBlockContainerWidth(true);
			setsInBlockContainerWidth = true;
			super.removeAttribute("width", newAttributes);
			// The given width is replaced by the content width computed above, written as a
			// string.
			newAttributes.addAttribute("", "width", "width", "CDATA", transformerParameters.getContentWidthString());
		}
		if (newAttributes.getIndex("block-progression-dimension") >= 0 || newAttributes.getIndex("width") >= 0) {
			openElement();
		}
		if (newAttributes.getIndex("width") < 0) {
			// The default width is added only after the open check, so it never causes the tag to
			// be written by itself.
			newAttributes.addAttribute("", "width", "width", "CDATA", transformerParameters.getContentWidthString());
		}
	}

	@Override
	public void endTransform() throws IOException {
		// Pops the set pushed by startTransform; the parent's set is then on top.
		Attributes previousAttributes = (Attributes) transformerParameters.getAttributesStack().pop();
		Attributes previousFirstAtt = (Attributes) transformerParameters.getAttributesStack().peek();
		if (hasOpenElement) {
			super.write("</");
			super.write("fo:block-container");
			super.write(">");
		}
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();
		// update residual properties
		super.updateProperty("margin-top", residualAttributes, "margin-bottom", previousAttributes);
		super.updateProperty("space-before", residualAttributes, "space-after", previousAttributes);
		super.updateProperty("padding-top", residualAttributes, "padding-bottom", previousAttributes);
		super.updateProperty("break-before", residualAttributes, "break-after", previousAttributes);
		if (previousFirstAtt.getIndex("keep-together.within-page") >= 0) {
			super.updateProperty("keep-with-previous", residualAttributes, "keep-together.within-page", previousFirstAtt);
		} else if (previousAttributes.getIndex("keep-together.within-page") >= 0) {
			// remove keep-with-previous that is no more needed
			super.removeAttribute("keep-with-previous", residualAttributes);
		}

		// Runs after the keep-together handling, so keep-with-next is still merged in when that
		// step removed keep-with-previous.
		super.updateProperty("keep-with-previous", residualAttributes, "keep-with-next", previousAttributes);
		// reset content width
		transformerParameters.setContentWidth(oldWidth);
		// Cleared only when this element set it.
		if (setsInBlockContainerWidth) {
			transformerParameters.setInBlockContainerWidth(false);
		}
	}

	/**
	 * open the block-container element
	 * 
	 * @throws IOException
	 */
	public void openElement() throws IOException {
		// This container's own attributes, because startTransform pushed them before calling this.
		AttributesImpl newAttributes = getTransformerParameters().getAttributesStack().peek();
		AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();
		hasOpenElement = true;
		super.updateVertcicalProperties(residualAttributes);
		super.write("<");
		super.write("fo:block-container");
		super.writeAllAttributes(residualAttributes);
		super.writeAttribute("block-progression-dimension", newAttributes);
		super.writeAttribute("width", newAttributes);
		// Margins and display-align are removed once written, so they are not applied again
		// further down.
		super.writeAndRemoveAttribute("margin-left", newAttributes);
		super.writeAndRemoveAttribute("margin-right", newAttributes);
		super.writeAndRemoveAttribute("display-align", newAttributes);
		super.write(">");
		// The residual attributes were written into this tag and are cleared so the next element
		// does not repeat them.
		residualAttributes.clear();
	}

	public boolean isOpenElement() {
		return hasOpenElement;
	}

	// start-indent et end-index
	private void resetIndent(final AttributesImpl newAttributes, final AttributesImpl previousFirstAtt) {
		double newContentWidth = transformerParameters.getContentWidth();
		int index1;
		int index2;
		boolean isChanged = false;
		boolean hasWidth = newAttributes.getIndex("width") >= 0;
		// A start-indent on the container adds the parent's margin-left back to the width, unless
		// an explicit width is set. For example, a width of 400 with a parent margin-left of 20
		// gives 420, taking getPoint to return 20. The indent attribute is removed either way.
		if ((index1 = newAttributes.getIndex("start-indent")) >= 0) {
			if ((index2 = previousFirstAtt.getIndex("margin-left")) >= 0) {
				if (!hasWidth) {
					newContentWidth += TransformUtils.getPoint(previousFirstAtt.getValue(index2));
					isChanged = true;
				}
			}
			newAttributes.removeAttribute(index1);
		}
		if ((index1 = newAttributes.getIndex("end-indent")) >= 0) {
			if ((index2 = previousFirstAtt.getIndex("margin-right")) >= 0) {
				if (!hasWidth) {
					newContentWidth += TransformUtils.getPoint(previousFirstAtt.getValue(index2));
					isChanged = true;
				}
			}
			newAttributes.removeAttribute(index1);
		}
		// The width is updated only when a parent margin was added back.
		if (isChanged) {
			transformerParameters.setContentWidth(newContentWidth);
		}
	}
}
