package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows to verify the content of a folder from its hash codes.
 * 
 */
public class VerifyTool extends AbstractTool {
	private static Logger LOGGER;

	static {
		LOGGER = Logger.getLogger("log.hashpack"); //$NON-NLS-1$
	}

	/**
	 * Takes arguments as parameters, execute corresponding action.
	 * 
	 * @param args arguments.
	 */
	public static void main(final String[] args) {
		// Exit status is 0 when verification passed or no -dir was given, 1 when it failed, 2 when
		// no report was produced, and -1 on any exception.
		int status = 0;
		try {
			// create the verify tool
			final VerifyTool tool = new VerifyTool();
			// get the argument parser from the tool
			final IArgumentParser parser = tool.getArgumentParser();

			// parse the arguments
			parser.parseCommandLine(args);

			// check if we do work without possible config, whatever help or
			// version that don't need any work.
			String[] dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			String[] conf = parser.getArgumentValues("-conf"); //$NON-NLS-1$
			// hashpack.cfg is read only when neither -dir nor -conf is given. The logger level set
			// below is ALL, not INFO as in the pack and unpack tools.
			if (dir == null && conf == null) {
				conf = new String[] { "hashpack.cfg" }; //$NON-NLS-1$
			}

			// set initial logger level
			AbstractTool.setLoggerLevel(Level.ALL);

			// load config file if necessary
			if (conf != null) {
				try {
					parser.loadConfig(new File(conf[0]));
				} catch (final Exception e) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						final String text = ManualManagerUIActivator.getHashpackString("hashpack-err-019"); //$NON-NLS-1$
						final String message = MessageFormat.format(text, e.getMessage());
						LOGGER.log(Level.WARNING, message);
					}
				}
			}

			final boolean help = parser.getArgumentValues("-help") != null; //$NON-NLS-1$
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/verify-help.properties"); //$NON-NLS-1$
				// do nothing else.
				System.exit(0);
			}

			// is verbose if arguments -verbose is used.
			final boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
			setVerbose(verbose);

			// display version.
			final boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
			// The version is printed without ending the run.
			if (version) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-014"); //$NON-NLS-1$
				tool.printVersion(message);
			}

			// execute verify
			dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			if (dir != null) {
				// get the verify implementation.
				final IVerify verify = tool.getVerify();
				// get the directory to verify.
				final File directory = new File(dir[0]);
				// check the directory is directory and can be read.
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				// get the name to use to find hash code file and generate
				// report
				final String name = parser.getArgumentValues("-name")[0]; //$NON-NLS-1$
				// get the option to save or not report file.
				final boolean saveReport = parser.getArgumentValues("-report") != null; //$NON-NLS-1$

				// execute the verify mechanism.
				final IHashCodes hashcode = verify.loadHashCodes(directory, name);
				// Hash codes are loaded from the directory under the given name, and then that
				// same directory is checked against them; -name is required.
				final IReport report = verify.verify(hashcode, directory);
				// Write access is checked only when a report is saved, so a read-only directory
				// can still be verified.
				if (saveReport) {
					// check rights before trying to write the file.
					ToolSet.checkCanWrite(directory);
					verify.saveReport(report, directory, name);
				}
				status = getCheckInfo(report);
			}
		} catch (final Exception e) {
			// The error is logged, and then the tool exits with -1, which is seen as 255 where
			// exit statuses are truncated to 8 bits.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				final String text = ManualManagerUIActivator.getHashpackString("hashpack-err-020"); //$NON-NLS-1$
				final String message = MessageFormat.format(text, e.getMessage());
				LOGGER.log(Level.SEVERE, message);
			}
			// exit to see that there was a problem.
			System.exit(-1);
		}
		System.exit(status);
	}

	/**
	 * Compute integer value to indicate if the report is not null, and if the
	 * verification is not ok. This allows to know if everything was right
	 * without the need to save the report.
	 * 
	 * @param report the report.
	 * @return status of the verification.
	 */
	private static int getCheckInfo(final IReport report) {
		// A null report counts as no work done (2), separate from a failed check (1), so callers
		// can tell them apart without the report file.
		final int status;
		if (report == null) {
			// no work done
			status = 2;
		} else if (report.isSuccessfull()) {
			// everything is ok
			status = 0;
		} else {
			// something is wrong
			status = 1;
		}
		return status;
	}

	public VerifyTool() {
		super(new VerifyImpl());
	}

	public IVerify getVerify() {
		return (IVerify) getTool();
	}
}
