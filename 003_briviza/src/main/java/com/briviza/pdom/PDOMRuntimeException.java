package com.briviza.pdom;

import java.net.URI;

import org.w3c.dom.DOMException;

/**
 * DOMException wrapping a PDOMException. Its exception code is derived
 * from the PDOM cause of the wrapped exception.
 */
public class PDOMRuntimeException extends DOMException implements ExceptionSource, FunctionalCause {

	private static final long serialVersionUID = -5186301630236798953L;

	/**
	 * Persistency component has reported an error.
	 */
	public static final short PERSISTENCY_ERR = 50;
	
	/**
	 * Usage is inconsistent with documentation.
	 */
	public static final short USAGE_ERR = 51;
	
	/**
	 * Some limitation has deviated that can't be handled.
	 */
	public static final short LIMITATION_ERR = 52;
	
	/**
	 * Oracle jaxp usage did not gone as expected.
	 */
	public static final short JAXP_ERR = 53;
	
	private final PDOMException mException;
	
	public PDOMRuntimeException(PDOMException e) {
		// The code is set afterwards because the instance method getCodeFromPDOMCause cannot be
		// called before super().
		super((short) 0, e.getMessage());

		this.code = getCodeFromPDOMCause(e);
		mException = e;
		
		// The wrapped exception becomes the cause, so stack traces show it.
		initCause(mException);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.FunctionalCause#getFunctionalCause()
	 */
	@Override
	public FUNCTIONAL_CAUSE getFunctionalCause() {
		return mException.getFunctionalCause();
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.pdom.ExceptionSource#getPdomCause()
	 */
	@Override
	public final CAUSE getPdomCause() {
		return mException.getPdomCause();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ExceptionSource#getPdomUri()
	 */
	@Override
	public final URI getPdomUri() {
		return mException.getPdomUri();
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public final String toString() {
		// Delegates so both exception types print identically.
		return mException.toString();
	}

	private final short getCodeFromPDOMCause(PDOMException e) {
		if (e.getPdomCause() == ExceptionSource.CAUSE.PERSISTENCY) {
			return PERSISTENCY_ERR;
		}
		if (e.getPdomCause() == ExceptionSource.CAUSE.USAGE) {
			return USAGE_ERR;
		}
		if (e.getPdomCause() == ExceptionSource.CAUSE.LIMITATION) {
			return LIMITATION_ERR;
		}
		// Unmapped causes, including a null cause, give code 0.
		return 0;
	}
}
