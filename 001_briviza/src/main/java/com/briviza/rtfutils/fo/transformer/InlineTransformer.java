package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Transformer that handles the transformation of the inlines.<br/>
 * The transformation of the inline is mainly based on the following rules : 
 * <table>
 * <tr>
 * <th>Creation condition</th>
 * <th>Transformation rule</th>
 * <th>Inheritage</th>
 * </tr>
 * <tr>
 * <td>The inline attribute <b>id</b> will not be created</td>
 * <td><br/></td>
 * <td><br/></td>
 * </tr>
 * <tr>
 * <td>The <b>fo:parent</b> attribute <b>keep-together.within-line</b> will be created to <b>fo:inline</b></td>
 * <td><br/></td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The <i>keep-together.within-line</i> has not been added to the parent and the <i>fo:inline</i> has a <i>keep-together.within-line</i> attribute</td>
 * <td><br/></td> <td>The residual <i>keep-with-previous</i> is removed</td>
 * </tr>
 * <tr>
 * <td>The current element has the <i>keep-with-next</i> attribute.</td>
 * <td><b>fo:residual</b> keep-with-previous</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>padding-top</b> exists</td>
 * <td><b>fo:inline</b> padding-top</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>padding-bottom</b> exists</td>
 * <td><b>fo:inline</b> padding-bottom</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>padding-left</b> exists</td>
 * <td><b>fo:inline</b> padding-left</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>padding-right</b> exists</td>
 * <td><b>fo:inline</b> padding-right</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>border-top</b> exists</td>
 * <td><b>fo:inline</b> border-top</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>border-right</b> exists</td>
 * <td><b>fo:inline</b> border-right</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>border-bottom</b> exists</td>
 * <td><b>fo:inline</b> border-bottom</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The property <b>border-left</b> exists</td>
 * <td><b>fo:inline</b> border-left</td> <td><br/></td>
 * </tr>
 * <tr>
 * <td>The parent has attributes</td>
 * <td><br/></td> <td>The parent value of <b>background-color</b>, <b>baseline-shift</b>, <b>color</b>, <b>font-family</b>, <b>font-size</b>, 
 * <b>font-style</b>, <b>font-weight</b>, <b>text-align</b>, <b>text-align-last</b>, <b>text-decoration</b>, <b>text-transform</b>
 * is copied into the current <b>fo:inline</b></td>
 * </tr>
 * </table>
 * 
 * 
 */
public class InlineTransformer extends AbstractTransformer
{
  /**
   * The fo:inline tag is written lazily. Without border or padding, it is opened only when
   * openElement is called.
   */
  private boolean hasOpenElement = false;

  public InlineTransformer(TransformerParameters p)
  {
    super(p);
  }

  @Override
  public void endTransform() throws IOException
  {
    // An inline that never opened writes no closing tag. Its text was written without a wrapper.
    if (hasOpenElement) {
      super.write("</");
      super.write("fo:inline");
      super.write(">");
    }

    // Popped before peeking, so parent is the enclosing element.
    Attributes attr = (Attributes) transformerParameters.getAttributesStack().pop();
    Attributes parent = (Attributes) transformerParameters.getAttributesStack().peek();
    AttributesImpl residual = transformerParameters.getResidualAttributes();

    // keep-with-next → keep-with-previous
    super.updateProperty("keep-with-previous", residual, "keep-with-next", attr);

    // keep-together.within-* → keep-with-previous
    if (parent.getIndex("keep-together.within-line") >= 0) {
      super.updateProperty("keep-with-previous", residual, "keep-together.within-line", parent);
    } else if (attr.getIndex("keep-together.within-line") >= 0) {
      super.removeAttribute("keep-with-previous", residual);
    }
  }

