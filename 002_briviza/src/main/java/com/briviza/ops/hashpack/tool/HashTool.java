/*
 * Runs the hash tool from the command line: it parses arguments, loads a config file, handles
 * help, verbose and version, then hashes a directory. The file list comes from the -include and
 * -exclude filters. Hash codes are computed plainly, or signed with a key store when -sign is
 * given, and saved as <name>.lst in that directory. Any exception is logged at SEVERE and ends the
 * process with status 1; otherwise it exits with 0.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HASHPACK Tool class.
 * Provide the main method to call the hash tool.
 */
public class HashTool extends AbstractTool {

   private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

   public static void main(String[] args) {

      try {

         HashTool tool = new HashTool();
         IArgumentParser parser = tool.getArgumentParser();
         parser.parseCommandLine(args);
         String[] dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
         String[] conf = parser.getArgumentValues("-conf"); //$NON-NLS-1$

         // Execute by default with the -conf option & hashpack.cfg
         if (dir == null && conf == null) {
            conf = new String[] {DEFAULT_CONFIG_FILE_NAME};
         }

         // Raised to INFO before the config phase so a config load warning is shown; setVerbose
         // later sets the final level.
         setLoggerLevel(Level.INFO);

         // Config phase
         if (conf != null) {
            // A config that cannot be loaded is only logged as a warning, and the run continues
            // with the command-line and default arguments.
            try {
               parser.loadConfig(new File(conf[0]));
            } catch (Exception e) {
               if (LOGGER.isLoggable(Level.WARNING)) {
                  String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-019"); //$NON-NLS-1$
                  String message = MessageFormat.format(pattern, e.getMessage());
                  LOGGER.log(Level.WARNING, message);
               }
            }
         }

         boolean help = parser.getArgumentValues("-help") != null; //$NON-NLS-1$
         if (help) {
            printHelp("com/briviza/ops/hashpack/tool/hash-help.properties"); //$NON-NLS-1$
            System.exit(0);
         }

         boolean verbose = parser.getArgumentValues("-verbose") != null; //$NON-NLS-1$
         setVerbose(verbose);

         boolean version = parser.getArgumentValues("-version") != null; //$NON-NLS-1$
         if (version) {
            String message = ManualManagerUIActivator.getHashpackString("hashpack-013"); //$NON-NLS-1$
            tool.printVersion(message);
         }

         // Read again because the loaded config may supply -dir even when the command line did
         // not.
         dir = parser.getArgumentValues("-dir"); //$NON-NLS-1$
         boolean sign = false;
         if (dir != null) {
            IHash hash = tool.getHash();

            File directory = new File(dir[0]);
            ToolSet.checkIsDirectory(directory);
            ToolSet.checkCanRead(directory);
            ToolSet.checkCanWrite(directory);

            sign = parser.getArgumentValues("-sign") != null; //$NON-NLS-1$
            boolean force = parser.getArgumentValues("-force") != null; //$NON-NLS-1$

            // Name
            String name = parser.getArgumentValues("-name")[0]; //$NON-NLS-1$
            File hashFile = new File(directory, name + ".lst"); //$NON-NLS-1$
            // Without -force an existing list file stops the run through the exception this check
            // throws; with -force it is overwritten.
            if (!force) {
               ToolSet.checkFileNotExist(hashFile);
            }

            // Find all files to process
            String[] includeFilters = parser.getArgumentValues("-include"); //$NON-NLS-1$
            String[] excludeFilters = parser.getArgumentValues("-exclude"); //$NON-NLS-1$
            File[] files = hash.getFiles(directory, includeFilters, excludeFilters);
            // With -force the list file may already exist among the matched files, so it is passed
            // to removeFromArray before hashing.
            if (force) {
               files = ToolSet.removeFromArray(files, hashFile);
            }

            // Compute hash codes
            IHashCodes hashCodes;
            if (sign) {
               // The first -sign value is the key store file and the second is its password; the
               // alias and alias password are optional and passed as null when absent.
               String[] signArguments = parser.getArgumentValues("-sign"); //$NON-NLS-1$
               String format = parser.getArgumentValues("-certype")[0]; //$NON-NLS-1$
               String[] aliases = parser.getArgumentValues("-ceralias"); //$NON-NLS-1$
               String alias = (aliases == null) ? null : aliases[0];
               String[] password = parser.getArgumentValues("-cerpassword"); //$NON-NLS-1$
               char[] aliasPassword = (password == null) ? null : password[0].toCharArray();
               IKeyStore keyStore = hash.loadKeyStore(new File(signArguments[0]), format, signArguments[1].toCharArray(),
                  alias, aliasPassword);
               hashCodes = hash.computeHashCodes(directory, files, keyStore);
            } else {
               hashCodes = hash.computeHashCodes(directory, files);
            }
            // Save hash codes
            hash.saveHashCodes(hashCodes, directory, name);
         }

      } catch (Exception e) {
         if (LOGGER.isLoggable(Level.SEVERE)) {
            String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-020"); //$NON-NLS-1$
            String message = MessageFormat.format(pattern, e.getMessage());
            LOGGER.log(Level.SEVERE, message);
         }
         // Exits with status 1 after any failure, including a failed directory check or a missing
         // -sign value.
         System.exit(1);
      }

      System.exit(0);
   }

   /**
    * Hash tool constructor.
    */
   public HashTool() {
      super(new HashImpl());
   }

   public IHash getHash() {
      return (IHash)this.getTool();
   }

}
