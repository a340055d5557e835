package com.briviza.ics.transformation;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.transformation.blob.BlobFoContentTransformationController;
import com.briviza.ics.transformation.error.ICSTransfoErrorListener;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.AdditionalString;

import java.io.Writer;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NamePool;

/**
 * Configuration for transformation.
 */
public class TransformationConfiguration extends Configuration
{
    /**
     * the serial version UID.
     */
    private static final long serialVersionUID = -3295752333340586408L;

    /**
     * Constructor.
     * 
     * @param publicationId publication id (for the error listener)
     * @param language The language
     * @param namePool the name pool
     */
    public TransformationConfiguration(PublicationIdentifier publicationId, String language, NamePool namePool)
    {
        setErrorListener(new ICSTransfoErrorListener(publicationId, language));
        setNamePool(namePool);
    }

    /**
     * Initialize the ICS transformation which should be used with BLOB contents.
     * This outputter is used when a query returns a node which is a BLOB inside the query results.
     * This outputter will compute the XSL FO content of the BLOB and will serialize the result as a string.
     * 
     * @param isPipelineable <code>true</code> when the transformation of the BLOB Content (node) is pipelineable.
     */
    public void initializeConfigurationForBlobFOContentDuringICSTransformation(boolean isPipelineable)
    {
        setXMLEmitterFactory(new TransformationOutputterFactory(TransformationOutputterFactory.Mode.BLOB_CONTENT_TRANFO_XSL_FO, isPipelineable));
    }

    /**
     * Initialize the ICS transformation which should be used with BLOB contents.
     * This outputter is used when a manager returns a node which is a BLOB.
     * This outputter will compute the XSL FO content of the BLOB and will serialize the result as a string.
     * 
     * @param blobFoContentTransformationController the BLOB FO content transformation controller.
     * @param isPipelineable <code>true</code> when the transformation of the BLOB Content (node) is pipelineable.
     */
    public void initializeConfigurationForBlobFOContentFromManager(BlobFoContentTransformationController blobFoContentTransformationController, boolean isPipelineable)
    {
        setXMLEmitterFactory(new TransformationOutputterFactory(TransformationOutputterFactory.Mode.BLOB_CONTENT_MANAGER_XSL_FO, blobFoContentTransformationController, isPipelineable));
    }

    /**
     * Initializes the ICS transformation which will output an Xsl-fo output
     * 
     * @param controller the transformation controller
     * @param hierarchyStartProperties the start properties
     * @param writer The stream writer
     */
    public void initializeConfigurationForICSTranformation(TransformationController controller, AdditionalString hierarchyStartProperties, Writer writer)
    {
        setXMLEmitterFactory(new TransformationOutputterFactory(TransformationOutputterFactory.Mode.XSL_FO, controller, hierarchyStartProperties, writer));
    }

}
