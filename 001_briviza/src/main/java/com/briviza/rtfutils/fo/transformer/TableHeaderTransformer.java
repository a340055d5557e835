package com.briviza.rtfutils.fo.transformer;

/** TableHeaderTransformer is used to handle the table-header FO transformation. This class inherits from AbstractPartTable. */
public class TableHeaderTransformer extends AbstractPartTable
{
  /** Constructor.
   * @param transformerParameters the transformer parameters. */
  public TableHeaderTransformer(TransformerParameters transformerParameters)
  {
    // A header passes font-style, font-weight, display-align and the background properties to its
    // rows and cells. Those transformers read this list from a throwaway instance.
    super(transformerParameters);
    // Set the attributes to write.
    writingAttributes.add("border-left");
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");

    // Set the attributes to inherit.
    inheritingAttributes.add("font-style");
    inheritingAttributes.add("display-align");
    inheritingAttributes.add("font-weight");
    inheritingAttributes.add("background-image");
    inheritingAttributes.add("background-repeat");
    inheritingAttributes.add("background-color");
  }
}
