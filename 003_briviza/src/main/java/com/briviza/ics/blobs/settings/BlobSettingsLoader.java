package com.briviza.ics.blobs.settings;

import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Proxy used to load the setting of a publication from the blob engine.
 *
 */
public class BlobSettingsLoader
{

    /**
     * blobhandler to provide a proxy to the publication blob engine.
     */
    private final BlobHandler blobHandler;

    /** the local settings storing some information used by the service and not importation related*/
    private final BlobsSettings blobsSettings;
    
    /**
     * Constructor taking the publication identifier as argument.
     *
     * @param publicationIdentifier the external unique identifier of the publication.
     * @throws PublicationException cannot find the publication.
     * @throws SettingsException cannot open the settings file of the publication.
     * @throws StorageException cannot load the blobhandler service.
     */
    public BlobSettingsLoader(PublicationIdentifier publicationIdentifier, BlobsSettings blobsSettings) throws PublicationException, SettingsException,
            StorageException
    {
        // retrieve an instance of a blob Handler
        blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
        this.blobsSettings = blobsSettings;

    }

    /**
     * Retrieve the setting of the blobs stored in the engine.
     * 
     * @return the blob settings stored in the proxy.
     */
    public BlobsUsefulSettings loadBlobsSettings()
    {
        // instantiate the object to be filled
        BlobsUsefulSettings blobSettings = new BlobsUsefulSettings();
        // The compression step also pushes the properties into the publication's blob handler, so
        // loading has an effect beyond the returned object.
        loadBlobsCompressionsSettings(blobSettings);
        loadAttachedBlobSettings(blobSettings);
        loadUnattachedBlobsSettings(blobSettings);
        
        // retrieve the XML namespaces
        blobSettings.setQueryNamespaces(blobsSettings.getQueryNameSpaces());
        // return the object
        return blobSettings;
    }

    
    /**
     * Retrieve the attached blob settings and populate the data structure given in parameter.
     * 
     * @param settings the settings object to be filled with the attached blob settings.
     */
    private void loadAttachedBlobSettings(BlobsUsefulSettings settings)
    {

        // Attached settings are keyed by container name, node name and namespace URI. When two
        // settings give equal keys, the later one replaces the earlier.
        ContextNodeSet metaNode = null;
        for (List<AttachedBlobSetting> containerBlobsSettings : blobsSettings.getAttachedBlobSettings().values())
        {
            for (AttachedBlobSetting blobSettings : containerBlobsSettings)
            {
                metaNode = new ContextNodeSet(blobSettings.getContainerName(), blobSettings.getNodeName(),
                        blobSettings.getNamespaceURI());
                // load the value in the metablob settings
                settings.getAttachedBlobSettings().put(metaNode, blobSettings);
            }
        }
    }

    /**
     * Load the compression information of the blob storage.
     * 
     * @param settings the settings object to be filled with the information of the blob engine.
     */
    private void loadBlobsCompressionsSettings(BlobsUsefulSettings settings)
    {

        // Entries are added one by one to the target map. Keys already present there are
        // overwritten, and the others are kept.
        for (String blobType : blobsSettings.getCompressionProperties().keySet())
        {
            CompressionProperty compressionProperty = blobsSettings.getCompressionProperties().get(blobType);
            settings.getCompressionProperties().put(blobType, compressionProperty);
        }
        // update the blobhandler.
        blobHandler.setCompressionProperties(settings.getCompressionProperties());
    }
    /**
     * Load the information on the unattached blob.
     * 
     * @param settings the settings object to be filled with the information of the blob engine.
     */
    private void loadUnattachedBlobsSettings(BlobsUsefulSettings settings)
    {
        // retrieve the properties
        Iterator<UnattachedBlobSetting> blobsIt = blobsSettings.getUnattachedBlobs().iterator();
        UnattachedBlobSetting blobSetting;
        BlobIdentifier blobIdentifier ;
        BlobProperties blobProperties ;
        while (blobsIt.hasNext())
        {
            blobSetting = blobsIt.next();
            // Keyed by blob identifier, so a repeated identifier keeps the properties of the last
            // setting.
            blobIdentifier = new BlobIdentifier(blobSetting.getIdentidier());
            blobProperties = new BlobProperties(blobSetting.getDisplaySettings().getMainTitle(),
                    blobSetting.getDisplaySettings().getSecondaryTitle(), blobSetting.getBinaryType(), blobSetting
                    .getDisplaySettings().isDetailedDisplayEnabled(), blobSetting
                    .getDisplaySettings().getParameterizedTocSynchronization());

            settings.getUnattachedBlobDisplaySettings().put(blobIdentifier, blobProperties);
        }
        // FO content is carried over as a whole, separate from the per-blob display properties.
        settings.setUnattachedBlobFocontent(blobsSettings.getUnattachedBlobsFoContent());
    }
}
