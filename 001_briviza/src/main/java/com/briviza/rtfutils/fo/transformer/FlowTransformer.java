/*
 * Writes an fo:flow element carrying only its flow-name, and drops any text placed directly inside
 * it. It pushes the flow's attributes, with font-family, font-size and hyphenate taken from the
 * parent, onto the shared attributes stack so child transformers can inherit them. endTransform
 * pops them again.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class FlowTransformer extends AbstractTransformer
{
  public FlowTransformer(TransformerParameters p)
  {
    super(p);
    needChild = true;
  }

  @Override
  public void textTransform(String ch) throws IOException
  {
    // Text directly in the flow is ignored
  }

  @Override
  public void startTransform(Attributes attr) throws IOException
  {

    AttributesImpl attrFlow = new AttributesImpl(attr);
    AttributesImpl attrParent = transformerParameters.getAttributesStack().peek();
    
    if (attrParent.getLength() > 0) {
      super.simpleInherit("font-family", attrParent, attrFlow);
      super.simpleInherit("font-size", attrParent, attrFlow);
      super.simpleInherit("hyphenate", attrParent, attrFlow);
        
    }

    super.write("<");
    super.write("fo:flow");
    super.writeAttribute("flow-name", attrFlow);
    super.write(">");

    // Clear the residual at this moment
    transformerParameters.getAttributesStack().push(attrFlow);
    // Spacing or keep values left over from content before the flow are discarded here, so they do
    // not carry onto the first element opened inside it.
    transformerParameters.getResidualAttributes().clear();
  }

  @Override
  public void endTransform() throws IOException
  {

    transformerParameters.getAttributesStack().pop();

    super.write("</");
    super.write("fo:flow");
    super.write(">");
  }
}
