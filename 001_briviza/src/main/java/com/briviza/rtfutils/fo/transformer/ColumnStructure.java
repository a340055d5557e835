package com.briviza.rtfutils.fo.transformer;

import com.briviza.ops.publisher.resources.Messages;
import com.briviza.rtfutils.exception.RTFException;
import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Object that contains the column information during the transformation.
 */
public class ColumnStructure {

	/**
	 * Attributes of the column element
	 */
	private AttributesImpl attributes;
	
	/**
	 * Column number
	 */
	private String columnNumber;
	
	/** Vertical and horizontal span status deque structure */
	private Deque<SpanStatus> verticalSpan;
	private Deque<SpanStatus> horizontalSpan;
	
	/**
	 * column-number is mandatory. Without it, an RTFException is thrown. The given attributes
	 * object is kept as is, not copied.
	 */
	public ColumnStructure(AttributesImpl ai) throws RTFException
	{
		this.attributes = ai;
		
		this.horizontalSpan = new ArrayDeque<SpanStatus>();
		this.verticalSpan = new ArrayDeque<SpanStatus>();
	  
		int indexColNumber = 0;
	  if ((indexColNumber = this.attributes.getIndex("column-number")) >= 0)
	    this.columnNumber = this.attributes.getValue(indexColNumber);
	  else
	    throw new RTFException(Messages.getMessage("ColumnStructure.0"));
	}

	public String getColumnNumber()
	{
		return this.columnNumber;
	}
	
	public AttributesImpl getAttributes()
	{
		return this.attributes;
	}

	public void setAttributes(AttributesImpl ai)
	{
		this.attributes = ai;
	}
	
	protected Deque<SpanStatus> getDequeVerticalSpan()
	{
		return this.verticalSpan;
	}
	
	protected Deque<SpanStatus> getDequeHorizontalSpan()
	{
		return this.horizontalSpan;
	}
	
	protected double getColumnWidth()
	{
		// Converted with TransformUtils.getPoint from the column-width attribute.
		return TransformUtils.getPoint(this.attributes.getValue("column-width"));
	}
	
	/**
	 * Get the current vertical span
	 */
	protected SpanStatus getCurrentVerticalSpan()
	{
		// Spans are added at the tail and read or removed at the head, so they are consumed in the
		// order added. Both methods return null on an empty deque.
		return this.verticalSpan.peekFirst();
	}

	/**
	 * Add a vertical span
	 * @param vSpan
	 */
	protected void addVerticalSpan(SpanStatus vSpan)
	{
		this.verticalSpan.addLast(vSpan);
	}
	
	/**
	 * Remove the vertical span
	 */
	protected SpanStatus removeVerticalSpan()
	{
		return this.verticalSpan.pollFirst();
	}
	
	/**
	 * Get the current horizontal span
	 */
	protected SpanStatus getCurrentHorizontalSpan()
	{
		// Same first-in, first-out order as the vertical spans.
		return this.horizontalSpan.peekFirst();
	}
	
	/**
	 * Add a horizontal span
	 * @param vSpan
	 */
	protected void addHorizontalSpan(SpanStatus vSpan)
	{
		this.horizontalSpan.addLast(vSpan);
	}
	
	/**
	 * Remove the Horizontal span
	 */
	protected SpanStatus removeHorizontalSpan()
	{
		return this.horizontalSpan.pollFirst();
	}
}
