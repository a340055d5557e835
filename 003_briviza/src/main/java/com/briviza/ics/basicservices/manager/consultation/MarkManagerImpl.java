/*
 * Exposes mark operations (annotations, bookmarks, lookups, removal, formatted export and
 * timestamp handling) for one publication by forwarding each call to the mark manager that
 * ICSMarkManagerFactory returns for getPublicationIdentifier(), inherited from
 * ConsultationManager. The factory lookup is repeated on every call, and the class keeps no mark
 * state of its own. Most methods add a debug entry carrying a mark name or identifier. Whether
 * that entry is written before or after the delegate call decides whether a failing call still
 * leaves a trace. Annotation and bookmark creation share one private path that differs only in the
 * mark type and description passed on.
 */
package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.MarkManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.mark.transfo.MarkFoContent;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only the separator constant; every other value comes from the parameters or from the
 * inherited publication identifier.
 */
public final class MarkManagerImpl extends ConsultationManager implements MarkManager {

	// FIELDS

	private static final String DOCUMENT_NAME_SEPARATOR = ",";

	// METHODS

	//CONSTRUCTOR
	public MarkManagerImpl(final PublicationIdentifier publicationId,
			final Session session){

		super(publicationId,session);
	}

	/**
	 * Creates an ANNOTATION mark through addMark, passing description, content, restriction,
	 * consultation context and link unchanged, and returns the identifier the mark manager
	 * assigns. Exceptions from the mark manager propagate before the debug entry, so LOG_296 with
	 * the mark name is written only for a mark that was actually added.
	 */
	@Override
	public MarkIdentifier addAnnotation(final String markName,
			final String markDescription,
			final MarkAnchor markAnchor,
			final String annotationContent,
			final Restriction annotationRestriction,
			final ConsultationContextIdentifier consComponentId,
			final Link markLink)
					throws MarkException,
					PublicationException,
					SettingsException,
					StorageException{

		final Object markIdentifier = null;
		MarkIdentifier markIdentifier2;

		markIdentifier2 = this.addMark(Mark.MarkType.ANNOTATION,
				markName,
				markDescription,
				markAnchor,
				annotationContent,
				annotationRestriction,
				consComponentId,
				markLink);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_296,ICSMessageInfoRetriever.getInstance(),new Object[]{markName}));
		}

		return markIdentifier2;

	}

	/**
	 * Bookmarks carry no description: null is passed in its place, so a stored BOOKMARK differs
	 * from an annotation only in its type and that missing field. LOG_297 follows a successful
	 * add, as in addAnnotation.
	 */
	@Override
	public MarkIdentifier addBookmark(final String markName,
			final MarkAnchor markAnchor,
			final String bookmarkContent,
			final Restriction bookmarkRestriction,
			final ConsultationContextIdentifier consComponentId,
			final Link markLink) throws MarkException,
			PublicationException,
			SettingsException,
			StorageException{

		final Object markIdentifier = null;
		final MarkIdentifier markIdentifier2 = this.addMark(Mark.MarkType.BOOKMARK,
				markName,
				null,
				markAnchor,
				bookmarkContent,
				bookmarkRestriction,
				consComponentId,
				markLink);
		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_297,ICSMessageInfoRetriever.getInstance(),new Object[]{markName}));
		}

		return markIdentifier2;
	}



	/**
	 * Filtering by restrictions, mark type, period and consultation contexts happens entirely in
	 * the delegate; this method forwards the four arguments and returns the delegate's list
	 * reference as is.
	 */
	@Override
	public List<Mark> getAccessibleMarks(final List<Restriction> restrictions,
			final Mark.MarkType markType,
			final Period periodDate,
			final List<ConsultationContextIdentifier> consComponentsId) throws PublicationException,
			SettingsException,
			StorageException{

		final List<Mark> markList = ICSMarkManagerFactory.getInstance().getICSMarkManager(this
				.getPublicationIdentifier())
				.getAccessibleMarks(restrictions, markType, periodDate, consComponentsId);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_298,ICSMessageInfoRetriever.getInstance(),null));
		}

		return markList;
	}

	/**
	 * Applies only the restrictions, with no type, period or context filter; the delegate's list
	 * is returned unchanged and LOG_160 is logged afterwards.
	 */
	@Override
	public List<Mark> getAllAccessibleMarks(final List<Restriction> restrictions) throws PublicationException,
	SettingsException,
	StorageException{

		final List<Mark> markList = ICSMarkManagerFactory.getInstance().getICSMarkManager(this
				.getPublicationIdentifier()).getAllAccessibleMarks(restrictions);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_160,ICSMessageInfoRetriever.getInstance(),null));
		}

		return markList;
	}

	/**
	 * Same shape as getAllAccessibleMarks, but asks the delegate for corrupted marks under the
	 * same restrictions, logging LOG_161 on success.
	 */
	@Override
	public List<Mark> getAllCorruptedMarks(final List<Restriction> restrictions) throws PublicationException,
	SettingsException,
	StorageException{

		final List<Mark> markList = ICSMarkManagerFactory.getInstance().getICSMarkManager(this
				.getPublicationIdentifier()).getAllCorruptedMarks(restrictions);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_161,ICSMessageInfoRetriever.getInstance(),null));
		}

		return markList;
	}

	@Override
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(final MarkIdentifier markId) throws IdentifierException,
	PublicationException,
	SettingsException,
	StorageException,
	MarkException{

		// Logs before delegating, so LOG_162 appears even when the lookup then throws; with debug
		// enabled a null markId fails here on getIdentifier() before the delegate is reached.
		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_162,ICSMessageInfoRetriever.getInstance(),new Object[]{markId.getIdentifier()}));
		}
		// The suppression lets the delegate's result be assigned to a typed list without a check,
		// so element types are not verified here and a wrong element type would surface only when
		// a caller reads an element.
		@SuppressWarnings("unchecked")
		final List<ConsultationContextIdentifier> listConsId = ICSMarkManagerFactory.getInstance().getICSMarkManager(this
				.getPublicationIdentifier())
				.getConsultationContextIdentifiers(markId);

		return listConsId;
	}

	/**
	 * Unlike getConsultationContextIdentifiers, this logs only after the delegate returns, so a
	 * failed lookup leaves no LOG_163 entry.
	 */
	@Override
	public Mark getMark(final MarkIdentifier markId, final List<Restriction> restrictions) throws IdentifierException,
	PublicationException,
	MarkException,
	SettingsException,
	StorageException{

		final Mark mark = ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier())
				.getMark(markId, restrictions);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_163,ICSMessageInfoRetriever.getInstance(),new Object[]{markId.getIdentifier()}));
		}

		return mark;
	}

	/**
	 * Logs LOG_164 before delegating, then returns the delegate's MarkPath directly.
	 */
	@Override

	public MarkPath getMarkPath(final MarkIdentifier markId, final List<Restriction> restrictions) throws MarkException,
	IdentifierException,
	PublicationException{

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_164,ICSMessageInfoRetriever.getInstance(),new Object[]{markId.getIdentifier()}));
		}
		return ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier())
				.getMarkPath(markId, restrictions);

	}

	/**
	 * markDeletedIds, restrictions and userInfos reach the formatter unchanged, and no debug entry
	 * is written for this call.
	 */
	@Override
	public InputStream getMarksFOContent(final List<MarkIdentifier> markDeletedIds,
			final List<Restriction> restrictions,
			final UserEnvironment userInfos,
			final ProcessActionListener processActionListener) throws IdentifierException,
			PublicationException,
			MarkException,
			CanceledActionException,
			StorageException,
			SettingsException{

		// Formats the marks of the whole publication into one string. The listener is handed on, so
		// cancellation surfaces as CanceledActionException from here.
		final String markFoContent = MarkFoContent.getFormattedContent(ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()),
				markDeletedIds,
				restrictions,
				userInfos,
				processActionListener);
		// String.getBytes() with no argument encodes with the platform default charset, so the
		// stream's bytes depend on the JVM setting; the whole content is held in memory before the
		// stream is returned.
		return new ByteArrayInputStream(markFoContent.getBytes());
	}

	/**
	 * Builds the identifier list before delegating but logs it only after removal returns, so a
	 * throwing delegate leaves no LOG_167 entry.
	 */
	@Override
	public void removeMarks(final List<MarkIdentifier> listMarkIdentifiers, final List<Restriction> restrictions) throws IdentifierException,
	PublicationException,
	MarkException{
		// comma separated list of the mark identifiers, used for logging
		final StringBuilder markIdList = new StringBuilder();

		// A null list fails here with NullPointerException, before the delegate is called.
		if(listMarkIdentifiers.size() > 0){
			final Iterator<MarkIdentifier> it = listMarkIdentifiers.iterator();
			while(it.hasNext()){
				// Each MarkIdentifier is appended through its toString().
				markIdList.append(it.next());
				if(it.hasNext()){
					// The separator goes only between items: identifiers a, b and c give a,b,c
					// with no trailing comma.
					markIdList.append(DOCUMENT_NAME_SEPARATOR);
				}
			}
		}
		else{
			// An empty list leaves the builder empty, so the log entry shows no identifiers; the
			// removal call is still made.
			markIdList.append("");
		}

		ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier()).removeMarks(listMarkIdentifiers, restrictions);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_167,ICSMessageInfoRetriever.getInstance(),new Object[]{markIdList.toString()}));
		}

	}

	/**
	 * Deletes the publication's whole mark base through the factory, then brings the mark
	 * manager's timestamp in line with the publication's meta information. A stored timestamp is
	 * written back through persistTimestamp; otherwise resetTimestamp is called.
	 */
	@Override
	public void removeMarksBase() throws MarkException,
	PublicationException{
		// Delete all the marks of the publication
		ICSMarkManagerFactory.getInstance().removeMarksBase(getPublicationIdentifier());
		
		PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()); 
		// getMarkTimestamp() is read twice, once for the null test and again for the value to
		// persist, and the mark manager is looked up afresh in each branch.
		if(publicationImpl.getPublicationMetaInformation().getMarkTimestamp()!= null){
			Date dateTime = publicationImpl.getPublicationMetaInformation().getMarkTimestamp();
			ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier()).persistTimestamp(dateTime);
		}
		else{
			ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier()).resetTimestamp();
		}
		
		
		
	}

	/**
	 * Forwards all nine arguments in order. markRestrictions (a list) and markRestriction (a
	 * single value) are separate parameters and must not be swapped. LOG_168 is written only after
	 * the update returns.
	 */
	@Override
	public void updateMarkInformations(final MarkIdentifier markId,
			final String markName,
			final List<Restriction> markRestrictions,
			final String markDescription,
			final String markContent,
			final Restriction markRestriction,
			final MarkAnchor markAnchor,
			final ConsultationContextIdentifier consComponentId,
			final String applicability)
					throws MarkException,
					PublicationException,
					IdentifierException,
					SettingsException,
					StorageException{


		ICSMarkManagerFactory.getInstance().getICSMarkManager(this
				.getPublicationIdentifier()).updateMarkInformations(markId,
						markName,
						markRestrictions,
						markDescription,
						markContent,
						markRestriction,
						markAnchor,
						consComponentId,
						applicability);

		if(consultationLogger.isDebugEnabled()){
			consultationLogger.debug(new LogMessage(
					ICSLogEventConstants.LOG_168,ICSMessageInfoRetriever.getInstance(),new Object[]{markId.getIdentifier()}));
		}

	}


	/**
	 * Shared by addAnnotation and addBookmark: markType decides which kind of mark the delegate
	 * creates, and description may be null, as it is for every bookmark.
	 */
	private MarkIdentifier addMark(final Mark.MarkType markType,
			final String markName,
			final String description,
			final MarkAnchor markAnchor,
			final String content,
			final Restriction markRestriction,
			final ConsultationContextIdentifier consComponentId,
			final Link markLink) throws MarkException,
			SettingsException,
			StorageException,
			PublicationException{

		return ICSMarkManagerFactory.getInstance().getICSMarkManager(this.getPublicationIdentifier()).addMark(markType,
				markName,
				description,
				markAnchor,
				content,
				markRestriction,
				consComponentId,
				markLink);
	}


}
