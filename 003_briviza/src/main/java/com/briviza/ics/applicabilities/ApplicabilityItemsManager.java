package com.briviza.ics.applicabilities;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * The Class ApplicabilityItemsManager.
 */
public final class ApplicabilityItemsManager {

  /** The Constant APP_ITEMS_TABLE_FILENAME. */
  public static final String APP_ITEMS_TABLE_FILENAME = "applicability-items.xml";

  /** The logger. */
  private static Logger logger = Logger.getLogger(ApplicabilityItemsManager.class);

  /** The Constant INSTANCE. */
  private static final ApplicabilityItemsManager INSTANCE = new ApplicabilityItemsManager();

  /** The applicability items map. */
  private final Map<PublicationIdentifier, ApplicabilityItems> applicabilityItemsMap = new HashMap<PublicationIdentifier, ApplicabilityItems>();

  /** The applicability items list lock. */
  private final ReadWriteLock applicabilityItemsListLock = LockFactory.getLock();

  /**
   * Instantiates a new applicability items manager.
   */
  private ApplicabilityItemsManager() {
  }

  /**
   * Gets the single instance of ApplicabilityItemsManager.
   * 
   * @return single instance of ApplicabilityItemsManager
   */
  public static ApplicabilityItemsManager getInstance() {
    // Eagerly created singleton, so all callers share one map and one lock.
    return INSTANCE;
  }

