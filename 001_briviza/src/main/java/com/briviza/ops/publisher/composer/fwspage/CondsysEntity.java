/*
 * Condsys entity measured by its text length and always placed on the right side.
 */
package com.briviza.ops.publisher.composer.fwspage;

import org.jdom.Element;

public class CondsysEntity extends AbstractEntity
{
	@Override
	public int getMaxCharCount()
	{
		return getContent().length();
	}

	@Override
	public boolean isLeft()
	{
		return false;
	}

	public CondsysEntity(final Element entity, final String content)
	{
		super(entity, content);
	}
}
