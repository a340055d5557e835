package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.XPath;

/**
 * Mark path that relates an invariant and a full path.
 */
public class MarkPath
{
   /**
    * Full path.
    */
   private final XPath fullPath;

   /**
    * Invariant.
    */
   private final XPath invariant;

   /**
    * Constructor.
    * @param invariant - XPath object.
    * @param fullPath - XPath object indicating the full path.
    */
   public MarkPath(XPath invariant, XPath fullPath)
   {
      super();
      // Both paths are stored as given, with no null check and no check of how they relate.
      this.invariant = invariant;
      this.fullPath = fullPath;
   }

   /**
    * Returns the full path.
    * @return XPath - full path.
    */
   public XPath getFullPath()
   {
      return fullPath;
   }

   /**
    * Returns the invariant.
    * @return XPath.
    */
   public XPath getInivariant()
   {
      // Returns the invariant passed first to the constructor; callers use the name getInivariant
      // as spelled.
      return invariant;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      return "(Invariant=" + this.invariant + ", fullPath=" + this.fullPath + ")";
   }
}
