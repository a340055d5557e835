package com.briviza.ops.hashpack.command.dao;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsing of important command line's arguments 
 * in order to execute first the most important 
 * parts of the parsing command line.
 *
 */
public class CommandLineReaderImpl implements ICommandLineReader {

	/**
	 * Construct the reader.
	 * 
	 */
	public CommandLineReaderImpl() {
		super();
	}

	/**
	 * Read the argument and build command map to allow check afterwards. 
	 * 
	 */
	@Override
	public Map<String, String[]> read(final String[] args) {
		// Maps each option, dash included, to the values that follow it. A repeated option keeps
		// only its last group: "-a x -b -a y" gives -a=[y] and -b=[].
		Map<String, String[]> arguments = new HashMap<String, String[]>();
		
		String key = null;
		List<String> values = null;
		for (int i=0; i<args.length; i++) {
			String arg= args[i];
			if (arg.startsWith("-")) {
				// Stores the previous option's values before a new option opens its own group.
				if (key != null)
					arguments.put(key, values.toArray(new String[0]));
				
					key = arg;
				values = new ArrayList<String>();
			} else {
				// A value that comes before any option has nothing to attach to, so it is
				// rejected.
				if (key == null) {
                    String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-000");
                    String message = MessageFormat.format(pattern, arg);
					throw new IllegalArgumentException(message);
				}
				values.add(arg);
			}
		}
		
        // Stores the last option's values, since no later dash does it. With no arguments the map
        // stays empty.
        if (args.length != 0) {
            arguments.put(key, values.toArray(new String[0]));
        }
		
		return arguments;
	}
}