  /**
   * Creates the applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @return the applicability items
   * @throws PublicationException
   *           the publication exception
   * @throws SettingsException
   *           the settings exception
   * @throws ApplicabilityException
   *           the applicability exception
   */
  public ApplicabilityItems createApplicabilityItems(final PublicationIdentifier publicationIdentifier)
      throws PublicationException, SettingsException, ApplicabilityException {
    // Stays null, and the map is untouched, when the publication defines no applicability.
    ApplicabilityItems appItems = null;
    // begin write lock
    this.applicabilityItemsListLock.writeLock().lock();
    DataSettings dataSettings = null;
    // The lock is taken before the try so that finally only unlocks a lock this thread holds.
    // PublicationException and SettingsException from the settings lookup propagate after the
    // unlock.
    try {
      dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);
      // A new instance replaces any existing entry for the identifier without
      // clearApplicabilityItems being called on the old one.
      if (dataSettings.isApplicabilityDefined()) {
        // create new class instance.
        appItems = (ApplicabilityItems) dataSettings.getApplicabilityItems().newInstance(publicationIdentifier);
        // add in list
        this.applicabilityItemsMap.put(publicationIdentifier, appItems);
      }
    } catch (final ClassNotFoundException e) {
      // log error and throw exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_1, ICSMessageInfoRetriever.getInstance(), dataSettings
          .getApplicabilityItems().getClassName()), e);
      // All four reflection failures share one error code. The message and solution indexes 0 to 3
      // tell them apart.
      final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(0,
          dataSettings.getApplicabilityItems().getClassName()), MessageFactory.getInstance().getErrorSolution(0));
      throw new ApplicabilityException(ApplicabilityException.Error.APP_ITEMS_INSTANCE_CREATION_ERROR, msg, e);
    } catch (final InstantiationException e) {
      // log error and throw exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_1, ICSMessageInfoRetriever.getInstance(), dataSettings
          .getApplicabilityItems().getClassName()), e);
      final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(1,
          dataSettings.getApplicabilityItems().getClassName()), MessageFactory.getInstance().getErrorSolution(1));
      throw new ApplicabilityException(ApplicabilityException.Error.APP_ITEMS_INSTANCE_CREATION_ERROR, msg, e);
    } catch (final IllegalAccessException e) {
      // log error and throw exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_1, ICSMessageInfoRetriever.getInstance(), dataSettings
          .getApplicabilityItems().getClassName()), e);
      final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(2,
          dataSettings.getApplicabilityItems().getClassName()), MessageFactory.getInstance().getErrorSolution(2));
      throw new ApplicabilityException(ApplicabilityException.Error.APP_ITEMS_INSTANCE_CREATION_ERROR, msg, e);
    } catch (final InvocationTargetException e) {
      // log error and throw exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_1, ICSMessageInfoRetriever.getInstance(), dataSettings
          .getApplicabilityItems().getClassName()), e);
      final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(3,
          dataSettings.getApplicabilityItems().getClassName()), MessageFactory.getInstance().getErrorSolution(3));
      throw new ApplicabilityException(ApplicabilityException.Error.APP_ITEMS_INSTANCE_CREATION_ERROR, msg, e);
    } finally {
      // end write lock
      this.applicabilityItemsListLock.writeLock().unlock();
    }
    return appItems;
  }

  /**
   * Delete serialized table.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @throws PublicationException
   *           the publication exception
   */
  public void deleteSerializedTable(final PublicationIdentifier publicationIdentifier) throws PublicationException {
    // get the publication
    final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
    // Only READ_WRITE publications have their table file removed. Other publications are left as
    // they are.
    if (publication.getAccess().equals(PublicationManager.PublicationAccess.READ_WRITE)) {
      // get the app items file name.
      final URI uri = publication.getUri();
      final File dirFile = new File(uri);
      final File outFile = new File(dirFile, APP_ITEMS_TABLE_FILENAME);
      // The result of delete is ignored, so a file that cannot be removed is not reported. This
      // file access takes no lock.
      if (outFile.exists()) {
        outFile.delete();
      }
    }
  }

  /**
   * Does applicability items exist.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @return true, if successful
   */
  public boolean doesApplicabilityItemsExist(final PublicationIdentifier publicationIdentifier) {
    // begin read lock
    this.applicabilityItemsListLock.readLock().lock();
    // Taken before the try so the finally never unlocks a lock that was not acquired.
    try {
      // check if app items is present.
      return this.applicabilityItemsMap.containsKey(publicationIdentifier);
    } finally {
      // end read lock
      this.applicabilityItemsListLock.readLock().unlock();
    }
  }

  /**
   * Free applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   */
  public void freeApplicabilityItems(final PublicationIdentifier publicationIdentifier) {
    // begin write lock
    this.applicabilityItemsListLock.writeLock().lock();
    try {
      // get the applicability items and removed from the list.
      if (this.applicabilityItemsMap.containsKey(publicationIdentifier)) {
        // Items are cleared before the entry is dropped. An unknown identifier does nothing.
        this.applicabilityItemsMap.get(publicationIdentifier).clearApplicabilityItems();
        this.applicabilityItemsMap.remove(publicationIdentifier);
      }
    } finally {
      // end write lock
      this.applicabilityItemsListLock.writeLock().unlock();
    }
  }

  /**
   * Gets the applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @return the applicability items
   */
  public ApplicabilityItems getApplicabilityItems(final PublicationIdentifier publicationIdentifier) {
    ApplicabilityItems appItems = null;
    // begin read lock
    this.applicabilityItemsListLock.readLock().lock();
    try {
      // Null when no items were created for this identifier or they have been freed.
      appItems = this.applicabilityItemsMap.get(publicationIdentifier);
    } finally {
      // end read lock
      this.applicabilityItemsListLock.readLock().unlock();
    }
    return appItems;
  }

  /**
   * Load applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @return the input stream
   * @throws PublicationException
   *           the publication exception
   * @throws ApplicabilityException
   *           the applicability exception
   */
  public InputStream loadApplicabilityItems(final PublicationIdentifier publicationIdentifier)
      throws PublicationException, ApplicabilityException {
    // Returns null when the table file does not exist. Otherwise the caller owns the open stream
    // and must close it.
    FileInputStream fip = null;
    File outFile = null;
    try {
      // File access here is outside the read-write lock, which guards only the in-memory map.
      final URI uri = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getUri();
      final File dirFile = new File(uri);
      // create the out string name with the entry name
      outFile = new File(dirFile, APP_ITEMS_TABLE_FILENAME);
      // open the file if it exists
      if (outFile.exists()) {
        // Opening can still fail if the file vanishes after the exists check or cannot be read.
        // outFile is already set by then, so the handler can use its path.
        fip = new FileInputStream(outFile);
      }
    } catch (final FileNotFoundException e) {
      // log error and throw exception.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_3, ICSMessageInfoRetriever.getInstance(), outFile.getPath()),
          e);
      final Message msg = new Message(
          MessageFactory.getInstance().getErrorMessage(7, outFile.getPath()), MessageFactory
              .getInstance().getErrorSolution(7));
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_READ_ACCESS_ERROR, msg, e);
    }
    return fip;
  }

  /**
   * Reset the manager.
   */
  public void reset() {
    // begin write lock
    this.applicabilityItemsListLock.writeLock().lock();
    try {
      // Each entry is cleared first and the map is emptied after the loop. Removing entries inside
      // the loop would modify the map while it is being iterated.
      if (this.applicabilityItemsMap != null) {
        for (final Map.Entry<PublicationIdentifier, ApplicabilityItems> entry : this.applicabilityItemsMap.entrySet()) {
          this.applicabilityItemsMap.get(entry.getKey()).clearApplicabilityItems();
        }
        this.applicabilityItemsMap.clear();
      }
    } finally {
      // end write lock
      this.applicabilityItemsListLock.writeLock().unlock();
    }

  }

  /**
   * Method used to serialize the applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @return the output stream
   * @throws PublicationException
   *           the publication exception
   * @throws ApplicabilityException
   *           the applicability exception
   */
  public OutputStream serializeApplicabilityItems(final PublicationIdentifier publicationIdentifier)
      throws PublicationException, ApplicabilityException {
    OutputStream outputStream = null;
    File outFile = null;
    // get the publication
    try {
      final URI uri = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getUri();
      final File dirFile = new File(uri);
      // create the out string name with the entry name
      outFile = new File(dirFile, APP_ITEMS_TABLE_FILENAME);
      // Any existing file is deleted before a new one is opened. If the delete fails, error 4 is
      // thrown, and the FileNotFoundException handler below does not catch it.
      if ((outFile.exists()) && !outFile.delete()) {
        // return error
        logger.error(new LogMessage(ICSLogEventConstants.LOG_2, ICSMessageInfoRetriever.getInstance(), publicationIdentifier
            .getIdentifier()));
        final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(4, publicationIdentifier.getIdentifier()),
            MessageFactory.getInstance().getErrorSolution(4));
        throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, msg);
      }
      // The caller receives an open stream and must write to it and close it. Until then the table
      // file exists but is empty.
      outputStream = new FileOutputStream(outFile);
    } catch (final FileNotFoundException e) {
      // Reached when the file cannot be created. Message index 5 distinguishes this from the
      // delete failure.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_3, ICSMessageInfoRetriever.getInstance(), outFile.toString()));
      final Message msg = new Message(
          MessageFactory.getInstance().getErrorMessage(5, outFile.toString()), MessageFactory
              .getInstance().getErrorSolution(5));
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, msg,
          e);
    }
    return outputStream;
  }

  /**
   * Method used to serialize the applicability items.
   * 
   * @param publicationIdentifier
   *          the publication identifier
   * @param stream
   *          the stream
   * @throws PublicationException
   *           the publication exception
   * @throws ApplicabilityException
   *           the applicability exception
   */
  public void updateApplicabilityItems(final PublicationIdentifier publicationIdentifier, final byte[] stream)
      throws PublicationException, ApplicabilityException {
    // Starts as null so closeQuietly in finally still runs when the file cannot be opened.
    FileOutputStream outputStream = null;
    try {
      // get the publication
      final URI uri = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getUri();
      final File dirFile = new File(uri);
      // create the out string name with the entry name
      final File outFile = new File(dirFile, APP_ITEMS_TABLE_FILENAME);
      // Opening truncates any existing table, so a failed write leaves the file empty or partly
      // written.
      outputStream = new FileOutputStream(outFile);
      // write stream
      outputStream.write(stream);
      // flush the stream
      outputStream.flush();
    } catch (final IOException e) {
      // return error
      logger.error(new LogMessage(ICSLogEventConstants.LOG_2, ICSMessageInfoRetriever.getInstance(), publicationIdentifier
          .getIdentifier()), e);
      // Index 6 covers both open and write failures. Errors raised on close are ignored in
      // finally.
      final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(6, publicationIdentifier.getIdentifier()),
          MessageFactory.getInstance().getErrorSolution(6));
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, msg,
          e);
    } finally {
      // close the stream quietly (ignoring exception).
      IOUtils.closeQuietly(outputStream);
    }
  }
}
