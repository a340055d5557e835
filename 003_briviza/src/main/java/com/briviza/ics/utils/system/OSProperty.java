/*
 * Reads the JVM "os.name" system property, lowercases it, and tests its prefix to recognise Linux,
 * Solaris or Windows hosts.
 */
package com.briviza.ics.utils.system;

public final class OSProperty
{
    private static final String OS_NAME_PROPERTY = "os.name";
    private static final String WINDOWS = "windows";
    private static final String LINUX = "linux";
    private static final String SOLARIS = "sun";

    private OSProperty () {}

    /**
     * Lowercasing lets the lowercase prefix constants match, e.g. "Windows 10" becomes "windows
     * 10", so isWindows returns true.
     */
    public static final String getOperatingSystem () {
        return System.getProperty(OS_NAME_PROPERTY).toLowerCase();
    }

    public static final boolean isLinux () {
        return getOperatingSystem().startsWith(LINUX);
    }

    public static final boolean isSolaris () {
        return getOperatingSystem().startsWith(SOLARIS);
    }

    public static final boolean isWindows () {
        return getOperatingSystem().startsWith(WINDOWS);
    }
}
