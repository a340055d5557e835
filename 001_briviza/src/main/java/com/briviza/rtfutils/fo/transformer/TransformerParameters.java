/*
 * Shared state handed to every transformer of one conversion. It holds the output stream, a stack
 * of element attributes, and residual attributes that the next opened element writes and clears.
 * It also holds stacks of open list blocks and tables, and the current content width. Transformers
 * push on start and pop on end, so the stacks follow the nesting of open elements.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.helpers.AttributesImpl;

public class TransformerParameters {
	private OutputStream outputStream;
	private Deque<AttributesImpl> attributesStack;
	private AttributesImpl residualAttributes;
	private Deque<ListBlockTransformer> listBlockTransformerStack;
	private Deque<TableTransformer> tableTransformerStack;
	/**
	 * Holds 0.0 until setContentWidth is first called.
	 */
	private double contentWidth;
  private boolean inBlockContainerWidth;

	public TransformerParameters(OutputStream outputStream) {
		this.outputStream = outputStream;
		this.attributesStack = new ArrayDeque<>();
		// Seeded with an empty entry, so peek at top level returns an empty context rather than
		// null.
		this.attributesStack.push(new AttributesImpl());
		this.residualAttributes = new AttributesImpl();
		this.listBlockTransformerStack = new ArrayDeque<>();
		this.tableTransformerStack = new ArrayDeque<>();
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public Deque<AttributesImpl> getAttributesStack() {
		return attributesStack;
	}

	public AttributesImpl getResidualAttributes() {
		return residualAttributes;
	}

	public double getContentWidth() {
		return contentWidth;
	}

	/**
	 * Formats the width in points; for example, 425.5 gives 425.5pt.
	 */
	public String getContentWidthString() {
		return Double.toString(contentWidth) + "pt";
	}
	public Deque<ListBlockTransformer> getListBlockTransformerStack() {
		return listBlockTransformerStack;
	}

	// Getters and setters
	public void setContentWidth(double contentWidth) {
		this.contentWidth = contentWidth;
	}

	public Deque<TableTransformer> getTableTransformerStack() {
		return tableTransformerStack;
	}

  public void setInBlockContainerWidth(boolean inBlockContainerWidth) {
    this.inBlockContainerWidth = inBlockContainerWidth;
  }

  public boolean isInBlockContainerWidth() {
    return inBlockContainerWidth;
  }

}
