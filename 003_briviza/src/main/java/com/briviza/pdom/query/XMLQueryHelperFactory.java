/*
 * Builds the query helper for a document and picks a logging variant when debug logging is
 * enabled.
 */
package com.briviza.pdom.query;

import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.query.XMLQueryHelper;

/**
 * Factory of {@code XMLQueryHelper}
 */
public class XMLQueryHelperFactory
{
  private final Context mContext;

  /**
   * Constructor
   * 
   * @param context a database context
   */
  public XMLQueryHelperFactory(Context context)
  {
    this.mContext = context;
  }

  public XMLQueryHelper getXmlQueryHelperInstance(PDocumentImpl document)
  {
    // The debug flag is read on each call, so helpers created after a log-level change follow the
    // new setting.
    if (mContext.getRuntimeConfiguration().getLocalizedLogger().isDebugEnabled())
    {
      return new LoggingXmlQueryHelperImpl(mContext.getRuntimeConfiguration(), mContext, document);
    }
    else
    {
      return new XMLQueryHelperImpl(mContext, document);
    }
  }
}
