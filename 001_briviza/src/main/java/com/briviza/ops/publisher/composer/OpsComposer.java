package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.log.OpsComposerLogEntry;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Main OPS-Composer interface definition
 * 
 * This interface provides all method neeeded to run a production
 * 
 * 
 */
public interface OpsComposer {

	/**
	 * Sets production property file
	 * 
	 * @param propFile
	 *            property file
	 * @throws OpsComposerException
	 *             orderFile is invalid or does not exists
	 */
	void setProductionProperties(File propFile) throws OpsComposerException;

	/**
	 * Runs Ops-Composer production
	 * Production result can be collected through getters
	 * @throws OpsComposerException production error
	 */
	void runProduction() throws OpsComposerException;

	/**
	 * Returns the production status
	 * 
	 * This status values are described in Composer as follow:
	 * 
	 * <ul>
	 * <li>0 = OK vith no error nor warning</li>
	 * <li>1 = Production ended with warning</li>
	 * <li>-1 = Production ended with error</li>
	 * </ul>
	 * 
	 * @return the composer status
	 * @throws OpsComposerException
	 *             if production is not ended and do not ran
	 */
	int getProductionStatus() throws OpsComposerException;

	/**
	 * Returns production message list
	 * 
	 * @return A list of OpsComposerLogEntry
	 * @throws OpsComposerException
	 *             if production is not ended and do not ran
	 */
	List<OpsComposerLogEntry> getProductionMessageList()
			throws OpsComposerException;

	/**
	 * Returns the status of the discrepancy report
	 * 
	 * This status values are described in Composer as follow:
	 * 
	 * <ul>
	 * <li>0 = OK vith no error nor warning</li>
	 * <li>1 = Production ended with warning</li>
	 * <li>-1 = Production ended with error</li>
	 * </ul>
	 * 
	 * @return the discrepancy report status
	 * @throws OpsComposerException
	 *             if production has not been ran
	 */
	int getDiscrepancyStatus() throws OpsComposerException;

	/**
	 * Returns the discrepancy report file
	 * 
	 * @return file The PDF discrepancy file
	 * @throws OpsComposerException
	 *             if production is not ended and do not ran
	 */
	File getDiscrepancyFile() throws OpsComposerException;

	/**
	 * Returns properties from to be used for production
	 * 
	 * This will return properties from production files (order and auth files)
	 * and from the XML data (if production has already started)
	 * 
	 * @return a Properties object filled with production properties
	 * @throws OpsComposerException
	 *             if composer is neither initialized nor running
	 */
	Properties getProperties() throws OpsComposerException;

	/**
	 * Returns the production ID
	 * 
	 * @return the production ID
	 * @throws OpsComposerException
	 *             if no production ID was defined yet
	 */
	String getProductionId() throws OpsComposerException;

	/**
	 * Returns the production temporary path
	 * 
	 * @return The production temporary path
	 * @throws OpsComposerException
	 *             if no production ID was defined yet
	 */
	File getTemporaryPath() throws OpsComposerException;

	/**
	 * Returns the production output path
	 * 
	 * @return The production output path
	 * @throws OpsComposerException
	 *             if production has not yet started (getOutputPath available
	 *             when production either runs or ended
	 */
	File getOutputPath() throws OpsComposerException;

	/*
	 * Returns the DEBUG flag
	 * @return true if debug setted
	 */
	boolean isDebug();
	
	/**
	 * force debug for production
	 * 
	 * @param debug
	 *            value to set debug flag
	 * 
	 */
	
	void setDebug(boolean debug);
	
	/**
	 * Gets the E4M exchange major version identifier
	 * 
	 * @return major version identifier
	 * @throws OpsComposerException
	 *             the major version identifier is not available
	 */
	public int getExchangeMajorVersion() throws OpsComposerException;

	/**
	 * Gets the E4M exchange minor version identifier
	 * 
	 * @return minor version identifier
	 * @throws OpsComposerException
	 *             the minor version identifier is not available
	 */
	public int getExchangeMinorVersion() throws OpsComposerException;

}
