package com.briviza.ics.dbservices;

/**
 * Ordering, equality and hashing all use the same three numbers, so compareTo returns 0 exactly
 * when equals is true.
 */
public class Version implements Comparable<Version> {

    /**
     * * defines the separator between the number use to identify a specific version
     */
    private static final String VERSION_SEPARATOR = "\\.";

    /**
     * * major number
     */
    private final int majorNumber;

    /**
     * * minor number
     */
    private final int minorNumber;

    /**
     * * micro number
     */
    private int microNumber;

    /**
     * *     * Set version string, for example : "2.12.3"
     * <br>
     * <br>service dependency:
     * <ul>
     * <li>no dependency
     * </ul>
     *
     * @param versionString version to analyze
     */
    public Version(String versionString) {
        // split takes a regular expression, so the dot is escaped. For example, "2.12.3" splits
        // into 2, 12 and 3.
        String[] splittedVersion = versionString.split(VERSION_SEPARATOR);

        // Fewer than two parts, as in "2", throws ArrayIndexOutOfBoundsException. A part that is
        // not numeric throws NumberFormatException, and a null string throws NullPointerException.
        majorNumber = Integer.parseInt(splittedVersion[0]);
        minorNumber = Integer.parseInt(splittedVersion[1]);
        if (splittedVersion.length > 2)
            microNumber = Integer.parseInt(splittedVersion[2]);
        else
            microNumber = 0;
    }

    public Version(int majorNumber, int minorNumber, int microNumber) {
        this.majorNumber = majorNumber;
        this.minorNumber = minorNumber;
        this.microNumber = microNumber;
    }

    /**
     * * compare 2 versions
     * <br>
     * <br>service dependency:
     * <ul>
     * <li>no dependency
     * </ul>
     *
     * @param comparedVersion other version to compare this one to
     */
    @Override public int compareTo(Version comparedVersion) {
        // Comparison is numeric, field by field, so 2.9.9 sorts below 2.10.0 even though the text
        // "2.9" sorts after "2.10". A null argument throws NullPointerException.
        if (majorNumber > comparedVersion.majorNumber) {
            return 1;
        }
        if (majorNumber < comparedVersion.majorNumber) {
            return -1;
        }
        //same major, check minor
        if (minorNumber > comparedVersion.minorNumber) {
            return 1;
        }
        if (minorNumber < comparedVersion.minorNumber) {
            return -1;
        }
        //same major and minor, check micro
        if (microNumber > comparedVersion.microNumber) {
            return 1;
        }
        if (microNumber < comparedVersion.microNumber) {
            return -1;
        }
        // the same!
        return 0;
    }

    @Override public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Because the check uses getClass rather than instanceof, a subclass instance is never
        // equal to a plain Version.
        if (getClass() != o.getClass())
            return false;
        Version version = (Version) o;
        if (majorNumber != version.majorNumber)
            return false;
        if (microNumber != version.microNumber)
            return false;
        if (minorNumber != version.minorNumber)
            return false;
        return true;
    }

    /**
     * Returns the previous version (minor -1 or major -1) or null if version is 0.0.xx
     */
    public Version getPreviousVersion() {
        int previousMajor = majorNumber;
        int previousMinor = minorNumber;

        // The micro number plays no part in this check, so 0.0.7 also returns null.
        if ((minorNumber == 0) && majorNumber == 0)
            return null;
        else if (minorNumber == 0)
            previousMajor--;
        else
            previousMinor--;

        // The micro number is always reset, so 2.3.7 becomes 2.2.0.
        return new Version(previousMajor, previousMinor, 0);
    }

    @Override public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This hashes the same fields that equals compares, which keeps equal versions in the same
        // hash bucket.
        result = prime * result + majorNumber;
        result = prime * result + microNumber;
        result = prime * result + minorNumber;
        return result;
    }

    /**
     * *     * string representing the version with each number separated by a dot
     * <br>
     * <br>service dependency:
     * <ul>
     * <li>no dependency
     * </ul>
     * <br>
     *
     * @return a representation of the version as a string
     */
    @Override public String toString() {
        // The output always has three numbers, so a version parsed from "2.12" prints as "2.12.0".
        return majorNumber + "." + minorNumber + "." + microNumber;
    }
}
