/*
 * Holds one shared retriever with the function id AWN, which StreamUtils passes to each log
 * message it builds.
 */
package com.briviza.ics.utils.logs;

import com.briviza.ang.logs.MessageInfoRetriever;

/**
 * ICS message info retriever.
 */
public final class ICSMessageInfoRetriever extends MessageInfoRetriever {

	/**
	 * Displayed FunctionId
	 */
	public static final String FUNCTION_ID = "AWN";

	/**
	 * Singleton
	 */
	private static final ICSMessageInfoRetriever INSTANCE = new ICSMessageInfoRetriever();

	/**
	 * Default constructor.
	 */
	private ICSMessageInfoRetriever() {

		super();
	}

	/**
	 * Always returns the same eagerly created instance.
	 */
	public static ICSMessageInfoRetriever getInstance() {
		return INSTANCE;
	}

}
