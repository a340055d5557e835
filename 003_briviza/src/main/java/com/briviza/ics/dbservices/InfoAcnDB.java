package com.briviza.ics.dbservices;

/**
 * Mutable holder of a single acn value, as listed by InfoMsnDB.
 */
public class InfoAcnDB
{
   /**
    * @param acnValue a String
    */
   public InfoAcnDB(final String acnValue)
   {
      this.acnValue = acnValue;
   }

   private String acnValue;

   /**
    * @return a String
    */
   public String getAcnValue()
   {
      return acnValue;
   }

   /**
    * @param acnValue
    *           a String
    */
   public void setAcnValue(final String acnValue)
   {
      this.acnValue = acnValue;
   }

}
