/*
 * Declares three defragmentation runs: one for both bases and one for each base alone. Each run
 * takes the publication, a ProcessActionListener and a PublicationDefragmentationListener, and
 * each returns a PublicationIdentifier instead of void. All three declare the same eight exception
 * types. One of them is CanceledActionException, so a caller must handle a run that ends by
 * cancellation.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationDefragmentationListener;

/**
 * Defragments the blob and structural bases of a publication on a copy, then switches the copy in.
 */
public interface DefragmentationManager extends SwitchableManager {

    /**
     * Covers the blob base and the structural data base in one call. Its exceptions are the same
     * as those of the two single-base methods below.
     */
    PublicationIdentifier defragmentAll(PublicationIdentifier publicationIdentifier, ProcessActionListener processActionListener, PublicationDefragmentationListener publicationDefagmentationListener) throws ConcurrentAccessException, DefragmentException, PublicationException, SettingsException, CanceledActionException, BlobException, XQueryException, StorageException;

    /**
     * Although only the blob base is named, this method also declares XQueryException and
     * StorageException.
     */
    PublicationIdentifier defragmentBlobBase(PublicationIdentifier publicationIdentifier, ProcessActionListener processActionListener, PublicationDefragmentationListener publicationDefagmentationListener) throws PublicationException, BlobException, DefragmentException, SettingsException, CanceledActionException, ConcurrentAccessException, XQueryException, StorageException;

    /**
     * Although only the structural data base is named, this method still declares BlobException.
     */
    PublicationIdentifier defragmentStructuralDataBase(PublicationIdentifier publicationIdentifier, ProcessActionListener processActionListener, PublicationDefragmentationListener publicationDefagmentationListener) throws PublicationException, CanceledActionException, ConcurrentAccessException, DefragmentException, SettingsException, BlobException, XQueryException, StorageException;
}
