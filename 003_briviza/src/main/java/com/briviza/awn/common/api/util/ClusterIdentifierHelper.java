package com.briviza.awn.common.api.util;

/**
 * Provides global methods to use in cluster.
 * 
 */
public final class ClusterIdentifierHelper {

	/**
	 * In case of aServerAddress is empty.
	 */
	private static final String SERVER_ADDRESS_EMPTY = "aServerAddress is empty.";
	/**
	 * In case of aServerPort is empty.
	 */
	private static final String SERVER_PORT_EMPTY = "aServerPort is empty.";
	/**
	 * In case of aServerIdentifier is empty.
	 */
	private static final String SERVER_IDENTIFIER_EMPTY = "aServerIdentifier is empty.";

	/**
	 * In case of aServerIdentifier is with the wrong format.
	 */
	private static final String SERVER_IDENTIFIER_WRONG_FORMAT = "aServerIdentifier doesn't not match 'host:port' format.";

	/**
	 * the separator.
	 */
	public static final String SEPARATOR = ":";

	/**
	 * Avoid instantiation of this class.
	 */
	private ClusterIdentifierHelper() {

	}

	/**
	 * Concatenates the given parameters in the following format: aServerAddress:aServerPort.
	 * 
	 * @param aServerAddress
	 *            the server address
	 * @param aServerPort
	 *            the server port
	 * @return the concatenation of aServerAddress and aServerPort
	 */
	public static String concatenateClusterIdentifier(final String aServerAddress, final int aServerPort) {
		// No range check is made on the port: -1 gives "host:-1".
		return concatenateClusterIdentifier(aServerAddress, String.valueOf(aServerPort));
	}

	/**
	 * Concatenates the given parameters in the following format: aServerAddress:aServerPort.
	 * 
	 * @param aServerAddress
	 *            the server address
	 * @param aServerPort
	 *            the server port
	 * @return the concatenation of aServerAddress and aServerPort
	 */
	public static String concatenateClusterIdentifier(final String aServerAddress, final String aServerPort) {

		// Null and empty are rejected; whitespace-only strings pass.
		if ((aServerAddress == null) || (aServerAddress.length() == 0)) {
			throw new IllegalArgumentException(SERVER_ADDRESS_EMPTY);
		}

		if ((aServerPort == null) || (aServerPort.length() == 0)) {
			throw new IllegalArgumentException(SERVER_PORT_EMPTY);
		}

		// Example: "host" and "8080" give "host:8080".
		StringBuilder buffer = new StringBuilder();
		buffer.append(aServerAddress);
		buffer.append(SEPARATOR);
		buffer.append(aServerPort);

		return buffer.toString();

	}

	/**
	 * Separates the server address and the server port part from the given string which was formerly built by concatenateClusterIdentifier.
	 * 
	 * @param aServerIdentifier
	 *            the server identifier to separate
	 * @return the array containing serverAddress[0] and serverPort[1]
	 */
	public static String[] separateClusterIdentifier(final String aServerIdentifier) {
		if ((aServerIdentifier == null) || (aServerIdentifier.length() == 0)) {
			throw new IllegalArgumentException(SERVER_IDENTIFIER_EMPTY);
		}
		// Only checks that a ':' appears somewhere in the string.
		if (!aServerIdentifier.contains(SEPARATOR)) {
			throw new IllegalArgumentException(SERVER_IDENTIFIER_WRONG_FORMAT);
		}

		// Splits on every ':', so the result may not have two parts. "a:b:80" gives three parts,
		// ":80" gives {"", "80"}, and "host:" gives {"host"} because split drops trailing empty
		// strings.
		return aServerIdentifier.split(SEPARATOR);

	}

}
