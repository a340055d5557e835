package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class
 * 
 */
public final class Utils {
	private static final Log logger = LogFactory.getLog(Utils.class);

	/**
	 * Clean a directory recursively from specified path
	 * 
	 * @param directory
	 *            Directory to be cleaned
	 */
	public static void cleanDirectory(File directory) {
		// listFiles() returns null when the path is not a directory or cannot be read; then only
		// the final delete is tried. Failed deletes are ignored.
		File[] list = directory.listFiles();
		if (list != null)
			for (File f : list) {
				if(f.isDirectory())
					cleanDirectory(f);
				else
					f.delete();
			}
		// The directory itself comes last, because it can only be deleted once empty.
		directory.delete();
	}

	/**
	 * Copy an {@link InputStream} to an {@link OutputStream}
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Both streams are closed after a normal copy, so the caller must not reuse them.
		byte[] b = new byte[4096];
		int length = 0;
		while (input.available() > 0) {
			length = input.read(b);
			output.write(b, 0, length);
		}
		input.close();
		output.close();
	}

	/**
	 * Copy a {@link FileInputStream} to a {@link FileOutputStream}
	 * using standard stream copy or {@link FileChannel} copy depending on the
	 * {@link Constants#COPY_SIZE_THRESHOLD} value
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	private static void copyFile(FileInputStream input, FileOutputStream output)
			throws IOException {
		// A threshold of zero or less turns off channel copying entirely.
		if (Constants.COPY_SIZE_THRESHOLD <= 0) {
			copyStream(input, output);
		} else {
			// Use NIO copy only for files up to the threshold
			final FileChannel inChannel = input.getChannel();
			final FileChannel outChannel = output.getChannel();
			// Larger than the threshold uses the stream copy; at or below, one transferTo. For
			// example, with threshold 1000, a 1000-byte file uses transferTo and a 1001-byte file
			// uses the stream copy.
			if (inChannel.size() > Constants.COPY_SIZE_THRESHOLD) {
				copyStream(input, output);
			} else {
				inChannel.transferTo(0, inChannel.size(), outChannel);
			}
			inChannel.close();
			outChannel.close();
		}
	}

	/**
	 * Copy a file from sourceFile to targetFile
	 * In case of exception, the copy is tried again until the timeout is reached
	 * or the source file no longer exists.
	 * @param sourceFile
	 * @param targetFile
	 */
	public static void safeCopyFile(File sourceFile, File targetFile)
			throws IOException {
		// Retries every 500 ms. The last IOException is rethrown once the COPY_TIMEOUT deadline
		// passes or the source no longer exists.
		long timeout = System.currentTimeMillis() + Constants.COPY_TIMEOUT;
		while (true) {
			FileInputStream fisFrom = null;
			FileOutputStream fosTo = null;
			try {
				fisFrom = new FileInputStream(sourceFile);
				// Each attempt recreates the target from scratch, so a partial earlier copy is
				// overwritten.
				fosTo = new FileOutputStream(targetFile);
				copyFile(fisFrom, fosTo);
				fisFrom.close();
				fosTo.close();
				fisFrom = null;
				fosTo = null;
				break;
			} catch (IOException e) {
				try {
					if (fisFrom != null)
						fisFrom.close();
					fisFrom = null;
				} catch (IOException closeIgnored) {
				}
				try {
					if (fosTo != null)
						fosTo.close();
					fosTo = null;
				} catch (IOException closeIgnored) {
				}
				// Time out
				if (System.currentTimeMillis() > timeout
						|| !sourceFile.exists())
					throw e;
				// Log and wait before the next attempt
				try {
					logger.info("Cannot copy " + sourceFile.getPath() + " to "
							+ targetFile.getPath() + ", giving another try");
					// A missing parent directory makes FileOutputStream fail, so it is created
					// before the next attempt.
					File parent = targetFile.getParentFile();
					if (parent != null && !parent.isDirectory()) {
						logger.info("Parent output directory " + parent.getPath() + " does not exist, creating it");
						parent.mkdirs();
					}
					// An interrupted sleep just starts the next attempt early.
					Thread.sleep(500);
				} catch (InterruptedException ignored) {}
			}
		}
	}

	/**
	 * Display memory consumption log
	 */
	public static void logMemInfo(String step) {
		// Collecting garbage before and after the reading makes the figures reflect the live heap.
		LogFactory.releaseAll();
		System.gc();
		logger.debug("Meminfo " + step + ": "
				+ "\tTotal="
				+ Runtime.getRuntime().totalMemory()
				+ " ("
				+ Math.round(Runtime.getRuntime().totalMemory() / 1048576d)
				+ "Mo)"
				+ "\tFree="
				+ Runtime.getRuntime().freeMemory()
				+ " ("
				+ Math.round(Runtime.getRuntime().freeMemory() / 1048576d)
				+ "Mo, "
				+ Math.round(((double) (Runtime.getRuntime().freeMemory()) / (double) Runtime.getRuntime().totalMemory()) * 100)
				+ "%)" + "\tUsed="
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
				+ " ("
				+ Math.round((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576d)
				+ "Mo, "
				+ Math.round(((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (double) Runtime.getRuntime().totalMemory()) * 100)
				+ "%)" + "\tAvail="
				+ (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()));
		LogFactory.releaseAll();
		System.gc();
	}

	/**
	 * Transform an integer to an alpha value
	 * 
	 * Transformation is done following the Excel alphabetic system:
	 * 
	 * <pre>
	 *   1..26  => A..Z
	 *  27..702 => AA..ZZ
	 * 703..*   => AAA..ZZZ
	 * </pre>
	 * 
	 * @param index
	 *            Integer value to convert
	 * @return the matching character in alphabetical notation
	 */
	public static String int2alpha(int index) {
		// Zero and negative values have no letter form and give "NaN".
		if (index <= 0)
			return "NaN";

		StringBuilder result = new StringBuilder();
		do {
			// Subtracting 1 before each digit gives the base-26 form with no zero digit. For
			// example, 28 gives 'B', then 27/26 = 1 gives 'A', so "AB"; 702 gives 'Z' twice, so
			// "ZZ".
			result.insert(0, (char) (65 + ((index - 1) % 26)));
			index = (index - 1) / 26;
		} while (index > 0);

		return result.toString();
	}
}
