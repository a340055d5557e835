package com.briviza.query;

/**
 * One term of a full-text search.
 */
public class TextStep
{
	/** Kinds of terms. */
	public enum Type
	{
		/** an optional (OR) word */
		WORD,
		/** a word that must be present */
		REQUIRED_WORD,
		/** a word that must be absent */
		PROHIBITED_WORD,
		/** a group of steps */
		STEPS_LIST
	}

	private final Type mType;
	private final String mTerm;

	/**
	 * @param type the kind of term
	 * @param term the term
	 */
	public TextStep(final Type type, final String term)
	{
		mType = type;
		mTerm = term;
	}

	public String getTerm()
	{
		return mTerm;
	}

	public boolean isAStepsList()
	{
		return mType == Type.STEPS_LIST;
	}

	public boolean isRequiredTerm()
	{
		return mType == Type.REQUIRED_WORD;
	}

	public boolean isProhibitedTerm()
	{
		return mType == Type.PROHIBITED_WORD;
	}

	@Override
	public String toString()
	{
		return mType + ":" + mTerm;
	}
}
