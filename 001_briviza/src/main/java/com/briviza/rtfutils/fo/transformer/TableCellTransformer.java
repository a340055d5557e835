/*
 * Turns a table-cell element into an fo:table-cell, merging attributes inherited from the table,
 * its column, its table part and its row with the cell's own, and keeping per-column span state on
 * the enclosing TableTransformer in step. startTransform resolves the cell's column number, builds
 * the merged attribute set, pushes it on the attributes stack, sets the content width and calls
 * openElement. openElement writes span instructions for merged columns before this one, writes the
 * tag and registers any new spans. endTransform writes the closing tag, pops the stack, writes
 * span instructions for this and following merged columns, and restores the saved content width.
 * Because columnNumber and oldWidth are instance fields, each startTransform must be followed by
 * its own endTransform.
 */
package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** TableCellTransformer is used to handle the table-cell FO transformation. This class extends the AbstractTableTransformer abstract class. */
public class TableCellTransformer extends AbstractTableTransformer
{
  /** columnNumber is used to store the current cell column number. */
  private int columnNumber;

  /** oldWidth is used to restore the former content width during exiting cell. */
  private double oldWidth;

  /** Constructor.
   * @param transformerParameters the transformer parameters. */
  public TableCellTransformer(TransformerParameters transformerParameters)
  {
    super(transformerParameters);
    // Instruct the writer that a child has to be present.
    this.needChild = true;

    // Set the attributes to write.
    writingAttributes.add("border-left");
    // Only names in this list are written on the fo:table-cell tag by openElement, each through
    // writeAndRemoveAttribute on the merged set at the top of the attributes stack.
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");
    writingAttributes.add("padding-left");
    writingAttributes.add("padding-bottom");
    writingAttributes.add("padding-right");
    writingAttributes.add("padding-top");
    writingAttributes.add("number-columns-spanned");
    writingAttributes.add("number-rows-spanned");
    writingAttributes.add("keep-together.within-page");
    writingAttributes.add("column-number");
    writingAttributes.add("background-image");
    writingAttributes.add("background-repeat");
    writingAttributes.add("background-color");
    writingAttributes.add("display-align");

    // Set the attributes to inherit.
    inheritingAttributes.add("color");
    // startTransform does not read this list; it filters inherited values through the lists of the
    // table, column, part and row transformers instead.
    inheritingAttributes.add("font-family");
    inheritingAttributes.add("font-size");
    inheritingAttributes.add("font-style");
    inheritingAttributes.add("font-weight");
    inheritingAttributes.add("text-align");
  }

  /** {@inheritDoc}. */
  @Override
  public void endTransform() throws IOException
  {
    // This local shadows the writingAttributes field: here it is the residual attribute set from
    // the transformer parameters, not the list of names to write.
    AttributesImpl writingAttributes = transformerParameters.getResidualAttributes();
    int marginTopIndex = writingAttributes.getIndex("margin-top");
    int paddingTopIndex = writingAttributes.getIndex("padding-top");
    // A leftover top margin or padding is rendered as an empty fo:block placed at the end of the
    // cell, carrying the value as margin-top.
    if (marginTopIndex >= 0 || paddingTopIndex >= 0)
    {
      if (paddingTopIndex >= 0)
      {
        // With padding-top present, it is passed through updateProperty against margin-top and
        // then the reverse before padding-top is removed, so the spacing is written only as the
        // block's margin-top.
        super.updateProperty("padding-top", writingAttributes, "margin-top", writingAttributes);
        super.updateProperty("margin-top", writingAttributes, "padding-top", writingAttributes);
        writingAttributes.removeAttribute(paddingTopIndex);
      } // if
      super.write("<fo:block");
      super.writeAndRemoveAttribute("margin-top", writingAttributes);
      super.write(">");
      super.write("</fo:block>");
    } // if

    // space-before is dropped rather than written, and the whole residual set is then cleared so
    // none of it carries over to the next element.
    int spaceBeforeIndex = writingAttributes.getIndex("space-before");
    if (spaceBeforeIndex >= 0)
    {
      writingAttributes.removeAttribute(spaceBeforeIndex);
    } // if
    // Closing the element.
    writingAttributes.clear();
    // This pop matches the push of cellAttributes in startTransform; without it this cell's
    // attributes would stay on the stack for the next element.
    super.write("</fo:table-cell>");
    transformerParameters.getAttributesStack().pop();
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

    // The field is copied into a local so the loops below can move rightward while the field still
    // identifies this cell.
    int columnNumber = this.columnNumber;
    ColumnStructure columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
    // If this cell's column starts a span in either direction, its instruction is written after
    // the closing tag and the statuses are cleared so it is not written again.
    if (columnStructure != null && (SpanStatus.SPAN_FIRST.equals(columnStructure.getCurrentHorizontalSpan()) || SpanStatus.SPAN_FIRST.equals(columnStructure.getCurrentVerticalSpan())))
    {
      super.write(getProcessingString(columnStructure.getCurrentHorizontalSpan(), columnStructure.getCurrentVerticalSpan(), columnNumber));
      if (columnStructure.getCurrentHorizontalSpan() != null)
      {
        if (SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentHorizontalSpan()))
        {
          // A horizontal merge means the column is covered by a spanning cell, so the column
          // counter moves past it.
          tableTransformer.incrementColumnCounter();
        } // if
        columnStructure.removeHorizontalSpan();
      } // if
      if (columnStructure.getCurrentVerticalSpan() != null)
      {
        columnStructure.removeVerticalSpan();
      } // if
    }

