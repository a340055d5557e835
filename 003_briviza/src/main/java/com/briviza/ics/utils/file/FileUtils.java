package com.briviza.ics.utils.file;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * The Class FileUtils.
 */
public final class FileUtils
{
    /** The Constant JAVA_FILE_EXTENSION. */
    public static final String JAVA_FILE_EXTENSION = ".java";
    
    /** The Constant CLASS_FILE_EXTENSION. */
    public static final String CLASS_FILE_EXTENSION = ".class";
    
    /** The Constant JAVA_ENCRYPTED_FILE_EXTENSION. */
    public static final String JAVA_ENCRYPTED_FILE_EXTENSION = ".java.enc";
    
    /** The Constant NEW_JAVA_ENCRYPTED_FILE_EXTENSION. */
    public static final String NEW_JAVA_ENCRYPTED_FILE_EXTENSION = ".java.enc2";

    /** The Constant CLASS_ENCRYPTED_FILE_EXTENSION. */
    public static final String CLASS_ENCRYPTED_FILE_EXTENSION = ".class.enc";
    
    /** The Constant NEW_CLASS_ENCRYPTED_FILE_EXTENSION. */
    public static final String NEW_CLASS_ENCRYPTED_FILE_EXTENSION = ".class.enc2";

    /** The Constant SVN_DIRECTORY_NAME. */
    public static final String SVN_DIRECTORY_NAME = ".svn";

    /** The Constant WINDOWS_SEPARATOR. */
    public static final String WINDOWS_SEPARATOR = "\\";

    /** The Constant UNIX_SEPARATOR. */
    public static final String UNIX_SEPARATOR = "/";

    /** The Constant DELETE_SUCCESS. */
    public static final int DELETE_SUCCESS = 0;
    
    /** The Constant DELETE_FAILED. */
    public static final int DELETE_FAILED = 1;

    /** The Constant DELETE_FAILED_PARTIAL. */
    public static final int DELETE_FAILED_PARTIAL = 2;

    /** The Constant LOG. */
    private static final Logger LOG = Logger.getLogger(FileUtils.class);

    /** The Constant READ_BYTES. */
    private static final int READ_BYTES = 1024;
    
    /** The Constant SLEEP_TIME. */
    private static final int SLEEP_TIME = 100;
    
    /** The Constant MAX_TRIES. */
    private static final int MAX_TRIES = 10;

    /**
     * Instantiates a new file utils.
     */
    private FileUtils()
    {
        // Utility class, not instantiable
    }

