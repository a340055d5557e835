package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.sf.saxon.trans.XPathException;

/**
 * Handles the writing of the banners.
 */
public class CustomFOBannerWriter extends AbstractFoContentWriter {

	/**
	 * Bottom border drawn under each banner cell in tables.
	 */
	private static final String BORDER_BOTTOM_VALUE = "1px solid black";
	private static final String BORDER_BOTTOM = "border-bottom";

	/**
	 * Banners waiting for a given element to be started. The map is nulled by clean().
	 */
	private Map<Element, List<String>> bannersOnElementInCache = new HashMap<Element, List<String>>();
	/**
	 * Banners taken from the map and not yet written. writeCustomFOBannersBeforeElement prepends
	 * whatever is left here.
	 */
	private final List<String> bannersOnElementInCacheBuffer = new ArrayList<String>();

	/**
	 * Constructor.
	 * @param transformationXslFoOutputter the parent XslFoOutputter
	 */
	public CustomFOBannerWriter(MasterTransformationXslFoOutputter transformationXslFoOutputter) {
		super(transformationXslFoOutputter);
	}

	/**
	 * Checks whether banners can be written (when fo:flow is here).
	 * @return true if banners can be written
	 */
	public boolean canWriteCustomFOBanners() {
		// -1 means no fo:flow was found, so banners cannot be placed yet.
		return transformationXslFoOutputter.containsElement("fo:flow") != -1;
	}

	/**
	 * Cleans internal variables used to store banners kept in cache.
	 * {@inheritDoc}
	 */
	@Override
	public void clean() {
		super.clean();
		// After clean() the map is null, so caching or writing from the cache must not be called
		// again on this writer.
		if (bannersOnElementInCache != null) {
			bannersOnElementInCache.clear();
			bannersOnElementInCache = null;
		}
	}

	/**
	 * Mise en cache des bandeaux reçus par la méthode writeStartElement mais
	 * non positionnés. Ce mécanisme est nécessaire pour les séparateurs placés dans du
	 * contenu non éditable car ces derniers n'apparaissent dans aucun nœud d'édition.
	 * @param keyElement Fo element where linked banner must be set
	 * @param customFoBanners the associated banners
	 */
	public void keepCustomFOBannersForElementInCache(Element keyElement, List<String> customFoBanners) {

		if (customFoBanners != null && customFoBanners.size() > 0) {
			// The banners are copied before the caller's list is cleared, so the next write with
			// that list does not also output them.
			final List<String> cache = new ArrayList<String>(customFoBanners.size());
			cache.addAll(customFoBanners);
			bannersOnElementInCache.put(keyElement, cache);
			customFoBanners.clear();
		}
	}

	/**
	 * Writes the banners which can be generated inside a FO element.
	 * @param element the last opened element
	 * @param customFoBanners collection of custom FO banners to output
	 * @throws XPathException occurred error
	 */
	public void writeCustomFOBannersBeforeCharacters(Element element, List<String> customFoBanners) throws XPathException {
		/*
		 * for lists and tables, insert a separator AFTER the structural elements
		 * necessary to create a list or table (otherwise, we get invalid XML); consider
		 * not to insert the separator at the beginning of a content node
		 */

		if (customFoBanners != null && customFoBanners.size() > 0) {

			// Before text, banners go only into elements that accept fo:block. Otherwise they stay
			// in the list untouched for a later call.
			if (element != null && elementAcceptsBlocks(element)) {

				writeCustomFOBanners(customFoBanners);
			}
		}
	}

	/**
	 * Writes the banners which can be generated anywhere.
	 * @param element the last opened element
	 * @param customFoBanners colelction of banners to write
	 * @param colspanStack stack of colspan values for table
	 * @throws XPathException occured errors in saxon
	 */
	public void writeCustomFOBannersBeforeElement(Element element, List<String> customFoBanners, Stack<Short> colspanStack)
			throws XPathException {
		/*
		 * for lists and tables, insert a separator AFTER the structural elements
		 * necessary to create a list or table (otherwise, we get invalid XML); consider
		 * not to insert the separator at the beginning of a content node
		 */

		if (bannersOnElementInCacheBuffer.size() > 0) {
			// Banners left from the cache keep their order and go ahead of the newly received
			// ones.
			customFoBanners.addAll(0, bannersOnElementInCacheBuffer);
			bannersOnElementInCacheBuffer.clear();
		}

		if (customFoBanners.size() > 0) {

			// With a null or unauthorised element nothing is written and the banners stay in the
			// list.
			if (element != null && isAuthorisedElement(element)) {

				if (isTableElement(element)) {
					writeCustomFOBannersInTable(element, customFoBanners, colspanStack);
				} else if (isListElement(element)) {
					writeCustomFOBannersInList(element, customFoBanners);
				} else {
					writeCustomFOBanners(customFoBanners);
				}
			}
		}
	}

	/**
	 * Writes FO banners stored in cache that must be added before an element.
	 * @param element the last started element
	 * @param colspanStack stack of colspan values for table
	 * @throws XPathException Error in saxon
	 */
	public void writeCustomFOBannersBeforeElementFromCache(Element element, Stack<Short> colspanStack) throws XPathException {

		// Taking an entry out of the map ensures it is written at most once. If the element is
		// unauthorised, the banners wait in the buffer.
		if (bannersOnElementInCache.containsKey(element)) {
			bannersOnElementInCacheBuffer.addAll(bannersOnElementInCache.get(element));
			bannersOnElementInCache.remove(element);
		}

		if (bannersOnElementInCacheBuffer.size() > 0) {
			if (element != null && isAuthorisedElement(element)) {

				if (isTableElement(element)) {
					writeCustomFOBannersInTable(element, bannersOnElementInCacheBuffer, colspanStack);
				} else if (isListElement(element)) {
					writeCustomFOBannersInList(element, bannersOnElementInCacheBuffer);
				} else {
					writeCustomFOBanners(bannersOnElementInCacheBuffer);
				}
			}
		}
	}

