/*
 * Keeps a publication's aircraft identification, a list of MSN values each carrying ACN values, in
 * two places: an XML file inside the publication folder and rows stored through
 * DbAircraftsIdentificationServices. generateAircraftsIdentification clears both places first,
 * then either flags the publication as having no identification or marshals the given object to
 * the file with JAXB and stores a normalised copy in the DB. refreshAircraftsIdentification
 * rebuilds the DB rows from an existing file, and the ACN and MSN lookups normalise their key the
 * same way stored values were normalised, so the two sides stay comparable. Checked file and DB
 * failures are logged and rethrown as AircraftsIdentificationException or PublicationException,
 * each carrying a message and solution looked up by a numeric code.
 */
package com.briviza.ics.applicabilities;

import static com.briviza.ics.utils.logs.ICSLogEventConstants.*;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ACN;
import com.briviza.ics.basicservices.interfaces.data.administration.AircraftsIdentification;
import com.briviza.ics.basicservices.interfaces.data.administration.MSN;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AircraftsIdentificationException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Acn;
import com.briviza.ics.binding.Msn;
import com.briviza.ics.dbservices.DbAircraftsIdentificationServices;
import com.briviza.ics.dbservices.InfoAcnDB;
import com.briviza.ics.dbservices.InfoMsnDB;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public final class AircraftsIdentificationManager {

	/**
	 * Written as the version attribute of every XML object built by
	 * convertAircraftsIdentificationToXML, so every generated file carries version 1.
	 */
	public static final int AIRCRAFTS_IDENTIFICATION_VERSION_FILE = 1;
	/**
	 * File name resolved inside the publication folder by getAircraftsIdentificationFile;
	 * generation writes to it and refresh and clear read or delete the same path.
	 */
	public static final String AIRCRAFTS_IDENTIFICATION_FILENAME = "aircrafts-identification.xml";
	
	private static Logger logger = Logger.getLogger(AircraftsIdentificationManager.class);

	/**
	 * Eagerly created shared instance; the class keeps no per-call fields, so callers share
	 * nothing through it but the static logger.
	 */
	private static final AircraftsIdentificationManager INSTANCE = new AircraftsIdentificationManager();

	/** Normal character '-' removed from ACNs */
	private static final String DASH = "-";

	/**
	 * Private so that INSTANCE, reached through getInstance, is the only instance.
	 */
	private AircraftsIdentificationManager() {}

	public static AircraftsIdentificationManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Deletes the AircraftsIdentification object from the given publication
	 * 
	 * @param identifier
	 * @throws AircraftsIdentificationException
	 */
	public void clearAircraftsIdentification(PublicationIdentifier identifier ) throws AircraftsIdentificationException {
		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_653, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }));
		}
		
    	// Only the DB rows are removed here; the XML file is left untouched.
    	// QueryNotFoundException passes its own error message on, while the SQL and operation
    	// failures get message code 883 or 884 and distinct error kinds so callers can tell a DB
    	// access problem from a missing publication.
    	try {
			DbAircraftsIdentificationServices.getInstance().clearAllAircraftsIdentification(identifier);
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_932, ICSMessageInfoRetriever.getInstance(),
						new Object[] { identifier
								.getIdentifier() }));
			}
		} catch (SQLException e) {
			logger.error(new LogMessage(LOG_1300, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);

			// Both the message text and its suggested solution come from code 883, the text being
			// formatted with the publication identifier.
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(883, identifier.getIdentifier()),
					                      MessageFactory.getInstance().getErrorSolution(883));
			
			throw new  AircraftsIdentificationException(
					AircraftsIdentificationException.Error.ACCESS_DB_PROBLEM, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(LOG_1378, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { identifier
							.getIdentifier()}), e);	
			
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());			
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_1301, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier() }), e);			
			// Code 884 pairs with PUBLICATION_NOT_FOUND_IN_DB, the kind used for every
			// DBOperationFailedException in this method.
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(884, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(884));
			
			throw new  AircraftsIdentificationException(
					AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND_IN_DB, message);
		}
	}

	/**
	 * Clears the xml file and the DB content of the aircrafts identification
	 * for the publication identifier
	 * 
	 * @param identifier
	 * @throws AircraftsIdentificationException
	 */
	public void clearAllAircraftsIdentification(PublicationIdentifier identifier)
			throws AircraftsIdentificationException {
		// The file is deleted before the DB rows; if an existing file cannot be deleted an
		// exception is thrown at once and the DB rows are kept as they were.
		this.clearAircraftsIdentificationFile( identifier);
		this.clearAircraftsIdentification( identifier);
	}

	/**
	 * Notifies the Service that a given Publication has no Aircrafts
	 * Identification
	 * 
	 * @param identifier
	 * @throws AircraftsIdentificationException
	 */
	public void flagPublicationHasNoAircraftsIdentification(PublicationIdentifier identifier) throws AircraftsIdentificationException {
		
    	try {		
    		// Existing MSN and ACN rows are removed before the flag is set, so the flag is not
    		// left next to earlier rows for the same publication.
    		DbAircraftsIdentificationServices.getInstance().clearAllAircraftsIdentification(identifier);
    
    		// Error mapping below follows clearAircraftsIdentification but with its own log
    		// events, so a failure in either DB step reports the same error kind.
    		DbAircraftsIdentificationServices.getInstance().flagPublicationHasNoAircraftsIdentification(identifier);
    	
		} catch (SQLException e) {
			logger.error(new LogMessage(LOG_1302, ICSMessageInfoRetriever.getInstance(),
							new Object[] { identifier
									.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(883, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(883));
			
			throw new  AircraftsIdentificationException(
					AircraftsIdentificationException.Error.ACCESS_DB_PROBLEM, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(LOG_1379, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { identifier
							.getIdentifier()}), e);
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());					
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_1303, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(884, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(884));
			
			throw new  AircraftsIdentificationException(
					AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND_IN_DB, message);
		}
	}

	/**
	 * <p>
	 * Generates the xml file aircrafts-identification.xml.
	 * </p>
	 * <p>
	 * Updates the DB with the AircraftsIdentification object
	 * </p>
	 * 
	 * @param identifier
	 * @param aircraftsIdentification
	 * @throws AircraftsIdentificationException
	 */
	public void generateAircraftsIdentification(PublicationIdentifier identifier, AircraftsIdentification aircraftsIdentification)
			throws AircraftsIdentificationException {
		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1304, ICSMessageInfoRetriever.getInstance(), 
					null));
		}
				
		// Both the file and the DB rows are gone from here on, so a failure further down leaves
		// the publication with neither the old nor the new identification.
		this.clearAllAircraftsIdentification( identifier);

		// CollectionUtils.isEmpty is true for a null or empty list; for example an object whose
		// MSN list is [] is treated exactly like a null object and only flagged, with no file
		// written.
		if (aircraftsIdentification == null || CollectionUtils.isEmpty(aircraftsIdentification.getMSNList())) {
			
			// If no MSN nor MSNList has been specified then no Aircrafts
			// Identification
			this.flagPublicationHasNoAircraftsIdentification( identifier);
			
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1314, ICSMessageInfoRetriever.getInstance(), 
						new Object[] {identifier }));
			}
			
		} else {
            
			File file = null;
			OutputStreamWriter fileWriter = null;
			FileOutputStream fop = null;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1305, ICSMessageInfoRetriever.getInstance(), 
							new Object[] {file}));
				}
				// Resolving the publication folder can throw PublicationException, which is caught
				// below and reported as PUBLICATION_NOT_FOUND with code 192.
				file = this.getAircraftsIdentificationFile( identifier);
				// Opening the stream creates the file or truncates an existing one; a missing or
				// unwritable folder surfaces as FileNotFoundException and becomes
				// XML_FILE_NOT_FOUND with code 889.
				fop = new FileOutputStream(file);
                
				// Generate the xml file
				com.briviza.ics.binding.AircraftsIdentification ics3AircraftsIdentification = this.convertAircraftsIdentificationToXML(aircraftsIdentification);
                
				//Marshall the identification to the file using JAXB
				fileWriter = new OutputStreamWriter(fop);
				// Any marshalling failure raises JAXBException, mapped to JAXB_XML_FILE_ERROR with
				// code 890 before any DB row is added.
				JAXBUtils.marshall(fileWriter, ics3AircraftsIdentification);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1306, ICSMessageInfoRetriever.getInstance(),
							null));
					logger.debug(new LogMessage(LOG_1307, ICSMessageInfoRetriever.getInstance(), 
							null));
				}
                
				//update the DB
				DbAircraftsIdentificationServices dbServiceInstance = DbAircraftsIdentificationServices.getInstance();
				// The rows are cleared once more right before the insert, so the stored set for
				// this publication is exactly the converted list.
				dbServiceInstance.clearAllAircraftsIdentification(identifier);
				// The conversion trims and normalises values: an MSN such as "007" is stored as
				// "7" and an ACN such as "ab-12" as "AB12", and ACNs too long to keep are dropped.
				dbServiceInstance.addAllAircraftsIdentification(this.convertAircraftsIdentificationToDB(aircraftsIdentification), identifier);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1308, ICSMessageInfoRetriever.getInstance(), 
							null));
				}
			} catch (FileNotFoundException e) {
				// Each failure is logged only at debug level and then rethrown with its own error
				// kind and message code, 889 to 892 or 192.
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1309, ICSMessageInfoRetriever.getInstance(), 
					        new Object[] { file.toString() }), e);
				}
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(889, identifier.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(889));
				throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.XML_FILE_NOT_FOUND, message);
			} catch (JAXBException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1310, ICSMessageInfoRetriever.getInstance(), 
					        new Object[] { file.toString(),
									identifier.getIdentifier() }), e);
				}
				
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(890, identifier.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(890));
				
				throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.JAXB_XML_FILE_ERROR, message);
			} catch (SQLException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1311, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier()}), e);
				}
			
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(891, identifier.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(891));
				
				throw new  AircraftsIdentificationException(
						AircraftsIdentificationException.Error.ACCESS_DB_PROBLEM, message);
			} catch (QueryNotFoundException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1380, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier()}), e);
				}
				throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());			
			} catch (DBOperationFailedException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1312, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier()}), e);
				}
			
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(892, identifier.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(892));
				
				throw new  AircraftsIdentificationException(
						AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND_IN_DB, message);
			} catch (PublicationException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1313, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier
									.getIdentifier()}), e);
				}				
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(192, identifier.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(192));
								
				throw new AircraftsIdentificationException(
						AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND, message, e);
				
			} finally {
				// closeQuietly ignores a null argument and any close error, so this runs safely
				// even when the stream was never opened.
				IOUtils.closeQuietly(fop);
				IOUtils.closeQuietly(fileWriter);
			}
		}
	}

	/**
	 * Gets the list of Publications that are applicable to the given ACN
	 * 
	 * @param acn
	 * @return the applicable publications, empty if none or on DB error
	 */
	public List<PublicationIdentifier> getPublicationsByACN(String acn) {
		// DB failures here never reach the caller; they are logged and an empty list is returned,
		// so an empty result can mean no match or an error.
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1315, ICSMessageInfoRetriever.getInstance(), 
					new Object[] {acn }));
		}
		List<PublicationIdentifier> listOfPublicationIdentifier = new ArrayList<PublicationIdentifier>();
		
		// A null ACN skips the DB entirely and returns the empty list built above.
		if (acn != null) {
			
			// The key is normalised like stored ACNs, so " ab-12 " queries as "AB12". The result
			// is empty for a blank value and null when longer than 32 characters after dash
			// removal, and either is passed to the query as is.
			String normalisedAcn = normaliseACNValue(acn);
			
			try {
				// On success the freshly built empty list is replaced by the list the DB service
				// returns.
				listOfPublicationIdentifier = DbAircraftsIdentificationServices
				.getInstance().getPublicationsByACN(normalisedAcn);
			} catch (SQLException e) {
				logger.error(new LogMessage(LOG_1316, ICSMessageInfoRetriever.getInstance(), 
						null), e);
			} catch (QueryNotFoundException e) {
				logger.error(new LogMessage(LOG_1381, ICSMessageInfoRetriever.getInstance(), 
						null), e);			
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1317, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { listOfPublicationIdentifier.toString() }));
		}
		return listOfPublicationIdentifier;
	}

	/**
	 * Gets the list of Publications that are applicable to the given MSN
	 * 
	 * @param msn
	 * @return the applicable publications, empty if none or on DB error
	 */
	public List<PublicationIdentifier> getPublicationsByMSN(Integer msn) {
		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1318,ICSMessageInfoRetriever.getInstance(), 
					new Object[] { msn }));
		}
		
		List<PublicationIdentifier> listOfPublicationIdentifier = new ArrayList<PublicationIdentifier>();
		
		// A null MSN skips the DB and returns the empty list.
		if (msn != null) {
			
			// Integer.toString gives the same shape as stored MSNs, which were parsed through
			// Integer.parseInt; for example stored "007" became "7" and a lookup with 7 queries
			// "7".
			String normalisedMsn = Integer.toString(msn);
						
			try {
				listOfPublicationIdentifier = DbAircraftsIdentificationServices
				.getInstance().getPublicationsByMSN(normalisedMsn);
			} catch (SQLException e) {
				logger.error(new LogMessage(LOG_1319, ICSMessageInfoRetriever.getInstance(), 
						null), e);
			} catch (QueryNotFoundException e) {
				logger.error(new LogMessage(LOG_1382, ICSMessageInfoRetriever.getInstance(), 
						null), e);			
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1320, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { listOfPublicationIdentifier.toString() }));
		}
		return listOfPublicationIdentifier;
	}

	/**
	 * Gets the aircrafts identification timestamp for a given publication
	 * 
	 * @param identifier
	 * @return The timestamp
	 * @see DbAircraftsIdentificationServices#getTimestamp(PublicationIdentifier)
	 */
	public Date getTimestamp(PublicationIdentifier identifier) throws PublicationException {
		// Stays null only if the DB service itself returns null; every checked failure is rethrown
		// below instead.
		Date timestamp = null;
    	try {
    		
			// SQL and operation failures both become DB_ERROR with code 885, while
			// QueryNotFoundException keeps its own message as QUERY_NOT_FOUND.
			timestamp =  DbAircraftsIdentificationServices.getInstance().getTimestamp(identifier);
						
		} catch (SQLException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(LOG_1383, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { identifier
							.getIdentifier()}), e);
			
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());					
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}		
		
		return timestamp;
	}
	
	/**
	 * Persists the given date as the aircrafts identification timestamp
	 * 
	 * @param identifier
	 * @param date
	 * @see DbAircraftsIdentificationServices#persistTimestamp(PublicationIdentifier, Date)
	 */
	public void persistTimestamp (PublicationIdentifier identifier, Date date) throws PublicationException {
    	try {
			// Uses the same error mapping as getTimestamp, with code 885 for both DB failure
			// kinds.
			DbAircraftsIdentificationServices.getInstance().persistTimestamp(identifier, date);
					
		} catch (SQLException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(LOG_1383, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { identifier
							.getIdentifier()}), e);
			
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());					
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}		
	}

	/**
	 * Update the publication DB so it has the same content as the aircrafts
	 * identification file, that acts like a ref file is this case
	 * 
	 * @param identifier
	 * @throws AircraftsIdentificationException
	 */
	public void refreshAircraftsIdentification(PublicationIdentifier identifier) throws AircraftsIdentificationException {		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1322, ICSMessageInfoRetriever.getInstance(), 
					null));
		}
		
		File file = null;
    	try {
			// Only the DB rows are cleared; the file is kept as the reference to rebuild from. If
			// a later step fails, the publication is left with no DB rows.
			this.clearAircraftsIdentification(identifier);
			
			file = this.getAircraftsIdentificationFile(identifier);
			// A missing file means the publication has no identification, so it is flagged instead
			// of being loaded.
			if (file != null && file.exists()) {
                
				// Parse and schema failures are thrown here directly as
				// AircraftsIdentificationException; none of the catch blocks below handles that
				// type, so it goes straight to the caller.
				com.briviza.ics.binding.AircraftsIdentification ics3AircraftsIdentification = this.loadAircraftsIdenticationFromXMLFile(identifier, file);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1323, ICSMessageInfoRetriever.getInstance(),
							null));
				}
                
				//update the DB
				DbAircraftsIdentificationServices dbServiceInstance = DbAircraftsIdentificationServices.getInstance();
				// The bound XML is converted with the same normalisation used when generating, so
				// a refresh stores the same values generation would have stored.
				dbServiceInstance.addAllAircraftsIdentification(this.convertAircraftsIdentificationXMLToDB(ics3AircraftsIdentification), identifier);
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1324, ICSMessageInfoRetriever.getInstance(), 
							null));
				}
			} else {
				// If no Aircrafts Identification file has been found then no Aircrafts Identification
				this.flagPublicationHasNoAircraftsIdentification(identifier);
			}
		} catch (PublicationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1313, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { identifier
								.getIdentifier()}), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(192, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(192));
			throw new AircraftsIdentificationException(
					AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND, message, e);
		} catch (SQLException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1325, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { identifier
						.getIdentifier()}), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(886, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(886));
			
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.ACCESS_DB_PROBLEM, message);
		} catch (QueryNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1384, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { identifier
								.getIdentifier()}), e);	
			}
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());			
		} catch (DBOperationFailedException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1326, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { identifier
								.getIdentifier()}), e);	
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(887, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(887));
			
			throw new AircraftsIdentificationException(
					AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND_IN_DB, message);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1327, ICSMessageInfoRetriever.getInstance(), 
					null));
		}
	}
	
	/**
	 * Resets the aircrafts identification timestamp for a given publication
	 * 
	 * @param identifier
	 * @see DbAircraftsIdentificationServices#resetTimestamp(PublicationIdentifier)
	 */
	public void resetTimestamp (PublicationIdentifier identifier) throws PublicationException {
    	try {
			// Uses the same error mapping as getTimestamp and persistTimestamp.
			DbAircraftsIdentificationServices.getInstance().resetTimestamp(identifier);
					
		} catch (SQLException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(LOG_1383, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { identifier
							.getIdentifier()}), e);
			
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());					
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_1321, ICSMessageInfoRetriever.getInstance(),
					new Object[] { identifier
							.getIdentifier() }), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(885, identifier.getIdentifier()),
	                MessageFactory.getInstance().getErrorSolution(885));
			
			throw new PublicationException(PublicationException.Error.DB_ERROR, message);
		}		
	}

	/**
	 * Delete the AircraftsIdentification file
	 * 
	 * @param identifier
	 * @throws AircraftsIdentificationException
	 */
	private void clearAircraftsIdentificationFile(PublicationIdentifier identifier)
			throws AircraftsIdentificationException {		
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_1328, ICSMessageInfoRetriever.getInstance(), 
							new Object[] { identifier.getIdentifier() }));
		}
		try {
			// A file that does not exist counts as deleted, so only an existing file that
			// File.delete fails to remove raises UNABLE_DELETE_XML_FILE with code 882.
			boolean isDeleted = this.deleteAircraftsIdentificationFileIfAlreadyExists(identifier, this.getAircraftsIdentificationFile(identifier));
			if (isDeleted) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(LOG_1329, ICSMessageInfoRetriever.getInstance(), 
									new Object[] { identifier.getIdentifier() }));
				}
			} else {
				logger.error(new LogMessage(LOG_1330, ICSMessageInfoRetriever.getInstance(), 
								new Object[] { identifier.getIdentifier() }));

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(882, identifier
						.getIdentifier()),
	                    MessageFactory.getInstance().getErrorSolution(882));
				
				throw new AircraftsIdentificationException(
						AircraftsIdentificationException.Error.UNABLE_DELETE_XML_FILE, message);
			}
		} catch (PublicationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1313, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { identifier
								.getIdentifier()}), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(192, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(192));
			throw new AircraftsIdentificationException(
					AircraftsIdentificationException.Error.PUBLICATION_NOT_FOUND, message, e);
		}
	}

	/**
	 * Converts the {@link AircraftsIdentification} object to a list of {@link InfoMsnDB}
	 * 
	 * @param aircraftsIdentification
	 * @return the list of MSNs, null if none was given
	 */
	private List<InfoMsnDB> convertAircraftsIdentificationToDB(AircraftsIdentification aircraftsIdentification) {
		// Stays null when the object or its MSN list is null; an empty MSN list gives an empty
		// list.
		List<InfoMsnDB> infoMsns = null;
		if (aircraftsIdentification != null ) {
			List<MSN> aircraftsList = aircraftsIdentification.getMSNList();
			if (aircraftsList != null) {
				InfoMsnDB infoMsn = null;
				List<ACN> acnList = null;
				infoMsns = new ArrayList<InfoMsnDB>();

				for (MSN msn : aircraftsList) {
					infoMsn = new InfoMsnDB();
					// Strip out leading zeros and plus sign and save just
					// digits
					infoMsn.setMsnValue(normaliseMSNValue(msn.getValue()));
		            
					acnList = msn.getAcnList();

					// An MSN whose ACN list is null gets no ACN list set at all, unlike one with
					// an empty list, which gets an empty list.
					if (acnList != null) {
						InfoAcnDB infoAcn = null;

						List<InfoAcnDB> acnLs = new ArrayList<InfoAcnDB>();
						// Strip out any hyphen and save just uppercase
						// characters
						for (ACN acn : acnList) {							
							String acnResult = this.normaliseACNValue(acn.getValue());							
							// ACNs that normalise to null are dropped; for example ["a-1", a
							// 40-character value] yields only "A1". A blank ACN normalises to ""
							// and is kept.
							if (acnResult != null) {
								infoAcn = new InfoAcnDB(acnResult);
								acnLs.add(infoAcn);
							}
						}

						infoMsn.setAcnList(acnLs);
					}

					infoMsns.add(infoMsn);
				}
         
			}
		}
		return infoMsns;
	}

    /**
     * Converts the {@link AircraftsIdentification} object to its XML binding
     * 
     * @param aircraftsIdentification
     * @return the binding object, null if none was given
     */
    private com.briviza.ics.binding.AircraftsIdentification convertAircraftsIdentificationToXML(AircraftsIdentification aircraftsIdentification) {
        
        // Values are copied unchanged, without normalisation, so the file mirrors the input
        // exactly.
        com.briviza.ics.binding.AircraftsIdentification ics3AircraftsIdentification = null;
        if(aircraftsIdentification != null){           
            ics3AircraftsIdentification = new com.briviza.ics.binding.AircraftsIdentification();
            
            ics3AircraftsIdentification.setVersion(AIRCRAFTS_IDENTIFICATION_VERSION_FILE);
            
            List<MSN> aircraftsList = aircraftsIdentification.getMSNList();
            
            // The msnList element is only created when an MSN list exists; a null list leaves it
            // unset in the XML.
            if ( aircraftsList != null ) {
                
            	com.briviza.ics.binding.AircraftsIdentification.MsnList msnList = new com.briviza.ics.binding.AircraftsIdentification.MsnList();
                ics3AircraftsIdentification.setMsnList(msnList);
                
                Msn msnV3 = null;
                Acn acnV3 = null;
                List<ACN> acnList = null;
              
                for (MSN msn : aircraftsList ) {
                    msnV3 = new Msn();
                    
                    msnV3.setValue(msn.getValue());
                    
                    acnList = msn.getAcnList();
                    if( acnList != null ) {
                        for (ACN acn : acnList) {
                        	acnV3 = new Acn();
                            
                            acnV3.setValue(acn.getValue());
                            // Each ACN is appended through the list returned by getAcn, keeping
                            // the input order.
                            msnV3.getAcn().add(acnV3);
                        }
                    }
                    
                    // MSNs are appended in input order, so the file lists them in the order given.
                    msnList.getMsn().add(msnV3);
                }               
            }            
        }        
        return ics3AircraftsIdentification;
    }

	/**
	 * Converts the {@link com.briviza.ics.binding.AircraftsIdentification} object to a
	 * list of {@link InfoMsnDB}
	 * 
	 * @param ics3AircraftsIdentification
	 * @return the list of MSNs, null if none was given
	 */
	private List<InfoMsnDB> convertAircraftsIdentificationXMLToDB(com.briviza.ics.binding.AircraftsIdentification ics3AircraftsIdentification) {
		// Stays null when the bound object, its msnList element or the MSN list inside it is null.
		List<InfoMsnDB> infoMsns = null;

		if (ics3AircraftsIdentification != null) {
			// Create the list of MSN found only if a MSNs list has been
			// specified
			com.briviza.ics.binding.AircraftsIdentification.MsnList list = ics3AircraftsIdentification
					.getMsnList();
			if (list != null) {
				List<Msn> msnList = list.getMsn();
				if (msnList != null) {
					infoMsns = new ArrayList<InfoMsnDB>();

					InfoMsnDB infoMsn = null;
					List<Acn> acnList = null;

					for (Msn msn : msnList) {
						infoMsn = new InfoMsnDB();
						// Strip out leading zeros and plus sign and save just
						// digits
						infoMsn.setMsnValue(normaliseMSNValue(msn.getValue()));
						acnList = msn.getAcn();
						if (acnList != null) {
							InfoAcnDB infoAcn = null;

							List<InfoAcnDB> acnLs = new ArrayList<InfoAcnDB>();
							// Strip out any hyphen and save just uppercase
							// characters
							for (Acn acn : acnList) {
								// ACNs that normalise to null are dropped here too, so a file and
								// a direct generation with the same content give the same DB rows.
								String acnResult = normaliseACNValue(acn.getValue());								
								if (acnResult != null) {
									infoAcn = new InfoAcnDB(acnResult);
									acnLs.add(infoAcn);
								}
							}

							infoMsn.setAcnList(acnLs);
						}

						infoMsns.add(infoMsn);
					}
				}
			}
		}

		return infoMsns;
	}
	
	/**
	 * Delete the file if already exists
	 * 
	 * @param identifier
	 * @param aircraftsIdentificationFile
	 * @return false if an existing file could not be deleted
	 */
	private boolean deleteAircraftsIdentificationFileIfAlreadyExists(PublicationIdentifier identifier, File aircraftsIdentificationFile){
	    
	    // Starts true so a missing file reports success; it becomes false only when an existing
	    // file's delete fails.
	    boolean isDeleted = true;
	    if (aircraftsIdentificationFile.exists()) {
	        isDeleted = aircraftsIdentificationFile.delete();
        }
	    return isDeleted;
	}
	
	/**
	 * Gets the Aircrafts identification file
	 * 
	 * @param identifier
	 * @return the file inside the publication folder
	 * @throws PublicationException 
	 */
	private File getAircraftsIdentificationFile( PublicationIdentifier identifier) throws PublicationException{
	    
	    File file = null;
	    
	    // The publication is looked up through the service factory; new File(URI) needs an
	    // absolute file URI and throws IllegalArgumentException otherwise.
	    URI uri = ServiceFactoryImpl.getInstance().getPublication(identifier).getUri();
	    File publicationFolder = new File(uri);
	    
		// The file is built inside the publication folder whether it exists or not; callers check
		// existence themselves.
		file = new File(publicationFolder, AircraftsIdentificationManager.AIRCRAFTS_IDENTIFICATION_FILENAME);
		
		return file;
	}
		
	/**
	 * Gets the content of the Aircrafts Identification from a xml file
	 * 
	 * @param identifier
	 * @param file
	 * @return the unmarshalled content
	 * @throws AircraftsIdentificationException
	 */
	private com.briviza.ics.binding.AircraftsIdentification loadAircraftsIdenticationFromXMLFile(PublicationIdentifier identifier, File file) throws AircraftsIdentificationException {		
		com.briviza.ics.binding.AircraftsIdentification identificationGroup = null;
		
		FileInputStream fop = null;
		InputStream is = null;
		
		try {						
			 fop = new FileInputStream(file);
			
			 // The configuration decides whether schema validation runs on this unmarshal.
			 Configuration config = ServiceFactoryImpl.getInstance().getConfiguration();
	            
	         // get schema file for validation
	         is = getClass().getResourceAsStream("/settings-ics/aircraft/aircrafts-identification.xsd"); //$NON-NLS-1$	         
	         
	         // The schema source is always handed over, while the flag chooses whether it is
	         // applied; parse and validation errors surface as the three exception kinds caught
	         // below.
	         identificationGroup = JAXBUtils.unmarshall(fop,
	            		 new StreamSource(is, ResourceUtils.getBaseURI("/settings-ics/aircraft/aircrafts-identification.xsd")), 
	            		 config.isSchemaValidationActivated(),
	            		 com.briviza.ics.binding.AircraftsIdentification.class );
		} catch (FileNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1309, ICSMessageInfoRetriever.getInstance(), 
				        new Object[] { file.toString() }), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(889, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(889));
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.XML_FILE_NOT_FOUND, message);
		} catch (JAXBException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1331, ICSMessageInfoRetriever.getInstance(), 
				        new Object[] { file.toString(),
								identifier.getIdentifier() }), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(890, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(890));
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.JAXB_XML_FILE_ERROR, message);
		} catch (SAXException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1331, ICSMessageInfoRetriever.getInstance(), 
				        new Object[] { file.toString(),
								identifier.getIdentifier() }), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(890, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(890));
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.JAXB_XML_FILE_ERROR, message);
		} catch (JAXBValidationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1331, ICSMessageInfoRetriever.getInstance(), 
				        new Object[] { file.toString(),
								identifier.getIdentifier() }), e);
			}
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(890, identifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(890));
			throw new AircraftsIdentificationException(AircraftsIdentificationException.Error.JAXB_XML_FILE_ERROR, message);			
		} finally {
			// Both the schema stream and the file stream are closed whatever happened, errors on
			// close being ignored.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(fop);
		}
		return identificationGroup;
	}
	
	/** Normalise ACN value
	 * 
	 * @param acn
	 * @return the normalised ACN, null if too long
	 */
	private String normaliseACNValue(String acn) {	
		// Example: " ab-12-c " is trimmed to "ab-12-c", loses its dashes and is upper-cased to
		// "AB12C". Null input gives null and blank input gives "".
		String normalisedAcn = null;
		if(acn != null) {
	        // Strip out any hyphen and save just uppercase characters
			normalisedAcn = acn.trim();
	
			if(!normalisedAcn.isEmpty()) {
				normalisedAcn = normalisedAcn.replaceAll(DASH, "").toUpperCase();
				
				// The 32-character limit is applied after dash removal, so a 34-character input
				// with two dashes is kept at 32 characters; anything longer is logged as a warning
				// and turned into null.
				if (normalisedAcn != null && normalisedAcn.length() > 32) {
				
	    			logger.warn(new LogMessage(LOG_1332,
	    							ICSMessageInfoRetriever.getInstance(),
	    							new Object[] { acn }));
																
					normalisedAcn = null;
				}
			}
		}
		return normalisedAcn;
	}
		
	
	/** Normalise MSN value
	 * 
	 * @param msn
	 * @return the normalised MSN, null if too long or not a number
	 */
	private String normaliseMSNValue(String msn) {		
		// Null input gives null and blank input gives ""; other values are either rewritten as a
		// plain integer string or become null.
		String normalisedMsn = null;
		
		if(msn != null) {
	         // Strip out leading zeros and plus sign and save just digits
			normalisedMsn = msn.trim();	
			
			if(!normalisedMsn.isEmpty())
			{
				try {
					// The length limit is checked before parsing, so a value over 32 characters is
					// rejected with its own warning.
					if (normalisedMsn != null && normalisedMsn.length() > 32) {						
		    			logger.warn(new LogMessage(LOG_1333,
		    							ICSMessageInfoRetriever.getInstance(),
		    							new Object[] { msn }));
		    			
						normalisedMsn = null;
					} else {
						// parseInt drops leading zeros and accepts a leading sign: " 007 " gives
						// "7", "+12" gives "12", "-5" stays "-5".
						normalisedMsn = String.valueOf(Integer.parseInt(normalisedMsn));
					}					
				} catch (NumberFormatException e) {
					logger.warn(new LogMessage(LOG_1334,
							        ICSMessageInfoRetriever.getInstance(), new Object[] {msn }), e);
										
					normalisedMsn = null;					
				}	
			}
		}
		return normalisedMsn;
	}

}
