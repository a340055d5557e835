package com.briviza.ops.publisher.composer.render.cache;

import com.briviza.jillus.exception.JillusConversionException;
import com.briviza.jillus.toolkit.JillusConverter;
import com.briviza.jillus.toolkit.PNGConverterOptions;
import com.briviza.ops.publisher.composer.Version;
import com.briviza.ops.publisher.composer.render.cache.exception.GraphicCacheException;
import com.briviza.ops.publisher.composer.render.cache.exception.GraphicConverterException;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.stream.FileImageOutputStream;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts graphics into jpg files under GRAPHIC_CACHE_PATH, keyed by base name and MD5 of the
 * content. All state is static and shared. graphicHashMap, which maps a file name to its hash
 * codes, is persisted in ".cache" together with the product version.
 */
public class GraphicCache {

	/**
	 * GraphicHash MAP
	 * GraphicCache Name -> GraphicHashCode
	 */
	static GraphicHashMap graphicHashMap;

	/**
	 * Message Digest for hash algorithm
	 */
	static MessageDigest digest = null;

	/**
	 * Buffer size
	 */
	static final int BUFFER_SIZE = 1024;

	/**
	 * Buffer
	 */
	static byte[] buffer;

	/**
	 * Current lock file.
	 */
	static File lockfile;

	/**
	 * Current date
	 */
	static Date date;

	/**
	 * Length of read data
	 */
	static int length = 0;

	private static final Log logger = LogFactory.getLog(GraphicCache.class);

	private static JillusConverter cgmConverter;

	/**
	 * <ul>
	 * <li>Initialized object for digest.
	 * <li>Initialized the date object with the current date.
	 * <li>Create the reference to the lockfile.
	 * <li>Create cgm converter
	 */
	static {
		// If MD5 is unavailable, only an error is logged, and the fields assigned after digest
		// stay null.
		try {
			graphicHashMap = new GraphicHashMap();
			digest = MessageDigest.getInstance("MD5");
			date = Calendar.getInstance().getTime();
			buffer = new byte[BUFFER_SIZE];
			lockfile = new File(Constants.GRAPHIC_CACHE_PATH, "lock");
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
		}
		cgmConverter = new JillusConverter();
	}

