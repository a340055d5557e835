package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Transformer that handles the transformation of the blocks.<br/>
 * 
 * After the transformation, the block is ended by a &lt;/fo:block&gt; or by tags related to a table.<br/>
 * 
 * A block that contains a border, a background-color, a background-image or a background-repeat
 * and that is not inside a block container width is transformed into a one cell <b>fo:table</b>.
 * Otherwise it is written as a <b>fo:block</b>, its margin-left and margin-right becoming
 * padding-left and padding-right.<br/>
 * 
 * The id attribute is always removed. The text properties (color, display-align, font-*, hyphenate,
 * line-height, text-align, text-align-last, text-decoration, text-transform) are inherited from the parent.
 */
public class BlockTransformer extends ContainerTransformer
{
  /**
   * The opening tag of the block has been written.
   */
  private boolean         hasOpenElement   = false;

  /**
   * Content width in force before this block. It is saved in startTransform and restored in
   * endTransform, so the narrowing applies only inside this block.
   */
  private double     oldWidth;
  /**
   * The block is transformed in a table structure
   */
  private boolean         toTransformInTable = false;

  public BlockTransformer(TransformerParameters p)
  {
    super(p);
  }

  @Override
  public void textTransform(String ch) throws IOException
  {
    // Block text is passed through performTextTransform, unlike DefaultTransformer, which writes
    // text unchanged.
    super.write(performTextTransform(ch));	  
  }

  @Override
  public void startTransform(Attributes attr) throws IOException
  {
    AttributesImpl attrBlock = new AttributesImpl(attr);
    // The top of the stack is still the parent here. This block's own attributes are pushed
    // further down, and openElement and the children rely on that.
    AttributesImpl attrParent = transformerParameters.getAttributesStack().peek();
    AttributesImpl residual = transformerParameters.getResidualAttributes();
    
    // Remove the id
    super.removeAttribute("id", attrBlock);
    
    // Inherited values
    if (attrParent.getLength() > 0) {
      super.simpleInherit("color", attrParent, attrBlock);
      super.simpleInherit("display-align", attrParent, attrBlock);
      super.simpleInherit("font-family", attrParent, attrBlock);
      super.simpleInherit("font-size", attrParent, attrBlock);
      super.simpleInherit("font-style", attrParent, attrBlock);
      super.simpleInherit("font-weight", attrParent, attrBlock);
      super.simpleInherit("hyphenate", attrParent, attrBlock);
      super.simpleInherit("line-height", attrParent, attrBlock);
      super.simpleInherit("text-align", attrParent, attrBlock);
      super.simpleInherit("text-align-last", attrParent, attrBlock);
      super.simpleInherit("text-decoration", attrParent, attrBlock);
      super.simpleInherit("text-transform", attrParent, attrBlock);
    }

    // Explode border, padding, margin
    super.explodeBorders(attrBlock);
    super.explodeMargins(attrBlock);
    super.explodePaddings(attrBlock);
    
    // This test must come after explodeBorders, because it looks only at the per-side border
    // names. Inside a block container width, a block is never turned into a table.
    toTransformInTable = ((attrBlock.getIndex("border-bottom") >= 0
        || attrBlock.getIndex("border-left") >= 0 || attrBlock.getIndex("border-right") >= 0
        || attrBlock.getIndex("border-top") >= 0 || attrBlock.getIndex("background-color") >= 0
        || attrBlock.getIndex("background-image") >= 0
        || attrBlock.getIndex("background-repeat") >= 0) && ! transformerParameters.isInBlockContainerWidth());
    // Only the table form asks for child handling.
    needChild = toTransformInTable; 

    // padding-top, margin-left, margin-right
    if (! toTransformInTable) {
      // For a plain block, padding-top is handled through the residual attributes. In the table
      // form it stays on the block and is later written on the fo:table-cell.
      super.updateProperty("padding-top", residual, null, attrBlock);
      
      // Applied only when the block has its own margin. In the table form, margins stay on the
      // block and are written on the fo:table.
      if (attrBlock.getIndex("margin-left") >= 0)
        super.updateProperty("margin-left", attrBlock, "padding-left", attrBlock);
      if (attrBlock.getIndex("margin-right") >= 0)
        super.updateProperty("margin-right", attrBlock, "padding-right", attrBlock);
    }
    
    // Applies to both forms, so the first element opened can pick up the block's top spacing from
    // the residual.
    super.updateProperty("margin-top", residual, null, attrBlock);
    super.updateProperty("space-before", residual, null, attrBlock);

    // content width
    oldWidth = transformerParameters.getContentWidth();
    // Reads attrBlock as it stands now, so the margin and padding changes above count toward the
    // new width. The parent values merged just below do not.
    double newWidth = super.getNewContentWidth(attrBlock);
    transformerParameters.setContentWidth(newWidth);

    // margin-left, margin-right
    super.updateProperty("margin-left", attrBlock, null, attrParent);
    super.updateProperty("margin-right", attrBlock, null, attrParent);

    // break-before
    super.updateProperty("break-before", residual, null, attrBlock);

    // keep-*-name
    super.simplifyKeepAttributeNames(attrBlock);
    
    // keep-with-previous
    super.updateProperty("keep-with-previous", residual, null, attrBlock);

    // keep-together.within-page
    if (attrParent.getIndex("keep-together.within-page") >= 0)
      super.updateProperty("keep-together.within-page", attrBlock, null, attrParent);

    // Push the block attributes
    transformerParameters.getAttributesStack().push(attrBlock);

    // Set block width for inherit
    int indexWidth = attrBlock.getIndex("width");
    // A declared width is replaced by the computed content width, so children that inherit width
    // get the narrowed value.
    if (indexWidth >= 0) {
      super.removeAttribute("width", attrBlock);
      attrBlock.addAttribute("", "width", "width", "CDATA", transformerParameters.getContentWidthString());
    }

    // The table form is written at once. A plain block is opened lazily through openElement, so a
    // block that never opens writes no tags.
    if (toTransformInTable) {
      openElement();
    }

    // When no width was declared, it is added only after opening. It is not written out, but
    // children can still inherit it.
    if (attrBlock.getIndex("width") < 0) {
      attrBlock.addAttribute("", "width", "width", "CDATA", transformerParameters.getContentWidthString());
    }
  }

