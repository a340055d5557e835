/*
 * Logs XSLT transformation problems through log4j at error level as a LOG_614 message. Each
 * message carries the stylesheet, the publication identifier and the exception text, along with
 * the exception itself. Warnings, errors and fatal errors are all logged the same way. A fatal
 * error whose direct cause is a CanceledActionException is not logged, so a cancelled action does
 * not appear as a failure. No method rethrows.
 */
package com.briviza.ics.transformation.error;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * Object that listen to error and logs them.
 */
public class ICSTransfoErrorListener implements ErrorListener
{

	/** Logger */
	private static Logger logger = Logger
			.getLogger(ICSTransfoErrorListener.class);
	/** CURRENT XSLT STYLESHEET USED */
	private final String stylesheet;
	/** CURRENT PUBLICATION ID */
	private final PublicationIdentifier pubId;

	/**
	 * pubId must not be null, because every callback calls pubId.getIdentifier().
	 */
	public ICSTransfoErrorListener(final PublicationIdentifier pubId,
			final String stylesheet)
	{
		super();
		this.stylesheet = stylesheet;
		this.pubId = pubId;
	}

	/**
	 * FONCTION UTILISEE POUR LES ERREUR DE BASES (POUVANT ETRE RECUPERE)
	 * 
	 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
	 */
	@Override
	public void error(final TransformerException exception)
	{
		// The exception is also passed as the throwable, so its stack trace is logged.
		logger.error(new LogMessage(ICSLogEventConstants.LOG_614,
				ICSMessageInfoRetriever.getInstance(),
				new Object[] { this.stylesheet, this.pubId.getIdentifier(),
						exception.getMessage() }),
				exception);
	}

	/**
	 * FONCTION UTILISEE POUR LES ERREURS FATALES (GERER PAR LES EXCEPTIONS)
	 * 
	 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
	 */
	@Override
	public void fatalError(final TransformerException exception)
	{
		// Only the immediate cause is tested, so a CanceledActionException nested one level deeper
		// is still logged.
		if (!(exception.getCause() instanceof CanceledActionException))
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_614,
					ICSMessageInfoRetriever.getInstance(),
					new Object[] { this.stylesheet, this.pubId.getIdentifier(),
							exception.getMessage() }),
					exception);
		}
	}

	/**
	 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
	 * 
	 */
	@Override
	public void warning(final TransformerException exception)
	{
		// Warnings go to the error level too, the same as errors.
		logger.error(new LogMessage(ICSLogEventConstants.LOG_614,
				ICSMessageInfoRetriever.getInstance(),
				new Object[] { this.stylesheet, this.pubId.getIdentifier(),
						exception.getMessage() }),
				exception);
	}

}
