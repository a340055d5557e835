/*
 * Checks files and check codes of a HASHPACK package against expected hash codes. verifyHashCodes
 * picks a digest for the format version, then gives each file one Result: NOT_FOUND,
 * CANNOT_BE_READ, VALID_HASH_CODE or INVALID_HASH_CODE. The two verifyCheckCode overloads wrap
 * either a digest check or a certificate signature check in an IHashCodeValidator. Both then use
 * one private method that runs it over the stream getCheckInputStream builds from the hash-code
 * map. Progress goes to the "log.hashpack" logger, so the level and handlers AbstractTool sets on
 * that name apply here.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Services to verify Hashpack objects validity.
 */
public class VerifyServicesImpl extends AbstractServices implements IVerifyServices {

   /**
    * Uses the same logger name as AbstractTool.LOGGER_NAME, so the tool's verbose setting decides
    * which of these records appear.
    */
   private static Logger LOGGER = Logger.getLogger("log.hashpack"); //$NON-NLS-1$

   /**
    * Lets the digest and signature variants share one stream-handling path; any exception an
    * implementation throws is turned into CANNOT_BE_READ by the private verifyCheckCode.
    */
   private interface IHashCodeValidator {
      boolean verifyHashCode(InputStream in, byte[] hashCode) throws InvalidKeyException, SignatureException, IOException;
   }

   /**
    * Verify a set of hash codes.
    * 
    * @param hashCodes the set of files and their corresponding hashcodes.
    * @param version the version of the HASHPACK format.
    * @return the set of files and their corresponding verification result.
    */
   @Override
   public Map<File, Result> verifyHashCodes(Map<File,byte[]> hashCodes, float version) {
      // Gets one entry per key of hashCodes, keyed by the same File objects the caller passed in.
      Map<File, Result> results = new HashMap<File, Result>();

      // An unknown version fails here with IllegalArgumentException, before any file is opened, so
      // callers never get a partial map.
      MessageDigest algorithm = getMessageDigest(version);
      if (algorithm == null) {
         String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-026"); //$NON-NLS-1$
         String message = MessageFormat.format(pattern, new Float(version));
         throw new IllegalArgumentException(message);
      }

      Set<Map.Entry<File, byte[]>> entries = hashCodes.entrySet();
      Iterator<Map.Entry<File, byte[]>> iterator = entries.iterator();
      while (iterator.hasNext()) {
         Map.Entry<File, byte[]> entry = iterator.next();
         File file = entry.getKey();
         Result result;
         // A missing path or a directory becomes NOT_FOUND without any open attempt or retry.
         if (!file.exists() || !file.isFile()) {
            result = Result.NOT_FOUND;
         } else {
            boolean access = false;
            // Only failures to open the file count as tries. For example, a file that stays locked
            // fails 10 opens, sleeping 100 ms after each one, so the method gives up after about
            // one second.
            int nbtry = 0;
            result = Result.INVALID_HASH_CODE;
            while (nbtry < 10 && !access) {
               try {
                  FileInputStream in = new FileInputStream(file);
                  // Set right after a successful open, so an error while reading or checking ends
                  // the loop instead of causing a retry.
                  access = true;
                  try {
                     byte[] hashCode = entry.getValue();
                     if (SecurityToolSet.verifyDigest(in, algorithm, hashCode)) {
                        result = Result.VALID_HASH_CODE;
                     } else {
                        result = Result.INVALID_HASH_CODE;
                     }
                  } catch (Exception e) {
                     if (LOGGER.isLoggable(Level.WARNING)) {
                        String pattern = ManualManagerUIActivator.getHashpackString("hashpack-012"); //$NON-NLS-1$
                        String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                        LOGGER.log(Level.WARNING, message, e);
                     }
                     // A failure during the digest check is logged and counted as a mismatch, not
                     // as an unreadable file.
                     result = Result.INVALID_HASH_CODE;
                  } finally {
                     try {
                        // Runs whether or not the check threw; a failed close is only logged and
                        // leaves the result already chosen.
                        in.close();
                     } catch (Exception e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                           String pattern = ManualManagerUIActivator.getHashpackString("hashpack-038"); //$NON-NLS-1$
                           String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                           LOGGER.log(Level.WARNING, message);
                        }
                     }
                  }
               } catch (Exception e) {
                  // Reached only when new FileInputStream throws, since the inner catch and
                  // finally absorb the errors that come after the open.
                  nbtry++;
                  if (LOGGER.isLoggable(Level.WARNING)) {
                     String pattern = ManualManagerUIActivator.getHashpackString("hashpack-031"); //$NON-NLS-1$
                     String message = "Try " + nbtry + " : " + MessageFormat.format(pattern, ToolSet.getFileName(file));
                     LOGGER.log(Level.WARNING, message, e);
                  }
                  try {
                     // An interrupt ends the retries for this file and keeps the interrupt status set.
                     Thread.sleep(100);
                  } catch (InterruptedException ie) {
                     Thread.currentThread().interrupt();
                     break;
                  }
               }
            }
            // Still false after 10 failed opens or an interrupt, so CANNOT_BE_READ replaces the
            // initial INVALID_HASH_CODE.
            if (!access) {
               if (LOGGER.isLoggable(Level.WARNING)) {
                  String pattern = ManualManagerUIActivator.getHashpackString("hashpack-031"); //$NON-NLS-1$
                  String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                  LOGGER.log(Level.WARNING, message, file.getName());
               }
               result = Result.CANNOT_BE_READ;
            }
         }
         // Logs each file with its result at INFO, so these lines show only when the logger level
         // is INFO, as in verbose mode.
         if (LOGGER.isLoggable(Level.INFO)) {
            String pattern = ManualManagerUIActivator.getHashpackString("hashpack-021"); //$NON-NLS-1$
            String message = MessageFormat.format(pattern, ToolSet.getFileName(file), result.getValue());
            LOGGER.log(Level.INFO, message);
         }
         results.put(file, result);
      }

