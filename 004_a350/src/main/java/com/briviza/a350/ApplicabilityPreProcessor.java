/*
 * Rewrites the XML files in an MU folder so that each "all" element becomes an "aircraft-range"
 * element listing every msn from a metadata file. main takes the metadata path, and createMSNList
 * fills a static msn list from that file's aircraft-item elements. processFiles then finds the MU
 * folder beside the metadata file, parses each regular file in it and passes it to processFile,
 * which writes changed documents through writeXML. The order of calls matters because msnList and
 * outputDataDirectory are static state that must be set before processFile and writeXML read them.
 */
package com.briviza.a350;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ApplicabilityPreProcessor
 * <p>
 * This class is responsible to replace "all" elements by an aircraft-range
 * listing the specific msn values in the files of the MU folder
 */
public class ApplicabilityPreProcessor implements Cloneable {

	/**
	 * The metadata XML named by the only argument; its grandparent folder name labels the log
	 * lines.
	 */
	private static File mdataFile;
	/**
	 * MSN values in document order, with duplicates kept.
	 */
	private static List<String> msnList;
	/**
	 * Set to the MU folder in processFiles, so each written file replaces its input there.
	 */
	private static File outputDataDirectory;

	public static void main(String[] args) throws Exception {
		if (args.length == 1) {
			mdataFile = new File(args[0]);
			System.out.println("[INFO] Start process for "
					+ mdataFile.getParentFile().getParentFile().getName());
			createMSNList();
			processFiles();
			System.out.println("[INFO] End process for "
					+ mdataFile.getParentFile().getParentFile().getName());
		} else {
			System.out.println("[ERROR] The arguments is missing");
		}
	}

	private static void createMSNList() throws Exception {
		msnList = new ArrayList<String>();
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		docBuilderFactory = DocumentBuilderFactory.newInstance();
		// DTD loading and external entities are turned off so parsing reads only the given file.
		docBuilderFactory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		docBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		docBuilder = docBuilderFactory.newDocumentBuilder();
		doc = docBuilder.parse(mdataFile);
		NodeList nodeList = doc.getElementsByTagName("aircraft-item");
		for (int i = 0; i < nodeList.getLength(); i++) {
			// Each aircraft-item adds its msn attribute value; for example, items with msn 12 and
			// 34 give [12, 34].
			msnList.add(nodeList.item(i).getAttributes().getNamedItem("msn")
					.getNodeValue());
		}
	}

	private static void processFiles() throws Exception {
		File muFolder = getMUFolder();
		if (muFolder != null) {
			outputDataDirectory = muFolder;
			File listOfFiles[] = muFolder.listFiles();
			for (int i = 0; i < listOfFiles.length; i++) {
				// Subdirectories are skipped, and every regular file is parsed as XML, so a file
				// that is not XML makes parse throw and ends the run.
				if (listOfFiles[i].isFile() == true) {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					docBuilderFactory
							.setFeature(
									"http://apache.org/xml/features/nonvalidating/load-external-dtd",
									false);
					docBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					docBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
					DocumentBuilder docBuilder = docBuilderFactory
							.newDocumentBuilder();
					Document doc = docBuilder.parse(listOfFiles[i]);
					processFile(listOfFiles[i], doc);
				}
			}
		} else {
			System.out.println("[ERROR] No MU folder found");
		}
	}

	private static File getMUFolder() {
		File muFolder = null;
		// Only siblings of the metadata file are searched, for a directory named exactly MU, and
		// the first match wins.
		File parent = mdataFile.getParentFile();
		File listOfFiles[] = parent.listFiles();
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isDirectory() == true
					&& listOfFiles[i].getName().equals("MU")) {
				muFolder = listOfFiles[i];
				break;
			}
		}
		return muFolder;
	}

	private static void processFile(File file, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName("all");
		// Files without any "all" element are not rewritten.
		if (nodeList.getLength() > 0) {
			System.out.println("[INFO] Processing file " + file.getName());
			// iterate backwards since the NodeList is live and shrinks on replace
			for (int i = nodeList.getLength() - 1; i >= 0; i--) {
				String msnValue = "";
				// A new node is made for each replacement because a DOM node can sit in only one
				// place.
				Node aircraftRangeNode = doc.createElement("aircraft-range");
				for (String msn : msnList) {
					msnValue += msn + " ";
				}
				// The join leaves a trailing space that substring drops, so [12, 34] gives "12 34
				// " and then "12 34".
				aircraftRangeNode.setTextContent(msnValue.substring(0,
						msnValue.length() - 1));
				nodeList.item(i).getParentNode()
						.replaceChild(aircraftRangeNode, nodeList.item(i));
			}
			writeXML(file, doc);
		}
	}

	private static void writeXML(File file, Document doc) throws Exception {
		// The default transformer copies the DOM unchanged to the output.
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		StreamResult result = new StreamResult(new File(outputDataDirectory
				+ "/" + file.getName()));
		DOMSource source = new DOMSource(doc);
		transformer.transform(source, result);
	}

}
