package com.briviza.ics.util.duration;

/**
 * This class represents a duration time.
 *
 * <p>
 * Purpose : Measurement of program execution time
 */
public class Duration
{
	// Consts.
	private static final int DIVISION1 = 1000 * 60; // Millis -> Min
	private static final int DIVISION2 = 1000; // Millis -> Sec

	// Variables
	private long start;
	private long end;

	/**
	 * Default constructor
	 */
	public Duration()
	{
		start = 0;
		end = 0;
	}

	/**
	 * Stop the time measurement
	 */
	public void end()
	{
		end = System.currentTimeMillis();
	}

	/**
	 * Get a duration
	 * 
	 * @return duration time in milliseconds
	 */
	public long getDuration()
	{
		// Both start() and end() must have run, in that order; with either still at 0 the
		// difference is not an elapsed time.
		return end - start;
	}

	/**
	 * Start the time measurement
	 */
	public void start()
	{
		start = System.currentTimeMillis();
	}

	/**
	 * Get a duration as text
	 * 
	 * @return duration time in milliseconds, followed by minutes and seconds
	 */
	@Override
	public String toString()
	{
		long duration = getDuration();
		long min = duration / DIVISION1;
		// Seconds left after whole minutes, e.g. 125500 ms gives 2 min 5 sec; the last 500 ms are
		// dropped.
		long sec = (duration % DIVISION1) / DIVISION2;

		return duration + " ms (" + min + " min " + sec + " sec)";
	}

}
