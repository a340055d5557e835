package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.services.exceptions.ServiceException;

/**
 * Exception thrown when information about solution design files exported from The End seems to miss properties required for manuals publication
 *
 */
public class NoExportedSolutionException extends ServiceException {

	private static final long serialVersionUID = -7294545143420969263L;
	
	/**
	 * The message is always the fixed text "TechnicalException", and no cause or solution detail
	 * is carried.
	 */
	public NoExportedSolutionException() {
		super("TechnicalException");
	}

}
