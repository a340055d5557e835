package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.exception.S1000DADConversionException;

import java.io.File;
import java.io.InputStream;

/**
 * S1000DAD Converter.
 * 
 * This class is in charge of converting an S1000DAD zip-file into an update.
 */
public interface S1000DADConverter {

	/**
	 * This method is in charge of converting an S1000DAD zip-file into an update.
	 * 
	 * @param zipfile
	 *            The S1000DAD zip-file
	 * @return InputStream containing the update to be performed
	 * @throws S1000DADConversionException
	 *             an exception if something went wrong regarding the S1000DAD file manipulations
	 */
	public abstract InputStream convertS1000DADToUpdate(File zipfile) throws S1000DADConversionException;

}
