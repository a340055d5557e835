/*
 * Copies an element through unchanged. It writes a start tag with every attribute in input order,
 * passes text through as is, and writes a matching end tag, all using the qualified name from
 * setElementInfo.
 */
package com.briviza.rtfutils.fo.transformer;

import java.io.IOException;

import org.xml.sax.Attributes;

/**
 * Transformer that applies the identity pattern.<br/>
 */
public class DefaultTransformer extends AbstractTransformer
{
  private String qName = null;
  
  public DefaultTransformer(TransformerParameters p)
  {
    super(p);
  }

  @Override
  public void endTransform() throws IOException
  {
    super.write("</");
    super.write(qName);
    super.write(">");
  }

  @Override
  public void startTransform(Attributes attr) throws IOException
  {
    super.write("<");
    super.write(qName);
    
    int len = attr.getLength();
    for (int i = 0; i < len; i++) {
      writeAttribute(attr.getQName(i), attr.getValue(i));
    }
    
    super.write(">");
  }

  @Override
  public void textTransform(String ch) throws IOException
  {

    super.write(ch);
  }
  
  /**
   * Must be called before startTransform, since both tags are built from the stored qualified
   * name.
   */
  public void setElementInfo(String uri, String localName, String qName)
  {
    this.qName = qName;
  }

  public String getQName()
  {
    return this.qName;
  }
}
