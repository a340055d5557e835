/*
 * Verifies files under a base directory against a set of hash codes. It builds a File-to-hash map
 * from the hash codes, has the verify services compute a result per file, and checks the hash
 * codes' check code. The whole-directory path rekeys the per-file results to relative names and
 * wraps them in a report whose outcome is logged. verifyFile checks one named file and returns its
 * raw result.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verify files against hashcodes
 */
public class VerifyImpl extends AbstractVerifyUnpack implements IVerify {

	// Logger
	private static Logger LOGGER = Logger.getLogger("log.hashpack");

	public VerifyImpl() {
		this(new VerifyServicesImpl());
	}
	/**
	 * Constructor
	 */
	protected VerifyImpl(IServices services) {
		super(services);
	}

	/**
	 * fetch services for Verify
	 * @return Services 
	 */
	private IVerifyServices getVerifyServices() {
		return (IVerifyServices) getServices();
	}

	/**
	 * The tool version recorded with the hash codes is passed to the services, so hashes are
	 * computed the way the recording tool computed them.
	 */
	public IReport verify(final IHashCodes hashCodes,
			final File baseDirectory) throws FileNotFoundException {
		if ((hashCodes == null) || (baseDirectory == null)) {
			throw new NullPointerException();
		}

		ToolSet.checkIsDirectory(baseDirectory);

		ToolSet.checkCanRead(baseDirectory);

		if ( LOGGER.isLoggable(Level.INFO)) {
			final String message = ManualManagerUIActivator.getHashpackString("hashpack-020");
			LOGGER.log(Level.INFO, message);
		}
		
		final float version = hashCodes.getToolVersion();
		
		final IVerifyServices verifyServices = getVerifyServices();
		
		// Hash codes are resolved to concrete files relative to baseDirectory before verification.
		// The services therefore work with File keys, not stored names.
		final Map<File, byte[]> hashCodesMap = convertHashCodesToMap(baseDirectory, hashCodes);
		
		final Map<File, Result> mapDetail = verifyServices.verifyHashCodes( hashCodesMap, version );
		
		final Result result = verifyCheckCode(hashCodes, verifyServices);
		
		final IReport report = convertMapToReport(baseDirectory, mapDetail, result);

		if (report.isSuccessfull()) {
			if ( LOGGER.isLoggable(Level.INFO)) {
				String pattern  = ManualManagerUIActivator.getHashpackString("hashpack-034");
				final String message = MessageFormat.format(pattern,report.isSuccessfull());
				LOGGER.log(Level.INFO, message);
			}
		}
		else {
			if ( LOGGER.isLoggable(Level.SEVERE)) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-err-030");
				LOGGER.log(Level.SEVERE,message);
			}
		}	
		
		return report;
	}
	
	/**
	 * convert Map<File, Result> to IReport
	 * @param baseDirectory
	 * @param map
	 * @param checkCodeResult
	 * @return IReport
	 */
	private IReport convertMapToReport(final File baseDirectory, final Map<File, Result> map, final Result checkCodeResult) {
		
		final ReportImpl report = new ReportImpl();
		
		final Map<String, Result> results = new HashMap<String, Result>();
		
		for (Iterator<Map.Entry<File,Result>> i = map.entrySet().iterator(); i.hasNext(); ) {

			final Map.Entry<File, Result> entry = i.next();
			
			final File file = entry.getKey();

			final String key = ToolSet.getRelativeFileName(baseDirectory, file);
			
			results.put(key, entry.getValue());
		}

		report.setDetail(results);
		
		report.setCheckCodeResult(checkCodeResult);
		
		return report;
	}

	/**
	 * Unlike verify, this does not check the check code and builds no report. Only the result for
	 * the one file is returned.
	 */
	public Result verifyFile(final IHashCodes hashCodes,
			final File baseDirectory,final String filename) throws FileNotFoundException {
		if ((hashCodes == null) || (baseDirectory == null)) {
			throw new NullPointerException();
		}

		ToolSet.checkIsDirectory(baseDirectory);

		ToolSet.checkCanRead(baseDirectory);
		
		// Passing a null filename makes this File constructor throw NullPointerException, because
		// filename is not covered by the earlier null check.
		final File file = new File( baseDirectory, filename );

		ToolSet.checkIsFile(file);
		
		ToolSet.checkCanRead(file);

		if ( LOGGER.isLoggable(Level.INFO)) {
			final String message = ManualManagerUIActivator.getHashpackString("hashpack-020");
			LOGGER.log(Level.INFO, message);
		}
		
		final float version = hashCodes.getToolVersion();
		
		final IVerifyServices verifyServices = getVerifyServices();
		
		final Map<File, byte[]> hashCodesMap = new HashMap<File, byte[]>();
		
		// The stored hash is looked up by the name exactly as given. If that name is not listed, a
		// null hash is handed to the services.
		hashCodesMap.put(file, hashCodes.getHashCodes().get(filename));
		
		final Map<File, Result> mapDetail = verifyServices.verifyHashCodes( hashCodesMap, version );
		
		// The same File instance used as the map key retrieves the result, so the lookup matches
		// the entry added above.
		return mapDetail.get(file);
	}
}
