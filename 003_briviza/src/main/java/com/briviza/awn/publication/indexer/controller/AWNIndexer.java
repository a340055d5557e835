/*
 * Builds a throwaway database for one publication directory and runs the publication
 * initialization against it. indexPublication makes a uniquely named directory under the given
 * folder or ./database and creates the database there through DBHandler. It stores the keys read
 * by retrievePublicationKeys and starts the ICS service factory on that data source. It then
 * registers, opens, initializes and closes the publication, reporting progress through the wrapped
 * listener. Each failure maps to a ReturnConstants code, and the finally block always calls clean,
 * which releases a publication lock still held, closes the database and deletes the temporary
 * directory.
 */
package com.briviza.awn.publication.indexer.controller;

import com.briviza.awn.publication.indexer.listener.AWNIndexationProgressListener;
import com.briviza.awn.publication.indexer.listener.IndexerProcessActionListener;
import com.briviza.awn.publication.indexer.resources.ReturnConstants;
import com.briviza.awn.publication.indexer.util.DBHandler;
import com.briviza.common.util.date.GMTRevDateUtils;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.InvalidMarshalledFormException;
import com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationLockException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.util.publicationlock.CorruptedLockException;
import com.briviza.ics.util.publicationlock.LockManager;
import com.briviza.ics.util.publicationlock.LockedPublicationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This program is publication indexer for the bases applicabilities.
 * During the process, the indexation can be trackable with a listener specified during the call of the indexer.
 */
public final class AWNIndexer
{
  private final static Logger LOG = Logger.getLogger(AWNIndexer.class);

  /** Notice that this class should not be instantiated */
  private AWNIndexer()
  {
    // Nothing special to do.
  }

  /**
   * index a publication
   * 
   * @param publicationPath
   * @param listener
   * @return int
   * @deprecated use the method with the temp database folder argument
   */
  @Deprecated
  public static int indexPublication(final String publicationPath, final AWNIndexationProgressListener listener)
  {
    // Passing null selects the default ./database folder, exactly as an empty path does.
    return indexPublication(publicationPath, listener, null);
  }