	/**
	 * Renvoie vrai si l'élément accepte des blocs sous-jacent. Faux sinon.
	 * @param elementWrapper element for test
	 * @return true if blocks can be written
	 */
	private boolean elementAcceptsBlocks(Element elementWrapper) {

		Element currentWrapper = elementWrapper;

		String elementName = elementWrapper.getName();

		// "types:b" and "empty" are transparent, so the decision is made on the nearest other
		// ancestor. For example, types:b inside fo:table-row gives false. With no such ancestor,
		// blocks are accepted.
		while (currentWrapper != null && ("types:b".equals(elementName) || "empty".equals(elementName))) {
			currentWrapper = currentWrapper.getParentElement();
			if (currentWrapper != null) {
				elementName = currentWrapper.getName();
			}
		}

		if (currentWrapper == null) {
			return true;
		} else {
			return !(      "fo:table-and-caption".equals(elementName)
					     || "fo:table".equals(elementName) || "fo:table-column".equals(elementName)
					     || "fo:table-header".equals(elementName)
					     || "fo:table-footer".equals(elementName)
					     || "fo:table-body".equals(elementName) || "fo:table-row".equals(elementName)
					     || "fo:list-block".equals(elementName)
					     || "fo:list-item".equals(elementName)
					     || "fo:multi-switch".equals(elementName)      );
		}

	}

	/**
	 * Indique si un élément est autorisé ou non à recevoir des séparateurs
	 * personnalisés, selon son nom.
	 * @param element l'élément en cours de traitement
	 * @return vrai si l'élement autorise des séparteurs faux sinon
	 */
	private boolean isAuthorisedElement(Element element) {

		String elementName = element.getName();

		boolean authorized = true;

		// Banner blocks may not be written directly under these elements.
		if (   "types:b".equals(elementName)
				|| "empty".equals(elementName)
				|| "fo:table-caption".equals(elementName)
				|| "fo:table".equals(elementName)
				|| "fo:table-column".equals(elementName)
				|| "fo:table-header".equals(elementName)
				|| "fo:table-body".equals(elementName)
				|| "fo:table-footer".equals(elementName)
				|| "fo:table-cell".equals(elementName)
				|| "fo:list-item-body".equals(elementName)
				|| "fo:list-item-label".equals(elementName)
				|| "fo:multi-case".equals(elementName)
		) {
			authorized = false;
		}

		return authorized;
	}

	/**
	 * Renvoie vrai si l'élément est un élément de liste.
	 * @param element l'élément
	 */
	private boolean isListElement(Element element) {
		return "fo:list-item".equals(element.getName());
	}

	/**
	 * Renvoie vrai si l'élément est une ligne de table.
	 * @param element l'élément
	 */
	private boolean isTableElement(Element element) {
		return "fo:table-row".equals(element.getName());
	}

	/**
	 * Writes a list of banners into document as FO block elements.
	 * @param customFoBanners the banners to write
	 * @throws XPathException errors in saxon
	 */
	private void writeCustomFOBanners(List<String> customFoBanners) throws XPathException {

		for (String banner : customFoBanners) {
			createElement("fo:block");
			transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, banner);
			closeElement();
		}

		// Clearing marks the banners as written, so callers must pass a mutable list.
		customFoBanners.clear();
	}

	/**
	 * Writes a list of banners into document as fo:list-item with body.
	 * @param element the current element
	 * @param customFoBanners the list of banners to write
	 * @throws XPathException error in saxon
	 */
	private void writeCustomFOBannersInList(Element element, List<String> customFoBanners) throws XPathException {

		// A sibling list item with an empty label block keeps the list structure valid, and the
		// banners go in its body.
		if ("fo:list-item".equals(element.getName())) {
			createElement("fo:list-item");
			createElement("fo:list-item-label");
			createElement("fo:block");
			closeElement();
			closeElement();
			createElement("fo:list-item-body");
			writeCustomFOBanners(customFoBanners);
			closeElement();
			closeElement();
		}
	}

	/**
	 * Writes a list of banners into document as fo:table-row with cell.
	 * @param element the current element
	 * @param customFoBanners the list of banners to write
	 * @param rowSpanStack stack of row span informations for computing number of
	 *        columns
	 * @throws XPathException error in saxon
	 */
	private void writeCustomFOBannersInTable(Element element, List<String> customFoBanners, Stack<Short> rowSpanStack)
			throws XPathException {

		if ("fo:table-row".equals(element.getName())) {
			createElement("fo:table-row");
			// One cell spans every column, counted from the colspan stack, so the banner row fits
			// the table.
			writeCustomFOBannersInTableCell(customFoBanners, getNumberOfCols(rowSpanStack));
			closeElement();
		}
	}

	/**
	 * Writes a list of banners into document as fo:table-cell.
	 * @param customFoBanners the list of banners to write
	 * @param columnSpan value of "number-columns-spanned" attribute value
	 * @throws XPathException error in saxon
	 */
	private void writeCustomFOBannersInTableCell(List<String> customFoBanners, Short columnSpan) throws XPathException {
		createElement("fo:table-cell");
		// columnSpan must not be null.
		createAttribute("number-columns-spanned", columnSpan.toString());
		createAttribute(BORDER_BOTTOM, BORDER_BOTTOM_VALUE);

		writeCustomFOBanners(customFoBanners);
		closeElement();
	}

}
