package com.briviza.ics.update.utils;

import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.util.file.FileUtils;
import com.briviza.ics.utils.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.io.IOUtils;

/**
 * {@link UpdateGenerator} allows to generate an update.
 * <p>
 * This class can generate a zip file containing an update.
 * </p>
 */
public class UpdateGenerator {

	/**
	 * Constant for Update.xml file name.
	 */
	public static final String UPDATE_XML_FILE = "update.xml";

	/**
	 * A JAXBContext can be shared between threads, so it is built once per generator. Marshallers
	 * cannot be shared, so one is created for each call.
	 */
	private final JAXBContext jaxbUpdateContext;

	/**
	 * {@link UpdateGenerator} constructor.
	 * @throws JAXBException 
	 */
	public UpdateGenerator() throws JAXBException {
		// The package must provide an ObjectFactory or a jaxb.index for JAXB to build the context;
		// otherwise this throws.
		this.jaxbUpdateContext = JAXBContext.newInstance("com.briviza.ics.binding");
	}

	/**
	 * Zip the given folder into a temporary archive, then delete the folder.
	 * 
	 * @param updateFolder
	 * @return File
	 * @throws IOException 
	 */
	public File createUpdateZip(File updateFolder) throws IOException {
		File update;
		ZipOutputStream zos = null;
		try {
			update = FileUtils.createTempFile(ServiceFactoryImpl.getInstance().getConfiguration(), "update-", ".zip");
			zos = new ZipOutputStream(new FileOutputStream(update));
			ZipUtils.zipFolder(updateFolder, zos);
			zos.close();
		} finally {
			IOUtils.closeQuietly(zos);
			// The source folder is deleted whether or not zipping succeeded, so the caller must
			// not use it after this call.
			org.apache.commons.io.FileUtils.deleteDirectory(updateFolder);
		}
		return update;
	}

	/**
	 * Create a zip file containing the update xml built from the given modifications.
	 * 
	 * @param updateXml
	 * 
	 * @return File
	 * @throws IOException 
	 * @throws JAXBException 
	 */
	public File createUpdateZip(Modifications updateXml) throws JAXBException, IOException {
		File archive = null;
		ZipOutputStream zos = null;
		File updateFolder = null ;
		try {
			updateFolder = FileUtils.createTempDirectory(ServiceFactoryImpl.getInstance().getConfiguration(), "update-", "");
			
			final File updateXmlFile = new File(updateFolder, UPDATE_XML_FILE);
			serializeUpdateXml(updateXml, updateXmlFile);

			archive = FileUtils.createTempFile(ServiceFactoryImpl.getInstance().getConfiguration(), "update-", ".zip");			
			zos = new ZipOutputStream(new FileOutputStream(archive));
			ZipUtils.zipFolder(updateFolder, zos);
			// This close is explicit so that a failure while finishing the archive surfaces as an
			// IOException. Without it, closeQuietly would swallow that failure. On a stream that
			// is already closed, closeQuietly does nothing.
			zos.close();
		} finally {
			IOUtils.closeQuietly(zos);
			org.apache.commons.io.FileUtils.deleteDirectory(updateFolder);
		}
		return archive;
	}
	
	/**
	 * Serialize the given modifications as XML into the given file.
	 * 
	 * @param updateXml
	 * @param xmlPath
	 * @throws JAXBException 
	 * @throws IOException 
	 */
	public void serializeUpdateXml(Modifications updateXml, File xmlPath) throws JAXBException, IOException {
		FileOutputStream updateXmlStream = null;
		try {
			updateXmlStream = new FileOutputStream(xmlPath);
			Marshaller creationMarshaller = jaxbUpdateContext.createMarshaller();
			creationMarshaller.marshal(updateXml, updateXmlStream);
		} finally {
			IOUtils.closeQuietly(updateXmlStream);
		}

	}	

}
