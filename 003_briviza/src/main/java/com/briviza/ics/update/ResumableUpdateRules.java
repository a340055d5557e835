package com.briviza.ics.update;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.dbservices.Version;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This final utility class provides some check methods related to the resumable update feature
 */
public final class ResumableUpdateRules {

    /**
     * Databases at this version or later pass the check.
     */
    private static final String ICS_COMPLIANT_DB_VERSION = "1.4";

    private ResumableUpdateRules() {
    }

    /**
     * This method checks if iCS database is compliant with the resumable update feature
     * 
     * @throws UpdateException if iCS database is not compliant
     */
	public static void checkDBCompliantWithResumableUpdate() throws UpdateException {

        Connection connection = null;
        // Stays false unless the version comparison succeeds, so any path that skips it ends in
        // the non-compliant error.
        boolean isDBCompliant = false;

        try {
            connection = DbMiscServices.getConnection();
            if(DbMiscServices.getDbVersion(connection).compareTo(new Version(ICS_COMPLIANT_DB_VERSION)) >= 0) {
                isDBCompliant = true;
            }
        } catch (SQLException ex) {
            Message errorMessage = new Message("", "");
            throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_DB_SCHEMA_NOT_COMPLIANT, errorMessage);
        } finally {
            if(connection != null) {
                try {
                    // A release failure throws from finally and replaces any exception already
                    // thrown in the try block; both carry the same error code.
                    DbMiscServices.releaseConnection(connection);
                } catch (SQLException ex) {
                    Message errorMessage = new Message("", "");
                    throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_DB_SCHEMA_NOT_COMPLIANT, errorMessage);
                }
            }
        }

        if(!isDBCompliant) {
            Message errorMessage = new Message("", "");
            throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_DB_SCHEMA_NOT_COMPLIANT, errorMessage);
        }
    }

    /**
     * This method checks that the given update is the one that was interrupted on the given publication,
     * i.e. that it matches the update identifier recorded in the publication's running update lock file.
     * Else exception is thrown
     *
     * @param resumableUpdateIdentifier the resumable update to check if consistent
     * @param refPublicationIdentifier the ref publication identifier
     * @throws UpdateException if given resumable update is not consistent
     */
    public static void checkResumableUpdateConsistent(final UpdateIdentifier resumableUpdateIdentifier, final PublicationIdentifier refPublicationIdentifier)
            throws UpdateException {

        UpdateIdentifier interruptedUpdateId = null;
        try {
            // A PublicationException is reported as an unregistered publication. A lock file read
            // error reports the lock file path.
            interruptedUpdateId = getInterruptedUpdateIdentifier(refPublicationIdentifier);
        } catch (PublicationException publicationException) {
            Message errorMessage = new Message("Given publication [" + refPublicationIdentifier + "] is not registered ", "Re-initialise system");
            throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_NOT_CONSISTENT, errorMessage, publicationException);
        } catch (PublicationCopyLockFileException lockFileException) {
            Message errorMessage = new Message("The following file [" + lockFileException.getLockFile() + "] cannot be read nor deserialised.",
                    "Check file permission");
            throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_NOT_CONSISTENT, errorMessage, lockFileException);
        }

        // Null means no interrupted update was recorded. Resuming is then always refused, and the
        // message shows null as the expected identifier.
        if((interruptedUpdateId == null) || !resumableUpdateIdentifier.equals(interruptedUpdateId)) {
            Message errorMessage =
                    new Message("Given update file is not correct to resume current update: Expected this following update identifier [" + interruptedUpdateId + "]",
                            "Re-launch update process with the correct update.zip file");
            throw new UpdateException(UpdateException.Error.RESUMABLE_UPDATE_NOT_CONSISTENT, errorMessage);
        }
    }

    /**
     * Method to retrieve the identifier of the last update running on the registered publication file system
     * 
     * @param publicationIdentifier the publication to retrieve the id of the last running update
     * @return the identifier of the last running update
     * @throws PublicationException exception that may be thrown during publication retrieval
     * @throws PublicationCopyLockFileException exception that may be thrown during lock file deserialisation
     */
    private static UpdateIdentifier getInterruptedUpdateIdentifier(PublicationIdentifier publicationIdentifier)
            throws PublicationException, PublicationCopyLockFileException {

        UpdateIdentifier interruptedUpdateId = null;
		final PublicationImpl pub = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
		final File publicationFileSystemPath = new File(pub.getUri());
		Object readUpdateRunningContentFile = PublicationLockFilesUtils.getUpdateRunningContentFile(publicationFileSystemPath);
        // Lock file content that is not an UpdateIdentifier counts as no interrupted update.
        if((readUpdateRunningContentFile != null) && UpdateIdentifier.class.isInstance(readUpdateRunningContentFile)) {
            interruptedUpdateId = (UpdateIdentifier) readUpdateRunningContentFile;
        }
        return interruptedUpdateId;
    }
}
