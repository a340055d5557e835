/*
 * Keeps a publication's state in memory and mirrors it into two XML files in the folder named by
 * the URI: metainfo.xml holds status, title, issue number, identifiers, mark and update-history
 * timestamps and fragmentation rates, and additional-metainfo.xml holds the aircrafts
 * identification timestamp. The persist and status-setting methods change a field and then rewrite
 * the file that holds it through JAXB under the write lock, but only when access is READ_WRITE.
 * unmarshal reads both files back under the read lock, and forceStatusRefresh re-reads only the
 * status attribute with a StAX parser. File reads and writes are retried with a fixed pause before
 * a PublicationException is thrown.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException.Error;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationAccess;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationStatus;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.AdditionalMetaInfo;
import com.briviza.ics.binding.MetaInfo;
import com.briviza.ics.binding.PublicationId;
import com.briviza.ics.binding.PublicationId.Key;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Each instance owns one publication folder and one lock. Fields marked transient, such as the
 * URI, are not carried through serialization.
 */
public final class PublicationMetaInformation implements Serializable {

   /**
    * Current version
    */
   public static final int META_INFO_VERSION = 1;

   private static final long serialVersionUID = 7044485049824616013L;

   /**
    * The counter is checked before it is incremented, so a read or write is tried up to 11 times
    * with 10 pauses. For example, the 11th failure sees the counter at 10 and gives up, after
    * about 10 × 300 ms = 3 s of sleeping.
    */
   private static final int MAX_ATTEMPTS_NUMBER = 10;

   /**
    * Base name of the main meta-information file, joined with XML_EXTENSION by
    * getMetainformationPath.
    */
   public static final String META_INFORMATION = "metainfo";

   /**
    * Base name of the file that holds only the aircrafts identification timestamp.
    */
   public static final String ADDITIONAL_META_INFORMATION = "additional-metainfo";

   public static final String XML_EXTENSION = ".xml";

   /**
    * Attribute read by forceStatusRefresh from the publication element, matched by exact local
    * name.
    */
   private static final String STATUS_ATTRIBUTE = "status";

   /**
    * Element searched by readPublicationProperty. Its local name is compared without regard to
    * case.
    */
   private static final String PUBLICATION_TAG = "publication";

   /**
    * Pause in milliseconds between two read or write attempts.
    */
   private static final long SLEEP_TIME = 300;

   private static transient Logger logger = Logger.getLogger(PublicationMetaInformation.class);

   /**
    * Folder of the publication. Both file paths are built from it on every call, so it must be set
    * before any read or write.
    */
   private transient URI uri = null;

   /**
    * Starts as DEFINED unless the file is read. It is updated by unmarshal, forceStatusRefresh and
    * setPublicationStatus.
    */
   private PublicationStatus publicationStatus;

   private String publicationTitle = null;

   private String publicationIssueNumber = null;

   /**
    * Only READ_WRITE lets the marshal methods write. With any other access the setters and persist
    * methods change memory only.
    */
   private final PublicationAccess publicationAccess;

   /**
    * Obtained from LockFactory. Its write lock wraps each file write and its read lock wraps each
    * file read, so threads sharing this instance do not read a file while it is rewritten.
    */
   private final ReadWriteLock lock;

   private PublicationIdentifier publicationIdentifier;

   private PublicationIdentifier originalPublicationIdentifier;

   /**
    * Each timestamp is stored in the XML as its epoch milliseconds written as a decimal string,
    * and null means the element is left out.
    */
   private Date markTimestamp;

   private Date updateHistoryTimestamp;

   private Date aircraftsIdentificationTimestamp;

   /**
    * The two rates default to 0. Their setters do not write, so the values reach metainfo.xml only
    * on the next marshalMetaInfo.
    */
   private int blobBaseFragmentationRate;

   private int structuralBaseFragmentationRate;

   /**
    * Constructor
    *
    * @param uri
    */
   public PublicationMetaInformation(URI uri) {

      // A new instance starts with status DEFINED and READ_WRITE access. Nothing is read or
      // written until create or unmarshal is called.
      this(uri, PublicationStatus.DEFINED, PublicationAccess.READ_WRITE);

   }

