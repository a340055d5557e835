package com.briviza.ics.transformation.blob;

import com.briviza.ics.util.resource.ConfigurationFile;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.event.XMLEmitter;
import net.sf.saxon.trans.XPathException;

/**
 * <p>
 * XML emitter writing the fo content into a string writer, adding the hatched
 * image attribute inside the fo flow when needed.
 * </p>
 */
public class BlobFoContentFromManagerOuputter extends XMLEmitter
{

	/* STREAM RESULT */
	private final StreamResult streamResult;
	/* STRING WRITER */
	private final StringWriter strWriter;
	/* CONTROLLER HAS CHANGED */
	private boolean controllerHasChanged;
	/* ONE CONTROLLER MODE */
	private boolean oneControllerMode;
	/* STACK OF THE STARTED ELEMENT NAMES */
	private final Stack<String> iElementAdded;
	/* FALSE WHILE THE HATCHED IMAGE ATTRIBUTE STILL HAS TO BE ADDED */
	private boolean isApplicable;
	/* NAMESPACES ALREADY WRITTEN */
	private final List<Integer> namespacesWritten;

	/**
	 * Constructor
	 * 
	 * @param isApplicable
	 */
	public BlobFoContentFromManagerOuputter(final boolean isApplicable)
	{
		super();

		// the controller has not change
		this.controllerHasChanged = false;
		// not in one controller mode yet
		this.oneControllerMode = false;

		// When true from the start, the hatched image attribute is never added.
		this.isApplicable = isApplicable;
		// the string writer
		this.strWriter = new StringWriter();
		// the stream result
		this.streamResult = new StreamResult(this.strWriter);
		// I have no one element added yet
		this.iElementAdded = new Stack<String>();

		this.namespacesWritten = new ArrayList<Integer>();
	}

	/**
	 * Before the controller change, and outside one-controller mode, text inside fo:flow is
	 * dropped. Otherwise all text is written.
	 */
	@Override
	public void characters(CharSequence chardata, int locationId, int properties)
			throws XPathException
	{
		/* if the controller has changed write the structure content */
		/* if we are in one controller mode no problem */
		if (!this.controllerHasChanged && !this.oneControllerMode)
		{
			// DO NOTHING IF WE ARE WITHIN THE FO FLOW
			if (!elementStack.contains("fo:flow"))
			{
				super.characters(chardata, locationId, properties);
			}
		}
		else
		{
			super.characters(chardata, locationId, properties);
		}
	}

	/**
	 * @see net.sf.saxon.event.Emitter#endElement()
	 * 
	 */
	@Override
	public void endElement() throws XPathException
	{
		// Every endElement must pair with a startElement, or pop throws EmptyStackException.
		final String endElement = this.iElementAdded.pop();

		// Elements named "empty" were never started on the emitter, so they are not ended either.
		// This keeps the emitter's own stack balanced.
		if (!"empty".equals(endElement))
		{
			super.endElement();
		}
	}

	public StreamResult getStreamResult()
	{
		return this.streamResult;
	}

	/**
	 * @return the strWriter
	 */
	public StringWriter getStrWriter()
	{
		return this.strWriter;
	}

	@Override
	public void namespace(int namespaceCode, int properties)
			throws XPathException
	{
		if (!this.controllerHasChanged)
		{
			super.namespace(namespaceCode, properties);
			// Only codes written before the change are recorded, so later duplicates can be
			// skipped.
			this.namespacesWritten.add(Integer.valueOf(namespaceCode));
		}
		// once the controller has changed, write only namespaces not yet written
		else
		{
			// After the change, a namespace is written only if it is new, or in one-controller
			// mode.
			if ((this.controllerHasChanged && !this.namespacesWritten
					.contains(namespaceCode))
					|| this.oneControllerMode)
			{
				super.namespace(namespaceCode, properties);
			}
		}

	}

	/**
	 * Notify the Controller to change
	 */
	public void notifyControlerChange()
	{
		// From here on, text inside fo:flow is written and namespaces are filtered.
		this.controllerHasChanged = true;
	}

	public void setOneControllerMode()
	{
		this.oneControllerMode = true;
	}

	@Override
	public void startElement(int nameCode, int typeCode, int locationId,
			int properties) throws XPathException
	{
		final String elName = this.namePool.getDisplayName(nameCode);

		this.iElementAdded.add(elName);

		if (!"empty".equals(elName))
		{
			super.startElement(nameCode, typeCode, locationId, properties);

			// Added once, right after the start tag of the first element nested inside fo:flow,
			// other than fo:flow itself. It must follow super.startElement so the attribute lands
			// on that open tag.
			if (!this.isApplicable && this.elementStack != null
					&& this.elementStack.contains("fo:flow")
					&& !elName.equalsIgnoreCase("fo:flow"))
			{
				this.isApplicable = true;
				super.attribute(
						this.namePool.allocate("", "",
								ConfigurationFile.getInstance()
										.getHatchedImgFoAtt()),
						typeCode,
						ConfigurationFile.getInstance().getHatchedImgPath(),
						locationId, properties);

			}

		}

	}
}
