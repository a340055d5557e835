package com.briviza.ics.transformation;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.transformation.blob.BlobFoContentTransformationController;
import com.briviza.ics.transformation.error.ICSTransfoErrorListener;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.AdditionalString;

import com.briviza.query.dom.XINIObjectModel;
import com.briviza.query.ext.XMLEmitterFactory;

import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.XMLEmitter;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.trans.XPathException;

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
     * Gives the emitter that writes the XML output of the transformations.
     */
    private XMLEmitterFactory xmlEmitterFactory;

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
        // the sources of the transformations are XMLQueryHelperDOMSources (publication nodes)
        getExternalObjectModels().add(0, new XINIObjectModel());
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

    public void setXMLEmitterFactory(XMLEmitterFactory xmlEmitterFactory)
    {
        this.xmlEmitterFactory = xmlEmitterFactory;
    }

    /**
     * Saxon 8.7 serializes into an emitter given as the result of a transformation: the emitter of
     * the factory is returned, writing where the given stream result says.
     * 
     * @param result the result of a transformation
     * @param controller the controller that transforms (the emitter joins its pipeline)
     * @return the result to transform into
     * @throws XPathException if the emitter cannot write to the stream result
     */
    public Result toEmitterResult(Result result, Controller controller) throws XPathException
    {
        if (xmlEmitterFactory == null || !(result instanceof StreamResult))
        {
            return result;
        }
        final XMLEmitter emitter = xmlEmitterFactory.newXMLEmitter();
        emitter.setPipelineConfiguration(controller.makePipelineConfiguration());
        emitter.setStreamResult((StreamResult) result);
        return emitter;
    }

}