    /**
     * Compare files content.
     *
     * @param firstFile
     *            the first file
     * @param secondFile
     *            the second file
     * @return true, if successful
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static boolean compareFilesContent(final File firstFile, final File secondFile) throws IOException
    {
        // If exactly one of the files exists, they differ. If neither exists, they count as equal.
        if (firstFile.exists() != secondFile.exists())
        {
            return false;
        }
        if (!firstFile.exists())
        {
            return true;
        }
        // This check runs before the path check, so a directory never compares equal, not even to
        // itself.
        if (firstFile.isDirectory() || secondFile.isDirectory())
        {
            return false;
        }
        // Paths are compared as absolute but not canonical strings. Two spellings of the same file
        // still go on to be read byte by byte.
        if (firstFile.getAbsolutePath().equals(secondFile.getAbsolutePath()))
        {
            return true;
        }
        // Files of unequal length cannot match, so no stream is opened for them.
        if (firstFile.length() != secondFile.length())
        {
            return false;
        }
        InputStream firstIs = null;
        InputStream secondIs = null;
        try
        {
            firstIs = new BufferedInputStream(new FileInputStream(firstFile));
            secondIs = new BufferedInputStream(new FileInputStream(secondFile));
            for (int byteInFirst = firstIs.read(); byteInFirst != -1; byteInFirst = firstIs.read())
            {
                if (byteInFirst != secondIs.read())
                {
                    return false;
                }
            }
            // The lengths matched earlier, but this still catches a second file that grew after
            // the length check.
            if (secondIs.read() != -1)
            {
                return false;
            }
            return true;
        }
        finally
        {
            // If opening the second stream throws, the first one is still closed here.
            if (firstIs != null)
            {
                firstIs.close();
            }
            if (secondIs != null)
            {
                secondIs.close();
            }
        }
    }

    /**
     * Copy directory content.
     *
     * @param source
     *            the source
     * @param target
     *            the target
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void copyDirectoryContent(File source, File target) throws IOException
    {
        // Only directory names are matched against the exclude list, so a plain file named .svn is
        // still copied.
        final List<String> exclude = new ArrayList<String>();
        exclude.add(SVN_DIRECTORY_NAME);
        copyDirectoryContentExclude(source, target, exclude);
    }

    /**
     * Copy directory content exclude.
     *
     * @param source
     *            the source
     * @param target
     *            the target
     * @param exclude
     *            the exclude
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void copyDirectoryContentExclude(File source, File target, List<String> exclude) throws IOException
    {
        // source must be an existing, readable directory. Otherwise listFiles() returns null and
        // this loop throws NullPointerException.
        for (final File file : source.listFiles())
        {
            if (file.isDirectory())
            {
                // Exclusion is an exact, case-sensitive match on the bare directory name.
                if (!exclude.contains(file.getName()))
                {
                    final File targetDirectory = new File(target, file.getName());
                    // The mkdir() result is ignored. An existing target directory is reused and
                    // its same-named files are overwritten.
                    targetDirectory.mkdir();
                    copyDirectoryContentExclude(file, targetDirectory, exclude);
                }
            }
            else
            {
                copyFile(file, new File(target, file.getName()));
            }
        }
    }

    /**
     * Copy directory content old.
     *
     * @param source
     *            the source
     * @param target
     *            the target
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void copyDirectoryContentOld(File source, File target) throws IOException
    {
        // Same walk as copyDirectoryContentExclude but with nothing excluded, so .svn directories
        // are copied as well.
        for (final File file : source.listFiles())
        {
            if (file.isDirectory())
            {
                final File targetDirectory = new File(target, file.getName());
                targetDirectory.mkdir();
                copyDirectoryContentOld(file, targetDirectory);
            }
            else
            {
                copyFile(file, new File(target, file.getName()));
            }
        }
    }

    /**
     * Copy file.
     *
     * @param source
     *            the source
     * @param destination
     *            the destination
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void copyFile(File source, File destination) throws IOException
    {
        // Commons IO creates missing parent directories and overwrites an existing destination.
        org.apache.commons.io.FileUtils.copyFile(source, destination);
    }

 // ---------- Delete file or directory functions
    
   /**
    * Delete an existing directory and all its content.
    *
    * @param file
    *           dir File
    * @throws IOException
    *            delete error
    */
   public static void deleteDir(final File file) throws IOException
   {
       deleteDir(file, false);
   }
   
   /**
    * Delete an existing directory or its content.
    *
    * @param file
    *           dir File
    * @param onlyContent
    *           delete only the content
    * @throws IOException
    *            delete error
    */
   public static void deleteDir(final File file, boolean onlyContent) throws IOException
   {
       // A collection can finalize unreachable open streams and release their file handles, which
       // may otherwise block deletion. The JVM is free to ignore the request.
       System.gc();
       if(onlyContent == true)
       {
           // The recursive listing returns files only. Every file is removed, but the emptied
           // subdirectories and the directory itself stay in place.
           for (File file2 : listFiles(file, null))
           {
               deleteFile(file2);
           }
       }
       else
       {
           if (file.isFile())
           {
               deleteFile(file);
           }
           else
           {
               try
               {
                   org.apache.commons.io.FileUtils.deleteDirectory(file);
               }
               catch (IOException e)
               {
                   // The stack trace is printed, then the exception is rethrown so the caller
                   // still sees the failure.
                   e.printStackTrace();
                   throw e;
               }
           }
       }
   }

