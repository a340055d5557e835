package com.briviza.pdom.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * File manipulation helpers.
 */
public final class FileUtils
{
    private FileUtils()
    {
    }
    
    /**
     * A null stream is ignored. A failure on close is logged as a warning and not rethrown.
     */
    public static final void closeQuietly(final InputStream theInputStream)
    {
        try
        {
            if (null!=theInputStream)
            {
                theInputStream.close();
            }
        }
        catch (IOException theEcx)
        {
            Logger.getLogger(FileUtils.class.getName()).warning(
                            "An error occurred while closing an input stream.");
        }
    }

   
    
    /**
     * Copies the content of a file into another file.
     * 
     * @exception IOException
     */
    static public final void copy(final File theSourceFile,final  File theDestFile) 
                    throws IOException
    {
        
        InputStream ain = new BufferedInputStream(new FileInputStream(
                        theSourceFile));
        OutputStream aOut;
        try
        {
            aOut = new BufferedOutputStream(new FileOutputStream(
                        theDestFile));
        }
        catch (IOException theEcx)
        {
            FileUtils.closeQuietly(ain);
            throw theEcx;
        }
        byte[] aBuff = new byte[4096];
        int aNbRead = 0;

        try
        {
            // Reading continues until read() returns -1; each chunk is at most 4096 bytes.
            aNbRead = ain.read(aBuff);
            while (aNbRead > -1)
            {
                aOut.write(aBuff, 0, aNbRead);
                aNbRead = ain.read(aBuff);
            }
          aOut.flush();
        }
        finally
        {
            // The output is closed before the input. A close failure on the input is only logged.
            try
            {
                aOut.close();
            }
            finally
            {
                FileUtils.closeQuietly(ain);
            }
        }
    }
    
    
    /**
     * Copies the files (including hidden files and directories) from one directory to another.
     * 
     * @param theSourceDir the directory to copy from. This method may be unable to copy files that it doesn't
     *            have read privileges on.
     * @param theDestDir must be writable (or creatable). If the destination already exists, the source
     *            files/directories will be merged with them. Copying will stop upon the first unwritable
     *            directory.
     * @return true if and only if the entire directory and all subdirectories have been copied successfully,
     *         else false.
     */
    static public final boolean copyDirectoryContents(final File theSourceDir, final File theDestDir) throws IOException
    {
        return copyDirectoryContents(theSourceDir,theDestDir,null,null);
    }
    
    
    /**
     * Copies the files (including hidden files and directories) from one directory to another.
     * 
     * @param theSourceDir the directory to copy from. This method may be unable to copy files that it doesn't
     *            have read privileges on.
     * @param theDestDir must be writable (or creatable). If the destination already exists, the source
     *            files/directories will be merged with them. Copying will stop upon the first unwritable
     *            directory.
     * @param fromStr the name base name of the files to found
     * @param toStr the name base name of the copied files
     * @return true if and only if the entire directory and all subdirectories have been copied successfully,
     *         else false.
     */
    static public final boolean copyDirectoryContents(final File theSourceDir,
                                                      final File theDestDir,
                                                      final String fromStr,
                                                      final String toStr) throws IOException
    {
        // Returns false without copying when the source is not a directory, or the destination
        // cannot be created or is not a directory.
        if (!theSourceDir.exists() || !theSourceDir.isDirectory() || (!theDestDir.exists() && !theDestDir.mkdirs()) || !theDestDir.isDirectory()) 
        {
            return false;
        }
        boolean aOk = true;
        File[] aFileList = theSourceDir.listFiles();
        for (int i = 0; i < aFileList.length && aOk; ++i) 
        {
            File aCurrentDest;
            if (null!=fromStr && null!=toStr)
            {
                //Replace occurence of file prefix/suffix
                aCurrentDest = new File(theDestDir, aFileList[i].getName().replace(fromStr,toStr));
            }
            else
            {
                aCurrentDest = new File(theDestDir, aFileList[i].getName());
            }
            
            if (aFileList[i].isDirectory()) 
            {
                // An existing destination subdirectory is reused so its content is merged.
                aOk = aOk && (aCurrentDest.isDirectory() || aCurrentDest.mkdirs());
                if (aOk) 
                {
                    // The recursion uses the two-argument form, so renaming applies only to
                    // entries directly under theSourceDir.
                    aOk = aOk && copyDirectoryContents(aFileList[i],aCurrentDest);
                }
            } 
            else
            {
                // Files are overwritten through a plain stream copy. The returned flag reports
                // only directory creation.
                copy(aFileList[i], aCurrentDest);
            }
        }
        return aOk;
    }
    
