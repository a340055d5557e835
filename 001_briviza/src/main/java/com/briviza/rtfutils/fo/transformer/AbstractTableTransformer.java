/*
 * Holds a table's column list and resolves column widths to points. computeColumnWidth makes two
 * passes. The first converts fixed widths to points and sums them along with the proportional
 * factors. The second gives each proportional column its share of the content width left over,
 * keeping column order.
 */
package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

public abstract class AbstractTableTransformer extends ContainerTransformer {


	private List<ColumnStructure> tableStructure;

	/**
	 * Filled by subclasses; AbstractPartTable writes only the part attributes named here.
	 */
	protected List<String> writingAttributes = new ArrayList<String>();
	/**
	 * Names of the properties AbstractPartTable copies from a parent's or a part's attributes.
	 */
	protected List<String> inheritingAttributes = new ArrayList<String>();
	
	public AbstractTableTransformer(
			TransformerParameters transformerParameters) {
		super(transformerParameters);
		tableStructure = new ArrayList<ColumnStructure>();
		writingAttributes = new ArrayList<String>();
		inheritingAttributes = new ArrayList<String>();
	}

	protected void computeColumnWidth() {		

		List<ColumnStructure> newColumnStructure = new ArrayList<ColumnStructure>();
		double totalProportional = 0.0;
		int numberOfColumns = 0;
		double totalFixedLength = 0.0;
		for (ColumnStructure structure : tableStructure) {
			numberOfColumns++;
			AttributesImpl columnAttributes = structure.getAttributes();
			String columnWidth = columnAttributes.getValue("column-width");		
			// The factor is read between "proportional-column-width(" and ")", e.g.
			// "proportional-column-width(1.5)" gives 1.5. Every column must
			// carry column-width.
			if (columnWidth.contains("proportional-column-width(")) {
				totalProportional += parseProportional(columnWidth);
			} else {
				int index = columnAttributes.getIndex("column-width");			
				double contentWidth = transformerParameters.getContentWidth();			
				columnAttributes.setValue(index, TransformUtils.convertInPoint(columnWidth, contentWidth));	
				totalFixedLength += TransformUtils.getPoint(columnAttributes.getValue(index));
			}
			newColumnStructure.add(structure);
		}

		tableStructure.clear();

		for (ColumnStructure structure : newColumnStructure) {
			AttributesImpl columnAttributes = structure.getAttributes();
			int index = columnAttributes.getIndex("column-width");
			String columnWidth = columnAttributes.getValue(index);		
			if (columnWidth.contains("proportional-column-width(")) {
				double proportional = parseProportional(columnWidth);
				// For example, with a content width of 357.2 pt, one fixed 100 pt column and
				// factors 1 and 3 leave 257.2 pt, which gives 64.3 pt and 192.9 pt.
				double calculedProportional = (((transformerParameters.getContentWidth() - totalFixedLength) / totalProportional) * proportional);			
				columnAttributes.setValue(index, TransformUtils.convertInPoint(Double.toString(calculedProportional)));				
			}
			tableStructure.add(structure);
		}

	}	

	private static double parseProportional(String columnWidth) {
		// 26 is the length of "proportional-column-width(". A missing closing parenthesis reads to
		// the end, and a non-numeric factor throws NumberFormatException.
		int start = columnWidth.indexOf("proportional-column-width(") + 26;
		int end = columnWidth.indexOf(')', start);
		return Double.parseDouble(columnWidth.substring(start, end < 0 ? columnWidth.length() : end).trim());
	}

	protected void addColumnStructure(ColumnStructure columnStructure) {
		tableStructure.add(columnStructure);
	}
	
	public List<ColumnStructure> getTableStructure() {
		return tableStructure;
	}

}