   /**
    * Delete each contained directory content except filterd resources.
    *
    * @param file
    *            the file
    * @param excludeExtension
    *            the exclude pattern
    * @return true, if successful
    */
   public static boolean deleteDirContent(File file, String excludeExtension)
   {
       // Deletion is depth-first and stops at the first failure, leaving the remaining siblings
       // untouched.
       boolean res = true;
       if (file.isDirectory())
       {
           final String[] children = file.list();
           for (int i = 0; i < children.length; i++)
           {
               res = deleteDirContent(new File(file, children[i]), excludeExtension);
               if (!res)
               {
                   break;
               }
           }
           // The directory is now empty so delete it
           if (res)
           {
               // A kept file leaves this directory non-empty. Its deletion then fails after every
               // retry, and false is returned.
               res = deleteFile(file);
           }
       }
       else
       {
           // The exclusion uses contains(), not a suffix match. For example, ".java" also keeps
           // "A.java.enc" and "x.java.bak".
           if((excludeExtension==null)|| (!file.getName().contains(excludeExtension)))
           {
               res = deleteFile(file);
           }
       }

       return res;
   }

   /**
    * Delete a directory content except filterd resources. Returns a return code which may be amongs the
    * following constants:
    * <ul>
    *    <li>0 (DELETE_SUCCESS) = Success,</li>
    *    <li>1 (DELETE_FAILED)  = fail but no files deleted, or</li>
    *    <li>2 (DELETE_FAILED_PARTIAL) = fail but some files deleted.</li>
    * </ul>
    * Typically used to do clean up.
    *
    * @param file
    *            the file
    * @param excludeExtensions
    *            the extensions
    * @return int
    */
   public static int deleteDirContentRC(File file, String excludeExtensions)
   {
       boolean res = true;
       boolean partialDeletion = false;
       int rc = DELETE_SUCCESS;

       // A path that does not exist counts as DELETE_SUCCESS.
       if (file.exists())
       {
           if (file.isDirectory())
           {
               final String[] children = file.list();
               for (int i = 0; i < children.length; i++)
               {
                   // A child result other than DELETE_SUCCESS stops the loop. An earlier
                   // successful sibling turns the result into DELETE_FAILED_PARTIAL below.
                   rc = deleteDirContentRC(new File(file, children[i]), excludeExtensions);
                   if (rc!=DELETE_SUCCESS)
                   {
                       res = false;
                       break;
                   }
                   else
                   {
                       partialDeletion = true;
                   }
               }
               // The directory is now empty so delete it
               if (res)
               {
                   boolean result = deleteFile(file);
                   if (!result)
                   {
                       res = false;
                       rc = DELETE_FAILED;
                   }
                   else
                   {
                       res = true;
                       rc = DELETE_SUCCESS;
                       partialDeletion = true;
                   }
               }
           }
           else
           {
               // Same contains()-based exclusion as in deleteDirContent.
               if((excludeExtensions==null)|| (!file.getName().contains(excludeExtensions)))
               {
                   boolean result = deleteFile(file);
                   if (!result)
                   {
                       res = false;
                       rc = DELETE_FAILED;
                   }
                   else
                   {
                       res = true;
                       rc = DELETE_SUCCESS;
                       partialDeletion = true;
                   }
               }
           }
       }
       // Example: children a and b, a deleted, then b fails, gives 2. If the first child fails,
       // its own code is kept.
       if ((!res) && partialDeletion)
       {
           // 2 = fail but some files deleted
           rc = DELETE_FAILED_PARTIAL;
       }
       return rc;
   }

   /**
    * Delete a file. Return false if delete not possible due to file blocage.
    *
    * @param file
    *            the file to be deleted
    *
    * @return true, if successful
    */
   public static boolean deleteFile(File file)
   {
   	return deleteFile(file, MAX_TRIES, SLEEP_TIME);
   }

