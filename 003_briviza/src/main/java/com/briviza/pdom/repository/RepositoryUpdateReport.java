package com.briviza.pdom.repository;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.report.IDocumentReport;
import com.briviza.pdom.repository.report.IRepositoryUpdateReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository Update Operation report.<br>
 * Used when adding a document to the repository.
 */
public final class RepositoryUpdateReport implements IRepositoryUpdateReport
{
	/////////////////
	// Members
	/////////////////
	/** Contains the reference of an already corrupted persistency error. */
	private static PDOMException mPersistencyError = null;
	
	/** List of all successfully added document to the repository. */
	private final List<IDocumentReport> mSuccessList = new ArrayList<IDocumentReport>();
	
	/** List of all documents for which an error occured when adding it to the repository. */
	private final List<IDocumentReport> mErrorList = new ArrayList<IDocumentReport>();
	
	/** Flag indicating if the repository is corrupted due to a persistency error. */
	private boolean mCorrupted = false;
	
	/////////////////
	// Public methods
	/////////////////
	/**
	 * Get an already corrupted persistency error.
	 * 
	 * @return A persistency error to be used to mark as a return value a Persistency already corrupted.
	 */
	public final static PDOMException getAlreadyCorruptedException()
	{
		// The same exception instance is created once and then returned to every caller.
		if(mPersistencyError == null)
		{
			mPersistencyError = new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Persistency is already corrupted. Document cannot be add to repository");
		}
		
		return mPersistencyError;
	}
	
	/////////////////
	// Internal methods
	/////////////////
	/** Add a document report to the list matching its update status. */
	public final void addEntry (final IDocumentReport aDocumentReportItem)
	{
		// Only SUCCESS and ERROR are recorded; any other status is left out of both lists. A null
		// status makes the switch throw NullPointerException.
		switch(aDocumentReportItem.getUpdateStatus())
		{
			case SUCCESS:
				mSuccessList.add(aDocumentReportItem);
				break;
			case ERROR:
				mErrorList.add(aDocumentReportItem);
				break;
		}
	}

	/**
	 * @see IRepositoryUpdateReport#getErrorList()
	 */
	public final List<IDocumentReport> getErrorList ()
	{
		// The internal list itself is returned, so changes made by the caller alter this report.
		return mErrorList;
	}
	
	/**
	 * @see IRepositoryUpdateReport#getSuccessList()
	 */
	public final List<IDocumentReport> getSuccessList ()
	{
		return mSuccessList;
	}
	
	/**
	 * @see IRepositoryUpdateReport#isCorrupted()
	 */
	public final boolean isCorrupted()
	{
		return mCorrupted;
	}
	
	/**
	 * @param aCorruption set the corruption status of the persistency.
	 */
	public final void setCorrupted(final boolean aCorruption)
	{
		mCorrupted = aCorruption;
	}
	
	/////////////////
	// Protected Constructors
	/////////////////
	/**
	 * Create an empty report.
	 */
	protected RepositoryUpdateReport ()
	{
		
	}
}
