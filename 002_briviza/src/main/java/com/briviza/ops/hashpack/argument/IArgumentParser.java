/*
 * Contract for gathering program options. Inject the two reader factories, set defaults if needed,
 * parse the command line and load a config file, then query values by option key. In
 * ArgumentParserImpl the command line outranks the config, which outranks the defaults.
 */
package com.briviza.ops.hashpack.argument;

import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface IArgumentParser {
	public void setCommandLineReaderFactory(ICommandLineReaderFactory readerFactory);
	public void setConfigReaderFactory(IConfigReaderFactory readerFactory);
	public void setDefaultArguments(Map<String, String[]> arguments) throws InstantiationException;
	public void parseCommandLine(String[] args) throws InstantiationException;
	public void loadConfig(File configFile) throws IOException, InstantiationException;
	public String[] getArgumentValues(String argument);
}