  @Override
  public void endTransform() throws IOException
  {
    // Popped before peeking, so attrParent is the enclosing element, mirroring the push in
    // startTransform.
    Attributes attrBlock = (Attributes) transformerParameters.getAttributesStack().pop();
    Attributes attrParent = (Attributes) transformerParameters.getAttributesStack().peek();
    AttributesImpl residual = transformerParameters.getResidualAttributes();
    
    
    // A block that never opened writes no closing tag. Its keep-with-previous, moved into residual
    // at start, is dropped so it does not pass to the next element.
    if (hasOpenElement) {
      if (toTransformInTable)
        endTransformBlockWithBorder();
      else {
        super.write("</");
	super.write("fo:block");
	super.write(">");
      }
    } else {
      // In this case, the keep-with-previous
      // from the block needs to be removed from residual
      if (attrBlock.getIndex("keep-with-previous") >= 0)
        super.removeAttribute("keep-with-previous", residual);
    }

    // The bottom-side values are placed in the residual attributes under top-side names, so the
    // next element opened takes them as its top spacing and break.
    super.updateProperty("margin-top", residual, "margin-bottom", attrBlock);
    super.updateProperty("space-before", residual, "space-after", attrBlock);
    super.updateProperty("padding-top", residual, "padding-bottom", attrBlock);

    super.updateProperty("break-before", residual, "break-after", attrBlock);
    
    // A parent's keep-together.within-page binds the next element to this one. A
    // keep-together.within-page on this block alone drops the residual keep-with-previous.
    if (attrParent.getIndex("keep-together.within-page") >= 0)
      super.updateProperty("keep-with-previous", residual, "keep-together.within-page",
	  attrParent);
    else if (attrBlock.getIndex("keep-together.within-page") >= 0)
      super.removeAttribute("keep-with-previous", residual);

    super.updateProperty("keep-with-previous", residual, "keep-with-next", attrBlock);
    
    // Set back the content width
    transformerParameters.setContentWidth(oldWidth);
  }