   /**
    * Constructor
    *
    * @param uri
    * @param publicationAccess
    */
   public PublicationMetaInformation(URI uri, PublicationAccess publicationAccess) {

      // Same as the one-argument constructor but with a chosen access. A non-READ_WRITE instance
      // never writes either file.
      this(uri, PublicationStatus.DEFINED, publicationAccess);

   }

   /**
    * Constructor
    *
    * @param pUri
    * @param pPublicationStatus
    * @param pPublicationAccess
    */
   private PublicationMetaInformation(URI pUri, PublicationStatus pPublicationStatus, PublicationAccess pPublicationAccess) {

      // Title, issue number, timestamps and the original identifier stay null and the rates 0
      // until they are set or read from the files.
      uri = pUri;

      publicationStatus = pPublicationStatus;

      publicationAccess = pPublicationAccess;

      publicationIdentifier = null;

      lock = LockFactory.getLock();

      blobBaseFragmentationRate = 0;

      structuralBaseFragmentationRate = 0;

   }

   /**
    * Converts each variable of the identifier into a name/value Key, keeping their order, so
    * unmarshalMetaInfo can rebuild an identifier with the same variables.
    */
   private static PublicationId createPublicationIdFromPublicationIdentifier(PublicationIdentifier publicationIdentifier) {
      List<Variable> variables = publicationIdentifier.getVariables();
      PublicationId publicationId = new PublicationId();
      List<Key> keys = new ArrayList<Key>();
      for (Variable variable : variables) {
         Key mark = new Key();
         mark.setName(variable.getName());
         mark.setValue(variable.getValue());
         keys.add(mark);
      }
      publicationId.getKey().addAll(keys);
      return publicationId;
   }

   /**
    * Writes both files from the current fields, main file first. If the first write throws, the
    * additional file is not written.
    */
   public void create() throws PublicationException {

      marshalMetaInfo();

      marshalAdditionalMetaInfo();

   }

   /**
    * Only metainfo.xml is checked. A folder holding only additional-metainfo.xml reports false.
    */
   public boolean exists() {

      String absoluteMetainformationPath = getMetainformationPath();

      File metainformationFile = new File(absoluteMetainformationPath);

      boolean result = false;

      if (metainformationFile.exists()) {
         result = true;
      }
      return result;

   }

