/*
 * Reads the update configuration file "update.xml" through a Resource and turns it into
 * per-publication modification lists. The parsing itself is delegated to ModificationMapAdapter,
 * whose results (modification map, update identifier, instruction counts) are copied into this
 * reader's fields. Callers must run readUpdateConfigurationFile before the getters carry parsed
 * data. Until then the modification map is empty and the update identifier and instruction counts
 * are null. Each reader gets a distinct id from a static counter, and that id is handed to the
 * adapter.
 */
package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.update.object.adapter.ModificationMapAdapter;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class UpdateFileReader {
  private static final String UPDATE_XML_FILE = "update.xml";
  private static Logger logger = Logger.getLogger(UpdateFileReader.class);
  
  /**
   * Shared by every instance and incremented atomically, so concurrent constructions still get
   * distinct ids; the first reader gets 1, the second 2.
   */
  private static AtomicLong uniqueIdCounter = new AtomicLong(0L);
  
  private final Resource resourceMgr;
  /**
   * Replaced wholesale by the adapter's map after a read, not merged with earlier contents.
   */
  private Map<PublicationIdentifier, List<Modification>> modificationMap;
  private final Date updateDate;
  private Map<PublicationIdentifier, Integer> numberOfInstructions;
  private final long uniqueId;
  private UpdateIdentifier updateIdentifier;
  
  /**
   * Check whether the packageRootFolder contains the update configuration file
   * @param packageRootFolder
   * @return true if an Update file is present, else false
   */
  public static boolean isUpdateData(final File packageRootFolder) {
    // Checks only that the file exists directly under packageRootFolder; the Resource used later
    // for reading is not consulted here.
    final File updateFile = new File(packageRootFolder, UPDATE_XML_FILE);
    return updateFile.exists();
  }
  
  /**
   * Constructor using the current date as update date.
   * @param resourceMgr
   */
  public UpdateFileReader(final Resource resourceMgr) {
    this.resourceMgr = resourceMgr;
    this.modificationMap = new HashMap<PublicationIdentifier, List<Modification>>();
    // Captured once at construction and passed to the adapter, so every modification read by this
    // instance shares one date.
    this.updateDate = new Date();
    this.uniqueId = uniqueIdCounter.incrementAndGet();
  }
  
  public UpdateFileReader(final Resource resourceMgr, final Date updateDate) {
    this.resourceMgr = resourceMgr;
    this.modificationMap = new HashMap<PublicationIdentifier, List<Modification>>();
    this.updateDate = updateDate;
    this.uniqueId = uniqueIdCounter.incrementAndGet();
  }
  
  public Map<PublicationIdentifier, List<Modification>> getModificationMap() {
    return modificationMap;
  }
  
  /**
   * Number of Instructions per Publication
   * @return Number of Instructions per Publication
   */
  public Map<PublicationIdentifier,Integer> getNumberOfInstructionsPerPublication() {
    return this.numberOfInstructions;
  }
  
  public long getUniqueId() {
    return uniqueId;
  }
  
  public Date getUpdateDate() {
    return updateDate;
  }
  
  public UpdateIdentifier getUpdateIdentifier() {
    return updateIdentifier;
  }
  
  /**
   * Read the update configuration (i.e update.xml), in an InputStream and transform it in valid Modification list
   * @throws UpdateException
   */
  public void readUpdateConfigurationFile() throws UpdateException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_836, 
                                ICSMessageInfoRetriever.getInstance(), 
                                null));
    
    /* Getting the update configuration file */
    InputStream updateFileStream = null;
    try {
      // Two failure paths both end in UPDATE_FILE_ACCESS: a ResourceException gives error message
      // 792 and keeps the cause, while a null stream below gives message 793.
      updateFileStream = resourceMgr.getResourceAsStream(UPDATE_XML_FILE);
    } catch (final ResourceException e) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_714,
                                  ICSMessageInfoRetriever.getInstance(), 
                                  new Object[] { UPDATE_XML_FILE }),
                   e);
      final Message embeddedMessage = new Message(MessageFactory.getInstance().getErrorMessage(792, UPDATE_XML_FILE), MessageFactory.getInstance().getErrorSolution(792));
      throw new UpdateException(UpdateException.Error.UPDATE_FILE_ACCESS, embeddedMessage, e);
    }

    // A missing resource can come back as null rather than as an exception, so it is checked
    // separately before parsing.
    if (updateFileStream == null) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_714, 
                                  ICSMessageInfoRetriever.getInstance(), 
                                  new Object[] { UPDATE_XML_FILE }));
      final Message embeddedMessage = new Message(MessageFactory.getInstance().getErrorMessage(793, UPDATE_XML_FILE), MessageFactory.getInstance().getErrorSolution(793));
      throw new UpdateException(UpdateException.Error.UPDATE_FILE_ACCESS, embeddedMessage);
    }
    
    try {
      final ModificationMapAdapter dtoAdapter;
      // Passing this reader's date, resource and id lets the adapter tag everything it builds with
      // this update.
      dtoAdapter = new ModificationMapAdapter(this.updateDate, this.resourceMgr, this.uniqueId);
      dtoAdapter.readUpdateConfigurationFile(updateFileStream);
      // These assignments run only after parsing returns; if the adapter throws, all three fields
      // keep their previous values.
      this.modificationMap = dtoAdapter.getModificationsMap();
      this.updateIdentifier = dtoAdapter.getUpdateIdentifier();
      this.numberOfInstructions = dtoAdapter.getNumberOfInstructions();
    } finally {
      // Runs whether parsing succeeds or throws, so the stream is always closed; any error while
      // closing is swallowed.
      IOUtils.closeQuietly(updateFileStream);
    }

    // Logged only on success, since any exception from the adapter leaves the method before this
    // line.
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_837, 
                                ICSMessageInfoRetriever.getInstance(), 
                                null));
  }
}