   /**
    * Delete a file. Return false if delete not possible due to file blocage.
    *
    * @param file
    *            the file
    * @param maxTries
    *            the max tries
    * @param sleepTime
    *            the sleep time
    * @return true, if successful
    */
   public static boolean deleteFile(File file, int maxTries, long sleepTime)
   {
       boolean rc = true;
       boolean ok = true;
       int tries = 0;

       // A null or missing file returns true: having nothing to delete counts as success.
       if ((file != null) && file.exists())
       {
           // There is always at least one attempt, even when maxTries is 0 or less. Every failed
           // attempt sleeps first, so the defaults allow up to 10 attempts and about 1 s of
           // waiting.
           do
           {
               ok = file.delete();
               if (!ok)
               {
                   try
                   {
                       Thread.sleep(sleepTime);
                   }
                   catch (InterruptedException e)
                   {
                       tries ++;
                       ok = false;
                       LOG.warn(new LogMessage(ICSLogEventConstants.LOG_973, ICSMessageInfoRetriever.getInstance(),
                           new Object[] { file, tries, maxTries }));
                       // continue jumps straight to the loop condition, so an interrupted wait
                       // counts as exactly one try.
                       continue;
                   }
                   catch(Throwable ex)
                   {
                       tries ++;
                       LOG.warn(new LogMessage(ICSLogEventConstants.LOG_973, ICSMessageInfoRetriever.getInstance(),
                           new Object[] { file, tries, maxTries }));
                       // Only unchecked throwables can arrive here, so this precise rethrow needs
                       // no throws clause.
                       throw ex;
                   }

                   tries ++;
                   ok = false;
                   LOG.warn(new LogMessage(ICSLogEventConstants.LOG_973, ICSMessageInfoRetriever.getInstance(),
                       new Object[] { file, tries, maxTries }));
               }
           }
           while (!ok && (tries < maxTries));
       }

       // ok is false only once every attempt has failed.
       if(!ok)
       {
           rc = false;
           LOG.error(new LogMessage(ICSLogEventConstants.LOG_974, ICSMessageInfoRetriever.getInstance(),
               new Object[] { file, maxTries }));
       }
       return rc;
   }

   /**
    * Returns a long for directory/file size.
    *
    * @param dir
    *            the dir
    * @return the directory size
    */
   public static Long getDirectorySize(File dir)
   {
       Long result = new Long(0);
       File[] fileAndDirList;
       Long tempSize = 0L;

       // listFiles() returns null for a plain file or an unreadable directory. Such a path adds 0,
       // not its length.
       fileAndDirList = dir.listFiles();

       if (fileAndDirList != null)
       {
           for (int i = 0; i < fileAndDirList.length; i++)
           {
               if (fileAndDirList[i].isDirectory())
               {
                   tempSize = getDirectorySize(fileAndDirList[i]);
                   result += tempSize;
               }
               else
               {
                   tempSize = fileAndDirList[i].length();
                   result += tempSize;
               }
           }
       }
       return result;
   }

 // -------------------------------------------------------------

