/*
 * Runs the self-extracting archive tool from the command line. It parses the arguments and either
 * prints help, or optionally prints the version and then works on the jar named by getName() plus
 * "-sfx.jar" in the working directory. With -verifyonly it checks the jar and saves a report;
 * otherwise it unpacks into -outdir and saves a report only with -report. It can also write a hash
 * codes file, and any exception ends the run with exit status 1.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.impl.SfxUnpackImpl;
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
public class SfxUnpacker extends AbstractUnpacker {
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
			final SfxUnpacker sfxUnpacker = new SfxUnpacker();
			final IArgumentParser parser = sfxUnpacker.getArgumentParser();
			parser.parseCommandLine(args);
			// set initial logger level
			AbstractTool.setLoggerLevel(Level.INFO);

			final boolean help = parser.getArgumentValues("-help") != null; //$NON-NLS-1$
			if (help) {
				// Help exits with status 0 before the verbose, version or file steps run, whereas
				// -version only prints and then carries on.
				printHelp("com/briviza/ops/hashpack/tool/sfxunpacker-help.properties"); //$NON-NLS-1$
				// do nothing else.
				System.exit(0);
			}

			final boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
			setVerbose(verbose);

			final boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
			if (version) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-019"); //$NON-NLS-1$
				sfxUnpacker.printVersion(message);
			}

			// The cast gives access to the jar-based verify and unpack calls; any other type would
			// throw ClassCastException, which the catch turns into status 1.
			final SfxUnpackImpl sfxUnpack = (SfxUnpackImpl) sfxUnpacker.getUnpack();

			// get the output directory
			final String out = parser.getArgumentValues("-outdir")[0]; //$NON-NLS-1$
			// Indexing [0] assumes -outdir was given; a missing value would throw here and end
			// with status 1.
			final File outDirectory = new File(out);
			if (!outDirectory.exists()) {
				// if not create it
				outDirectory.mkdirs();
			}
			// check validity of directories
			ToolSet.checkIsDirectory(outDirectory);
			// These checks follow mkdirs, so a directory just created is the one validated.
			ToolSet.checkCanWrite(outDirectory);

			final String name = sfxUnpacker.getName();

			final boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null; //$NON-NLS-1$
			final boolean force = parser.getArgumentValues("-force") != null; //$NON-NLS-1$

			IReport report;
			boolean saveReport;
			// The jar is resolved against the working directory, so the name "docs" looks for
			// "docs-sfx.jar".
			final File file = new File(name + "-sfx.jar"); //$NON-NLS-1$
			if (verifyOnly) {
				// only do the check
				report = sfxUnpack.verify(file, name);
				// Verify-only always saves its report, since no files are unpacked; unpack saves
				// one only when -report is set.
				saveReport = true;
			} else {
				report = sfxUnpack.unpack(file, name, outDirectory, force);
				saveReport = parser.getArgumentValues("-report") != null; //$NON-NLS-1$
			}
			if (saveReport) {
				sfxUnpack.saveReport(report, outDirectory, name);
			}
			final boolean lst = parser.getArgumentValues("-lst") != null; //$NON-NLS-1$
			if (lst) {
				// Written from the same jar in both modes, honouring -force.
				sfxUnpack.saveHashCodesFile(file, outDirectory, name, force);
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

	public SfxUnpacker() {
		super(new SfxUnpackImpl());
	}

}
