package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.api.impl.UnpackImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows to unpack the content of a folder.
 * 
 */
public class UnpackTool extends AbstractUnpack {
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
		try {
			final UnpackTool tool = new UnpackTool();
			final IArgumentParser parser = tool.getArgumentParser();
			parser.parseCommandLine(args);

			// check if we do work without possible config, whatever help or
			// version that don't need any work.
			String[] dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			String[] conf = parser.getArgumentValues("-conf"); //$NON-NLS-1$
			// hashpack.cfg is read only when neither -dir nor -conf is given.
			if (dir == null && conf == null) {
				conf = new String[] { "hashpack.cfg" }; //$NON-NLS-1$
			}

			// set initial logger level
			AbstractTool.setLoggerLevel(Level.INFO);

			// load config file if necessary
			if (conf != null) {
				// A failed config load is only logged, and the run goes on with the command-line
				// values.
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
				printHelp("com/briviza/ops/hashpack/tool/unpack-help.properties"); //$NON-NLS-1$
				// do nothing else.
				System.exit(0);
			}

			final boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
			setVerbose(verbose);

			final boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
			// Printing the version does not end the run.
			if (version) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-017"); //$NON-NLS-1$
				tool.printVersion(message);
			}

			dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			// Without -dir nothing is unpacked and the exit status is 0.
			if (dir != null) {
				final IUnpack unpack = tool.getUnpack();
				// get the pack directory
				final File directory = new File(dir[0]);
				// get the output directory
				final String out = parser.getArgumentValues("-outdir")[0]; //$NON-NLS-1$
				final File outDirectory = new File(out);
				// The output directory is created before it is checked, so a new path passes the
				// checks below.
				if (!outDirectory.exists()) {
					// if not create it
					outDirectory.mkdirs();
				}
				// check validity of directories
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				ToolSet.checkIsDirectory(outDirectory);
				ToolSet.checkCanWrite(outDirectory);

				// -name and -outdir are required once -dir is given; a missing value throws, and
				// the tool exits with status 1.
				final String name = parser.getArgumentValues("-name")[0]; //$NON-NLS-1$
				final boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null; //$NON-NLS-1$
				final boolean force = parser.getArgumentValues("-force") != null; //$NON-NLS-1$

				IReport report;
				boolean saveReport;
				// Verify-only reads the pack in the given directory and always saves its report to
				// the output directory. Otherwise the report is saved only with -report, and
				// -force is passed on to the unpack.
				if (verifyOnly) {
					// only do the check
					report = unpack.verify(directory, name);
					saveReport = true;
				} else {
					report = unpack.unpack(directory, name, outDirectory, force);
					saveReport = parser.getArgumentValues("-report") != null; //$NON-NLS-1$
				}
				if (saveReport) {
					unpack.saveReport(report, outDirectory, name);
				}
			}
		} catch (final Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				final String text = ManualManagerUIActivator.getHashpackString("hashpack-err-020"); //$NON-NLS-1$
				final String message = MessageFormat.format(text, e.getMessage());
				LOGGER.log(Level.SEVERE, message);
			}
			System.exit(1);
		}
		// no problem
		System.exit(0);
	}

	public UnpackTool() {
		super(new UnpackImpl());
	}
}
