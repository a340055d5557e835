package com.briviza.pdom.impl;

import com.briviza.pdom.ds.Context;

/**
 * A {@link PAttrMapImpl} which caches its length once it has been computed
 */
public class CachingPAttrMapImpl extends PAttrMapImpl {
  private static final int UNKNOWN = -1;
  private int cachedLength = UNKNOWN;

  public CachingPAttrMapImpl(Context context, long oid, long ownerId) {
    super(context, oid, ownerId);
  }

  @Override
  public int getLength() {
    // -1 marks a length not yet computed. The length is never recomputed after that, so later
    // changes are not seen.
    if(cachedLength == UNKNOWN){
      cachedLength = super.getLength();
    }
    return cachedLength;
  }

}
