/*
 * Handles mark-database requests for a single publication. Most methods hand their arguments
 * unchanged to the mark manager that ICSMarkManagerFactory returns for the publication identifier
 * stored at construction. Each method writes a debug entry, guarded by isDebugEnabled so that the
 * message object is only built when debug logging is on. exportMarks and removeMarks first join
 * names with commas for their entries; exportMarks resolves titles through the private
 * getConsultationContext, which scans the publication's cached data settings. removeMarksBase must
 * drop the base, then restore or reset the mark timestamp, then update database consistency, in
 * that order.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationUtils;
import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.ImportMarksCancelActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.MarkManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Cette classe interne a pour but de traiter les demandes de l'IHM autour de la gestion de la base
 * de données marks.
 * 
 */
public class MarkManagerImpl implements MarkManager {

	/**
	 * Documents names separator.
	 */
    private static final String DOCUMENT_NAME_SEPARATOR = ",";

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(MarkManagerImpl.class);

    /**
     * {@linkplain PublicationIdentifier}.
     */
    private final PublicationIdentifier publicationIdentifier;

    /**
     * Création d'une instance de la classe interne <CODE>MarkManagerImpl</CODE>.
     * 
     * @param identifier {@linkplain PublicationIdentifier}
     */
    public MarkManagerImpl(final PublicationIdentifier identifier) {
        // The identifier is not checked here; it selects the mark manager on every call and
        // appears in several log messages.
        this.publicationIdentifier = identifier;
    }

