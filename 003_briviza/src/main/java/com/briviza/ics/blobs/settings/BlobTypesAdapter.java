/*
 * Builds the list of blob types (extension, MIME type, notation) from an XML resource on the
 * classpath. JAXB unmarshals the resource against an XSD read from the classpath, and schema
 * checking runs only when the configuration turns it on. Each unmarshalled entry becomes a Type,
 * added in document order. A parse or validation failure is logged and does not propagate, so
 * callers always get a TypesLst back, which may be empty. Both streams are closed whether or not
 * reading succeeds.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.BlobTypes;
import com.briviza.ics.blobs.types.Type;
import com.briviza.ics.blobs.types.TypesLst;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Adaptateur de lecture de la sette de types mim/format
 * 
 */
public class BlobTypesAdapter
{
	/**
	 * Logger
	 */
	private static Logger logger				=	Logger.getLogger(BlobTypesAdapter.class);


	/**
	 * Constructeur
	 */ 
	public BlobTypesAdapter()
	{
	}


	/**
	 * Lecteur
	 * 
	 * @param pConfig			Configuration
	 * 
	 * @return					Config
	 */
	public TypesLst read(Configuration pConfig)
	{
		// Résultat
		TypesLst res = new TypesLst();

		// Ouvre les flux
		InputStream fin = ServiceFactoryImpl.class.getResourceAsStream("/resources/blob/blob_types.xml");
		InputStream schema = BlobAdapter.class.getResourceAsStream("/settings-ics/blobs/types.xsd");
		try
		{
			// The second argument is the system id of the schema source, so relative references
			// inside the XSD resolve against its classpath location.
			StreamSource sc = new StreamSource(schema, ResourceUtils.getBaseURI("/settings-ics/blobs/types.xsd"));
			// The validation flag comes from the caller's configuration; when it is false the
			// schema source is still passed but not enforced.
			BlobTypes conf = JAXBUtils.unmarshall(fin, sc, pConfig.isSchemaValidationActivated(), BlobTypes.class);

			// Extraction des noeuds
			List<BlobTypes.Type> lstN = conf.getType();

			// Analyse les actions
			BlobTypes.Type spN = null;
			// Entries are copied one by one into the result, so the TypesLst order follows the XML
			// order.
			Iterator<BlobTypes.Type> it = lstN.iterator();
			while (it.hasNext() == true)
			{
				spN = it.next();
				res.addNewType(new Type(spN.getExtension(), spN.getMime(), spN.getNotation()));
			}
		} catch (JAXBException e)
		{
			// Each of the three failure kinds is logged the same way under LOG_402 without
			// arguments, and control falls through to return the result built so far.
			logger.info(new LogMessage(ICSLogEventConstants.LOG_402, ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (SAXException e)
		{
			logger.info(new LogMessage(ICSLogEventConstants.LOG_402, ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (JAXBValidationException e)
		{
			logger.info(new LogMessage(ICSLogEventConstants.LOG_402, ICSMessageInfoRetriever.getInstance(), null), e);
		}  finally
		{
			// Closing happens in finally so the resources are released on both the success and the
			// failure path.
			try
			{
				fin.close();
				schema.close();
			} catch (IOException e) 
			{
				logger.info(new LogMessage(ICSLogEventConstants.LOG_402, ICSMessageInfoRetriever.getInstance(), null), e);
			}
		}

		// Fin
		return res;
	}
}
