/*
 * Replays cached XSL-FO element trees as Saxon start-element, namespace, attribute and end-element
 * calls on the master outputter, producing one page of output. writeStartPage runs the steps in
 * order: the optional XML prolog, the layout master set, the inherited style elements, the cached
 * open report elements, then the end cut tag, and finally tells the content outputter that the
 * page has started. serializeElementAndSubElements walks each tree depth first. Around each
 * element the content outputter can inject dynamic data, and header and footer are written just
 * after fo:page-sequence opens. Closing fo:flow and the elements that close after it is deferred
 * on a stack, so that data can still follow the report content.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.object.Namespace;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.TrimmedCharArrayWriter;
import com.briviza.ics.transformation.fo.outputter.delegate.ContentOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.ElementManager;
import com.briviza.ics.transformation.fo.outputter.delegate.HeaderAndFooterOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.InheritedElementsStyleOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.LayoutMasterSetOutputter;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.sf.saxon.trans.XPathException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class PageWriter {
	private static Logger logger = Logger.getLogger(PageWriter.class);

	/**
	 * Set true by writeStartPage and false by pageGenerationIsFinished; the class only exposes it
	 * through isGeneratingPage.
	 */
	private boolean generatingPage = false;

	/**
	 * Text written verbatim to the writer at the start of every page when non-null, ahead of any
	 * Saxon event.
	 */
	private String xmlHeader = null;
	/**
	 * Either an internal TrimmedCharArrayWriter or a writer supplied by the caller; streamData
	 * records which one it is.
	 */
	private Writer pageWriter;

	private MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;
	private HeaderAndFooterOutputter headerAndFooterOutputter;
	private LayoutMasterSetOutputter layoutMasterSetOutputter;
	private InheritedElementsStyleOutputter inheritedElementsStyleOutputter;
	private CharactersWriter charactersWriter;
	private ContentOutputter contentOutputter;

	/**
	 * Reset to false each time an fo:list-item-body is opened and set by
	 * generateCharacterInListItemBody, so it tells whether characters were produced inside the
	 * most recent list item body.
	 */
	private boolean characterGeneratedInListItemBody = false;
	/**
	 * Upper bound on the initial buffer capacity; a requested size of 100000 yields a
	 * 16384-character buffer, while 500 stays 500.
	 */
	private static final int MAX_ARRAY_SIZE = 16384;
	/**
	 * Starts true and is overwritten by each writeStartPage; it is passed to
	 * addDynamicICSDataAfterElement for every serialized element.
	 */
	private boolean isFirstPage;
	/**
	 * Display name of the node id attribute, resolved once through the name pool by getNodeIdName
	 * and then reused.
	 */
	private String nodeIdAttributName;
	/**
	 * True between the end of an fo:flow and either the end of fo:root or the next element being
	 * opened; while it is set, ordinary end-element calls are withheld.
	 */
	private boolean isFoFlowClosed = false;

	/**
	 * Names of elements whose end tags were withheld after fo:flow closed; only the number of
	 * entries matters when they are closed again, because each pop issues one end-element call.
	 */
	private final Stack<String> temporaryElementNameToClose = new Stack<String>();

	/**
	 * True only when a caller-supplied writer is used, which makes clean close it.
	 */
	private boolean streamData = false;

	public PageWriter(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter,
			HeaderAndFooterOutputter headerAndFooterOutputter, LayoutMasterSetOutputter layoutMasterSetOutputter,
			InheritedElementsStyleOutputter inheritedElementsStyleOutputter, ContentOutputter contentOutputter,
			int initialSize) {
		this(masterTransformationXslFoOutputter, headerAndFooterOutputter, layoutMasterSetOutputter,
				inheritedElementsStyleOutputter, contentOutputter);
		// The internal buffer's size is capped at MAX_ARRAY_SIZE; the delegating constructor has
		// already set every other field.
		this.pageWriter = new TrimmedCharArrayWriter(Math.min(initialSize, MAX_ARRAY_SIZE));
	}

	public PageWriter(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter,
			HeaderAndFooterOutputter headerAndFooterOutputter, LayoutMasterSetOutputter layoutMasterSetOutputter,
			InheritedElementsStyleOutputter inheritedElementsStyleOutputter, ContentOutputter contentOutputter,
			Writer pageWriter) {
		this(masterTransformationXslFoOutputter, headerAndFooterOutputter, layoutMasterSetOutputter,
				inheritedElementsStyleOutputter, contentOutputter);
		this.pageWriter = pageWriter;
		// Marks the writer as externally supplied so that clean closes it quietly.
		this.streamData = true;
	}

	private PageWriter(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter,
			HeaderAndFooterOutputter headerAndFooterOutputter, LayoutMasterSetOutputter layoutMasterSetOutputter,
			InheritedElementsStyleOutputter inheritedElementsStyleOutputter, ContentOutputter contentOutputter) {
		this.masterTransformationXslFoOutputter = masterTransformationXslFoOutputter;
		this.headerAndFooterOutputter = headerAndFooterOutputter;
		this.layoutMasterSetOutputter = layoutMasterSetOutputter;
		this.inheritedElementsStyleOutputter = inheritedElementsStyleOutputter;
		this.contentOutputter = contentOutputter;
		this.isFirstPage = true;
		// The characters writer shares the master outputter, so highlighted text goes into the
		// same Saxon event stream as the elements.
		this.charactersWriter = new CharactersWriter(masterTransformationXslFoOutputter);
	}

	/**
	 * Drops every delegate reference, after which any serialize or write call on this instance
	 * fails; only a writer passed to the constructor is closed, and the internal buffer is left
	 * untouched.
	 */
	public void clean() {
		this.masterTransformationXslFoOutputter = null;
		this.headerAndFooterOutputter = null;
		this.layoutMasterSetOutputter = null;
		this.inheritedElementsStyleOutputter = null;
		this.charactersWriter = null;
		this.contentOutputter = null;
		if (streamData) {
			IOUtils.closeQuietly(getWriter());
		}
	}

	/**
	 * Mutates the given trees in place and returns the same list. For every fo:list-item-label
	 * found, its content is replaced by a single empty fo:block. Characters entries at the top
	 * level are skipped.
	 */
	public List<ElementContent> cleanUpItemLabels(List<ElementContent> elementContents) {
		for (ElementContent elementContent : elementContents) {
			if (elementContent.hasSubElements()) {
				Element elt = (Element) elementContent;
				removeLabelValueFromItemLabel(elt);
			}
		}
		return elementContents;
	}

	public void closeCurrentElement() throws XPathException {
		writeCloseCurrentElement();
	}

	/**
	 * Debug dump to standard output with one space of indent per level and no line breaks;
	 * attributes print through their toString, and a closing tag appears only for elements marked
	 * to close.
	 */
	public void displayElementAndSubElements(ElementContent elementContent, int level) {
		String str = "";
		for (int i = 0; i < level; i++) {
			str = str + " ";
		}
		if (elementContent != null) {
			if (elementContent.hasSubElements()) {
				Element element = (Element) elementContent;
				System.out.print(str + "<" + element.getName());

				Map<String, Attribute> attributes = element.getAttributes();
				for (String attributeName : attributes.keySet()) {
					System.out.print(" " + attributeName + "=\"" + attributes.get(attributeName) + "\"");
				}

				System.out.print(">");

				List<ElementContent> elementsContent = element.getElementsContent();
				if (elementsContent != null) {
					for (ElementContent elementContent2 : elementsContent) {
						displayElementAndSubElements(elementContent2, level + 1);
					}
				}
				if (element.isToClose()) {
					System.out.print(str + "</" + element.getName() + ">");
				}
			} else {
				Characters characters = (Characters) elementContent;
				System.out.print(str + characters.getCharSequence().toString());
			}
		}
	}

	/**
	 * Dumps each root tree starting at indent level 0.
	 */
	public void displayElementsAndSubElements(List<ElementContent> elementContents) {
		for (ElementContent elementContent : elementContents) {
			displayElementAndSubElements(elementContent, 0);
		}
	}

	public void generateCharacterInListItemBody() {
		this.characterGeneratedInListItemBody = true;
	}

	public Writer getWriter() {
		return pageWriter;
	}

	public boolean isCharacterGeneratedInListItemBody() {
		return characterGeneratedInListItemBody;
	}

	public boolean isGeneratingPage() {
		return generatingPage;
	}

	/**
	 * Resets the deferred-flow flag as well, so the next page does not treat its first element as
	 * following a closed fo:flow.
	 */
	public void pageGenerationIsFinished() {
		this.generatingPage = false;
		isFoFlowClosed = false;
	}

	public void serializeAttribute(Attribute attribute) throws XPathException {
		writeAttribute(attribute);
	}

	/**
	 * Only text that is not whitespace notifies the content outputter; for example "  \n" is
	 * written but triggers no notification.
	 */
	public void serializeCharacters(Characters character) throws XPathException {
		this.charactersWriter.writeCharactersAndHighlight(character);
		if (!character.getCharSequence().toString().trim().isEmpty()) {
			contentOutputter.notEmptyCharactersHaveBeenSerialised();
		}
	}

	/**
	 * Depth-first serialization: the before-hook runs, then the element start, then the
	 * after-hook, then the children, and finally the end. Elements named "empty" emit neither
	 * start nor end, but their hooks run and their children are still serialized. Characters
	 * entries go through serializeCharacters.
	 */
	public void serializeElementAndSubElements(ElementContent elementContent) throws XPathException {
		if (elementContent != null) {
			if (elementContent.hasSubElements()) {
				Element element = (Element) elementContent;
				addSpecificContentBeforeSerializeElement(element);
				if (!element.getName().equals("empty")) {
					// Opening any new element while a flow end is pending first flushes the
					// withheld end tags, so the new element is not nested inside the flow's
					// ancestors.
					if (isFoFlowClosed) {
						isFoFlowClosed = false;

						// We have to close the element we have opened to insert
						// dynamic ICS data
						// after the report content.
						while (!temporaryElementNameToClose.isEmpty()) {
							// Each pop pairs with one end-element call, which closes whatever is
							// innermost; the stored names are not compared.
							temporaryElementNameToClose.pop();
							closeCurrentElement();
						}
					}
					serializeSingleElement(element);
				}
				// Runs after the start tag has been written and before the children, so injected
				// data becomes the element's first content.
				addSpecificContentAfterSerializeElement(element);

				List<ElementContent> elementsContent = element.getElementsContent();
				if (elementsContent != null) {
					for (ElementContent elementContent2 : elementsContent) {
						serializeElementAndSubElements(elementContent2);
					}
				}

				// Example: fo:flow ends, which sets the flag and pushes "fo:flow".
				// fo:page-sequence then ends without a Saxon call and is pushed. When fo:root
				// ends, writeEndPage receives both names, the flag is cleared, and fo:root itself
				// is not pushed.
				if (!element.getName().equals("empty") && element.isToClose()) {
					if ("fo:flow".equals(element.getName())) {
						isFoFlowClosed = true;
					} else if (isFoFlowClosed && "fo:root".equals(element.getName())) {
						// The master outputter is handed the stack of withheld names so it can
						// write the page end and close them itself.
						masterTransformationXslFoOutputter.writeEndPage(temporaryElementNameToClose);
						isFoFlowClosed = false;
					} else if (!isFoFlowClosed) {
						// Normal path: with no flow end pending, the element is closed
						// immediately.
						closeCurrentElement();
					}
					/*
					 * We have to close the element we have opened to insert
					 * dynamic ICS data after the report content.
					 */
					if (isFoFlowClosed) {
						temporaryElementNameToClose.push(element.getName());
					}
				}
			} else {
				Characters characters = (Characters) elementContent;
				serializeCharacters(characters);
			}
		}
	}

	/**
	 * The start element, its namespaces and then its attributes are emitted in that order, as the
	 * Saxon receiver expects, before any content. Link attribute pruning runs afterwards. It
	 * therefore changes only the element object for later serializations, for example when it is
	 * replayed as a cached open element on the next page, and not the attributes just written.
	 */
	public void serializeSingleElement(Element element) throws XPathException {
		// Opening a list item body starts a fresh count of whether characters were generated
		// inside it.
		if (element.getName().equals("fo:list-item-body")) {
			characterGeneratedInListItemBody = false;
		}

		writeElement(element);

		for (Namespace namespace : element.getNamespaces()) {
			writeNamespace(namespace);
		}

		Map<String, Attribute> attributes = element.getAttributes();
		for (Attribute attribute : attributes.values()) {
			writeAttribute(attribute);
		}

		/*
		 * Outside a table header and a list item, the link attributes whose
		 * scope is local are removed from the element.
		 */
		Stack tagStack = masterTransformationXslFoOutputter.getSaxonElementStack();
		// Pruning applies only when the scope value contains "local" and neither fo:table-header
		// nor fo:list-item is on the Saxon element stack.
		Attribute linkAtt = attributes.get("types:lkscope");
		if (!tagStack.contains("fo:table-header") && !tagStack.contains("fo:list-item") && linkAtt != null
				&& linkAtt.getValue().toString().contains("local")) {
			String lkscopeElement = linkAtt.getValue().toString();
			// A scope that is exactly "local" describes a single link. Its container id reference
			// is parsed as one integer, removed from the link id manager, and all five link
			// attributes are dropped. A non-numeric reference would throw NumberFormatException.
			if ("local".equals(lkscopeElement)) {
				if (attributes.get("types:container-idrefs") != null) {
					Attribute attReferenceId = attributes.get("types:container-idrefs");
					Integer idReference = Integer.valueOf(attReferenceId.getValue().toString());
					removeFromIdManagerLinkReferenceIdentifier(element, idReference);
				}
				removeLinkAttributes(element);
			}

			else {
				// A multi-valued scope such as one with both local and other entries keeps the
				// non-local entries and prunes only the local ones.
				removeLinkAttributesWithScopeLocal(element, lkscopeElement);
			}
		}
	}

	public void setXmlHeader(String xmlHeader) {
		this.xmlHeader = xmlHeader;
	}

	/**
	 * Does nothing when the header and footer outputter holds no elements; otherwise its root
	 * trees go through the same depth-first serialization as the report content.
	 */
	public void writeHeaderAndFooter() throws XPathException {
		if (!headerAndFooterOutputter.isEmpty()) {
			for (ElementContent elementContent : headerAndFooterOutputter.getRootElements()) {
				serializeElementAndSubElements(elementContent);
			}
		}
	}

	/**
	 * write Xml Header, layout master set, inherited elements style, content to
	 * report and the end cut tag
	 * 
	 * @param isFirstPage
	 *            True if it is the first page of the cut.
	 * @throws ContentException
	 *             Exception during the extraction of the page.
	 */
	public void writeStartPage(boolean isFirstPage) throws ContentException {
		this.generatingPage = true;
		this.isFirstPage = isFirstPage;
		// The prolog goes straight to the writer, and the Saxon-driven sections follow in document
		// order, so reordering these calls would reorder the page.
		writeXMLProlog();
		writeLayoutMasterSet();
		writeInheritedElementsStyle();
		writeElementsToReport();
		// The end cut tag is inserted only after all cached content has been replayed, and the
		// content outputter is told about the page start last.
		insertEndCutTag(isFirstPage);
		contentOutputter.reportCacheAtPageStart();
	}

	private void addSpecificContentAfterSerializeElement(Element element) throws XPathException {
		contentOutputter.addDynamicICSDataAfterElement(element, isFirstPage);
		// Static content must precede fo:flow inside an fo:page-sequence, so header and footer are
		// written right after its start tag and before its children.
		if (element.getName().equals("fo:page-sequence")) {
			// We write header and footer after page sequence has been opened
			writeHeaderAndFooter();
		}
	}

	/**
	 * Lets the content outputter insert data before the element's start tag, and also before any
	 * flushing of withheld flow ends.
	 */
	private void addSpecificContentBeforeSerializeElement(Element element) throws XPathException {
		contentOutputter.addDynamicICSDataBeforeElement(element);
	}

	/**
	 * The name code is allocated in the Saxon name pool with the configured types prefix and an
	 * empty URI. The new attribute copies the element's type code, location id and properties.
	 */
	private void createAttribute(Element element, String localname, String value) {
		int nameId = masterTransformationXslFoOutputter.getNamePool().allocate(
				ConfigurationFile.getInstance().getTypesPrefix(), "", localname);
		Attribute lkattribut = new Attribute(nameId, element.getTypeCode(), element.getLocationId(),
				element.getProperties(), value);
		element.addAttribute(lkattribut);
	}

	/**
	 * The allocation is done once; later calls return the cached display name.
	 */
	private String getNodeIdName() {
		if (nodeIdAttributName == null) {
			int nodeId = masterTransformationXslFoOutputter.getNamePool().allocate(
					ConfigurationFile.getInstance().getTypesPrefix(), "",
					ConfigurationFile.getInstance().getAttrNodeId());
			nodeIdAttributName = masterTransformationXslFoOutputter.getNamePool().getDisplayName(nodeId);
		}
		return nodeIdAttributName;
	}

	/**
	 * Returns an empty string when the attribute is absent; split on that yields a one-element
	 * list holding "", which later callers rebuild from.
	 */
	private String getPropertyValue(Element element, String property) {
		String lkprop = "";
		if (element.getAttributes().get(property) != null) {
			lkprop = element.getAttributes().get(property).getValue().toString();
		}
		return lkprop;
	}

	private void insertEndCutTag(boolean isFirstPage) throws ContentException {
		masterTransformationXslFoOutputter.insertEndCutTag(isFirstPage);
	}

	private void registerNodeIdAttributesIfAny(List<ElementContent> rootElements) {
		// Registration happens only when navigation is not CONTINUOUS and node identifier
		// insertion is enabled; a null root list is tolerated.
		if (!masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties()
				.getNavigationMode().equals(ConsultationProperties.NavigationMode.CONTINUOUS)
				&& masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties()
						.getInsertProperties().isInsertNodeIdentifiers()) {
			if (rootElements != null) {
				for (ElementContent elementContent : rootElements) {
					if (elementContent.hasSubElements()) {
						Element element = (Element) elementContent;
						registerNodeIdHasBeenInserted(element);
					}
				}
			}
		}
	}

	/**
	 * Recursive walk that registers the node id value of this element and of every descendant
	 * element; Characters children are ignored.
	 */
	private void registerNodeIdHasBeenInserted(Element element) {
		Attribute attNodeId = element.getAttributes().get(getNodeIdName());
		if (attNodeId != null) {
			String nodeId = attNodeId.getValue().toString();
			masterTransformationXslFoOutputter.getNodeIdManager().registerNodeId(nodeId);
		}
		List<ElementContent> elementsContents = element.getElementsContent();
		for (ElementContent elementContent : elementsContents) {
			if (elementContent.hasSubElements()) {
				registerNodeIdHasBeenInserted((Element) elementContent);
			}
		}
	}

	/**
	 * Removes the given reference identifier from the link id manager of the
	 * element in cache.
	 * 
	 * @param element
	 * @param idReference
	 */
	private void removeFromIdManagerLinkReferenceIdentifier(Element element, Integer idReference) {

		// The id is removed from the link id manager that the link writer holds for this element,
		// and only while the container-idrefs attribute is still present.
		if (element.getAttributes().get("types:container-idrefs") != null) {
			masterTransformationXslFoOutputter.getLinkWriter().getLinkIdManagerOnElementInCache(element)
					.getIdsAndAttributs().remove(idReference);
		}
	}

	/**
	 * Label elements are not searched below, since their content is replaced wholesale; other
	 * elements are searched recursively.
	 */
	private void removeLabelValueFromItemLabel(Element element) {
		if (element != null) {
			if (element.getName().equals("fo:list-item-label")) {
				if (element.getElementsContent() != null) {
					// The label's old children are discarded, which is why node ids must be
					// registered beforehand in writeElementsToReport.
					element.getElementsContent().clear();
					int nameId = masterTransformationXslFoOutputter.getNamePool().allocate("", "", "fo:block");
					// The replacement block is created empty and marked to close, so the label
					// still emits a balanced fo:block.
					Element block = new Element("fo:block", nameId, 641, 0, 0,
							masterTransformationXslFoOutputter.getNamePool());
					block.setToClose(true);
					element.addSubElement(block);
				}
			} else {
				for (ElementContent elementContent : element.getElementsContent()) {
					if (elementContent.hasSubElements()) {
						Element element2 = (Element) elementContent;
						removeLabelValueFromItemLabel(element2);
					}
				}
			}
		}
	}

	/**
	 * Removes all five link attributes by their qualified names; absent ones are simply ignored by
	 * the map.
	 */
	private void removeLinkAttributes(Element element) {
		element.getAttributes().remove("types:lkresource");
		element.getAttributes().remove("types:lktype");
		element.getAttributes().remove("types:lkdescr");
		element.getAttributes().remove("types:lkscope");
		element.getAttributes().remove("types:container-idrefs");
	}

	/**
	 * The link attributes hold parallel lists: resources, types, descriptions and scopes are
	 * joined by one separator character, and container id references by spaces. Entries at the
	 * same index belong to the same link.
	 */
	private void removeLinkAttributesWithScopeLocal(Element element, String lkscopeElement) {
		String[] arrayScopes = lkscopeElement.split("\uf8ff");

		List<Integer> indexes = new ArrayList<Integer>();
		// Example: a scope of global, local, local split by the separator gives indexes [1, 2].
		int i = 0;
		for (String lkScope : arrayScopes) {
			if ("local".equals(lkScope)) {
				indexes.add(i);
			}
			i++;
		}

		// The scope is read again here to build the list that is pruned, while the parameter only
		// supplied the indexes.
		String lkResourceElement = getPropertyValue(element, "types:lkresource");
		String lkTypeElement = getPropertyValue(element, "types:lktype");
		String lkDescrElement = getPropertyValue(element, "types:lkdescr");
		String lkScopeElement = getPropertyValue(element, "types:lkscope");
		String linkReferenceIdentifierAttributeElement = getPropertyValue(element, "types:container-idrefs");
		List<String> lkResourceList = new ArrayList<String>();
		lkResourceList.addAll(Arrays.asList(lkResourceElement.split("\uf8ff")));
		List<String> lkTypeList = new ArrayList<String>();
		lkTypeList.addAll(Arrays.asList(lkTypeElement.split("\uf8ff")));
		List<String> lkDescrList = new ArrayList<String>();
		lkDescrList.addAll(Arrays.asList(lkDescrElement.split("\uf8ff")));
		List<String> lkScopeList = new ArrayList<String>();
		lkScopeList.addAll(Arrays.asList(lkScopeElement.split("\uf8ff")));
		List<String> linkReferenceIdentifierAttributeList = new ArrayList<String>();
		// Container id references use a space separator, unlike the other link attributes.
		linkReferenceIdentifierAttributeList.addAll(Arrays.asList(linkReferenceIdentifierAttributeElement.split(" ")));

		/*
		 * remove the entries with a local scope from lkResourceList,
		 * lkTypeList, lkDescrList, lkScopeList and the reference identifiers
		 */
		for (int j = indexes.size() - 1; j >= 0; j--) {
			// Indexes are taken from last to first so that removing index 2 does not shift index 1
			// before it is removed.
			int indexInList = indexes.get(j);
			// Each list is pruned only if it is long enough, so shorter lists are left alone at
			// that index.
			if (indexInList < lkResourceList.size()) {
				lkResourceList.remove(indexInList);
			}
			if (indexInList < lkTypeList.size()) {
				lkTypeList.remove(indexInList);
			}
			if (indexInList < lkDescrList.size()) {
				lkDescrList.remove(indexInList);
			}
			if (indexInList < lkScopeList.size()) {
				lkScopeList.remove(indexInList);
			}
			if (indexInList < linkReferenceIdentifierAttributeList.size()) {
				if (element.getAttributes().get("types:container-idrefs") != null) {
					// A local link's id reference is also removed from the link id manager before
					// it is dropped from the list.
					Integer idRef = Integer.valueOf(linkReferenceIdentifierAttributeList.get(indexInList));
					removeFromIdManagerLinkReferenceIdentifier(element, idRef);
				}

				linkReferenceIdentifierAttributeList.remove(indexInList);
			}
		}

		/*
		 * transforms the remaining attributes in a string
		 */

		String lkResource = masterTransformationXslFoOutputter.getLinkWriter()
				.getLinkSourceProperty(lkResourceList);
		// The link writer joins each remaining list back into a single attribute value; an empty
		// result means nothing is left.
		String lkType = masterTransformationXslFoOutputter.getLinkWriter().getLinkSourceProperty(lkTypeList);
		String lkDescr = masterTransformationXslFoOutputter.getLinkWriter().getLinkSourceProperty(lkDescrList);
		String lkScope = masterTransformationXslFoOutputter.getLinkWriter().getLinkSourceProperty(lkScopeList);
		String lkLinkReferenceIdentifierAttribute = masterTransformationXslFoOutputter.getLinkWriter()
				.getLinkReferences(linkReferenceIdentifierAttributeList);

		// All old link attributes are removed first, so only the rebuilt non-empty values remain
		// on the element.
		removeLinkAttributes(element);

		// Each rebuilt value is re-added under the attribute name from the configuration file, and
		// only when non-empty.
		if (!"".equals(lkResource)) {
			String localname = ConfigurationFile.getInstance().getLinkResourceAttributName();
			createAttribute(element, localname, lkResource);
		}
		if (!"".equals(lkType)) {
			String localname = ConfigurationFile.getInstance().getLinkTypeAttributName();
			createAttribute(element, localname, lkType);
		}
		if (!"".equals(lkDescr)) {
			String localname = ConfigurationFile.getInstance().getLinkDescAttributName();
			createAttribute(element, localname, lkDescr);
		}
		if (!"".equals(lkScope)) {
			String localname = ConfigurationFile.getInstance().getLinkScopeAttributName();
			createAttribute(element, localname, lkScope);
		}
		if (!"".equals(lkLinkReferenceIdentifierAttribute)) {
			String localname = ConfigurationFile.getInstance().getContainerIdRef();
			createAttribute(element, localname, lkLinkReferenceIdentifierAttribute);
		}
	}

	/**
	 * Forwards the attribute's name code, type code, value, location and properties unchanged to
	 * the Saxon attribute call.
	 */
	private void writeAttribute(Attribute attribute) throws XPathException {
		masterTransformationXslFoOutputter.callSaxonAttributeMethod(attribute.getNameCode(), attribute.getTypeCode(),
				attribute.getValue(), attribute.getLocationId(), attribute.getProperties());
	}

	/**
	 * Ends whichever element is innermost in the Saxon stream; callers must keep starts and ends
	 * balanced.
	 */
	private void writeCloseCurrentElement() throws XPathException {
		masterTransformationXslFoOutputter.callSaxonEndElement();
	}

	/**
	 * Emits only the start tag; namespaces and attributes must follow before any content.
	 */
	private void writeElement(Element element) throws XPathException {
		masterTransformationXslFoOutputter.callSaxonStartElement(element.getNameCode(), element.getTypeCode(),
				element.getLocationId(), element.getProperties());
	}

	/**
	 * Replays the content outputter's cached open elements. It then pops every trailing current
	 * element marked to close, stopping at the first one still open, so only elements that remain
	 * open stay cached for the next page. An XPathException is logged and rethrown as a page
	 * extraction ContentException.
	 */
	private void writeElementsToReport() throws ContentException {
		try {
			ElementManager elementManager = contentOutputter.getOpenedElements();
			List<ElementContent> rootElements = elementManager.getRootElements();
			/*
			 * register the nodeIds inside the cache in nodeid manager before
			 * cleaning item label
			 */
			this.registerNodeIdAttributesIfAny(rootElements);
			// Registering node ids must come before this cleanup, because the cleanup discards the
			// children of list item labels.
			rootElements = this.cleanUpItemLabels(rootElements);
			for (ElementContent elementContent : rootElements) {
				serializeElementAndSubElements(elementContent);
			}
			// Example: for root, flow, block where only block is marked to close, block is removed
			// and flow becomes the current element that remains.
			Element activeElement = elementManager.getCurrentElement();
			while (activeElement != null && activeElement.isToClose()) {
				elementManager.remove();
				activeElement = elementManager.getCurrentElement();
			}
		} catch (XPathException exception) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_617, ICSMessageInfoRetriever.getInstance(), null),
					exception);

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(504),
					MessageFactory.getInstance().getErrorSolution(504));
			throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, exception);
		}
	}

	/**
	 * Skipped entirely when no inherited style elements are held; a Saxon failure becomes a
	 * ContentException carrying the style inheritance error.
	 */
	private void writeInheritedElementsStyle() throws ContentException {
		if (!inheritedElementsStyleOutputter.isEmpty()) {
			try {
				for (ElementContent elementContent : inheritedElementsStyleOutputter.getRootElements()) {
					serializeElementAndSubElements(elementContent);
				}
			} catch (XPathException exception) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_665, ICSMessageInfoRetriever.getInstance(), null),
						exception);

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(507),
						MessageFactory.getInstance().getErrorSolution(507));
				throw new ContentException(ContentException.Error.PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR, message,
						exception);
			}
		}
	}

	/**
	 * Skipped when the layout master set is empty; a Saxon failure is logged and rethrown as a
	 * page extraction ContentException.
	 */
	private void writeLayoutMasterSet() throws ContentException {
		if (!layoutMasterSetOutputter.isEmpty()) {
			try {
				for (ElementContent elementContent : layoutMasterSetOutputter.getRootElements()) {
					serializeElementAndSubElements(elementContent);
				}
			} catch (XPathException exception) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_617, ICSMessageInfoRetriever.getInstance(), null),
						exception);

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(506),
						MessageFactory.getInstance().getErrorSolution(506));
				throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, exception);
			}
		}
	}

	/**
	 * Declares a namespace on the element just started, which is valid only before its attributes'
	 * content is written.
	 */
	private void writeNamespace(Namespace namespace) throws XPathException {
		masterTransformationXslFoOutputter.callSaxonNamesSpace(namespace.getNamespaceCode(), namespace.getProperties());
	}

	/**
	 * When no header is set, nothing is written and no exception can arise; a write failure is
	 * logged and wrapped in a ContentException.
	 */
	private void writeXMLProlog() throws ContentException {
		if (xmlHeader != null) {
			try {
				this.getWriter().write(xmlHeader);
			} catch (IOException exception) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_664, ICSMessageInfoRetriever.getInstance(), null),
						exception);

				Message message = new Message(MessageFactory.getInstance().getErrorMessage(505),
						MessageFactory.getInstance().getErrorSolution(505));
				throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, exception);
			}
		}
	}
}
