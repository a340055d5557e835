package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import org.apache.xerces.dom.DOMXSImplementationSourceImpl;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * <p>
 * This class provides static methods to create LS-compliant {@link LSOutput}s and {@link LSSerializer}s for a DOM
 * Document node (it is not specific to PDOM).
 * </p>
 */
public final class Serializer{
	/**This registry provides the implementation resolution to the domLSImplementation*/
	private static DOMImplementationRegistry registry = null;
	/**This domLSImplementation will be used in this class to create LSOutput and LSSerializer instances*/
	private static DOMImplementationLS domLSImplementation = null;
	
	/** This will prevents the implementation setup from being done twice and concurrently */
	private static final int[] serializerLock = new int[0];
	
	/**
	 * Models a new LSOutput object with an OutputStream
	 * 
	 * @param aOut
	 *            The OutputStream
	 * @return The new LSOutput object
	 */
	public static LSOutput newLSOutput(OutputStream aOut){
		LSOutput out = null;

		// Reads the implementation stored by setup, under the same lock that guards that setup.
		synchronized(serializerLock){
			setupUnchecked();
			out = domLSImplementation.createLSOutput();
			out.setByteStream(aOut);
		}
		return out;

	}
	/**
	 * Models a new LSOutput object with a Writer
	 * 
	 * @param aWriter
	 *            The Writer
	 * @return The new LSOutput object
	 */
	public static LSOutput newLSOutput(Writer aWriter){
		LSOutput out = null;
		synchronized(serializerLock){
			setupUnchecked();
			out = domLSImplementation.createLSOutput();
			out.setCharacterStream(aWriter);
		}
		return out;
	}

	public static LSSerializer newLSSerializer() throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, PDOMException{
		LSSerializer serializer = null;
		
		synchronized(serializerLock){
			setup();
			serializer = domLSImplementation.createLSSerializer();
			DOMConfiguration params = serializer.getDomConfig();
			// No XML declaration is written, and the output is not checked for well-formedness.
			params.setParameter("xml-declaration", Boolean.FALSE);
			params.setParameter("well-formed",Boolean.FALSE);
		}
		return serializer;
	}

	/** Runs setup for callers that declare no checked exceptions. */
	private static void setupUnchecked(){
		try{
			setup();
		}
		catch(Exception e){
			throw new IllegalStateException("Cannot set up the DOM LS implementation", e);
		}
	}

	/**
	 * Runs only once, since a non-null registry marks setup as done. The registry's LS
	 * implementation is preferred; the JDK's internal Xerces source is used only when the registry
	 * has none.
	 */
	private static final void setup() throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, PDOMException{
		if(registry==null){
			registry = DOMImplementationRegistry.newInstance();

			if(registry.getDOMImplementation("LS")==null){
				domLSImplementation = (DOMImplementationLS) new DOMXSImplementationSourceImpl().getDOMImplementation("LS");
			}
			else{
				domLSImplementation = (DOMImplementationLS) registry.getDOMImplementation("LS");
			}
			
			// Neither source offered LS support.
			if(domLSImplementation == null){
				throw new PDOMException(ExceptionSource.CAUSE.JAXP,"Cannot find a DOM LS implementation");
			}

		}
	}

}
