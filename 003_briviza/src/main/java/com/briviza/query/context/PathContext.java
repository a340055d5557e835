package com.briviza.query.context;

import com.briviza.query.PathStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the elements reached by a list of path steps, from the document (absolute path) or from
 * the node of a restriction (relative path).
 */
public class PathContext extends SearchContext
{
	private List<PathStep> mPathSteps;

	private boolean mAbsolutePath = true;

	/**
	 * @param pathSteps the steps, copied
	 */
	public PathContext(final List<PathStep> pathSteps)
	{
		mPathSteps = new ArrayList<PathStep>(pathSteps);
	}

	/**
	 * @return the steps (modifiable)
	 */
	public List<PathStep> getPathSteps()
	{
		return mPathSteps;
	}

	public boolean isAbsolutePath()
	{
		return mAbsolutePath;
	}

	public void setAbsolutePath(final boolean absolutePath)
	{
		mAbsolutePath = absolutePath;
	}

	/**
	 * Puts the steps of the other path before these: other //foo and this /bar give //foo/bar.
	 */
	@Override
	public void merge(final SearchContext other)
	{
		super.merge(other);
		final PathContext otherPath = (PathContext) other;
		mPathSteps.addAll(0, otherPath.mPathSteps);
		mAbsolutePath = otherPath.mAbsolutePath;
	}

	/** A path context is always cloneable. */
	@Override
	public SearchContext cloneLite()
	{
		final PathContext copy;
		try
		{
			copy = (PathContext) super.cloneLite();
		}
		catch (final CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		copy.mPathSteps = new ArrayList<PathStep>(mPathSteps);
		return copy;
	}

	@Override
	public String toString()
	{
		return super.toString() + (mAbsolutePath ? " absolute " : " relative ") + mPathSteps;
	}
}
