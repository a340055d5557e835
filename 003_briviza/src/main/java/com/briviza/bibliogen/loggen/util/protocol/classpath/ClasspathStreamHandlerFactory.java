package com.briviza.bibliogen.loggen.util.protocol.classpath;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * A StreamHandler factory for the 'classpath:' protocol.
 */
public class ClasspathStreamHandlerFactory implements URLStreamHandlerFactory {
	
	/**
	 * The protocol to use (classpath in that case ...).
	 */
	public static final String PROTOCOL = "classpath";
	
	
	/**
	 * Allow using a specific classloader
	 */
	public static ClassLoader primaryClassLoader = null;

	/* (non-Javadoc)
	 * @see java.net.URLStreamHandlerFactory#createURLStreamHandler(java.lang.String)
	 */
	public URLStreamHandler createURLStreamHandler(String protocol) {
		// The match is case-sensitive, so only the exact name "classpath" gets a handler.
		if (PROTOCOL.equals(protocol))
			return new Handler();
		// Null for any other protocol lets the JVM use its default handler.
		return null;
	}

}
