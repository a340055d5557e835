package com.briviza.bibliogen.loggen.util.protocol.classpath;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of the 'classpath:' protocol: the URL path names a resource of the class loader of
 * this class.
 */
public class Handler extends URLStreamHandler {

	protected URLConnection openConnection(URL u) throws IOException {
		String path = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
		URL resource = Handler.class.getClassLoader().getResource(path);
		if (resource == null) {
			throw new IOException("Resource not found on the classpath: " + path);
		}
		return resource.openConnection();
	}
}
