/*
 * Gathers options from three sources: defaults, a properties-style config file and the command
 * line. Each source is lowercased by key, checked against a sorted list of allowed keys and a
 * per-key validator, and stored as its own unmodifiable map only once every check passes.
 * getArgumentValues then looks a key up in the command line, the config and the defaults in turn,
 * and logs which source supplied it. Both factories must be set before parseCommandLine or
 * loadConfig; an unset factory is null and the call fails with a NullPointerException.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.command.dao.ICommandLineReader;
import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReader;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArgumentParserImpl implements IArgumentParser {

	/**
	 * One logger shared by all instances; every INFO message below is guarded by isLoggable so
	 * nothing is formatted when INFO is off.
	 */
	private static Logger LOGGER = Logger.getLogger("log.hashpack");

	// Must be injected
	private ICommandLineReaderFactory commandLineReaderFactory;
	private IConfigReaderFactory configReaderFactory;


	// Getters & setters
	/**
	 * @return the commandLineReaderFactory
	 */
	public ICommandLineReaderFactory getCommandLineReaderFactory() {
		return this.commandLineReaderFactory;
	}

	/**
	 * @param commandLineReaderFactory the commandLineReaderFactory to set
	 */
	@Override
	public void setCommandLineReaderFactory(ICommandLineReaderFactory commandLineReaderFactory) {
		// A null factory is rejected here, so the error appears when the factory is set and not at
		// a later parse.
		if (commandLineReaderFactory == null) throw new NullPointerException();
		this.commandLineReaderFactory = commandLineReaderFactory;
	}

	/**
	 * @return the configReaderFactory
	 */
	public IConfigReaderFactory getConfigReaderFactory() {
		return this.configReaderFactory;
	}

	/**
	 * @param configReaderFactory the configReaderFactory to set
	 */
	@Override
	public void setConfigReaderFactory(IConfigReaderFactory configReaderFactory) {
		if (configReaderFactory == null) throw new NullPointerException();
		this.configReaderFactory = configReaderFactory;
	}

	/**
	 * Starts as an empty map, so lookups work before any defaults have been set.
	 */
	private Map<String, String[]> defaultArguments = Collections.emptyMap(); // Contains the default arguments.
	/**
	 * Static and built once, then shared by all instances; it must stay sorted because
	 * checkArguments looks keys up by binary search.
	 */
	private static String[] authorizedArgumentKeys;

	// Parsed for each use case
	private Map<String, String[]> commandLineArguments; 
	/**
	 * Stays null until loadConfig succeeds; the getter then stands an empty map in for it.
	 */
	private Map<String, String[]> configArguments;

	// Use a cache to instantiate checkers once
	private Map argumentValidatorClassNames;
	/**
	 * Keyed by class name, not by option, so all options that use one validator class share a
	 * single instance.
	 */
	private Map<String, IArgumentValidator> argumentValidatorInstances;


	// Getters & setters
	/**
	 * @return the defaultArguments
	 */
	public Map<String, String[]> getDefaultArguments() {
		return Collections.unmodifiableMap(this.defaultArguments);
	}

	/**
	 * @param defaultArguments the defaultArguments to set (a lower-cased copy is stored)
	 * @throws InstantiationException 
	 */
	@Override
	public void setDefaultArguments(Map<String, String[]> defaultArguments) throws InstantiationException {
		// A null map fails right here. Checks run on the converted copy and the field is assigned
		// last, so a rejected set leaves the previous defaults in place.
		Map<String, String[]> arguments = new HashMap<String, String[]>(defaultArguments);
		arguments = convertToLowerCase(arguments);  
		checkArguments(arguments);
		this.defaultArguments = arguments;
	}

	/**
	 * @return the authorizedArgumentKeys
	 */
	public static String[] getAuthorizedArgumentKeys() {
		if (authorizedArgumentKeys == null) {
			authorizedArgumentKeys = new String[] { 
					"-version",
					"-help",
					"-verbose",
					"-conf",
					"-dir",
					"-include",
					"-exclude",
					"-name",
					"-force",
					"-sign",
					"-certype",
					"-ceralias",
					"-cerpassword",
					"-outdir",
					"-sfx",
					"-verifyonly",
					"-report",
					"-lst"
			};
			// Sorting is needed for Arrays.binarySearch; for example "-ceralias" comes before
			// "-certype" and "-conf".
			Arrays.sort(authorizedArgumentKeys);
		}
		return authorizedArgumentKeys;
	}

	/**
	 * @return the commandLineArguments
	 */
	protected Map<String, String[]> getCommandLineArguments() {
		// Empty until parseCommandLine has stored a result.
		if (this.commandLineArguments == null) this.commandLineArguments = Collections.emptyMap();
		return this.commandLineArguments;
	}

	/**
	 * @param commandLineArguments the commandLineArguments to set
	 */
	protected void setCommandLineArguments(Map<String, String[]> commandLineArguments) {
		if (commandLineArguments == null) throw new NullPointerException();
		this.commandLineArguments = Collections.unmodifiableMap(commandLineArguments);
	}

	/**
	 * @return the configArguments
	 */
	protected Map<String, String[]> getConfigArguments() {
		if (this.configArguments == null) this.configArguments = Collections.emptyMap();
		return this.configArguments;
	}

	/**
	 * @param configArguments the configArguments to set
	 */
	protected void setConfigArguments(Map<String, String[]> configArguments) {
		if (configArguments == null) throw new NullPointerException();
		this.configArguments = Collections.unmodifiableMap(configArguments);
	}

	// Function
	/**
	 * @throws InstantiationException
	 */
	@Override
	public void parseCommandLine(String[] args) throws InstantiationException {
		ICommandLineReader commandLineReader = getCommandLineReaderFactory().getCommandLineReader();
		Map<String, String[]> arguments = commandLineReader.read(args);
		// Keys are lowercased before checking because the allowed list is all lowercase; for
		// example "-Dir" becomes "-dir" and passes.
		arguments = convertToLowerCase(arguments);  
		checkArguments(arguments);
		// The map is stored only if every key and value passed, so a failure keeps the earlier
		// command line arguments.
		setCommandLineArguments(arguments);
	}

	@Override
	public void loadConfig(File file) throws IOException, InstantiationException {
		ToolSet.checkIsFile(file);
		if (LOGGER.isLoggable(Level.INFO)) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-000");
			String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
			LOGGER.log(Level.INFO, message);
		}
		// The factory gets the stream, possibly to pick a reader from its content, and may read
		// from it. A FileInputStream cannot be reset, so the file is reopened and the chosen
		// reader starts at the first byte.
		InputStream in = new FileInputStream(file);
		Properties configProperties;
		try {
			IConfigReader configReader = getConfigReaderFactory().getConfigReader(in);
			if (!in.markSupported()) {
				in.close();
				in = new FileInputStream(file);
			}
			configProperties = configReader.read(in);
		} finally {
			// Closes whichever stream is current, which is the reopened one when the first was
			// closed above.
			in.close();
		}
		Map<String, String[]> arguments = new HashMap<String, String[]>();
		// Each property becomes an option with a leading dash, for example "dir=/tmp" gives "-dir"
		// with ["/tmp"].
		for (Enumeration e = configProperties.propertyNames() ; e.hasMoreElements() ;) {
			String key = (String) e.nextElement();
			String keyValue = configProperties.getProperty(key);
			if (keyValue == null) {
				arguments.put("-" + key, new String[] { } );
			} else {
				// The split is on single whitespace characters, so "a  b" gives ["a", "", "b"],
				// and an empty value gives one empty string, which NoArgumentValidator rejects
				// because its length is 1.
				String[] values = keyValue.split("\\s");
				arguments.put("-" + key, values);
			}
		}
		arguments = convertToLowerCase(arguments);  
		checkArguments(arguments);
		setConfigArguments(arguments);
	}

	/**
	 * Built on first use. The validators enforce value counts: flags such as -help take none, -dir
	 * takes one, -sign takes two, -include takes one or more.
	 */
	protected Map getArgumentValidatorClassNames() {
		if (this.argumentValidatorClassNames == null) {
			Map map = new HashMap();
			map.put("-force", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-help", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-sfx", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-verbose", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-verifyonly", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-version", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-conf", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-dir", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-outdir", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-certype", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-ceralias", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-cerpassword", "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator");
			map.put("-sign", "com.briviza.ops.hashpack.argument.impl.TwoArgumentValidator");
			map.put("-include", "com.briviza.ops.hashpack.argument.impl.AtLeastOneArgumentValidator");
			map.put("-exclude", "com.briviza.ops.hashpack.argument.impl.AtLeastOneArgumentValidator");
			map.put("-name", "com.briviza.ops.hashpack.argument.impl.NameArgumentValidator");
			map.put("-report", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			map.put("-lst", "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator");
			this.argumentValidatorClassNames = map;
		}
		return this.argumentValidatorClassNames;
	}

	protected Map<String, IArgumentValidator> getArgumentValidatorInstances() {
		if (this.argumentValidatorInstances == null) this.argumentValidatorInstances = new HashMap<String, IArgumentValidator>();
		return this.argumentValidatorInstances;
	}

	protected IArgumentValidator getArgumentChecker(String argumentKey) throws InstantiationException {
		// Defines the class name
		String className = (String) getArgumentValidatorClassNames().get(argumentKey);
		// Any allowed key without its own entry uses DefaultArgumentValidator, which accepts any
		// values.
		if (className == null) className = "com.briviza.ops.hashpack.argument.impl.DefaultArgumentValidator";
		// Try to retrieve the checker instance
		Map<String, IArgumentValidator> instances = getArgumentValidatorInstances();
		IArgumentValidator argumentChecker = instances.get(className);
		if (argumentChecker == null) {
			// Not yet used, instantiates it
			try {
				// The class is loaded and built through its no-argument constructor; any failure
				// is wrapped in an InstantiationException whose cause is the original error.
				argumentChecker = (IArgumentValidator) Class.forName(className).newInstance();
			} catch (Exception e) {
				InstantiationException ie = new InstantiationException();
				ie.initCause(e);
				throw ie;
			}
			// Stores it
			instances.put(className, argumentChecker);
		}
		return argumentChecker;
	}

	protected void checkArguments(Map<String, String[]> arguments) throws InstantiationException {
		String[] validKeys = getAuthorizedArgumentKeys();
		for (Iterator i = arguments.entrySet().iterator() ; i.hasNext() ;) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			// binarySearch gives a negative result only when the key is not in the list, so a
			// partial key such as "-out" is rejected while "-outdir" is accepted.
			if (Arrays.binarySearch(validKeys, key) < 0) { // Is not a valid key
				String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-001");
				String message = MessageFormat.format(pattern, key);
				throw new IllegalArgumentException(message);
			}
			// Test value
			checkArgument(key, (String[]) entry.getValue());
		} // For each agument
	}

	/**
	 * A validator's IllegalArgumentException is replaced by one whose message names the key, its
	 * values and the validator's reason; the original exception is not attached as the cause.
	 */
	protected void checkArgument(String key, String[] values) throws InstantiationException {
		try {
			getArgumentChecker(key).check(values);
		} catch (IllegalArgumentException e) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-002");
			String message = MessageFormat.format(pattern, key, ToolSet.arrayToString(values), e.getMessage());
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Returns the values of an argument, looked up in the command line, then the config, then the defaults.
	 */
	@Override
	public String[] getArgumentValues(String argumentKey) {
		// Try to get from command line
		String[] values = getCommandLineArguments().get(argumentKey);
		// Keys are matched exactly, and every stored key is lowercase, so callers must pass
		// lowercase keys such as "-dir". A key found in no source returns null.
		if (values == null) {
			// Try to get from config
			values = getConfigArguments().get(argumentKey);
			if (values == null) {
				// Try to get from default
				values = getDefaultArguments().get(argumentKey);
				if (values != null) {
					if (LOGGER.isLoggable(Level.INFO)) {
						String pattern = ManualManagerUIActivator.getHashpackString("hashpack-004");
						String message = MessageFormat.format(pattern, argumentKey, valuesForLog(argumentKey, values));
						LOGGER.log(Level.INFO, message);
					}						
				}					
			} else {
				if (LOGGER.isLoggable(Level.INFO)) {
					String pattern = ManualManagerUIActivator.getHashpackString("hashpack-003");
					String message = MessageFormat.format(pattern, argumentKey, valuesForLog(argumentKey, values));
					LOGGER.log(Level.INFO, message);
				}						
			}
		} else {
			if (LOGGER.isLoggable(Level.INFO)) {
				String pattern = ManualManagerUIActivator.getHashpackString("hashpack-002");
				String message = MessageFormat.format(pattern, argumentKey, valuesForLog(argumentKey, values));
				LOGGER.log(Level.INFO, message);
			}						
		}
		return values;
	}

	// Statics functions
	private static String valuesForLog(String argumentKey, String[] values) {
		// The certificate password is never written to the log
		if ("-cerpassword".equals(argumentKey)) return "***";
		// Every other option's values are logged as ToolSet.arrayToString formats them.
		return ToolSet.arrayToString(values);
	}

	/**
	 * Only keys are lowercased, values stay as given. Keys that differ only in case collapse into
	 * one entry, and the one kept depends on the source map's iteration order.
	 */
	private static Map<String, String[]> convertToLowerCase(Map<String, String[]> arguments) {
		Map<String, String[]> lowerCaseArguments = new HashMap<String, String[]>();
		for (Iterator i = arguments.entrySet().iterator() ; i.hasNext() ;) {
			Map.Entry entry = (Map.Entry) i.next();
			String commandArgument = ((String) entry.getKey()).toLowerCase();
			String[] commandValues = (String[]) entry.getValue();
			lowerCaseArguments.put(commandArgument, commandValues);
		} // For each value
		return lowerCaseArguments;
	}

}
