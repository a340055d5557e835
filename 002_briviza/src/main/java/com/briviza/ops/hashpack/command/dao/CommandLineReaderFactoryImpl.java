package com.briviza.ops.hashpack.command.dao;

/**
 * Implementation of the command line reader factory.
 */
public class CommandLineReaderFactoryImpl implements ICommandLineReaderFactory {
	/** Instance that will parse the command line. */
	private ICommandLineReader commandLineReader;

	/**
	 * Get command line reader, created on first call.
	 * 
	 */
	@Override
	public ICommandLineReader getCommandLineReader()
			throws InstantiationException {
		// Built on the first call and reused after that, so every caller of this factory shares
		// one reader instance.
		if (commandLineReader == null) {
			commandLineReader = new CommandLineReaderImpl();
		}

		return commandLineReader;
	}
}
