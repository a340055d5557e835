package com.briviza.awn.common.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;
import com.briviza.common.util.validator.ValidationException;
import com.briviza.common.util.validator.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * File utilities.
 */
public final class FileUtils
{
    /** The logger. */
    private static final Logger LOG = Logger.getLogger(FileUtils.class);

    /**
     * Constructor of FileUtils.
     */
    private FileUtils()
    {
        // Nothing to do
    }

    /**
     * Check the md5 checksum of the supplied file.
     * @param p_filename filename of the file to calculate.
     * @return the md5 checksum as String.
     */
    public static String checkSumMD5(final String p_filename)
    {
        // Stays null whenever an error is logged below, so callers get null rather than an
        // exception.
        String checkSum = null;

        FileInputStream input = null;
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(p_filename);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream; only the first bytesRead bytes of the buffer are
            // valid on a short read.
            while ((bytesRead = input.read(buffer)) != -1)
            {
                messageDigest.update(buffer, 0, bytesRead);
            }
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digest.length; i++)
            {
                // Adding 256 forces three hex digits and substring(1) drops the leading "1", so
                // each byte gives exactly two digits, e.g. 0x0a -> 266 -> "10a" -> "0a".
                hexString.append(Integer.toString(256 + (digest[i] & 0xFF), 16).substring(1));
            }
            checkSum = hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_245, AWNMessageInfoRetriever.getInstance(), (Object[]) null), e);
        }
        catch (FileNotFoundException e)
        {
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_247, AWNMessageInfoRetriever.getInstance(), (Object[]) null), e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_248, AWNMessageInfoRetriever.getInstance(), (Object[]) null), e);
        }
        finally
        {
            // input is still null if the algorithm was unavailable or the file could not be
            // opened.
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    LOG.error(new LogMessage(AWNLogEventConstants.LOG_249, AWNMessageInfoRetriever.getInstance(), (Object[]) null), e);
                }
            }
        }
        return checkSum;
    }

    /**
     * Create a temporary file from resources.
     *
     * @param p_resource the resource to copy
     * @param p_prefix The prefix used to generate the temporary filename
     * @param p_suffix The suffix used to generate the temporary filename
     * @return the file name of the temporary file
     * @throws IOException In case of file error
     */
    public static File createTempFileFromResource(final String p_resource, final String p_prefix, final String p_suffix) throws IOException
    {
        // Resolved relative to this class's package unless p_resource starts with "/".
        InputStream input = FileUtils.class.getResourceAsStream(p_resource);
        String prefix = p_prefix;
        // File.createTempFile rejects prefixes shorter than three characters, so pad with
        // underscores, e.g. "a" -> "a__".
        while (prefix.length() < 3)
        {
            prefix = prefix.concat("_");
        }
        // A null p_suffix makes createTempFile use ".tmp".
        File tmpFile = File.createTempFile(prefix, p_suffix);
        FileOutputStream output = new FileOutputStream(tmpFile);
        try
        {
            IOUtils.copy(input, output);
        }
        finally
        {
            // Both are closed even when the copy fails; closeQuietly accepts null.
            StreamUtils.closeQuietly(input);
            StreamUtils.closeQuietly(output);
        }
        return tmpFile;
    }

    /**
     * Deletes all files and subdirectories under dir.
     *
     * @param p_dir directory
     * @return Returns true if all deletions were successful. If a deletion fails, the method stops attempting to delete and returns false.
     */
    public static boolean deleteDir(final File p_dir)
    {
        // Plain files skip the recursion and go straight to delete().
        if (p_dir.isDirectory())
        {
            /* recursively work on subdirs */
            String[] children = p_dir.list();
            // list() returns null on an I/O error.
            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    final File currentFile = new File(p_dir, children[i]);
                    // Stops at the first failure; entries already removed stay removed.
                    if (!deleteDir(currentFile))
                    {
                        // Error while deleting current file
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        final boolean result = p_dir.delete();
        if (!result)
        {
            // The failing path is logged in absolute form before returning false.
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_62, AWNMessageInfoRetriever.getInstance(), new Object[] { p_dir.getAbsolutePath() }));
        }
        return result;
    }

    /**
     * Tries to retrieve a path as an absolute (1st attempt) or relative to another path (2nd attempt).
     * <p>
     * First, we try to check if the second parameter corresponds to an absolute path of an existing directory.<br/>
     * Second, we tries to check if the first paramater concatenated with the second corresponds to an existing directory.
     * <p>
     * The purpose is to be able to correctly resolve the path no matter if it is given as absolute or relative.
     *
     * @param p_baseDir  the path prefix
     * @param p_fullPath the full path
     * @return the first valid directory, or null otherwise
     */
    public static File getAbsOrRelDirPath(final String p_baseDir, final String p_fullPath)
    {
        File absPath = new File(p_fullPath);
        // p_baseDir is concatenated without a separator, so it must end with one, e.g. "/opt/app/"
        // + "conf" -> "/opt/app/conf".
        File relPath = new File(p_baseDir + p_fullPath);
        // The path taken as given wins when both candidates are existing directories.
        if (absPath.exists() && absPath.isDirectory())
        {
            return absPath;
        }
        if (relPath.exists() && relPath.isDirectory())
        {
            return relPath;
        }
        return null;
    }

    /**
     * Return the absolute file on path passed in parameter.
     *
     * @param p_filePath the file path could ne absolute or not
     * @return the absolute File or null if it doesn't exists.
     * @throws ValidationException if the user directory property cannot be read
     */
    public static File getFile(final String p_filePath) throws ValidationException
    {
        // The user.dir-prefixed path is preferred; p_filePath as given is only tried when it does
        // not exist.
        File file = new File(Validator.getValidSystemProperty("user.dir", true) + File.separator + p_filePath);
        if (!file.exists())
        {
            file = new File(p_filePath);
        }
        if (file.exists())
        {
            return file;
        }
        // Null when neither candidate exists.
        return null;
    }

    /**
     * Return a List of all files in a particular directory.
     *
     * @param p_folder    directory
     * @param p_recursive such as all (local) subdirectories need to be passed
     * @return List of File
     */
    public static List<File> getFiles(final File p_folder, final boolean p_recursive)
    {
        final List<File> res = new ArrayList<File>();
        // A missing folder or a plain file yields an empty list.
        if (p_folder.exists())
        {
            if (p_folder.isDirectory())
            {
                final File[] fList = p_folder.listFiles();
                for (File curFile: fList != null ? fList : new File[0])
                {
                    // Each directory is added before its contents, so parents precede their
                    // children in the result.
                    res.add(curFile);
                    if (p_recursive && curFile.isDirectory())
                    {
                        res.addAll(getFiles(curFile, true));
                    }
                }
            }
        }
        return res;
    }

    /**
     * Update the file separator.
     * @param p_str string to change the paths separator.
     * @return String corrected paths.
     */
    public static final String updateFileSeparator(final String p_str)
    {
        String result = p_str;
        // Only rewritten when the string holds no platform separator at all; backslashes take
        // precedence over slashes, e.g. on Unix "a\b" -> "a/b".
        if (!p_str.contains(File.separator))
        {
            if (p_str.contains("\\"))
            {
                result = p_str.replace("\\", Matcher.quoteReplacement(File.separator));
            }
            else
            {
                result = p_str.replace("/", File.separator);
            }
        }
        return result;
    }
}
