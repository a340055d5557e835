package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Map;

/**
 * <p>A report storing the treatment of a Hashpack.</p>
 * 
 */
public interface IReport 
{
   
   /**
    * <p>Indicates if the treatment has been processed successfully.</p>
    * 
    * @return <code>true</code> if the treatment has been done successfully, <code>false</code> otherwise.
    */
   public boolean isSuccessfull();
   
   /**
    * <p>The number of files for each treatment result.</p>
    * 
    * @return The number of files for each result.
    */
   public Map<Result, Integer> getSummary();
   
   /**
    * <p>A full detail of the treatment.</p>
    * 
    * @return The full detail of the treatment.
    */
   public Map<String, Result> getDetail();
   
   /**
    * <p>Get the global result of the hashpack.</p>
    * 
    * @return The global result of the hashpack.
    */
   public Result getCheckCodeResult();
   
   /**
    * <p>Get the treatment date of this report.</p>
    * 
    * @return The treatment date of this report.
    */
   public Calendar getDate();
   
}
