/*
 * Shared helper for container transformers. updateVertcicalProperties moves a pending padding-top
 * in the residual attributes into both margin-top and space-before, then drops padding-top, so the
 * padding becomes spacing on the next element written.
 */
package com.briviza.rtfutils.fo.transformer;

import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Abstract class that contains the instructions shared by the container transformations.
 *
 */
public abstract class ContainerTransformer extends AbstractTransformer
{
  public ContainerTransformer(TransformerParameters p)
  {
    super(p);
  }

  protected void updateVertcicalProperties(AttributesImpl residual)
  {
    // padding-top → margin-top, space-before
    int pTopIndex = 0;
    // Each target gets the padding: an existing margin-top or space-before is summed with it,
    // otherwise a new one is added holding the converted padding value.
    if ((pTopIndex = residual.getIndex("padding-top")) >= 0) {
      int mTopIndex = 0;
      if ((mTopIndex = residual.getIndex("margin-top")) >= 0)
        residual.setValue(mTopIndex, TransformUtils.add(residual.getValue(pTopIndex), residual.getValue(mTopIndex)));
      else {
        residual.addAttribute("", "margin-top", "margin-top", "CDATA",
            TransformUtils.convert("padding-top", residual.getValue(pTopIndex)));
      }
      
      // pTopIndex is still valid after an addAttribute call, because AttributesImpl appends new
      // attributes at the end.
      int sBeforeIndex = 0;
      if ((sBeforeIndex = residual.getIndex("space-before")) >= 0) {
        residual.setValue(sBeforeIndex, TransformUtils.add(residual.getValue(pTopIndex), residual.getValue(sBeforeIndex)));
      } else {
        residual.addAttribute("", "space-before", "space-before", "CDATA",
            TransformUtils.convert("padding-top", residual.getValue(pTopIndex)));
      }
      residual.removeAttribute(residual.getIndex("padding-top"));
    }
  }
}