  /**
   * method to index the given publication
   * 
   * @param publicationPath publication path
   * @param listener listener
   * @param tempDBFolderPath temp db folder
   * @return the indexation return code
   */
  public static int indexPublication(final String publicationPath, final AWNIndexationProgressListener listener, final String tempDBFolderPath)
  {
    // This path is relative to the working directory and is kept unless a non-empty temp folder
    // path is given.
    String absDirectoryPath = "./database";
    PublicationIdentifier publicationIdentifier = null;
    ServerIdentifierStub serverIdentifier = null;
    DBHandler dbHandler = null;
    String dbTempDirectory = null;

    try
    {
      try
      {
        // Create the temp database.
        if ((null != tempDBFolderPath) && !"".equals(tempDBFolderPath))
        {
          absDirectoryPath = tempDBFolderPath;
        }
        final File dbTemp = new File(absDirectoryPath);

        // An early return here still runs the finally block, but clean does nothing there because
        // every argument it gets is still null.
        if (!dbTemp.exists())
        {
          if (!dbTemp.mkdirs())
          {
            LOG.error("Could not create temp directory: " + dbTemp.getAbsolutePath());
            return ReturnConstants.INDEXATION_RETURN_TEMP_FOLDER_INVALID_PATH_EXCEPTION;
          }
        }
        // createTempFile picks a unique name by creating an empty file. That file is deleted and a
        // directory is made under the same name, so each run gets its own database directory
        // inside the shared folder.
        final File tempDir = File.createTempFile("tmp", "", dbTemp);
        if (!tempDir.delete() || !tempDir.mkdirs())
        {
          LOG.error("Could not create temp directory: " + tempDir.getAbsolutePath());
          return ReturnConstants.INDEXATION_RETURN_TEMP_FOLDER_WRITE_PERMISSION_EXCEPTION;
        }

        // The path is recorded before createDatabase so that, if creation throws, clean still
        // closes the handler and deletes this directory.
        dbTempDirectory = tempDir.getAbsolutePath();
        dbHandler = new DBHandler(dbTempDirectory);
        dbHandler.createDatabase();
      }
      catch (final SQLException e)
      {
        LOG.error(e);
        return ReturnConstants.INDEXATION_RETURN_DATABASE_CREATION_EXCEPTION;
      }
      catch (final FileNotFoundException e)
      {
        // FileNotFoundException must be caught before its superclass IOException. It counts as a
        // database creation failure, while any other IOException, such as one from createTempFile,
        // reports the folder as not writable.
        LOG.error(e);
        return ReturnConstants.INDEXATION_RETURN_DATABASE_CREATION_EXCEPTION;
      }
      catch (final IOException e)
      {
        LOG.error(e);
        return ReturnConstants.INDEXATION_RETURN_TEMP_FOLDER_WRITE_PERMISSION_EXCEPTION;
      }

      // We test the path and retrieve the publication object
      final File publicationDirectory = new File(publicationPath);

      // The publication path is checked only after the database exists, so a bad path still leaves
      // a directory for clean to delete.
      if (!publicationDirectory.exists() || !publicationDirectory.isDirectory())
      {
        LOG.error("The publication path does not exists");
        return ReturnConstants.INDEXATION_RETURN_BAD_PUBLI_PATH_EXCEPTION;
      }

      // Store the publication metadata into database.
      dbHandler.insertIntoDatabase(retrievePublicationKeys(publicationDirectory));

      // Initialize the services for the AWN Indexer!
      ICS.getServiceFactory().initialize(new Configuration(), dbHandler.getDataSource(), ServiceFactory.DatabaseType.H2);
      final Session session = new Session(new HashMap());

      // Initialize the publication manager.
      final PublicationManager publicationManager = ICS.getServiceFactory()
                                                       .getAdministrationFactory(session)
                                                       .getPublicationManager();

      // Register the publication.
      publicationIdentifier = publicationManager.registerPublication(publicationDirectory.toURI(), false);

      // We do those actions:
      // 1. Create a server identifier
      // 2. Lock the publication
      // 3. Initialize the publication
      // 4. Close and unlock the publication
      serverIdentifier = new ServerIdentifierStub("AWN_INDEXER");
      // clean later passes this same stub identifier to LockManager to release any lock it still
      // reports for this publication and server.
      publicationManager.openPublication(publicationIdentifier, serverIdentifier, false);
      publicationManager.initializePublication(publicationIdentifier, new IndexerProcessActionListener(listener));
      // If initializePublication throws, closePublication is skipped, and clean then releases any
      // remaining lock through LockManager.
      publicationManager.closePublication(publicationIdentifier, serverIdentifier);
    }
    catch (final SQLException sqle)
    {
      // Exceptions map to codes by kind. SQLException, StorageException and
      // BaseInconsistencyException give the database code, and OperationIncompleteException gives
      // the indexation-failed code. All the others give the indexation-exception code, and each
      // one is logged first.
      LOG.error(sqle);
      return ReturnConstants.INDEXATION_RETURN_DATABASE_EXCEPTION;
    }
    catch (final PublicationException pe)
    {
      LOG.error(pe);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final SettingsException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final OperationIncompleteException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_FAILED;
    }
    catch (final SystemException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final ConcurrentAccessException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final BlobException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final PublicationLockException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final ApplicabilityException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final StorageException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_DATABASE_EXCEPTION;
    }
    catch (final BaseInconsistencyException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_DATABASE_EXCEPTION;
    }
    catch (final StylesheetException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final DocumentException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final CanceledActionException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    catch (final ParseException e)
    {
      LOG.error(e);
      return ReturnConstants.INDEXATION_RETURN_INDEXATION_EXCEPTION;
    }
    finally
    {
      // This runs on every return above, including the early ones in the inner try, so clean must
      // accept any of its arguments being null.
      clean(publicationIdentifier, serverIdentifier, dbHandler, dbTempDirectory);
    }
    // Reached only when no step returned early and no caught exception was thrown.
    return ReturnConstants.INDEXATION_RETURN_SUCCESS;
  }

  /**
   * @param directoryPath temp database directory path to suppress
   */
  public static void suppressDataBase(final String directoryPath)
  {
    // Traces.
    LOG.info("Suppress database directory");
    // Deletes the entries directly inside the directory, then the directory itself; does nothing
    // when the path does not exist.
    final File tempDirectory = new File(directoryPath);// The temp directory Path.
    if (tempDirectory.exists())
    {
      final File[] files = tempDirectory.listFiles();// The content of the temp directory.
      // We suppress each file contained in the temp directory.
      for (final File file : files)
      {
        file.delete();
      }
      tempDirectory.delete();
    }
  }

  // Clean the stuff for the next indexation (unlock pub, etc...)
  private static void clean(final PublicationIdentifier publicationIdentifier,
                            final ServerIdentifier serverIdentifier,
                            final DBHandler dbHandler,
                            final String directoryPath)
  {
    // The lock is released only when both identifiers exist and LockManager still reports a
    // locker, as when initialization failed after the publication was opened. The three lock
    // exceptions are only logged, so the database cleanup below still runs.
    try
    {
      // We do a little bit of clean! Unlock the publication!
      if (publicationIdentifier != null && serverIdentifier != null
          && LockManager.getLockManager().getLockerServerIdentifier(publicationIdentifier, serverIdentifier) != null)
      {
        LockManager.getLockManager().unlockPublication(publicationIdentifier, serverIdentifier);
      }
    }
    catch (final PublicationException e)
    {
      LOG.error(e);
    }
    catch (final LockedPublicationException e)
    {
      LOG.error(e);
    }
    catch (final CorruptedLockException e)
    {
      LOG.error(e);
    }

    // Close the database.
    try
    {
      // Both steps share one try, so if closeDatabase throws SQLException, the temporary directory
      // is not deleted.
      if (dbHandler != null)
      {
        dbHandler.closeDatabase();
      }
      if (directoryPath != null)
      {
        AWNIndexer.suppressDataBase(directoryPath);
      }
    }
    catch (final SQLException e)
    {
      LOG.error(e);
    }
  }

  /**
   * retrieve the publication keys
   * 
   * @param publicationPath
   * @return the list of keys
   * @throws SettingsException
   * @throws PublicationException
   * @throws ParseException
   */
  private static List<String> retrievePublicationKeys(final File publicationPath)
                                                                                 throws SettingsException,
                                                                                 PublicationException,
                                                                                 ParseException
  {
    // We retrieve the publicationIdentifier
    final List<String> publicationKeys = new ArrayList<String>(Collections.nCopies(5, (String) null));
    // The settings read from the publication directory supply the generation mode needed to read
    // its meta information. They also supply a fallback identifier.
    final PublicationSettings publicationSettings = new PublicationSettings(publicationPath);
    final PublicationMetaInformation publicationMetaInformation =
                                                                  new PublicationMetaInformation(publicationPath.toURI(), publicationSettings.getGenerationMode());
    // Loads the meta information; the identifier and issue number below are read only after this
    // call.
    publicationMetaInformation.unmarshal();
    final PublicationIdentifier publicationIdentifier = publicationMetaInformation.getPublicationIdentifier();
    PublicationIdentifier pubId;
    // The identifier from the meta information wins; the one from the settings is used only when
    // it is null.
    pubId = (publicationIdentifier == null) ? publicationSettings.getPublicationIdentifier()
                                           : publicationIdentifier;

    // Keys are positional: 0 cus, 1 model, 2 rev-date in seconds, 3 service, 4 issue number.
    // The list is pre-sized, so the variables may arrive in any order; a missing one stays null.
    for (final Variable variable : pubId.getVariables())
    {
      if ("cus".equals(variable.getName()))
      {
        publicationKeys.set(0, variable.getValue());
      }
      else if ("model".equals(variable.getName()))
      {
        publicationKeys.set(1, variable.getValue());
      }
      else if ("rev-date".equals(variable.getName()))
      {
        // The rev-date is stored as its number of seconds, written as a decimal string.
        publicationKeys.set(2, Long.toString(GMTRevDateUtils.getSecondsFromGMTRevDate(variable.getValue())));
      }
      else if ("service".equals(variable.getName()))
      {
        publicationKeys.set(3, variable.getValue());
      }
    }
    // A missing issue number is stored as "0", so slot 4 is never null, unlike slots 0 to 3.
    if (publicationMetaInformation.getPublicationIssueNumber() != null)
    {
      publicationKeys.set(4, publicationMetaInformation.getPublicationIssueNumber());
    }
    else
    {
      publicationKeys.set(4, "0");
    }
    // The list always has five entries, in the positions described above.
    return publicationKeys;
  }

  /** Stub object for server identifier handling */
  public static class ServerIdentifierStub implements ServerIdentifier
  {
    private static final long serialVersionUID = 8661989965349062996L;
    private final String identifier;

    /** Constructor */
    public ServerIdentifierStub(final String id)
    {
      identifier = id;
    }

    /** @see com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier#convertToString() */
    public String convertToString()
    {
      // createNewInstanceFromString rebuilds a stub from this exact string, so the two calls
      // round-trip.
      return identifier;
    }

    /**
     * @see com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier#createNewInstanceFromString(java.lang.String)
     */
    public ServerIdentifier createNewInstanceFromString(final String marshalledForm) throws InvalidMarshalledFormException
    {
      return new ServerIdentifierStub(marshalledForm);
    }

    /**
     * Test if object is same one.
     * 
     * @param object
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object object)
    {
      boolean isEquals = false;
      // Equality depends only on the identifier string, for any ServerIdentifierStub. hashCode
      // below hashes the same string, which keeps the two consistent.
      if ((object instanceof ServerIdentifierStub) && (identifier.equals(((ServerIdentifierStub) object).getIdentifier())))
      {
        isEquals = true;
      }
      return isEquals;
    }

    /**
     * get the identifier
     * 
     * @return the identifier
     */
    public String getIdentifier()
    {
      return identifier;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
      return identifier.hashCode();
    }

    /** @see com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier#representsSameServerAs(ServerIdentifier) */
    public boolean representsSameServerAs(final ServerIdentifier serverIdentifier)
    {
      // Sameness is plain equality, so any two stubs named "AWN_INDEXER" represent the same
      // server.
      return equals(serverIdentifier);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
      return "(identifier=" + identifier + ")";
    }

  }

}
