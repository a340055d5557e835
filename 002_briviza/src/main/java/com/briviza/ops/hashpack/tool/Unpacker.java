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
public class Unpacker extends AbstractUnpacker {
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
		// Like SfxUnpacker, this tool reads no config file and takes the pack name from getName().
		try {
			final Unpacker unpacker = new Unpacker();
			final IArgumentParser parser = unpacker.getArgumentParser();
			parser.parseCommandLine(args);
			// set initial logger level
			AbstractTool.setLoggerLevel(Level.INFO);

			final boolean help = parser.getArgumentValues("-help") != null; //$NON-NLS-1$
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/unpacker-help.properties"); //$NON-NLS-1$
				// do nothing else.
				System.exit(0);
			}

			final boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
			setVerbose(verbose);

			final boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
			if (version) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-018"); //$NON-NLS-1$
				unpacker.printVersion(message);
			}

			// The pack is read from the working directory, which also serves as the output
			// directory when -outdir is absent.
			final IUnpack unpack = unpacker.getUnpack();
			// get the current directory
			final File directory = new File("."); //$NON-NLS-1$
			// get the output directory, the current one when not given
			final String[] outValues = parser.getArgumentValues("-outdir"); //$NON-NLS-1$
			final String out = outValues == null ? null : outValues[0];
			final File outDirectory;
			if (out == null) {
				outDirectory = directory;
			} else {
				// Only with an explicit -outdir is the output directory created and the working
				// directory checked for reading.
				outDirectory = new File(out);
				if (!outDirectory.exists()) {
					// if not create it
					outDirectory.mkdirs();
				}
				// check validity of directories
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
			}
			// These output checks run in both cases, so an unwritable working directory stops the
			// run when -outdir is absent.
			ToolSet.checkIsDirectory(outDirectory);
			ToolSet.checkCanWrite(outDirectory);

			final String name = unpacker.getName();

			final boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null; //$NON-NLS-1$
			final boolean force = parser.getArgumentValues("-force") != null; //$NON-NLS-1$

			IReport report;
			boolean saveReport;
			// Verify-only always saves the report to the output directory; an unpack saves it only
			// with -report.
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

	public Unpacker() {
		super(new UnpackImpl());
	}
}
