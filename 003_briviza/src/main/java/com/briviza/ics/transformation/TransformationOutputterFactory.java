package com.briviza.ics.transformation;

import com.briviza.ics.transformation.blob.BlobFoContentFromManagerOuputter;
import com.briviza.ics.transformation.blob.BlobFoContentFromTransfoOutputter;
import com.briviza.ics.transformation.blob.BlobFoContentTransformationController;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.AdditionalString;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.TransformationOutputter;
import com.briviza.query.ext.XMLEmitterFactory;

import java.io.Writer;

import net.sf.saxon.event.XMLEmitter;

/**
 * Outputter Factory for transformations.
 * Under the hood, it allows you to choose the right emitter
 */
public final class TransformationOutputterFactory implements XMLEmitterFactory
{
    /**
     * The XSL FO outputter to use.
     */
    private XMLEmitter xslOutputter;

    /**
     * Enumeration that allows to choose the necessary outputter.
     */
    public enum Mode
    {
        /**
         * This enum type is used to build the XSL-FO output of the ICS transformation.
         */
        XSL_FO,
        /**
         * This enum type is used to build a BLOB XSL-FO fragment within a query during the ICS transformation.
         */
        BLOB_CONTENT_TRANFO_XSL_FO,
        /**
         * This enum type is used to build a outputter XSL-FO fragment within a Manager.
         */
        BLOB_CONTENT_MANAGER_XSL_FO
    }

    /**
     * Creates a new blob FO content transformation outputter factory.
     * 
     * @param mode the mode (must be {@link Mode#BLOB_CONTENT_MANAGER_XSL_FO})
     * @param dataServicesIdProvider the BLOB FO content transformation controller.
     * @param isPipelineable <code>true</code> when the transformation of the BLOB Content (node) is pipelineable.
     */
    public TransformationOutputterFactory(Mode mode, BlobFoContentTransformationController dataServicesIdProvider, boolean isPipelineable)
    {
        if (mode.equals(Mode.BLOB_CONTENT_MANAGER_XSL_FO))
        {
            BlobFoContentFromManagerOuputter blobFoContentFromManagerOuputter;

            if (dataServicesIdProvider.getBlobFoContentFromManagerOuputter() == null)
            {
                blobFoContentFromManagerOuputter = new BlobFoContentFromManagerOuputter(isPipelineable);

                dataServicesIdProvider.setBlobFoContentFromManagerOuputter(blobFoContentFromManagerOuputter);
            }
            else
            {
                blobFoContentFromManagerOuputter = dataServicesIdProvider.getBlobFoContentFromManagerOuputter();

            }

            xslOutputter = blobFoContentFromManagerOuputter;
        }
    }

    /**
     * Creates a new blob FO content transformation outputter factory.
     * 
     * @param mode the mode (must be {@link Mode#BLOB_CONTENT_TRANFO_XSL_FO})
     * @param isPipelineable <code>true</code> when the transformation of the BLOB Content (node) is pipelineable.
     */
    public TransformationOutputterFactory(Mode mode, boolean isPipelineable)
    {
        if (mode.equals(Mode.BLOB_CONTENT_TRANFO_XSL_FO))
        {
            xslOutputter = new BlobFoContentFromTransfoOutputter(isPipelineable);
        }
    }

    /**
     * Creates a new XSL FO transformation outputter factory.
     * 
     * @param mode the mode (must be {@link Mode#XSL_FO})
     * @param dataServicesIdProvider the transformation controller.
     * @param hierarchyStartProperties The hierarchy properties
     * @param writer The writer
     */
    public TransformationOutputterFactory(Mode mode, TransformationController dataServicesIdProvider, final AdditionalString hierarchyStartProperties, Writer writer)
    {
        instantiateOuputter(mode, dataServicesIdProvider, hierarchyStartProperties, writer);

    }

    @Override
    public XMLEmitter newXMLEmitter()
    {
        return xslOutputter;
    }

    /**
     * Instantiates the outputter.
     * 
     * @param mode the mode
     * @param dataServicesIdProvider the transformation controller
     * @param hierarchyStartProperties The hierarchy properties
     * @param writer The writer
     */
    private void instantiateOuputter(Mode mode, TransformationController dataServicesIdProvider, AdditionalString hierarchyStartProperties, Writer writer)
    {
        if (mode.equals(Mode.XSL_FO))

        {
            if (dataServicesIdProvider.getTransformationOutputter() == null)
            {
                xslOutputter = new MasterTransformationXslFoOutputter(dataServicesIdProvider, hierarchyStartProperties, writer);

            }
            else
            {
                xslOutputter = (XMLEmitter) dataServicesIdProvider.getTransformationOutputter();

            }

            dataServicesIdProvider.setTransformationOutputter((TransformationOutputter) xslOutputter);
        }
    }

}
