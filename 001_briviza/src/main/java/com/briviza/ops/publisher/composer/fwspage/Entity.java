/*
 * Contract for a document element with text, a width, a side and an assignable id.
 */
package com.briviza.ops.publisher.composer.fwspage;

import org.jdom.Element;

public interface Entity
{
	public abstract Element getEntity();

	public abstract String getId();

	public abstract int getMaxCharCount();

	public abstract boolean isLeft();

	public abstract void setId(final String id);

	public abstract String getContent();
}
