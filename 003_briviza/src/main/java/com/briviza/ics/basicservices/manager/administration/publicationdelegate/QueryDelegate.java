package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.QueryResult;
import com.briviza.ics.basicservices.interfaces.data.administration.TargetInformation;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XPathException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.nodetitle.NodeTitleService;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.referential.XQueryReferentialExecutionDelegate;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Internal delegate furnishing the Query and Extract services for PublicationManagerImpl
 */
public class QueryDelegate extends AbstractPublicationManagerDelegate{
    /**
     * Label used in error solutions in place of a class name when a query matched nothing.
     */
    private static final String EMPTY_LIST = "List{}";
    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(QueryDelegate.class);

    /**
     * nodeIdentifier must be a valid node identifier
     * @param publicationIdentifier
     * @param nodeIdentifier
     * @return node
     * @throws PublicationException
     * @throws StorageException
     */
    public Node convertNodeIdentifierToNode(PublicationIdentifier publicationIdentifier, NodeIdentifier nodeIdentifier) throws PublicationException, StorageException{

        PublicationImpl publication = null;                     //Publication where execute operations

        // The publication is resolved before the try, so its own exceptions pass through and are
        // not mapped to NODE_NOT_FOUND.
        publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

        //get the node from the publication
        try {
            return NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, publication);
        } catch (PDOMException e1) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_208, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier(), nodeIdentifier.getIdentifier()}), e1);
            //If this exception is caused by a persistency exception, the publication is corrupted
            if (e1.getCause() != null && e1.getCause() instanceof PDOMException && ((PDOMException)e1.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)){
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier(), e1.getMessage()}), e1);
                // The status change happens before the exception is built, so the publication
                // stays CORRUPTED even though the call fails.
                setPublicationCorrupted(publicationIdentifier);
                Message exceptionMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(705, publicationIdentifier.getIdentifier(), e1.getMessage()),
                        MessageFactory.getInstance().getErrorSolution(705)
                );
                throw new StorageException(StorageException.Error.STORAGE_ERROR, exceptionMessage,e1);
            }else{
                Message exceptionMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(706, publicationIdentifier.getIdentifier(), nodeIdentifier.getIdentifier()),
                        MessageFactory.getInstance().getErrorSolution(706)
                );
                throw new StorageException(StorageException.Error.NODE_NOT_FOUND, exceptionMessage,e1);
            }
        }
    }


    /**
     * The path must match a single node
     * @param publicationIdentifier
     * @param path
     * @param progressActionListener
     * @return identifier of the matched node
     * @throws XQueryException
     */
    @SuppressWarnings("unchecked")
    public NodeIdentifier convertPathToNodeIdentifier(PublicationIdentifier publicationIdentifier, XQuery path, ProcessActionListener progressActionListener) throws XQueryException, CanceledActionException{
        //Execute the path
        List<Node> list = (List<Node>) executeQuery(Node.class, null,publicationIdentifier, path, false, progressActionListener).getResult();

        //If there is an unique node as the result of the evaluation
        if (list.size()==1){

            //Return the node identifier
            String nodeId= NodeUtils.getNodeIdentification(list.get(0));
            // Exactly one node is required. Zero or several matches fall through to the
            // ERROR_TYPE_RETURN below. Results that are not nodes are already rejected by
            // executeQueryInternal, because Node.class is passed as the expected type.
            return new NodeIdentifier(nodeId);
        }
        //In any other case, a exception is thrown
        else
        {
            String listType = "";
            if (list.isEmpty()){
                // With no match, the solution text shows the EMPTY_LIST label in place of a class
                // name.
                listType = EMPTY_LIST;
            }
            else
            {
                // Several nodes were matched, so the solution text names the class of the first
                // one.
                listType = list.get(0).getClass().getName();
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_209, ICSMessageInfoRetriever.getInstance(), new Object[]{path.getQuery()}));
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(133, path.getQuery()),
                    MessageFactory.getInstance().getErrorSolution(133, listType, Node.class.getName())
            );
            throw new XQueryException(XQueryException.Error.ERROR_TYPE_RETURN, exceptionMessage,null,path.getQuery());
        }
    }


    @SuppressWarnings("unchecked")
    /**
     * The QueryResult returned contains the result list and eventually the compiled query string
     */
    public QueryResult<? extends List<?>> executeQuery(Class<?> expectedType,ClassLoader businessClassLoader, PublicationIdentifier publicationIdentifier, XQuery query, boolean getCompiledQuery,ProcessActionListener progressActionListener) throws XQueryException, CanceledActionException {
        return executeQueryInternal(expectedType, businessClassLoader, publicationIdentifier,query, getCompiledQuery, progressActionListener);
    }

    /**
     * @deprecated
     * use {@link QueryDelegate#executeQuery(Class, ClassLoader, PublicationIdentifier, XQuery, boolean, ProcessActionListener)}
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public QueryResult<? extends List<?>> executeQuery(Class<?> expectedType, PublicationIdentifier publicationIdentifier, XQuery query, boolean getCompiledQuery,ProcessActionListener progressActionListener) throws XQueryException, CanceledActionException {
        // This is the same as the main overload with a null business class loader.
        return executeQueryInternal(expectedType,null, publicationIdentifier,query, getCompiledQuery, progressActionListener);
    }


    /**
     * Execute a query referenced in the referential and stored in the entries
     * @param identifier
     * @param queryKey
     * @param entries
     * @param progressActionListener
     * @return
     * @throws SettingsException
     * @throws CanceledActionException
     */
    public List<?> executeQueryFromReferential(PublicationIdentifier identifier,String queryKey, List<String> entries, ProcessActionListener progressActionListener) throws SettingsException, CanceledActionException{

        // A new referential delegate is created on every call, and the publication identifier is
        // not passed to it.
        XQueryReferentialExecutionDelegate queryReferentialDelegate = new XQueryReferentialExecutionDelegate();

        return queryReferentialDelegate.callQuery(queryKey, entries, progressActionListener);
    }

    /**
     * Execute a query referenced in the referential and stored in the entries
     * @param identifier
     * @param queryKey
     * @param entries : map<identifier,value>
     * @param nodeIdentifier : path of the destination if userpath parameter is used
     * @param progressActionListener
     * @return
     * @throws SettingsException
     * @throws CanceledActionException
     */
    public List<?> executeQueryFromReferential(PublicationIdentifier identifier,String queryKey, Map<String, String> entries,NodeIdentifier nodeIdentifier, ProcessActionListener progressActionListener) throws SettingsException, CanceledActionException{

        // A new referential delegate is created on every call, and the node identifier is passed
        // on for the userpath parameter.
        XQueryReferentialExecutionDelegate queryReferentialDelegate = new XQueryReferentialExecutionDelegate();

        return queryReferentialDelegate.callQuery(queryKey, entries, nodeIdentifier, progressActionListener);
    }



    public InputStream extractRawData(PublicationIdentifier publicationIdentifier, String documentName, XQuery query, ProcessActionListener progressActionListener) throws PublicationException, XQueryException, CanceledActionException, StorageException{

        //Result stream
        SequenceInputStream result = null;

        Document document =null;                                //Document where the query is limited to find results

        PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

        //Publication parameter has been checked to be not a null value
        if (publicationIdentifier != null){

            //Query parameter has been checked to be not a null value
            if (query!=null && !query.equals("")){

                try{
                //If document name parameter is specified, the node is extracted from the specified document. Otherwise, it is extracted from the whole publication
                if (documentName != null && !documentName.equals("")){
                    // A missing document name leaves document null, so the query runs over the
                    // whole publication.
                    document = publication.getPdomRepository().getDocument(documentName);
                }

                    // The output is three streams read one after another: the XML declaration,
                    // then the header comment, then the serialized node. The declaration must stay
                    // first, because an XML declaration is only valid at the very start of the
                    // document.
                    SingleTargetExtendedXQuery stq = new SingleTargetExtendedXQuery(query.getQuery(),publicationIdentifier,null);
                    Vector<InputStream> vect = new Vector<InputStream>();
                    vect.add(generateXMLDeclaration());//add stream with xml declaration
                    vect.add(generateRawDataHeaderComments(publicationIdentifier, documentName, query.getQuery()));
                    // getRawData runs the query here, before the stream is returned, so a missing
                    // or non-node result is thrown to the caller now rather than while the stream
                    // is read.
                    vect.add(getRawData(stq, document, progressActionListener));
                    result = new SequenceInputStream(vect.elements());
                } catch (PDOMException e){
                    // handlePdomException always throws, so a failed document lookup never reaches
                    // the return with a null result.
                    handlePdomException(e, publicationIdentifier, documentName);
                }
            }
            //If the evaluation is finished
            if (logger.isDebugEnabled()){
                logger.debug(
                        new LogMessage(ICSLogEventConstants.LOG_211,
                                ICSMessageInfoRetriever.getInstance(),
                                new Object[]{publicationIdentifier.getIdentifier(), query != null ? query.getQuery() : null, documentName}
                        )
                );

            }
        }
        else{
            logger.error(new LogMessage(ICSLogEventConstants.LOG_210, ICSMessageInfoRetriever.getInstance(), null));
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(707),
                    MessageFactory.getInstance().getErrorSolution(707)
            );
            throw new PublicationException(PublicationException.Error.UNKNOWN_PUBLICATION, exceptionMessage);
        }

        return result;
    }

    public String getCompiledQuery(PublicationIdentifier publicationIdentifier, XQuery query) throws XQueryException, PublicationException, ConcurrentAccessException, SettingsException{

    	// This only compiles the query; nothing is evaluated against the publication.
    	SingleTargetExtendedXQuery stq = new SingleTargetExtendedXQuery(query.getQuery(),publicationIdentifier,null);
        return stq.getCompiledQuery();
    }

    public XPath getFullPath(PublicationIdentifier publicationIdentifier, Node node) throws PublicationException, SettingsException, XPathException, StorageException{

        String path = null;

        try {
            // This stores the publication in ICSSessionManager before the path is computed, and
            // the value is not reset afterwards.
            ICSSessionManager.setPublicationIdentifier(publicationIdentifier);
            path = Path.getXPath(node);
        } catch (XQueryException e){
            logger.error(new LogMessage(ICSLogEventConstants.LOG_212, ICSMessageInfoRetriever.getInstance(), new Object[]{node.getNodeName(), publicationIdentifier.getIdentifier()}), e);
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(134, node.getNodeName(),  publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(134)
            );
            throw new XPathException(XPathException.Error.RETRIEVING_FROM_NODE_ERROR, exceptionMessage,e);
        } catch (PDOMException e1){

            logger.error(new LogMessage(ICSLogEventConstants.LOG_212, ICSMessageInfoRetriever.getInstance(), new Object[]{node.getNodeName(), publicationIdentifier.getIdentifier()}), e1);

            //If this exception is caused by a persistency exception, the publication is corrupted
            if (e1.getCause() != null && e1.getCause() instanceof PDOMException && ((PDOMException)e1.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)){
                logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier(), e1.getMessage()}), e1);
                setPublicationCorrupted(publicationIdentifier);
                Message exceptionMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(708, publicationIdentifier.getIdentifier(), e1.getMessage()),
                        MessageFactory.getInstance().getErrorSolution(708)
                );
                throw new StorageException(StorageException.Error.STORAGE_ERROR, exceptionMessage,e1);
            }else{
                Message exceptionMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(709, node.getNodeName(), publicationIdentifier.getIdentifier()),
                        MessageFactory.getInstance().getErrorSolution(709)
                );
                throw new XPathException(XPathException.Error.RETRIEVING_FROM_NODE_ERROR, exceptionMessage,e1);
            }
        }

        if (logger.isDebugEnabled()){
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_213,ICSMessageInfoRetriever.getInstance(),new Object[]{node.getNodeName()}));
        }

        return new XPath(path);

    }

    /**
     *    Returns the target information based on the target path
     * @param publicationIdentifier : Identifier of the publication from which the information is extracted
     * @param targetPath : Path of the target node of which the information is gathered
     * @param contextEnum: context of the xQuery, define which context for applying it
     * @return A TargetInformation object containing the target data
     * @throws PublicationException : Publication access issue (publication does not exist)
     * @throws SettingsException : Settings registration issue
     * @throws XQueryException : Error on query execution
     * @throws StorageException if any exception is throw.
     */
    public TargetInformation getTargetInformation(PublicationIdentifier publicationIdentifier, XQuery targetPath, PublicationManager.ContextEnum contextEnum, String viewerId) throws PublicationException, SettingsException, XQueryException, StorageException{

        Node node;                                      //Node from the target path if the target path refers to one single node
        String containerName = "";                      //Container where the target is located
        String nodeTitle = "";                                  //Title of the target
        String documentName = "";                               //Document where the target is located, if exists
        PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

        //Execute the path on the publication
        SingleTargetExtendedXQuery sq = new SingleTargetExtendedXQuery(targetPath.getQuery(), publicationIdentifier,null);
        //If there is an unique node as the result of the evaluation
        if ((node = (Node)sq.evaluateSingle(null,null))!=null){

            try {
                containerName=publication.getPdomRepository().getContainerName(node);
                documentName=publication.getPdomRepository().getDocumentName(node);
            } catch (PDOMException e){
                logger.error(new LogMessage(ICSLogEventConstants.LOG_214, ICSMessageInfoRetriever.getInstance(), new Object[]{targetPath.getQuery(),publicationIdentifier.getIdentifier()}), e);
                // A PERSISTENCY cause marks the publication CORRUPTED and gives STORAGE_ERROR, and
                // any other PDOMException gives CONTAINER_NOT_FOUND.
                if (e.getCause() != null && e.getCause() instanceof PDOMException && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)){
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier(), e.getMessage()}), e);
                    setPublicationCorrupted(publicationIdentifier);
                    Message exceptionMessage = new Message(
                            MessageFactory.getInstance().getErrorMessage(710, publicationIdentifier.getIdentifier(), e.getMessage()),
                            MessageFactory.getInstance().getErrorSolution(710)
                    );
                    throw new StorageException(StorageException.Error.STORAGE_ERROR, exceptionMessage,e);
                }else{
                    Message exceptionMessage = new Message(
                            MessageFactory.getInstance().getErrorMessage(711, publicationIdentifier.getIdentifier(), e.getMessage()),
                            MessageFactory.getInstance().getErrorSolution(711)
                    );
                    throw new StorageException(StorageException.Error.CONTAINER_NOT_FOUND, exceptionMessage,e);
                }
            }
            // The title is computed only after the container name is resolved, because the
            // container name is passed to NodeTitleService.
            nodeTitle = new NodeTitleService().calculateNodeTitle(publication, node,containerName,contextEnum, viewerId);
        }

        return new TargetInformation(containerName, documentName, nodeTitle, targetPath);
    }


    public boolean isIDAttrIndexed(PublicationIdentifier publicationIdentifier) throws PublicationException, SettingsException {
        boolean res = false;
        DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);
        // Without data settings for the publication the answer is false, not an exception.
        if(null != dataSettings) {
            res = dataSettings.getDocumentIndexationConfiguration().getStructuralConfiguration().isIdIndexed();
        }
        return res;
    }

    /**
     * Execute query on publicationIdentifier
     * @param publicationIdentifier
     * @param query
     * @param progressActionListener
     * @return
     * @throws XQueryException
     * @throws CanceledActionException
     */
    @SuppressWarnings("unchecked")
    private QueryResult<? extends List<?>> executeQueryInternal(Class<?> expectedType, ClassLoader businessClassLoader, PublicationIdentifier publicationIdentifier, XQuery query, boolean getCompiledQuery, ProcessActionListener progressActionListener) throws XQueryException, CanceledActionException{
        QueryResult<? extends List<?>> result = null;
        List list = null;
        //Execute the query
        SingleTargetExtendedXQuery stq = new SingleTargetExtendedXQuery(query.getQuery(),publicationIdentifier,null, businessClassLoader);
        // The query's own parameters are bound at evaluation, and the caller's listener receives
        // the progress.
        list = stq.evaluate(null,query.getParameters(), progressActionListener);

        // the elements of the result should be of the expected type
        if (!list.isEmpty() && !expectedType.isInstance(list.get(0))) {
            String returnClass;
            // if the query did not return anything, it is listing an empty list
            if (list.isEmpty()){
                returnClass = EMPTY_LIST;
            }
            else
            {
                returnClass = list.get(0).getClass().getName();
            }
            logger.error(new LogMessage(ICSLogEventConstants.LOG_209, ICSMessageInfoRetriever.getInstance(), new Object[]{query.getQuery()}));
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(712, expectedType.getName()),
                    MessageFactory.getInstance().getErrorSolution(712, returnClass, expectedType.getName())
            );
            throw new XQueryException(XQueryException.Error.ERROR_TYPE_RETURN, exceptionMessage,null,query.getQuery());
        }
        //If the evaluation is finished
        if (logger.isDebugEnabled()){
            logger.debug(
                    new LogMessage(ICSLogEventConstants.LOG_215,
                            ICSMessageInfoRetriever.getInstance(),
                            new Object[]{publicationIdentifier.getIdentifier(), query.getQuery()}
                    )
            );
        }
        result = new QueryResult<List<?>>(list);
        // The compiled query is attached only when asked for. Otherwise the QueryResult carries
        // just the list.
        if(getCompiledQuery) {
            result.setCompiledQuery(stq.getCompiledQuery());
        }

        return result;
    }


    /**
     * Generate the extract comment
     * @param publicationIdentifier
     * @param documentName
     * @param targetPath
     * @return
     */
    private InputStream generateRawDataHeaderComments(PublicationIdentifier publicationIdentifier, String documentName, String targetPath){
        // The platform line separator is used, so the header bytes differ between operating
        // systems.
        String ls = System.getProperty("line.separator");
        StringBuilder commentBuilder = new StringBuilder(100);
        commentBuilder.append("<!-- *");
        commentBuilder.append(ls);
        commentBuilder.append("     * PublicationId : ");
        commentBuilder.append(publicationIdentifier.getIdentifier());
        commentBuilder.append(ls);
        commentBuilder.append("     * Document : ");
        // A null or empty document name leaves the Document line blank in the header.
        if(null != documentName && !documentName.equals("")) {
            commentBuilder.append(documentName);
        }
        commentBuilder.append(ls);
        commentBuilder.append("     * Target path : ");
        commentBuilder.append(targetPath);
        commentBuilder.append(ls);
        commentBuilder.append("     * -->");
        commentBuilder.append(ls);
        // The header is placed between the XML declaration and the node. A comment is allowed
        // there, after the declaration.
        return new ByteArrayInputStream(commentBuilder.toString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * generate the xml declaration
     * @return XML declaration
     */
    private InputStream generateXMLDeclaration() {
        String ls = System.getProperty("line.separator");
        String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + ls;
        return new ByteArrayInputStream(xmlDeclaration.getBytes());
    }

    /**
     * Get the raw data from the document
     * @param stq
     * @param document
     * @param listener
     * @return
     * @throws XQueryException
     * @throws CanceledActionException
     */
    private InputStream getRawData(SingleTargetExtendedXQuery stq, Document document, ProcessActionListener listener) throws XQueryException, CanceledActionException{
        InputStream result = null;
        // Listener available ?
        boolean isListener = listener != null;
        // If listener is not null, initialize it.
        if(isListener) {
            listener.progressStatusChanged(0);
        }
        // Null progress action listener to continue without listener
        ICSProgressActionListener dedicatedListener = null;
        // If listener available, create a dedicated listener based on the given listener
        if(isListener) {
            // The caller's listener is wrapped with the bounds 0 and 50 for the query evaluation.
            // This method itself reports 0 before and 100 after a node is found, and nothing in
            // between.
            dedicatedListener = new ICSProgressActionListener(listener, 0, 50);
        }
        //Execute the query and get the first object of the list
        Object object = stq.evaluateSingle(document, null,dedicatedListener);
        Node nd;
        //If a node has been found
        if (object!=null && object instanceof Node){
            nd = (Node)object;

            // The node is serialized into memory, so the whole extract is held as one byte array
            // before it is returned as a stream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                //Transform the node into a vector of bytes without the xml header
                Transformer serializer = TransformerFactory.newInstance().newTransformer();
                // The declaration is left out because extractRawData already puts its own
                // declaration ahead of this node. Without this setting the output would hold two
                // declarations.
                serializer.setOutputProperty("omit-xml-declaration", "yes");

                serializer.transform(new DOMSource(nd),  new StreamResult( new BufferedOutputStream(baos) ) );

                //Return the vector of bytes into an input stream
                result = new ByteArrayInputStream(baos.toByteArray());

            } catch (TransformerException e) {
                // On a serialization failure only a warning is logged, result stays null, and the
                // listener is still set to 100.
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_216, ICSMessageInfoRetriever.getInstance(), null), e);
            } finally {
                // closeQuietly never throws, so closing the byte buffer cannot hide a
                // TransformerException.
                IOUtils.closeQuietly(baos);
            }

            // Listener Completed.
            if(isListener) {
                listener.progressStatusChanged(100);
            }
        }else{
            String queryError = "";
            String queryErrorSolution = "";
            //If there is a non node object as result of the evaluation of the query, an exception is thrown
            if (object!=null){
                logger.error(new LogMessage(ICSLogEventConstants.LOG_209, ICSMessageInfoRetriever.getInstance(), new Object[]{stq.getQuery()}));
                queryError = MessageFactory.getInstance().getErrorMessage(715, stq.getQuery());
                queryErrorSolution = MessageFactory.getInstance().getErrorSolution(715, object.getClass().getName(), Node.class.getName());
            }
            //If there is no result from the query execution, an exception is thrown
            else
            {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_209, ICSMessageInfoRetriever.getInstance(), new Object[]{stq.getQuery()}));
                queryError = MessageFactory.getInstance().getErrorMessage(716, stq.getQuery());
                queryErrorSolution = MessageFactory.getInstance().getErrorSolution(716, Node.class.getName());
            }
            Message exceptionMessage = new Message(queryError, queryErrorSolution);
            throw new XQueryException(XQueryException.Error.ERROR_TYPE_RETURN, exceptionMessage,null,  stq.getQuery());
        }

        return result;
    }

    /**
     * Handle the PDOM exception
     * @param e
     * @param publicationIdentifier
     * @param documentName
     * @throws PublicationException
     * @throws StorageException
     */
    private void handlePdomException(PDOMException e, PublicationIdentifier publicationIdentifier, String documentName) throws PublicationException, StorageException{
        logger.error(new LogMessage(ICSLogEventConstants.LOG_172, ICSMessageInfoRetriever.getInstance(), new Object[]{documentName, publicationIdentifier.getIdentifier()}), e);
        //If this exception is caused by a persistency exception, the publication is corrupted
        if (e.getCause() != null && e.getCause() instanceof PDOMException && ((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)){
            logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier(), e.getMessage()}), e);
            setPublicationCorrupted(publicationIdentifier);
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(713, publicationIdentifier.getIdentifier(), e.getMessage()),
                    MessageFactory.getInstance().getErrorSolution(713)
            );
            throw new StorageException(StorageException.Error.STORAGE_ERROR, exceptionMessage,e);
        }else{
            Message exceptionMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(714, documentName, publicationIdentifier.getIdentifier()),
                    MessageFactory.getInstance().getErrorSolution(714)
            );
            throw new StorageException(StorageException.Error.DOCUMENT_NOT_FOUND, exceptionMessage,e);
        }
    }

    /**
     * Set a publication to corrupted status
     * @param publicationIdentifier
     * @throws PublicationException
     */
    private void setPublicationCorrupted(PublicationIdentifier publicationIdentifier) throws PublicationException{

        // The status is changed through the publication manager of the current session's
        // administration factory.
        Session session = ICSSessionManager.getSession();

        ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session)).getPublicationManagerImpl()
                .setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
    }

}
