package com.briviza.ics.query;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.form.FormKeyValueComparator;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.XmlUtils;
import com.briviza.pdom.query.SupportedSearchContextImpl;
import com.briviza.query.ProgressListener;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.trans.CancelException;
import com.briviza.query.util.XQHConfiguration;
import com.briviza.query.om.ExtNamespaceConstant;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.locks.ReadWriteLock;

import javax.xml.transform.Result;

import net.sf.saxon.expr.VariableDeclaration;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.GlobalVariableDefinition;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.StaticError;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.Value;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Specific XQuery implementation for ICS use.<br>
 * It is an extension of the XQuery implementation which allows the following functionalities:
 * <ul>
 * <li>Bound the number of results returned by the query 
 * <li>Declare and use Namespaces
 * </ul>
 */
public class ExtendedXQuery extends XQuery {

    private static final long serialVersionUID = -2004117144997671885L;

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(ExtendedXQuery.class);

    /**
     * Constant indicating whether structural search shall be used with the
     * ContainsText functionality. Only used if PDOM documents exist to be
     * queried.
     */
    private static final boolean STRUCTURAL_SEARCH = true;

    /**
     * Constant indicating whether full text search shall be used with the
     * ContainsText functionality. Only used if PDOM documents exist to be
     * queried.
     */
    private static final boolean FULL_TEXT_SEARCH = true;

    /**
     * Supported search context
     */
    private static SupportedSearchContext supportedSearchContext = new SupportedSearchContextImpl(STRUCTURAL_SEARCH, FULL_TEXT_SEARCH);

    private static final int COMPILE_QUERY_LEVEL = 10;// Display level of the compiled expression

    /**
     * Configuration
     */
    protected XQHConfiguration configuration;

    /**
     * Indicates if the query is used to manipulate pdom document
     */
    protected boolean isPdomDoc;

    /**
     * Classloader associated to the query
     */
    protected ClassLoader classLoader;

    /**
     * XQueryExpression
     */
    private XQueryExpression xQueryExpression = null;

    /**
     * StaticQueryContext
     */
    private StaticQueryContext staticQueryContext;

    /**
     * Indicates if object is already initialized or not
     */
    private volatile boolean isInitialised;

    /** {@link ReadWriteLock} to manage details in multi-threads access. */
    private ReadWriteLock lock = null;

    private final List<Namespace> namespaces;

    /**
     * @param query the query
     * @param namespaces the active namespaces
     * @param isPdomDoc is document used in XQuery is a PDOM document
     */
    protected ExtendedXQuery(final String query, final List<Namespace> namespaces, final boolean isPdomDoc) {
        // getQuery() returns this converted text, so compilation and every error message use it
        // rather than the text passed in.
        super(XmlUtils.convertAmpersandToNormalizedChar(query));
        // This lock guards the one-time initialization and compilation of this instance.
        lock = LockFactory.getLock();
        this.namespaces = namespaces;
        isInitialised = false;
        this.isPdomDoc = isPdomDoc;
    }

    /**
     * Returns the compiled expression tree as text.
     * 
     * @return XQuery after compilation
     * @throws XQueryException the XQuery exception
     */
    public String getCompiledQuery() throws XQueryException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream outPrint = new PrintStream(out);
        // initialize() must run first: it creates the configuration and staticQueryContext that
        // compilation and display use.
        initialize();
        compileXQueryIfNeeded();
        xQueryExpression.getExpression().display(COMPILE_QUERY_LEVEL, configuration.getNamePool(), outPrint);

