package com.briviza.ics.update.object.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.DecoratorService;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.resource.UpdateResource;
import com.briviza.ics.update.utils.BlobIdMarkIdList;
import com.briviza.ics.update.utils.BlobsUpdateUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.FileResource;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that models every update instructions that applies on node.<br> 
 * Provides methods to execute operations on marks and blobs.
 * <br>
 *
 */
public abstract class AbstractNodeInstruction  extends AbstractDataInstruction {

    /**
     * Logger for this class
     */
    private static Logger logger = Logger.getLogger(AbstractDataInstruction.class);
    
	/**
	 * List of identifiers of the attached blobs added by the segment
	 */
	protected List<BlobIdentifier> addedAttachedBlobs = new ArrayList<BlobIdentifier>();
	
	/**
	 * List of identifiers of the attached blobs removed by the segment
	 */
	protected List<BlobIdentifier> removedAttachedBlobs = new ArrayList<BlobIdentifier>();
	
	/**
	 * List of identifiers of the attached blobs not removed by the segment
	 */
	protected List<BlobIdentifier> notRemovedAttachedBlobs = new ArrayList<BlobIdentifier>();
	
	/**
	 * List of identifiers of the marks attached to the nodes removed by the segment
	 */
	protected List<MarkIdentifier> removedMarks = new ArrayList<MarkIdentifier>();
	
	/**
	 * List of identifiers of the marks not removed by the segment
	 */
	protected List<MarkIdentifier> notRemovedMarks = new ArrayList<MarkIdentifier>();
	
	/**
	 * List of identifiers of the marks updated by the segment
	 */
	protected List<MarkIdentifier> updatedMarks = new ArrayList<MarkIdentifier>();
	
	/**
     * List of attached blobs to remove during beforeRemoveInstruction
     */
	protected Set<BlobIdentifier> blobsToRemove = new HashSet<BlobIdentifier>();
	
	/**
     * List of marks to remove during beforeRemoveInstruction because attached to blobs to remove
     */
	protected Set<MarkIdentifier> marksToRemove = new HashSet<MarkIdentifier>();

	/**
     * List of document names updated by this instruction
     */
	protected List<String> updatedDocuments = new ArrayList<String>();
	
	/**
	 * List of nodes ids to remove
	 */
	private List<AnchorIdentifier> anchorsToRemoved = new ArrayList<AnchorIdentifier>();
	
	/** Resource to use for content see {@link UpdateResource} */
	private UpdateResource updateResource;

	/** Query to select target nodes (location of update) */
	private final XQuery targetNodesQuery;

	/** Target nodes (location of update) */
	private List<Node> targetNodes;

	/**
	 * Nodes that have been added in the document during the update. Decorators
	 * must be applied on these new nodes.
	 */
	private final List<Node> newNodes = new ArrayList<Node>();
	
	/**
	 * Constructor.<br>
	 * 
	 * 
	 * @param id
	 * @param resource
	 * @param targetNodes
	 */
	protected AbstractNodeInstruction(InstructionIdentifier id, UpdateResource resource,
			XQuery targetNodes) {
		// The delegating constructor sets the final query first. With the two-argument constructor
		// updateResource stays null, and checkInstruction then skips the resource check.
		this(id, targetNodes);
		this.updateResource = resource;
	}
	
	
	/**
	 * Constructor.<br>
	 * 
	 * 
	 * @param id
	 * @param targetNodes
	 */
	protected AbstractNodeInstruction(InstructionIdentifier id, XQuery targetNodes) {
		super(id);
		// The query is not evaluated here. checkInstruction evaluates it and caches the result in
		// targetNodes.
		this.targetNodesQuery = targetNodes;
	}
	
	/**
	 * Add the node to the list that will be used to generate decorators
	 * 
	 * @param node
	 *            node that has been inserted
	 */
	public void addNewNode(Node node) {
		// Only this method adds to newNodes, and nothing in this class removes from it. Each call
		// to afterAppendInstruction therefore processes every node added so far.
		this.newNodes.add(node);
	}
	

