package com.briviza.query.context;

/**
 * The context of the query engine in which computed search values are evaluated.
 */
public interface EvaluationContext
{
	/** @return the engine's own context object */
	Object getContext();
}
