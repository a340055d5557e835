/*
 * Hands out a command line reader, and a failure to create it surfaces as InstantiationException.
 */
package com.briviza.ops.hashpack.command.dao;

public interface ICommandLineReaderFactory {
	ICommandLineReader getCommandLineReader() throws InstantiationException;
}