        return out.toString();
    }

    /**
     * Wraps the ICS action listener into a query progress listener.
     */
    protected ProgressListener convertToXINIListener(final ProcessActionListener actionListener) {
        return new ICSQueryProgressListener(actionListener);
    }

    /**
     * Hands the progress listener to the query engine: the controller of the evaluation gets the
     * parameters of the dynamic context, where the listener stands under its interface's name.
     */
    private DynamicQueryContext withListener(final DynamicQueryContext dynamicQueryContext,
            final ProcessActionListener actionListener) {
        dynamicQueryContext.setParameter(ProgressListener.class.getName(), convertToXINIListener(actionListener));
        return dynamicQueryContext;
    }

    /**
     * Evaluates the query and returns all results.
     */
    protected List<?> evaluate(final DynamicQueryContext dynamicqueryContext, final Node contextNode,
            final Map<String, Object> parameters, final ProcessActionListener actionListener) throws XQueryException,
            CanceledActionException {
        // Parameters are set before compiling because unknown names are declared as external
        // variables in the static context. The query compiles only once, so declarations made
        // after that first compile are not part of the cached expression.
        setParameters(parameters, dynamicqueryContext);

        // Compile the Xquery maybe ?
        compileXQueryIfNeeded();
        try {
            // Inside the try because converting the context node can also throw XPathException,
            // which is then reported like an evaluation error.
            setContextNode(contextNode, dynamicqueryContext);
            return xQueryExpression.evaluate(withListener(dynamicqueryContext, actionListener));
        } catch (final XPathException e) {

            // Checks if exception thrown by Xini is due to a cancel request
            if (isCancelXINIException(e)) {
                // A cancel becomes CanceledActionException rather than XQueryException, so callers
                // can tell a user cancel from an invalid query.
                throw createCancelException(e);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }), e);
            // TODO: more particular error
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(467, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(467));

            throw new XQueryException(XQueryException.Error.INVALID, message, e, xQueryExpression.toString());
        }

    }

    /**
     * Evaluates the query and returns at most the given number of results.
     */
    protected XQueryBoundedResult<?> evaluateBounded(final DynamicQueryContext dynamicqueryContext,
            final int boundAttributeNumber, final Node contextNode, final Map<String, Object> parameters,
            final ProcessActionListener actionListener) throws XQueryException, CanceledActionException {
        // iterator() sets the parameters again and compiles if needed, so this call only repeats
        // the declarations.
        setParameters(parameters, dynamicqueryContext);

        List<Object> values = null;
        try {
            final SequenceIterator iterator = iterator(dynamicqueryContext, contextNode, parameters, actionListener);
            // Init Results only after iterator or no results if no match to xpath
            if (iterator != null) {
                values = new ArrayList<Object>();
            }

            // Items are pulled one at a time, and XPathException from next() is handled by the
            // catch below. A null item marks the end of the sequence.
            Item item = iterator.next();
            while (true) {
                Object value = null;
                if (item != null) {
                    value = Value.convert(item);
                }
                // Unlike evaluateNodeAndKeyBounded, -1 is not read as unbounded here: any bound of
                // 0 or less yields an empty list. The bound is checked before adding, so at most
                // boundAttributeNumber values are kept.
                if (value == null || values.size() >= boundAttributeNumber) {
                    break;
                }
                values.add(value);
                item = iterator.next();
            }// end while
        } catch (final XPathException e) {

            // Checks if exception thrown by Xini is due to a cancel request
            if (isCancelXINIException(e)) {
                throw createCancelException(e);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }), e);
            // TODO: more particular error
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(466, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(466));
            throw new XQueryException(XQueryException.Error.INVALID, message, e, getQuery());
        }
        // The flag is true whenever the bound was reached, even if the sequence held exactly that
        // many items. For example, bound 3 with 3 items gives 3 values and true.
        return new XQueryBoundedResult<Object>(values, (values.size() >= boundAttributeNumber));

    }

    /**
     * Evaluate bounded number of responses with attributes and keys
     * 
     * @param pubId id of item or version on which query is executed to obtain the nodes and keys
     * @param dynamicqueryContext context
     * @param boundAttributeNumber maximum number of returned nodes
     * @param boundKeyNumber maximum number of unique keys
     * @param contextNode context note
     * @param parameters parameters
     * @param prefixKeyQuery the key prefix query
     * @param suffixKeyQuery the key suffix query
     * @param actionListener progress listener
     * @return result object
     * @throws XQueryException the ExtendedXQuery exception
     * @throws CanceledActionException the canceled action exception can be raised if action has been cancelled
     * @throws SettingsException can be raised if a key query does not return a String
     */
    protected XQueryBoundedResult<FormKeyValue> evaluateNodeAndKeyBounded(final PublicationIdentifier pubId,
            final DynamicQueryContext dynamicqueryContext, final int boundAttributeNumber, final int boundKeyNumber,
            final Node contextNode, final Map<String, Object> parameters, final SharedExtendedXQuery prefixKeyQuery,
            final SharedExtendedXQuery suffixKeyQuery, final ProcessActionListener actionListener) throws XQueryException,
            CanceledActionException, SettingsException {

        FormKeyValue key = null;
        // The TreeSet drops duplicates and orders keys with FormKeyValueComparator, so contains()
        // and uniqueness follow the comparator, not equals().
        final Collection<FormKeyValue> keys = new TreeSet<FormKeyValue>(new FormKeyValueComparator());
        new ArrayList<FormKeyValue>(keys);
        setParameters(parameters, dynamicqueryContext);

        List<Node> values = null;

        int nodeProgress = 0;
        int keyProgress = 0;
        ICSProgressActionListener queryListener = null;
        ICSProgressActionListener keyListener = null;

        // Determines the size of the progress bar depending on boundAttributeNumber and boundKeyNumber
        int maxSize = 100;
        // -1 means unbounded. When both bounds are set, the node bound drives the progress range
        // and no key listener is created. When neither is set, the range defaults to 100.
        if (boundAttributeNumber != -1) {
            maxSize = boundAttributeNumber;
            if (actionListener != null) {
                queryListener = new ICSProgressActionListener(actionListener, 0, boundAttributeNumber);
            }
        } else if (boundKeyNumber != -1) {
            maxSize = boundKeyNumber;
            if (actionListener != null) {
                keyListener = new ICSProgressActionListener(actionListener, 0, boundKeyNumber);
            }
        }

        int currentProgress = 0;
        // Integer division, e.g. boundAttributeNumber 500 gives step 5, so middle is
        // currentProgress + 2 and end is currentProgress + 4.
        final int step = maxSize / 100;
        int middle = currentProgress + (step / 2);
        int end = middle + (step / 2);

        try {
            // Final will be associated to query Listener if defined, or to key
            // listener
            ProcessActionListener finalActionListener = actionListener;

            // The query iterator reports through the wrapped listener, ranged 0..bound, when one
            // exists. Key evaluation below always receives the raw actionListener.
            if (actionListener != null) {
                if (queryListener != null) {
                    finalActionListener = queryListener;
                } else if (keyListener != null) {
                    finalActionListener = keyListener;
                }
            }
            final SequenceIterator iterator = iterator(dynamicqueryContext, contextNode, parameters, finalActionListener);

            // Init Results only after iterator or no results if no match to xpath
            if (iterator != null) {
                values = new ArrayList<Node>();
            }

            Item item = iterator.next();
            while (true) {
                Node value = null;
                if (item != null) {
                    // A query item that does not convert to a DOM Node fails here with
                    // ClassCastException, which the XPathException handler does not catch.
                    value = (Node) Value.convert(item);
                }
                // Checks contains some value
                if (value == null || (boundAttributeNumber != -1 && values.size() >= boundAttributeNumber)) {
                    break;
                }

                if (actionListener != null) {
                    // The half-steps are recomputed from the current position so the prefix and
                    // suffix key queries each get one half of the width.
                    middle = currentProgress + (step / 2);
                    end = middle + (step / 2);
                }

                // Get Key of current Node
                key = evaluateKeyForNode(pubId, parameters, prefixKeyQuery, suffixKeyQuery, actionListener, currentProgress, step, value);
                // This is overwritten by keyProgress or nodeProgress below when the matching
                // listener exists.
                currentProgress = end;

                // Adds the key if it is new and the number of keys is not bounded or not reached
                if (!keys.contains(key) && (boundKeyNumber == -1 || (boundKeyNumber != -1 && keys.size() < boundKeyNumber))) {
                    keys.add(key);
                    if (keyListener != null) {
                        keyListener.progressStatusChanged(keyProgress++);
                        currentProgress = keyProgress;
                    }
                }

                // Stops when the number of nodes or the number of keys reaches its bound
                List<FormKeyValue> finalKeys = new ArrayList<FormKeyValue>(keys);
                // The node whose key fills the key bound is not added to values. For example, with
                // boundKeyNumber 2 and node keys A, A, B, keys ends as {A, B} and values holds
                // only the first two nodes.
                if (value == null || (boundAttributeNumber != -1 && values.size() >= boundAttributeNumber) || (boundKeyNumber != -1 && finalKeys.size() >= boundKeyNumber)) {
                    break;
                }
                values.add(value);
                if (queryListener != null) {
                    queryListener.progressStatusChanged(nodeProgress++);
                    currentProgress = nodeProgress;
                }
                item = iterator.next();
            }// end while

        } catch (final XPathException e) {

            // Checks if exception thrown by Xini is due to a cancel request
            if (isCancelXINIException(e)) {
                throw createCancelException(e);
            }

            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }), e);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(466, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(466));
            throw new XQueryException(XQueryException.Error.INVALID, message, e, getQuery());
        }

        // Return result : let's indicate if the result has an after...
        boolean hasAfter = (boundAttributeNumber != -1 && values.size() >= boundAttributeNumber) || (boundKeyNumber != -1 && keys.size() >= boundKeyNumber);
        // Only the unique keys are returned. The collected nodes serve only to count against
        // boundAttributeNumber.
        return new XQueryBoundedResult<FormKeyValue>(new ArrayList<FormKeyValue>(keys), hasAfter);

    }

    /**
     * Evaluates the query and returns a single result.
     */
    protected Object evaluateSingle(final DynamicQueryContext dynamicQueryContext, final Node contextNode,
            final Map<String, Object> parameters, final ProcessActionListener actionListener) throws XQueryException,
            CanceledActionException {
        setParameters(parameters, dynamicQueryContext);

        // Compile the Xquery maybe ?
        compileXQueryIfNeeded();
        // Execute query
        try {
            setContextNode(contextNode, dynamicQueryContext);
            // Guarded so the log message is not built unless debug output is on.
            if (logger.isDebugEnabled()) {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_596, ICSMessageInfoRetriever.getInstance(), new Object[] { xQueryExpression }));
            }
            return xQueryExpression.evaluateSingle(withListener(dynamicQueryContext, actionListener));
        } catch (final XPathException e) {

            // Checks if exception thrown by Xini is due to a cancel request
            if (isCancelXINIException(e)) {
                throw createCancelException(e);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }), e);
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(468, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(468));
            throw new XQueryException(XQueryException.Error.INVALID, message, e, getQuery());
        }
    }

    /**
     * Initialize the XQuery engine. This method is performed only once by object
     */
    protected void initialize() {

        // Unlocked fast path. The second check under the write lock makes sure only one thread
        // builds the configuration.
        if (!isInitialised) {

            lock.writeLock().lock();
            try {
                if (!isInitialised) {

                    // Configuration
                    configuration = new XQHConfiguration();

                    // classLoader must be assigned before the first initialize(); the
                    // configuration is built once and later changes are ignored. The error
                    // listener and trace setting apply only in this branch.
                    if (classLoader != null) {
                        configuration.setClassLoader(classLoader);
                        configuration.setTraceExternalFunctions(false);
                        configuration.setErrorListener(new ICSQueryErrorListener());
                    } else {
                        // Without an explicit loader, the calling thread's context loader at first
                        // initialization is used for the life of this instance.
                        configuration.setClassLoader(Thread.currentThread().getContextClassLoader());
                    }

                    // Set host language to XQuery
                    configuration.setHostLanguage(51);

                    // StaticQueryContext
                    staticQueryContext = new StaticQueryContext(configuration);

                    // Set supported search context object to be used with
                    // ContainsText functionality if query is for pdom document
                    if (isPdomDoc) {
                        // The same static search context instance is shared by every PDOM query.
                        configuration.setDefaultSupportedSearchContext(supportedSearchContext);
                    }

                    isInitialised = true;
                }
            } finally {
                lock.writeLock().unlock();
            }

        }

    }

    /**
     * Evaluates the query and returns an iterator over the results.
     */
    protected SequenceIterator iterator(final DynamicQueryContext dynamicQueryContext, final Node contextNode,
            final Map<String, Object> parameters, final ProcessActionListener actionListener) throws XQueryException,
            CanceledActionException, XPathException {
        // The context node is converted using the configuration, so initialize() must have run.
        setContextNode(contextNode, dynamicQueryContext);
        setParameters(parameters, dynamicQueryContext);

        // Compile the Xquery maybe ?
        compileXQueryIfNeeded();
        SequenceIterator queryItems = null;
        try {
            // XPathException raised later by next() on the returned iterator is not handled here;
            // it reaches the caller.
            queryItems = xQueryExpression.iterator(withListener(dynamicQueryContext, actionListener));
        } catch (final XPathException e) {
            if (isCancelXINIException(e)) {
                throw createCancelException(e);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { xQueryExpression.toString() }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(469, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(469));
            throw new XQueryException(XQueryException.Error.INVALID, message, e, xQueryExpression.toString());
        }
        return queryItems;
    }

    /**
     * Runs the query and writes its output to the given result.
     */
    protected void run(final DynamicQueryContext dynamicqueryContext, final Result queryResult, final Properties outputProperties,
            final Node contextNode, final Map<String, Object> parameters, final ProcessActionListener actionListener) throws XQueryException,
            CanceledActionException {
        try {
            setParameters(parameters, dynamicqueryContext);

            // Compile the Xquery maybe ?
            compileXQueryIfNeeded();
            setContextNode(contextNode, dynamicqueryContext);
            xQueryExpression.run(withListener(dynamicqueryContext, actionListener), queryResult, outputProperties);
        } catch (final XPathException e) {
            if (isCancelXINIException(e)) {
                throw createCancelException(e);
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }));
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(470, getQuery()), MessageFactory.getInstance()
                    .getErrorSolution(470));
            throw new XQueryException(XQueryException.Error.INVALID, message, e, getQuery());
        }
    }

    /**
     * Compile the Xquery maybe ?
     * 
     * @throws XQueryException the ExtendedXQuery exception
     */
    private void compileXQueryIfNeeded() throws XQueryException {
        // Compile the Xquery maybe ?
        lock.writeLock().lock();
        try {
            // A failed compile leaves the expression null, so the next call compiles again,
            // including re-declaring the namespaces.
            if (xQueryExpression == null) {
                // Namespaces must be declared in the static context before compiling, or prefixed
                // names in the query do not resolve.
                declareNamespaces();
                final String query = getQuery();
                try {
                    xQueryExpression = staticQueryContext.compileQuery(query);
                } catch (final XPathException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { getQuery() }), e);
                    final Message message = new Message(MessageFactory.getInstance().getErrorMessage(471, getQuery()), MessageFactory.getInstance()
                            .getErrorSolution(471));
                    throw new XQueryException(XQueryException.Error.INVALID, message, e, query);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Create a cancel exception
     * 
     * @param src the exception
     * @return a CanceledActionException
     */
    private CanceledActionException createCancelException(final XPathException src) {
        // Only reached from catch blocks after compilation succeeded, so xQueryExpression is
        // non-null here.
        logger.error(new LogMessage(ICSLogEventConstants.LOG_598, ICSMessageInfoRetriever.getInstance(), new Object[]{xQueryExpression.toString()}));
        final Message message = new Message(MessageFactory.getInstance().getErrorMessage(474, xQueryExpression.toString()), MessageFactory
                .getInstance().getErrorSolution(474));
        return new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
    }

    /**
     * Add namespaces if needed.
     * 
     * @throws XQueryException the ExtendedXQuery exception
     */
    private void declareNamespaces() throws XQueryException {
        try {
            // the xini: functions that the queries ICS writes itself call (XQueryHelper)
            staticQueryContext.declarePassiveNamespace(ExtNamespaceConstant.NAMESPACE_XINI, ExtNamespaceConstant.XINI, false);
        } catch (final StaticError e) {
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(472, ExtNamespaceConstant.NAMESPACE_XINI,
                    ExtNamespaceConstant.XINI), MessageFactory.getInstance().getErrorSolution(472));
            throw new XQueryException(XQueryException.Error.NAMESPACE_DECLARATION, message, e, null);
        }
        // A null list declares nothing. A failing declaration aborts compilation with
        // NAMESPACE_DECLARATION.
        if (namespaces != null) {
            for (final Namespace namespace : namespaces) {
                try {
                    staticQueryContext.declarePassiveNamespace(namespace.getPrefix(), namespace.getURI(), false);
                } catch (final StaticError e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_597, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { namespace.getPrefix(), namespace.getURI() }), e);
                    // TODO: improve description of error
                    final Message message = new Message(MessageFactory.getInstance().getErrorMessage(472, namespace.getPrefix(), namespace.getURI()),
                            MessageFactory.getInstance().getErrorSolution(472));
                    throw new XQueryException(XQueryException.Error.NAMESPACE_DECLARATION, message, e, null);
                }
            }
        }
    }

    /**
     * Evaluates the key for the given node using the given parameters
     * 
     * @param pubId item or version on which query is executed to obtain the key
     * @param parameters parameters to use for evaluation
     * @param prefixKeyQuery the key prefix query
     * @param suffixKeyQuery the key suffix query
     * @param actionListener progress listener
     * @param progressStart progress start
     * @param progressStep progress width, shared between prefix and suffix evaluation
     * @param node the node to evaluate
     * @return the key
     * @throws XQueryException the ExtendedXQuery exception
     * @throws CanceledActionException the canceled action exception can be raised if action has been cancelled
     * @throws SettingsException can be raised if a key query does not return a String
     */
    private FormKeyValue evaluateKeyForNode(final PublicationIdentifier pubId, final Map<String, Object> parameters,
            final SharedExtendedXQuery prefixKeyQuery, final SharedExtendedXQuery suffixKeyQuery, final ProcessActionListener actionListener,
            final int progressStart, final int progressStep, final Node node) throws XQueryException, CanceledActionException,
            SettingsException {

        ICSProgressActionListener prefixListener = null;
        ICSProgressActionListener suffixListener = null;
        // The width is split in halves, e.g. progressStart 10 and progressStep 5 give prefix
        // 10..12 and suffix 12..14.
        int middle = progressStart;
        if (actionListener != null) {
            middle = progressStart + (progressStep / 2);
            final int end = middle + (progressStep / 2);
            prefixListener = new ICSProgressActionListener(actionListener, progressStart, middle);
            suffixListener = new ICSProgressActionListener(actionListener, middle, end);
        }

        String keyPrefix;
        // Get Key prefix instance if not null
        if ((prefixKeyQuery == null || prefixKeyQuery.getQuery() == null)) {
            keyPrefix = ""; // no prefix
            if (actionListener != null) {
                actionListener.progressStatusChanged(middle);
            }
        } else {
            // Each key query gets a new dynamic context per node, so parameters and context item
            // never carry over between nodes.
            final Object keyRes = prefixKeyQuery.evaluateSingle(prefixKeyQuery.createNewDynamicQueryContext(pubId), node, parameters, prefixListener);
            if (keyRes instanceof String) {
                keyPrefix = (String) keyRes;
            } else {
                // FIXME improve exception
                final Message message = new Message(prefixKeyQuery.getQuery(), MessageFactory.getInstance().getErrorSolution(331));
                throw new SettingsException(SettingsException.Error.FORM_CALCULATION_ERROR, message);

            }
        }
        // suffixKeyQuery has no null check and is required.
        final Object res = suffixKeyQuery.evaluateSingle(suffixKeyQuery.createNewDynamicQueryContext(pubId), node, parameters, suffixListener);

        // Check that key evaluated is a String
        if (res instanceof String) {
            return new FormKeyValue(keyPrefix, (String) res);
        } else {
            // FIXME improve exception
            final Message message = new Message(suffixKeyQuery.getQuery(), MessageFactory.getInstance().getErrorSolution(331));
            throw new SettingsException(SettingsException.Error.FORM_CALCULATION_ERROR, message);
        }
    }

    /**
     * Indicates if the given XPathException occurs because the query evaluation is interrupted
     * 
     * @param e XPathException
     * @return <code>true</code> if exception thrown by XQuery to indicate its cancellation, <code>false</code> otherwise
     */
    private boolean isCancelXINIException(final XPathException e) {
        // Checks if exception thrown by Xini is due to a cancel request
        boolean isCancelRequest = false;
        // Only CancelException counts as a cancel; every other XPathException is reported as an
        // invalid query.
        if (CancelException.class.isInstance(e)) {
            // Exception is due to a cancel request
            isCancelRequest = true;
        }
        return isCancelRequest;
    }

    /**
     * Set the context node on the given DynamicQueryContext
     * 
     * @param contextNode current context node
     * @param dynamicQueryContext the dynamic context
     * @throws XPathException the XPath exception
     */
    private void setContextNode(final Node contextNode, final DynamicQueryContext dynamicQueryContext) throws XPathException {
        // Add context node if given
        if (contextNode != null) {
            // A null context node leaves any context item already on the dynamic context
            // unchanged.
            dynamicQueryContext.setContextItem(NodeUtils.convertNodetoNodeInfo(contextNode, configuration));
        }
    }

    /**
     * Sets the parameters on the given dynamic context. Each parameter that is not already declared as a module variable
     * is declared as an external variable in the staticQueryContext before being set.
     * 
     * @param parameters external parameter list
     * @param dynamicQueryContext the dynamic context
     * @throws XQueryException the ExtendedXQuery exception
     */
    private void setParameters(final Map<String, Object> parameters, final DynamicQueryContext dynamicQueryContext) throws XQueryException {
        // Add parameters if given
        if (parameters != null) {
            // Declarations go into the static context shared by every evaluation of this instance,
            // so they are serialized on that object.
            synchronized (staticQueryContext) {
                for (final Map.Entry<String, Object> parameterEntry : parameters.entrySet()) {
                    // The module variable iterator is restarted for each parameter, and names are
                    // matched by exact string.
                    final Iterator moduleVariables = staticQueryContext.getModuleVariables();
                    boolean found = false;
                    final String parameterName = parameterEntry.getKey();
                    final Object parameterObject = parameterEntry.getValue();
                    while (moduleVariables.hasNext() && !found) {
                        final VariableDeclaration vDecl = (VariableDeclaration) moduleVariables.next();
                        if (vDecl.getVariableName().equals(parameterName)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        final GlobalVariableDefinition globalVariableDefinition = new GlobalVariableDefinition();
                        globalVariableDefinition.setVariableName(parameterName);
                        globalVariableDefinition.setIsParameter(true);
                        // ANY_SEQUENCE puts no type restriction on the value passed in.
                        globalVariableDefinition.setRequiredType(SequenceType.ANY_SEQUENCE);
                        globalVariableDefinition.setNameCode(NamePool.getDefaultNamePool().allocate("", (short) 0, parameterName));
                        try {
                            staticQueryContext.declareVariable(globalVariableDefinition);
                        } catch (final StaticError e) {
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_595, ICSMessageInfoRetriever.getInstance(), new Object[] { e.toString() }),
                                    e);
                            // TODO: more particular error
                            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(473, e.toString()), MessageFactory
                                    .getInstance().getErrorSolution(473));
                            throw new XQueryException(XQueryException.Error.INVALID, message, e, e.toString());
                        }
                    }
                    // Every entry is set on the dynamic context, whether it was found as a module
                    // variable or declared just above.
                    dynamicQueryContext.setParameter(parameterName, parameterObject);
                }
            }
        }
    }

}
