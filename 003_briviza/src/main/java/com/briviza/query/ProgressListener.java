package com.briviza.query;

/**
 * Follows the progress of a query and asks for its cancellation.
 */
public interface ProgressListener
{
	double getElapsedPercent();

	void setElapsedPercent(double elapsedPercent);

	void incrementResultCount();

	boolean isCancelRequested();
}
