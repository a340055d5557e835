package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import net.sf.saxon.om.NamePool;

/**
 * The cache element manager responsible for repairing some particular situation.
 * <ul>
 * <li>empty table-header situation : when an empty table header is encountered, an empty table-row is added</li>
 * </ul>
 */
public class TablesCacheElementManager extends CacheElementManager {

	
	/**
	 * the transformation which has instantiated this delegated outputter
	 */
	final private MasterTransformationXslFoOutputter masterTransformationOutputter;
	
	/**
	 * default constructor.
	 * @param masterTransformationXslFoOutputter the transformation which has instantiated this outputter.
	 */
	public TablesCacheElementManager(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter) {
		super();
		this.masterTransformationOutputter=masterTransformationXslFoOutputter;
	}

	/**
	 * verify if an element contains somewhere a row or a cell
	 * @param element the element to inspect
	 * @return true if the element contains a cell or a row
	 */
	private static boolean containsRowOrCell(Element element)
	{
		// Only direct children are checked. The search goes deeper only through 'empty' wrappers,
		// so a row under any other element name is not found.
		for (ElementContent e:element.getElementsContent())
		{
			if (Element.class.isInstance(e))
			{
				Element newElement=(Element)e;
				String currentName=newElement.getName();
				if (currentName.equals("fo:table-row") || currentName.equals("fo:table-cell"))
				{
					return true;
				}
				else if (currentName.equals("empty") && containsRowOrCell(newElement))
					return true;
			}
		}
		return false;
	}
	/**
	 * verify if the current opened element is a empty table header
	 */
	public Element closeElement() {
		// Repair only applies when the current content is an Element.
		if (Element.class.isInstance(currentElement))
		{
			Element element = (Element)this.currentElement;
			// XSL-FO requires a table-header to hold rows or cells. An empty header gets a row
			// holding a cell holding an empty block before it is closed.
			if (element.getName().equals("fo:table-header") && !containsRowOrCell(element))
			{
				NamePool npool = masterTransformationOutputter.getNamePool();
				
				
				// Allocated with empty prefix and URI, so "fo:table-row" is stored whole as the
				// local name.
				int namecode=npool.allocate("", "", "fo:table-row");
				Element tableRow = new Element("fo:table-row", namecode,
												-1, 0, 0, npool);
				namecode=npool.allocate("", "", "fo:table-cell");
				Element tableCell = new Element("fo:table-cell", namecode,
												-1, 0, 0, npool);
				namecode=npool.allocate("", "", "fo:block");
				Element block = new Element("fo:block", namecode,
											-1,0, 0, npool);
				
				// The added elements get no endElement events, so each is marked to close by
				// itself.
				block.setToClose(true);
				tableCell.addSubElement(block);
				block.setParentElement(tableCell);
				
				tableCell.setToClose(true);
				tableRow.addSubElement(tableCell);
				tableCell.setParentElement(tableRow);
				
				
				tableRow.setToClose(true);
				addElement(tableRow);
				tableRow.setParentElement(element);
				// Make the header current again so that super.closeElement() closes the header
				// itself.
				updateCurrentElement(element);
			}
		}
		return super.closeElement();
	}

}
