package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

/**
 * This class has the responsibility to verify all the rules for defining a pdf page breakable
 */
public class XSLFoPageBreakRules {

	/**
	 * the main Xsl-fo-outputter
	 */
	private final MasterTransformationXslFoOutputter outputter;
	
	/**
	 * The outputter of the actual xsl-fo content
	 */
	private final ContentOutputter contentOutputter;

	/**
	 * The only one constructor
	 * @param outputter the main xsl-fo-outputter
	 * @param contentOutputter the outputter of the actual xsl-fo content
	 */
	public XSLFoPageBreakRules(MasterTransformationXslFoOutputter outputter, ContentOutputter contentOutputter) {
		this.outputter = outputter;
		this.contentOutputter = contentOutputter;
	}

	/**
	 * Test if the page size is reached
	 * @return true if the page size is reached
	 */
	public boolean isPageSizeReached() {
		boolean insertable = false;
		// Streamed data never counts as reaching the page size, whatever its size.
		if (outputter.getPageSize() >= outputter.getPageMaximalSize() && !outputter.isStreamData()) {
			insertable = true;
		}
		return insertable;
	}

	/**
	 * Verify if the page can be split
	 * @return true if the page is well formed
	 */
	public boolean isPageWellFormed() {
		// All four rules must hold. Evaluation stops at the first rule that fails.
		return checkTableRules() && checkListRules() && checkTerminalElement() && checkMultiSwitch();
	}

	/**
	 * Evaluate the possibility to split the page after a list-item-body serialization
	 * @param listItemBodyIndex the index of the list-item-body
	 * @return true if a xml pdf page can be split
	 */
	private boolean checkListItemBody(int listItemBodyIndex) {
		boolean insertable = false;
		if (contentOutputter.isCharacterGeneratedInListItemBody()) {
			insertable = true;
		}
		return insertable;
	}

	/**
	 * Evaluate list rules
	 * @return true if the current stack of elements respects list rules for potential split
	 */
	private boolean checkListRules() {
		boolean insertable;
		insertable = true;
		// containsElement returns -1 when no such element is open.
		int listItemIndex = outputter.containsElement("fo:list-item");
		if (listItemIndex != -1) {
			int listItemBodyIndex = outputter.containsElement("fo:list-item-body");
			// Inside an open list-item, a split is refused unless a list-item-body is open at or
			// after the item's position. It is then allowed only once characters were generated in
			// that body.
			if (listItemBodyIndex != -1 && listItemBodyIndex >= listItemIndex) {
				if (listItemBodyIndex > listItemIndex) {
					if (checkListItemBody(listItemBodyIndex)) {
						insertable = true;
					} else {
						insertable = false;
					}
				}
			} else {
				insertable = false;
			}
		}
		return insertable;
	}

	/**
	 * Evaluate multi switch rules
	 * @return true if the current stack of elements respects multi switch rules for potential split
	 */
	private boolean checkMultiSwitch() {
		boolean insertable;
		insertable = true;
		// Never split while a multi-switch is open.
		if (outputter.containsElement("fo:multi-switch") != -1) {
			insertable = false;
		}

		return insertable;
	}

	/**
	 * Evaluate table rules
	 * @return true if the current stack of elements respects table rules for potential split
	 */
	private boolean checkTableRules() {
		boolean insertable = true;
		
		// Never split inside an open table row.
		if (outputter.containsElement("fo:table-row") != -1) {
			insertable = false;
		}
		// Inside an open table, at least one row must already be written and no row span may be
		// open. isTableBreakable must also allow it.
		if (insertable && outputter.containsElement("fo:table") != -1 && (outputter.getNumberOfRowsInLastOpenTable() == 0 || outputter.isRowSpannedOpen())) {
			insertable = false;
		}
		return insertable && outputter.isTableBreakable();
		
	}

	/**
	 * Evaluate some terminal elements rules
	 * @return true if the current stack of elements respects some terminal elements rules for potential split
	 */
	private boolean checkTerminalElement() {
		boolean insertable = true;
		// Refuse a split right after an fo:inline that has children and is not marked to close.
		// Content with sub-elements is assumed to be an Element.
		ElementContent e = contentOutputter.getLastElementContent();
		if (e != null)
			if (e.hasSubElements()) {
				Element element = (Element) e;
				if (!element.isToClose()) {
						insertable = !"fo:inline".equals(element.getName());
				}
			}
		return insertable;
	}
}
