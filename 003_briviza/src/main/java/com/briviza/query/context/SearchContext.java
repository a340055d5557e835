package com.briviza.query.context;

import com.briviza.query.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A search handed to {@link com.briviza.query.XMLQueryHelper#getNodeIdentifications}: what is
 * searched (given by the subclass) and the restrictions on where.
 */
public abstract class SearchContext implements Cloneable
{
	/** The restrictions, applied in order. */
	private List<Restriction> mRestrictions = new ArrayList<Restriction>();

	/** The context in which computed values are evaluated. */
	private EvaluationContext mEvaluationContext;

	/** The listener asked whether the search is cancelled. */
	private ProgressListener mCancelListener;

	/**
	 * @return the restrictions (modifiable)
	 */
	public List<Restriction> getRestrictions()
	{
		return mRestrictions;
	}

	/**
	 * Adds the search of another context of the same kind to this one; here, its restrictions.
	 *
	 * @param other the context to merge into this one
	 */
	public void merge(final SearchContext other)
	{
		mRestrictions.addAll(other.mRestrictions);
	}

	/**
	 * @return a copy sharing the searched values, with its own list of restrictions
	 * @throws CloneNotSupportedException if the context cannot be copied
	 */
	public SearchContext cloneLite() throws CloneNotSupportedException
	{
		final SearchContext copy = (SearchContext) clone();
		copy.mRestrictions = new ArrayList<Restriction>(mRestrictions);
		return copy;
	}

	public EvaluationContext getEvaluationContext()
	{
		return mEvaluationContext;
	}

	public void setEvaluationContext(final EvaluationContext evaluationContext)
	{
		mEvaluationContext = evaluationContext;
	}

	public ProgressListener getCancelListener()
	{
		return mCancelListener;
	}

	public void setCancelListener(final ProgressListener cancelListener)
	{
		mCancelListener = cancelListener;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + (mRestrictions.isEmpty() ? "" : " " + mRestrictions);
	}
}
