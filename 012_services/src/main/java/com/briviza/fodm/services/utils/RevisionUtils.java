/*
 * Writes revision marks into a DOM document as rev elements, each with hl-ref children that point
 * at highlight elements stored in a sibling highlights element. createRevmark and
 * createMoveRevmarkForDiff first look for a rev with the same path under the revmark's XPath. If
 * none is found, createRevmarkPathIfNotExisting builds the revisions, sub-revision and rev-marks
 * elements, and a persist method writes the highlights followed by the new rev. If one is found,
 * its chg type is merged through updateChgType and the new highlights are attached to it. New
 * hl-ids come from generateHighlightId, and each Highlight subtype is turned into XML by
 * persistHighlight; the public entry points report any failure as
 * ServiceException("TechnicalException").
 */
package com.briviza.fodm.services.utils;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightMinor;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RevisionUtils {
	
	public static String AAT_PATH="//aat";
	/**
	 * Compared with the leading segment of a location path so that a newly created revisions
	 * element can be placed among that root's existing children.
	 */
	public static String PRODUCTMDATA_PATH="/productmdata";
	public static String DUMDATA_PATH="/dumdata";
	/**
	 * Every generated hl-id is this prefix followed by a number, and generateHighlightId only
	 * counts ids that start with it.
	 */
	public static String highlightIdPrefix="hl_";
	
	private static final String REGEX_ANCHOR = "^//(product|lom|aat|psl|group|du-inv|du-sol|crit-list)(\\[@(id|code)='[a-zA-Z0-9\\.\\-]+'\\]){0,1}$";
	
	/**
	 * Revmarks are applied in list order with createdByUser false, so each one sees the nodes
	 * written by those before it; the first failure stops the loop and leaves the earlier changes
	 * in the document.
	 */
	public static void addRevmarksToDocument(List<Revmark> revmarks, Document document) throws ServiceException {
		for (Revmark revmark : revmarks) {
			createRevmark(revmark, document);
		}
	}

	
	/**
	 * Scans every highlight in the whole document whose hl-id starts with the prefix, reads the
	 * number after the prefix and returns the largest plus one; for example hl_3 and hl_12 give
	 * 13, and no matching highlight gives 1. The result is not stored, so callers increment it
	 * themselves while they assign ids.
	 */
	public static int generateHighlightId(Document doc) throws ServiceException{
		List<Node> nodes;
		int incr;
		int hlIdentifier=0;
		try {
			nodes = XmlUtils.getNodes(doc, "//highlight[starts-with(@hl-id, '"+highlightIdPrefix+"')]");

			for (Node node : nodes) {
				String id = node.getAttributes().getNamedItem("hl-id").getNodeValue();
				// The comparison is numeric, so hl_12 beats hl_9; a suffix that is not an integer
				// makes Integer.valueOf throw, and that surfaces as ServiceException.
				incr = Integer.valueOf(id.substring(highlightIdPrefix.length(),id.length()));
				if(incr > hlIdentifier) {
					hlIdentifier = incr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return hlIdentifier+1;
	}

	/**
	 * Merges a new effect highlight into an effect highlight the rev already references, instead
	 * of storing a second one. Only the first msnadd, msndel or add-del child of the first
	 * referenced hl-effect is edited. If no referenced highlight has an effect, the new highlight
	 * is stored and a reference to it is added.
	 */
	private static void persistEffectHighlightToExistingRevmark(HighlightEffect highlight, Node revNode, Node highlightsNode) throws Exception {
			
			// Only direct hl-ref children contribute; text and other nodes between them are
			// skipped.
			List<String> hlIds = new ArrayList<String>();
			NodeList hlRefs = revNode.getChildNodes();
			Node hlRef;
			for(int i = 0; i<hlRefs.getLength();i++){
				hlRef = hlRefs.item(i);
				if("hl-ref".equals(hlRef.getNodeName())){
					hlIds.add(hlRef.getAttributes().getNamedItem("ref").getNodeValue());
				}
			}
			Node effectHighlight;
			boolean found = false;
			for(String hlId : hlIds){
				// The hl-id lookup searches the whole owner document, not just this rev's
				// highlights element.
				effectHighlight = XmlUtils.getNode(revNode.getOwnerDocument(), "//highlight[@hl-id=\""+hlId+"\"]/automatic/hl-effect");
				if(effectHighlight != null){
					found = true;
					NodeList hlChildren = effectHighlight.getChildNodes();
					Node hlChild;
					for(int i = 0; i<hlChildren.getLength();i++){
						hlChild = hlChildren.item(i);
						if("msnadd".equals(hlChild.getNodeName())){
							// isAll stays true while no msn child has been seen, which is the case
							// when the existing msnadd holds theallvalue; the loop stops at the
							// first msn.
							boolean isAll = true;
							NodeList adds = hlChild.getChildNodes();
							Node add;
							for(int j = 0; j<adds.getLength()  && isAll;j++){
								add = adds.item(j);
								if("msn".equals(add.getNodeName())){
									isAll=false;
								}
							}
							// The new highlight also deletes msns, so the existing msnadd is
							// detached and wrapped with a new msndel inside an add-del element,
							// which turns the effect into add plus delete.
							if(((highlight.getMsnDel() != null && !highlight.getMsnDel().isEmpty()) || highlight.isMsnDelAll())){
								Node msnAddNode = effectHighlight.removeChild(hlChild);
								Element addDelNode = revNode.getOwnerDocument().createElement("add-del");
								// When the existing adds are a list, a new "all" replaces them
								// with theallvalue and new msns are added to the detached msnadd;
								// an existing "all" is kept unchanged.
								if(!isAll){
									if(highlight.isMsnAddAll()){
										Element addNode = revNode.getOwnerDocument().createElement("msnadd");
										Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
										addNode.appendChild(allNode);
										addDelNode.appendChild(addNode);
									} else if(highlight.getMsnAdd() != null && !highlight.getMsnAdd().isEmpty()){
										Element msnNode;
										for(String msn : highlight.getMsnAdd()){
											msnNode = revNode.getOwnerDocument().createElement("msn");
											msnNode.setTextContent(msn);
											msnAddNode.appendChild(msnNode);
											addDelNode.appendChild(msnAddNode);
										}
									} else {
										addDelNode.appendChild(msnAddNode);
									}
								} else {
									addDelNode.appendChild(msnAddNode);
								}
								// The msndel side comes only from the new highlight: one msn per
								// value, or a single theallvalue when msnDelAll is set. It is
								// appended after the msnadd, so add-del holds msnadd first.
								Element delNode = revNode.getOwnerDocument().createElement("msndel");
								if(!highlight.isMsnDelAll()){
									Element msnNode;
									for(String msnDel : highlight.getMsnDel()){
										msnNode = revNode.getOwnerDocument().createElement("msn");
										msnNode.setTextContent(msnDel);
										delNode.appendChild(msnNode);
									}
								} else {
									Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
									delNode.appendChild(allNode);
								}
								addDelNode.appendChild(delNode);
								effectHighlight.appendChild(addDelNode);
								break;
							} else if(highlight.isMsnAddAll()){
								effectHighlight.removeChild(hlChild);
								Element addNode = revNode.getOwnerDocument().createElement("msnadd");
								Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
								addNode.appendChild(allNode);
								effectHighlight.appendChild(addNode);
								break;
							} else if( highlight.getMsnAdd() != null && !highlight.getMsnAdd().isEmpty()) {
								Element msnNode;
								for(String msn : highlight.getMsnAdd()){
									msnNode = revNode.getOwnerDocument().createElement("msn");
									msnNode.setTextContent(msn);
									hlChild.appendChild(msnNode);
								}
								break;
							}
							// Every path through an msnadd child ends the child scan, so at most
							// one effect child is changed per call.
							break;
						} else if ("msndel".equals(hlChild.getNodeName())){
							boolean isAll = true;
							NodeList dels = hlChild.getChildNodes();
							Node del;
							for(int j = 0; j<dels.getLength()  && isAll;j++){
								del = dels.item(j);
								if("msn".equals(del.getNodeName())){
									isAll=false;
								}
							}
							// The new highlight adds msns, so the existing msndel is detached into
							// a new add-del, and a msnadd built from the new values is put in
							// front of it.
							if(((highlight.getMsnAdd() != null && !highlight.getMsnAdd().isEmpty()) || highlight.isMsnAddAll())){
								Node msnDelNode = effectHighlight.removeChild(hlChild);
								Element addDelNode = revNode.getOwnerDocument().createElement("add-del");
								if(!isAll){
									if(highlight.isMsnDelAll()) {
										Element delNode = revNode.getOwnerDocument().createElement("msndel");
										Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
										delNode.appendChild(allNode);
										addDelNode.appendChild(delNode);
									} else if(highlight.getMsnDel() != null && !highlight.getMsnDel().isEmpty()){
										Element msnNode;
										for(String msn : highlight.getMsnDel()){
											msnNode = revNode.getOwnerDocument().createElement("msn");
											msnNode.setTextContent(msn);
											msnDelNode.appendChild(msnNode);
											addDelNode.appendChild(msnDelNode);
										}
									} else {
										addDelNode.appendChild(msnDelNode);
									}
								} else {
									addDelNode.appendChild(msnDelNode);
								}
	
								Element addNode = revNode.getOwnerDocument().createElement("msnadd");
								if (!highlight.isMsnAddAll()) {
									Element msnAdd;
									for (String msnAdd_ : highlight.getMsnAdd()) {
										msnAdd = revNode.getOwnerDocument().createElement("msn");
										msnAdd.setTextContent(msnAdd_);
										addNode.appendChild(msnAdd);
									}
								} else {
									Element add = revNode.getOwnerDocument().createElement("theallvalue");
									addNode.appendChild(add);
								}
								// the msnadd node goes before the msndel node held by add-del
								addDelNode.insertBefore(addNode, addDelNode.getFirstChild());
								effectHighlight.appendChild(addDelNode);
								break;
							} else if(highlight.isMsnDelAll()){
								effectHighlight.removeChild(hlChild);
								Element delNode = revNode.getOwnerDocument().createElement("msndel");
								Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
								delNode.appendChild(allNode);
								effectHighlight.appendChild(delNode);
								break;
							} else if(highlight.getMsnDel() != null && !highlight.getMsnDel().isEmpty()){
								Element msnNode;
								for(String msn : highlight.getMsnDel()){
									msnNode = revNode.getOwnerDocument().createElement("msn");
									msnNode.setTextContent(msn);
									hlChild.appendChild(msnNode);
								}
								break;
							}
							break;
						} else if("add-del".equals(hlChild.getNodeName())){
							Node msnNode;
							Node del;
							Node add;
							Element node;
							NodeList msnAddDel = hlChild.getChildNodes();
							for(int j = 0; j<msnAddDel.getLength(); j++){
								msnNode = msnAddDel.item(j);
								if("msndel".equals(msnNode.getNodeName())){
									boolean isAll = true;
									NodeList dels = msnNode.getChildNodes();
									for(int k = 0; k<dels.getLength()   && isAll;k++){
										del = dels.item(k);
										if("msn".equals(del.getNodeName())){
											isAll=false;
										}
									}
									// if the nodeName is msndel
									//case all/all which is not of course possible
									if(!isAll &&
											((highlight.getMsnDel() != null && !highlight.getMsnDel().isEmpty()) 
													|| highlight.isMsnDelAll())){
										//case msn/all
										if(highlight.isMsnDelAll()){
											Element delNode = revNode.getOwnerDocument().createElement("msndel");
											Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
											delNode.appendChild(allNode);
											hlChild.replaceChild(delNode,msnNode);
										//case msn/msn
										} else if(highlight.getMsnDel() != null && !highlight.getMsnDel().isEmpty()){
											for(String msn : highlight.getMsnDel()){
												node = revNode.getOwnerDocument().createElement("msn");
												node.setTextContent(msn);
												msnNode.appendChild(node);
											}
										}
									}
								//the nodeName is msnadd
								} else if("msnadd".equals(msnNode.getNodeName())){
									boolean isAll = true;
									NodeList adds = msnNode.getChildNodes();
									for(int k = 0; k<adds.getLength()   && isAll;k++){
										add = adds.item(k);
										if("msn".equals(add.getNodeName())){
											isAll=false;
										}
									}
									// if the nodeName is msnadd
									//case all/all which is not of course possible
									if(!isAll && 
										(	(highlight.getMsnAdd() != null && !highlight.getMsnAdd().isEmpty()) 
										|| 	highlight.isMsnAddAll())){
											//case msn/all
											if(highlight.isMsnAddAll()){
												Element addNode = revNode.getOwnerDocument().createElement("msnadd");
												Element allNode = revNode.getOwnerDocument().createElement("theallvalue");
												addNode.appendChild(allNode);
												hlChild.replaceChild(addNode,msnNode);
											//case msn/msn
											} else if(highlight.getMsnAdd() != null && !highlight.getMsnAdd().isEmpty()){
												for(String msn : highlight.getMsnAdd()){
													node = revNode.getOwnerDocument().createElement("msn");
													node.setTextContent(msn);
													msnNode.appendChild(node);
												}
											}
									}
								}
							}
							break;
						}
					}
					// Stops after the first referenced highlight that has an hl-effect, so later
					// references are not examined.
					break;
				}
			}
			// No referenced effect exists to merge into, so the new highlight is stored on its own
			// and the rev gets a reference to it.
			if(!found){
				persistHighlight(highlight, highlightsNode);
				Element hlRefElement = revNode.getOwnerDocument().createElement("hl-ref");
				Attr ref = hlRefElement.getOwnerDocument().createAttribute("ref");
				hlRefElement.setAttributeNode(ref);
				hlRefElement.getAttributes().getNamedItem("ref").setNodeValue(highlight.getId());
				revNode.appendChild(hlRefElement);
			}
	}

	/**
	 * Combines the existing chg type of a Revmark with a new one.
	 * N on either side gives N; M with R gives MR; R with E gives ER;
	 * in every other case the existing chg type is kept.
	 */
	private static String updateChgType(String existingChg, String newChg){
		// A null newChg gets past both N checks and matches none of the pairs, so the existing
		// value is returned unchanged.
		if (! Revmark.CHG_N.equals(existingChg)){
			if (! Revmark.CHG_N.equals(newChg)){
				if (Revmark.CHG_M.equals(existingChg)){
					if (Revmark.CHG_R.equals(newChg)){
						return Revmark.CHG_MR;
					}
				} else if (Revmark.CHG_R.equals(existingChg)){
					if (Revmark.CHG_M.equals(newChg)){
						return Revmark.CHG_MR;
					} else if (Revmark.CHG_E.equals(newChg)){
						return Revmark.CHG_ER;
					}
				} else if (Revmark.CHG_E.equals(existingChg)){
					if (Revmark.CHG_R.equals(newChg)){
						return Revmark.CHG_ER;
					}
				}
			} else {
				return Revmark.CHG_N;
			}
		} else {
			return Revmark.CHG_N;
		}
		return existingChg;
	}

	/**
	 * Each highlight without an id gets the next generated one. Any whose id already exists under
	 * the revmark's highlights element is skipped entirely. Effect highlights are merged into an
	 * existing effect where possible, and every other new highlight is stored and referenced by a
	 * new hl-ref.
	 */
	private static void addHighlightsToExistingRevmark(Node revNode, Revmark revmark) throws Exception {
		// add highlights to existing highlight node
		if (revmark.getHighlights() != null && !revmark.getHighlights().isEmpty()) {
			Node highlightsNode;
			// get highlight elem or create it
			highlightsNode = XmlUtils.getNode(revNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights");
			if (highlightsNode == null){
				highlightsNode = revNode.getOwnerDocument().createElement("highlights");
				// revNode's parent is rev-marks, so the new highlights element is inserted just
				// before rev-marks inside the sub-revision element, which is where the revmark
				// XPath lookup above expects it.
				revNode.getParentNode().getParentNode().insertBefore(highlightsNode, revNode.getParentNode());
			}

			// Computed once before the loop and incremented locally, because highlights assigned
			// in this loop are not yet in the document for generateHighlightId to count; for
			// example, with hl_4 as the largest, two id-less highlights get hl_5 and hl_6.
			int id=generateHighlightId(revNode.getOwnerDocument());
			for (Highlight highlight : revmark.getHighlights()) {
				//generate highlight id
				if(highlight.getId() == null){
					highlight.setId(highlightIdPrefix+id);
					id++;
				}
				
				Node hlNode = XmlUtils.getNode(revNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights/highlight[@hl-id='"+highlight.getId()+"']");
									
				if(hlNode == null){
					if(highlight instanceof HighlightEffect){
						persistEffectHighlightToExistingRevmark((HighlightEffect)highlight, revNode, highlightsNode);
					} else {
						persistHighlight(highlight, highlightsNode);
						Element hlRef = revNode.getOwnerDocument().createElement("hl-ref");
						Attr ref = hlRef.getOwnerDocument().createAttribute("ref");
						hlRef.setAttributeNode(ref);
						hlRef.getAttributes().getNamedItem("ref").setNodeValue(highlight.getId());
						revNode.appendChild(hlRef);
					}
				}
			}
		}
	}

	/**
	 * With no rev for this path, the location path and a new rev are created. Otherwise origin is
	 * always overwritten, chg is merged, and highlights are added only when the merged chg is not
	 * N. createdByUser only affects the anchor of a new rev.
	 */
	public static void createRevmark(Revmark rev, Document doc, boolean createdByUser) throws ServiceException {
		try{
			// check if existing revmark
			Node revNode = checkIfExistingRevmark(rev, doc);
			// if no ===> add it
			if(revNode == null){
				//get or create revmark paths
				Node revmarksNode = createRevmarkPathIfNotExisting(rev.getRevmarkXPath(), doc);
				persistRevmarkAndAssociatedHighlights(rev, revmarksNode, createdByUser);

			//if yes ===> change type N || other and highlights
			} else {
				//change type
				String chgTypeExisting=revNode.getAttributes().getNamedItem("chg").getNodeValue();
				String calculatedChg = updateChgType(chgTypeExisting, rev.getChg());
				// The existing rev must carry chg and origin attributes; a missing one gives a
				// null from getNamedItem, and the resulting exception becomes ServiceException.
				revNode.getAttributes().getNamedItem("origin").setNodeValue(rev.getOrigin());
				if (! calculatedChg.equals(chgTypeExisting)){
					revNode.getAttributes().getNamedItem("chg").setNodeValue(calculatedChg);
				}
				//add highlights
				if (! Revmark.CHG_N.equals(calculatedChg)){
					addHighlightsToExistingRevmark(revNode, rev);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Defaults to a non-user revmark, so the anchor is derived from the path pattern.
	 */
	public static void createRevmark(Revmark rev, Document doc) throws ServiceException {
		createRevmark(rev, doc, false);
	}

	/**
	 * Stores the highlights first and then appends a new rev that references them. The highlight
	 * list must be non-null because isEmpty is called on it directly. Each highlight gets an
	 * hl-ref, including those skipped because their id already exists, so the rev can reference
	 * highlights stored earlier.
	 */
	public static void persistRevmarkAndAssociatedHighlights(Revmark revmark, Node revmarksNode, Boolean createdbyuser) throws Exception {
		Node highlightsNode;
		// if exists links highlights
		if(!revmark.getHighlights().isEmpty()){
			//get highlight node or create it
			highlightsNode = XmlUtils.getNode(revmarksNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights");
			if (highlightsNode==null) {
				highlightsNode = revmarksNode.getOwnerDocument().createElement("highlights");
				// The new highlights element goes just before rev-marks within the same parent.
				revmarksNode.getParentNode().insertBefore(highlightsNode,  revmarksNode);
			}
			//add highlights
			int id = generateHighlightId(revmarksNode.getOwnerDocument());
			for(Highlight highlight : revmark.getHighlights()){
				//generate highlight id
				if(highlight.getId() == null){
					highlight.setId(highlightIdPrefix+id);
					id++;
				}
				
				Node hlNode = XmlUtils.getNode(revmarksNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights/highlight[@hl-id='"+highlight.getId()+"']");
									
				if(hlNode == null){
					persistHighlight(highlight, highlightsNode);
				} //else we must avoid to add twice the same highlight
			}
		}

		Element revNode = revmarksNode.getOwnerDocument().createElement("rev");
		Attr chg = revmarksNode.getOwnerDocument().createAttribute("chg");
		chg.setNodeValue(revmark.getChg());
		revNode.setAttributeNode(chg);
		Attr path = revmarksNode.getOwnerDocument().createAttribute("path");
		path.setNodeValue(revmark.getPath());
		revNode.setAttributeNode(path);
		Attr anchor = revmarksNode.getOwnerDocument().createAttribute("anchor");
		// anchor computed from the path unless the revmark is created by the user
		if(!createdbyuser){
			// Stored as the string "true" or "false", from matching the path against REGEX_ANCHOR.
			anchor.setNodeValue(String.valueOf(revmark.getPath().matches(REGEX_ANCHOR)));
		} else{
			anchor.setNodeValue(Boolean.toString(revmark.isAnchor()));
		}
		revNode.setAttributeNode(anchor);
		Attr origin = revmarksNode.getOwnerDocument().createAttribute("origin");
		origin.setNodeValue(revmark.getOrigin());
		revNode.setAttributeNode(origin);
		// The ids used here were assigned in the loop above, so that loop must run first; an empty
		// list gives a rev with no hl-ref.
		for(Highlight highlight : revmark.getHighlights()){
			Element hlRef = revNode.getOwnerDocument().createElement("hl-ref");
			Attr ref = hlRef.getOwnerDocument().createAttribute("ref");
			hlRef.setAttributeNode(ref);
			hlRef.getAttributes().getNamedItem("ref").setNodeValue(highlight.getId());
			revNode.appendChild(hlRef);
		}
		revmarksNode.appendChild(revNode);
	}

	/**
	 * Builds one highlight element with date, hl-id and unreferenced attributes. It then adds an
	 * authoring child for HighlightAuthoring, or an automatic child whose content depends on the
	 * other subtypes, and appends the result to highlightsNode. The highlight must already have an
	 * id and a non-null date.
	 */
	private static void persistHighlight(Highlight highlight, Node highlightsNode) throws Exception {
		// Dates are written in the JVM default time zone, without milliseconds or offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		//create highlight node
		Element hl = highlightsNode.getOwnerDocument().createElement("highlight");
		hl.setAttribute("date", sdf.format(highlight.getDate()));
		hl.setAttribute("hl-id", highlight.getId());
		hl.setAttribute("unreferenced", String.valueOf(highlight.isUnreferenced()));

		if(highlight instanceof HighlightAuthoring){
			HighlightAuthoring hlAuth = (HighlightAuthoring) highlight;
			//create auth elem
			Element auth = hl.getOwnerDocument().createElement("authoring");
			auth.setAttribute("type", hlAuth.getType());
			//parse auth xml
			Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(("<root>"+hlAuth.getContentXml()+"</root>").getBytes("UTF-8")));
			Node node = xmlDoc.getDocumentElement();

			NodeList childNodes = node.getChildNodes();
			for(int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				// Only element children are copied, so top-level text and comments in the fragment
				// are dropped.
				if(child instanceof Element){
					// import them in the new document
					Node childNode = auth.getOwnerDocument().importNode(childNodes.item(i), true);
					auth.appendChild(childNode);
				}
			}
			hl.appendChild(auth);
		} else {
			//create auto elem
			Element auto = hl.getOwnerDocument().createElement("automatic");
			//create xml
			if(highlight instanceof HighlightDel){
				HighlightDel hlDel = (HighlightDel) highlight;
				//create hl node in auto elem
				Element del = auto.getOwnerDocument().createElement("hl-del");
				// case elemId
				if(hlDel.getElemIdType() != null){ // case elemid
					Element elemId = createElemIdElement(hlDel.getElemId(), hlDel.getElemIdType(), hlDel.getElemIdCode(),del);
					del.appendChild(elemId);
					if(hlDel.getRevdate() != null){
						Element revdate = del.getOwnerDocument().createElement("revdate");
						revdate.setTextContent(sdf.format(hlDel.getRevdate()));
						del.appendChild(revdate);
					}
					if(hlDel.getTitle() != null){
						Element title = del.getOwnerDocument().createElement("title");
						title.setTextContent(hlDel.getTitle());
						del.appendChild(title);
					}
				} else if(hlDel.getAttributes() != null && hlDel.getAttributes().size()>0){
					Element attrNode;
					for(String attribute : hlDel.getAttributes()){
						attrNode = del.getOwnerDocument().createElement("attribute");
						attrNode.setTextContent(attribute);
						del.appendChild(attrNode);
					}
				} else if(hlDel.isContentElem()){
					Element contentElem = del.getOwnerDocument().createElement("content-elem");
					del.appendChild(contentElem);
				}
				auto.appendChild(del);
				
			} else if(highlight instanceof HighlightEffect){
				HighlightEffect hlEffect = (HighlightEffect) highlight;
				// create hl node
				Element effect = auto.getOwnerDocument().createElement("hl-effect");
				// create msnadd or msdnel or add-del
				if(hlEffect.getEffectType() == HighlightEffect.MSNADD){
					Element msnAdd = createMsnAddElement(hlEffect.getMsnAdd(),hlEffect.isMsnAddAll(),effect);
					effect.appendChild(msnAdd);
				} else if(hlEffect.getEffectType() == HighlightEffect.MSNDEL){
					Element msnDel = createMsnDelElement(hlEffect.getMsnDel(), hlEffect.isMsnDelAll(),effect);
					effect.appendChild(msnDel);
				} else if(hlEffect.getEffectType() == HighlightEffect.ADDDEL){
					Element addDel = effect.getOwnerDocument().createElement("add-del");
					Element msnAdd = createMsnAddElement(hlEffect.getMsnAdd(),hlEffect.isMsnAddAll(),addDel);
					Element msnDel = createMsnDelElement(hlEffect.getMsnDel(), hlEffect.isMsnDelAll(),addDel);
					addDel.appendChild(msnAdd);
					addDel.appendChild(msnDel);
					effect.appendChild(addDel);
				}
				auto.appendChild(effect);
			} else if(highlight instanceof HighlightMove){
				HighlightMove hlMove = (HighlightMove) highlight;
				Element move = auto.getOwnerDocument().createElement("hl-move");
				// create elemId
				Element elemId = createElemIdElement(hlMove.getElemId(), hlMove.getElemIdType(), hlMove.getElemIdCode(),move);
				// create idFrom
				Element idFrom = move.getOwnerDocument().createElement("idfrom");
				idFrom.setAttribute("type", hlMove.getElemIdFromType());
				idFrom.setTextContent(hlMove.getElemIdFrom());
				// create idTo
				Element idTo = move.getOwnerDocument().createElement("idto");
				idTo.setAttribute("type", hlMove.getElemIdToType());
				idTo.setTextContent(hlMove.getElemIdTo());

				// link elements
				move.appendChild(elemId);
				move.appendChild(idFrom);
				move.appendChild(idTo);
				auto.appendChild(move);
			} else if(highlight instanceof HighlightRename){
				HighlightRename hlRename = (HighlightRename) highlight;
				//create rename hl
				Element rename = auto.getOwnerDocument().createElement("hl-rename");
				// Without an elemid type, the rename element is written with no child and no
				// attributes; no code is passed to the elemid.
				if(hlRename.getElemIdType() != null){
					Element elemId = createElemIdElement(hlRename.getElemId(), hlRename.getElemIdType(), null,rename);
					rename.appendChild(elemId);
					if(hlRename.getOldTitle()!=null){
						rename.setAttribute("oldtitle", hlRename.getOldTitle());
					}
					if(hlRename.getOldCode()!=null){
						rename.setAttribute("oldcode", hlRename.getOldCode());
					}
				}
				// link rename
				auto.appendChild(rename);
			} else if(highlight instanceof HighlightMinor){
				//create minor hl
				Element minor = auto.getOwnerDocument().createElement("hl-minor");
				// link minor
				auto.appendChild(minor);
			}

			// link auto
			hl.appendChild(auto);
		}
		highlightsNode.appendChild(hl);
	}


	/**
	 * Searches all descendants of the revmark XPath for a rev whose path attribute equals the
	 * path, placed between double quotes; callers take null as "no such rev".
	 */
	private static Node checkIfExistingRevmark(Revmark rev, Document doc) throws Exception {
		return XmlUtils.getNode(doc, rev.getRevmarkXPath()+"//rev[@path=\""+rev.getPath()+"\"]");
	}


	/**
	 * Create the path of the revmarks in the destination XML if it does not exist.
	 * @param locationPath the path to search in the destination XML
	 * @param doc the destination XML
	 * @return the action is done on doc (DOM representation) and the rev-marks node is returned
	 * @throws Exception 
	 */
	public static Node createRevmarkPathIfNotExisting(String locationPath, Document doc) throws Exception{
		Node revmarksNode;
		// A null location path yields null and changes nothing.
		if(locationPath!=null) {
			//get or create revmark node
			revmarksNode = XmlUtils.getNode(doc, locationPath+"/rev-marks");
			if(revmarksNode==null){
				//get or create revmark path
				Node subRevisionNode = XmlUtils.getNode(doc, locationPath);
				if(subRevisionNode==null){
					//get revisions node
					String revisionsPath = locationPath.substring(0, locationPath.lastIndexOf("/"));
					Node revisions = XmlUtils.getNode(doc, revisionsPath);
					if(revisions==null){
						//create revisions
						revisions = doc.createElement("revisions");
						//string locationPath doesn't coontain revisions
						//so we make it's into first level
						String rootPath = locationPath.substring(0, revisionsPath.lastIndexOf("/"));

						// Under productmdata, revisions goes before triggered-du-invs, otherwise
						// before publication-data, otherwise at the end; both lookups search the
						// whole document.
						if(PRODUCTMDATA_PATH.equals(rootPath)){
							Node root = XmlUtils.getNode(doc, rootPath);
							Node triggered = XmlUtils.getNode(doc, "//triggered-du-invs");
							if(triggered==null){
								Node publicationData = XmlUtils.getNode(doc, "//publication-data");
								if(publicationData==null){
									root.appendChild(revisions);
								} else{
									root.insertBefore(revisions, publicationData);
								}
							} else{
								root.insertBefore(revisions, triggered);
							}
						} else if(DUMDATA_PATH.equals(rootPath)){
							// Under dumdata, revisions goes before pack-data if it exists,
							// otherwise at the end.
							Node root = XmlUtils.getNode(doc, rootPath);
							Node packs = XmlUtils.getNode(doc, "//pack-data");
							if(packs==null){
								root.appendChild(revisions);
							} else{
								root.insertBefore(revisions, packs);
							}
						}
					}
					//create revmarkType node
					String revmarkType = locationPath.substring(locationPath.lastIndexOf("/")+1);
					subRevisionNode = doc.createElement(revmarkType);

					if("mdata-revisions".equals(revmarkType)){
						Node effectRev = XmlUtils.getNode(doc, "//effect-revisions");
						if(effectRev!=null){
							revisions.insertBefore(subRevisionNode, effectRev);
						}else{
							Node contentRev = XmlUtils.getNode(doc, "//content-revisions");
							if(contentRev!=null){
								revisions.insertBefore(subRevisionNode, contentRev);
							}else{
								revisions.appendChild(subRevisionNode);
							}
						}
					}else if("effect-revisions".equals(revmarkType)){
						Node contentRev = XmlUtils.getNode(doc, "//content-revisions");
						if(contentRev!=null){
							revisions.insertBefore(subRevisionNode, contentRev);
						}else{
							revisions.appendChild(subRevisionNode);
						}
					}else if("content-revisions".equals(revmarkType)){
						revisions.appendChild(subRevisionNode);
					}
				}
				//create revmarks
				revmarksNode = doc.createElement("rev-marks");
				subRevisionNode.appendChild(revmarksNode);
			}
		}else {
			revmarksNode = null;
		}
		return revmarksNode;
	}

	/**
	 * parentNode is used only to get the owner document and is not attached to the result; code
	 * and text are set only when non-null, and the caller appends the element.
	 */
	private static Element createElemIdElement(String elemIdText, String elemIdType, String elemIdCode, Element parentNode){
		Element elemId = parentNode.getOwnerDocument().createElement("elemid");
		elemId.setAttribute("type", elemIdType);
		if(elemIdCode != null){
			elemId.setAttribute("code", elemIdCode);
		}
		if(elemIdText!=null){
			elemId.setTextContent(elemIdText);
		}
		return elemId;
	}

	/**
	 * Holds one msn per list entry, or a single theallvalue when all is true, in which case the
	 * list is never read; with all false, the list must be non-null.
	 */
	private static Element createMsnAddElement(List<String> msns, boolean all, Element parentNode){
		Element msnAdd;
		msnAdd = parentNode.getOwnerDocument().createElement("msnadd");
		if(!all){
			Element msnNode;
			for(String msn : msns){
				msnNode = msnAdd.getOwnerDocument().createElement("msn");
				msnNode.setTextContent(msn);
				msnAdd.appendChild(msnNode);
			}
		} else {
			Element allValue = msnAdd.getOwnerDocument().createElement("theallvalue");
			msnAdd.appendChild(allValue);
		}
		return msnAdd;
	}

	/**
	 * Same shape as createMsnAddElement, but the wrapper element is msndel.
	 */
	private static Element createMsnDelElement(List<String> msns, boolean all, Element parentNode){
		Element msnDel;
		msnDel = parentNode.getOwnerDocument().createElement("msndel");
		if(!all){
			Element msnNode;
			for(String msn : msns){
				msnNode = msnDel.getOwnerDocument().createElement("msn");
				msnNode.setTextContent(msn);
				msnDel.appendChild(msnNode);
			}
		} else {
			Element allValue = msnDel.getOwnerDocument().createElement("theallvalue");
			msnDel.appendChild(allValue);
		}
		return msnDel;
	}


	/**
	 * Follows createRevmark, with three differences: an existing rev keeps its origin, the anchor
	 * of a new rev always comes from the path pattern, and effect highlights are never merged into
	 * an existing effect.
	 */
	public static void createMoveRevmarkForDiff(Revmark rev, Document doc) throws ServiceException {
		try {
			// Check if revision mark exists
			Node revNode = checkIfExistingRevmark(rev, doc);
			// If revision mark doesn't exists, create it
			if(revNode == null) {
				//Get or create revision mark paths
				Node revmarksNode = createRevmarkPathIfNotExisting(rev.getRevmarkXPath(), doc);
				persistRevmarkAndAssociatedHighlightsForDiff(rev, revmarksNode);
			} else { //If there are revision mark, modify it
				//Update the revision mark's chg type
				String chgTypeExisting = revNode.getAttributes().getNamedItem("chg").getNodeValue();
				String calculatedChg = updateChgType(chgTypeExisting, rev.getChg());
				if (!calculatedChg.equals(chgTypeExisting)) {
					revNode.getAttributes().getNamedItem("chg").setNodeValue(calculatedChg);
				}
				//Add the highlights
				if (!Revmark.CHG_N.equals(calculatedChg)) {
					// Only reached when the merged chg is not N, as in createRevmark.
					addHighlightsToExistingRevmarkForDiff(revNode, rev);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Unlike addHighlightsToExistingRevmark, no effect merging happens, and an hl-ref is appended
	 * for every highlight whether it was just stored or already existed, and whether or not the
	 * rev already references that id.
	 */
	private static void addHighlightsToExistingRevmarkForDiff(Node revNode, Revmark revmark) throws Exception {
		//Add highlights to existing highlight node
		if (revmark.getHighlights() != null && !revmark.getHighlights().isEmpty()) {
			Node highlightsNode;
			//GET highlight element or create it
			highlightsNode = XmlUtils.getNode(revNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights");
			if (highlightsNode == null){
				highlightsNode = revNode.getOwnerDocument().createElement("highlights");
				// The highlights element is placed before rev-marks inside the sub-revision
				// element, matching the revmark XPath lookup above.
				revNode.getParentNode().getParentNode().insertBefore(highlightsNode, revNode.getParentNode());
			}

			// One base id for the whole list, advanced only when an id is assigned, so an id-less
			// highlight never takes a number already present in the document.
			int id=generateHighlightId(revNode.getOwnerDocument());
			for (Highlight highlight : revmark.getHighlights()) {
				//Generate highlight id
				if(highlight.getId() == null){
					highlight.setId(highlightIdPrefix+id);
					id++;
				}

				Node hlNode = XmlUtils.getNode(revNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights/highlight[@hl-id='"+highlight.getId()+"']");

				if(hlNode == null){
					persistHighlight(highlight, highlightsNode);
				}
				Element hlRef = revNode.getOwnerDocument().createElement("hl-ref");
				Attr ref = hlRef.getOwnerDocument().createAttribute("ref");
				hlRef.setAttributeNode(ref);
				hlRef.getAttributes().getNamedItem("ref").setNodeValue(highlight.getId());
				revNode.appendChild(hlRef);
			}
		}
	}

	/**
	 * Same steps as persistRevmarkAndAssociatedHighlights with createdbyuser false: the highlights
	 * are stored first, then the rev is appended with an anchor taken from REGEX_ANCHOR and an
	 * hl-ref for every highlight. The highlight list must be non-null.
	 */
	public static void persistRevmarkAndAssociatedHighlightsForDiff(Revmark revmark, Node revmarksNode) throws Exception {
		Node highlightsNode;
		//If there are highlights, link them to the revision mark
		if(!revmark.getHighlights().isEmpty()){
			//Get highlight node or create it
			highlightsNode = XmlUtils.getNode(revmarksNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights");
			if (highlightsNode==null) {
				highlightsNode = revmarksNode.getOwnerDocument().createElement("highlights");
				revmarksNode.getParentNode().insertBefore(highlightsNode,  revmarksNode);
			}
			//Add highlights
			int id = generateHighlightId(revmarksNode.getOwnerDocument());
			for(Highlight highlight : revmark.getHighlights()){
				//Generate highlight id
				if(highlight.getId() == null){
					highlight.setId(highlightIdPrefix+id);
					id++;
				}

				Node hlNode = XmlUtils.getNode(revmarksNode.getOwnerDocument(), revmark.getRevmarkXPath()+"/highlights/highlight[@hl-id='"+highlight.getId()+"']");

				if(hlNode == null){
					persistHighlight(highlight, highlightsNode);
				}
			}
		}

		Element revNode = revmarksNode.getOwnerDocument().createElement("rev");
		Attr chg = revmarksNode.getOwnerDocument().createAttribute("chg");
		chg.setNodeValue(revmark.getChg());
		revNode.setAttributeNode(chg);
		Attr path = revmarksNode.getOwnerDocument().createAttribute("path");
		path.setNodeValue(revmark.getPath());
		revNode.setAttributeNode(path);
		Attr anchor = revmarksNode.getOwnerDocument().createAttribute("anchor");
		//Anchor computed from the path
		anchor.setNodeValue(String.valueOf(revmark.getPath().matches(REGEX_ANCHOR)));
		revNode.setAttributeNode(anchor);
		Attr origin = revmarksNode.getOwnerDocument().createAttribute("origin");
		origin.setNodeValue(revmark.getOrigin());
		revNode.setAttributeNode(origin);
		for(Highlight highlight : revmark.getHighlights()){
			Element hlRef = revNode.getOwnerDocument().createElement("hl-ref");
			Attr ref = hlRef.getOwnerDocument().createAttribute("ref");
			hlRef.setAttributeNode(ref);
			hlRef.getAttributes().getNamedItem("ref").setNodeValue(highlight.getId());
			revNode.appendChild(hlRef);
		}
		// The rev is appended last, after the highlights it references have been written.
		revmarksNode.appendChild(revNode);
	}
	
}
