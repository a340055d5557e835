package com.briviza.ics.settings.form;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.util.LuceneHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * <p>
 * Title: FullTextSearch
 * </p>
 * <p
 * >Description :<br/>
 * Utility class which contains search utility methods.
 * </p>
 * 
 */
public final class FullTextSearch
{
    /**
     * The {@link Logger}.
     */
    private static Logger logger = Logger.getLogger(FullTextSearch.class);
    /** Pattern to search for some specific keywords. */
    private static final List<Pattern> PATTERN_AND_OR_NOT = Arrays.asList(
            Pattern.compile("(\\bAND\\b)"), Pattern.compile("(\\bOR\\b)"), Pattern.compile("(\\bNOT\\b)"));
    /** The field name. */
    private static final String FIELD_NAME = "text";
    /** Lucene pattern for escaping special characters. */
    private static final Pattern PATTERN = Pattern
            .compile("(\\|\\||&&|[\\+\\-\\!\\(\\)\\[\\]\\{\\}\\^\\\"\\~\\:\\.\\\\])");
    /** The replacement pattern corresponding to {@link #PATTERN}. */
    private static String replacement = "\\\\$1";
    /**
     * The index field name, containing the text to be indexed.
     */
    private static final String INDEX_FIELD_NAME = "StringValue";

    /**
     * Private constructor of the utility class.
     */
    private FullTextSearch()
    {}

    /**
     * Escape lucene special characters.
     * 
     * @param text
     * @return An escaped string.
     */
    public static String escapeSpecialCharacters(final String text)
    {
        // Doubled operators "||" and "&&" are matched as whole units; every other listed character
        // is matched alone. "." is escaped too, but "*" and "?" are not, so wildcards still work.
        // For example, a+b(c) becomes a\+b\(c\), and x||y becomes x\||y. A null text throws
        // NullPointerException from Pattern.matcher.
        return PATTERN.matcher(text).replaceAll(replacement);
    }

