package com.briviza.ops.publisher.composer;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.link.exception.LinkManagerException;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.psl.Psl;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds the temporary working copy of a manual: copies the product, its metadata, the DU files
 * and the side folders under temporaryPath, applies revision marks, highlights and effectivity to
 * them, then writes every edited document back over its temporary copy.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ManualDataImpl implements ManualData {

	private OpsComposerImpl opsComposer;

	private Document startDocument;

	private String aircraftProgram;

	private LinkManager linkManager;

	private Map<String, LinkManager> linkManagerMap = new HashMap<>();

	private Map<String, DuSol> duSolMap = new HashMap<>();

	private Set<Psl> newPslSet = new HashSet<>();

	private List<String> duSolCode = new ArrayList<>();

	private List<Psl> lastLevelPslList = new ArrayList<>();

	private Map<String, String> fileMap = new HashMap<>();

	private Map<String, String> folderMap = new HashMap<>();

	private Map<String, XpathRevisionMark> revContentMap;
	private Map<String, XpathRevisionMark> revMDataMap;
	private Map<String, XpathRevisionMark> revEffectMap;
	private Map<String, Map<String, XpathRevisionMark>> revDatePLPMap;

	private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

	private Effectivity effectivity;
	private DiscrepancyReport discrepancyReport;

	private File temporaryPath;
	
	private int exchangeMajorVersion;

	private File startFile;

	
	// Selects every PSL, GROUP, DU-INV, DU-SOL, COVERPAGE or COVER-PSL element that has no
	// SOL-CONTENT-REF anywhere below it. An outer element that holds only empty inner ones is
	// therefore matched as well.
	private void cleanEmptyStructureElement(DocumentWrapper DocumentWrapper) throws ManualDataException {
		try {
			String xPathExpression = "//*[self::PSL or self::GROUP or self::DU-INV or self::DU-SOL or self::COVERPAGE or self::COVER-PSL]" +
											"[not(descendant::SOL-CONTENT-REF[1])]";
			
			detachElements(DocumentWrapper, xPathExpression);
		}
		catch (XPathException e) {
			throw new ManualDataException(e);
		}
	}
	
	/**
	 * detach elements from given path
	 * @param DocumentWrapper
	 * @param xPathExpression
	 * @throws XPathException 
	 */
	private void detachElements(DocumentWrapper DocumentWrapper, String xPathExpression) throws XPathException {
		XPathEvaluator xPathEvaluator = new XPathEvaluator(DocumentWrapper);
		List<Element> xPathList = xPathEvaluator.evaluate(xPathExpression);
		
		// The whole match list is built before any node is detached, so removing nodes here cannot
		// change which elements are selected.
		for (Element e: xPathList) 
		{
			e.detach();
		}
		
	}
	
	/**
	 * Manage DU links
	 * 
	 * @throws LinkManagerException
	 */
	private void manageLink() throws LinkManagerException {
		Aircraft aircraft;

		logger.info(Messages.getMessage("ManualData.619"));

		String linkTmpFileName = fileMap.get("du-link");

		// Without a "du-link" entry in fileMap, only a warning is logged and linkManager keeps
		// whatever value it already had.
		if (linkTmpFileName != null) {
			File linkTmpFile = new File(temporaryPath, linkTmpFileName);

			linkManager = new LinkManager(linkTmpFile, this);
			
			linkManager.setDiscrepancyReport(discrepancyReport);
			
			try {
				/* Parsing DU-LINK file */
				linkManager.decodeDuLink();
			} catch (Exception e) {
				throw new LinkManagerException(Messages.getMessage("ManualData.271"), e);
			}
			
			if (opsComposer.isInputTypeFolder())
			{
				// In folder input mode the link manager is keyed by the msn of the first aircraft
				// only. An empty aircraft list makes get(0) throw.
				aircraft = (Aircraft) effectivity.getAircraftList().get(0);
				String msn = aircraft.getMsn();
				linkManagerMap.put(msn, linkManager);
			}
		} else {
			logger.warn(Messages.getMessage("ManualData.579"));
		}
	}
	private void process() throws ManualDataException {
		Document productDocument = null;
		File productTempFile = null;
		File productMetaDataTmpFile;
		File muTmpFile = null; // Metadata file for DU
		File muSource;
		File duSource;
		File duTempFile; // DU
		File muPath;
		File duPath;
		File tmpContentPath;
		File tmpMetaDataPath;
		String muFileName;
		String duFileName;
		Document muDocument; // Metadata document for DU
		Document duDocument; // DU Document
		DocumentWrapper productDocumentWrapper;
		String duCode;
		Document productMetaDataDocument;
		DuSol duSol;
		int duSolCounter;
		String temp_str;

		logger.info(Messages.getMessage("ManualData.621"));
		logger.info(Messages.getMessage("ManualDataImpl.11"));

		// startDocument, startFile and the file and folder maps are read right after this call, so
		// it must come first.
		decodeStart();
		
		/* Add the prod id attribute to the main product document */
		Document adaptProductDocument = addProdIdAttribute(this.startDocument);

		/* Write file to temporary path */
		String productMainFileName = startFile.getName();
		URI mainFileURI = startFile.toURI();
		File tmpPath_ProductFile = new File(temporaryPath,productMainFileName);
		FileOutputStream os = null;
		try {
			DocumentWrapper mainProductDocumentWrapper = OpsComposerParser.getDocumentWrapper(adaptProductDocument, mainFileURI.getPath());
			os = new FileOutputStream(tmpPath_ProductFile);
			OpsComposerParser.transform(mainProductDocumentWrapper, os);

		} catch (ParserException e) {
			throw new ManualDataException(e);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(e);
		} finally {
			// The stream is closed even when the transform fails. A failure while closing is
			// ignored.
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
		}

		/* Copy the model folder in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.14"));
		processCopyModelPath();

		/* Copy extobject */
		logger.info(Messages.getMessage("ManualDataImpl.16"));
		processCopyExtObjectPath();

		//----------------
		// MetadataProduct
		//----------------

		logger.info(Messages.getMessage("ManualDataImpl.17"));

		/* Copy the metadataproduct file in the temporary path */
		productMetaDataTmpFile = processCopyProductMetadataFile();

		try {
			/* Parsing metadataproduct file */
			productMetaDataDocument = OpsComposerParser.getDocument(productMetaDataTmpFile);
		} catch (ParserException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.648", productMetaDataTmpFile.getPath()), e);
		}

		/*decode docusage*/
		decodeDocUsage(productMetaDataDocument);

		/* update metadata product */
		logger.info(Messages.getMessage("ManualDataImpl.37"));
		manageRevisionDate(productMetaDataDocument, productMetaDataTmpFile);

		logger.info(Messages.getMessage("ManualDataImpl.18"));
		manageEffectivity(productMetaDataDocument, productMetaDataTmpFile);

		/* Copy the product in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.20"));
		productTempFile = processCopyProductFile();

		try {
			/* Parsing product */
			productDocument = OpsComposerParser.getDocument(productTempFile);
		} catch (ParserException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.649", productTempFile.getPath()), e);
		}

		/* Copy the Revision List file in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.36"));
		processCopyRevisionListFile();

		//-----------------------------
		// Decode revisions for metadatas
		//-----------------------------

		logger.info(Messages.getMessage("ManualDataImpl.19"));
		decodeRevMarksInPSMdata(productMetaDataDocument, productMetaDataTmpFile, productDocument, productTempFile);
		decodePLPRevdateInPSMdata(productMetaDataDocument, productMetaDataTmpFile, productDocument, productTempFile);

		logger.info(Messages.getMessage("ManualDataImpl.21"));

		/* Decode the list and get the structure of document */
		decodeProdStruct(productDocument, productTempFile);

		logger.info(Messages.getMessage("ManualDataImpl.15"));
		/* Copy the illustration folder in the temporary path */
		processCopyIllustrationPath();

		// revContentMap, revMDataMap and revDatePLPMap have no initializer, so the steps above
		// must assign them before these size() calls. Content marks go to the product document and
		// metadata marks to the product metadata document.
		if (revContentMap.size() != 0) {
			addPSRev(productDocument, productTempFile, revContentMap, true);
		}
		if (revMDataMap.size() != 0) {
			addPSRev(productMetaDataDocument, productMetaDataTmpFile, revMDataMap, false);
		}
		if(revDatePLPMap.size()!=0){
			addPSRevdate(productDocument, productTempFile);
		}			
		
		
		logger.info(Messages.getMessage("ManualDataImpl.22"));
		/* Get new DU-SolCode */
		getNewDuSol(productDocument, productTempFile);
		getNewPsl(productDocument, productTempFile);
		getNewRevEffectivity(productMetaDataDocument, productMetaDataTmpFile);

		// Pack issues are reworked only in MAJOR_ONLY mode. The DU metadata gets the same
		// treatment in the loop below.
		if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
			processPackIssue(productDocument, productTempFile, true);
		}		
		
		logger.info(Messages.getMessage("ManualDataImpl.23"));
		
		addPSHighLightNbr(productDocument, productTempFile);

		try {
			productDocumentWrapper = OpsComposerParser.getDocumentWrapper(productDocument, productTempFile.toURI().getPath());
		} catch (ParserException e) {
			throw new ManualDataException(e);
		}		

		logger.info(Messages.getMessage("ManualDataImpl.24"));
		addPSMHightLightNbr(productMetaDataDocument, productMetaDataTmpFile);
		
		try {
			DocumentWrapper metaDataProductDocumentWrapper = OpsComposerParser.getDocumentWrapper(productMetaDataDocument, productMetaDataTmpFile.toURI().getPath());
			transformDocWrapperToFile(metaDataProductDocumentWrapper, productMetaDataTmpFile);

		} catch (ParserException e) {
			throw new ManualDataException(e);
		}		
		
		/* Source and temporary DU folders */
		muPath = new File(startFile.getParent(), folderMap.get("du-metadata"));
		duPath = new File(startFile.getParent(), folderMap.get("du-content"));
		tmpMetaDataPath = new File(temporaryPath, folderMap.get("du-metadata"));
		tmpContentPath = new File(temporaryPath, folderMap.get("du-content"));

		if (tmpMetaDataPath.exists() == false) {
			tmpMetaDataPath.mkdirs();
		}
		if (tmpContentPath.exists() == false) {
			tmpContentPath.mkdirs();
		}

		duSolCounter = 0;
        int nbDU = duSolCode.size();

		// DUs are handled in duSolCode order. Every code in that list must have an entry in
		// duSolMap, otherwise getMuFile() is called on null.
		while (duSolCounter < nbDU) {			
        	duCode = duSolCode.get(duSolCounter);
            // The progress counter is 1-based: the first DU of 12 logs as 1 of 12.
            logger.info(Messages.getMessage("ManualDataImpl.25", duCode, Integer.toString(duSolCounter+1), Integer.toString(nbDU)));            		
        	logger.debug(Messages.getMessage("ManualDataImpl.26", duCode));        	

			duSol = (DuSol) duSolMap.get(duCode);
			temp_str = duSol.getMuFile();
			if (temp_str != null) {
				// Only the last name segment is kept, so a metadata file given as "MU/abc.xml" is
				// read from muPath and written to tmpMetaDataPath as "abc.xml".
				muFileName = new File(temp_str).getName();
				muTmpFile = new File(tmpMetaDataPath, muFileName);

				muSource = new File(muPath, muFileName);
				/* Copy mu from source metadata folder to temporary folder */
				try {
					Utils.safeCopyFile(muSource, muTmpFile);
				} catch (FileNotFoundException e) {
					throw new ManualDataException(e);
				} catch (IOException e) {
					throw new ManualDataException(e);
				}
			}

			temp_str = duSol.getDuFile();
			// getDuFile() must not be null here; new File(null) throws NullPointerException.
			duFileName = new File(temp_str).getName();
			duTempFile = new File(tmpContentPath, duFileName);
			duSource = new File(duPath, duFileName);

			// A missing DU source is replaced by a generated placeholder written straight into the
			// temporary folder. The parse below therefore always reads the temporary copy.
			if( ! duSource.exists() ) {

				// If duSource does not exist we create a placeholder file.
				createDuSolFile(duTempFile, duCode, duSol);

			} else {

				/* Copy du from source content folder to temporary folder */
				try {
					Utils.safeCopyFile(duSource, duTempFile);
				} catch (FileNotFoundException e) {
					throw new ManualDataException(e);
				} catch (IOException e) {
					throw new ManualDataException(e);
				}


			}

			/* Parsing DU file */
			try {
				duDocument = OpsComposerParser.getDocument(duTempFile);
			} catch (ParserException e) {
				throw new ManualDataException(Messages.getMessage("ManualData.650", duTempFile.getPath()), e);
			}

			/* Decode du type */
			decodeDuType(duCode, duDocument);

			processCALS(duDocument, productDocumentWrapper);

            // Processing of FWS motor
            if ("N".equalsIgnoreCase(aircraftProgram) || "F".equalsIgnoreCase(aircraftProgram) || "W".equalsIgnoreCase(aircraftProgram)) {
                 processFWSPageComment(duDocument, duCode);
            }

            addHiddenAttribute(duCode, productDocument, productTempFile);
			
			if (muTmpFile != null) {

				/* Parsing metadata file for DU */
				try {
					muDocument = OpsComposerParser.getDocument(muTmpFile);
				} catch (ParserException e) {
					throw new ManualDataException(Messages.getMessage("ManualData.651", muTmpFile.getPath()), e);
				}

				if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
					processPackIssue(muDocument, muTmpFile, false);
				}

				prefixHlID(duCode, muDocument, muTmpFile);

				decodeDuEffectivity(duCode, muDocument, muTmpFile);

				// Revision date and highlight if DU is new
				if (duSol.isNew()) {
					addRevisionDataOnDU(duCode, muDocument, duSol.getTitle());
					String string_BlankLine = "true";
					Element root = null;
					root = duDocument.getRootElement();
					root.setAttribute("blankline",string_BlankLine);
				}


				//-----------
				// Decode Rev
				//-----------
				decodeRevMarksInDUMdata(muDocument, muTmpFile);

				// Effectivity and metadata revision marks are applied to the metadata document,
				// content marks to the DU document. Only the content call passes true.
				if (revEffectMap.size() != 0) {
					addDuRev(muDocument, muTmpFile, revEffectMap, false);
				}

				if (revMDataMap.size() != 0) {
					addDuRev(muDocument, muTmpFile, revMDataMap, false);
				}

				if (revContentMap.size() != 0) {
					addDuRev(duDocument, duTempFile, revContentMap, true);
				}

				resolveApprobationDULink(duCode, muDocument, muTmpFile, muPath, duPath);
				
				/* Write mu file */
				try {
					DocumentWrapper muDocumentWrapper2 = OpsComposerParser.getDocumentWrapper(muDocument, muTmpFile.toURI().getPath());

					transformDocWrapperToFile(muDocumentWrapper2, muTmpFile);

				} catch (ParserException e) {
					throw new ManualDataException(e);
				}

			}


			/* Write du file */
			try {
				DocumentWrapper duDocumentWrapper = OpsComposerParser.getDocumentWrapper(duDocument, duTempFile.toURI().getPath());

				transformDocWrapperToFile(duDocumentWrapper, duTempFile);
			} catch (ParserException e) {
				throw new ManualDataException(e);
			}

			duSolCounter++;
		}


		//-----------------------------------
		// Write the product documentWrapper in his temporary folder
		//-----------------------------------

		transformDocWrapperToFile(productDocumentWrapper, productTempFile);
		
		// add highlight numbers in DU metadata and content files
		muTmpFile = null;
		// Highlight numbers run on through all DUs of one last-level PSL, metadata file before
		// content file, with each call's return value feeding the next. They restart at 0 for
		// every PSL.
		if(lastLevelPslList.size() !=0) {
			int pslIndex = 0;
			int pslTotal = lastLevelPslList.size();
			while (pslIndex < pslTotal ){
				
				Psl pslObject = lastLevelPslList.get(pslIndex);
				
				List duList = pslObject.getDuSolList();
				int hl_nb = 0;
				int duIndex = 0;
				int duTotal = duList.size();
				while (duIndex < duTotal){
					duCode = (String) duList.get(duIndex);

					
					duSol = (DuSol) duSolMap.get(duCode);
					
					temp_str = duSol.getMuFile();
					if(temp_str !=null){
						muFileName = new File(temp_str).getName();
						muTmpFile = new File(tmpMetaDataPath, muFileName);
					}
					
					if(muTmpFile != null) {
						
						hl_nb = addDUMHighLightNbr(muTmpFile, hl_nb);
					}

					temp_str = duSol.getDuFile();
					duFileName = new File(temp_str).getName();
					duTempFile = new File(tmpContentPath, duFileName);
					
					hl_nb = addDUHighLightNbr(duTempFile, muTmpFile, hl_nb);
					
					++duIndex;
				}
					
				++pslIndex;
			}
			
		}

		/*  Copy the DULINK Metadata file in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.27"));
		processCopyDulinkFile();

		// DO management runs last, on the product file already written above.
		if (opsComposer.isDoManagement()) {
			processDOManagement(productTempFile);
		}
	}

	/**
	 * Add solcontentref sub element.
	 *
	 * @param parentElement the parent element
	 */
	private void addSolContentRef(Element parentElement) {
		String href = "";
		String id = parentElement.getAttributeValue("code");

		StringBuffer sb = new StringBuffer();
		// The reference is built from the parent's code attribute, for example code "X1" gives
		// "./DU/X1.xml".
		sb.append("./DU/").append(id).append(".xml");
		href = sb.toString();

		// revdate is the current local time, with no zone and no fraction of a second.
		String revDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());

		Element solContentRefElement = new Element("sol-content-ref");
		solContentRefElement.setAttribute("href", href);
		solContentRefElement.setAttribute("revdate", revDate);

		// sol-mdata-ref is detached and appended again so that it follows the new sol-content-ref.
		// The parent must have a sol-mdata-ref child, otherwise detach() is called on null.
		Content solMdataRefElement = (Content) parentElement.getChild("sol-mdata-ref").detach();
		parentElement.addContent(solContentRefElement);
		parentElement.addContent(solMdataRefElement);
	}


	/**
	 * Create a new temporary du-sol file.
	 *
	 * @param tempDUSolFile the temp du-sol file
	 * @param duSolCode the du sol code
	 * @param duSol the du sol
	 * @throws ManualDataException
	 */
	private void createDuSolFile(File tempDUSolFile, String duSolCode, DuSol duSol) throws ManualDataException {
		// The placeholder is a minimal description: the title, plus one descbody whose code is the
		// DU code plus ".001" (for example "ABC" gives "ABC.001"), holding a single "No content"
		// para.
		Document duSolDoc = new Document();
		Element descriptionElement = new Element("description");
		descriptionElement.setAttribute("code", duSolCode);
		descriptionElement.setAttribute("revdate", duSol.getDuRevdate());
		Element titleElement = new Element("title");
		titleElement.setText(duSol.getTitle());
		Element descbodyElement = new Element("descbody");
		descbodyElement.setAttribute("code", duSolCode.concat(".001"));
		Element pElement = new Element("para");
		pElement.setText("No content");
		descbodyElement.addContent(pElement);

		descriptionElement.addContent(titleElement);
		descriptionElement.addContent(descbodyElement);
		duSolDoc.addContent(descriptionElement);

		/* Write docWrapper */
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(tempDUSolFile);
			OpsComposerParser.transform(OpsComposerParser.getDocumentWrapper(duSolDoc, null), os);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(e);
		} catch (ParserException e) {
			throw new ManualDataException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
		}
	}

	/**
	 * Get Du-SolCodes listed as New DU (@chg='N') in product file
	 *
	 * @param updatedProduct Product document
	 * @param updatedProductPath Product file
	 * @throws ManualDataException
	 */
	private void getNewDuSol(Document updatedProduct, File updatedProductPath) throws ManualDataException {
		String xpathExpr;
		URI sourceURI = updatedProductPath.toURI();
		try {
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedProduct, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath */
			xpathExpr = "//du-sol[@chg='N']";
			// Every du-sol with chg='N' must have its code in duSolMap, otherwise setNew is called
			// on null.
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element duSolElt = (Element) en;
				String code = duSolElt.getAttributeValue("code");
				DuSol duSol = (DuSol) duSolMap.get(code);
				duSol.setNew(true);
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		}

	}

	/**
	 * Get Psl listed as New Psl (@chg='N') in product file
	 *
	 * @param updatedProduct Product document
	 * @param updatedProductPath Product file
	 * @throws ManualDataException
	 */

	private void getNewPsl(Document updatedProduct, File updatedProductPath) throws ManualDataException {
		String xpathExpr;
		URI sourceURI = updatedProductPath.toURI();
		try {
			// Cleared first so that calling this again does not keep stale entries.
			newPslSet.clear();
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedProduct, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath */
			xpathExpr = "//psl[@chg='N']";
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element pslElt = (Element) en;
				String id = pslElt.getAttributeValue("id");
				// JDOM returns null here when the psl has no title child.
				String title = pslElt.getChildText("title");
				newPslSet.add(new Psl(id, title));
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		}

	}

	/**
	 * Get aircraft listed as new (@chg='N') or revised (@chg='R') in product
	 * metadata file
	 *
	 * @param updatedMetaData
	 *            Product metadata document
	 * @param updatedMetaDataPath
	 *            Product metadata file
	 * @throws ManualDataException
	 */
	private void getNewRevEffectivity(Document updatedMetaData, File updatedMetaDataPath) throws ManualDataException {

		String xpathExpr;
		URI sourceURI = updatedMetaDataPath.toURI();
		try {
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedMetaData, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath aircraft */
			xpathExpr = "//aircraft-item";
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element aircraftItemElt = (Element) en;

				String msn = aircraftItemElt.getAttributeValue("msn");
				String chg = aircraftItemElt.getAttributeValue("chg");

				// chg "N" records a new aircraft and "R" a revised one. A missing or other chg
				// value is ignored.
				if (chg != null && chg.equals("N")) {
					effectivity.addNewAircraft(msn);
				} else if (chg != null && chg.equals("R")) {
					effectivity.addRevisedAircraft(msn);
				}
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		} catch (EffectivityException e) {
			// An EffectivityException ends the scan at that item. Items after it are not recorded,
			// and the method still returns normally.
			e.printStackTrace();
		}

	}

	/**
	 * Add the revision data (highlight and revision mark) of a new DU
	 * to its metadata document
	 *
	 * @param duCode the du sol code
	 * @param muDocument the metadata document of the DU
	 * @param title the DU title
	 */
	private void addRevisionDataOnDU(String duCode, Document muDocument, String title) {
        Element auxElem;
        Element revisionsElement;
        Element contentRevisionsElement;
        Element rev;
        Element authoring;
        String duSolRevdate;
        String highlightId;

        // Uses the same local timestamp format as addSolContentRef.
        duSolRevdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
        // For example, DU code "ABC" gives highlight id "ABC_hl_1".
        highlightId = duCode.concat("_hl_1");

        Element root = muDocument.getRootElement();

        revisionsElement = new Element("revisions");


        contentRevisionsElement = new Element("content-revisions");

        // The highlight and the hl-ref that points to it are guarded by the same flag, so a ref is
        // never written without its highlight.
        if (!opsComposer.isDisableOpscHl())  {

            Element highlightsElement = new Element("highlights");

            Element highlightElement = new Element("highlight");
            highlightElement.setAttribute("date", duSolRevdate);
            highlightElement.setAttribute("hl-id", highlightId);

            auxElem = new Element("parahl");
            auxElem.setText(Messages.getJavaMessageFormatFromXsl(Messages.getInternationalizedString(
                    opsComposer.getAutogeneratedLang(), "highlights.3"), title));
            
            // From exchange major version 6 on, the text goes inside an authoring element of type
            // "auto". Older versions carry origin and type as attributes on the highlight itself.
            if(exchangeMajorVersion >=6) {
            	authoring = new Element("authoring");
            	authoring.setAttribute("type", "auto");
            	authoring.addContent(auxElem);
            	highlightElement.addContent(authoring);
            }
            else {
                highlightElement.setAttribute("origin", "author");
                highlightElement.setAttribute("type", "auto");
                highlightElement.addContent(auxElem);            	
            }
            
            
            highlightsElement.addContent(highlightElement);

            contentRevisionsElement.addContent(highlightsElement);
        }

        Element revMarks = new Element("rev-marks");

        rev = new Element("rev");
        rev.setAttribute("anchor","true");
        rev.setAttribute("chg", "N");
        rev.setAttribute("path", "/*[1]");
       
        
        if (!opsComposer.isDisableOpscHl())  {
            Element hlRef = new Element("hl-ref");
            hlRef.setAttribute("ref", highlightId);
    		rev.addContent(hlRef);
        }

        revMarks.addContent(rev);

        contentRevisionsElement.addContent(revMarks);
        revisionsElement.addContent(contentRevisionsElement);

        // The revisions block is appended as the last child of the metadata root.
        root.addContent(revisionsElement);


	}

	/**
	 * This method decodes du type.
	 * 
	 * @param duCode The du sol code
	 * @param duDocument The du document
	 */
	private void decodeDuType(String duCode, Document duDocument) {

		DuSol duSol = (DuSol) duSolMap.get(duCode);
		// A type already set on the DuSol is kept. Otherwise the DU root element name is used.
		if (duSol.getType() == null) {
			duSol.setType(duDocument.getRootElement().getName());
		}
	}

	private void processCopyDulinkFile() throws ManualDataException {
		String temp_str;
		File ddlinkPath;

		temp_str = fileMap.get("du-link");
		ddlinkPath = new File(startFile.getParent(), temp_str);
		try {
			// The file keeps the same relative name under temporaryPath. On failure only the path
			// is reported; the cause exception is not attached.
			Utils.safeCopyFile(ddlinkPath, new File(temporaryPath, temp_str));
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.354", ddlinkPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.354", ddlinkPath.getPath()));
		}

	}

	private File processCopyProductFile() throws ManualDataException {
		String temp_str;
		File productPath;
		File product;

		temp_str = fileMap.get("product");
		productPath = new File(startFile.getParent(), temp_str);
		// The temporary copy mirrors the source layout: the same relative name, resolved against
		// temporaryPath instead of the start file's folder.
		product = new File(temporaryPath, temp_str);
		try {
			Utils.safeCopyFile(productPath, product);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.356", productPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.356", productPath.getPath()));
		}

		return product;
	}

	private File processCopyProductMetadataFile() throws ManualDataException {
		String temp_str;
		File metaDataProductPath;
		File productMetaDataTmpFile;

		temp_str = fileMap.get("product-metadata");
		metaDataProductPath = new File(startFile.getParent(), temp_str);
		// The same relative name is used under temporaryPath as beside the start file.
		productMetaDataTmpFile = new File(temporaryPath, temp_str);
		try {
			Utils.safeCopyFile(metaDataProductPath, productMetaDataTmpFile);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.358", metaDataProductPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.358", metaDataProductPath.getPath()));
		}

		return productMetaDataTmpFile;
	}

	/**
	 * Processing copy extobject file
	 * @throws ManualDataException ManualDataException
	 */
	private void processCopyExtObjectPath() throws ManualDataException {
		String temp_str;
		File extobjectPath;
		File extobjectTempPath;

		temp_str = folderMap.get("extobject");

		// A missing "extobject" entry or a missing source folder only logs a warning; nothing is
		// copied.
		if (temp_str != null) {
			String fileTemp;

			extobjectPath = new File(startFile.getParent(), temp_str);

			if (extobjectPath.exists()) {
				/* If folder doesn't exist we create it in the temporary folder */
				extobjectTempPath = new File(temporaryPath, temp_str);
				if (extobjectTempPath.exists() == false) {
					extobjectTempPath.mkdirs();
				}

				for (File extobject : extobjectPath.listFiles()) {

					File sourceExtobject;
					File destExtobject;

					fileTemp = extobject.getName();

					sourceExtobject = extobject;

					// Only regular files at the top level are copied; subfolders are skipped.
					if (sourceExtobject.isFile()) {
						destExtobject = new File(extobjectTempPath.getPath(), fileTemp);

						try {
							Utils.safeCopyFile(sourceExtobject, destExtobject);
						} catch (FileNotFoundException e) {
							throw new ManualDataException(Messages.getMessage("ManualData.360", sourceExtobject.getPath()));
						} catch (IOException e) {
							throw new ManualDataException(Messages.getMessage("ManualData.360", sourceExtobject.getPath()));
						}
					}
				}
			} else {
				logger.warn(Messages.getMessage("ManualData.361", extobjectPath.getPath()));
			}
		} else {
			logger.warn(Messages.getMessage("ManualData.362"));
		}
	}

}