  /**
   * If an attribute 'id' exists, it will be deleted. <br/>
   * 
   * If an attribute border or padding exists, the inline will be transformed
   * into <b>fo:inline</b> with border or padding. <br/>
   * Hence, if an inline contains only a border or a padding, with no other
   * attribute or text node, it is possible to have an <b>fo:inline</b> without child.
   * 
   * @param attr attributes of the inline
   * @throws IOException
   */
  @Override
  public void startTransform(Attributes attr) throws IOException
  {
    AttributesImpl attrInline = new AttributesImpl(attr);
    AttributesImpl attrParent = transformerParameters.getAttributesStack().peek();
    AttributesImpl residual = transformerParameters.getResidualAttributes();
    
    // Remove the id
    super.removeAttribute("id", attrInline);

    // Explode border, padding
    super.explodeBorders(attrInline);
    super.explodePaddings(attrInline);

    // keep-*-name
    super.simplifyKeepAttributeNames(attrInline);
    // Runs after simplifyKeepAttributeNames, so the reduced keep names are what get moved into the
    // residual.
    super.updateProperty("keep-with-previous", residual, null, attrInline);

    // keep-together.within-* → keep-together.within-*
    if (attrParent.getIndex("keep-together.within-line") >= 0) {
      // The parent's keep-together.within-line is carried onto the inline.
      super.updateProperty("keep-together.within-line", attrInline, null, attrParent);
    }

    // Inherited values
    if (attrParent.getLength() > 0) {
      // Inherited values are merged before the push and before openElement, so they appear on the
      // written fo:inline.
      super.simpleInherit("background-color", attrParent, attrInline);
      super.simpleInherit("baseline-shift", attrParent, attrInline);
      super.simpleInherit("color", attrParent, attrInline);
      super.simpleInherit("font-family", attrParent, attrInline);
      super.simpleInherit("font-size", attrParent, attrInline);
      super.simpleInherit("font-style", attrParent, attrInline);
      super.simpleInherit("font-weight", attrParent, attrInline);
      super.simpleInherit("text-align", attrParent, attrInline);
      super.simpleInherit("text-align-last", attrParent, attrInline);
      super.simpleInherit("text-decoration", attrParent, attrInline);
      super.simpleInherit("text-transform", attrParent, attrInline);
    }

    // Must be pushed before openElement, which reads the top of the stack.
    transformerParameters.getAttributesStack().push(attrInline);

    // Treat border attribute, padding attribute
    if (attrInline.getIndex("border-top") >= 0 || attrInline.getIndex("border-right") >= 0
        || attrInline.getIndex("border-bottom") >= 0 || attrInline.getIndex("border-left") >= 0
        || attrInline.getIndex("padding-top") >= 0 || attrInline.getIndex("padding-right") >= 0
        || attrInline.getIndex("padding-bottom") >= 0 || attrInline.getIndex("padding-left") >= 0)
      this.openElement();
  }

  @Override
  public void textTransform(String ch) throws IOException
  {
    super.write(performTextTransform(ch));
  }

  public void openElement() throws IOException {
    if (! this.hasOpenElement) {
      this.hasOpenElement = true;
      
      super.write("<");
      super.write("fo:inline");

      // The top of the stack is this inline, pushed in startTransform.
      AttributesImpl attrInline = transformerParameters.getAttributesStack().peek();
      AttributesImpl residual = transformerParameters.getResidualAttributes();

      // Text properties
      super.writeAttribute("background-color", attrInline);
      super.writeAttribute("baseline-shift", attrInline);
      super.writeAttribute("color", attrInline);
      super.writeAttribute("font-family", attrInline);
      super.writeAttribute("font-size", attrInline);
      super.writeAttribute("font-style", attrInline);
      super.writeAttribute("font-weight", attrInline);

      // keep-together.within-line
      super.writeAttribute("keep-together.within-line", attrInline);

      super.writeAttribute("text-align", attrInline);
      super.writeAttribute("text-align-last", attrInline);
      super.writeAttribute("text-decoration", attrInline);

      // padding
      super.writeAndRemoveAttribute("padding-bottom", attrInline);
      super.writeAndRemoveAttribute("padding-left", attrInline);
      super.writeAndRemoveAttribute("padding-right", attrInline);
      super.writeAndRemoveAttribute("padding-top", attrInline);

      // border
      super.writeAndRemoveAttribute("border-bottom", attrInline);
      super.writeAndRemoveAttribute("border-left", attrInline);
      super.writeAndRemoveAttribute("border-right", attrInline);
      super.writeAndRemoveAttribute("border-top", attrInline);

      // Residual attributes go last on the tag, then are cleared, so they apply only to this first
      // opened element.
      super.writeAllAttributes(residual);
      super.write(">");

      residual.clear();
    }
  }
}
