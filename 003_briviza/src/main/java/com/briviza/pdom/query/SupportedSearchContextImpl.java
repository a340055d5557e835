package com.briviza.pdom.query;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.context.ElementAttributeContext;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.TextContext;

/**
 * This class enumerates the search contexts that are supported by PDOM.
 */
public class SupportedSearchContextImpl implements SupportedSearchContext
{
  private final boolean mIndex, mFTIndex;

  /**
   * Constructor.
   * 
   * @param index when set to true, index queries are supported
   * @param ftindex when set to true, fulltext queries are supported
   */
  public SupportedSearchContextImpl(boolean index, boolean ftindex)
  {
    this.mIndex = index;
    this.mFTIndex = ftindex;
  }

  /**
   * {@inheritDoc}
   *
   * @see com.briviza.query.SupportedSearchContext#isSearchContextSupported(com.briviza.query.context.SearchContext)
   */
  @Override
  public boolean isSearchContextSupported(SearchContext context)
  {
    boolean supported = false;
    // ElementAttributeContext is not handled as an attribute context, even when it is an
    // AttributeNamesAndValuesContext. Attribute and path contexts need the index, and text
    // contexts need the fulltext index. With the flag off, or for any other context type, the
    // answer is false.
    if ((context instanceof AttributeNamesContext) || ((context instanceof AttributeNamesAndValuesContext) && !(context instanceof ElementAttributeContext)))
    {
      if (mIndex)
      {
        supported = AttributeContextHandler.isSearchContextSupported(context.getRestrictions());
      }
    }
    else if (context instanceof PathContext)
    {
      if (mIndex)
      {
        supported = PathContextHandler.isSearchContextSupported(context);
      }
    }
    else if (context instanceof TextContext)
    {
      if (mFTIndex)
      {
        supported = TextContextHandler.isSearchContextSupported((TextContext)context);
      }
    }
    return supported;
  }
}
