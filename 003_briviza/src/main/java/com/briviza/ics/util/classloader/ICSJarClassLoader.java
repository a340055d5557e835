package com.briviza.ics.util.classloader;

import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.util.file.EncryptedFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarFile;

/**
 * This is the {@link ClassLoader} that is used when a data-settings.jar file is present in the settings folder.
 * Classes and resources are read from that jar, whether its entries are encrypted or not.
 */
public class ICSJarClassLoader extends ICSClassLoader {

	/**
	 * The default constructor.
	 * 
	 * @param settingsFolderPath The absolute path to the settings folder.
	 * 
	 * @param urls The classpath URL.
	 */
	public ICSJarClassLoader(String settingsFolderPath, URL[] urls) {
		super(settingsFolderPath, urls);
	}

	/** {@inheritDoc} If the requested file is not found, this will look the requested resource file from the first level jar file */
	@Override
	public InputStream getResourceAsStream(String name) {
		// The normal parent and URL lookup runs first; the settings jar is only a fallback.
		InputStream result = super.getResourceAsStream(name);
		if (null != result) {
			return result;
		}
		return getStream(name);
	}


	/**
	 * This method is going to read the bytecode of the class from the jar and define it.
	 */
	@Override
	protected Class<?> findClassFromJarOrEncrypted(final String strClassName) throws ClassNotFoundException {
		// replace class separator by jar entry separator in class name
		final String strReplaceClassName = strClassName.replace(DOT_CHARACTER, '/');

		InputStream inputStream = null;
		JarFile jarFile = null;
		listSettingsFolderLock.readLock().lock();
		try {
			String strJarFile = listSettingsFolderPath.get(0) + File.separator + "data-settings.jar";
			// The jar is opened on every lookup and closed in the finally block. A failure to
			// close is ignored so that it cannot replace the result.
			jarFile = new JarFile(strJarFile);
			try {
				String jarEntryName = "extensionFunctions/" + strReplaceClassName + CLASS_EXTENSION;
				inputStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, jarEntryName);
			} catch (SettingsException e) {
				// A settings failure ends up as ClassNotFoundException through the null-stream
				// path.
				inputStream = null;
			}

			return defineClassWithInputStream(strClassName, inputStream);
		} catch (IOException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} finally {
			listSettingsFolderLock.readLock().unlock();
			if (null != jarFile) {
				try {
					jarFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Helper method that tries to get a stream on the given resource inside the settings jar
	 * 
	 * @param resource A resource in the settings jar to try to retrieve
	 * @return A stream on the requested jar entry, or null if it was not found
	 */
	private InputStream getStream(String resource) {
		listSettingsFolderLock.readLock().lock();
		try {
			// An empty folder list is treated as "not found" rather than throwing.
			if (listSettingsFolderPath.isEmpty()) {
				return null;
			}
			String strJarFile = listSettingsFolderPath.get(0) + File.separator + "data-settings.jar";
			JarFile jarFile = new JarFile(strJarFile);
			try {
				InputStream resourceStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, resource);
				// Fall back to the "extensionFunctions" folder inside the jar
				if (null == resourceStream) {
					// If the name is missing at the top level of the jar, it is retried under
					// "extensionFunctions/". The same name is tried in both places, and the
					// top-level entry wins.
					resource = "extensionFunctions/" + resource;
					resourceStream = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jarFile, resource);
				}
				if (null != resourceStream) {
					// Copy the entry into memory so the returned stream stays readable
					// once the jar file is closed
					byte[] resArray = org.apache.commons.io.IOUtils.toByteArray(resourceStream);
					// The copy is needed because the jar is closed in the finally block below, and
					// that also ends the entry stream.
					return new ByteArrayInputStream(resArray);
				}
				return resourceStream;
			} finally {
				jarFile.close();
			}
		} catch (IOException | SettingsException e) {
			// Any I/O or settings failure is reported as a missing resource, matching the null
			// contract of getResourceAsStream.
			return null;
		} finally {
			listSettingsFolderLock.readLock().unlock();
		}
	}


}
