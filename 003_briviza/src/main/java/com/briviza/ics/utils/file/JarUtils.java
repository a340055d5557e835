package com.briviza.ics.utils.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The Class JarUtils.
 */
public final class JarUtils
{
    private static final char SLASH = '/';
    
    private JarUtils()
    {
        // Utility class, not instantiable
    }

    /**
     * Close jar if needed.
     *
     * @param jarPath
     *            the jar path
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void closeJar(String jarPath) throws IOException
    {
        // This opens and closes a fresh handle only. Other JarFile objects on the same path stay
        // open, and a path that is not a readable jar throws IOException.
        final JarFile jarFile = new JarFile(jarPath);
        jarFile.close();
    }

    /**
     * Does resource exist.
     *
     * @param jarPath
     *            the jar path
     * @param resourcePath
     *            the resource path
     * @return true if the resource exists in the jar
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static boolean doesResourceExist(String jarPath, String resourcePath) throws IOException
    {
        final JarFile jarFile = new JarFile(jarPath);
        try
        {
            final JarEntry jarEntry = getResourceInJar(jarFile, resourcePath);
            return (jarEntry != null);
        }
        finally
        {
            jarFile.close();
        }
    }

    /**
     * Gets the settings input stream.
     *
     * @param jarFile
     *            the jar file
     * @param resourcePath
     *            the resource path
     * @return the settings file (jar entry)
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static InputStream getSettingsInputStream(JarFile jarFile, String resourcePath) throws IOException
    {
        // Returns null when the resource is absent. The caller closes the stream, and jarFile must
        // stay open until reading is done.
        InputStream inputStream = null;
        JarEntry jarEntry = getResourceInJar(jarFile, resourcePath);
        if (jarEntry != null)
        {
            // Get file from jar
            inputStream = jarFile.getInputStream(jarEntry);
        }
        return inputStream;
    }

    // ------------------------------------------------------------------------------------------------------------

    /**
     * Gets the jar entry.
     *
     * @param jarFile
     *            the jar file
     * @param resourcePath
     *            the resource path
     * @return the resource in jar
     */
    private static JarEntry getResourceInJar(JarFile jarFile, String resourcePath)
    {
        // Lookup order is the path as given, then without "./" or ".\", then with backslashes,
        // then with slashes. For example, "./conf/a.xml" ends up found as "conf/a.xml".
        String resourcePathTemp = resourcePath;
        // Try with the passed path
        JarEntry jarEntry = jarFile.getJarEntry(resourcePathTemp);
        if (jarEntry == null)
        {
            // Any name with an extension contains ".", so most lookups reach this step.
            if(resourcePathTemp.contains("."))
            {
	            // try remove "." in the path.
	            if (resourcePathTemp.indexOf(SLASH) != -1)
	            {
	            	// Only "./" is removed when the path has a '/'; otherwise only ".\" is
	            	// removed.
	            	resourcePathTemp = resourcePathTemp.replaceAll("\\./", "");
	            }
	            else
	            {
	            	resourcePathTemp = resourcePathTemp.replaceAll("\\.\\\\", "");
	            }
	            jarEntry = jarFile.getJarEntry(resourcePathTemp);
            }
            // File not found, try it with windows style path separator
            if ((jarEntry == null) && (resourcePathTemp.indexOf(SLASH) != -1))
            {
            	resourcePathTemp = resourcePathTemp.replace('/', '\\');
                jarEntry = jarFile.getJarEntry(resourcePathTemp);
            }
            // File not found, try it with unix style path separator
            if (jarEntry == null)
            {
                // For a path with no '/', such as "conf\a.xml", this is the only slash-form
                // attempt.
                jarEntry = jarFile.getJarEntry(resourcePathTemp.replace('\\', '/'));
            }
        }
        return jarEntry;
    }
    
}