      return results;
   }

   /**
    * Verify the hash code of a set of hash codes.
    * 
    * @param hashCodes the set of hash codes.
    * @param checkCode the hash code use to check the set.
    * @param version the version of the HASHPACK format.
    * @return the verification result.
    */
   @Override
   public Result verifyCheckCode(Map hashCodes, byte[] checkCode, final float version) {
      // A new MessageDigest is obtained on each call and captured by the anonymous validator,
      // which is why it is final.
      final MessageDigest algorithm = getMessageDigest(version);
      IHashCodeValidator hashCodeValidator = new IHashCodeValidator(){
         @Override
         public boolean verifyHashCode(InputStream in, byte[] hashCode) throws IOException {
            return SecurityToolSet.verifyDigest(in, algorithm, hashCode);
         }
      };
      return verifyCheckCode(hashCodes, checkCode, hashCodeValidator);
   }

   /**
    * Verify the hash code of a set of hash codes.
    * 
    * @param hashCodes the set of hash codes.
    * @param checkCode the hash code use to check the set.
    * @param certificate the certificate use to verify the signature.
    * @param version the version of the HASHPACK format.
    * @return the verification result.
    */
   @Override
   public Result verifyCheckCode(Map hashCodes, byte[] checkCode, final Certificate certificate, final float version) {
      // The certificate given by the caller supplies the public key that verifySignature checks
      // checkCode against.
      final Signature algorithm = getSignature(version);
      IHashCodeValidator hashCodeValidator = new IHashCodeValidator(){
         @Override
         public boolean verifyHashCode(InputStream in, byte[] hashCode) throws InvalidKeyException, SignatureException, IOException {
            return SecurityToolSet.verifySignature(in, algorithm, certificate, hashCode);
         }
      };
      return verifyCheckCode(hashCodes, checkCode, hashCodeValidator);
   }

   private Result verifyCheckCode(Map hashCodes, byte[] checkCode, IHashCodeValidator hashCodeValidator) {
      // The default result only lasts until the try block assigns one.
      Result result = Result.INVALID_HASH_CODE;
      if (LOGGER.isLoggable(Level.INFO)) {
         String message = ManualManagerUIActivator.getHashpackString("hashpack-022"); //$NON-NLS-1$
         LOGGER.log(Level.INFO, message);
      }
      try {
         // Any exception from building the stream or from the validator, including key and
         // signature exceptions, falls to the outer catch and gives CANNOT_BE_READ. A plain false
         // from the validator gives INVALID_HASH_CODE.
         InputStream in = getCheckInputStream(hashCodes);
         try {
            if (hashCodeValidator.verifyHashCode(in, checkCode)) {
               result = Result.VALID_HASH_CODE;
            } else {
               result = Result.INVALID_HASH_CODE;
            }
         } finally {
            try {
               // Closed in finally, so the stream is released even when the validator throws; a
               // close failure is only logged.
               in.close();
            } catch (Exception e) {
               if (LOGGER.isLoggable(Level.WARNING)) {
                  String message = ManualManagerUIActivator.getHashpackString("hashpack-039"); //$NON-NLS-1$
                  LOGGER.log(Level.WARNING, message);
               }
            }
         }
      } catch (Exception ke) {
         result = Result.CANNOT_BE_READ;
      }
      if (LOGGER.isLoggable(Level.INFO)) {
         String pattern = ManualManagerUIActivator.getHashpackString("hashpack-024"); //$NON-NLS-1$
         String message = MessageFormat.format(pattern, result.getValue());
         LOGGER.log(Level.INFO, message);
      }
      return result;
   }

}
