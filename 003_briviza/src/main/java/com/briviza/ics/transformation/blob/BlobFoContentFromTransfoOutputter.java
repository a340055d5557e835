package com.briviza.ics.transformation.blob;

import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.util.resource.ConfigurationFile;

import java.util.Stack;

import net.sf.saxon.event.XMLEmitter;
import net.sf.saxon.trans.XPathException;

/**
 * <p>
 * XML emitter adding a page break before the first element and the hatched
 * image attribute where needed.
 * </p>
 */
public class BlobFoContentFromTransfoOutputter extends XMLEmitter
{

	private static final String ALWAYS = "always";
	private static final String PAGE_BREAK_BEFORE = "page-break-before";
	/* PAGE BREAK BEFORE INSERTED ? */
	private boolean pageBreakBeforeHasBeenInserted;
	/* STACK OF THE STARTED ELEMENTS */
	private final Stack<Element> iElementAdded;
	/* FALSE WHILE THE HATCHED IMAGE ATTRIBUTE STILL HAS TO BE ADDED */
	private boolean isApplicable;
	/* HATCHED TYPE B */
	private Element hatchedTypesB;

	/**
	 * Constructor
	 * 
	 * @param isApplicable
	 */
	public BlobFoContentFromTransfoOutputter(final boolean isApplicable)
	{
		super();
		// the page break before attribute has not been inserted yet
		this.pageBreakBeforeHasBeenInserted = false;

		// no hatched types:b element yet
		this.hatchedTypesB = null;

		// I have no one element added yet
		this.iElementAdded = new Stack<Element>();

		this.isApplicable = isApplicable;
	}

	/**
	 * @see net.sf.saxon.event.Emitter#endElement()
	 * 
	 */
	@Override
	public void endElement() throws XPathException
	{
		final Element elToEnd = this.iElementAdded.pop();

		// Once the pending types:b ends, the attribute is no longer added.
		if (elToEnd.equals(this.hatchedTypesB))
		{
			this.hatchedTypesB = null;
			this.isApplicable = true;
		}

		if (!"empty".equals(elToEnd.getName()))
		{
			super.endElement();
		}
	}

	/**
	 * @see net.sf.saxon.event.Emitter#startElement()
	 * 
	 */
	@Override
	public void startElement(int nameCode, int typeCode, int locationId,
			int properties) throws XPathException
	{
		final String elName = this.namePool.getDisplayName(nameCode);

		// Pushed for every element, including "empty", so endElement always pops its own match.
		final Element el2Write = new Element(elName, nameCode, typeCode,
				locationId, properties, this.namePool);
		this.iElementAdded.add(el2Write);
		if (!"empty".equals(elName))
		{
			// Only the first non-"empty" element gets page-break-before="always", placed on its
			// start tag.
			if (!this.pageBreakBeforeHasBeenInserted)
			{
				this.pageBreakBeforeHasBeenInserted = true;
				super.startElement(nameCode, typeCode, locationId, properties);
				attribute(
						this.namePool.allocate("", "", PAGE_BREAK_BEFORE),
						typeCode, ALWAYS, locationId, properties);
			}
			else
			{
				super.startElement(nameCode, typeCode, locationId, properties);
			}

			// if the isApplicable flag bool is not set
			if (!this.isApplicable)
			{
				/* If new element is b pattern hatched */
				if ("types:b".equals(elName) && null == this.hatchedTypesB)
				{
					// The first types:b seen while the attribute is still due does not get the
					// attribute itself.
					this.hatchedTypesB = el2Write;
				}
				else
				{
					/*
					 * No hatched types:b pending: the attribute is added once
					 * and no longer needed afterwards
					 */
					if (null == this.hatchedTypesB)
					{
						// With no types:b pending, only this element gets the attribute.
						this.isApplicable = true;
					}
					/*
					 * Add the attribute when no types:b is pending, or for
					 * each direct child of a root types:b
					 */
					if (null == this.hatchedTypesB
							|| 2 == this.elementStack.size()
									&& "types:b".equals(this.elementStack
											.get(0)))
					{
						// The attribute goes on this element when no types:b is pending. It also
						// goes on each element that makes the emitter's stack exactly two deep
						// with types:b at the bottom, meaning each direct child of a root types:b.
						attribute(
								this.namePool.allocate("", "",
										ConfigurationFile.getInstance()
												.getHatchedImgFoAtt()),
								typeCode,
								ConfigurationFile.getInstance()
										.getHatchedImgPath(),
								locationId, properties);
					}
				}
			}

		}

	}
}
