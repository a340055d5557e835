package com.briviza.awn.common.api.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.util.AwnPubliURLClassLoader;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class allows to locate resources and class in the classpath.
 * 
 */
public final class ClassPathResourceLocator {

	private static Logger log = Logger.getLogger(ClassPathResourceLocator.class);

	/**
	 * Searched in the order the loaders were added, after this class's own loader.
	 */
	private static List<ClassLoader> classLoaders = new ArrayList<ClassLoader>();

	private ClassPathResourceLocator() {
		// empty constructor
	}

	/**
	 * Add a classloader to the internal list of classloaders.
	 * 
	 * @param loader
	 *            The {@link ClassLoader} to add.
	 */
	public static void addClassLoader(final ClassLoader loader) {
		// Duplicates are detected with equals, so adding the same loader again does nothing.
		if (!classLoaders.contains(loader)) {
			classLoaders.add(loader);
		}
	}

	/**
	 * Get a class instance.
	 * 
	 * @param className
	 *            The class name.
	 * @return The class instance.
	 * @throws ClassNotFoundException
	 *             If the class could not be found.
	 */
	public static Class<?> getClass(final String className) throws ClassNotFoundException {
		Class<?> result = null;
		final Class<?> defaultClass = ClassPathResourceLocator.class;
		try {
			// Initialization is requested, so static initializers run when a class is found. This
			// class's own loader is always tried first.
			result = Class.forName(className, true, defaultClass.getClassLoader());
		} catch (final ClassNotFoundException e) {
			log.debug(new LogMessage(AWNLogEventConstants.LOG_70, AWNMessageInfoRetriever.getInstance(),
					new Object[] {className, defaultClass.getClassLoader()}));
		}
		if (result == null) {
			// The loop stops at the first registered loader that finds the class. Each miss is
			// logged only at debug level.
			for (int i = 0; (result == null) && (i < classLoaders.size()); i++) {
				try {
					result = Class.forName(className, true, classLoaders.get(i));
				} catch (final ClassNotFoundException e) {
					log.debug(new LogMessage(AWNLogEventConstants.LOG_70, AWNMessageInfoRetriever.getInstance(),
							new Object[] {className, classLoaders.get(i)}));
				}
			}
		}
		if (result == null) {
			throw new ClassNotFoundException("Class " + className + " not found");
		} else {
			return result;
		}
	}

	/**
	 * Get a class instance which is instance of superclass.
	 * 
	 * @param className
	 *            The class name.
	 * @param superclass
	 *            The class of which the resulting class must be sublass.
	 * @return The class instance.
	 * @throws ClassNotFoundException
	 *             If the class could not be found.
	 */
	public static <U> Class<? extends U> getClass(final String className, final Class<U> superclass)
			throws ClassNotFoundException {
		Class<? extends U> result = null;
		final Class<?> loadedClass = ClassPathResourceLocator.getClass(className);
		// Throws ClassCastException when the class found is not a subclass of superclass.
		result = loadedClass.asSubclass(superclass);
		return result;

	}

	/**
	 * Get a class instance with a specific ClassLoader.
	 * 
	 * @param className
	 *            The class name.
	 * @param classLoader
	 *            The ClassLoader to be used to load the class.
	 * @return The class instance.
	 * @throws ClassNotFoundException
	 *             If the class could not be found.
	 */
	public static Class<?> getClass(final String className, final ClassLoader classLoader)
			throws ClassNotFoundException {
		Class<?> result = null;
		try {
			// If the given loader misses, the general search runs, starting again with this
			// class's own loader.
			result = Class.forName(className, true, classLoader);
		} catch (final ClassNotFoundException e) {
			log.debug(new LogMessage(AWNLogEventConstants.LOG_70, AWNMessageInfoRetriever.getInstance(),
					new Object[] {className, classLoader}));
			result = ClassPathResourceLocator.getClass(className);
		}

		return result;
	}

	/**
	 * Loads a resource from the classloader and returns this resource as raw data in an InputStream object. This method tries every registered
	 * classloader and may return null if the resource is not found.
	 * 
	 * @param name
	 *            of the resource to load.
	 * @return a <code>InputStream</code> object or <code>null</code> if resource could not be found
	 */
	public static InputStream getResource(final String name) {
		InputStream result = null;
		final String resourceName = name;
		String slashedName = name;
		String unslashedName = name;
		// slashedName always has a leading '/' and unslashedName never does. For example,
		// "img/a.png" gives "/img/a.png" and "img/a.png". A null name throws NullPointerException
		// here.
		if (resourceName.startsWith("/")) {
			unslashedName = resourceName.substring(1);
		} else {
			slashedName = "/" + resourceName;
		}
		// Class.getResourceAsStream treats the leading '/' as absolute, so this looks from the
		// root of this class's loader.
		result = ClassPathResourceLocator.class.getResourceAsStream(slashedName);
		if (result == null) {
			for (int i = 0; (result == null) && (i < classLoaders.size()); i++) {
				// AwnPubliURLClassLoader instances get the name without the slash; all other
				// loaders get the slashed name.
				if (classLoaders.get(i) instanceof AwnPubliURLClassLoader) {
					result = classLoaders.get(i).getResourceAsStream(unslashedName);
				} else {
					result = classLoaders.get(i).getResourceAsStream(slashedName);
				}
			}
		}
		return result;
	}

	/**
	 * Finds the URL for a resource from the classloader. This method tries every registered classloader and may return null if the resource is not
	 * found.
	 * 
	 * @param name
	 *            whose URL is to be returned.
	 * @return a <code>URL</code> object or <code>null</code> if resource could not be found
	 */
	public static URL getResourceURL(final String name) {
		URL result = null;
		final String resourceName = name;
		String slashedName = name;
		String unslashedName = name;
		// Same name forms as getResource, e.g. "/img/a.png" gives "/img/a.png" and "img/a.png".
		if (resourceName.startsWith("/")) {
			unslashedName = resourceName.substring(1);
		} else {
			slashedName = "/" + resourceName;
		}
		result = ClassPathResourceLocator.class.getResource(slashedName);
		if (result == null) {
			for (int i = 0; (result == null) && (i < classLoaders.size()); i++) {
				if (classLoaders.get(i) instanceof AwnPubliURLClassLoader) {
					result = classLoaders.get(i).getResource(unslashedName);
				} else {
					result = classLoaders.get(i).getResource(slashedName);
				}
			}
		}
		return result;
	}

	/**
	 * Removes a classloader from the internal list of classloaders.
	 * 
	 * @param loader The {@link ClassLoader} to remove.
	 */
	public static void removeClassLoader(final ClassLoader loader) {
		// Removing a loader that was never added does nothing.
		classLoaders.remove(loader);
	}

}
