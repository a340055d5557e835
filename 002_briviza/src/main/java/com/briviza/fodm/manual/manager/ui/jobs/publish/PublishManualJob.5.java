package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Eclipse Job whose helpers fill a ManualPublishInfo and write product.xml, the product metadata,
 * Start.xml, the thesaurus and the folder layout under an output folder.
 */
public class PublishManualJob extends Job {

	/**
	 * Un objet regroupant les informations pour la publication (chemins des
	 * dossiers et nom du manuel)
	 */
	private ManualPublishInfo manualPublishInfo = null;

	/**
	 * Accès aux services présents dans IRM
	 */
	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Pour chaque manuel externe référencé dans la duLinkTable, remplace le nom
	 * du produit par le nom de manuel personnalisé du produit de même release
	 * type (s'il existe).
	 * 
	 * @param pManualPublishInfo
	 *            Les infos du manuel à publier.
	 * @param pDulinktableDoc
	 *            Le document du/link table.
	 * @param pProduct
	 *            Le produit en cours de publication.
	 * @param pManual
	 *            Le manuel en cours de publication.
	 * 
	 * @throws Exception
	 *             en cas de problèmes d'accès aux fichiers ou de méta manuels
	 *             incorrects
	 */

	private void correctExternalLinks(ManualPublishInfo pManualPublishInfo, Document pDulinktableDoc, Product pProduct, Manual pManual) throws Exception,
			ServiceException {
		// Only durefs pointing at another product are handled here. Refs to the manual being
		// published are left to correctInternalLinks.
		List<Element> durefNodes = XmlUtils.getElements(pDulinktableDoc, "//duref[@product!='" + pManual.getManualName() + "']");
		for (Element node : durefNodes) {
			String name = node.getAttribute("product");
			// getRenamedManuals caches resolved names across calls, so each external product name
			// is looked up from the services at most once.
			if (pManualPublishInfo.getRenamedManuals().containsKey(name)) {
				// An entry that maps a name to itself means no custom name exists, and the
				// attribute is kept.
				if (!pManualPublishInfo.getRenamedManuals().get(name).equals(name)) {
					node.setAttribute("product", pManualPublishInfo.getRenamedManuals().get(name));
				}
			} else {
				String custoName = null;
				// Only the first manual returned is used to find the product of the same release
				// type.
				List<Manual> manuals = contextServicesWrapper.getProductService().getManuals(name, pManual.getAcProgram(), pManual.getDocId());
				if (manuals != null && !manuals.isEmpty()) {
					Product foundProduct = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(pProduct.getReleaseType(),
							manuals.get(0).getId());
					if (foundProduct != null) {
						custoName = foundProduct.getCustoManualName();
					}
				}
				// Falling back to the original name keeps an entry in the cache even when nothing
				// was found, which stops repeat lookups.
				if (custoName == null) {
					custoName = name;
				}
				pManualPublishInfo.getRenamedManuals().put(name, custoName);
				if (!name.equals(custoName)) {
					node.setAttribute("product", custoName);
				}
			}
		}
	}

	/**
	 * Renome le métamanuel dans la duicTableLink.
	 * 
	 * @param pDulinktableDoc
	 *            Le document du dulinktable
	 * @param pProduct
	 *            Le produit en cours de publication.
	 * @param pManual
	 *            Le manuel en cours de publication.
	 * @throws Exception
	 *             en cas d'un pb technique.
	 */
	private void correctInternalLinks(Document pDulinktableDoc, Product pProduct, Manual pManual) throws Exception {
		// With no custom manual name, internal durefs keep the manual name.
		if (pProduct.getCustoManualName() != null) {
			List<Element> durefNodes = XmlUtils.getElements(pDulinktableDoc, "//duref[@product='" + pManual.getManualName() + "']");
			for (Element node : durefNodes) {
				node.setAttribute("product", pProduct.getCustoManualName());
			}
		}
	}

	/**
	 * Exporte le fichier thesaurus.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier
	 *            thesaurus.
	 * @throws ServiceException
	 */
	private void exportThesaurusFile(ManualPublishInfo pManualPublishInfo, String pProductId, File pOutputFolder) throws ServiceException {

		// A ServiceException is rethrown as is so it is not wrapped twice. Other exceptions are
		// wrapped with only their message.
		try {
			// Récupérer le contenu du fichier thesaurus.
			String thesaurus = contextServicesWrapper.getExportService().getThesaurus(pProductId);

			// Enregistrer le contenu dans le fichier Thesaurus.
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getThesaurusPath());
			// The file is written as UTF-8 and replaces any existing file. getThesaurusPath must
			// already be set by exportDirectoryStructure.
			FileUtils.writeStringToFile(outputProductFile, thesaurus, "UTF-8");

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Renvoie la liste des MSN aircraft-item d'un produit
	 * 
	 * @param pProductId
	 * @return List<String> pAatMsnList
	 * @throws Exception
	 */
	private List<String> getAatMsn(String pProductId) throws Exception {

		// Liste des MSN
		List<String> lAatMsnList = new ArrayList<>();

		// Only ServiceException is caught here. A missing msn attribute gives a null item, and
		// that exception passes out through the throws clause.
		try {
			// Récupérer l'objet de métadonnées produit
			Product lProduct = contextServicesWrapper.getProductService().getProduct(pProductId);

			// Création du document de Métdonnees produit
			Document lMdata = XmlUtils.getDocumentFromString(lProduct.getProductMetadata());

			// Récupérer l'AAT
			List<Node> lNodesList = XmlUtils.getNodes(lMdata, "//aircraft-item");

			// Boucle sur l'ensemble des aircraft-item
			for (Node lCurrentAircraftItem : lNodesList) {

				// Récupérer le msn
				String lMsn = lCurrentAircraftItem.getAttributes().getNamedItem("msn").getNodeValue();

				// Ajouter le msn dans la liste
				lAatMsnList.add(lMsn);
			}

		} catch (ServiceException lE) {
			lE.printStackTrace();
			// Propager l'exception
			throw lE;
		}

		// MSNs keep document order, and duplicates are kept.
		return lAatMsnList;
	}

	/**
	 * Construit le document product-metadata pour un fichier de manuel.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit auquel appartient le manuel
	 * @param pIsReferenceProduct
	 *            <code>true</code> si le produit est un produit de
	 *            <i>référence</i>, c.a.d. : le produit correspondant au
	 *            <i>release type</i> utilisée comme référence.
	 * @param revdateToUse
	 * @return le document product-metadata
	 * @throws ServiceException
	 */
	private Document createProductMetadataFile(ManualPublishInfo pManualPublishInfo, String pProductId, boolean pIsReferenceProduct,
			Date revdateToUse) throws ServiceException {

		try {

			// Récupérer l'objet de métadonnées produit
			Product product = contextServicesWrapper.getProductService().getProduct(pProductId);
			// Création du document de Métdonnees produit
			Document mdata = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// Régler la date à la date de publication
			Node rootNode = XmlUtils.getNode(mdata, "/productmdata");
			// If the root is not productmdata, the date stays as stored. A missing revdate
			// attribute gives a null item, and the resulting exception is wrapped below.
			if (rootNode != null) {
				// if the current release type is "working" we want to set the product-metadata to the revision
				// date provided by the user; for other release types we retrieve the preconfigured date
				if ("Working".equals(pManualPublishInfo.getReleaseType()) || "Working BackUp".equals(pManualPublishInfo.getReleaseType())
						|| "Working R-1".equals(pManualPublishInfo.getReleaseType())) {
					rootNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(revdateToUse));
				} else {
					rootNode.getAttributes().getNamedItem("revdate").setNodeValue(XmlUtils.convertDateToXml(product.getRevisionDate()));
				}
			}

			// Effectuer un filtrage AAT si l'utilisateur l'a spécifié
			if (pManualPublishInfo.isWithFiltering() && pManualPublishInfo.getMsnsToKeep() != null && !pManualPublishInfo.getMsnsToKeep().isEmpty()) {

				// Dresser la liste des MSN à supprimer
				List<String> msnToRemove = new ArrayList<String>();

				// Liste des noeuds à supprimer après filtrage des aircraft-ranges
				List<Node> nodesToRemove = new ArrayList<Node>();

				// Boucle sur l'ensemble des aircraft-item
				List<Node> nodes = XmlUtils.getNodes(mdata, "//aircraft-item");
				for (Node aircraftItem : nodes) {

					// Récupérer le msn
					String msn = aircraftItem.getAttributes().getNamedItem("msn").getNodeValue();

					// ajout du msn à la liste selon le type de produit
					if (pIsReferenceProduct) {
						// These lists grow on the shared ManualPublishInfo and are not cleared
						// here. The reference product and the published product each fill their
						// own pair.
						pManualPublishInfo.getAatReference().add(msn);
					} else {
						pManualPublishInfo.getAatToPublish().add(msn);
					}

					if (pManualPublishInfo.getMsnsToKeep().contains(msn)) {
						
						if (pIsReferenceProduct) {
							pManualPublishInfo.getFilteredAatReference().add(msn);
						} else {
							pManualPublishInfo.getFilteredAatToPublish().add(msn);
						}					
						
					} else {
						// MSNs are collected first and removed after the loop, so the nodes being
						// iterated stay attached.
						msnToRemove.add(msn);					
					}
				}

				// Supprimer les aircraft-item pour les MSN indésirables
				for (String msn : msnToRemove) {
					System.out.println("Removing MSN '" + msn + "' from AAT.");
					// Every aircraft-item with that msn is removed, including duplicates.
					XmlUtils.removeNode(mdata, "//aircraft-item[@msn='" + msn + "']");
				}

				nodes = XmlUtils.getNodes(mdata, "//aircraft-ranges");
				for (Node aircraftRangeNode : nodes) {
					
					if (pIsReferenceProduct) {
						
						// For the reference product, ranges are filtered only if at least one of
						// its MSNs was kept. Otherwise its aircraft-ranges stay unchanged. The
						// other branch always filters.
						if (!pManualPublishInfo.getFilteredAatReference().isEmpty()) {
							// pRemoveDU is false, so an aircraft-ranges left empty only queues its
							// lom-item and the product and dulinktable documents can be null.
							filterAcRangesNode(pManualPublishInfo, mdata, aircraftRangeNode, pManualPublishInfo.getAatReference(), 
								pManualPublishInfo.getFilteredAatReference(), false, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), null, null);
						}
						
					} else {
						filterAcRangesNode(pManualPublishInfo, mdata, aircraftRangeNode, pManualPublishInfo.getAatToPublish(), 
							pManualPublishInfo.getFilteredAatToPublish(), false, nodesToRemove, "AFM".equals(pManualPublishInfo.getManualName()), null, null);
					}
				}

				// Nodes are detached only after every aircraft-ranges has been processed, so the
				// list read above stays valid.
				for (Node node : nodesToRemove) {
					node.getParentNode().removeChild(node);
				}
			}

			// éliminer des revmarks si l'utilisateur le demande
			if (!manualPublishInfo.isPublishRevmarks() && pManualPublishInfo.isWithFiltering()) {
				XmlUtils.removeNodes(mdata, "//mdata-revisions");
				XmlUtils.removeNodes(mdata, "//content-revisions");
				System.out.println("Delete revmarks from product-mdata.");
			}

			// Tri des Noeuds aircraft-item par ordre croissant de numéro de msn
			List<Node> aatItemNodes = XmlUtils.getNodes(mdata, "//aircraft-item");
			// MSNs compare as integers, so 9, 10, 101 sort in that order rather than as strings. A
			// non-numeric msn throws NumberFormatException, which is wrapped in ServiceException
			// below.
			Collections.sort(aatItemNodes, new Comparator<Node>() {
				@Override
				public int compare(Node ai1, Node ai2) {
					String msn1 = ai1.getAttributes().getNamedItem("msn").getNodeValue();
					String msn2 = ai2.getAttributes().getNamedItem("msn").getNodeValue();

					return Integer.valueOf(msn1) - Integer.valueOf(msn2);
				}
			});

			// Suppression de tous les aircraft-item
			XmlUtils.removeNodes(mdata, "//aircraft-item");

			// Ajout du tableau des aircraft-item correctement ordonné
			Node aatNode = XmlUtils.getNode(mdata, "//aat");
			for (Node aatItem : aatItemNodes) {
				aatNode.appendChild(aatItem);
			}

			return mdata;

		} catch (ServiceException e) {

			// Propager l'exception
			e.printStackTrace();
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());

		}

	}

	/**
	 * Exporte le fichier product-metadata.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 * @param pProductmdataDocument
	 *            L'objet
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier product-metadata.
	 * @throws ServiceException
	 */
	private void exportProductMetadataFile(ManualPublishInfo pManualPublishInfo, String pProductId, Document pProductmdataDocument, File pOutputFolder)
			throws ServiceException {

		try {

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pProductId, "product-metadata");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pProductId, "product-metadata");

			Map<String, String> outputProperties = new HashMap<String, String>();

			// Nettoyage des espaces pour avoir un fichier product-mdata.xml correct
			XmlUtils.cleanSpaces(pProductmdataDocument);

			// Fichier de sortie
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getProductmdataPath());
			// These two properties make the saved file carry a DOCTYPE with the ids given by the
			// product service.
			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Enregistrer le contenu dans le fichier product-metadata.
			XmlUtils.saveDocumentIntoFile(pProductmdataDocument, outputProductFile, outputProperties);

		} catch (ServiceException e) {

			e.printStackTrace();

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			e.printStackTrace();

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Filtre sur la liste des AAT restante pour la publication.
	 * Ne va pas dans le détail du contenu de l'aircraft-range calculé.
	 * 
	 * @param pManualPublishInfo
	 *            Transport des informations du manuel à publier (et celles
	 *            partagées avec l'autre)
	 * @param pDocument
	 *            Le document de production pour lequel traiter les effectivités
	 * @param pAircraftRangesNode
	 *            Le nœud aircraft-ranges à analyser
	 * @param pAat
	 *            Le tableau des aircraft-item de la production en cours de
	 *            publication
	 * @param pFilteredAAT
	 *            Liste des MSN voulus pour la publication
	 * @param pRemoveDU
	 *            <code>true</code>/<code>false</code> supprime le <i>DU</i> auquel
	 *            appartient le nœud <code>aircraft-ranges</code> si plus aucune
	 *            effectivité n'y subsiste après filtrage.
	 * @param pNodesToRemove
	 *            The list of node to remove if one <tt>aircraft-ranges</tt> is empty because
	 *            of filtering.
	 * @param pIsAFM
	 *            <code>true</code> if the current manual is <tt>AFM</tt>.
	 * @param pProductDocument
	 *            <i>product.xml</i> document, only used if<tt>pRemoveDU</tt> is <i>true</i>.
	 * @param pDulinktableDocument
	 *            <i>dulinktable.xml</i> document, only used if <tt>pRemoveDU</tt> is <i>true</i>.
	 * @return <i>true</i> if the filtering shall delete the DU; otherwise <i>false</i>.
	 * @throws Exception
	 */
	private boolean filterAcRangesNode(ManualPublishInfo pManualPublishInfo, Document pDocument, final Node pAircraftRangesNode, 
			final List<String> pAat, final List<String> pFilteredAAT, boolean pRemoveDU,
			final List<Node> pNodesToRemove, boolean pIsAFM, Document pProductDocument, Document pDulinktableDocument) throws Exception {
		
		// Variable de retour pour informer si le DU a été supprimé
		boolean deletedDU = false;
		
		// Variable pour déterminer s'il l'on doit supprimer ce noeud parent car plus d'enfant
		boolean hasEffectivityGlobal = false;
		
		// Effectivité restante du noeud enfant en cours
		boolean hasEffectivity = false;
		
		// Empty children are gathered per call. They are handed to pNodesToRemove only if some
		// sibling keeps effectivity. When none does, the parent is dealt with instead and these
		// children are not queued.
		List<Node> nodesToRemoveInsideDu = new ArrayList<Node>();
		
		// Pour chaque type d'effectivité dans l'aircraft-ranges
		NodeList childNodes = pAircraftRangesNode.getChildNodes();
		// Text and comment children are skipped and do not count toward effectivity.
		for (int i = 0; i < childNodes.getLength(); i++) {

			// Récupérer le noeud à traiter
			Node child = childNodes.item(i);
			// Ne traiter que les éléments
			if (Node.ELEMENT_NODE == child.getNodeType()) {
					
				
				// Filtrer l'aircraft-range et savoir s'il reste une
				// effectivité (retour à faux sinon)
				hasEffectivity = filterNode(pManualPublishInfo, pDocument, child, pAat, pFilteredAAT, pIsAFM);
				
				if (!hasEffectivity) {
					System.out.println("Deleting " + child.getNodeName() + " because effectivity is empty.");
					if (!nodesToRemoveInsideDu.contains(child)) {
						nodesToRemoveInsideDu.add(child);
					}
				} 
				// One child with effectivity is enough to keep the parent.
				hasEffectivityGlobal = hasEffectivity || hasEffectivityGlobal;
			}
		}
		
		// Si plus aucune effectivité ne subsiste, supprimer le DU ou le lom-item parent
		if (!hasEffectivityGlobal) {
			if (pRemoveDU) {
				// The DU code comes from the root element of the document that owns this
				// aircraft-ranges, so that document must be the DU itself.
				String code = pAircraftRangesNode.getOwnerDocument().getDocumentElement().getAttribute("code");
				System.out.println("Removing DU : " + code);
				removeDU(pProductDocument, pDulinktableDocument, code);
				deletedDU = true;
			} else {
				// Only a lom-item parent is queued. Any other parent, and its empty children, are
				// left in place.
				Node lomNode = pAircraftRangesNode.getParentNode();
				if ("lom-item".equalsIgnoreCase(lomNode.getNodeName())) {
					boolean addToList = true;
					// isSameNode compares identity, so a lom-item reached through several
					// aircraft-ranges is queued only once.
					Iterator<Node> iterator = pNodesToRemove.iterator();
					while (iterator.hasNext()) {
						Node node = iterator.next();
						if (node.isSameNode(lomNode)) {
							addToList = false; 
						}
					}
					
					if (addToList) {
						pNodesToRemove.add(lomNode);
					}
					
				}
			}
		} else {
			pNodesToRemove.addAll(nodesToRemoveInsideDu);
		}
		// True only when pRemoveDU is set and no child kept any effectivity.
		return deletedDU;		
	}

	/**
	 * Delete the DU from product.xml and dulinktable.
	 * 
	 * @param pProductDocument
	 * @param pDulinktableDocument
	 * @param pDuCode
	 */
	private void removeDU(Document pProductDocument, Document pDulinktableDocument, String pDuCode) throws Exception {
		
		XmlUtils.removeNodes(pProductDocument, "//du-sol[@code='" + pDuCode + "']");
		XmlUtils.removeNodes(pDulinktableDocument, "//source[@solution-code='" + pDuCode + "']");
		
		// The inventory code is the part before the first dot, so "X1.2" gives "X1". Without a dot
		// only a warning is logged, and the solution entries above are already gone.
		if (pDuCode.indexOf(".") == -1) {
			ManualManagerUIActivator.logWarn("Invalid DU Code format : " + pDuCode);
		} else {
			Node invNode = XmlUtils.getNode(pProductDocument, "//du-inv[@code='" + pDuCode.substring(0, pDuCode.indexOf(".")) + "']");
			if (invNode != null) {
				// Remonter en supprimant les ancêtres devenus vides
				boolean test = true;
				Node current = invNode;
				// The climb stops at the "product" element or at the first node that still has
				// more than one child node. Text and whitespace count as children, and a parent is
				// checked after its child has been detached.
				while (test && !"product".equals(current.getNodeName())) {
					test = false;
					Node parent = current.getParentNode();
					if (current.getChildNodes().getLength() == 1) {
						parent.removeChild(current);
						test = true;
					}
					current = parent;
				}
			}
		}
		
	}

	/**
	 * Filtrer un noeud (sans l'effacer mais au besoin ramener l'effectivité à
	 * <code>all</code>).
	 * 
	 * @param pManualPublishInfo
	 *            Transport des informations du manuel à publier (et celles
	 *            partagées avec l'autre)
	 * @param pDocument
	 *            Le document de production pour lequel traiter les effectivités
	 * @param pEffectNode
	 *            Le nœud de type d'effectivité (effact, effsch, ...)
	 * @param pAat
	 *            Le tableau des aircraft-item de la production en cours de
	 *            publication
	 * @param pFilteredAAT
	 *            Liste des MSN après filtrage AAT
	 * @param pIsAFM
	 *            Indique si le nœud provient d'une AFM ou non
	 * @return <i>true</i> si une effectivité subsiste après filtrage.
	 * @throws Exception
	 */
	private boolean filterNode(ManualPublishInfo pManualPublishInfo, Document pDocument, Node pEffectNode, List<String> pAat, List<String> pFilteredAAT,
			boolean pIsAFM) throws Exception {
		String parentNode = pEffectNode.getNodeName();
		// Only the first child element holds the range, and it is expanded against pAat.
		// getMsnsToKeep must be non-null here, which the caller's filtering guard ensures.
		List<String> msns = EffectivityUtils.refactorAircraftRangeForDiff(EffectivityUtils.getText(XmlUtils.getFirstChildElement(pEffectNode)), pAat);
		boolean hasEffectivity = false;
		
		// Ne garder que les MSN demandés
		List<String> msnsToRemove = new ArrayList<String>();
		for (String msn : msns) {
		
			if (!pManualPublishInfo.getMsnsToKeep().contains(msn)) {
				msnsToRemove.add(msn);
			}
		}
		
		// Removal runs as a second pass so the list is not changed while it is being iterated.
		for (String msn : msnsToRemove) {
			
			msns.remove(msn);
		}
		
		// The element name picks the rule. Any name not listed here leaves the node untouched and
		// returns false, so the caller counts it as having no effectivity and queues it for
		// removal.
		if ("open-effact".equals(parentNode)) { // Partiellement ouvert

			String range = EffectivityUtils.computeOpenRange(msns, pFilteredAAT, pIsAFM);
			// "all" swaps the range for an empty all element. An empty string means no kept MSN
			// matched, so the node is left as it was and false is returned.
			if ("all".equals(range)) {
				// Remplacer l'aircraft-range par all
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				pEffectNode.appendChild(pEffectNode.getOwnerDocument().createElement("all"));
				hasEffectivity = true;
			} else  if (!"".equals(range)) {
				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			}

		} else if ("effact".equals(parentNode) || "post-crit".equals(parentNode) || "crit-emb".equals(parentNode)) { // Fermé

			String range = EffectivityUtils.computeClosedRange(msns, pFilteredAAT, pIsAFM);
			
			if ("all".equals(range)) {
				// Remplacer l'aircraft-range par all
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				pEffectNode.appendChild(pEffectNode.getOwnerDocument().createElement("all"));
				hasEffectivity = true;
			} else if (!"".equals(range)) {
				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			} 

		} else if ("effsch".equals(parentNode) || "pre-crit".equals(parentNode) || "crit-sch".equals(parentNode)) { // Affichage en mode compréhensible

			// This branch always passes true and has no "all" case. Any non-empty result, whatever
			// its text, is written as an aircraft-range.
			String range = EffectivityUtils.computeClosedRange(msns, pFilteredAAT, true);

			if (!"".equals(range)) {

				// On supprime l'ancien aircraft-range
				pEffectNode.removeChild(XmlUtils.getFirstChildElement(pEffectNode));
				// On recréé un aircraft-range
				Node aircraftRangeNode = pEffectNode.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(range);
				pEffectNode.appendChild(aircraftRangeNode);
				hasEffectivity = true;
			}

		}
		
		return hasEffectivity;
		
	}

	/**
	 * Exporter le fichier product.xml de la production
	 * 
	 * @param pManualPublishInfo
	 *            Les informations du manuel à publier
	 * @param pProductDocument
	 *            Le document product à enregistrer
	 * @param pOutputFolder
	 *            Le répertoire cible en sortie
	 * @throws ServiceException
	 *             en cas de bug technique
	 */
	private void exportProductFile(ManualPublishInfo pManualPublishInfo, Document pProductDocument, File pOutputFolder) throws ServiceException {
		try {

			// Nettoyage des espaces
			XmlUtils.cleanSpaces(pProductDocument);

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "product");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "product");

			Map<String, String> outputProperties = new HashMap<String, String>();

			// getProductPath is filled by exportDirectoryStructure, which has to run before this
			// export.
			File outputProductFile = new File(pOutputFolder, pManualPublishInfo.getProductPath());

			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Enregistrer le contenu dans le fichier product.
			XmlUtils.saveDocumentIntoFile(pProductDocument, outputProductFile, outputProperties);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Exporte le fichier Start.xml.
	 * 
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter le fichier Start.xml.
	 * @throws ServiceException
	 */
	private void exportStartFile(String pProductId, File pOutputFolder) throws ServiceException {

		try {

			// Récupérer le contenu du fichier start.
			Document startDoc = contextServicesWrapper.getExportService().createStartDocument(pProductId);

			// Nettoyage des espaces
			XmlUtils.cleanSpaces(startDoc);

			// Récupérer le type de document
			String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pProductId, "Start.xml");
			String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pProductId, "Start.xml");

			Map<String, String> outputProperties = new HashMap<String, String>();
			outputProperties.put("doctype-system", systemDocType);
			outputProperties.put("doctype-public", publicDocType);

			// Start.xml always sits at the root of the output folder under a fixed name. Its
			// location does not come from the component paths.
			File outputStartFile = new File(pOutputFolder, "Start.xml");

			// Enregistrer le contenu dans le fichier Start.xml.
			XmlUtils.saveDocumentIntoFile(startDoc, outputStartFile, outputProperties);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Exporte la structure de répertoire dans laquelle il est décidé de poser les fichiers à la racine du répertoire <i>export</i>.
	 * 
	 * @param pManualPublishInfo
	 *            les informations pour la publication
	 * @param pProductId
	 *            L'identifiant du produit à exporter.
	 * @param pIsReferenceProduct
	 *            <tt>true</tt> si produit de référence <tt>false</tt> sinon
	 * @param pOutputFolder
	 *            Le répertoire racine dans lequel exporter l'arborescence.
	 * @throws ServiceException
	 */
	private void exportDirectoryStructure(ManualPublishInfo pManualPublishInfo, String pProductId, boolean pIsReferenceProduct, File pOutputFolder)
			throws ServiceException {

		try {

			// Récupérer les informations de l'arborescence
			List<ComponentPath> paths = contextServicesWrapper.getExportService().getComponentPaths(pProductId);

			// Remplir les informations.
			for (ComponentPath componentPath : paths) {

				// Unknown types are ignored, and a later path of the same type overwrites an
				// earlier one. A null type throws and is wrapped below.
				if (componentPath.getType().equals("model")) {

					// Chemin du DTD
					pManualPublishInfo.setDtdPath(componentPath.getPath());

				} else if (componentPath.getType().equals("product")) {

					// Chemin de product.xml
					pManualPublishInfo.setProductPath(componentPath.getPath());

				} else if (componentPath.getType().equals("product-metadata")) {

					// Chemin de product.mdata.xml
					pManualPublishInfo.setProductmdataPath(componentPath.getPath());

				} else if (componentPath.getType().equals("du-link")) {

					// Chemin de du-link
					pManualPublishInfo.setDuLinkTablePath(componentPath.getPath());

				} else if (componentPath.getType().equals("thesaurus")) {

					// Chemin du thesaurus
					pManualPublishInfo.setThesaurusPath(componentPath.getPath());

				} else if (componentPath.getType().equals("illustration")) {

					// Dossier des illustrations
					pManualPublishInfo.setIllusFolderPath(componentPath.getPath());

				} else if (componentPath.getType().equals("extobject")) {

					// Dossier des objets externes
					pManualPublishInfo.setExtobjFolderPath(componentPath.getPath());

				} else if (componentPath.getType().equals("du-content")) {

					// Dossier du contenu des DU
					if (pIsReferenceProduct) {
						// DU content and DU metadata have separate reference fields, so the
						// reference product and the published product can share one
						// ManualPublishInfo without overwriting each other.
						pManualPublishInfo.setDuFolderReferencePath(componentPath.getPath());
					} else {
						pManualPublishInfo.setDuFolderPath(componentPath.getPath());
					}

				} else if (componentPath.getType().equals("du-metadata")) {

					// Dossier des métadonnées des DU
					if (pIsReferenceProduct) {
						pManualPublishInfo.setMuFolderReferencePath(componentPath.getPath());
					} else {
						pManualPublishInfo.setMuFolderPath(componentPath.getPath());
					}
				}
			}

			// Créer la structure de répertoire
			createDirectoryStructure(pManualPublishInfo, pOutputFolder, pIsReferenceProduct);

		} catch (ServiceException e) {

			// Propager l'exception
			throw e;

		} catch (Exception e) {

			// Encapsuler l'exception
			throw new ServiceException(e.getMessage());
		}
	}
	

}
