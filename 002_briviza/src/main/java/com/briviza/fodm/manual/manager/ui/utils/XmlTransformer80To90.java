package com.briviza.fodm.manual.manager.ui.utils;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

public class XmlTransformer80To90 {

	private static String DTD_PATH = "/DTD-EXCHANGE9.0.zip";

	/** Path to the XSLT extension 80 to 90 stylesheet relative to the plugin */
	private static String XSL_TRANSFORM_80_TO_90 = "/transform80To90.xslt";


	/**
	 * Get destination version
	 * 
	 * @return the destination version number
	 */
	protected String getDestExchangeVersion() {
		return "EXCH-VER9.0";
	}


	/**
	 * Get DTD destination directory name
	 * 
	 * @return the DTD destination directory name
	 */
	protected String getDtdDirName() {
		return "DTD-EXCHANGE9.0";
	}


	/**
	 * Get source version
	 * 
	 * @return the source version number
	 */
	protected String getSrcExchangeVersion() {
		return "EXCH-VER8.0";
	}


	/**
	 * Get source version 6.1
	 * 
	 * @return the source version number
	 */
	protected String getSrcExchangeVersion61() {
		return "EXCH-VER6.1";
	}


	/**
	 * Process the XlsT transformation to upgrade the DTD
	 * 
	 * @param startOrigin The Start File
	 * @param destDir The destination directory
	 * @throws ServiceException process exception
	 */
	public void processTransformationOnDirectory(File startOrigin, File destDir) throws ServiceException {
		try {

		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    factory.setNamespaceAware(true);
		    DocumentBuilder builder = factory.newDocumentBuilder();

			File tmp = new File(startOrigin.getParentFile(),startOrigin.getName());
			Document doc = builder.parse(tmp);

			// transformer initialization
			URL url = ManualManagerUIActivator.getDefault().getBundle().getResource(XSL_TRANSFORM_80_TO_90);
			InputStream xslInputStream = url.openConnection().getInputStream();
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(xslInputStream));

			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.METHOD,"xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setErrorListener(new ErrorListener() {
				public void error(TransformerException exception) throws TransformerException {
					exception.printStackTrace();
					throw exception;
				}
				public void fatalError(TransformerException exception) throws TransformerException {
					exception.printStackTrace();
					throw exception;
				}
				public void warning(TransformerException exception) throws TransformerException {
					exception.printStackTrace();
					throw exception;
				}
			});


			/*********************************************
			 * Process XSLT transformation on components
			 *********************************************/

			// get component paths
			List<Node> componentPathNodes = XmlUtils.getNodes(doc, "//component-path");
			
			// add special components : starter
			Node starterNode = XmlUtils.getNode(doc, "//starter");
			componentPathNodes.add(starterNode);
			
			for (Node componentPathNode : componentPathNodes) {
				
				// file components
				if ("file".equals(componentPathNode.getAttributes().getNamedItem("nature").getNodeValue())) {
					// process transform the XML for each file found
					File fileIn = new File(startOrigin.getParent(), componentPathNode.getTextContent());
					File fileOut = new File(destDir, componentPathNode.getTextContent());
					if (!fileIn.exists()) {continue;}
					if (fileIn.getName().endsWith(".xml")) {
						processXsltTransformation(fileIn, fileOut, transformer);
					} else {
						FileUtils.copyFile(fileIn, fileOut);
					}
					
				// model (DTD)
				} else if ("model".equals(componentPathNode.getAttributes().getNamedItem("type").getNodeValue())) {
					// process copy the DTDs
					copyDTD(new File(destDir, componentPathNode.getTextContent()));
					
				// du metadata or content
				} else if ("du-metadata".equals(componentPathNode.getAttributes().getNamedItem("type").getNodeValue()) || "du-content".equals(componentPathNode.getAttributes().getNamedItem("type").getNodeValue())) {
					// du-metadata and du-content components
					// process transform the XML for each file found
					File folderIn = new File(startOrigin.getParent(), componentPathNode.getTextContent());
					if (!folderIn.isDirectory()) {continue;}
					for (File f : folderIn.listFiles()) {
						File out = new File(new File(destDir, componentPathNode.getTextContent()), f.getName());
						if (f.getName().endsWith(".xml")) {
							processXsltTransformation(f, out, transformer);
						} else {
							FileUtils.copyFile(f, out);
						}
					}
					
				// illustration
				} else if ("illustration".equals(componentPathNode.getAttributes().getNamedItem("type").getNodeValue())) {
					File folderIn = new File(startOrigin.getParent(), componentPathNode.getTextContent());
					if (!folderIn.exists() || !folderIn.isDirectory()) {
						throw new ServiceException(ManualManagerUIActivator.getString("manual.load.error.missing.directory", "ILLUS"));
					}
					// create the illustration folder in output
					File folderOut = new File(destDir, componentPathNode.getTextContent());
					FileUtils.forceMkdir(folderOut);
					// process transform only the cmp files
					for (File f : folderIn.listFiles()) {
						File out = new File(new File(destDir, componentPathNode.getTextContent()), f.getName());
						if (f.getName().endsWith(".cmp")) {
							processXsltTransformation(f, out, transformer);
						} else {
							FileUtils.copyFile(f, out);
						}
					}
				// other
				} else {
					// process copy
					File folderIn = new File(startOrigin.getParent(), componentPathNode.getTextContent());
					File folderOut = new File(destDir, componentPathNode.getTextContent());
					FileUtils.copyDirectory(folderIn, folderOut);
					
				}
				
			}

			// Process XSLT transformation of the start file at the end
			processXsltTransformation(startOrigin, new File(destDir, startOrigin.getName()), transformer);
			
		} catch (ServiceException se) {
			throw se;
		} catch (Throwable e) {
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) {
				message = ManualManagerUIActivator.getString("manual.load.error.upgrade.dtd");
			}
			throw new ServiceException(message);
		}
	
	}

	/**
	 * Copy the DTD files into the folder
	 * @param destDir The path of the destination directory
	 * @throws ServiceException
	 */
	private static void copyDTD(File destDir) throws ServiceException {
		try {

			URL url = ManualManagerUIActivator.getDefault().getBundle().getResource(DTD_PATH);
			InputStream inputStream = url.openConnection().getInputStream();

			ZipInputStream jis = new ZipInputStream(inputStream);
			ZipEntry je = null;

			byte buffer[] = new byte[8192]; // 8kb

			try {
			while ((je = jis.getNextEntry()) != null) {

				File destFile = new File(destDir, je.getName());
				if (!destFile.exists()) {

					if (je.isDirectory()) {
						FileUtils.forceMkdir(destFile);
						continue;

					} else {

						File destParentFile = destFile.getParentFile();

						FileUtils.forceMkdir(destParentFile);

						FileOutputStream os = null;
						try {
							os = new FileOutputStream(destFile);

							int bytesRead = 0;

							while ((bytesRead = jis.read(buffer)) != -1) {
								os.write(buffer, 0, bytesRead);
							}

						} finally {

							if (os != null)
								os.close();

						}
					}
				}

			}
			} finally {
				jis.close();
			}

		} catch (Exception e) {
			throw new ServiceException("TechnicalException");
		}
	}
	
	
	/**
	 * Transform the XML file with the given transformer, upgrading its doctype public identifier
	 * 
	 * @param fromFile
	 * @param destFile
	 * @param transformer
	 * @throws ServiceException
	 */
	public void processXsltTransformation(File fromFile, File destFile, Transformer transformer) throws ServiceException {
		InputStream fis = null;
		try {
			
			fis = new FileInputStream(fromFile);
			
			Document doc = XmlUtils.getDocumentFromInputStreamIgnoringDtd(fis);
			
			DocumentType docType = doc.getDoctype();
			String systemId = null;
			String publicId = null;
			if (docType != null) {
				systemId = docType.getSystemId();
				if (docType.getPublicId() != null) {
				    if (docType.getPublicId().contains("EXCH-VER6.1")) {
						publicId = docType.getPublicId().replaceAll(getSrcExchangeVersion61(), getDestExchangeVersion());
					} else {
						publicId = docType.getPublicId().replaceAll(getSrcExchangeVersion(), getDestExchangeVersion());	
					}
				} else {
				    throw new TransformerException(fromFile.getName()+" has an invalid doctype: the public identifier should not be null");
				}
			}
			
			DOMSource source = new DOMSource(doc);

			if (publicId != null && systemId != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
			} else if (transformer.getOutputProperty(OutputKeys.DOCTYPE_PUBLIC) != null
					|| transformer.getOutputProperty(OutputKeys.DOCTYPE_SYSTEM) != null) {
				// A doctype set for an earlier file cannot be unset on this transformer, so the
				// result goes through a DOM and is written by a new identity transformer with the
				// same output properties but no doctype.
				Properties props = transformer.getOutputProperties();
				props.remove(OutputKeys.DOCTYPE_PUBLIC);
				props.remove(OutputKeys.DOCTYPE_SYSTEM);
				DOMResult result = new DOMResult();
				transformer.transform(source, result);
				((Document) result.getNode()).setXmlStandalone(true);
				source = new DOMSource(result.getNode());
				transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperties(props);
			}
			
			if (!destFile.getParentFile().exists()) {
				FileUtils.forceMkdir(destFile.getParentFile());
			}

		    if (!destFile.exists()) {
		        destFile.createNewFile();
		    }

		    OutputStreamWriter osw = new OutputStreamWriter(
				      new FileOutputStream(destFile), Charset.forName("UTF-8")
				      );

			try {
				transformer.transform(source, new StreamResult(osw));
			} finally {
				osw.close();
			}

		} catch (TransformerException te) {
			te.printStackTrace();
			throw new ServiceException(te.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					throw new ServiceException(e.getMessage());
				}
			}
		}
	}
}
