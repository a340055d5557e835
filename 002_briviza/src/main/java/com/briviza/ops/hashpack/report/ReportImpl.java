/*
 * Holds the result for each file of a hashpack check and derives from it a count for each result
 * and an overall success flag. setDetail rebuilds the summary, and both computeSummary and
 * setCheckCodeResult recompute the flag, so the derived fields stay in step whichever setter runs
 * last. The constructor starts with an empty detail map and stamps the current time.
 */
package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Default implementation of the {@link com.briviza.ops.hashpack.report.IReport IReport} interface.</p>
 * 
 */
public class ReportImpl implements IReport
{
   
   private transient boolean successfull;
   
   private transient Map<Result, Integer> summary;
   
   /**
    * The map is kept by reference, so changes made later through the caller's map do not update
    * the summary or the flag.
    */
   private Map<String, Result> detail;
   
   private Result checkCodeResult;
   
   private Calendar date;
   
   public ReportImpl()
   {
      super();
      setDetail(new HashMap<String, Result>());
      setDate(Calendar.getInstance());
   }
   
   
   /**
    * @see com.briviza.ops.hashpack.report.IReport#isSuccessfull()
    */
   public boolean isSuccessfull()
   {
      return this.successfull;
   }
   
   private void setSuccessfull(boolean successfull)
   {
      this.successfull = successfull;
   }
   
   /**
    * @see com.briviza.ops.hashpack.report.IReport#getSummary()
    */
   public Map<Result, Integer> getSummary()
   {
      // summary is never null here, because the constructor's call to setDetail builds it before
      // any getter can run.
      return Collections.unmodifiableMap(this.summary);
   }

   private void setSummary(Map<Result, Integer> summary)
   {
      
      assert (summary != null) : "summary is null";
      
      this.summary = summary;
      
   }
   
   /**
    * @see com.briviza.ops.hashpack.report.IReport#getDetail()
    */
   public Map<String, Result> getDetail()
   {
      return Collections.unmodifiableMap(this.detail);
   }

   public void setDetail(Map<String, Result> detail)
   {
      
      if (detail == null) throw new NullPointerException();
      
      this.detail = detail;
      
      // The summary has to be rebuilt here, because computeSuccessfull reads the summary and not
      // the detail.
      computeSummary();
      
   }
   
   /**
    * @see com.briviza.ops.hashpack.report.IReport#getCheckCodeResult()
    */
   public Result getCheckCodeResult()
   {
      return this.checkCodeResult;
   }

   public void setCheckCodeResult(Result checkCodeResult)
   {
      
      this.checkCodeResult = checkCodeResult;
      
      computeSuccessfull();
      
   }

   private void computeSummary()
   {
      
      Map<Result, Integer> summary = new HashMap<Result, Integer>();
      
      Iterator<Result> i = getDetail().values().iterator();
      
      while (i.hasNext())
      {
         Result result = i.next();
         
         // Example: detail {a: VALID_HASH_CODE, b: VALID_HASH_CODE, c: NOT_FOUND} gives the
         // summary {VALID_HASH_CODE: 2, NOT_FOUND: 1}.
         Integer resultCount = summary.get(result);
         if (resultCount == null)
         {
            resultCount = new Integer(1);
         }
         else
         {
            resultCount = new Integer(resultCount.intValue() + 1);   
         }
         summary.put(result, resultCount);
      }
      
      setSummary(summary);
      
      computeSuccessfull();
      
   }
   
   private void computeSuccessfull()
   {
      
      boolean successfull;
      
      Map<Result, Integer> summary = getSummary();
      // Only the number of distinct results counts. With none the report is successful whatever
      // the check code. With one, it succeeds only if that result and the check code are both
      // VALID_HASH_CODE. With two or more it fails. Example: three files that are all
      // VALID_HASH_CODE with check code VALID_HASH_CODE give true, but give false with check code
      // INVALID_HASH_CODE.
      switch (summary.size())
      {
         
         case 0:
            
            successfull = true;
            break;
            
         case 1:
            
            successfull = (getCheckCodeResult() == Result.VALID_HASH_CODE) && (summary.containsKey(Result.VALID_HASH_CODE));
            break;
            
         default:
            
            successfull = false;            
         
      }
      
      setSuccessfull(successfull);
      
   }


   
    /**
     * @see com.briviza.ops.hashpack.report.IReport#getDate()
     */
    public Calendar getDate()
    {
       return this.date;
    }
    
    /**
     * Accepts null, unlike setDetail.
     */
    public void setDate(Calendar date)
    {
       this.date = date;
    }

}
