package com.briviza.pdom.repository;

import com.briviza.pdom.ds.Clonable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Disk persistency strategy.
 * <br>
 * Provides a pDOM Index persistency strategy to be set at runtime.
 */
public interface IRepositoryPersistency extends Clonable {
	
	/**
	 * Writes the repository index on the output.
	 * @param aDataOutput the output stream
	 */
	public void  writeToOutput( DataOutput aDataOutput ) throws IOException;
	
	/**
	 * Reads the repository index from the input.
	 * @param aDataInput the input stream
	 * @param aOldVersion the old pDOM version to read.
	 */
	public void  readFromInput( DataInput  aDataInput, short aOldVersion  )  throws IOException;
}
