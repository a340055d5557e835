package com.briviza.ics.transformation.fo.outputter.writer.highlight;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * This class permit to get text elements and verification to see if it match to apply highlights.
 */
public class HighlightManager {

    private static final Logger LOG = Logger.getLogger(HighlightManager.class);

    // Name of the index field we will create
    private static final String FIELD_NAME = "text";

    /**
     * Create a list of the highlighted part on the chars
     * @param characters the content to see if anything need to be cut
     * @param queryFilter the query string that is use to create the highlight
     * @param analyzer the analyser to use to tokenise the string
     * @param color The color to use to print highlighted element
     * @return a list of highlight that correspond to chars
     */
    public List<Highlight> createHighlights(Characters characters, String queryFilter, Analyzer analyzer, String color) {
        // the list to the result of the calculated hightlights
        List<Highlight> highlights = new ArrayList<Highlight>();

        // A null query or analyzer gives an empty list, never null.
        if (queryFilter == null || analyzer == null) {
            return highlights;
        }
        try {

            // Build an index for the character sequence
            Directory directory = index(analyzer, characters);

            // Set up the query string we will parse using the analyzer we were passed
            QueryParser parser = new QueryParser(FIELD_NAME, analyzer);
            // Without this, a query such as "*ing" raises ParseException and yields no highlights.
            parser.setAllowLeadingWildcard(true);
            Query query = parser.parse(queryFilter);

            // Set up a searcher to check if we found anything
            Searcher searcher = new IndexSearcher(directory);
            // Only whether the single document matched matters, so the limit of 10 has no effect.
            int hits = searcher.search(query, 10).totalHits;
            if (hits > 0) {
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_657, ICSMessageInfoRetriever.getInstance(), new Object[] {queryFilter}));
                // we have one or more hits, so it's time for highlighting.
                highlights = createHighlights(query, analyzer, color, characters, directory);
            }
            searcher.close();
        } catch (ParseException pex) {
            // Failed to parse string for Lucene search
            LOG.warn(new LogMessage(ICSLogEventConstants.LOG_658, ICSMessageInfoRetriever.getInstance(), new Object[] {characters.getCharSequence().toString(), queryFilter, pex.getMessage()}), pex);
        } catch (IOException e) {
            // On a parse or I/O failure the warning is logged and the list returned is empty.
            LOG.warn(new LogMessage(ICSLogEventConstants.LOG_658, ICSMessageInfoRetriever.getInstance(), new Object[] {characters.getCharSequence().toString(), queryFilter, e.getMessage()}), e);
        }
        return highlights;
    }

    /**
     * The text is re-tokenised with the same analyzer so token offsets match the characters. The
     * init parameter is the highlight color, and the result is sorted by start offset.
     */
    private List<Highlight> createHighlights(Query query, Analyzer analyzer, String init, Characters chars, Directory badDirectory) throws IOException {

        List<Highlight> highlights = new ArrayList<Highlight>();
        Set<Term> terms = new HashSet<Term>();

        try {
            query.extractTerms(terms);
        } catch (UnsupportedOperationException uoex) {
            // This is here for edge cases where we can't directly extract the
            // terms from the query because it's
            // been analyzed or something else impedes it.
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_659, ICSMessageInfoRetriever.getInstance(), null));
            // Wildcard-style queries yield terms only after rewriting against the index, which
            // expands them to the terms present in this document.
            IndexReader indexReader = IndexReader.open(badDirectory);
            try {
                query.rewrite(indexReader).extractTerms(terms);
            } finally {
                indexReader.close();
            }
        }

        // Only term text is kept; the field name is always FIELD_NAME.
        List<Term> termList = new ArrayList<Term>(terms);
        List<String> termListAsStrings = new ArrayList<String>();
        for (Term term : termList) {
            String eachTerm = term.text();
            termListAsStrings.add(eachTerm);
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_660, ICSMessageInfoRetriever.getInstance(), new Object[] {eachTerm}));
        }

        TokenStream source = analyzer.tokenStream(FIELD_NAME, new StringReader(chars.getCharSequence().toString()));
        // A phrase must match consecutive tokens. Any other query highlights each token equal to
        // any extracted term, one highlight per token, with no merging of neighbours.
        if (query instanceof PhraseQuery) {
            LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1017, ICSMessageInfoRetriever.getInstance(), null));
            Term[] phraseTerms = ((PhraseQuery) query).getTerms();
            highlights = highlightPhraseQueryTerms(phraseTerms, source, init);
        } else {
            highlights = highlightQueryTerms(termListAsStrings, source, init);
        }

        Collections.sort(highlights);
        return highlights;
    }

    /**
     * Each full consecutive match gives one highlight from the first token's start to the last
     * token's end. For example, "fuel pump" in "the fuel pump" gives offsets 4 to 13.
     */
    private List<Highlight> highlightPhraseQueryTerms(Term[] terms, TokenStream stream, String init) throws IOException {
        List<Highlight> highlights = new ArrayList<Highlight>();
        Token token = null;

        int startOffset = -1;
        int endOffset = -1;
        int termCounter = 0;
        int numPhraseTerms = terms.length;
        int[] starts = new int[numPhraseTerms];

        StringBuilder buf = new StringBuilder();
        // The phrase text is built only for the debug message.
        if (LOG.isDebugEnabled()) {
            for (Term curTerm : terms) {
                buf.append(curTerm.text()).append(" ");
            }
        }

        // The previous token is passed back so the stream may reuse it.
        while ((token = stream.next(token)) != null) {
            String termText = token.term();
            if (termText.equals(terms[termCounter].text())) {
                starts[termCounter] = token.startOffset();
                termCounter++;
                if (termCounter == 1) {
                    startOffset = token.startOffset();
                }
                if (termCounter == numPhraseTerms) {
                    endOffset = token.endOffset();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(new LogMessage(ICSLogEventConstants.LOG_661, ICSMessageInfoRetriever.getInstance(), new Object[] {buf.toString()}));
                    }
                    highlights.add(new Highlight(startOffset, endOffset, init));
                    // Counting restarts after a match, so occurrences sharing tokens are not both
                    // found. The phrase "a a" over "a a a" gives one highlight.
                    termCounter = 0;
                    startOffset = -1;
                    endOffset = -1;
                }
            } else {
                int matched = termCounter;
                termCounter = 0;
                startOffset = -1;
                endOffset = -1;
                // the later matched tokens, with the mismatching token, may start a new occurrence of the phrase
                for (int shift = 1; shift <= matched; shift++) {
                    int len = matched - shift;
                    if (prefixRecurs(terms, shift, len) && termText.equals(terms[len].text())) {
                        System.arraycopy(starts, shift, starts, 0, len);
                        starts[len] = token.startOffset();
                        termCounter = len + 1;
                        startOffset = starts[0];
                        break;
                    }
                }
            }
        }
        return highlights;
    }

    private static boolean prefixRecurs(Term[] terms, int from, int len) {
        for (int i = 0; i < len; i++) {
            if (!terms[from + i].text().equals(terms[i].text())) {
                return false;
            }
        }
        return true;
    }

    private List<Highlight> highlightQueryTerms(List<String> terms, TokenStream stream, String init) throws IOException {
        List<Highlight> highlights = new ArrayList<Highlight>();
        Token token = null;
        while ((token = stream.next(token)) != null) {
            String termText = token.term();
            if (terms.contains(termText)) {
                String sOffset = String.valueOf(token.startOffset());
                String eOffset = String.valueOf(token.endOffset());
                LOG.debug(new LogMessage(ICSLogEventConstants.LOG_661, ICSMessageInfoRetriever.getInstance(), new Object[] {termText}));
                highlights.add(new Highlight((new Integer(sOffset)).intValue(), (new Integer(eOffset)).intValue(), init));
            }
        }
        return highlights;
    }

    /**
     * Perform an indexation on the character sequence and returns the resulting RAM directory
     * @param analyzer to use to tokenise the string
     * @param chars the string to create highlights
     * @return the RAM directory containing the character sequence
     * @throws IOException is case of an error during the process
     */
    private Directory index(Analyzer analyzer, Characters chars) throws IOException {
        RAMDirectory badDirectory = new RAMDirectory();
        // Passing true creates a new empty index. UNLIMITED keeps terms past the default field
        // length from being dropped.
        IndexWriter badWriter = new IndexWriter(badDirectory, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);
        try {
            Document doc = new Document();
            String charContent = chars.getCharSequence().toString();

            // Stored and analysed with positions and offsets in the term vector.
            doc.add(new Field(FIELD_NAME, charContent, Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
            badWriter.addDocument(doc);
            badWriter.optimize();
        } finally {
            // Closed even when adding the document fails, so the write lock on the directory is
            // released.
            badWriter.close();
        }
        return badDirectory;
    }

}
