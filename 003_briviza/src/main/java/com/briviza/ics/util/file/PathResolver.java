package com.briviza.ics.util.file;

import com.briviza.ics.util.document.DocumentUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolve given path.
 */
public final class PathResolver
{
    /** The well known wildcard. */
    public static final String WILDCARD = "*";

    /** The regular expression to locate environment variable. */
    private static final String ENVIRONMENT_VARIABLE_PATTERN = "\\$\\{(\\w+)\\}";

    /** Hides the non static constructor. */
    private PathResolver()
    {
    }

    /**
     * Resolves the given path.
     * 
     * @param thePath
     *            the path to handle.
     * @param aBaseDir
     *            the baseDir.
     * @return the resolved path.
     */
    public static final String resolve(final String thePath, final String aBaseDir)
    {
        // Each ${NAME} token, with NAME made of word characters, is replaced by that environment
        // variable's value, when the variable is set; otherwise the token is kept as written.
        final Matcher matcher = Pattern.compile(ENVIRONMENT_VARIABLE_PATTERN).matcher(thePath);
        final StringBuffer modifiedPath = new StringBuffer();
        while (matcher.find())
        {
            // replace by environment variable value
            final String value = System.getenv(matcher.group(1));
            // The replacement is empty and the value is appended raw, so '$' or '\' in the value
            // are not read as group references.
            matcher.appendReplacement(modifiedPath, "");
            modifiedPath.append(value != null ? value : matcher.group());
        }
        matcher.appendTail(modifiedPath);

        final StringBuilder builder = new StringBuilder();
        // The expanded string may hold several paths; they are handled one by one and joined back
        // with ';'.
        final String[] pathes = DocumentUtil.getSGMLDocumentPathes(modifiedPath.toString());
        for (int i = 0; i < pathes.length; i++)
        {
            final String path = pathes[i];
            String thePathToSet = null;
            // If it is a relative path
            if (!new File(path).isAbsolute() && aBaseDir != null)
            {
                // // Rebase the file path
                thePathToSet = aBaseDir + File.separator + path;
                // A relative path is rebased on aBaseDir only when the rebased location can be
                // used. Otherwise the path is kept as given.
                final File file = new File(thePathToSet);
                // If (contains * or contains a regular
                // expression) and parent file does not exist
                if ((path.contains(WILDCARD) || isRegularExpressionUsed(path)) && !file.getParentFile().exists())
                {
                    // Regular expression or
                    // wildcard
                    thePathToSet = path;
                }
                // If !(contain *) and file does not exist
                else if (!path.contains(WILDCARD) && !isRegularExpressionUsed(path) && !file.exists())
                {
                    // A plain path whose rebased file does not exist stays unchanged. For a
                    // wildcard or pattern path, only the parent directory has to exist.
                    thePathToSet = path;
                }
            }
            else
            {
                thePathToSet = path;
            }
            builder.append(thePathToSet);
            if (i < pathes.length - 1)
            {
                builder.append(";");
            }
        }
        // Paths keep their order. A single path gives no separator, and an empty split gives an
        // empty string.
        return builder.toString();
    }

    /**
     * Check if the basename contains regular expression.
     * 
     * @param thePath
     *            the path.
     * @return true if the basename contains regular expression.
     */
    private static boolean isRegularExpressionUsed(final String thePath)
    {
        boolean isRegularExpression = false;
        // Any basename holding a '{' followed later by a '}' counts as a pattern, e.g.
        // "doc{1,3}.sgm" matches.
        final Pattern pattern = Pattern.compile("([^{]*)\\{(.*)\\}([^\\}]*)");
        // Only the part after the last '/' is tested. A path with no '/' is tested whole.
        final String basename = thePath.substring(thePath.lastIndexOf('/') + 1);
        final Matcher matcher = pattern.matcher(basename);
        if (matcher.find())
        {
            isRegularExpression = true;
        }
        return isRegularExpression;
    }
}
