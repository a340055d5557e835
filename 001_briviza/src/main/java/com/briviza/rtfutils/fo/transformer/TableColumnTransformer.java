package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.exception.RTFException;

import java.io.IOException;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** TableColumnTransformer is used to handle the table-column FO transformation. This class extends the AbstractTableTransformer abstract class. */
public class TableColumnTransformer extends AbstractTableTransformer
{

  /** Constructor.
   * @param transformerParameters the transformer parameters. */
  public TableColumnTransformer(TransformerParameters transformerParameters)
  {
    // TableCellTransformer reads this inheritingAttributes list when inheriting from a column, and
    // skips column-number.
    super(transformerParameters);
    // Set the attributes to write.
    writingAttributes.add("border-left");
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");
    writingAttributes.add("column-number");
    writingAttributes.add("column-width");

    // Set the attributes to inherit.
    inheritingAttributes.add("background-image");
    inheritingAttributes.add("background-repeat");
    inheritingAttributes.add("background-color");
    inheritingAttributes.add("column-width");
    inheritingAttributes.add("text-align");
    inheritingAttributes.add("color");
    inheritingAttributes.add("margin-left");
    inheritingAttributes.add("margin-bottom");
    inheritingAttributes.add("margin-right");
    inheritingAttributes.add("margin-top");
  }

  /** {@inheritDoc}. */
  @Override
  public void endTransform() throws IOException
  {
    // Nothing to do.
  }

  /** {@inheritDoc}. */
  @Override
  public void startTransform(Attributes attributes) throws IOException
  {
    // Nothing is written here. The column is only recorded on the enclosing table, and openElement
    // later writes all columns together.
    AttributesImpl attributesCopie = new AttributesImpl(attributes);
    AttributesImpl inheritedAttributes = transformerParameters.getAttributesStack().peek();
    AttributesImpl columnAttributes = new AttributesImpl();
    TableTransformer tableTransformer = super.getTransformerParameters().getTableTransformerStack().peek();

    super.removeAttribute("id", attributesCopie);
    super.explodeBorders(attributesCopie);
    super.explodeMargins(attributesCopie);
    super.explodePaddings(attributesCopie);
    // Column paddings are turned into margins after the shorthands are split.
    transformPaddingToMargin(attributesCopie);

    // Table properties are applied first, then the column's own attributes.
    if (inheritedAttributes != null && inheritedAttributes.getLength() > 0)
    {
      for (String attributName : tableTransformer.inheritingAttributes)
      {
        super.updateProperty(attributName, columnAttributes, null, inheritedAttributes);
      } // for
    } // if

    if (attributesCopie != null && attributesCopie.getLength() > 0)
    {
      for (int i = 0; i < attributesCopie.getLength(); i++)
      {
        // Attributes are matched here by qualified name.
        String name = attributesCopie.getQName(i);
        if (!"column-number".equals(name))
        {
          super.updateProperty(name, columnAttributes, null, attributesCopie);
        } // if
        else
        {
          super.simpleInherit("column-number", attributesCopie, columnAttributes);
        } // else
      } // for
    } // if

    // Instantiate a TableColumnStructure object.
    ColumnStructure tableColumnStructure;
    try
    {
      tableColumnStructure = new ColumnStructure(columnAttributes);
      // Add the table column structure to the table structure.
      tableTransformer.addColumnStructure(tableColumnStructure);
    } // try
    catch (RTFException e)
    {
      // RTFException is wrapped so it can pass through the IOException-only signature.
      throw new IOException(e);
    } // catch

  }

  /** {@inheritDoc}. */
  @Override
  public void textTransform(String data) throws IOException
  {
    // Nothing to do.
  }

  /** openElement explicitly writes the element. */
  public void openElement() throws IOException
  {
    TableTransformer tableTransformer = transformerParameters.getTableTransformerStack().peek();

    // Write the open element tag, only if the table structure is not yet
    // written in the
    // output file.
    if (tableTransformer != null && !tableTransformer.isColumnWritten())
    {
      List<ColumnStructure> tableStructure = tableTransformer.getTableStructure();
      if (tableStructure != null)
      {
        // Widths are computed before any column is written.
        tableTransformer.computeColumnWidth();
        for (ColumnStructure objectAsColumn : tableStructure)
        {
          AttributesImpl completedColumnAttributes = objectAsColumn.getAttributes();
          // Write the table column start part
          super.write("<fo:table-column");
          // Write the column attributes.
          for (String attributeName : writingAttributes)
          {
            // Every attribute except column-width is removed from the stored column attributes as
            // it is written. column-width stays in place.
            if (!"column-width".equals(attributeName))
            {
              super.writeAndRemoveAttribute(attributeName, completedColumnAttributes);
            } // if
            else
            {
              super.writeAttribute(attributeName, completedColumnAttributes);
            } // else
          } // for
          // Write the closing tag.
          super.write(">");
          // Write the table column end part.
          super.write("</fo:table-column>");
        } // for
      } // if
      tableTransformer.setColumnWritten(true);
    } // if
  }

}
