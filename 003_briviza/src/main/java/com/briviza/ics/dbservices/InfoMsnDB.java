package com.briviza.ics.dbservices;

import java.util.List;

/**
 * Pairs an msn value with its InfoAcnDB list. The list is stored as given, not copied, so later
 * changes by the caller show here.
 */
public class InfoMsnDB
{
   /**
    * Leaves both the value and the list null.
    */
   public InfoMsnDB()
   {
      //default
   }

   /**
    * @param msnValue a String
    * @param acnList List<InfoAcnDB> 
    */
   public InfoMsnDB(final String msnValue, final List<InfoAcnDB> acnList)
   {
      this.msnValue = msnValue;
      this.acnList = acnList;
   }

   private String msnValue;

   private List<InfoAcnDB> acnList;

   /**
    * @return List<InfoAcnDB>
    */
   public List<InfoAcnDB> getAcnList()
   {
      return acnList;
   }

   /**
    * @return a String
    */
   public String getMsnValue()
   {
      return msnValue;
   }

   /**
    * @param acnList
    *           List<InfoAcnDB>
    */
   public void setAcnList(final List<InfoAcnDB> acnList)
   {
      this.acnList = acnList;
   }

   /**
    * @param msnValue
    *           a String
    */
   public void setMsnValue(final String msnValue)
   {
      this.msnValue = msnValue;
   }

}
