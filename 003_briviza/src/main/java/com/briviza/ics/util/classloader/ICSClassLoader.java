package com.briviza.ics.util.classloader;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * This is the default {@link ClassLoader} that is used to retrieve Java classes located in the "extensionFunctions" folder of the
 * Settings directory (e.g. /Rack01/Nodes/MyNode/Settings). It supports loading of encrypted and unencrypted class files.
 */
public class ICSClassLoader extends URLClassLoader {

	/** The standard DOT character */
	protected static final char DOT_CHARACTER = '.';
	/** The Java class file extension. */
	protected static final String CLASS_EXTENSION = ".class";

	/** Holds a reference to the list of all settings folders that support class loading */
	protected List<String> listSettingsFolderPath;
	/**
	 * Holds a reference to the lock that is used to protect access to listSettingsFolderPath.
	 */
	protected ReadWriteLock listSettingsFolderLock = null;

	/**
	 * Holds a reference to the logger
	 */
	private transient Logger logger = Logger.getLogger(ICSClassLoader.class);


	/**
	 * The default constructor.
	 * 
	 * @param settingsFolderPath The absolute path to the settings folder.
	 * 
	 * @param urls The classpath URL.
	 */
	public ICSClassLoader(String settingsFolderPath, URL[] urls) {
		// Classes are delegated to the thread's context class loader first, so a class visible
		// there wins over one in the URLs or the settings folder.
		super(urls, Thread.currentThread().getContextClassLoader());
		// The same lock guards the folder list for the lifetime of this loader; every read and
		// write of the list goes through it.
		listSettingsFolderLock = LockFactory.getLock();
		listSettingsFolderLock.writeLock().lock();
		try {
			listSettingsFolderPath = new ArrayList<String>();
			listSettingsFolderPath.add(settingsFolderPath);
		} finally {
			listSettingsFolderLock.writeLock().unlock();
		}
	}

	/**
	 * Add a new settings folder to the list of searchable class path for a ClassLoader
	 * 
	 * @param settingsFolderPath The new settings path to add to the list of available settings paths
	 * @param url The set of URL related to this node
	 */
	public void addSettingsFolder(String settingsFolderPath, URL url) {
		// A null URL is allowed: only the folder is appended then. The URL is added outside the
		// lock because it does not touch the folder list.
		if (null != url) {
			super.addURL(url);
		}
		listSettingsFolderLock.writeLock().lock();
		try {
			// Only the first folder in the list is searched for class files, so appending here
			// leaves class lookup unchanged.
			listSettingsFolderPath.add(settingsFolderPath);
		} finally {
			listSettingsFolderLock.writeLock().unlock();
		}
	}


	/**
	 * {@inheritDoc}. If the class is not found, this will look for the requested class file, encrypted or not,
	 * in the settings folder
	 */
	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		Class<?> clazz = null;
		try {
			// The URL classpath is searched first; the settings folder is only tried when that
			// search fails.
			clazz = super.findClass(name);
		} catch (ClassNotFoundException cnfe) {
			clazz = findClassFromJarOrEncrypted(name);
		}
		return clazz;
	}

	/**
	 * Remove a particular settings folder from the list of settings folder to which
	 * this settings path classloader will search available classes
	 * 
	 * @param i The index of the path to be removed
	 */
	public void removeSettingsFolder(int i) {
		listSettingsFolderLock.writeLock().lock();
		try {
			// Removing index 0 changes which folder later lookups read from. An out-of-range index
			// throws IndexOutOfBoundsException.
			listSettingsFolderPath.remove(i);
		} finally {
			listSettingsFolderLock.writeLock().unlock();
		}
	}

	/**
	 * Low-level helper method that defines the class read from the given stream, then closes the stream
	 * 
	 * @param strClassName The name of the class to define
	 * @param inputStream Holds the stream from where the class definition can be retrieved
	 * @return The resulting {@link Class}
	 * @throws ClassNotFoundException In the case the class cannot be retrieved from the given stream
	 */
	protected Class<?> defineClassWithInputStream(final String strClassName, final InputStream inputStream) throws ClassNotFoundException {
		// A null stream means the class file was not found or could not be opened. It is reported
		// as ClassNotFoundException with message 617's description followed by its solution.
		if (null == inputStream) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_860, ICSMessageInfoRetriever.getInstance(), new Object[] {strClassName}));
			Message m = new Message(MessageFactory.getInstance().getErrorMessage(617, strClassName), MessageFactory.getInstance().getErrorSolution(617));
			throw new ClassNotFoundException(m.getDescription() + m.getSolution());
		}
		try {
			try {
				// The whole class file is read into memory before it is defined.
				byte[] barr = IOUtils.toByteArray(inputStream);
				Class<?> res = defineClass(strClassName, barr, 0, barr.length);
				int lastDotIndex = strClassName.lastIndexOf(DOT_CHARACTER);
				// Classes of the default package have no package to define
				if (lastDotIndex > 0) {
					String packageName = strClassName.substring(0, lastDotIndex);
					// The package is defined only once, so later classes of the same package find
					// it through getPackage. A class with no dot, or a leading dot, defines no
					// package.
					Package pkg = getPackage(packageName);
					if (pkg == null) {
						definePackage(packageName, null, null, null, null, null, null, null);
					}
				}
				return res;
			} catch (IOException e) {
				throw new ClassNotFoundException(e.getMessage(), e);
			}
		} finally {
			try {
				// The stream is closed on every path, including after a failed define.
				inputStream.close();
			} catch (IOException e) {
				throw new ClassNotFoundException(e.getMessage(), e);
			}
		}

	}

	/**
	 * Low-level helper method that defines the requested class from the "extensionFunctions" folder
	 * of the first settings folder (whether the class file is encrypted or not)
	 * 
	 * @param strClassName The name of the class to find
	 * @return The resulting {@link Class}
	 * @throws ClassNotFoundException In case the class cannot be retrieved
	 */
	protected Class<?> findClassFromJarOrEncrypted(final String strClassName) throws ClassNotFoundException {
		// replace class separator by java path separator in class name
		final String strReplaceClassName = strClassName.replace(DOT_CHARACTER, File.separatorChar);

		InputStream inputStream = null;
		// The read lock is held through define so the folder list cannot change between choosing
		// the path and reading it. An empty list makes get(0) throw IndexOutOfBoundsException.
		listSettingsFolderLock.readLock().lock();
		try {
			try {
				// For example, "a.b.C" becomes <folder>/extensionFunctions/a/b/C.class when the
				// separator is '/'.
				String path = listSettingsFolderPath.get(0) + File.separator + "extensionFunctions" + File.separator + strReplaceClassName + CLASS_EXTENSION;
				inputStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(path);
			} catch (SettingsException e) {
				// A settings failure is reported the same way as a missing file, through the
				// null-stream path.
				inputStream = null;
			}
			// Try to define the class
			return defineClassWithInputStream(strClassName, inputStream);
		} catch (IOException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} finally {
			listSettingsFolderLock.readLock().unlock();
		}
	}
}