  public void openElement() throws IOException
  {
    // Guard so the opening tag is written once, however many children request it.
    if (! this.hasOpenElement) {
      this.hasOpenElement = true;

      AttributesImpl attrBlock = transformerParameters.getAttributesStack().peek();
      AttributesImpl residual = transformerParameters.getResidualAttributes();
      
      if (toTransformInTable)
        startTransformBlockWithBorder(attrBlock, residual);
      else {
        // Vertical property
        super.updateVertcicalProperties(residual);
        
        super.write("<");
        super.write("fo:block");
        // Residual attributes are written before the block's own, then cleared below, so they
        // apply only to the first element opened after they were set.
        super.writeAllAttributes(residual);
        super.writeAllNonResidualAttributes(attrBlock);
        super.write(">");
      }

      // Removed once written, so children no longer see this block's margins.
      super.removeAttribute("margin-left", attrBlock);
      super.removeAttribute("margin-right", attrBlock);
        
      residual.clear();
    }
  }
  
  /**
   * If a block contains a border or a background, it needs to be transformed into a table structure.
   * 
   * @param attrBlock attributes of the block
   * @param residual residual attributes
   * @throws IOException
   */
  private void startTransformBlockWithBorder(Attributes attrBlock, Attributes residual) throws IOException
  {
    // Cast assumes the stack holds AttributesImpl. startTransform always pushes one.
    AttributesImpl ai = (AttributesImpl) attrBlock;
    super.write("<fo:table");
    super.writeAllNonResidualAttributes(attrBlock);
    super.writeAllAttributes(residual);
    // Table width and the single column width both equal the current content width, so the one
    // column fills the table.
    super.write(" table-layout=");
    super.write("\"fixed\"");
    super.write(" border-collapse=");
    super.write("\"collapse\"");
    super.write(" width=");
    super.write("\"" + transformerParameters.getContentWidthString() + "\"");
    super.write(">");

    // Only one column
    super.write("<fo:table-column");
    super.write(" column-number=");
    super.write("\"1\"");
    super.write(" column-width=");
    super.write("\"" + transformerParameters.getContentWidthString() + "\"");
    super.write(">");
    super.write("</fo:table-column>");
    super.write("<fo:table-body");
    super.write(" start-indent=");
    super.write("\"0\"");

    super.write(" end-indent=");
    super.write("\"0\">");
    super.write("<fo:table-row");
    super.write(">");
    super.write("<fo:table-cell");
    super.writeAttribute("column-number", "1"); // Column number
    
    // Copy paddings
    double newWidth = super.getNewContentWidthWhithPadding(attrBlock);
    transformerParameters.setContentWidth(newWidth);
    
    super.writeAndRemoveAttribute("padding-top", ai);
    super.writeAndRemoveAttribute("padding-right", ai);
    super.writeAndRemoveAttribute("padding-bottom", ai);
    super.writeAndRemoveAttribute("padding-left", ai);
    super.writeAndRemoveAttribute("background-color", ai);
    super.writeAndRemoveAttribute("background-image", ai);
    super.writeAndRemoveAttribute("background-repeat", ai);

    super.write(">");

    super.write("<fo:block");
    // Text properties
    super.writeAttribute("color", ai);
    super.writeAttribute("font-family", ai);
    super.writeAttribute("font-size", ai);
    super.writeAttribute("font-style", ai);
    super.writeAttribute("font-weight", ai);
    super.writeAttribute("text-align-last", ai);
    super.writeAttribute("text-align",ai);
    super.writeAttribute("text-decoration", ai);
    super.write(">");
  }

  private void endTransformBlockWithBorder() throws IOException
  {
    // Closes, in reverse order, the elements opened by startTransformBlockWithBorder.
    super.write("</fo:block>");

    super.write("</fo:table-cell>");
    super.write("</fo:table-row>");
    super.write("</fo:table-body>");
    super.write("</fo:table>");
  }

  public boolean isToTransformInTable()
  {
    return this.toTransformInTable;
  }
}
