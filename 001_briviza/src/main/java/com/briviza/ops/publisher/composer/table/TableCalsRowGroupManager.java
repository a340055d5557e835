package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.table.matrix.SpanAxis;
import com.briviza.ops.publisher.composer.table.matrix.exception.MatrixOperationException;
import com.briviza.ops.publisher.resources.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * <p>The {@code TableCalsRowGroupManager} class is used for managing of a tgroup element of a table where rows are classified in subgroup of row names or "heading". </p>
 * <p>It allows finding entries and their indexes according to their row and col span attributes, create new entries in empty cells.</p>
 *
 * <p>THIS PROCESSING should only be applied on a jdom representation of the table because of {@link TableCalsEntry} jdom dependencies </p>
 */
public class TableCalsRowGroupManager {
	private static final String MOREROWS = TableCalsNode.ATT_MOREROWS.toString(); //$NON-NLS-1$
	private Map<String, Element> colNames = new HashMap<String, Element>();
	private List<Element> colList;
	private List<Element> rowList;

	private TableCalsMatrix mx = null;

	/**
	 * Returns the column right after the last real entry of the row, skipping the virtual cells
	 * that follow it. For example, with cells [real, real, virtual, empty] the first loop stops at
	 * 2, the second skips the virtual cell, and column index 3 is returned.
	 */
	private Element getEmptyColumnNameAfterLastNotEmptyNotVirtual(Element xLineEntry) throws MatrixOperationException {
		List<Element> colNames = mx.getColumnNames();
		int xLineIndex = mx.getRowIndex(xLineEntry);
		int emptyColNumber = 0;
		int sizeI = colNames.size();
		// store last not empty and not virtual cell index
		for (int i = 0; i < sizeI; i++) {
			TableCalsEntry entry = mx.get(xLineIndex, i);
			if (null != entry && !entry.isVirtual()) {
				emptyColNumber = i + 1;
			}
		}

		// store  empty and  virtual cell index
		sizeI = colNames.size();
		for (int i = emptyColNumber; emptyColNumber < sizeI; i++) {
			TableCalsEntry entry = mx.get(xLineIndex, i);
			if (entry == null)
				break;
			if (entry.isVirtual())
				emptyColNumber++;
			else
				break;
		}

		// Throws when no free column is left; the message names the row by its lid, or else by its
		// 1-based index.
		if (emptyColNumber >= colNames.size()) {
			throw new MatrixOperationException(Messages.getMessage("TableCalsRowGroupManager.0",   // $NON-NLS-1$
					xLineEntry.getAttributeValue("lid") != null ? "(lid=" + xLineEntry.getAttributeValue("lid") + ") " : (xLineIndex + 1))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return colNames.get(emptyColNumber);
	}

	/**
	 * Case-insensitive linear scan; returns null when no name matches.
	 */
	private Element getColumnByName(String colName) {
		for (Map.Entry<String, Element> entry : colNames.entrySet())
			if (entry.getKey().equalsIgnoreCase(colName)) return entry.getValue();
		return null;
	}

	/**
	 * Columns come from an explicit colname, from the namest..nameend range for a horizontal span,
	 * or otherwise from the next free column. The chosen colname is written onto the entry.
	 */
	private List<Element> getColumns(TableCalsEntry entry, Element xLineEntry) throws MatrixOperationException {
		List<Element> columns;
		if (entry.hasColName())
			columns = Arrays.asList(getColumnByName(entry.getColName()));
		else if (!entry.isSpanned()) {
			columns = Arrays.asList(getColNameForNonSpannedCell(entry, xLineEntry));
		} else {
			SpanAxis sa = entry.getSpanAxis();
			if (sa == SpanAxis.HORIZONTAL || sa == SpanAxis.BOTH) {
				Element columnStart = getColumnByName(entry.getColStart());
				Element columnEnd = getColumnByName(entry.getColEnd());
				columns = mx.subColNames(columnStart, columnEnd);
			} else {
				Element newName = getEmptyColumnNameAfterLastNotEmptyNotVirtual(xLineEntry);
				String newNameStr = TableCalsNode.ATT_COL_NAME.getAttVal(newName);
				entry.getEntry().setAttribute(TableCalsNode.ATT_COL_NAME.toString(), newNameStr);

				columns = Arrays.asList(newName);
			}
		}
		return columns;
	}

	private Element getColNameForNonSpannedCell(TableCalsEntry entry, Element xLineEntry) throws MatrixOperationException {
		Element columnName = getEmptyColumnNameAfterLastNotEmptyNotVirtual(xLineEntry);
		if (null == columnName) {
			columnName = mx.getFirstEmptyColumnName(xLineEntry);
		}
		if (null == columnName) return null;
		String columnNameStr = TableCalsNode.ATT_COL_NAME.getAttVal(columnName);
		entry.getEntry().setAttribute(TableCalsNode.ATT_COL_NAME.toString(), columnNameStr);
		return columnName;
	}

	/**
	 * A vertical span covers this row plus the moreRows rows that follow it.
	 */
	private List<Element> getRows(TableCalsEntry entry, Element xLineEntry) {
		// Add each row value, here to spread moreRows attributes
		List<Element> rows = null;
		SpanAxis sa = entry.getSpanAxis();
		if (SpanAxis.VERTICAL == sa || SpanAxis.BOTH == sa) {
			rows = mx.subRowNames(xLineEntry, entry.getMoreRows());
		} else {
			rows = Arrays.asList(xLineEntry);
		}
		return rows;
	}

	/**
	 * Every target cell is checked before any is filled, so a conflict adds nothing to the matrix
	 * for this entry.
	 */
	private void addInMatrix(Element entry, Element xLineEntry) throws MatrixOperationException {
		TableCalsEntry tablEntry = new TableCalsEntry(entry);

		List<Element> rows = getRows(tablEntry, xLineEntry);
		List<Element> columns = getColumns(tablEntry, xLineEntry);

		// test if some cells are already present
		for (Element row : rows) {
			for (Element col : columns) {
				TableCalsEntry cell = mx.get(row, col);
				if (cell != null) {
					throw new MatrixOperationException(Messages.getMessage("TableCalsRowGroupManager.6", //$NON-NLS-1$
							(row.getAttributeValue("lid") != null ? "(lid=" + row.getAttributeValue("lid") + ") " : (mx.getRowIndex(row) + 1)), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							(mx.getColumnIndex(col) + 1),
							col.getAttributeValue("colname"))); //$NON-NLS-1$
				}
			}
		}

		// Set col num according to colspan attributes
		computeColNums(columns, tablEntry);

		// Add each col value, here to spread morecols attributes
		boolean first = true;
		// The first cell, top-left, holds the real entry. The rest hold virtual copies, so the
		// whole spanned area reads as occupied.
		for (Element row : rows) {
			for (Element col : columns) {
				TableCalsEntry entryToPut;
				if (first) {// Put true entry, other are virtual
					entryToPut = tablEntry;
				} else {
					entryToPut = tablEntry.createVirtual();
				}
				mx.addCell(entryToPut, row, col);
				first = false;
			}
		}
	}

	/**
	 * A null first column means the colname could not be resolved, so no colnum is set. A single
	 * column gets colnum; a span gets start and end colnums from its first and last columns.
	 */
	private void computeColNums(List<Element> columns, TableCalsEntry tableEntry) {
		if (null == columns.get(0)) return;

		if (columns.size() == 1) {
			String firstColNum = TableCalsNode.ATT_COL_NUM.getAttVal(columns.get(0));
			tableEntry.getEntry().setAttribute(TableCalsNode.ATT_COL_NUM.toString(), firstColNum);
		} else {
			String firstColNum = TableCalsNode.ATT_COL_NUM.getAttVal(columns.get(0));
			tableEntry.getEntry().setAttribute(TableCalsNode.ATT_COL_NUM_ST.toString(), firstColNum);
			firstColNum = TableCalsNode.ATT_COL_NUM.getAttVal(columns.get(columns.size() - 1));
			tableEntry.getEntry().setAttribute(TableCalsNode.ATT_COL_NUM_END.toString(), firstColNum);
		}
	}

	/**
	 * Any null cell tags the row HAS_EMPTY at once. Otherwise the tags of all cells are combined
	 * with sumTag.
	 */
	private RowTag computeTag(List<TableCalsEntry> cellList) {
		RowTag tag = RowTag.NULL;
		for (TableCalsEntry entry : cellList) {
			if (null == entry) return RowTag.HAS_EMPTY;
			tag = tag.sumTag(entry.getTag());
		}
		return tag;
	}

	/**
	 * Rows are filled in document order, so cells spanned down from earlier rows are already
	 * occupied when a later row's own entries are placed.
	 */
	private void computeMatrix() throws MatrixOperationException {
		this.mx = new TableCalsMatrix(rowList, colList);

		for (Element xLineEntry : rowList) {
			for (Object o : xLineEntry.getChildren()) {
				Element entry = (Element) o;
				try {
					addInMatrix(entry, xLineEntry);
				} catch (MatrixOperationException e) {
					// A row made only of virtual cells is tolerated: the previously
					// added spanned cells were enough to fill it, so its own cells are discarded.
					RowTag tag = computeTag(mx.getRowCells(xLineEntry));
					if (tag == RowTag.VIRTUAL) {
						mx.addTag(xLineEntry, tag);
					} else {
						// Virtual rows are removed later, after the report is given.
						// For now we throw the exception again.
						throw e;
					}
				}
			}
			// This tag is computed after all entries of the row are placed. createEmptyEntries and
			// removeVirtualRows read it.
			mx.addTag(xLineEntry, computeTag(mx.getRowCells(xLineEntry)));
		}
	}

	private void insertNode(TableCalsCell cell, Element row, Element node) throws MatrixOperationException {
		int colIndex = cell.getColumnIndex(); // current index
		int rowIndex = cell.getRowIndex(); // current index

		int addIndex = -1;
		if (colIndex != 0) {
			TableCalsEntry leftSibling = mx.get(rowIndex, colIndex - 1);
			int index = colIndex;
			// Walks left past virtual cells, which are covered by spans, to find a real entry
			// whose JDOM position can anchor the insert.
			while (leftSibling.isVirtual() && index > 1) {
				index--;
				leftSibling = mx.get(rowIndex, index - 1);
			}
			Element leftSiblingJdom = leftSibling.getEntry();
			if (leftSibling.isVirtual())
				addIndex = -1;
			else
				addIndex = leftSiblingJdom.getParent().indexOf(leftSiblingJdom);
		}
		// An addIndex of -1 inserts at position 0. Otherwise the node goes right after the nearest
		// real left entry in the JDOM row, so document order follows column order.
		row.addContent(addIndex + 1, node);
		mx.addCell(new TableCalsEntry(node), rowIndex, colIndex);
	}

	private void createEmptyEntries(DiscrepancyReport report, DocumentWrapper root) throws MatrixOperationException {
		String duSolCode = "";
		String duSolTitle = "unknown";
		String pslTitle = "unknown";
		String psl = "";
		for (Element xLineEntry : rowList) {
			if (mx.getTag(RowTag.class, xLineEntry) == RowTag.HAS_EMPTY) {
				for (TableCalsCell cell : mx.getEmptyCells(xLineEntry)) {
					// Create an empty entry with corresponding spans
					Element empty = new Element(TableCalsNode.NODE_ENTRY.toString());
					empty.setAttribute(TableCalsNode.ATT_COL_NAME.toString(), cell.getAttColName());
					empty.setAttribute(TableCalsNode.ATT_COL_NUM.toString(), cell.getAttColNum());
					empty.addContent(new Element(TableCalsNode.NODE_PARA.toString()));
					// Insert it at right position
					insertNode(cell, xLineEntry, empty);
					Element page = xLineEntry;
					// Uses the nearest ancestor with a non-blank lid. If there is none, it falls
					// back to the nearest ancestor with a non-blank code.
					while ((page != null) && StringUtils.isBlank(page.getAttributeValue("lid"))) {
						page = page.getParentElement();
					}
					String lid = null;
					if (page != null) {
						lid = page.getAttributeValue("lid");
					}
					if (lid == null) {
						page = xLineEntry;
						while (StringUtils.isBlank(page.getAttributeValue("code"))) {
							page = page.getParentElement();
						}
						lid = page.getAttributeValue("code");
					}

					// The du-sol lookup runs once, for the first empty cell, and its values are
					// reused for every later item. If the lookup throws, the values gathered so
					// far are kept.
					if ("".equals(duSolCode) && root != null) {
						duSolCode = page.getDocument().getRootElement().getAttributeValue("code");
						try {
							XPathEvaluator evaluator = new XPathEvaluator(root);
							List results = evaluator.evaluate("//du-sol[@code='" + duSolCode + "']");
							Element duSol = null;
							if (results != null) {
								if (results.size() > 0 && results.get(0) instanceof Element) {
									duSol = (Element) results.get(0);
								}
							}
							duSolTitle = duSol != null ? duSol.getChild("title").getTextTrim() : "";
							while (duSol != null && !duSol.getName().equals("psl")) {
								duSol = duSol.getParentElement();
							}
							pslTitle = duSol != null ? duSol.getChild("title").getTextTrim() : "";
							psl = "";
							String sep = "";
							// Builds the psl path from the innermost psl up to the outermost,
							// joined by "-". A child "B" under a parent "A" gives "A-B".
							while (duSol != null && duSol.getName().equals("psl")) {
								psl = duSol.getAttributeValue("pslcode") + sep + psl;
								sep = "-";
								duSol = duSol.getParentElement();
							}
						} catch (Exception e) {
						}
					}
					report.add(new DiscrepancyItem("content", DiscrepancyItem.DiscrepancySeverity.INFO,  // $NON-NLS-1$
							Messages.getMessage("TableCalsRowGroupManager.7",
									cell.getRowIndex() + 1, cell.getColumnIndex() + 1,
									lid,
									psl,
									pslTitle,
									duSolCode,
									duSolTitle)));
				}
			}
		}
	}

	private void removeVirtualRows() {
		List<Element> toRemove = new ArrayList<Element>();
		for (Element xLineEntry : rowList) {
			RowTag tag = mx.getTag(RowTag.class, xLineEntry);
			if (RowTag.VIRTUAL == tag)
				toRemove.add(xLineEntry);
		}

		// All removed rows are taken to share the parent of the first one.
		Element parent = 0 != toRemove.size() ? toRemove.get(0).getParentElement() : null;
		for (Element row : toRemove) {
			List<TableCalsEntry> rowCells = mx.getRowCells(row);
			for (TableCalsEntry entry : rowCells) {
				// Reduces the morerows of the entries covering the removed row by one for each
				// removed row.
				decrementMoreRows(entry.getEntry());
			}
			// At this point, the rows of the matrix may be bad, but no use anymore
			parent.removeContent(row);
		}
	}

	private void decrementMoreRows(Element e) {
		int mrows;
		try {
			// A missing or unparsable morerows counts as 1, so it becomes 0.
			mrows = Integer.parseInt(e.getAttributeValue(MOREROWS));
		} catch (Exception exc) {
			mrows = 1;
		}
		e.setAttribute(MOREROWS, Integer.toString(mrows - 1));
	}


	/**
	 * <p>Launches the group management: builds the matrix of entries, creates a new empty entry in each empty cell
	 * and reports it, then removes the virtual rows.<p>
	 */
	public void  start(DiscrepancyReport aReport, DocumentWrapper root) throws MatrixOperationException {
		//Create the matrix
		computeMatrix();
		// -> Empty entries created and inserted at the right position
		createEmptyEntries(aReport, root);
		removeVirtualRows();
	}

	/**
	 * Columns without a colname are not indexed and cannot be found by name.
	 */
	public TableCalsRowGroupManager(List<Element> cols, List<Element> rows) {
		this.colList = cols;
		this.rowList = rows;
		for (Element e : colList) {
			String value = TableCalsNode.ATT_COL_NAME.getAttVal(e);
			if (null != value) colNames.put(value, e);
		}
	}

}