    /**
     * Copies a file from and to specified path.
     * 
     * @param theSourcePath of the file to be copied.
     * @param theDestPath of the new copy.
     * @throws IOException.
     */
    static public final void copyFile(final String theSourcePath, final String theDestPath) throws IOException
    {
        // The check compares path strings only. Two different spellings of the same file are not
        // caught.
        if (theSourcePath.equals(theDestPath))
        { 
            throw new IOException("copyFile. Unable to copy file : '"
                + theSourcePath + ". Source and destination files are equals.");
        }
        
        File aSourceFile = new File(theSourcePath);
        if (!aSourceFile.exists())
        {
            throw new IOException("Unable to copy file : " + theSourcePath
                    + ". This file does not exist.");
        }
        
        File aDestFile = new File(theDestPath);
        if (aDestFile.exists())
        {
            // The destination is removed first, so a failed copy leaves no old content behind.
            if (!aDestFile.delete())
            {
                throw new IOException("Unable to delete file : "
                        + theDestPath);
            }
        }
        
        try
        {
            @SuppressWarnings("resource")
            FileChannel in = new FileInputStream(aSourceFile).getChannel();
            try
            {
                @SuppressWarnings("resource")
                FileChannel out = new FileOutputStream(aDestFile).getChannel();
                try
                {
                    // A single transferFrom call is asked for the whole source size.
                    out.transferFrom(in, 0, in.size());
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
        } catch (IOException theException)
        {
            throw new IOException("Unable to copy file : " + theSourcePath
                    + " to : " + theDestPath, theException);
        }
    }
    
    
    
    /**
     * Effacement recursif d'un repertoire. 
     * 
     * @param theDir Repertoire a effacer.
     * @param theDeleteDirParam Flag pour effacer le dossier principal.
     */
    public final static boolean deleteDir(final File theDir, final boolean theDeleteDirParam) 
    {
        // A null argument counts as success.
        boolean aSuccess = true;

        if (null != theDir)
        {
            if (theDir.isDirectory())
            {
                File[] aChildList = theDir.listFiles();
                for (int i = 0; i < aChildList.length; i++)
                {
                    // Children are deleted first because File.delete() fails on a non-empty
                    // directory. The first failure aborts with false, leaving the rest in place.
                    if (!deleteDir(aChildList[i], true))
                    {
                        return false;
                    }
                }
            }

            // The directory is now empty so delete it
            if (theDeleteDirParam)
            {
                aSuccess = theDir.delete();
            }
        }

        return aSuccess;
    }
    
    /**
     * Return a list of all files, recursive.
     * 
     * @param theDirectory The directory to search.
     * @param theFileFilter The filter to apply.
     * @return a list of all files, recursive.
     */
    public static List<File> getAllFiles(File theDirectory,FileFilter theFileFilter) 
    {
        List<File> aResult = new ArrayList<File>();
        // The filter also applies to directories, so a directory it rejects is not descended into.
        // Only files are returned.
        for (File aFile : theDirectory.listFiles(theFileFilter))
        {
            if (aFile.isDirectory())
            {
                aResult.addAll(getAllFiles(aFile,theFileFilter));
            }
            else
            {
                aResult.add(aFile);
            }
        }
        return aResult;
    }
}
