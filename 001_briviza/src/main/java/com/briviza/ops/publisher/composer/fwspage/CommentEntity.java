/*
 * Comment entity whose width is its text length and which sits on the left unless its parent is
 * ALLPHASE-SYS or FLIGHTPHASE-SYS.
 */
package com.briviza.ops.publisher.composer.fwspage;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class CommentEntity extends AbstractEntity
{
	private final static List<String> PARENT_RIGHT = Arrays.asList("ALLPHASE-SYS", "FLIGHTPHASE-SYS");

	@Override
	public int getMaxCharCount()
	{
		return getContent().length();
	}

	@Override
	public boolean isLeft()
	{
		// Parent names are upper-cased first, so "allphase-sys" also matches.
		return !PARENT_RIGHT.contains(getParent().getName().toUpperCase());
	}

	public CommentEntity(final Element entity, final String content)
	{
		super(entity, content);
	}
}
