package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IPack;
import com.briviza.ops.hashpack.api.impl.PackImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows to pack the content of a folder.
 * 
 */
public class PackTool extends AbstractTool {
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
		// Every failure below, including a missing value for a required option, ends in the catch
		// block with exit status 1.
		try {
			final PackTool tool = new PackTool();
			final IArgumentParser parser = tool.getArgumentParser();
			parser.parseCommandLine(args);

			// check if we do work without possible config, whatever help or
			// version that don't need any work.
			String[] dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			String[] conf = parser.getArgumentValues("-conf"); //$NON-NLS-1$
			// The default hashpack.cfg is used only when neither -dir nor -conf is given, so a run
			// with -dir and no -conf reads no config file.
			if (dir == null && conf == null) {
				conf = new String[] { "hashpack.cfg" }; //$NON-NLS-1$
			}

			// set initial logger level
			AbstractTool.setLoggerLevel(Level.INFO);

			// load config file if necessary
			if (conf != null) {
				// A config file that cannot be loaded is only logged as a warning, and the run
				// goes on with the command-line values alone.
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

			// Help is read after the config is loaded, and it exits with status 0 before any
			// packing.
			final boolean help = parser.getArgumentValues("-help") != null; //$NON-NLS-1$
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/pack-help.properties"); //$NON-NLS-1$
				// do nothing else.
				System.exit(0);
			}

			final boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
			setVerbose(verbose);

			final boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
			// Printing the version does not stop the run, so packing still happens when -dir is
			// present.
			if (version) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-016"); //$NON-NLS-1$
				tool.printVersion(message);
			}

			dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
			boolean sign = false;
			// Without -dir no pack is made and the tool exits with status 0.
			if (dir != null) {
				final IPack pack = tool.getPack();
				sign = parser.getArgumentValues("-sign") != null; //$NON-NLS-1$
				// get the source directory
				final File directory = new File(dir[0]);
				// get the output directory
				final String out = parser.getArgumentValues("-outdir")[0]; //$NON-NLS-1$
				final File outDirectory = new File(out);
				// The output directory is created first so that the checks below run against it.
				if (!outDirectory.exists()) {
					// if not create it
					outDirectory.mkdirs();
				}
				// check validity of directories
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				ToolSet.checkIsDirectory(outDirectory);
				ToolSet.checkCanWrite(outDirectory);
				final boolean force = parser.getArgumentValues("-force") != null; //$NON-NLS-1$
				// get the name identify the pack
				final String name = parser.getArgumentValues("-name")[0]; //$NON-NLS-1$
				final boolean sfx = parser.getArgumentValues("-sfx") != null; //$NON-NLS-1$

				// if force option is not activate we check the existence of
				// generated files
				final File hashFile = new File(outDirectory, name + ".lst"); //$NON-NLS-1$
				// Without -force, existing outputs stop the run. In sfx mode only name-sfx.jar is
				// checked; otherwise name.lst, name.dat and name-unpacker.jar are checked. For
				// example, name "m1" gives m1.lst, m1.dat and m1-unpacker.jar.
				if (!force) {
					if (sfx) {
						final File sfxFile = new File(outDirectory, name + "-sfx.jar"); //$NON-NLS-1$
						ToolSet.checkFileNotExist(sfxFile);
					} else {
						ToolSet.checkFileNotExist(hashFile);
						final File archiveFile = new File(outDirectory, name + ".dat"); //$NON-NLS-1$
						ToolSet.checkFileNotExist(archiveFile);
						final File unpacker = new File(outDirectory, name + "-unpacker.jar"); //$NON-NLS-1$
						ToolSet.checkFileNotExist(unpacker);
					}
				}
				// get the list of include and exclude filter.
				final String[] includeFilters = parser.getArgumentValues("-include"); //$NON-NLS-1$
				final String[] excludeFilters = parser.getArgumentValues("-exclude"); //$NON-NLS-1$
				File[] files = pack.getFiles(directory, includeFilters, excludeFilters);
				// With -force, an earlier name.lst in the output directory is dropped from the
				// file list, so it is not packed when the output directory lies inside the source.
				if (force) {
					files = ToolSet.removeFromArray(files, hashFile);
				}
				if (sign) {
					// -sign carries two values, the key store file and its password. -certype is
					// required, while -ceralias and -cerpassword are passed on as null when
					// absent.
					final String[] signArguments = parser.getArgumentValues("-sign"); //$NON-NLS-1$
					final String format = parser.getArgumentValues("-certype")[0]; //$NON-NLS-1$
					String[] aliases = parser.getArgumentValues("-ceralias"); //$NON-NLS-1$
					final String alias = aliases == null ? null : aliases[0];
					aliases = parser.getArgumentValues("-cerpassword"); //$NON-NLS-1$
					final char[] aliasPassword = aliases == null ? null : aliases[0].toCharArray();
					final IKeyStore keyStore = pack.loadKeyStore(new File(signArguments[0]), format, signArguments[1].toCharArray(),
							alias, aliasPassword);
					pack.pack(directory, files, outDirectory, name, sfx, force, keyStore);
				} else {
					// execute the pack
					pack.pack(directory, files, outDirectory, name, sfx, force);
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

	public PackTool() {
		super(new PackImpl());
	}

	public IPack getPack() {
		return (IPack) getTool();
	}
}