	/**
     * Applies decorators on the new nodes and creates their attached blobs.
     */
    public void afterAppendInstruction(final Resource resource, PublicationIdentifier publiId) throws InstructionException {
    	// if new node then apply decorators
		if (this.newNodes.size()>0) {
			// Decorator failures (XPath, API or PDOM) only downgrade the status to
			// WARNING_ANNEX_OPERATIONS. Execution continues, and blob creation below still runs.
			try {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_738,ICSMessageInfoRetriever.getInstance(), null));
				DecoratorService service = new DecoratorService();
				PublicationImpl publi = getPublication(publiId);
				// updatedDocuments is recomputed from the target nodes here. Until this runs,
				// getUpdatedDocuments returns the initial empty list.
				updatedDocuments = computeUpdatedDocuments(publiId);
				for (Node node : this.newNodes) {
					service.applyDecorators(publi, updatedDocuments, node);
				}
				logger.info(new LogMessage(ICSLogEventConstants.LOG_739,ICSMessageInfoRetriever.getInstance(), null));
				// Appends to the inherited message text; each entry ends with a newline.
				message = message + MessageFactory.getInstance().getUpdateMessage(22) + "\n";
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_740,ICSMessageInfoRetriever.getInstance(), null));

			} catch (XPathException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_741,ICSMessageInfoRetriever.getInstance(), new Object[] { publiId.getIdentifier() }),e);
				updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(0,publiId.getIdentifier()));
			} catch (ApiException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_741,ICSMessageInfoRetriever.getInstance(), new Object[] { publiId.getIdentifier() }),e);
				updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(0,publiId.getIdentifier()));
			} catch (PDOMException e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_741,ICSMessageInfoRetriever.getInstance(), new Object[] { publiId.getIdentifier() }),e);
				updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(0,publiId.getIdentifier()));
			}
		}
    	
     	// The two failure kinds are treated differently. An ApiException only downgrades the
     	// status to a warning, while a BlobPersistenceException aborts the instruction.
     	try{
     		
     		// manage new blobs
     		if (this.newNodes.size()>0) {
				BlobsUpdateUtils blobUpdateUtils = getBlobUpdateUtils(publiId);
     			
     			for(Node nodeInserted: this.newNodes){
     				// Annex files are read from the update resource's folder, resolved against the
     				// resource passed in.
     				FileResource annexResource = new FileResource(new File(getUpdateResource().getAbsoluteResourceFolder(resource)));
     				logger.debug(new LogMessage(ICSLogEventConstants.LOG_742,ICSMessageInfoRetriever.getInstance(), null));
     				addedAttachedBlobs.addAll(blobUpdateUtils.createAttachedBlobs(nodeInserted, annexResource));
     				logger.debug(new LogMessage(ICSLogEventConstants.LOG_743,ICSMessageInfoRetriever.getInstance(), null));
     			}
     		}
     	}
     	catch(ApiException ae){
     		logger.warn(new LogMessage(ICSLogEventConstants.LOG_736,ICSMessageInfoRetriever.getInstance(), null),ae);
     		updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1));
     	} catch (BlobPersistenceException ae) {
     		// Unlike the API case above, a persistence failure is fatal and is rethrown as
     		// BLOB_UPDATE_ERROR.
     		logger.error(new LogMessage(ICSLogEventConstants.LOG_744,ICSMessageInfoRetriever.getInstance(), null),ae);
     		Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(555),MessageFactory.getInstance().getErrorSolution(555));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR,errorMessage,ae,
					MessageFactory.getInstance().getUpdateMessage(38));
		}
    	logger.debug(new LogMessage(ICSLogEventConstants.LOG_745,ICSMessageInfoRetriever.getInstance(), null));
    }

    
    /**
     * Node instructions need no preparation before execution.
     */
    @Override
    public void beforeInstruction(Resource resource, PublicationIdentifier publicationId) throws InstructionException {
    	// nothing to do
    }


    /**
     * Collects the attached blobs, their marks and the node ids of the target nodes to remove.
     */
    public void beforeRemoveInstruction(Resource resource, PublicationIdentifier publiId) throws InstructionException {
    	// get marks attached to blobs to remove
    	if(getTargetNodes()!=null){
    		// Skipped entirely when targetNodes is null, i.e. when checkInstruction found no query
    		// to evaluate. In that case anchorsToRemoved stays empty and no marks are deleted
    		// later.
    		try{
    			// If any step below fails, the sets keep whatever earlier nodes contributed.
    			// anchorsToRemoved then keeps its previous value and is not replaced.
    			BlobsUpdateUtils blobUpdateUtils = getBlobUpdateUtils(publiId);
    			
    			// blobsToRemove and marksToRemove are HashSets. A blob or mark reached from
    			// several target nodes is therefore collected only once.
    			for(Node nodeRemoved: getTargetNodes()){
    				//remove attached blobs and their marks
    				BlobIdMarkIdList blobAndMarksRemoved = blobUpdateUtils.getAttachedBlobsAndMarksAttachedToBlobs(nodeRemoved);
    				
    				blobsToRemove.addAll(blobAndMarksRemoved.getBlobsUpdateReport().getBlobsRemoved());
    				marksToRemove.addAll(blobAndMarksRemoved.getMarksUpdateReport().getMarksRemoved());
    			}
    			
    			//get nodes removed and their children nodes ids
    			anchorsToRemoved = DbMarkServices.getInstance().getChildNodeIds(publiId, getTargetNodes());
    		}
    		catch(ApiException ae){
    			// log warn and create message
    			logger.warn(new LogMessage(ICSLogEventConstants.LOG_736,ICSMessageInfoRetriever.getInstance(), null),ae);
    			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1)); 
    		} catch (SQLException e) {
    			// log warn and create message
    			logger.warn(new LogMessage(ICSLogEventConstants.LOG_736,ICSMessageInfoRetriever.getInstance(), null),e);
    			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1));
			} catch (QueryNotFoundException e) {
				// log warn and create message
    			logger.warn(new LogMessage(ICSLogEventConstants.LOG_1397,ICSMessageInfoRetriever.getInstance(), null),e);
    			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1)); 
			} catch (PDOMException ae) {
				// Only a PDOMException that wraps another PDOMException with a PERSISTENCY cause
				// aborts the instruction. Every other PDOM error falls through to the warning
				// below.
				if(ae.getCause()!= null && PDOMException.class.isInstance(ae.getCause())){
					PDOMException pe = (PDOMException)ae.getCause();
					if(pe.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)){
						logger.error(new LogMessage(ICSLogEventConstants.LOG_737,ICSMessageInfoRetriever.getInstance(), null),ae);
						// This local variable hides the inherited message text; it only carries
						// the error for the exception.
						Message message = new Message(MessageFactory.getInstance().getErrorMessage(554),MessageFactory.getInstance().getErrorSolution(554));
						throw new InstructionException(UpdateException.Error.SYSTEM_UPDATE,message,ae,
							MessageFactory.getInstance().getUpdateMessage(37));
					}
				}
				// log warn and create message
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_736,ICSMessageInfoRetriever.getInstance(), null),ae);
    			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1));
    		}catch(DBOperationFailedException e){
    			// log warn and create message
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_736,ICSMessageInfoRetriever.getInstance(), null),e);
    			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1));
    		}
    	}
    }

    
    /**
     * This methods verify for such update instruction that :<br>
     * <ul>
     * <li> resource folder and resource exists,
     * <li> target nodes (that is to say the query to select the node that will be updated) is valid
     * </ul>.
     * Resource are checked using {@link UpdateResource#checkResource(Resource)},
     * and target nodes by evaluating the target nodes query.
     */
    @Override
    public void checkInstruction(Resource updateResource, PublicationIdentifier publicationId) throws InstructionException {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_729,ICSMessageInfoRetriever.getInstance(), null));
        // The resource format is checked only for instructions constructed with an UpdateResource.
        if (this.updateResource != null) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_730,ICSMessageInfoRetriever.getInstance(), new Object[] { this.updateResource
                            .toString() }));

            // check format of resource
            try {
            	// A malformed resource is fatal and is reported as DATA_RESOURCE_ERROR.
            	this.updateResource.checkResource(updateResource);
            } catch (ResourceException xue) {
                // this update segment is not well formed
            	logger.error(new LogMessage(ICSLogEventConstants.LOG_711,ICSMessageInfoRetriever.getInstance(), null),xue);
            	Message message = new Message(MessageFactory.getInstance().getErrorMessage(551),MessageFactory.getInstance().getErrorSolution(551));
            	throw new InstructionException(UpdateException.Error.DATA_RESOURCE_ERROR,message,xue, 
                		MessageFactory.getInstance().getUpdateMessage(35));        	
            }    
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_731,ICSMessageInfoRetriever.getInstance(), null));
        }
        
        
        // check target nodes
        if ((targetNodes == null) && (this.getTargetNodesQuery() !=null) && (this.getTargetNodesQuery().getQuery() != null) 
        && ( !this.getTargetNodesQuery().getQuery().equals("")) ) {
            
            // Reached only on the first check with a non-empty query; later calls reuse the cached
            // targetNodes. A null or empty query leaves targetNodes null. That makes
            // computeUpdatedDocuments return an empty list and the removal steps do nothing.
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_732,ICSMessageInfoRetriever.getInstance(), 
                    new Object[] { getTargetNodesQuery().getQuery() }));
            try {    	            
            	SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery( getTargetNodesQuery().getQuery() ,publicationId, null );
                
                // Evaluated without a context item, so the query must select from the publication
                // itself.
                targetNodes = (List<Node>) query.evaluate(null, getDeclareVariables(publicationId));
                
            } catch (XQueryException xpathe) {
                // the xpath expression to access the node in the Publication to update is not well formed
            	logger.error(new LogMessage(ICSLogEventConstants.LOG_733,ICSMessageInfoRetriever.getInstance(), null),xpathe);
            	Message message = new Message(MessageFactory.getInstance().getErrorMessage(552),MessageFactory.getInstance().getErrorSolution(552,getTargetNodesQuery().getQuery()));
            	throw new InstructionException(UpdateException.Error.INVALID,message,xpathe, 
                		MessageFactory.getInstance().getUpdateMessage(36,getTargetNodesQuery().getQuery()));        
            }
            
            // An empty result is rejected as INVALID, just like a malformed query. Any instruction
            // that passes this check has at least one target node.
            if ((targetNodes == null) || (targetNodes.size()==0)) {
                // no target node found
            	logger.error(new LogMessage(ICSLogEventConstants.LOG_733,ICSMessageInfoRetriever.getInstance(), null));
            	Message message = new Message(MessageFactory.getInstance().getErrorMessage(553),MessageFactory.getInstance().getErrorSolution(553,getTargetNodesQuery().getQuery()));
            	throw new InstructionException(UpdateException.Error.INVALID,message, 
                		MessageFactory.getInstance().getUpdateMessage(36,getTargetNodesQuery().getQuery()));
            } 
            
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_734,ICSMessageInfoRetriever.getInstance(), null));
        }
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_735,ICSMessageInfoRetriever.getInstance(), null));
    }
    
    /**
	 * @see com.briviza.ics.update.object.data.AbstractDataInstruction#computeUpdatedDocuments(com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier)
	 */
   @Override
   public List<String> computeUpdatedDocuments(PublicationIdentifier publicationId) throws UpdateException {
	   // Names are deduplicated while keeping first-seen order. For example, targets in documents
	   // A, A and B give [A, B]. Null target nodes give an empty list.
	   List<String> documentNames = new ArrayList<String>();
   		try {
			// get publication and pdomRepository
   			PublicationImpl publi = ServiceFactoryImpl.getInstance().getPublication(publicationId);
   			// This local variable shadows the field; it holds the cached result of
   			// checkInstruction.
   			List<Node> targetNodes = this.getTargetNodes();
   			
   			IPDOMRepository packageManager = publi.getPdomRepository();

   			// get document name for each target node in publication to update
   			if(targetNodes != null) {
				for(Node nodeSamePathAsTarget: targetNodes ){
					String docName = packageManager.getDocumentName(nodeSamePathAsTarget);
					if(!documentNames.contains(docName)){
						documentNames.add(docName);
					}
				}
			}
			

		} catch (ApiException ae) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_728,ICSMessageInfoRetriever.getInstance(), 
                    new Object[] {publicationId.getIdentifier()}), ae);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(549,publicationId.getIdentifier()),MessageFactory.getInstance().getErrorSolution(549));
			throw new UpdateException(UpdateException.Error.DECORATOR_UPDATE_ERROR,message,ae);
		}catch(PDOMException ae){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_728,ICSMessageInfoRetriever.getInstance(), 
                    new Object[] {publicationId.getIdentifier()}), ae);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(550,publicationId.getIdentifier()),MessageFactory.getInstance().getErrorSolution(550));
			throw new UpdateException(UpdateException.Error.DECORATOR_UPDATE_ERROR,message,ae);
		}
   		return documentNames;
   }
    
    /**
	 * get all attached blobs added during this update instruction 
	 * @return the addedAttachedBlobs list of all attached blobs added during this update instruction
	 */
	@Override
	public List<BlobIdentifier> getAddedAttachedBlobs() {
		// This and the following getters return the internal lists themselves. Changes made by a
		// caller are visible to this instruction.
		return addedAttachedBlobs;
	}

	/**
	 * @return the node instruction type
	 */
	@Override
	public UpdateInstruction.Type getInstructionType() {
		return UpdateInstruction.Type.NODE;
	}

	
	/**
	 * @return the query selecting the target nodes
	 */
	@Override
	public String getLocation() {
		return this.getTargetNodesQuery().getQuery();
	}

	/**
	 * @return the notRemovedAttachedBlobs
	 */
	@Override
	public List<BlobIdentifier> getNotRemovedAttachedBlobs() {
		return notRemovedAttachedBlobs;
	}


	/**
	 * @return the notRemovedMarks
	 */
	@Override
	public List<MarkIdentifier> getNotRemovedMarks() {
		return notRemovedMarks;
	}

	/**
	 * @return the removedAttachedBlobs
	 */
	@Override
	public List<BlobIdentifier> getRemovedAttachedBlobs() {
		return removedAttachedBlobs;
	}

	/**
	 * @return the removedMarks
	 */
	@Override
	public List<MarkIdentifier> getRemovedMarks() {
		return removedMarks;
	}

	/**
	 * @see com.briviza.ics.update.object.UpdateInstructionInterface
     *      #getUpdatedDocuments()
	 */
	@Override
	public List<String> getUpdatedDocuments() {
		return updatedDocuments;
	}

	/**
	 * get all marks updated during the update instruction
	 * @return the updatedMarks list of all marks updated
	 */
	@Override
	public List<MarkIdentifier> getUpdatedMarks() {
		return updatedMarks;
	}
	
	/**
	 * get all nodes identifiers contained in specific node
	 * @return list of nodes identifiers
	 */
	protected List<AnchorIdentifier> getNodeIds(Node node){
		// The walk stops at any node without an identification, and that node's children are not
		// visited. For example, element a with an identified child b and an unidentified text
		// child gives [a, b].
		List<AnchorIdentifier> listAnchors = new ArrayList<AnchorIdentifier>();
		
		String nodeId = NodeUtils.getNodeIdentification(node);
		if(nodeId!=null && !nodeId.equals("")){
			listAnchors.add(new NodeIdentifier(nodeId));
			NodeList listChildren = node.getChildNodes();
			for(int i=0;i<listChildren.getLength();i++){
				listAnchors.addAll(getNodeIds(listChildren.item(i)));
			}
		}
		return listAnchors;
	}
	
	/**
	 * removes all marks anchored to the nodes removed
	 */
	protected void removeMarksAttachedToNodesRemoved(PublicationIdentifier publiId){
		// Uses anchorsToRemoved as filled by beforeRemoveInstruction, which must therefore run
		// first. Otherwise the list is empty and no marks are deleted.
		if(getTargetNodes()!=null){
	    	try{
	    		// removedMarks accumulates across calls; it is never replaced.
	    		List<MarkIdentifier> removedMarksList = getMarksHandler(publiId).deleteMarksForAnchorIdentifiers(anchorsToRemoved) ;
				removedMarks.addAll(removedMarksList);
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_746,ICSMessageInfoRetriever.getInstance(), null));
	    	}
	    	catch(ApiException ae){
	    		// Logged as an error, but the instruction only gets a warning status and does not
	    		// abort.
	    		logger.error(new LogMessage(ICSLogEventConstants.LOG_737,ICSMessageInfoRetriever.getInstance(), null),ae);
	    		updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,MessageFactory.getInstance().getUpdateMessage(1)); 
	    	}

		}
	}


	/**
	 * Returns the list of target nodes
	 * 
	 * @return the list of target nodes
	 */
	protected List<Node> getTargetNodes() {
		// Null until checkInstruction has evaluated a non-empty query.
		return this.targetNodes;
	}


	/**
	 * Returns the query that permit to obtains the target nodes
	 * 
	 * @return the targetNodesQuery the query that permit to obtains the target nodes
	 */
	protected XQuery getTargetNodesQuery() {
		return this.targetNodesQuery;
	}


	/**
	 * Gets the resource used for update information
	 * 
	 * @return the updateResource
	 */
	protected UpdateResource getUpdateResource() {
		return this.updateResource;
	}
	
	
}