    // Process to merge cells for merging case of horizontal and vertical span.
    columnNumber++;
    // Walks rightward over consecutive columns whose status is SPAN_MERGE in either direction,
    // writing an instruction and clearing the status for each. Example: a cell in column 2 with
    // columns 3 and 4 merged writes instructions for 3 and 4, then stops at 5 or at the first
    // column with no structure.
    columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
    while (columnStructure != null && (SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentHorizontalSpan()) || SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentVerticalSpan())))
    {
      super.write(getProcessingString(columnStructure.getCurrentHorizontalSpan(), columnStructure.getCurrentVerticalSpan(), columnNumber));
      if (columnStructure.getCurrentHorizontalSpan() != null)
      {
        if (SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentHorizontalSpan()))
        {
          tableTransformer.incrementColumnCounter();
        } // if
        columnStructure.removeHorizontalSpan();
      } // if
      if (columnStructure.getCurrentVerticalSpan() != null)
      {
        columnStructure.removeVerticalSpan();
      } // if
      columnNumber++;
      columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
    } // while

    // oldWidth holds the content width that was in effect before this cell started.
    transformerParameters.setContentWidth(oldWidth);
    // Resetting the flag makes the next cell's startTransform and openElement skip their scans
    // from column 1.
    tableTransformer.setFirstCellWritten(false);
  }

  /** {@inheritDoc}. */
  @Override
  public void startTransform(Attributes attributes) throws IOException
  {
    // cellAttributes collects the merged result; the incoming attributes are copied so the
    // removals and explode calls below work on the copy only.
    AttributesImpl cellAttributes = new AttributesImpl();
    AttributesImpl inheritedAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl attributesCopie = new AttributesImpl(attributes);
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

    // First of all, increment the column counter.
    tableTransformer.incrementColumnCounter();
    // Without an explicit column-number the position comes from the table's column counter; with
    // one, the value is parsed directly and a non-numeric value throws NumberFormatException.
    String rtfColumnNumber = attributesCopie.getValue("column-number");
    if (rtfColumnNumber == null)
    {
      // When the flag is set, merged columns from column 1 onward are skipped, advancing the
      // counter once for each. Example: columns 1 and 2 merged and column 3 free move the counter
      // two extra places before getCurrentCol is read.
      if (tableTransformer.isFirstCellWritten())
      {
        int columnNumber = 1;
        ColumnStructure columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);

        while (columnStructure != null && (SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentHorizontalSpan()) || SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentVerticalSpan())))
        {
          columnNumber++;
          tableTransformer.incrementColumnCounter();
          columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
        } // while
      } // if
      columnNumber = tableTransformer.getCurrentCol();
    }
    else
    {
      columnNumber = Integer.valueOf(rtfColumnNumber);
    }
    // id and keep-with-previous are removed from the copy so they never reach the cell's merged
    // attributes.
    super.removeAttribute("id", attributesCopie);
    super.removeAttribute("keep-with-previous", attributesCopie);

    // Inheritance runs in a fixed order: table, column, table part, row, then the cell's own
    // attributes, each pass filtered by that source's list of inheritable names.
    if (inheritedAttributes != null && inheritedAttributes.getLength() > 0)
    {
      for (String attributName :tableTransformer.inheritingAttributes)
      {
        super.updateProperty(attributName, cellAttributes, null, inheritedAttributes);
      } // for
    } // if

    // Deal with inherited attributes for the column structure.
    TableColumnTransformer tableColumnTransformer = new TableColumnTransformer(transformerParameters);
    Iterator<ColumnStructure> iterator = tableTransformer.getTableStructure().iterator();
    AttributesImpl inheritedColumnAttributes = null;
    // oldWidth is captured before any change to the content width, so endTransform restores the
    // earlier width even when no column matches.
    oldWidth = transformerParameters.getContentWidth();
    while (iterator.hasNext() && inheritedColumnAttributes == null)
    {
      ColumnStructure columnStructure = iterator.next();
      // The column's number is passed through TransformUtils.getPoint before comparison; the first
      // match ends the loop and makes that column's width the content width.
      if (columnNumber == TransformUtils.getPoint(columnStructure.getColumnNumber()))
      {
        inheritedColumnAttributes = columnStructure.getAttributes();
        oldWidth = transformerParameters.getContentWidth();
        transformerParameters.setContentWidth(Double.valueOf(columnStructure.getColumnWidth()));
      } // if
    } // while

    if (inheritedColumnAttributes != null && inheritedColumnAttributes.getLength() > 0)
    {
      for (String attributName :tableColumnTransformer.inheritingAttributes)
      {
        // column-number is skipped so the column's own number cannot overwrite the number resolved
        // for this cell.
        if (!"column-number".equals(attributName))
        {
          super.updateProperty(attributName, cellAttributes, null, inheritedColumnAttributes);
        } // if
      } // for
    } // if

    // Deal with inherited attributes for the table part (header, body or footer).
    String partClassSimpleName = tableTransformer.getPartClassSimpleName();
    // A part transformer of the matching class is built only to read its list of inheritable
    // names.
    AbstractPartTable partTable = null;
    if (TableHeaderTransformer.class.getSimpleName().equals(partClassSimpleName))
    {
      partTable = new TableHeaderTransformer(transformerParameters);
    } // if
    else if (TableBodyTransformer.class.getSimpleName().equals(partClassSimpleName))
    {
      partTable = new TableBodyTransformer(transformerParameters);
    } // if
    else if (TableFooterTransformer.class.getSimpleName().equals(partClassSimpleName))
    {
      partTable = new TableFooterTransformer(transformerParameters);
    } // if
    AttributesImpl partAttributes = tableTransformer.getPartAttributes();
    if (partAttributes != null && partAttributes.getLength() > 0)
    {
      for (String attributName : partTable.inheritingAttributes)
      {
        super.updateProperty(attributName, cellAttributes, null, partAttributes);
      } // for
    } // if

    // Deal with inherited attributes for the row.
    Object rowStructure = null;
    TableRowTransformer rowTransformer = new TableRowTransformer(transformerParameters);
    // These are the attributes stored by TableRowTransformer.startTransform for the current row;
    // its endTransform sets them back to null.
    AttributesImpl inheritedRowAttributes = tableTransformer.getRowAttributes();
    if (inheritedRowAttributes != null && inheritedRowAttributes.getLength() > 0)
    {
      for (String attributName : rowTransformer.inheritingAttributes)
      {
        super.updateProperty(attributName, cellAttributes, null, inheritedRowAttributes);
      } // for
    } // if

    // Taking into account border, margin and padding.
    super.explodeBorders(attributesCopie);
    super.explodeMargins(attributesCopie);
    super.explodePaddings(attributesCopie);
    // The content width is recomputed from the padding in the cell's own attributes, replacing the
    // column width set above.
    double newConentWidth = super.getNewContentWidthWhithPadding(attributesCopie);
    transformerParameters.setContentWidth(newConentWidth);

    if (attributesCopie != null)
    {
      for (int i = 0; i < attributesCopie.getLength(); i++)
      {
        String name = attributesCopie.getLocalName(i);
        // Column number and span counts bypass updateProperty and are copied with simpleInherit;
        // all three are copied whenever any one of them is met.
        if ("column-number".equals(name) || "number-rows-spanned".equals(name) || "number-columns-spanned".equals(name))
        {
          super.simpleInherit("column-number", attributesCopie, cellAttributes);
          super.simpleInherit("number-rows-spanned", attributesCopie, cellAttributes);
          super.simpleInherit("number-columns-spanned", attributesCopie, cellAttributes);
        } // if
        else
        {
          updateProperty(name, cellAttributes, null, attributesCopie);
        } // if
      } // for
    } // if

    // Pushed here and popped in endTransform; openElement reads this entry from the top of the
    // stack.
    transformerParameters.getAttributesStack().push(cellAttributes);

    // Open the element.
    openElement();
  }

  /** {@inheritDoc}. */
  @Override
  public void textTransform(String data) throws IOException
  {
  }

  /** openElement explicitly writes the element. */
  public void openElement() throws IOException
  {
    AttributesImpl attributes = transformerParameters.getAttributesStack().peek();
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

    // write processing of rows spanning or merging.
    if (tableTransformer.isFirstCellWritten())
    {
      // When the flag is set, merged columns before this one get their span instruction written
      // ahead of the opening tag and their statuses cleared; the scan stops at the first unmerged
      // column. Unlike endTransform, it does not advance the column counter.
      int columnNumber = 1;
      ColumnStructure columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
      while (columnStructure != null && columnNumber < this.columnNumber && (SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentHorizontalSpan()) || SpanStatus.SPAN_MERGE.equals(columnStructure.getCurrentVerticalSpan())))
      {
        super.write(getProcessingString(columnStructure.getCurrentHorizontalSpan(), columnStructure.getCurrentVerticalSpan(), columnNumber));
        if (columnStructure.getCurrentHorizontalSpan() != null)
        {
          columnStructure.removeHorizontalSpan();
        } // if
        if (columnStructure.getCurrentVerticalSpan() != null)
        {
          columnStructure.removeVerticalSpan();
        } // if
        // Look for next to continue merging processing.
        columnNumber++;
        columnStructure = tableTransformer.getColumnByColumnNumber(columnNumber);
      } // while
    } // if

    super.write("<fo:table-cell");

    // Counting column-spanned and row-spanned.
    int numberColumnSpanned = -1;
    // -1 means no span in that direction and decides below which span, if any, is registered.
    int numberRowSpanned = -1;
    // The resolved column number is written only when the merged set carries none; otherwise it is
    // written with the other listed attributes.
    if (attributes.getIndex("column-number") < 0)
    {
      super.writeAttribute("column-number", Integer.valueOf(this.columnNumber).toString());
    } // if
    if (attributes.getValue("number-columns-spanned") != null)
    {
      numberColumnSpanned = Integer.valueOf(attributes.getValue("number-columns-spanned"));
      double newContentWidth = 0.;
      // A spanned cell's content width is the sum of the widths it covers. For example, column 2
      // spanning 3 columns of widths 40, 50 and 60 gives 150. When one of these columns is not
      // declared, the cell keeps the content width set by startTransform.
      for (int i = this.columnNumber; i < this.columnNumber + numberColumnSpanned; i++)
      {
        ColumnStructure columnStructure = tableTransformer.getColumnByColumnNumber(i);
        if (columnStructure == null)
        {
          newContentWidth = transformerParameters.getContentWidth();
          break;
        } // if
        newContentWidth += columnStructure.getColumnWidth();
      } // for
      transformerParameters.setContentWidth(newContentWidth);
    } // if
    if (attributes.getValue("number-rows-spanned") != null)
    {
      numberRowSpanned = Integer.valueOf(attributes.getValue("number-rows-spanned"));
    } // if

    // Each listed attribute present in the merged set is written and then removed from it.
    for (String attributeName : writingAttributes)
    {
      super.writeAndRemoveAttribute(attributeName, attributes);
    } // for
    super.write(">");

    // Processing horizontal and vertical span.
    if (numberColumnSpanned != -1)
    {
      // A cell spanning both ways is registered through the combined call, one spanning a single
      // way through the matching call, and a cell with neither registers nothing.
      if (numberRowSpanned != -1)
      {
        tableTransformer.addHorizontalAndVerticalSpan(this.columnNumber, numberColumnSpanned, numberRowSpanned);
      } // if
      else
      {
        tableTransformer.addHorizontalSpan(this.columnNumber, numberColumnSpanned);
      } // else
    } // if
    else
    {
      if (numberRowSpanned != -1)
      {
        tableTransformer.addVerticalSpan(this.columnNumber, numberRowSpanned);
      } // if
    } // else
  }

  /** getProcessingString return the span processing instruction to insert.
   * @param horizontalSpan the horizontal span status.
   * @param verticalSpan the vertical span status.
   * @param columnNumber the column number.
   * @return the string to insert. */
  protected String getProcessingString(SpanStatus horizontalSpan, SpanStatus verticalSpan, int columnNumber)
  {
    // Null statuses are replaced by NO_SPAN so the instruction always has three parts.
    horizontalSpan = (horizontalSpan == null) ? SpanStatus.NO_SPAN : horizontalSpan;
    verticalSpan = (verticalSpan == null) ? SpanStatus.NO_SPAN : verticalSpan;

    StringBuilder processingString = new StringBuilder("<?opsc-span");
    // The result has the form <?opsc-span H-V-N?>, with H and V the toString of the two statuses;
    // for column 4 with both statuses null it reads <?opsc-span X-X-4?>, where X is NO_SPAN's
    // toString.
    processingString.insert(processingString.length(), " " + horizontalSpan.toString() + "-" + verticalSpan.toString() + "-" + columnNumber);
    processingString.insert(processingString.length(), "?>");
    return processingString.toString();
  }
}