   /**
    * Refreshes the status alone and leaves every other field as it is. Unlike readMetaInfo it does
    * not retry and does not validate against the schema.
    */
   public void forceStatusRefresh() throws PublicationException {

      final String absoluteMetainformationPath = getMetainformationPath();

      File metainformationFile = new File(absoluteMetainformationPath.toString());

      // test if meta-information file doesn't exists
      if (!metainformationFile.exists()) {

         logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetainformationPath}));

         // the meta-information file does not exists or is inaccessible
         final Message message = new Message(MessageFactory.getInstance().getErrorMessage(56, absoluteMetainformationPath), MessageFactory.getInstance()
               .getErrorSolution(56));

         throw new PublicationException(Error.META_INFORMATION_INVALID, message);

      }

      else {

         // Taken after the existence check, so that check is not covered by the lock.
         lock.readLock().lock();

         try {

            String status = readPublicationProperty(metainformationFile, STATUS_ATTRIBUTE);

            // Null means no publication element was found, or the first one has no status
            // attribute. Both cases count as invalid content.
            if (null == status) {

               logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetainformationPath}));

               final Message message = new Message(MessageFactory.getInstance().getErrorMessage(56, absoluteMetainformationPath), MessageFactory.getInstance()
                     .getErrorSolution(56));

               throw new PublicationException(Error.META_INFORMATION_INVALID, message);

            }

            // The attribute text must equal a PublicationStatus constant name exactly. Any other
            // value throws IllegalArgumentException, which is not wrapped, and the finally still
            // releases the lock.
            publicationStatus = PublicationStatus.valueOf(status);

         } catch (XMLStreamException e) {

            logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetainformationPath}), e);

            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(56, absoluteMetainformationPath), MessageFactory.getInstance()
                  .getErrorSolution(56));

            throw new PublicationException(Error.META_INFORMATION_INVALID, message, e);

         } catch (FileNotFoundException e) {

            logger.error(new LogMessage(ICSLogEventConstants.LOG_1079, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetainformationPath}), e);

            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(59, absoluteMetainformationPath), MessageFactory.getInstance()
                  .getErrorSolution(59));

            throw new PublicationException(Error.META_INFORMATION_NOT_FOUND, message, e);

         } finally {

            lock.readLock().unlock();

         }

      }

   }

   /**
    * @return Returns the aircraftsIdentificationTimestamp.
    */
   public final Date getAircraftsIdentificationTimestamp() {
      return aircraftsIdentificationTimestamp;
   }

   public int getBlobBaseFragmentationRate() {
      return blobBaseFragmentationRate;
   }

   public final Date getMarkTimestamp() {
      return markTimestamp;
   }

   public PublicationIdentifier getOriginalPublicationIdentifier() {
      return originalPublicationIdentifier;
   }

   public PublicationIdentifier getPublicationIdentifier() {
      return publicationIdentifier;
   }

   public String getPublicationIssueNumber() {
      return publicationIssueNumber;
   }

   /**
    * @return Returns the publicationStatus.
    */
   public final PublicationStatus getPublicationStatus() {
      return publicationStatus;
   }

   public String getPublicationTitle() {
      return publicationTitle;
   }

   public int getStructuralBaseFragmentationRate() {
      return structuralBaseFragmentationRate;
   }

   /**
    * @return the updateHistoryTimestamp
    */
   public final Date getUpdateHistoryTimestamp() {
      return updateHistoryTimestamp;
   }

   /**
    * Like the other persist methods, it sets the field and then rewrites only the file that holds
    * it. Here that is additional-metainfo.xml.
    */
   public final void persistAircraftsIdentificationTimestamp(Date pAircraftsIdentificationTimestamp) throws PublicationException {
      aircraftsIdentificationTimestamp = pAircraftsIdentificationTimestamp;
      marshalAdditionalMetaInfo();
   }

   public final void persistMarkTimestamp(Date markTimestamp) throws PublicationException {
      this.markTimestamp = markTimestamp;
      marshalMetaInfo();
   }

   /**
    * Stored as a separate originalPublicationId element. It is written only when it is not null.
    */
   public final void persistOriginalPublicationIdentifier(PublicationIdentifier pOriginalPublicationIdentifier) throws PublicationException {
      originalPublicationIdentifier = pOriginalPublicationIdentifier;
      marshalMetaInfo();
   }

   public final void persistPublicationIdentifier(PublicationIdentifier pPublicationIdentifier) throws PublicationException {
      publicationIdentifier = pPublicationIdentifier;
      marshalMetaInfo();
   }

   /**
    * Sets all three timestamps to one value and writes both files. For a date whose getTime() is
    * 1000, each timestamp is written as "1000". A null date removes all three elements from the
    * XML.
    */
   public final void persistTimestamps(Date pTimestamp) throws PublicationException {

      this.markTimestamp = pTimestamp;

      this.updateHistoryTimestamp = pTimestamp;

      this.aircraftsIdentificationTimestamp = pTimestamp;

      marshalMetaInfo();

      marshalAdditionalMetaInfo();

   }

   public final void persistUpdateHistoryTimestamp(Date updateHistoryTimestamp) throws PublicationException {

      this.updateHistoryTimestamp = updateHistoryTimestamp;
      marshalMetaInfo();

   }

   /**
    * Not persisted here; see the rate fields.
    */
   public void setBlobBaseFragmentationRate(int pBlobBaseFragmentationRate) {

      blobBaseFragmentationRate = pBlobBaseFragmentationRate;

   }

   /**
    * Changes memory only, unlike persistPublicationIdentifier, which also rewrites metainfo.xml.
    */
   public void setPublicationIdentifier(PublicationIdentifier publicationIdentifier) {
      this.publicationIdentifier = publicationIdentifier;
   }

   public void setPublicationIssueNumber(String pPublicationIssueNumber) {
      publicationIssueNumber = pPublicationIssueNumber;
   }

   /**
    * The field is changed before the write. If the write throws, the new status stays in memory
    * and the listener is not told. The listener receives the current identifier, which may be
    * null, along with the old and new status.
    */
   public final void setPublicationStatus(PublicationStatus pPublicationStatus) throws PublicationException {

      PublicationStatus previousStatus = this.publicationStatus;
      this.publicationStatus = pPublicationStatus;
      marshalMetaInfo();

      // The listener is looked up twice. Notification is skipped when the factory has none.
      if (null != ServiceFactoryImpl.getInstance().getPublicationsListener()) {
         ServiceFactoryImpl.getInstance().getPublicationsListener().publicationStatusChanged(this.publicationIdentifier, previousStatus, pPublicationStatus);
      }

   }

   public void setPublicationTitle(String pPublicationTitle) {
      publicationTitle = pPublicationTitle;
   }

   public void setStructuralBaseFragmentationRate(int pStructuralBaseFragmentationRate) {
      structuralBaseFragmentationRate = pStructuralBaseFragmentationRate;
   }

   /**
    * The main file is read before the additional one. A missing file is skipped without error, so
    * fields it would hold keep their current values.
    */
   public void unmarshal() throws PublicationException {

      // read meta-information from file
      unmarshalMetaInfo();

      // read additional meta-information from file
      unmarshalAdditionalMetaInfo();

   }

   /**
    * Builds the absolute path. For a folder URI pointing at /srv/pub, this gives
    * /srv/pub/additional-metainfo.xml with the platform separator.
    */
   private String getAdditionalMetainformationPath() {

      // File(URI) accepts only absolute hierarchical file: URIs. Any other URI throws
      // IllegalArgumentException.
      File publicationFolder = new File(uri);
      StringBuffer sb = new StringBuffer(publicationFolder.getAbsolutePath());
      sb.append(File.separatorChar);
      sb.append(ADDITIONAL_META_INFORMATION);
      sb.append(XML_EXTENSION);
      return sb.toString();

   }

   private String getMetainformationPath() {

      File publicationFolder = new File(uri);
      StringBuffer sb = new StringBuffer(publicationFolder.getAbsolutePath());
      sb.append(File.separatorChar);
      sb.append(META_INFORMATION);
      sb.append(XML_EXTENSION);
      return sb.toString();

   }

   /**
    * @param pMetaInformationXml
    * @param absoluteMetaInfoPath
    * @throws PublicationException
    */
   private void marchalAndWriteMetaInfo(Object pMetaInformationXml, String absoluteMetaInfoPath) throws PublicationException {

      StringWriter writer = new StringWriter();

      FileOutputStream fileOutputStream = null;

      // nbr of attempts
      int attempt = 0;

      boolean success = false;

      try {

         // Done before the loop, so a JAXBException is never retried and the file is not touched.
         JAXBUtils.marshall(writer, pMetaInformationXml);

         // The text is encoded with the configured encoding, which should match the encoding the
         // marshaller declares in the XML header.
         final byte[] xml = writer.toString().getBytes(Configuration.getEncoding());

         do {

            try {

               // Each attempt creates the file or truncates it. The publication folder must
               // already exist or every attempt fails.
               fileOutputStream = new FileOutputStream(absoluteMetaInfoPath);

               fileOutputStream.write(xml);

               fileOutputStream.flush();

               success = true;

            } catch (IOException e) {

               // check retry counter
               if (attempt >= MAX_ATTEMPTS_NUMBER) {

                  logger.error(new LogMessage(ICSLogEventConstants.LOG_55, ICSMessageInfoRetriever.getInstance(), new Object[] {uri, MAX_ATTEMPTS_NUMBER}));

                  // The rethrown exception leaves the loop and is turned into a
                  // PublicationException by the outer IOException handler.
                  throw e;

               }

               // increment attempts numbers
               attempt++;

               logger.warn(new LogMessage(ICSLogEventConstants.LOG_56, ICSMessageInfoRetriever.getInstance(), new Object[] {uri, attempt, MAX_ATTEMPTS_NUMBER}));

               // sleep before next attempt
               try {

                  Thread.sleep(SLEEP_TIME);

               } catch (InterruptedException ie) {

                  logger.warn(new LogMessage(ICSLogEventConstants.LOG_54, ICSMessageInfoRetriever.getInstance(), null), ie);

               }

            }

            finally {

               // Closes the stream of every attempt, whether it failed or succeeded, before a new
               // stream is opened or the method returns.
               IOUtils.closeQuietly(fileOutputStream);

               fileOutputStream = null;

            }

         } while (!success);

      } catch (JAXBException e) {

         logger.error(new LogMessage(ICSLogEventConstants.LOG_1080, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPath}), e);

         final Message message = new Message(MessageFactory.getInstance().getErrorMessage(54, absoluteMetaInfoPath), MessageFactory.getInstance()
               .getErrorSolution(54));

         throw new PublicationException(Error.META_INFORMATION_INVALID, message, e);

      } catch (IOException e) {

         logger.error(new LogMessage(ICSLogEventConstants.LOG_1080, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPath}), e);

         // the meta-information file is inaccessible
         final Message message = new Message(MessageFactory.getInstance().getErrorMessage(55, absoluteMetaInfoPath), MessageFactory.getInstance()
               .getErrorSolution(55));

         throw new PublicationException(Error.META_INFORMATION_INVALID, message, e);

      } finally {

         IOUtils.closeQuietly(writer);
         writer = null;

      }

   }

   /**
    * Writes additional-metainfo.xml. The aircraftsIdentification element is always present, even
    * when empty, which unmarshalAdditionalMetaInfo relies on when it reads the file back.
    */
   private void marshalAdditionalMetaInfo() throws PublicationException {

      if (publicationAccess.equals(PublicationAccess.READ_WRITE)) {

         lock.writeLock().lock();

         try {

            AdditionalMetaInfo metaInformationXml = new AdditionalMetaInfo();

            AdditionalMetaInfo.AircraftsIdentification aircraftsIdentification = new AdditionalMetaInfo.AircraftsIdentification();

            if (null != aircraftsIdentificationTimestamp) {
               // Stored as epoch milliseconds in decimal text, which unmarshalAdditionalMetaInfo
               // parses back with Long.
               aircraftsIdentification.setAircraftsIdentificationTimestamp(new Long(aircraftsIdentificationTimestamp.getTime()).toString());
            }

            metaInformationXml.setAircraftsIdentification(aircraftsIdentification);

            metaInformationXml.setVersion(META_INFO_VERSION);

            // write additional meta-information file
            marchalAndWriteMetaInfo(metaInformationXml, getAdditionalMetainformationPath());

         } finally {

            lock.writeLock().unlock();

         }

      }

   }

   /**
    * Builds the MetaInfo tree from the fields and writes metainfo.xml. Status, ICS version, format
    * version and both rates are always written, while the remaining values are written only when
    * not null.
    */
   private void marshalMetaInfo() throws PublicationException {

      if (publicationAccess.equals(PublicationAccess.READ_WRITE)) {

         lock.writeLock().lock();

         try {

            // create publication meta-information object
            MetaInfo metaInformationXml = new MetaInfo();

            // create publication meta-information object (mandatory part)
            MetaInfo.Publication pubInfoXml = new MetaInfo.Publication();
            // Maps between the two status enums by constant name, so every PublicationStatus
            // constant needs a binding constant with the same name. Otherwise valueOf throws
            // IllegalArgumentException and the lock is released by the finally.
            pubInfoXml.setStatus(com.briviza.ics.binding.PublicationStatus.valueOf(publicationStatus.name()));
            // Records the ICS version currently reported by ServiceFactoryImpl, not a value read
            // earlier from the file.
            pubInfoXml.setIcsVersion(ServiceFactoryImpl.getIcsVersion());
            metaInformationXml.setPublication(pubInfoXml);
            metaInformationXml.setVersion(PublicationMetaInformation.META_INFO_VERSION);

            // add optional publication title if exists
            if (null != publicationTitle) {

               metaInformationXml.getPublication().setTitle(publicationTitle);

            }

            // add optional publication issue number if exists
            if (null != publicationIssueNumber) {

               metaInformationXml.getPublication().setIssueNumber(publicationIssueNumber);

            }

            // add optional publication identifier if exists
            if (null != publicationIdentifier) {

               PublicationId publicationId = createPublicationIdFromPublicationIdentifier(publicationIdentifier);
               metaInformationXml.getPublication().setPublicationId(publicationId);

            }

            // add optional original publication identifier if exists
            if (null != originalPublicationIdentifier) {

               PublicationId originalPublicationId = createPublicationIdFromPublicationIdentifier(originalPublicationIdentifier);
               metaInformationXml.getPublication().setOriginalPublicationId(originalPublicationId);

            }

            // add optional mark timestamp if exists
            if (null != markTimestamp) {

               metaInformationXml.getPublication().setMarkTimestamp(new Long(markTimestamp.getTime()).toString());

            }

            // add optional update history timestamp if exists
            if (null != updateHistoryTimestamp) {

               metaInformationXml.getPublication().setUpdateHistoryTimestamp(new Long(updateHistoryTimestamp.getTime()).toString());

            }

            // persist the values for base fragmentation rates
            metaInformationXml.getPublication().setBlobBaseFragmentationRate(blobBaseFragmentationRate);
            metaInformationXml.getPublication().setStructuralBaseFragmentationRate(structuralBaseFragmentationRate);

            // write meta-information file
            marchalAndWriteMetaInfo(metaInformationXml, getMetainformationPath());

         } finally {

            lock.writeLock().unlock();

         }

      }

   }

   /**
    * @param absoluteMetaInfoPath
    * @param xsdPath
    * @param targetClass
    * @return
    * @throws PublicationException
    */
   private <T> T readMetaInfo(final File absoluteMetaInfoPath, final String xsdPath, final Class<T> targetClass) throws PublicationException {

      // value returned
      T result = null;

      // attempts counter and termination status
      int nbAttempts = 0;

      boolean success = false;

      InputStream publicationMetaInformationXsd = null;

      FileInputStream xmlInput = null;

      do {

         // exception used to detect when a retry is required
         Exception exceptionThrown = null;

         try {

            // Retrieve the configuration object
            Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();

            // The schema is loaded from the classpath, not from the publication folder.
            publicationMetaInformationXsd = PublicationMetaInformation.class.getResourceAsStream(xsdPath);

            xmlInput = new FileInputStream(absoluteMetaInfoPath.getAbsolutePath());

            // read meta information file
            result = JAXBUtils.unmarshall(xmlInput, new StreamSource(publicationMetaInformationXsd, ResourceUtils.getBaseURI(xsdPath)), configuration.isSchemaValidationActivated(), targetClass);

            // Set only after a full unmarshal, which ends the loop. result is returned only on
            // this path.
            success = true;

         } catch (FileNotFoundException | JAXBException | SAXException | JAXBValidationException e) {

            exceptionThrown = e;

         } finally {

            // Both streams are closed after each attempt so the next one opens fresh streams.
            IOUtils.closeQuietly(publicationMetaInformationXsd);
            publicationMetaInformationXsd = null;

            IOUtils.closeQuietly(xmlInput);
            xmlInput = null;
         }

         if (null != exceptionThrown) {

            // check retry counter
            if (nbAttempts >= MAX_ATTEMPTS_NUMBER) {

               logger.error(new LogMessage(ICSLogEventConstants.LOG_52, ICSMessageInfoRetriever.getInstance(), new Object[] {uri, MAX_ATTEMPTS_NUMBER}));

               final String absoluteMetaInfoPathStr = absoluteMetaInfoPath.getAbsolutePath();

               // Each failure type gets its own message: 59 for a missing file reported as
               // NOT_FOUND, and 56 for JAXB, 57 for SAX and 58 for validation errors reported as
               // INVALID.
               if (FileNotFoundException.class.isInstance(exceptionThrown)) {

                  logger.error(new LogMessage(ICSLogEventConstants.LOG_1079, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPathStr}), exceptionThrown);

                  final Message messageToUse = new Message(MessageFactory.getInstance().getErrorMessage(59, absoluteMetaInfoPathStr), MessageFactory
                        .getInstance().getErrorSolution(59));

                  throw new PublicationException(Error.META_INFORMATION_NOT_FOUND, messageToUse, exceptionThrown);

               } else if (JAXBException.class.isInstance(exceptionThrown)) {

                  logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPathStr}), exceptionThrown);

                  final Message messageToUse = new Message(MessageFactory.getInstance().getErrorMessage(56, absoluteMetaInfoPathStr), MessageFactory
                        .getInstance().getErrorSolution(56));

                  throw new PublicationException(Error.META_INFORMATION_INVALID, messageToUse, exceptionThrown);

               } else if (SAXException.class.isInstance(exceptionThrown)) {

                  logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPathStr}), exceptionThrown);

                  final Message messageToUse = new Message(MessageFactory.getInstance().getErrorMessage(57, absoluteMetaInfoPathStr), MessageFactory
                        .getInstance().getErrorSolution(57));

                  throw new PublicationException(Error.META_INFORMATION_INVALID, messageToUse, exceptionThrown);

               } else if (JAXBValidationException.class.isInstance(exceptionThrown)) {

                  logger.error(new LogMessage(ICSLogEventConstants.LOG_1078, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteMetaInfoPathStr}), exceptionThrown);

                  final Message messageToUse = new Message(MessageFactory.getInstance().getErrorMessage(58, absoluteMetaInfoPathStr), MessageFactory
                        .getInstance().getErrorSolution(58));

                  throw new PublicationException(Error.META_INFORMATION_INVALID, messageToUse, exceptionThrown);

               }

            }

            // increment attempts numbers
            nbAttempts++;

            logger.warn(new LogMessage(ICSLogEventConstants.LOG_53, ICSMessageInfoRetriever.getInstance(), new Object[] {uri, nbAttempts, MAX_ATTEMPTS_NUMBER}));

            // sleep before next attempt
            try {

               Thread.sleep(SLEEP_TIME);

            } catch (InterruptedException ie) {

               logger.warn(new LogMessage(ICSLogEventConstants.LOG_54, ICSMessageInfoRetriever.getInstance(), null), ie);

            }

         }

      } while (!success);

      return result;

   }

   /**
    * @param metaInfo
    * @param attributeName
    * @return
    * @throws FileNotFoundException
    * @throws XMLStreamException
    */
   private String readPublicationProperty(File metaInfo, String attributeName) throws FileNotFoundException, XMLStreamException {

      String status = null;

      FileReader xmlInput = null;

      try {

         // FileReader decodes with the platform default charset, not the configured one.
         xmlInput = new FileReader(metaInfo);

         XMLInputFactory factory = XMLInputFactory.newInstance();

         // DTDs and external entities are not needed to read the meta-information
         factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
         factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

         XMLEventReader reader = factory.createXMLEventReader(xmlInput);

         while (reader.hasNext()) {

            XMLEvent event = reader.nextEvent();

            if (event.isStartElement()) {

               StartElement element = event.asStartElement();

               // Local names are compared, so a namespace prefix on the element or attribute does
               // not prevent a match.
               if (PUBLICATION_TAG.equalsIgnoreCase(element.getName().getLocalPart())) {

                  Iterator<Attribute> atributes = element.getAttributes();

                  while (atributes.hasNext()) {

                     Attribute attribut = atributes.next();

                     if (attribut.getName().getLocalPart().equals(attributeName)) {
                        status = attribut.getValue();
                        break;
                     }
                  }

                  // Stops after the first publication element even if it lacked the attribute.
                  // Later publication elements are never examined.
                  break;
               }
            }
         }

      } catch (FileNotFoundException e) {

         throw e;

      } catch (XMLStreamException e) {

         throw e;

      } finally {

         IOUtils.closeQuietly(xmlInput);

         xmlInput = null;

      }

      return status;

   }

   /**
    * Reads only the aircrafts identification timestamp. A missing file leaves the field unchanged,
    * and a failed read is thrown as a PublicationException by readMetaInfo.
    */
   private void unmarshalAdditionalMetaInfo() throws PublicationException {

      // retrieve additional meta-information file path
      final String absoluteMetainformationPath = getAdditionalMetainformationPath();

      // Create file instances
      final File metainformationFile = new File(absoluteMetainformationPath.toString());

      // test if file exists
      if (metainformationFile.exists()) {

         lock.readLock().lock();

         AdditionalMetaInfo metaInformationAdditionnalXml = null;

         try {

            // read meta information file
            metaInformationAdditionnalXml = readMetaInfo(metainformationFile, "/settings-ics/publication/publication-additional-meta-info.xsd", AdditionalMetaInfo.class);

            // The aircraftsIdentification element is dereferenced without a check, so the file
            // must contain it, as every file marshalAdditionalMetaInfo writes does.
            if (null != metaInformationAdditionnalXml.getAircraftsIdentification().getAircraftsIdentificationTimestamp()) {
               // Parses the decimal text back to a Date, so "1000" gives new Date(1000).
               // Non-numeric text throws NumberFormatException, which is not wrapped.
               aircraftsIdentificationTimestamp = new Date(new Long(metaInformationAdditionnalXml.getAircraftsIdentification().getAircraftsIdentificationTimestamp()).longValue());
            }

         } finally {

            lock.readLock().unlock();

         }

      }

   }

   /**
    * Reloads the main file into the fields. Status, title and issue number are always replaced.
    * Timestamps, identifiers and rates are replaced only when present, so values absent from the
    * file keep their in-memory values.
    */
   private void unmarshalMetaInfo() throws PublicationException {

      // retrieve meta-information file path
      final String absoluteMetainformationPath = getMetainformationPath();

      // Create file instances
      final File metainformationFile = new File(absoluteMetainformationPath.toString());

      // test if file exists
      if (metainformationFile.exists()) {

         lock.readLock().lock();

         MetaInfo metaInformationXml = null;

         try {

            // read meta information file
            metaInformationXml = readMetaInfo(metainformationFile, "/settings-ics/publication/publication-meta-info.xsd", MetaInfo.class);

            // Reverse of the name mapping in marshalMetaInfo. The binding constant name must also
            // exist in PublicationStatus.
            publicationStatus = PublicationStatus.valueOf(metaInformationXml.getPublication().getStatus().name());

            // Title and issue number are assigned even when absent, which resets them to null.
            publicationTitle = metaInformationXml.getPublication().getTitle();

            publicationIssueNumber = metaInformationXml.getPublication().getIssueNumber();

            if (null != metaInformationXml.getPublication().getMarkTimestamp()) {

               markTimestamp = new Date(new Long(metaInformationXml.getPublication().getMarkTimestamp()).longValue());

            }

            if (null != metaInformationXml.getPublication().getUpdateHistoryTimestamp()) {

               updateHistoryTimestamp = new Date(new Long(metaInformationXml.getPublication().getUpdateHistoryTimestamp()).longValue());

            }

            // Rebuilds the identifier from the keys in file order, reversing
            // createPublicationIdFromPublicationIdentifier.
            if (null != metaInformationXml.getPublication().getPublicationId()) {

               List<Key> keys = metaInformationXml.getPublication().getPublicationId().getKey();

               List<Variable> variables = new ArrayList<Variable>();

               for (Key key : keys) {

                  variables.add(new Variable(key.getName(), key.getValue()));

               }

               publicationIdentifier = new PublicationIdentifier(variables);

            }

            // Same rebuilding for the original identifier, which has its own element.
            if (null != metaInformationXml.getPublication().getOriginalPublicationId()) {

               List<Key> keys = metaInformationXml.getPublication().getOriginalPublicationId().getKey();

               List<Variable> variables = new ArrayList<Variable>();

               for (Key key : keys) {

                  variables.add(new Variable(key.getName(), key.getValue()));

               }

               originalPublicationIdentifier = new PublicationIdentifier(variables);

            }

            // The rate is read as a nullable Integer. When the element is absent, the current
            // value, 0 for a new instance, is kept.
            Integer fragmentationRate = metaInformationXml.getPublication().getStructuralBaseFragmentationRate();

            if (null != fragmentationRate) {

               structuralBaseFragmentationRate = fragmentationRate.intValue();

            }

            fragmentationRate = metaInformationXml.getPublication().getBlobBaseFragmentationRate();

            if (null != fragmentationRate) {

               blobBaseFragmentationRate = fragmentationRate.intValue();

            }

         } finally {

            lock.readLock().unlock();

         }

      }

   }


}