    /**
     * Get the full research expression to be used in and searches.
     * <p>
     * This expression is contained in the passed text. Lucene operator are escaped if there are detected.
     * </p>
     * 
     * @param searchText Expression to use to build the full research expression.
     * @return The full research expression to be used in searches.
     */
    public static String formatAndSearch(final String searchText)
    {
        String result = null;
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1058, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText }));
        }
        // The analyzer comes from the publication in the current session, so without one no query
        // is built and the fallback below is returned.
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        if (null != publicationIdentifier)
        {
            try
            {
                final PdomAnalyzer analyser = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository().getRuntimeConfiguration()
                        .getTextAnalyzer();
                QueryParser parser = new QueryParser(FIELD_NAME, analyser);
                // Lets terms such as *ing parse instead of raising ParseException.
                parser.setAllowLeadingWildcard(true);
                // Terms with no explicit operator are all required. This is the only difference
                // from formatOrSearch.
                parser.setDefaultOperator(QueryParser.Operator.AND);
                // Operators typed by the user are quoted so that they are searched as plain words.
                result = escapeLuceneOperators(parser.parse(escapeLuceneOperators(searchText)).toString());
            }
            catch (PublicationException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1059, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }), e);
            }
            catch (PDOMException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1060, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }), e);
            }
            catch (ParseException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1061, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { searchText, publicationIdentifier }), e);
            }
        }
        else
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_1062, ICSMessageInfoRetriever.getInstance(), null));
        }
        // A missing publication and every caught exception leave result null, so callers always
        // receive a non-empty query. The fallback is an empty quoted phrase.
        if (null == result || result.isEmpty())
        {
            result = "\"\"";
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1063, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText, result }));
        }
        return result;
    }

    /**
     * Get the query string used to define an exact phrase.
     * <p>
     * The conversion is done by {@link LuceneHelper#convertToExactPhrasePattern(String)}.
     * </p>
     * 
     * @param searchText Search text as described in the Classic search filter.
     * @return The same text but respecting Lucene query parser syntax.
     */
    public static String formatClassicSearch(final String searchText)
    {

        String result = null;
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1064, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText }));
        }

        result = LuceneHelper.convertToExactPhrasePattern(searchText);
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1065, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText, result }));
        }

        return result;
    }

    /**
     * Return expression to be used in or searches.
     * <p>
     * This expression is contained in the passed text. Lucene operator are escaped if there are detected.
     * </p>
     * 
     * @param searchText Expression to use to build the full research expression.
     * @return The full research expression to be used in searches.
     */
    public static String formatOrSearch(final String searchText)
    {
        String result = null;
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1066, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText }));
        }
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
        if (null != publicationIdentifier)
        {
            try
            {
                final PdomAnalyzer analyser = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository().getRuntimeConfiguration()
                        .getTextAnalyzer();
                QueryParser parser = new QueryParser(FIELD_NAME, analyser);
                parser.setAllowLeadingWildcard(true);
                // Terms with no explicit operator are optional. Apart from this and the log keys,
                // the method matches formatAndSearch.
                parser.setDefaultOperator(QueryParser.Operator.OR);
                // Operators typed by the user are quoted so that they are searched as plain words.
                result = escapeLuceneOperators(parser.parse(escapeLuceneOperators(searchText)).toString());
            }
            catch (PublicationException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1059, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }), e);
            }
            catch (PDOMException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1060, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier }), e);
            }
            catch (ParseException e)
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1061, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { searchText, publicationIdentifier }), e);
            }
        }
        else
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_1062, ICSMessageInfoRetriever.getInstance(), null));
        }
        if (null == result || result.isEmpty())
        {
            result = "\"\"";
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1065, ICSMessageInfoRetriever.getInstance(), new Object[] { searchText, result }));
        }
        return result;
    }

    /**
     * Search candidate string in a list, according to passed query parameters.
     * 
     * @param candidates
     *            List of strings in which the search must be performed.
     * @param queryString
     *            Query string, in a Query parser format, to search in the list.
     * 
     * @return a new list containing only values corresponding to queried string.
     * 
     */
    public static final List<String> getValuesInSequence(final List<String> candidates, final String queryString)
    {
        // Null candidates, a null or empty query and any caught exception all yield
        // Collections.emptyList(), which cannot be modified. Only a successful search returns a
        // new ArrayList.
        List<String> result = null;

        if (null == candidates)
        {
            result = Collections.emptyList();
            if (logger.isDebugEnabled())
            {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_1192, ICSMessageInfoRetriever.getInstance(), null));
            }
        }
        else if (null == queryString || queryString.isEmpty())
        {
            result = Collections.emptyList();
            if (logger.isDebugEnabled())
            {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_1193, ICSMessageInfoRetriever.getInstance(), null));
            }
        }
        else
        {
            try
            {
                // The same analyzer indexes the candidates and parses the query, so both sides are
                // tokenized alike.
                final Analyzer analyzer = new StandardAnalyzer();
                // Index the input list of strings
                final Directory index = indexListOfString(analyzer, candidates);

                // Parse the query against the indexed field
                final QueryParser queryParser = new QueryParser(INDEX_FIELD_NAME, analyzer);
                queryParser.setAllowLeadingWildcard(true);

                // Terms without an explicit field are searched in INDEX_FIELD_NAME, the only field
                // that indexListOfString writes.
                final Query query = queryParser.parse(queryString);

                // Search
                final Searcher searcher = new IndexSearcher(index);
                // Every hit comes back, ordered by score rather than by their position in
                // candidates. Each duplicate candidate is its own document, so the same string can
                // appear more than once.
                final TopDocs topDocs = searcher.search(query, Math.max(1, candidates.size()));

                final ScoreDoc[] hits = topDocs.scoreDocs;

                // Collect results
                result = new ArrayList<String>();
                for (final ScoreDoc scoreDoc : hits)
                {
                    final int docId = scoreDoc.doc;
                    final Document document = searcher.doc(docId);
                    // This only works because indexListOfString stores the field with
                    // Field.Store.YES.
                    final String value = document.getField(INDEX_FIELD_NAME).stringValue();
                    result.add(value);
                }

                // searcher can only be closed when there
                // is no need to access the documents any more.
                searcher.close();
            }
            catch (final IOException ex)
            {
                result = Collections.emptyList();
                if (logger.isDebugEnabled())
                {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1194, ICSMessageInfoRetriever.getInstance(), null), ex);
                }
            }
            catch (final ParseException ex)
            {
                result = Collections.emptyList();
                if (logger.isDebugEnabled())
                {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1195, ICSMessageInfoRetriever.getInstance(), null), ex);
                }
            }
        }

        return result;

    }

    /**
     * Filter AND,OR, NOT operator by surrounding them with '"'.
     * 
     * @param text Text to be escaped.
     * @return The same text escaped.
     */
    private static String escapeLuceneOperators(final String text)
    {
        String result = text;
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1067, ICSMessageInfoRetriever.getInstance(), new Object[] { text }));
        }
        if (null != result)
        {
            for (final Pattern pattern : PATTERN_AND_OR_NOT)
            {
                final Matcher matcher = pattern.matcher(result);
                // The \b boundaries and case-sensitive patterns leave "and" and "ANDROID"
                // untouched. For example, cats AND NOT dogs becomes cats "AND" "NOT" dogs.
                // replaceAll resets the matcher, so the occurrence found here is replaced along
                // with the rest. A null text is returned as null.
                if (matcher.find())
                {
                    result = matcher.replaceAll("\"" + matcher.group() + "\"");
                }
            }
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1068, ICSMessageInfoRetriever.getInstance(), new Object[] { text, result }));
        }
        return result;
    }

    /**
     * Build an in-memory lucene {@link Directory} indexing each value of the list.
     * 
     * @param analyzer
     *            Analyzer intended to be used in order to indexed values of the list.
     * @param values
     *            List containing values to be indexed.
     * @return a lucene index, according the passed values. The field is analyzed and stored.
     * @throws IOException
     *             The error occurs the {@link IndexWriter} method are called
     */
    private static final Directory indexListOfString(final Analyzer analyzer, final List<String> values) throws IOException
    {
        // 1. create the index
        final Directory index = new RAMDirectory();

        // A new in-memory index is created each call (create = true). UNLIMITED keeps long values
        // from being truncated when tokenized.
        final IndexWriter indexWriter = new IndexWriter(index, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);
        try
        {
            for (final String value : values)
            {
                final Document doc = new Document();
                // TODO Use of ICS localization keys ?
                doc.add(new Field(INDEX_FIELD_NAME, value, Field.Store.YES, Field.Index.ANALYZED));
                indexWriter.addDocument(doc);
            }
            // Merges segments once every document has been added, before the index is searched.
            indexWriter.optimize();
        }
        finally
        {
            // Be sure to close the flow anyway
            indexWriter.close();
        }
        return index;
    }
}
