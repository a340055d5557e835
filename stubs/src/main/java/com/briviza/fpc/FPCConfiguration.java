package com.briviza.fpc;

import com.briviza.fpc.exception.FPCException;
import com.briviza.fpc.fo.marker.FPCRetrieveMarkerInterface;
import com.briviza.fpc.xsltransform.XmlRevType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.io.Resource;
import org.apache.xmlgraphics.io.ResourceResolver;

/**
 * Stand-in for the FPC engine's configuration: an Apache FOP factory built from a fop.xconf file,
 * whose resources (images) are asked of the URI resolver first, plus the retrieve-marker callback
 * and the revision types.
 */
public class FPCConfiguration {

	private FopFactory fopFactory;

	private URIResolver uriResolver;

	private FPCRetrieveMarkerInterface retrieveMarkerImpl;

	private XmlRevType[] revisionTypes = new XmlRevType[0];

	public FPCConfiguration(File fopXconf) throws FPCException {
		try {
			fopFactory = new FopConfParser(fopXconf, new Resolver()).getFopFactoryBuilder().build();
		} catch (Exception e) {
			throw new FPCException(e);
		}
	}

	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

	public URIResolver getURIResolver() {
		return uriResolver;
	}

	public void setRetrieveMarkerImpl(FPCRetrieveMarkerInterface retrieveMarkerImpl) {
		this.retrieveMarkerImpl = retrieveMarkerImpl;
	}

	public FPCRetrieveMarkerInterface getRetrieveMarkerImpl() {
		return retrieveMarkerImpl;
	}

	public void setRevisionTypes(XmlRevType[] revisionTypes) {
		this.revisionTypes = revisionTypes;
	}

	public XmlRevType[] getRevisionTypes() {
		return revisionTypes;
	}

	FopFactory getFopFactory() {
		return fopFactory;
	}

	private class Resolver implements ResourceResolver {

		public Resource getResource(URI uri) throws IOException {
			if (uriResolver != null) {
				try {
					// a local file is handed to the resolver as a path
					String href = "file".equals(uri.getScheme()) ? new File(uri).getPath() : uri.toString();
					Source source = uriResolver.resolve(href, null);
					if (source instanceof StreamSource && ((StreamSource) source).getInputStream() != null) {
						return new Resource(((StreamSource) source).getInputStream());
					}
					if (source != null && source.getSystemId() != null) {
						uri = URI.create(source.getSystemId());
					}
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			URL url = uri.toURL();
			InputStream in = url.openStream();
			return new Resource(in);
		}

		public OutputStream getOutputStream(URI uri) throws IOException {
			return new FileOutputStream(new File(uri));
		}
	}
}