    /**
     * Checks if is sub dir.
     *
     * @param parent
     *            the parent
     * @param subDir
     *            the sub dir
     * @return true, if is sub dir
     */
    public static boolean isSubDir(File parent, File subDir)
    {
        boolean result = false;
        // Searches the whole tree below parent. A nested file matches as well as a directory, and
        // parent itself never matches subDir.
        if ((parent != null) && parent.exists())
        {
            if (parent.isDirectory())
            {
                for (final File child : parent.listFiles())
                {
                    // File.equals compares abstract paths, not canonical ones. subDir must be
                    // spelled as parent plus names: with parent "a", "a/b" matches but "./a/b"
                    // does not.
                    result = child.equals(subDir);
                    if (!result && child.isDirectory())
                    {
                        result = isSubDir(child, subDir);
                    }
                    if (result)
                    {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * List Files and Directories in provided Directory.
     *
     * @param directory
     *            the directory to search for files and sub folders
     * @param extention
     *            extension of files to use as filter
     * @return list of Files in Folder
     */
    public static List<File> listFiles(File directory, String extention)
    {
        // A null extension lists every file. Commons IO adds the dot itself, so pass "java", not
        // ".java".
        String filters[] = null;
        if (null != extention)
        {
            filters = new String[] { extention };
        }

        // true, take in account the subfolders
        final Collection<File> files = org.apache.commons.io.FileUtils.listFiles(directory, filters, true);
        // The listing contains files only. It is copied into an ArrayList so the caller gets a
        // List it can modify.
        final List<File> fileList = new ArrayList<File>(files.size());
        for (File file : files)
        {
            fileList.add(file);
        }
        return fileList;
    }

    /**
     * Make jar.
     *
     * @param dirToJar
     *            the dir to jar
     * @param jarFilePath
     *            the jar file path
     * @param pathSeparator
     *            the path separator (windows \ or unix /)
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void makeJar(String dirToJar, String jarFilePath, char pathSeparator) throws IOException
    {
        FileOutputStream fileOutputStream = null;
        JarOutputStream jarOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(new File(jarFilePath));
            // An empty Manifest is written as the first entry.
            jarOutputStream = new JarOutputStream(fileOutputStream, new Manifest());
            // list all files, subfolders included
            for (File file : listFiles(new File(dirToJar), null))
            {
                // Matching is by name only, so any file anywhere in the tree with the jar's name
                // is left out, not just the jar itself.
                if (!file.getName().equals(new File(jarFilePath).getName()))
                {
                    // The +1 drops the leading separator. Example: dirToJar "/work/out" and file
                    // "/work/out/com/A.class" give "com/A.class".
                    final String relativeFilePath =
                        file.getAbsolutePath().substring(new File(dirToJar).getAbsolutePath().length() + 1)

                            .replace('\\', pathSeparator).replace('/', pathSeparator);
                    final JarEntry jarEntry = new JarEntry(relativeFilePath);
                    jarEntry.setTime(file.lastModified());
                    jarOutputStream.putNextEntry(jarEntry);

                    final FileInputStream fileInputstream = new FileInputStream(file);
                    try
                    {
                        IOUtils.copy(fileInputstream, jarOutputStream);
                    }
                    finally
                    {
                        fileInputstream.close();
                    }
                }
            }
        }
        finally
        {
           // Free all resources associated to the jar
            if (jarOutputStream != null)
            {
                // Closing the jar stream writes the archive's central directory and also closes
                // fileOutputStream. The second close has no further effect.
                jarOutputStream.close();
            }
            if (fileOutputStream != null)
            {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Move directory.
     *
     * @param source
     *            the source
     * @param destination
     *            the destination
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void moveDirectory(File source, File destination) throws IOException
    {
        if (source == null)
        {
            throw new NullPointerException("Source must not be null");
        }
        if (destination == null)
        {
            throw new NullPointerException("Destination must not be null");
        }
        if (!source.exists())
        {
            throw new FileNotFoundException("Source '" + source + "' does not exist");
        }
        if (!source.isDirectory())
        {
            throw new IOException("Source '" + source + "' is not a directory");
        }
        // The destination must not exist, so a move never merges into an existing directory.
        if (destination.exists())
        {
            throw new IOException("Destination '" + destination + "' already exists");
        }
        // renameTo can fail, for example across file systems. In that case the tree is copied and
        // the source is then deleted.
        final boolean rename = source.renameTo(destination);
        if (!rename)
        {
            org.apache.commons.io.FileUtils.copyDirectory(source, destination);
            org.apache.commons.io.FileUtils.deleteDirectory(source);
            if (source.exists())
            {
                throw new IOException("Failed to delete original directory '" + source + "' after copy to '"
                    + destination + "'");
            }
        }
    }

    /**
     * Move directory content.
     *
     * @param source
     *            the source
     * @param destination
     *            the destination
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void moveDirectoryContent(File source, File destination) throws IOException
    {
        for (final File file : source.listFiles())
        {
            if (file.isDirectory())
            {
                final File targetDirectory = new File(destination, file.getName());
                // An existing target directory is reused, so contents are merged into it.
                targetDirectory.mkdir();
                moveDirectoryContent(file, targetDirectory);
                // delete() removes the directory only if every move emptied it. Otherwise the
                // source directory stays and no error is raised.
                file.delete();
            }
            else
            {
                moveFile(file, new File(destination, file.getName()));
            }
        }
    }

    /**
     * Move directory to directory.
     *
     * @param source
     *            the source
     * @param destinationDirectory
     *            the destination directory
     * @param createDestinationDirectory
     *            the create destination directory
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void moveDirectoryToDirectory(File source, File destinationDirectory,
        boolean createDestinationDirectory) throws IOException
    {
        if (source == null)
        {
            throw new NullPointerException("Source must not be null");
        }
        if (destinationDirectory == null)
        {
            throw new NullPointerException("Destination directory must not be null");
        }
        if (!destinationDirectory.exists() && createDestinationDirectory)
        {
            // Missing parent directories are created too, but only when createDestinationDirectory
            // is set.
            destinationDirectory.mkdirs();
        }
        if (!destinationDirectory.exists())
        {
            throw new FileNotFoundException("Destination directory '" + destinationDirectory
                + "' does not exist [createDestDir=" + createDestinationDirectory + "]");
        }
        if (!destinationDirectory.isDirectory())
        {
            throw new IOException("Destination '" + destinationDirectory + "' is not a directory");
        }
        // The source keeps its own name: moving "/a/x" into "/b" gives "/b/x".
        moveDirectory(source, new File(destinationDirectory, source.getName()));
    }

    /**
     * Move file.
     *
     * @param source
     *            the source
     * @param destination
     *            the destination
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void moveFile(File source, File destination) throws IOException
    {
        // If renameTo() fails, for example across file systems, the file is copied and the source
        // deleted. A move that still cannot be completed raises an IOException.
        if (!source.renameTo(destination))
        {
            org.apache.commons.io.FileUtils.copyFile(source, destination);
            if (!deleteFile(source))
            {
                throw new IOException("Failed to delete original file '" + source + "' after copy to '"
                    + destination + "'");
            }
        }
    }

    /**
     * Read file.
     *
     * @param file
     *            the file to read
     * @return a string with text
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static String readFile(File file) throws IOException
    {
        final BufferedReader input = new BufferedReader(new FileReader(file));
        // Returns only the first line, without its terminator, or null for an empty file.
        // FileReader uses the platform default charset.
        final String textContent = input.readLine();
        input.close();
        return textContent;
    }

    /**
     * Read whole file.
     *
     * @param file
     *            the file
     * @return the string
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static String readWholeFile(File file) throws IOException
    {
        final BufferedReader input = new BufferedReader(new FileReader(file));
        String textContent = "";

        final StringBuilder stringBuilder = new StringBuilder();
        String newLine = null;
        while ((newLine = input.readLine()) != null)
        {
            // Line terminators are dropped, so "a\nb" comes back as "ab". An empty file gives "".
            stringBuilder.append(newLine);
        }

        input.close();

        textContent = stringBuilder.toString();

        return textContent;
    }

    /**
     * Save stream to File.
     *
     * @param inputStream
     *            the input stream
     * @param outputFile
     *            the output file
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void saveStreamToFile(InputStream inputStream, File outputFile) throws IOException
    {
        // An existing output file is truncated.
        final FileOutputStream jarEntryOutputStream = new FileOutputStream(outputFile);
        try
        {
            // The copy runs to the end of the stream. inputStream is left open and stays the
            // caller's to close.
            IOUtils.copy(inputStream, jarEntryOutputStream);
        }
        finally
        {
            jarEntryOutputStream.close();
        }
    }

    /**
     * Save zip stream to file.
     *
     * @param inputStream
     *            the input stream
     * @param outputFile
     *            the output file
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void saveZipStreamToFile(ZipInputStream inputStream, File outputFile) throws IOException
    {
        final byte[] content = new byte[READ_BYTES];
        final FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        final ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

        try
        {
            ZipEntry entry = null;
            int read = 0;
            // Each entry is rewritten with only its name. Time, comment and extra fields are not
            // carried over.
            while ((entry = inputStream.getNextEntry()) != null)
            {
                zipOutputStream.putNextEntry(new ZipEntry(entry.getName()));

                // read() returns -1 at the end of the current entry, so this inner loop copies
                // exactly one entry.
                while ((read = inputStream.read(content)) != -1)
                {
                    zipOutputStream.write(content, 0, read);
                }

                zipOutputStream.flush();
                zipOutputStream.closeEntry();
            }
        }
        finally
        {
            // Free all resources associated to the archive
            zipOutputStream.close();
            // Closing zipOutputStream has already closed this stream. This second close has no
            // further effect.
            fileOutputStream.close();
        }
    }
}