    /** {@inheritDoc} */
    public void exportMarks(final List<ConsultationContextIdentifier> consultationContextIdentifiers, final OutputStream os,
            final ProcessActionListener processActionListener) throws MarkException, CanceledActionException, SettingsException, PublicationException, StorageException {
    	// A null or empty list skips the title lookup and logs LOG_158 with only the publication
    	// id, but the same list, null included, is still passed to the export at the end.
    	if (consultationContextIdentifiers != null && consultationContextIdentifiers.size() > 0) {
    		StringBuilder stringBuilder = new StringBuilder();
	        ConsultationContext consultationContext;
	        // Each identifier is looked up among the consultation contexts in the publication's data
	        // settings, and the title of each match is read. An identifier with no match is written
	        // as it is. The titles are only used in the debug message.
	        for (Iterator<ConsultationContextIdentifier> it = consultationContextIdentifiers.iterator(); it.hasNext();) {
	        	ConsultationContextIdentifier contextIdentifier = it.next();
	        	// This lookup runs whatever the log level, and it rescans all contexts for each
	        	// identifier, so a SettingsException or PublicationException here aborts the
	        	// export before anything is written to the stream.
	        	consultationContext = getConsultationContext(publicationIdentifier, contextIdentifier);
	        	// Example: for identifiers A and B where only A matches a context titled Intro,
	        	// the text becomes "Intro,B", since an unmatched identifier is appended through
	        	// its toString.
	        	stringBuilder.append(consultationContext != null
	        			? consultationContext.getTitle(publicationIdentifier) : contextIdentifier);
	        	if (it.hasNext()) {
	        		stringBuilder.append(DOCUMENT_NAME_SEPARATOR);
	        	}
	        }
	        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_157, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publicationIdentifier.getIdentifier(),
                    		stringBuilder.toString() } ));}
    	} else {
    		if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_158, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { publicationIdentifier.getIdentifier() } ));}
    	}
        // Export runs after the log entry; writing to the stream and reacting to the listener
        // happen in the delegated manager, and this method neither flushes nor closes os.
        ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier).exportMarks(consultationContextIdentifiers,
                os, processActionListener);
    }

    /** {@inheritDoc} */
    public List<Mark> getAccessibleMarks(final List<Restriction> viewerRestrictions, final Mark.MarkType type,
            final Period period, final List<ConsultationContextIdentifier> contextIdentifiers) throws PublicationException, MarkException, SettingsException, StorageException {
    	
        // The list comes back from the delegate as it is, and the entry is only logged when the
        // call returns without throwing.
        final List<Mark> marks = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                                      .getAccessibleMarks(viewerRestrictions, type, period,
                                    		  contextIdentifiers);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_159, ICSMessageInfoRetriever.getInstance(), null));}
        return marks;
    }

    /** {@inheritDoc} */
    public List<Mark> getAllAccessibleMarks(final List<Restriction> viewerRestrictions) throws PublicationException, MarkException, StorageException, SettingsException {
        // Same pattern as getAccessibleMarks but with no type, period or context filter; LOG_160
        // is only written after a successful call.
        final List<Mark> marks = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                                      .getAllAccessibleMarks(viewerRestrictions);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_160, ICSMessageInfoRetriever.getInstance(), null ));}
        return marks;
    }

    /** {@inheritDoc} */
    public List<Mark> getAllCorruptedMarks(final List<Restriction> viewerRestrictions) throws PublicationException, MarkException, StorageException, SettingsException {
        // The delegate picks out corrupted marks for the given restrictions; LOG_161 follows only
        // a successful call.
        final List<Mark> marks = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                                      .getAllCorruptedMarks(viewerRestrictions);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_161, ICSMessageInfoRetriever.getInstance(), null ));}
        return marks;
    }

    /** {@inheritDoc} */
    public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(final MarkIdentifier markIdentifier) throws IdentifierException, PublicationException, SettingsException, StorageException, MarkException {
    	// The entry is logged before delegating, so it appears even when the lookup then fails;
    	// with debug on, a null markIdentifier throws NullPointerException here.
    	if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_162, ICSMessageInfoRetriever.getInstance(),
                new Object[] { markIdentifier.getIdentifier() } ));}
    	return ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                .getConsultationContextIdentifiers(markIdentifier);
	}
    
    /** {@inheritDoc} */
    public Mark getMark(final MarkIdentifier markIdentifier, final List<Restriction> viewerRestrictions)
            throws IdentifierException, PublicationException, MarkException, SettingsException, StorageException {
        // The mark is fetched first; LOG_163 receives the identifier object itself rather than its
        // getIdentifier value.
        final Mark mark = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                              .getMark(markIdentifier, viewerRestrictions);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_163, ICSMessageInfoRetriever.getInstance(),
                new Object[] { markIdentifier } ));}
        return mark;
    }

    /** {@inheritDoc} */
    public MarkPath getMarkPath(final MarkIdentifier markIdentifier, final List<Restriction> viewerRestrictions)
            throws MarkException, IdentifierException, PublicationException {
        // Logged before the call, as in getConsultationContextIdentifiers, so a failing path
        // lookup still leaves an entry.
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_164, ICSMessageInfoRetriever.getInstance(),
                new Object[] { markIdentifier.getIdentifier() } ));}
        return ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                   .getMarkPath(markIdentifier, viewerRestrictions);
    }

    /** {@inheritDoc} */
    public ImportReport importMarks(final ZipInputStream zipInputStream,
            final ProcessActionListener importMarksListener)
            throws MarkException, ImportMarksCancelActionException, PublicationException, StorageException {

        // The report comes straight from the delegate; the log entry carries only the publication
        // id and is skipped if the import throws, including on cancellation.
        final ImportReport importReport = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
                                              .importMarks(zipInputStream, importMarksListener);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_165, ICSMessageInfoRetriever.getInstance(),
                new Object[] { publicationIdentifier.getIdentifier() } ));}
        return importReport;
    }

    /** {@inheritDoc} */
    public void removeMarks(final List<MarkIdentifier> markIdentifiers, final List<Restriction> restrictions)
            throws IdentifierException, PublicationException, MarkException {
    	// The joined text is built even when debug logging is off.
    	StringBuilder stringBuilder = new StringBuilder();
    	// Calling size means a null list throws NullPointerException before any mark is removed.
    	// Example: identifiers m1, m2, m3 give "m1,m2,m3" through their toString; an empty list
    	// gives an empty string.
    	if (markIdentifiers.size() > 0) {
	    	for (Iterator<MarkIdentifier> it = markIdentifiers.iterator(); it.hasNext();) {
	    		stringBuilder.append(it.next());
	    		if (it.hasNext()) {
	    			stringBuilder.append(DOCUMENT_NAME_SEPARATOR);
	    		}
	    	}
    	} else {
    		stringBuilder.append("");
    	}
        // Removal happens before logging, so a failed removal writes no entry.
        ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
            .removeMarks(markIdentifiers, restrictions);
        if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_167, ICSMessageInfoRetriever.getInstance(),
                new Object[] { stringBuilder.toString() } ));}
    }

    /** {@inheritDoc} */
    public void removeMarksBase() throws MarkException, PublicationException {
        // If dropping the base throws, the timestamp and consistency steps below are skipped.
        ICSMarkManagerFactory.getInstance().removeMarksBase(publicationIdentifier);
        // The publication is fetched after the base is dropped; its meta-information supplies the
        // timestamp to write into the new base.
        PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);	
        // Restore the publication's mark timestamp, or reset it when none is known
        if (publicationImpl.getPublicationMetaInformation().getMarkTimestamp() != null){
        	Date markTimestamp = publicationImpl.getPublicationMetaInformation().getMarkTimestamp(); 
        	// The stored timestamp is persisted through a manager fetched again from the factory
        	// for the same identifier.
        	ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier).persistTimestamp(markTimestamp);
        }
        else{
        	ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier).resetTimestamp();
        }
        // Runs last so that consistency is computed after both the base removal and the timestamp
        // change.
        PublicationUtils.updateDatabaseConsistency(publicationImpl);
    }

    /** {@inheritDoc} */
    public void updateMarkInformations(final MarkIdentifier markIdentifier,
			final String markTitle, final List<Restriction> markRestrictions,
			final String markDescription, final String markAuthor,
			final Restriction contextRestriction, final MarkAnchor markAnchor,
			final ConsultationContextIdentifier consultationContextIdentifier,
			final String markContent)throws MarkException, PublicationException, IdentifierException, SettingsException,
			StorageException{
		
		// Every field is forwarded together to the delegate in one call; LOG_168 with the mark id
		// follows only if the update succeeds.
		ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier)
        .updateMarkInformations(markIdentifier, markTitle, markRestrictions, markDescription, markAuthor, contextRestriction, markAnchor, consultationContextIdentifier,markContent);
		if (logger.isDebugEnabled()){logger.debug(new LogMessage(ICSLogEventConstants.LOG_168, ICSMessageInfoRetriever.getInstance(),
                new Object[] { markIdentifier.getIdentifier() } ));}
	    
	}

	/**
	 * Gets the consultation context corresponding to an identifier
	 * 
	 * @param publicationIdentifier
	 *            the identifier of the publication
	 * @param consultationContextIdentifier
	 *            the identifier of the consultation context
	 * @return the consultation context
	 * @throws PublicationException
	 *             a publication exception
	 * @throws SettingsException
	 *             a settings exception
	 */
	private ConsultationContext getConsultationContext(
			final PublicationIdentifier publicationIdentifier,
			final ConsultationContextIdentifier consultationContextIdentifier)
			throws PublicationException, SettingsException {
		// Stays null when no context matches, which makes exportMarks fall back to the raw
		// identifier.
		ExtendedConsultationContext consultationContext = null;
		for (Iterator<? extends ConsultationContext> it = ServiceFactoryImpl.getInstance()
				.getSettingsCache().getDataSettings(publicationIdentifier)
				.getConsultationContexts().values().iterator(); it.hasNext();) {
			ConsultationContext nextConsultationContext = it.next();
			// equals is called on the stored context's identifier, so a null argument matches
			// nothing; the first match in the map's value order wins.
			if (nextConsultationContext.getIdentifier().equals(
					consultationContextIdentifier)) {
				// A matching context that is not an ExtendedConsultationContext would throw
				// ClassCastException here.
				consultationContext = (ExtendedConsultationContext) nextConsultationContext;
				break;
			}
		}
		return consultationContext;
	}
}
