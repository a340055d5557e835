/*
 * Base entity holding a JDOM element, its parent taken at construction, its normalized text and an
 * assigned id; equality and hash depend on the text alone.
 */
package com.briviza.ops.publisher.composer.fwspage;

import org.jdom.Element;

public abstract class AbstractEntity implements Entity
{
	private final Element entity;
	private final Element parent;
	private final String content;
	private String id;

	@Override
	public Element getEntity()
	{
		return entity;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public abstract int getMaxCharCount();

	@Override
	public abstract boolean isLeft();

	public Element getParent()
	{
		return parent;
	}

	@Override
	public String getContent()
	{
		return content;
	}

	/**
	 * Equal text makes entities equal whatever their element, which lets Distributor group
	 * repeated comments.
	 */
	@Override
	public boolean equals(final Object object)
	{
		if (!(object instanceof Entity))
			return false;
		Entity entity = (Entity) object;
		return content.equals(entity.getContent());
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(parent.getName()).append("/");
		sb.append(entity.getName()).append("::");
		sb.append(content);
		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		return content.hashCode();
	}

	@Override
	public void setId(final String idPrefix)
	{
		this.id = idPrefix;
	}

	protected AbstractEntity(final Element entity, final String content)
	{
		this.entity = entity;
		// The parent is fixed here, so later moves of the element do not change isLeft or
		// toString.
		this.parent = this.entity.getParentElement();
		this.content = content;
	}
}