	/**
	 * Method for load the graphic memory cache from file cache.
	 * 
	 * @param couldLock
	 *            if true will lock the cache file
	 * @throws GraphicCacheException
	 */
	private synchronized static void load(boolean couldLock) throws GraphicCacheException {
		logger.info(Messages.getMessage("GraphicCache.11"));
		ObjectInputStream ois = null;
		// The directory is created first so the lock file can be created inside it.
		makeCache();
		if (couldLock) {
			lock();
		}
		File cacheFile = new File(Constants.GRAPHIC_CACHE_PATH, ".cache");
		String version = null;
		GraphicHashMap graphicHash = new GraphicHashMap();
		boolean success = false;
		try {
			if (cacheFile.exists()) {
				FileInputStream fis = new FileInputStream(cacheFile);
				try {
					ois = new ObjectInputStream(new BufferedInputStream(fis));
				} catch (IOException e) {
					fis.close();
					throw e;
				}
				graphicHash = (GraphicHashMap) ois.readObject();
				try {
					// A missing or unreadable version leaves version null, which fails the check
					// below.
					version = (String) ois.readObject();
				} catch (Exception e) {
				}
				if (!Version.getProductVersion().equals(version)) {
					// A file written by another product version is not merged. The generic catch
					// logs this exception, and the finally block clears the in-memory map when
					// loading under the lock.
					throw new GraphicCacheException(Messages.getMessage("GraphicCache.15"));
				}
			}

			// Sets for a name already in memory are unioned, so entries added during this run
			// survive a reload.
			for (Map.Entry<String, Set<GraphicHashCode>> cachehed : graphicHash.entrySet()) {
				if (graphicHashMap.containsKey(cachehed.getKey())) {
					Set<GraphicHashCode> newSet = graphicHashMap.get(cachehed.getKey());
					newSet.addAll(cachehed.getValue());
					graphicHashMap.put(cachehed.getKey(), newSet);
				} else {
					graphicHashMap.put(cachehed.getKey(), cachehed.getValue());
				}
			}
			success = true;
		} catch (FileNotFoundException e) {
			logger.warn(Messages.getMessage("GraphicCache.0", e.getMessage()));
		} catch (IOException e) {
			logger.warn(Messages.getMessage("GraphicCache.3", e.getMessage()));
		} catch (ClassNotFoundException e) {
			// This is the only read failure that propagates. The finally block still runs and
			// unlocks when this call locked.
			throw new GraphicCacheException(Messages.getMessage("GraphicCache.1"), e);
		} catch (Exception e) {
			logger.warn(Messages.getMessage("GraphicCache.3", e.getMessage()));
		} finally {
			try {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						// Nothing to do
					}
					ois = null;
				}
				if (!success && couldLock) {
					logger.info(Messages.getMessage("GraphicCache.18"));
					graphicHashMap.clear();
				}
				// Runs only when couldLock is true, so a caller holding the lock keeps it.
				if (couldLock) {
					unlock();
				}
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	/**
	 * Main method to create the cache from a CGM Directory.
	 * 
	 * @param argv
	 * @throws IOException
	 * @throws JillusConversionException
	 * @throws GraphicCacheException
	 */
	public static void main(String[] argv) throws IOException, JillusConversionException, GraphicCacheException {
		// Expects exactly one argument, the graphics directory.
		if (argv.length != 1) {
			System.err.println("Please get path of graphics");
			System.exit(-1);
		}
		String dir = argv[0];
		CgmFilenameFilter filter = new CgmFilenameFilter();
		File file = new File(dir);
		String[] files = file.list(filter);
		int nbFiles = files.length;
		int i = 1;
		GraphicCache.load(true);
		for (String cgmFile : files) {
			// The directory and file name are joined without a separator, so the argument must end
			// with one, e.g. "/graphics/".
			getGraphicCache(dir + cgmFile, null, null);
			logger.info("Convert " + cgmFile + " " + i + "/" + nbFiles);
			i++;
		}
		GraphicCache.save();
	}

	/**
	 * Open the graphic cache management. No effect if DUMP_GRAPIC_CACHE_IN_FILE
	 * is not specified to true.
	 * 
	 * @throws GraphicCacheException
	 */
	public static void open() throws GraphicCacheException {
		if (Constants.DUMP_GRAPIC_CACHE_IN_FILE) {
			GraphicCache.load(true);
		}
	}

	/**
	 * Close the graphic cache management. No effect if DUMP_GRAPIC_CACHE_IN_FILE
	 * is not specified to true.
	 * 
	 * @throws GraphicCacheException
	 */
	public static void close() throws GraphicCacheException {

		if (Constants.DUMP_GRAPIC_CACHE_IN_FILE) {
			GraphicCache.save();
		}
	}

	/**
	 * Check the lock timeout
	 * 
	 * @return true if the lock is timeout
	 */
	private static boolean isTimeOut() {
		boolean isTimeOut = false;
		if (lockfile.exists()) {
			long date = lockfile.lastModified();
			// The lock counts as free when its file is absent or was last modified more than
			// GRAPHIC_CACHE_TIMEOUT ms (one minute) ago.
			isTimeOut = (Calendar.getInstance().getTimeInMillis() - date) > Constants.GRAPHIC_CACHE_TIMEOUT;
		} else {
			isTimeOut = true;
		}
		return isTimeOut;
	}

	/**
	 * Create the lock object to synchronize the cache resource.
	 * 
	 * @return
	 * @throws GraphicCacheException
	 */
	private static boolean lock() throws GraphicCacheException {
		// Polls until the lock counts as free, then replaces any stale lock file with a new one.
		// Always returns true.
		while (!isTimeOut())
			;
		try {
			while (!lockfile.createNewFile()) {
				while (!isTimeOut())
					;
				unlock();
			}
		} catch (IOException e) {
			throw new GraphicCacheException(e);
		}
		return true;
	}

	/**
	 * Destroy the lock object.
	 * 
	 * @throws GraphicCacheException
	 */
	private static void unlock() throws GraphicCacheException {
		if (lockfile.exists()) {
			if (!lockfile.delete()) {
				logger.warn(Messages.getMessage("GraphicCache.10"));
			}
		}
	}

	/**
	 * Persist the memory graphic cache on the file system. The method locks the
	 * cache, merges the content of the cache file, writes the cache data and
	 * unlocks the cache.
	 * 
	 * @throws GraphicCacheException
	 */
	private synchronized static void save() throws GraphicCacheException {
		File cacheFile = new File(Constants.GRAPHIC_CACHE_PATH, ".cache");
		ObjectOutputStream oos;
		logger.info(Messages.getMessage("GraphicCache.12"));
		makeCache();
		if (lock()) {
			oos = null;
			try {
				// The file is reread under the lock before writing, so entries saved by other
				// processes are merged rather than overwritten.
				load(false);
				oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(cacheFile)));
				oos.writeObject(graphicHashMap);
				// Written after the map, matching the read order in load.
				oos.writeObject(Version.getProductVersion());
				oos.flush();
			} catch (FileNotFoundException e) {
				throw new GraphicCacheException(Messages.getMessage("GraphicCache.4", e.getMessage()));
			} catch (IOException e) {
				logger.warn(Messages.getMessage("GraphicCache.5", e.getMessage()));
			} catch (Exception e) {
				throw new GraphicCacheException(Messages.getMessage("GraphicCache.9", e.getMessage()));
			} finally {
				try {
					if (oos != null) {
						try {
							oos.close();
						} catch (IOException e) {
							// Nothing to do
						}
						oos = null;
					}
					unlock();
				} catch (Exception e) {
					logger.info(Messages.getMessage("GraphicCache.0"));
				}
			}
		} else {
			logger.warn(Messages.getMessage("GraphicCache.21"));
		}
	}

	/**
	 * Create the cache folder if it does not exist.
	 */
	private static void makeCache() {
		File cache = new File(Constants.GRAPHIC_CACHE_PATH);
		if (!cache.exists()) {
			if (!cache.mkdirs()) {
				logger.error(Messages.getMessage("GraphicCache.6", cache));
			}

		}
	}

	/**
	 * Put the graphic in the cache. Method used only for post process.
	 * 
	 * @param path
	 *            the cgm file path
	 * @param width
	 * 
	 * @param height
	 * 
	 * @return Empty string
	 */
	public synchronized static String getGraphicCacheForPostProcess(String path, String width,
			String height) {
		// Call the getGraphicCache(String path) without log
		getGraphicCache(path, width, height, false);
		// Always empty; only filling the cache matters.
		return "";
	}

	/**
	 * get the full /stream/ path of the graphic to insert.
	 * 
	 * @param path
	 *            the cgm file path
	 * @param width
	 * 
	 * @param height
	 * 
	 * @return a stream source of the graphic. The graphic is the cached jpg, or
	 *         the original file for svg or when the conversion fails.
	 */
	public synchronized static StreamSource getGraphicCache(String path, String width, String height) {
		// Call the getGraphicCache(String path) with write log
		return getGraphicCache(path, width, height, true);
	}

	/**
	 * Get the full /stream/ path of the graphic to insert.
	 * 
	 * @param path
	 *            the graphic file path
	 * @param width
	 * @param height 
	 * @param log
	 *            write log if true
	 * @return a stream source of the graphic. The graphic is the cached jpg, or
	 *         the original file for svg or when the conversion fails.
	 */
	public synchronized static StreamSource getGraphicCache(String path, String width, String height,
			boolean log) {
		makeCache();
		File fileToConvert = new File(path);
		String extension = "";
		String fileName = fileToConvert.getName();		
		// The extension is split at the last dot and lowercased, e.g. "fig.01.CGM" gives "cgm" and
		// base "fig.01". With no dot, the extension is "" and the base is the whole name.
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex >= 0) {
			extension = fileName.substring(dotIndex + 1).toLowerCase();
			fileName = fileName.substring(0, dotIndex);
		}
		// bypass for svg
		if ("svg".equals(extension)) {
			return new StreamSource(fileToConvert);
		}

		// digest and buffer are shared statics. Class-level synchronization of this method keeps
		// concurrent calls from mixing their hash input.
		digest.reset();
		InputStream is = null;
		FileImageOutputStream os = null;

		try {
			is = new FileInputStream(fileToConvert);
			while ((length = is.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			is.close();
			GraphicHashCode graphicCode = new GraphicHashCode(digest.digest());
			// Set date for last modification
			graphicCode.setDate(date);
			// The same content under the same base name reuses one file. Changed content yields a
			// new file name.
			File file = new File(Constants.GRAPHIC_CACHE_PATH, fileName + "_" + graphicCode + ".jpg");
			// A readable, non-empty file is reused without conversion. A zero-length file is
			// treated as missing and converted again.
			if (file.canRead() && file.length() > 0) {
				if (log) {
					logger.info(Messages.getMessage("GraphicCache.16", fileToConvert.getName(), file.getName()));
				}
			} else {
				logger.info(Messages.getMessage("GraphicCache.20", fileToConvert.getName(), file.getName()));
				os = new FileImageOutputStream(file);
				is = new BufferedInputStream(new FileInputStream(fileToConvert));
				if ("cgm".equals(extension)) {
					GraphicConverter.convertCgm2Jpg(is, os, width, height);
				} else if ("jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension)) {
					GraphicConverter.convertImage2Jpg(fileToConvert, os, width, height);
				} else {
					logger.warn(Messages.getMessage("GraphicCache.17", fileToConvert.getName()));
					// Unknown extensions are still attempted as images after the warning.
					GraphicConverter.convertImage2Jpg(fileToConvert, os, width, height);
				}
				}
			// The index is kept only when the cache is dumped to file. Its key is the full file
			// name, including the extension.
			if (Constants.DUMP_GRAPIC_CACHE_IN_FILE) {
				Set<GraphicHashCode> set = graphicHashMap.get(fileToConvert.getName());
				if (set == null) {
					set = new HashSet<GraphicHashCode>();
					graphicHashMap.put(fileToConvert.getName(), set);
				}
				if (!set.contains(graphicCode)) {
					set.add(graphicCode);
				}
			}
			return new StreamSource(file);
		} catch (IOException ioe) {
			logger.warn(Messages.getMessage("GraphicCache.7", ioe.getMessage()));
		} catch (NullPointerException e) {
			logger.error(Messages.getMessage("GraphicCache.8", e));
		} catch (GraphicConverterException e) {
			logger.error(Messages.getMessage("GraphicCache.8", e));
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					logger.warn(Messages.getMessage("GraphicCache.7", ioe.getMessage()));
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					logger.warn(Messages.getMessage("GraphicCache.7", ioe.getMessage()));
				}
			}

		}
		// Reached only after a caught failure, which falls back to the original graphic.
		return new StreamSource(fileToConvert);
	}

	/**
	 * Method for converting cgm image to png by jillus.
	 * 
	 * @param stream
	 *            inputstream of the graphic
	 * @param outputResolution
	 *            dpi output resolution.
	 * @param output
	 *            converted graphic.
	 * @throws IOException
	 * @throws JillusConversionException
	 */
	public static void convertToPng(InputStream stream, int outputResolution, File output) throws IOException,
			JillusConversionException {
		PNGConverterOptions pngOptions = new PNGConverterOptions();
		pngOptions.setOutputResolution(outputResolution);
		pngOptions.setImageMode(2);
		OutputStream fos = new BufferedOutputStream(new FileOutputStream(output));
		try {
			cgmConverter.convert2PNG(stream, fos, pngOptions);
		} finally {
			fos.close();
		}
	}

	public static Log getLogger() {
		return logger;
	}

	public static void dump() {
		logger.info(Messages.getMessage("GraphicCache.14"));
		for (Map.Entry<String, Set<GraphicHashCode>> e : graphicHashMap.entrySet()) {
			Set<GraphicHashCode> gc = e.getValue();
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			String prefix = "";
			for (GraphicHashCode g : gc) {
				sb.append(prefix);
				sb.append("Code: " + g.getCodeString() + " Date: " + g.getDate());
				prefix = ", ";
			}
			sb.append("]");
			logger.info(e.getKey() + "> " + sb.toString());
		}
	}

	public static void cleanCache() {

		File rootDir = new File(Constants.GRAPHIC_CACHE_PATH);
		File[] files = rootDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				// Deletes everything except the lock file, including ".cache". Non-empty
				// subdirectories are not removed by File.delete.
				if ("lock".equals(name)) {
					return false;
				} else {
					return true;
				}
			}
		});

		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}

	}

}
