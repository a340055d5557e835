package com.briviza.ics.shared.crypto.common.algorithmconstants;

/**
 * This class is a holder for AES algorithms constants.
 * 
 */
public final class AESConstants {

    // Constants

    /**
     * Block size for encryption differs from decryption (needs to be multiple
     * of 16.
     */
    public static final int ENCRYPTION_BLOCK_SIZE = 16;

    /**
     * Block size for decryption.
     */
    public static final int DECRYPTION_BLOCK_SIZE = 32;

    /**
     * Default provider name.
     */
    public static final String DEFAULT_PROVIDER_NAME = "SunJCE";

    /**
     * Algorithm name.
     */
    public static final String ALGORITHM_NAME = "AES";

    /**
     * Transformation name.
     */
	public static final String TRANSFORMATION_NAME = ALGORITHM_NAME + "/ECB/PKCS5Padding";

    /**
     * Private constructor avoids from instances of this class.
     */
    private AESConstants() {
    }
}
