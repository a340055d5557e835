package com.briviza.query;

/**
 * One step of a path search: an axis and an element name, where "*" matches any uri or local name.
 */
public class PathStep
{
	private final Axis mAxis;
	private final String mNSUri;
	private final String mLocalName;

	/**
	 * @param axis the axis
	 * @param nsUri the namespace uri, or "*"
	 * @param localName the local name, or "*"
	 */
	public PathStep(final Axis axis, final String nsUri, final String localName)
	{
		mAxis = axis;
		mNSUri = nsUri == null ? "" : nsUri;
		mLocalName = localName;
	}

	public Axis getAxis()
	{
		return mAxis;
	}

	public String getNSUri()
	{
		return mNSUri;
	}

	public String getLocalName()
	{
		return mLocalName;
	}

	@Override
	public String toString()
	{
		return mAxis + "::{" + mNSUri + "}" + mLocalName;
	}
}
