package com.briviza.ics.blobs.persistence.binary;

/**
 * Holds a static switch for tests; it defaults to false.
 */
public final class PersistentBinaryVersionForTests {

    /**
     * This attribute is used for tests only and should be always set to false !!!
     */
    public static boolean FORCE_V0_GENERATION = false;

    private PersistentBinaryVersionForTests() {
    }
}
