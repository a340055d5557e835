package com.briviza.rtfutils.fo.transformer;

/** TableFooterTransformer is used to handle the table-footer FO transformation. This class inherits from AbstractPartTable. */
public class TableFooterTransformer extends AbstractPartTable
{

  /** Constructor.
   * @param transformerParameters the transformer parameters. */
  public TableFooterTransformer(TransformerParameters transformerParameters)
  {
    // Only the background properties of a footer reach its rows and cells. Those transformers
    // create a throwaway footer instance to read this list.
    super(transformerParameters);
    // Set the attributes to write.
    writingAttributes.add("border-left");
    writingAttributes.add("border-bottom");
    writingAttributes.add("border-right");
    writingAttributes.add("border-top");

    // Set the attributes to inherit.
    inheritingAttributes.add("background-image");
    inheritingAttributes.add("background-repeat");
    inheritingAttributes.add("background-color");
  }
}
