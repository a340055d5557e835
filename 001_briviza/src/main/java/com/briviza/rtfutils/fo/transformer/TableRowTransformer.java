/*
 * Turns a table-row element into an fo:table-row. startTransform normalises a copy of the row's
 * attributes (borders, margins and paddings exploded, padding moved to margin, keep names
 * simplified) and stores it on the enclosing TableTransformer, where TableCellTransformer reads it
 * when cells inherit from their row. openElement then writes the opening tag from that stored set.
 * endTransform writes the closing tag and clears the stored set, so row attributes exist only
 * while a row is open.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** TableRowTransformer is used to handle the table row FO transformation. This class extends the AbstractTableTransformer abstract class. */
public class TableRowTransformer extends AbstractTableTransformer
{
  /** Constructor.
   * @param transformerParameters the transformer parameters. */
  public TableRowTransformer(TransformerParameters transformerParameters)
  {
    super(transformerParameters);
    // Set the attributes to write.
    writingAttributes.add("border-left");
    // openElement takes these from the stored row attributes and removes each from that set as it
    // is written, so cells can only inherit what is left.
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");
    writingAttributes.add("keep-together.within-page");
    writingAttributes.add("keep-with-next");
    writingAttributes.add("keep-with-previous");
    writingAttributes.add("margin-left");
    writingAttributes.add("margin-bottom");
    writingAttributes.add("margin-right");
    writingAttributes.add("margin-top");
    writingAttributes.add("min-height");
    writingAttributes.add("height");

    // Set the attributes to inherit.
    inheritingAttributes.add("background-color");
    // TableCellTransformer filters the stored row attributes through this list when a cell
    // inherits from its row.
    inheritingAttributes.add("background-image");
    inheritingAttributes.add("background-repeat");
    inheritingAttributes.add("color");
    inheritingAttributes.add("display-align");
    inheritingAttributes.add("font-family");
    inheritingAttributes.add("font-size");
    inheritingAttributes.add("font-style");
    inheritingAttributes.add("font-weight");
    inheritingAttributes.add("hyphenate");
    inheritingAttributes.add("text-align");
    inheritingAttributes.add("text-align-last");
    inheritingAttributes.add("text-decoration");
    inheritingAttributes.add("text-transform");
  }

  /** {@inheritDoc}. */
  @Override
  public void endTransform() throws IOException
  {
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();
    // Write the closing tag.
    super.write("</fo:table-row>");
    // Clearing the row attributes after the closing tag stops cells outside any row from
    // inheriting this row's values.
    tableTransformer.setRowAttributes(null);
  }

  /** {@inheritDoc}. */
  @Override
  public void startTransform(Attributes attributes) throws IOException
  {
    AttributesImpl attributesCopie = new AttributesImpl(attributes);
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();
    // The id is dropped from the copy so it is never written on the row tag.
    super.removeAttribute("id", attributesCopie);
    super.explodeBorders(attributesCopie);
    super.explodeMargins(attributesCopie);
    super.explodePaddings(attributesCopie);
    transformPaddingToMargin(attributesCopie);
    super.simplifyKeepAttributeNames(attributesCopie);
    // This stored copy is the same object openElement writes from and cells inherit from, so the
    // removals in openElement change what cells see.
    tableTransformer.setRowAttributes(attributesCopie);
    AttributesImpl inheritedAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl cellAttributes = new AttributesImpl();
    if (inheritedAttributes != null && inheritedAttributes.getLength() > 0)
    {
      for (String attributName : tableTransformer.inheritingAttributes)
      {
        super.updateProperty(attributName, cellAttributes, null, inheritedAttributes);
      } // for
    } // if

    // Attach type of table part element (header, body or footer).
    String partClassSimpleName = tableTransformer.getPartClassSimpleName();
    // A part transformer matching the current part class is built only to read its list of
    // inheritable names.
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

    if (attributesCopie != null && attributesCopie.getLength() > 0)
    {
      for (String attributName : inheritingAttributes)
      {
        super.updateProperty(attributName, cellAttributes, null, attributesCopie);
      } // for
    } // if

    // Open the element.
    openElement(cellAttributes);
  }

  /** {@inheritDoc}. */
  @Override
  public void textTransform(String data) throws IOException
  {
    // Nothing to do.
  }

  /** openElement explicitly writes the element.
   * @param attributesCopie the Attributes objects that stores the attributes. */
  public void openElement(Attributes attributesCopie) throws IOException
  {
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();
    // Write the open element tag.
    super.write("<fo:table-row");
    // This local shadows the writingAttributes field: it is the stored row attribute set, while
    // this.writingAttributes lists the names to write.
    AttributesImpl writingAttributes = tableTransformer.getRowAttributes();
    for (String attributeName : this.writingAttributes)
    {
      // Only attributes present in the row are written; each is removed from the shared set once
      // written.
      if (writingAttributes.getIndex(attributeName) >= 0)
      {
        super.writeAndRemoveAttribute(attributeName, writingAttributes);
      } // if
    } // for
    // Write the closing tag.
    super.write(">");
    // Records on the table that this row's opening tag has been written.
    tableTransformer.setRowWritten(true);
  }
}
