/*
 * Runs a text query against an existing PDOM file and lists the matching nodes. The first argument
 * is the PDOM file, which is opened read-only, and the second is the query text, wrapped in a
 * TextContext. Each result is a node identification that is resolved through the storage's
 * DataServer into a node, so its text can be printed. A total count follows at the end.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.IRuntimeConfigurationUpdater;
import com.briviza.pdom.ds.DataServer;
import com.briviza.pdom.ds.Storage;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PTestDocumentImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.TextContext;

import java.io.File;
import java.util.Iterator;

public class TextQueryEvaluator
{

    public static void main(String[] arguments) throws XMLQueryException, PDOMException
    {
        // The runtime configuration is created and then set read-only before open, so this tool
        // does not write to the file.
        IRuntimeConfigurationUpdater iPdomConfiguration = ConfigurationFactory.createRuntimeConfiguration(null);
        iPdomConfiguration.setReadWrite(false);

        PDOM iPdom = new PDOM();
        iPdom.open(new File(arguments[0]), //
                iPdomConfiguration, //
                ConfigurationFactory.createStorageConfiguration());
        // The opened document is wrapped in PTestDocumentImpl to obtain the storage feature, and
        // its DataServer is used to turn identifiers back into nodes.
        Storage iStorage = (Storage)new PTestDocumentImpl((PDocumentImpl)iPdom.getOpenedDocument())//
                        .getFeature(PDOMImplementation.PDOM_STORAGE_FEATURE, null);
        DataServer iDs = iStorage.getContext().getDataServer();
        
        @SuppressWarnings("unchecked")
        Iterator<NodeIdentification> iElementsIterator = iPdom.getXMLQueryHelper().getNodeIdentifications(new TextContext(arguments[1]));

        int niResultIndex = 0;
        OrdpathNodeIdentification iElementidentifier;
        while (iElementsIterator.hasNext())
        {
            // The cast assumes the query helper yields OrdpathNodeIdentification values for this
            // storage.
            iElementidentifier = (OrdpathNodeIdentification)iElementsIterator.next();
            // A line is printed when the system property print-results is unset or equal to
            // "false".
            if (Boolean.FALSE.toString().equals(System.getProperty("print-results", Boolean.FALSE.toString())))
                System.out.println("#" + niResultIndex //
                                + " oid=" + iElementidentifier.getIdentifier() //
                                + " " + iDs.getPNodeImpl(iElementidentifier.getIdentifier()).getTextContent());
            
            niResultIndex++;
        }
        // Pluralises the count: 1 gives "1 result", while 0 or 2 give "results".
        System.out.println(niResultIndex + " result" + ((niResultIndex == 1) ? "" : "s") + " returned. ");

        iPdom.close();
    }


}
