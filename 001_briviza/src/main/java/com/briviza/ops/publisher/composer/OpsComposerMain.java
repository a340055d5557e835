/*
 * Command-line entry point that takes an order properties file path, runs one production through
 * OpsComposerInstance and turns the outcome into the process exit code. main fixes the default
 * locale and loads the startup logging setup before delegating to run. Any OpsComposerException
 * prints a message and exits with -1.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.log.OpsComposerLogger;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.util.Locale;

/**
 * Main class for stand-alone Ops-Composer utility
 * 
 * 
 */
public class OpsComposerMain {

	public static void main(String[] args) {
		// Set before anything else runs, so later message and number formatting uses US
		// conventions regardless of the host settings.
		Locale.setDefault(Locale.US);
		try {
			OpsComposerLogger.loadStartupLogConfiguration();
			run(args);
		} catch (Exception Ex) {
			System.err.println(Messages.getMessage("OpsComposerMain.0",
					Ex.getMessage()));
			System.exit(-1);
		}

	}
	public static void run(String args[]) {
		// "-nostop" is recognised only as the second of exactly two arguments; any other
		// two-argument form falls through to usage.
		if (args.length == 2 && args[1].equals("-nostop")) {
			// With the "-nostop" option the final "System.exit()" is skipped
			try {
				final OpsComposer opsComposer = OpsComposerInstance.newInstance();
				opsComposer.setProductionProperties(new File(args[0]));
				opsComposer.runProduction();
			} catch (OpsComposerException Ex) {
				System.err.println(Messages
						.getMessage("OpsComposerMain.0", Ex.getMessage()));
				System.exit(-1);
			}
		} else if (args.length != 1) {
			// Only prints the help text; run then returns without calling System.exit.
			usage();
		} else {
			try {
				final OpsComposer opsComposer = OpsComposerInstance.newInstance();
				opsComposer.setProductionProperties(new File(args[0]));
				opsComposer.runProduction();
				// The status from getProductionStatus (0, 1 or -1) becomes the process exit code.
				System.exit(opsComposer.getProductionStatus());
			} catch (OpsComposerException Ex) {
				System.err.println(Messages
						.getMessage("OpsComposerMain.0", Ex.getMessage()));
				System.exit(-1);
			}
		}
	}

	/** Display help for command line options */
	private synchronized static void usage() {
		System.err.println(Messages.getMessage("OpsComposerMain.1"));
	}

}
