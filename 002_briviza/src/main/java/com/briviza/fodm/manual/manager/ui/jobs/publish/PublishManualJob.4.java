package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PublishManualJob extends Job {

	private ContextServicesWrapper contextServicesWrapper = null;

	@SuppressWarnings("unchecked")
	private void initializeFinalPslRevdates(final ManualPublishInfo pManualPublishInfo) throws Exception {
		// Every matched psl must carry an id attribute; getNamedItem returns null otherwise and
		// the loop fails.
		final List<Node> finalPslsNodes = (List<Node>) XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "//psl[./group or ./du-inv]");
		for(final Node node : finalPslsNodes) {
			pManualPublishInfo.getFinalPsls().add(node.getAttributes().getNamedItem("id").getNodeValue());
		}
	}

	private void exportIllustration(final ManualPublishInfo pManualPublishInfo, final String pPath, byte[] pBinaryObject, final File pOutputFolder) throws ServiceException {
		try {
			File outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getIllusFolderPath()), pPath);
			// An existing file is never overwritten, so the first binary written to a path wins.
			// The target folder must already exist.
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				fos.write(pBinaryObject);
				fos.close();
			}
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	private void exportExternalObject(final ManualPublishInfo pManualPublishInfo, final String pPath, byte[] pBinaryObject, final File pOutputFolder) throws ServiceException {
		try {
			File outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getExtobjFolderPath()), pPath);
			// An existing file is never overwritten; the external-object folder must already
			// exist.
			if (!outputFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outputFile);
				fos.write(pBinaryObject);
				fos.close();
			}
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private boolean exportDuContentAndMetadata(final ManualPublishInfo pManualPublishInfo, final Solution pSolution, final Manual pManual, final Product pExportedProduct, final boolean pIsReferenceProduct, final Document pProductDocument, final Document pDulinktableDocument,
			final File pOutputFolder) throws ServiceException {
		boolean isDeletedDU = false;
		try {

			Map<String, String> outputProperties = new HashMap<String, String>();
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata");

			Document dumdata = XmlUtils.getDocumentFromString(pSolution.getMetadata());
			// Filtering applies only when it is enabled and at least one MSN is listed; otherwise
			// the metadata passes through unfiltered.
			boolean isFilteringAsked = (pManualPublishInfo.isWithFiltering() && pManualPublishInfo.getMsnsToKeep() != null && !pManualPublishInfo.getMsnsToKeep().isEmpty());
			
			// Manage aircraft-ranges node
			if (isFilteringAsked) {
				List<Node> nodesToRemove = new ArrayList<Node>();
				
				List<Node> nodes = (List<Node>) XmlUtils.getNodes(dumdata, "//aircraft-ranges");
				for (Node aircraftRangeNodes : nodes) {
					if (pIsReferenceProduct) {
						// Compute effectivities in the reference case
						// (the filtering should be made using the rules of the
						// current manual)
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
							isDeletedDU = filterAcRangesNode(pManualPublishInfo, dumdata, aircraftRangeNodes, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), true, 
									nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), pProductDocument, pDulinktableDocument);
						}
					} else {
						isDeletedDU = filterAcRangesNode(pManualPublishInfo, dumdata, aircraftRangeNodes, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(),
								true, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), pProductDocument, pDulinktableDocument);
					}
				}
				
				// Once aircraft ranges delete the DU, the appli passes and revmark removal are
				// skipped, but ranges already marked are still removed below.
				if ( ! isDeletedDU ) {
				
					//Manage single-appli node
					nodes = (List<Node>) XmlUtils.getNodes(dumdata, "//single-appli");
					for (Node singleAppliNode : nodes) {
						if (pIsReferenceProduct) {
							// Compute effectivities in the reference case
							// (the filtering should be made using the rules of the
							// current manual)
							if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
								filterSingleAppliNode(pManualPublishInfo, dumdata, singleAppliNode, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), nodesToRemove, 
										"AFM".equals(pManualPublishInfo.getManualName()));
							}
						} else {
							filterSingleAppliNode(pManualPublishInfo, dumdata, singleAppliNode, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(), nodesToRemove, "AFM"
									.equals(pManualPublishInfo.getManualName()));
						}
					}
					
					//Manage dual-appli node
					nodes = (List<Node>) XmlUtils.getNodes(dumdata, "//dual-appli");
					for (Node dualAppliNode : nodes) {
						if (pIsReferenceProduct) {
							// Compute effectivities in the reference case
							// (the filtering should be made using the rules of the
							// current manual)
							if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
								filterDualAppliNode(pManualPublishInfo, dumdata, dualAppliNode, pManualPublishInfo.getAatReference(), pManualPublishInfo.getFilteredAatReference(), nodesToRemove, "AFM"
										.equals(pManualPublishInfo.getManualName()));
							}
						} else {
							filterDualAppliNode(pManualPublishInfo, dumdata, dualAppliNode, pManualPublishInfo.getAatToPublish(), pManualPublishInfo.getFilteredAatToPublish(), nodesToRemove, "AFM"
									.equals(pManualPublishInfo.getManualName()));
						}

					}
	
					// Revision marks are stripped only for the published product, never for the
					// reference.
					if ( !pIsReferenceProduct ) {
						// Delete all revision marks if filtering option is chosen
						if (pManualPublishInfo.isWithFiltering()) {
							XmlUtils.removeNodes(dumdata, "//effect-revisions");
							System.out.println("Delete revmarks from dumdata.");
						}
					}
				}

				// Removal waits until all filter passes are done, so each pass reads the document
				// as it was parsed. Every listed node must still have a parent when removed, which
				// is why the filter methods skip nodes already in the list.
				for (Node node : nodesToRemove) {
					node.getParentNode().removeChild(node);
				}
				
			}
			
			// Package filtering runs even without MSN filtering; isFilteringAsked only decides
			// whether revision marks are stripped from a matching package DU.
			if ( ! isDeletedDU ) {				
				// filter packages
				isDeletedDU = filterPackageNodes(pManualPublishInfo, dumdata, pProductDocument, pSolution, isFilteringAsked);
			}

			if ( !isDeletedDU ) {
	
				// remove whitespace
				XmlUtils.cleanSpaces(dumdata);
	
				List<Node> nodes;
				File outputFile = null;
	
				// Put the du into the list of exported du for this manual with
				// the
				// type
				HashMap<String, Object> data = new HashMap<String, Object>();
	
				// Every DU metadata must carry du-type/semprop-value; the result is dereferenced
				// directly.
				String type = XmlUtils.getNode(dumdata, "//du-type/semprop-value", new Object[0]).getTextContent();
				data.put("type", type);
	
				// ABU records package data whenever pack-data exists; ATR records it only for
				// pack-type TR. Both need a du-revdate attribute on the root element.
				if ("ABU".equals(type)) {
					Node packDataNode = XmlUtils.getNode(dumdata, "//pack-data", new Object[0]);
					Date packageDate = XmlUtils.convertXmlToDate(dumdata.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
					String packageOrigin = dumdata.getDocumentElement().getAttribute("origin");
	
					if (packDataNode != null)
						data.put("package", new PackageData( (Element) packDataNode, packageDate, packageOrigin) );
	
				} else if ("ATR".equals(type)) {
					Element packDataNode = (Element) XmlUtils.getNode(dumdata, "//pack-data", new Object[0]);
					if (packDataNode != null && "TR".equals(packDataNode.getAttribute("pack-type"))) {
						Date packageDate = XmlUtils.convertXmlToDate(dumdata.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
						String packageOrigin = dumdata.getDocumentElement().getAttribute("origin");
	
						PackageData packData = new PackageData(packDataNode, packageDate, packageOrigin);
						data.put("package", packData);
					}
				}
	
				Node dumdataNode = XmlUtils.getNode(dumdata, "//dumdata", new Object[0]);
				Boolean isTdu = Boolean.FALSE;
				if (dumdataNode.getAttributes().getNamedItem("tdu") != null) {
					// Boolean.valueOf yields true only for "true", ignoring case; an absent
					// attribute leaves false.
					isTdu = Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("tdu").getNodeValue());
				}
				data.put("tdu", isTdu);
				if (dumdataNode.getAttributes().getNamedItem("origin") != null) {
					data.put("origin", dumdataNode.getAttributes().getNamedItem("origin").getNodeValue());
				}
	
				Boolean hasHighlights = Boolean.FALSE;
				nodes = (List<Node>) XmlUtils.getNodes(dumdata, "//highlight");
				if (nodes != null && !nodes.isEmpty()) {
					hasHighlights = Boolean.TRUE;
				}
				data.put("highlight", hasHighlights);
	
				// Put the du metadata into product
				if (pIsReferenceProduct) {
					// Reference and published DUs go to separate folders and separate
					// solution-data maps keyed by solution identifier.
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getMuFolderReferencePath()), pSolution.getIdentifier() + "_mdata.xml");
					pManualPublishInfo.getSolutionDataReference().put(pSolution.getIdentifier(), data);
				} else {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getMuFolderPath()), pSolution.getIdentifier() + "_mdata.xml");
					pManualPublishInfo.getSolutionDataToPublish().put(pSolution.getIdentifier(), data);
				}
	
				// Export du metadata
				outputProperties.put("doctype-system", systemDocType);
				outputProperties.put("doctype-public", publicDocType);
				XmlUtils.saveDocumentIntoFile(dumdata, outputFile, outputProperties);
	
				// Put the du content into product
				if (pIsReferenceProduct) {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getDuFolderReferencePath()), pSolution.getIdentifier() + ".xml");
				} else {
					outputFile = new File(new File(pOutputFolder, pManualPublishInfo.getDuFolderPath()), pSolution.getIdentifier() + ".xml");
				}
	
				// Export du content
				if (pSolution.getContent().contains("duref")) {
					// Replace referenced manual names with their customized names
					Document contentDoc = XmlUtils.getDocumentFromString(pSolution.getContent());
	
					// The manual name is spliced into the XPath literal, so it must not contain a
					// single quote.
					nodes = (List<Node>) XmlUtils.getNodes(contentDoc, "//duref[@product!='" + pManual.getManualName() + "']");
	
					for (Node node : nodes) {
						String name = node.getAttributes().getNamedItem("product").getNodeValue();
						// The cache holds every looked-up name, including ones that map to
						// themselves, so the product service is queried once per foreign manual
						// name per job.
						if (pManualPublishInfo.getRenamedManuals().containsKey(name)) {
							if (!pManualPublishInfo.getRenamedManuals().get(name).equals(name)) {
								node.getAttributes().getNamedItem("product").setNodeValue(pManualPublishInfo.getRenamedManuals().get(name));
							}
						} else {
							String custoName = null;
							List<Manual> manuals = contextServicesWrapper.getProductService().getManuals(name, pManual.getAcProgram(), pManual.getDocId());
							// Check if we find a manual with this name and ACPROGRAM and DOCID
							if (manuals != null && !manuals.isEmpty()) {
								// Only the first manual found for the name, program and doc id is
								// used for the custom name.
								Product foundProduct = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(pExportedProduct.getReleaseType(), manuals.get(0).getId());
								if (foundProduct != null) {
									custoName = foundProduct.getCustoManualName();
								}
							}
	
							// With no product or no custom name found, the reference keeps its own
							// name.
							if (custoName == null) {
								custoName = name;
							}
							pManualPublishInfo.getRenamedManuals().put(name, custoName);
							if (!name.equals(custoName)) {
								node.getAttributes().getNamedItem("product").setNodeValue(custoName);
							}
	
						}
					}
					// References to the manual being exported are renamed only when its product
					// has a custom name.
					if (pExportedProduct.getCustoManualName() != null) {
						nodes = (List<Node>) XmlUtils.getNodes(contentDoc, "//duref[@product='" + pManual.getManualName() + "']");
						for (Node node : nodes) {
							node.getAttributes().getNamedItem("product").setNodeValue(pExportedProduct.getCustoManualName());
						}
					}
					// remove whitespace
					 XmlUtils.cleanSpaces(contentDoc);
					// Content files use the solution's own doctype, not the product's du-metadata
					// doctype.
					outputProperties = new HashMap<String, String>();
					outputProperties.put("doctype-system", pSolution.getDocTypeSystem());
					outputProperties.put("doctype-public", pSolution.getDocTypePublic());
					XmlUtils.saveDocumentIntoFile(contentDoc, outputFile, outputProperties);
				} else {
					FileUtils.writeStringToFile(outputFile, pSolution.getContent(), "UTF-8");
				}
	
	
	
			}
		} catch (Exception e) {
			// Only the message travels in the ServiceException, so the trace and identifier are
			// printed here.
			e.printStackTrace();
			System.out.println(pSolution.getIdentifier());
			throw new ServiceException( e.getMessage() );
		}
		// True means the DU was written, false means it was filtered out.
		return !isDeletedDU;
	}
	
	
	

	/**
	 * Returns true when the DU must be dropped: package filtering is asked and the DU has no
	 * pack-data or its pack id differs from the requested one. A matching DU always returns false,
	 * whether or not it updates the product root.
	 */
	private boolean filterPackageNodes(final ManualPublishInfo pManualPublishInfo, final Document dumdataDoc, final Document productDoc, final Solution solution, final boolean isFilteringAsked) throws Exception {

		
		
		if ( ! pManualPublishInfo.isPackageFilteringAsked() ) {
			return false;
		}
		
		String packageIdToFilter = pManualPublishInfo.getPackageId();
		
		Node packDataNode = XmlUtils.getNode(dumdataDoc, "//pack-data", new Object[0]);
		Date packageDate = XmlUtils.convertXmlToDate(dumdataDoc.getDocumentElement().getAttributes().getNamedItem("du-revdate").getNodeValue());
		String packageOrigin = dumdataDoc.getDocumentElement().getAttribute("origin");

		PackageData packData = (packDataNode != null) ? new PackageData((Element) packDataNode, packageDate, packageOrigin) : null;
		if ( null != packData && packData.getPackId().equals(packageIdToFilter) ) {
			if ( isFilteringAsked ) {
				XmlUtils.removeNode(dumdataDoc, "//effect-revisions");
				XmlUtils.cleanRevisionsTags(dumdataDoc);
			}

			// A matching non-approbation solution is still kept; it just leaves the product root
			// unchanged.
			if ( ! contextServicesWrapper.getProductElementService().isApprobationSolution( solution.getId() ) ) {
				// only an approbation solution updates the product root
				return false;
			}
			
			Element productNode = productDoc.getDocumentElement();
			productNode.setAttribute("doc-type", packData.getPackType());
			productNode.setAttribute("issue", packData.getPackIssue());
			productNode.setAttribute("doc-id", packData.getPackId());
			
			Element packageTitleNode = XmlUtils.getNamedChild( productNode, "package-title");
			if ( packageTitleNode == null) {
				packageTitleNode = productDoc.createElement("package-title");						
				// If product-mdata-ref is absent the reference node is null and insertBefore
				// appends package-title as the last child.
				productNode.insertBefore(packageTitleNode, XmlUtils.getNamedChild( productNode, "product-mdata-ref") );
			}
			packageTitleNode.setTextContent(solution.getTitle());
			
			
			return false;
		} else {					
			return true;
		}
	}

	/**
	 * Filters the effectivity of a single-appli node and marks the node for
	 * removal when it has no effectivity with the current AAT filters.
	 */
	private void filterSingleAppliNode(final ManualPublishInfo pManualPublishInfo, Document pDumdataDocument, Node pSingleAppliNode, final List<String> pAat, final List<String> pFilteredAAT, List<Node> pNodesToRemove,
			boolean pIsAFM) throws Exception {
		// Only the first child element is evaluated. A single-appli with no child element has no
		// effectivity and is removed.
		boolean hasEffectivity = false;
		String code = ((Element) pSingleAppliNode.getOwnerDocument().getDocumentElement()).getAttribute("code");
		System.out.println(new StringBuilder("Filtering single-appli of DU : ").append(code).toString());

		Node postCrit = XmlUtils.getFirstChildElement(pSingleAppliNode);

		if (postCrit != null) {
			hasEffectivity = filterNode(pManualPublishInfo, pDumdataDocument, postCrit, pAat, pFilteredAAT, pIsAFM);
		}

		if (hasEffectivity == false) {
			System.out.println(new StringBuilder("Removing single-appli from DU : ").append(code).toString());
			boolean addToList = true;
			// Nodes are compared by identity, so a node is listed at most once.
			for (Node node : pNodesToRemove) {
				if (node.isSameNode(pSingleAppliNode)) {
					addToList = false;
				}
			}
			if (addToList) {
				pNodesToRemove.add(pSingleAppliNode);
			}
		}
	}

	/**
	 * pre-crit, and crit-emb or crit-sch under post-crit-es, are filtered one by one. A missing
	 * child counts as no effectivity. The whole dual-appli is removed only when all three are
	 * false. Otherwise only the failing children are removed; for example, pre-crit false and
	 * crit-emb true drops just pre-crit.
	 */
	private void filterDualAppliNode(final ManualPublishInfo pManualPublishInfo, Document pDumdataDocument, Node pDualAppliNode, final List<String> pAat, final List<String> pFilteredAAT, List<Node> pNodesToRemove,
			boolean pIsAFM) throws Exception {
		boolean existingPreCrit = false;
		boolean existingCritEmb = false;
		boolean existingCritSch = false;

		// child nodes to remove when the dual-appli node itself is kept
		List<Node> nodesToRemoveInsideDu = new ArrayList<Node>();

		String code = ((Element) pDualAppliNode.getOwnerDocument().getDocumentElement()).getAttribute("code");
		System.out.println(new StringBuilder("Filtering dual-appli of DU : ").append(code).toString());

		NodeList dualChildrenNodes = pDualAppliNode.getChildNodes();
		for (int i = 0; i < dualChildrenNodes.getLength(); i++) {
			Node child = dualChildrenNodes.item(i);
			if ("pre-crit".equals(child.getNodeName())) {
				existingPreCrit = filterNode(pManualPublishInfo, pDumdataDocument, child, pAat, pFilteredAAT, pIsAFM);
				if (existingPreCrit == false) {
					nodesToRemoveInsideDu.add(child);
				}
			} else if ("post-crit-es".equals(child.getNodeName())) {
				NodeList postCritChildrenNodes = child.getChildNodes();
				for (int j = 0; j < postCritChildrenNodes.getLength(); j++) {

					Node postChild = postCritChildrenNodes.item(j);
					if ("crit-emb".equals(postChild.getNodeName())) {
						existingCritEmb = filterNode(pManualPublishInfo, pDumdataDocument, postChild, pAat, pFilteredAAT, pIsAFM);
						if (existingCritEmb == false) {
							nodesToRemoveInsideDu.add(postChild);
						}
					} else if ("crit-sch".equals(postChild.getNodeName())) {
						existingCritSch = filterNode(pManualPublishInfo, pDumdataDocument, postChild, pAat, pFilteredAAT, pIsAFM);
						if (existingCritSch == false) {
							nodesToRemoveInsideDu.add(postChild);
						}
					}
				}
			}
		}

		if (existingCritEmb == false && existingCritSch == false && existingPreCrit == false) {
			System.out.println(new StringBuilder("Removing dual-appli from DU : ").append(code).toString());
			boolean addToList = true;
			for (Node node : pNodesToRemove) {
				if (node.isSameNode(pDualAppliNode)) {
					addToList = false;
				}
			}
			if (addToList) {
				pNodesToRemove.add(pDualAppliNode);
			}
		} else {
			// These children are added without the identity check used for whole appli nodes.
			pNodesToRemove.addAll(nodesToRemoveInsideDu);
		}
	}

	private void exportDuLinkTableFile(final ManualPublishInfo pManualPublishInfo, Document pDulinktableDoc, final Product pProduct, final Manual pManual, final File pOutputFolder, boolean isPackagePublish, List<String> exportedSolutions) throws ServiceException {
		try {
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-link");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-link");
			Map<String, String> outputProperties = new HashMap<String, String>();
			File outputProductFile;

			// Filtering runs before link correction, so dropped sources are never corrected.
			if ( isPackagePublish ) {
				filterLinkTable( pDulinktableDoc, exportedSolutions, pManual.getManualName() );
			}
			
			correctExternalLinks(pManualPublishInfo, pDulinktableDoc, pProduct, pManual);

			correctInternalLinks(pDulinktableDoc, pProduct, pManual);

			 XmlUtils.cleanSpaces(pDulinktableDoc);
			 outputProductFile = new File(pOutputFolder,	pManualPublishInfo.getDuLinkTablePath());

			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);
			XmlUtils.saveDocumentIntoFile(pDulinktableDoc, outputProductFile, outputProperties);
		} catch (ServiceException e) {
			throw e;

		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Filter link table for publish a package only
	 * @param pDulinktableDoc
	 * @param exportedSolutions
	 * @param manualName
	 * @throws Exception 
	 */
	private void filterLinkTable( Document pDulinktableDoc, List<String> exportedSolutions, final String manualName) throws Exception {

		// Drops sources whose solution-code was not exported. In kept sources it drops links to
		// this manual whose targetinvid is the part before the first dot of an exported code. For
		// example, exported "X.Y" yields "X". Codes without a dot add nothing.
		List<Element> sourceNodes = XmlUtils.getElements(pDulinktableDoc, "//{0}",new Object[] { "source" });
		String code = null;
		List<String> invids = null;
		int dotPos = -1;
		for (Element sourceNode : sourceNodes) {
			code = sourceNode.getAttribute("solution-code");
			if ( ! exportedSolutions.contains(code) ) {
				// remove the source node with all its children
				sourceNode.getParentNode().removeChild(sourceNode);
			} else {
				// The invid list is built once, on the first kept source, and reused for all later
				// sources.
				if ( invids == null ) {
					
					invids = new ArrayList<String>();
					for (String ducode : exportedSolutions) {
						dotPos = ducode.indexOf('.');
						if ( -1 == dotPos )
							continue;
						invids.add(ducode.substring(0, dotPos));
					}
				}
				for (Element child : XmlUtils.getChildrenElement(sourceNode)) {
					if ( child.getAttribute("product").equals(manualName)) {
						if (invids.contains(child.getAttribute("targetinvid"))) {
							sourceNode.removeChild(child);
						}
					}
					
				}
				
			}
			
		}
		
	}

	
}
