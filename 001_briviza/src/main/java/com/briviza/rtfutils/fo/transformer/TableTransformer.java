/*
 * Translates a table element into an opening and closing fo:table tag while keeping the layout
 * state it shares with other transformers consistent. startTransform builds the table's attributes
 * from the incoming SAX attributes, the enclosing context on top of the attributes stack and the
 * pending residual attributes. It narrows the shared content width and pushes the attributes and
 * the transformer itself onto the shared stacks. openElement then writes the tag. endTransform
 * pops those stacks, hands the table's bottom spacing and keep settings back as residual
 * attributes for what follows, and restores the width. Row, part and column counters and the
 * per-column span statuses are kept through protected accessors.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class TableTransformer extends AbstractTableTransformer {

  private boolean isColumnWritten = false;
  /**
   * Content width in force before this table, saved by startTransform and put back by
   * endTransform, so the narrowed width does not outlive the table.
   */
  private double oldWidth;
  private boolean isPartWritten = false;
  private boolean isRowWritten = false;
  private AttributesImpl partAttributes;
  private String partClassSimpleName;
  private AttributesImpl rowAttributes;

  /**
   * Incremented on every setRowAttributes call, including a null one, and reset to 0 only when
   * setPartAttributes receives null.
   */
  private int currentRow = 0;
  /**
   * Advanced by incrementColumnCounter and reset to 0 when setRowAttributes receives null.
   */
  private int currentCol = 0;
  private boolean isFirstCellWritten = false;
  /**
   * Records whether the table ended up with keep-together.within-page, so endTransform can drop a
   * leftover keep-with-previous when the context has none.
   */
  private boolean hasKeepTogether = false;


  /**
   * writingAttributes holds the properties that openElement copies onto the fo:table tag;
   * inheritingAttributes gets the font, alignment, color and background properties.
   */
  public TableTransformer(TransformerParameters transformerParameters) {
    super(transformerParameters);
    writingAttributes.add("border-collapse");
    writingAttributes.add("border-left");
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");
    writingAttributes.add("margin-left");
    writingAttributes.add("margin-bottom");
    writingAttributes.add("margin-right");
    writingAttributes.add("keep-together.within-page");
    writingAttributes.add("width");
    writingAttributes.add("table-layout");

    // Whether or not to suppress the table-header if the table is broken across pages.
    writingAttributes.add("fpc:table-omit-header-at-start");
    writingAttributes.add("fpc:table-omit-footer-at-end");

    inheritingAttributes.add("font-family");
    inheritingAttributes.add("font-size");
    inheritingAttributes.add("font-style");
    inheritingAttributes.add("font-weight");
    inheritingAttributes.add("hyphenate");
    inheritingAttributes.add("text-align");
    inheritingAttributes.add("background-color");
    inheritingAttributes.add("background-image");
    inheritingAttributes.add("background-repeat");
    inheritingAttributes.add("color");
  }

  /**
   * Must follow the matching startTransform: it pops the attributes stack and the table stack
   * pushed there, so the peek right after sees the enclosing element's attributes again.
   */
  @Override
  public void endTransform() throws IOException {
    // POP parameters
    AttributesImpl tableAttributes = transformerParameters.getAttributesStack().pop();
    AttributesImpl contextAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();
    transformerParameters.getTableTransformerStack().pop();

    // CLOSE TABLE
    super.write("</fo:table>");

    // UPDATE RESIDUAL ATTRIBUTES
    super.updateProperty("margin-top", residualAttributes, // to
        "margin-bottom", tableAttributes); // from

    super.updateProperty("space-before", residualAttributes, // to
        "space-after", tableAttributes); // from

    super.updateProperty("padding-top", residualAttributes, // to
        "padding-bottom", tableAttributes);

    super.updateProperty("break-before", residualAttributes, // to
        "break-after", tableAttributes);

    // A keep-together on the enclosing context wins as the following content's keep-with-previous.
    // Failing that, a keep-together that belonged only to this table is not carried over, so the
    // residual keep-with-previous is removed. The table's own keep-with-next is applied afterwards
    // in both cases.
    if (contextAttributes.getIndex("keep-together.within-page") >= 0) {
      super.updateProperty("keep-with-previous", residualAttributes, // to
          "keep-together.within-page", contextAttributes); // from
    } else if (hasKeepTogether) {
      super.removeAttribute("keep-with-previous", residualAttributes);
    }
    super.updateProperty("keep-with-previous", residualAttributes, // to
        "keep-with-next", tableAttributes);

    // Restores the width saved in startTransform, so content after the table is measured against
    // the enclosing element again.
    transformerParameters.setContentWidth(oldWidth);
  }

  /**
   * The width is computed from tableAttributes only after shorthands have been exploded and
   * margins and paddings folded, so it sees the final per-side values.
   */
  @Override
  public void startTransform(Attributes attributes) throws IOException {
    AttributesImpl tableAttributes = new AttributesImpl(attributes);
    AttributesImpl contextAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();
    // Pushed here and popped in endTransform, so the top of this stack is always the innermost
    // table still open.
    transformerParameters.getTableTransformerStack().push(this);

    // REMOVE UNWANTED ATTRIBUTES
    super.removeAttribute("id", tableAttributes);

    // FILL MISSING ATTRIBUTES FROM CONTEXT
    if (contextAttributes.getLength() > 0) {
      // Skipped when the context is empty, such as the empty entry that TransformerParameters
      // seeds at the bottom of the stack.
      super.simpleInherit("color", contextAttributes, tableAttributes);
      super.simpleInherit("display-align", contextAttributes, tableAttributes);
      super.simpleInherit("font-family", contextAttributes, tableAttributes);
      super.simpleInherit("font-size", contextAttributes, tableAttributes);
      super.simpleInherit("font-style", contextAttributes, tableAttributes);
      super.simpleInherit("font-weight", contextAttributes, tableAttributes);
      super.simpleInherit("hyphenate", contextAttributes, tableAttributes);
      super.simpleInherit("line-height", contextAttributes, tableAttributes);
      super.simpleInherit("text-align", contextAttributes, tableAttributes);
      super.simpleInherit("text-align-last", contextAttributes, tableAttributes);
      super.simpleInherit("text-decoration", contextAttributes, tableAttributes);
      super.simpleInherit("text-transform", contextAttributes, tableAttributes);
    }

    // EXPLODE BORDER/MARGIN/PADDING
    super.explodeBorders(tableAttributes); // border to border-left....
    super.explodeMargins(tableAttributes); // margin to margin-left...
    super.explodePaddings(tableAttributes); // padding to padding-left...

    // MANAGE PROPERTY BEFORE WIDTH
    super.updateProperty("padding-top", residualAttributes, null, tableAttributes);
    // Runs only for sides that already carry a margin; a side with padding but no margin skips
    // this padding and margin merge.
    if (tableAttributes.getIndex("margin-left") >= 0) {
      super.updateProperty("margin-left", tableAttributes, "padding-left", tableAttributes);
    }
    if (tableAttributes.getIndex("margin-right") >= 0) {
      super.updateProperty("margin-right", tableAttributes, "padding-right", tableAttributes);
    }
    super.updateProperty("margin-top", residualAttributes, null, tableAttributes);
    super.updateProperty("space-before", residualAttributes, null, tableAttributes);
    // Update width
    oldWidth = transformerParameters.getContentWidth();
    // Published to the shared parameters, so everything nested inside the table is measured
    // against the table's width.
    double newBlockContainerWidth = super.getNewContentWidth(tableAttributes);
    transformerParameters.setContentWidth(newBlockContainerWidth);
    super.updateProperty("margin-left", tableAttributes, null, contextAttributes);
    super.updateProperty("margin-right", tableAttributes, null, contextAttributes);

    // POST-PRECESSING
    super.updateProperty("break-before", residualAttributes, null, tableAttributes);
    super.simplifyKeepAttributeNames(tableAttributes);
    super.updateProperty("keep-with-previous", residualAttributes, null, tableAttributes);
    // The enclosing keep-together is combined with the table's before hasKeepTogether is recorded,
    // so the flag reflects both.
    if (contextAttributes.getIndex("keep-together.within-page") >= 0) {
      super.updateProperty("keep-together.within-page", tableAttributes, null, contextAttributes);
    }
    hasKeepTogether = tableAttributes.getIndex("keep-together.within-page") >= 0;
    // The stack holds a reference to this same object, so the width replacement below is still
    // seen by openElement through peek.
    transformerParameters.getAttributesStack().push(tableAttributes);
    super.removeAttribute("width", tableAttributes);
    // Any authored width is replaced by the computed content width; for example, 425.5 becomes the
    // string 425.5pt.
    tableAttributes.addAttribute("", "width", "width", "CDATA",
        transformerParameters.getContentWidthString());
    super.updateVertcicalProperties(residualAttributes);
    openElement();
  }

  /**
   * Text passed directly to the table produces no output.
   */
  @Override
  public void textTransform(String trimmedString) throws IOException {
    // nothing to do
  }

  /**
   * Relies on startTransform having pushed the table's attributes, because it reads them from the
   * top of the stack. Every residual attribute is written and then cleared, so each pending value
   * appears on this tag only once. table-layout falls back to fixed, and each entry of
   * writingAttributes is written and removed from the stacked attributes.
   */
  public void openElement() throws IOException {
    AttributesImpl outputAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl residualAttributes = transformerParameters.getResidualAttributes();

    // OPEN TABLE
    super.write("<fo:table");
    super.writeAllAttributes(residualAttributes);

    // Table-layout defaults to fixed when not given
    if (outputAttributes.getIndex("table-layout") < 0) {
      super.write(" table-layout=");
      super.write("\"fixed\"");
    }
    for (String s : writingAttributes) {
      super.writeAndRemoveAttribute(s, outputAttributes);
    }
    super.write(">");
    residualAttributes.clear();
  }

  public boolean isColumnWritten() {
    return isColumnWritten;
  }

  public void setColumnWritten(boolean isColumnWritten) {
    this.isColumnWritten = isColumnWritten;
  }

  public AttributesImpl getPartAttributes() {
    return partAttributes;
  }

  public AttributesImpl getRowAttributes() {
    return rowAttributes;
  }

  /**
   * Every call bumps currentRow and sets isFirstCellWritten to true. Only a null argument also
   * clears the row-written flag and resets currentCol to 0.
   */
  protected void setRowAttributes(AttributesImpl rowAttributes) {
    this.rowAttributes = rowAttributes;
    this.currentRow ++;
    this.isFirstCellWritten = true;
    if (rowAttributes == null) {
      this.setRowWritten(false);
      this.currentCol = 0;
    }
  }

  /**
   * A null part resets currentRow to 0 and clears the part-written flag; the simple name is
   * overwritten with the argument in every case, null included.
   */
  protected void setPartAttributes(AttributesImpl partAttributes, String partSimpleName) {
    this.partAttributes = partAttributes;
    this.partClassSimpleName = partSimpleName;
    if (partAttributes == null) {
      this.currentRow = 0;
      this.setPartWritten(false);
    }
  }

  protected String getPartClassSimpleName() {
    return this.partClassSimpleName;
  }

  protected boolean isPartWritten() {
    return isPartWritten;
  }

  protected void setPartWritten(boolean isPartWritten) {
    this.isPartWritten = isPartWritten;
  }

  protected boolean isRowWritten() {
    return isRowWritten;
  }

  protected void setRowWritten(boolean isRowWritten) {
    this.isRowWritten = isRowWritten;
  }

  /**
   * Marks column number as SPAN_FIRST and the next numberColSpan - 1 columns as SPAN_MERGE. For
   * example, number 2 with numberColSpan 3 gives column 2 FIRST and columns 3 and 4 MERGE. The
   * Integer is unboxed, so columns are compared by value.
   */
  protected void addHorizontalSpan(int number, int numberColSpan) {
    for (ColumnStructure struct : getTableStructure()) {
      Integer column = Integer.valueOf(struct.getColumnNumber());
      if (column == number) {
        struct.addHorizontalSpan(SpanStatus.SPAN_FIRST);
      } else if (column > number && column < number + numberColSpan) {
        struct.addHorizontalSpan(SpanStatus.SPAN_MERGE);
      }
    }
  }

  /**
   * Only the first column whose number matches gets entries: one SPAN_FIRST, then numberRowSpan -
   * 1 SPAN_MERGE. A row span of 3 adds FIRST, MERGE, MERGE. A span of 1 or less adds only FIRST,
   * and an unknown column adds nothing.
   */
  protected void addVerticalSpan(int numColumn, int numberRowSpan) {
    Iterator<ColumnStructure> ite = getTableStructure().iterator();
    boolean isFound = false;
    while (ite.hasNext() && !isFound) {
      ColumnStructure colStruct = ite.next();
      if (Integer.valueOf(colStruct.getColumnNumber()) == numColumn) {
        isFound = true;
        colStruct.addVerticalSpan(SpanStatus.SPAN_FIRST);
        for (int i = 1; i < numberRowSpan; i++) {
          colStruct.addVerticalSpan(SpanStatus.SPAN_MERGE);
        }
      }
    }
  }

	/**
	 * Each column in the block gets numberRowSpan horizontal entries: FIRST for the leading column
	 * and MERGE for the others. Each also gets a vertical FIRST followed by numberRowSpan - 1
	 * MERGE. For example, column 1 with colspan 2 and rowspan 2 gives column 1 horizontal FIRST,
	 * FIRST and column 2 MERGE, MERGE, with vertical FIRST, MERGE on both.
	 */
	protected void addHorizontalAndVerticalSpan(int numColumn, int numberColSpan, int numberRowSpan) {
		for (ColumnStructure struct : getTableStructure()) {
			Integer column = Integer.valueOf(struct.getColumnNumber());
			if (column == numColumn) {
				for (int i = 0; i < numberRowSpan; i++) {
					struct.addHorizontalSpan(SpanStatus.SPAN_FIRST);
				}
				struct.addVerticalSpan(SpanStatus.SPAN_FIRST);
				for (int i = 1; i < numberRowSpan; i++) {
					struct.addVerticalSpan(SpanStatus.SPAN_MERGE);
				}
			}
			if (column > numColumn && column < numColumn + numberColSpan) {
				for (int i = 0; i < numberRowSpan; i++) {
					struct.addHorizontalSpan(SpanStatus.SPAN_MERGE);
				}
				struct.addVerticalSpan(SpanStatus.SPAN_FIRST);
				for (int i = 1; i < numberRowSpan; i++) {
					struct.addVerticalSpan(SpanStatus.SPAN_MERGE);
				}
			}
		}

	}

  /**
   * Reads the current vertical status of the first column with this number. An unknown column and
   * a null status both come back as NO_SPAN, so the result is never null.
   */
  protected SpanStatus getVerticalSpan(int currentColumn) {
    SpanStatus spanStatus = SpanStatus.NO_SPAN;
    boolean isFound = false;
    Iterator<ColumnStructure> ite = getTableStructure().iterator();
    ColumnStructure found = null;
    while (ite.hasNext() && !isFound) {
      ColumnStructure colStruct = ite.next();
      if (Integer.valueOf(colStruct.getColumnNumber()) == currentColumn) {
        isFound = true;
        found = colStruct;
        spanStatus = found.getCurrentVerticalSpan();
      }
    }
    spanStatus = spanStatus != null ? spanStatus : SpanStatus.NO_SPAN;
    return spanStatus;
  }

  /**
   * Horizontal counterpart of getVerticalSpan, with the same NO_SPAN fallback for an unknown
   * column or a null status.
   */
  protected SpanStatus getHorizontalSpan(int currentColumn) {
    SpanStatus spanStatus = SpanStatus.NO_SPAN;
    boolean isFound = false;
    Iterator<ColumnStructure> ite = getTableStructure().iterator();
    ColumnStructure found = null;
    while (ite.hasNext() && !isFound) {
      ColumnStructure colStruct = ite.next();
      if (Integer.valueOf(colStruct.getColumnNumber()) == currentColumn) {
        isFound = true;
        found = colStruct;
        spanStatus = found.getCurrentHorizontalSpan();
      }
    }
    spanStatus = spanStatus != null ? spanStatus : SpanStatus.NO_SPAN;
    return spanStatus;
  }

  /**
   * Applies to every column in the structure, spanned or not, calling both remove methods on each.
   */
  protected void removeSpanStatusForCurrentRow() {
    for (ColumnStructure colStruct : getTableStructure()) {
      colStruct.removeHorizontalSpan();
      colStruct.removeVerticalSpan();
    }
  }

  protected void incrementColumnCounter() {
    currentCol++;
  }

  protected int getCurrentCol() {
    return currentCol;
  }

  /**
   * Returns the first column whose number equals colNum, or null when none matches.
   */
  public ColumnStructure getColumnByColumnNumber(int colNum) {
    boolean isFound = false;
    Iterator<ColumnStructure> ite = getTableStructure().iterator();
    ColumnStructure found = null;
    while (!isFound && ite.hasNext()) {
      ColumnStructure colStruct = ite.next();
      if (colNum == Integer.valueOf(colStruct.getColumnNumber())) {
        isFound = true;
        found = colStruct;
      }
    }
    return found;
  }



  protected void setFirstCellWritten(boolean isFirstCellWritten) {
    this.isFirstCellWritten = isFirstCellWritten;
  }

  protected boolean isFirstCellWritten() {
    return this.isFirstCellWritten;
  }
}
