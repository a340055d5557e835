package com.briviza.ics.transformation.fo.listener;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.link.FakeElement;
import com.briviza.ics.link.ICSLinkManager;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.MarkFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateADInsertionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateAncestorsConditionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateApplicabilityInsertionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateBlobInsertionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateLinksInsertionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateMarkInsertionDelegate;
import com.briviza.ics.transformation.fo.listener.delegate.ApplyTemplateRevisionInsertionDelegate;
import com.briviza.ics.transformation.fo.outputter.TransformationOutputter;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.query.ext.ApplyTemplatesListener;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.instruct.ApplyTemplates;
import net.sf.saxon.instruct.FixedElement;
import net.sf.saxon.instruct.ParameterSet;
import net.sf.saxon.instruct.TailCall;
import net.sf.saxon.instruct.Template;
import net.sf.saxon.instruct.ValueOf;
import net.sf.saxon.om.LookaheadIterator;
import net.sf.saxon.om.Navigator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.StringValue;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * implementation of saxon {@link ApplyTemplatesListener}.<br>
 * ApplyTemplatesListener is implemented to customize the behavior of the apply-templates instruction.
 */
public class ApplyTemplateListenerImpl implements ApplyTemplatesListener
{
   private static Logger logger = Logger.getLogger(ApplyTemplateListenerImpl.class);

   /**
    * {@link TransformationController} reference
    */
   private final TransformationController transformationController;

   /**
    * identification of the node found with the xpath given by the premise.<br>
    * if targetNodeIdentification is null, the style-sheet will process the full document.<br>
    * when found, this node is the one at which the convertion will start.<br>
    * When found, it is converted in fo and it is replaced by the {@link TransformationController} substituteController
    * allowing to process the children of the premise only.
    */
   private final String targetNodeIdentification;

   /**
    * current node identification
    */
   private String currentNodeIdentification;

   /**
    * {@link ICSLinkManager}
    */
   private final ICSLinkManager extendedLinkManager;

   /**
    * {@link PublicationImpl}
    */
   private final PublicationImpl publicationImpl;

   /**
    * ApplyTemplateMarkInsertionDelegate reference
    */
   private final ApplyTemplateMarkInsertionDelegate markInsertionDelegate;
   /**
    * ApplyTemplateBlobInsertionDelegate reference
    */
   private final ApplyTemplateBlobInsertionDelegate blobInsertionDelegate;
   /**
    * ApplyTemplateApplicabilityInsertionDelegate reference
    */
   private final ApplyTemplateApplicabilityInsertionDelegate applicabilityInsertionDelegate;
   /**
    * ApplyTemplateRevisionInsertionDelegate reference
    */
   private final ApplyTemplateRevisionInsertionDelegate revisionInsertionDelegate;
   /**
    * ApplyTemplateLinksInsertionDelegate reference
    */
   private final ApplyTemplateLinksInsertionDelegate linksInsertionDelegate;

   /**
    * this attribut wil be true when the <code>substituteController<code> called subsequent to that method will process
    * the target node and its descendants,<br>
    * This is to reset <code>substituteController<code> one time off.
    */
   private boolean substitutionDone;
   /**
    * ApplyTemplateAncestorsConditionDelegate reference
    */
   private final ApplyTemplateAncestorsConditionDelegate ancestorsConditionDelegate;
   /**
    * ApplyTemplateADInsertionDelegate reference
    */
   private final ApplyTemplateADInsertionDelegate adInsertionDelegate;

   /**
    * construction<br>
    * - retrieve the node identification from the premise node given in the XPath rule<br>
    * - retrieve {@link PublicationImpl}<br>
    * - insantiate delegates
    * 
    * @param premiseNode
    * @param transformationController
    */
   public ApplyTemplateListenerImpl(Node premiseNode, TransformationController transformationController)
   {
      // The controller must be assigned first because the publication and every delegate below are
      // taken from it.
      this.transformationController = transformationController;
      publicationImpl = this.transformationController.getPublication();

      // Null here means no premise node was identified; checkCurrentNode then treats the first
      // identified applicable node as the target.
      targetNodeIdentification = NodeUtils.getNodeIdentification(premiseNode);
      substitutionDone = false;

      extendedLinkManager = new ICSLinkManager(this.transformationController.getPublication());
      applicabilityInsertionDelegate = new ApplyTemplateApplicabilityInsertionDelegate(this.transformationController);
      markInsertionDelegate = new ApplyTemplateMarkInsertionDelegate(this.transformationController);
      blobInsertionDelegate = new ApplyTemplateBlobInsertionDelegate(this.transformationController,
            extendedLinkManager);
      revisionInsertionDelegate = new ApplyTemplateRevisionInsertionDelegate(this.transformationController);
      ancestorsConditionDelegate = new ApplyTemplateAncestorsConditionDelegate(this.transformationController);
      adInsertionDelegate = new ApplyTemplateADInsertionDelegate(this.transformationController);
      // Built last because it reuses the mark, ancestors-condition and AD delegates created above;
      // it shares the link manager with the blob delegate.
      linksInsertionDelegate = new ApplyTemplateLinksInsertionDelegate(this.transformationController,
            markInsertionDelegate, ancestorsConditionDelegate, adInsertionDelegate, extendedLinkManager);
   }

   /**
    * Apply the template rule for each node of the input iterator (original apply-templates function)<br>
    * overrided by ics to call ics specific routines
    * 
    * @param selection
    * @param mode
    * @param localParams
    * @param tunnelParams
    * @param context
    * @param useTailRecursion
    * @param depth
    * @return the last tail call encountered, or null if there was none encountered in this method
    * @throws XPathException
    */
   @Override
   public TailCall applyTemplates(SequenceIterator selection, Mode mode, ParameterSet localParams,
         ParameterSet tunnelParams, XPathContextMajor context, boolean useTailRecursion, int depth)
         throws XPathException
   {
      final boolean isLookAhead;

      // Holds the tail call of the previous node's template; it is run at the top of the next
      // pass, never in the pass that produced it.
      TailCall tc = null; // mutable copy rather than a parameter
      Object apply = null;
      Node apply2 = null;
      boolean applicabilityAdded = false;
      context.setCurrentIterator(selection);
      context.setCurrentMode(mode);
      // Only a lookahead iterator lets the last tail call be handed back unprocessed to the
      // caller.
      isLookAhead = (selection.getProperties() & SequenceIterator.LOOKAHEAD) != 0;

      while (true)
      {

         if (tc != null)
         {
            if (isLookAhead)
            {
               // With no further item, the pending tail call is returned unrun so the caller can
               // process it as a tail call.
               if (!((LookaheadIterator) selection).hasNext()) return tc;
            }
            // Drains the tail call chain, so tc is always null past this block; every later return
            // and the break therefore yield null.
            do
            {
               tc = tc.processLeavingTail();
            }
            while (tc != null);
         }

         // Checked between nodes so a finish request stops before the next node is read.
         if (transformationController.isTransformationAskedToFinished())
         {
            return tc;
         }

         if (transformationController.isActionCancelRequested())
         {
            // Cancellation surfaces as a DynamicError so it can propagate through the XSLT
            // processor.
            throw new DynamicError(new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, null));
         }

         /* ICS generate page processing */
         generatePage();

         // Runs before the next item is read, so it closes the applicability and highlight of the
         // previous node; on the first pass apply2 is null. A fake element does not change apply2.
         applicabilityInsertionDelegate.processApplicability(apply2, applicabilityAdded);
         transformationController.checkUnHighlight(apply2);

         // A null item means the selection is exhausted.
         NodeInfo apply3 = (NodeInfo) selection.next();

         if (apply3 == null)
         {
            return tc;
         }
         else
         {
            // Fake elements have no DOM counterpart, so they skip conversion, revisions,
            // applicability and blobs; their tail call runs on the next pass.
            if (apply3 instanceof FakeElement)
            {
               tc = templateRuleForFakeElement((FakeElement) apply3, context);
               continue;
            }

            apply2 = NodeUtils.convertNodeInfoToNode(apply3);

            /* ICS revision processing */
            revisionInsertionDelegate.processRevisions(apply2);

            // Must precede isControllerChangeNeeded and checkCurrentNode, which both read
            // currentNodeIdentification.
            setCurrentNodeIdentification(apply2);
            final short appliedNodeType = apply2.getNodeType();

            if (logger.isTraceEnabled())
            {
               addTraceInfos(apply3, apply2, context, mode);
            }

            // True at most once per listener, because it sets substitutionDone.
            boolean applyNext = isControllerChangeNeeded(apply3);

            /* ICS applicability processing. step 1/3 */
            if (!processNodeApplicability(apply2, appliedNodeType, applyNext))
            {
               // A hidden node gets no template, blob or mark output; applicabilityAdded is left
               // as it was.
               if (applyNext)
               {
                  transformationController.getTransformationOutputter().writeTargetPathIsNotApplicable();
               }
               else
               {
                  transformationController.getTransformationOutputter()
                        .writeElementsIfNeededWhenApplicabilityIsHidden();
               }

               continue;
            }

            /* ICS applicability processing. step 2/3 */
            applicabilityAdded = applicabilityInsertionDelegate.addApplicability(applicabilityAdded, appliedNodeType);

            // Runs only for applicable nodes, so a hidden node can never become the target.
            checkCurrentNode();

            // The node that triggers the controller change is not itself templated here; the loop
            // is left and the substitute controller takes over.
            if (applyNext) break;

            // Custom links, banners and AD use are added only while no substitute controller is
            // set.
            if (transformationController.hasNoSubstituteController())
            {
               /* ICS custom links and banners processing */
               ancestorsConditionDelegate.processCustomLinksAndBanners(apply2);

               /* ICS applicability. adding of ad use in documents */
               adInsertionDelegate.processAD(apply2);
            }

            if (NodeUtils.isPdomNode(apply2))
            {
               // Container lookup, links, blobs, marks and highlight only apply to nodes stored in
               // the PDOM repository.
               checkAndGetSpecificFoContentToAdd(apply2);
            }

            /* ICS applicability processing. step 3/3 ... we do not call the rules if the template node is hidden */
            if (!adInsertionDelegate.hasReplacementAd())
            {
               tc = findNextTemplateRule(tc, apply3, mode, context, localParams, tunnelParams, useTailRecursion, depth);
            }
            else
            {
               // The returned tail call is not kept, so nothing of it is run later.
               templateRuleForReplacementMessage(transformationController.getReplacementMessage(), context);
               // Cleared so the message is rendered for this node only.
               transformationController.setReplacementMessage(null);
            }

            /* ICS blob processing */
            addBlobContent(apply2);

            /* ICS mark processing */
            insertMarkFoContentInFlow(apply2);

         }
      }

      // only reached when the controller has to be changed
      changeController();
      // tc is null here, since the node that triggered the break had its pending tail call drained
      // at the top of that pass.
      return tc;
   }

   /**
    * cleaning<br>
    * - delegates cleaning
    * 
    */
   public void clean()
   {
      applicabilityInsertionDelegate.clean();
      blobInsertionDelegate.clean();
      linksInsertionDelegate.clean();
      markInsertionDelegate.clean();
      revisionInsertionDelegate.clean();
      ancestorsConditionDelegate.clean();
      adInsertionDelegate.clean();
   }

   /**
    * add blob content according to configuration retrieved from {@link TransformationController}
    * <code>consultationProperties<code>
    * 
    * @param currentNode current node
    * @throws DynamicError if the blobs visualization property has an unexpected value or the blob content cannot be
    * added
    */
   private void addBlobContent(Node currentNode) throws DynamicError
   {
      if (currentNode != null)
      {
         // Both properties are read from the controller on every node.
         final InsertProperties insertProperties = transformationController.getConsultationProperties()
               .getInsertProperties();
         final ConsultationProperties.VisualizationProperties blobsVisualizationProperties = transformationController
               .getConsultationProperties().getBlobsVisualizationProperties();

         // When icons are inserted, the list picked by the visualization mode is processed, then
         // the concatenated list always; otherwise only the in-flow list is.
         if (insertProperties.isInsertIconsForBlobs())
         {
            switch (blobsVisualizationProperties)
            {
               case ON_THE_FLOW:
                  addBlobContent(currentNode, transformationController.getBlobsToBeInsertedInTheFlow(), true);
                  break;
               case AT_THE_END_OF_THE_FLOW:
                  addBlobContent(currentNode, transformationController.getBlobsToBeInsertedAtTheEnd(), false);
                  break;
               case NOT_INSERTED:
                  addBlobContent(currentNode, transformationController.getBlobsNotToBeInserted(), false);
                  break;
               default:
                  throw new DynamicError("Unexpected value for iVisualizationProperties = "
                        + blobsVisualizationProperties);
            }
            // Processed after, and in addition to, the list chosen by the switch.
            addBlobContent(currentNode, transformationController.getBlobsToBeConcatenated(), false);
         }
         else
         {
            addBlobContent(currentNode, transformationController.getBlobsToBeInsertedInTheFlow(), true);
         }
      }
   }

   /**
    * get the {@link TransformationOutputter} from {@link TransformationController} and add the blob content.<br>
    * If needed, report blobs after table generation
    * 
    * @param currentNode
    * @param blobsToBeInsertedInTheFlow
    * @param isOnTheFlow
    * @throws DynamicError if the blob content cannot be added
    */
   private void addBlobContent(Node currentNode, List<BlobFoContentInfo> blobsToBeInsertedInTheFlow, boolean isOnTheFlow)
         throws DynamicError
   {
      // An empty list writes nothing and does not consult the outputter.
      if (blobsToBeInsertedInTheFlow.size() > 0)
      {
         final TransformationOutputter transformationOutputter = transformationController
               .getTransformationOutputter();
         // Read once, so every blob matched for this node sees the same table state.
         final boolean isTableOpened = transformationOutputter.isTableOpened();
         // Entries are collected and removed after the loop; removing inside the for-each would
         // throw ConcurrentModificationException.
         final List<BlobFoContentInfo> toBeDeletedFromList = new ArrayList<BlobFoContentInfo>();

         for (BlobFoContentInfo blobToBeInserted : blobsToBeInsertedInTheFlow)
         {
            // A blob is handled if it belongs to this node or was deferred earlier by an open
            // table.
            if ((currentNode.equals(blobToBeInserted.getDataNode())) || blobToBeInserted.isToReportAfterTable())
            {
               if (isTableOpened)
               {
                  // Inside an open table the blob is only flagged and is written on a later node
                  // once no table is open.
                  blobToBeInserted.reportAfterTable();
               }
               else
               {
                  transformationOutputter.addBlobContent(blobToBeInserted);
                  if (blobToBeInserted.isToReportAfterTable())
                  {
                     blobToBeInserted.hasBeenReportedAfterTable();
                  }
                  if (isOnTheFlow)
                  {
                     // Only the in-flow list drops written blobs; the other lists keep them.
                     toBeDeletedFromList.add(blobToBeInserted);
                  }
               }
            }
         }

         if (isOnTheFlow)
         {
            blobsToBeInsertedInTheFlow.removeAll(toBeDeletedFromList);
         }
      }
   }

   /**
    * trace info
    * 
    * @param apply3 <code>selection.next()</code> mthod returned {@link NodeInfo}
    * @param apply2 node converted from apply3
    * @param context
    * @param mode
    * @throws XPathException
    */
   private void addTraceInfos(NodeInfo apply3, Node apply2, XPathContextMajor context, Mode mode) throws XPathException
   {
      if (apply2 != null)
      {
         // Logged at debug level although callers reach here only when trace is enabled.
         logger.debug(new LogMessage(ICSLogEventConstants.LOG_629, ICSMessageInfoRetriever.getInstance(), new Object[]
         { apply2.getNodeName() }));
      }
      if (logger.isTraceEnabled())
      {
         logger.trace(new LogMessage(ICSLogEventConstants.LOG_630, ICSMessageInfoRetriever.getInstance(), new Object[]
         { Navigator.getPath(apply3) }));
         logger.trace(new LogMessage(ICSLogEventConstants.LOG_631, ICSMessageInfoRetriever.getInstance(), new Object[]
         { currentNodeIdentification }));
      }

      // Repeats the rule lookup done by findNextTemplateRule, for tracing only (Saxon 8.7 gives the
      // template itself, whose location is the one of its match pattern).
      Template rule = context.getController().getRuleManager().getTemplateRule(apply3, mode, context);
      if (rule != null)
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_632, ICSMessageInfoRetriever.getInstance(),
                  new Object[]
                  { rule.getSystemId() }));
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_633, ICSMessageInfoRetriever.getInstance(),
                  new Object[]
                  { rule.getLineNumber() }));
         }
      }
   }

   /**
    * replace the current controller with the substitute controller of the {@link TransformationController}
    * 
    * @throws DynamicError
    */
   private void changeController() throws DynamicError
   {
      try
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_635, ICSMessageInfoRetriever.getInstance(), null));
         }
         transformationController.replaceWithSubstituteController();
      }
      catch (ContentException e)
      {
         // Checked exceptions are wrapped because the listener may only throw XPathException.
         throw new DynamicError(e);
      }
      catch (CanceledActionException e)
      {
         throw new DynamicError(e);
      }
   }

   /**
    * get specific fo content<br>
    * Search by container name
    * 
    * @param currentNode
    * @throws DynamicError
    */
   private void checkAndGetSpecificFoContentToAdd(Node currentNode) throws DynamicError
   {
      // Stay empty when the repository lookup fails with a non-persistency cause; links, blobs and
      // highlight then run with empty names.
      String containerName = "";
      String documentName = "";
      try
      {
         containerName = publicationImpl.getPdomRepository().getContainerName(currentNode);
         documentName = publicationImpl.getPdomRepository().getDocumentName(currentNode);
      }
      catch (PDOMException e)
      {
         // a persistency cause marks the publication as corrupted
         logger.warn(new LogMessage(ICSLogEventConstants.LOG_503, ICSMessageInfoRetriever.getInstance(),
               new Object[]
               { currentNode.getNodeName() }));
         // Only a PDOMException whose cause is a PDOMException of PERSISTENCY source stops the
         // transformation; other lookup failures are only logged.
         if (e.getCause() != null && e.getCause() instanceof PDOMException
               && ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY))
         {
            try
            {
               logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
                     new Object[]
                     { publicationImpl.getIdentifier().getIdentifier(), e.getMessage() }), e);
               // The publication is marked corrupted before the error is raised, so the status is
               // set even though the transformation aborts.
               setPublicationCorrupted(publicationImpl.getIdentifier());
               Message message = new Message(MessageFactory.getInstance().getErrorMessage(791,
                     publicationImpl.getIdentifier().getIdentifier(), e.getMessage()), MessageFactory.getInstance()
                     .getErrorSolution(791));
               // DynamicError is not a PublicationException, so it is not caught by the handler
               // below.
               throw new DynamicError(new StorageException(StorageException.Error.STORAGE_ERROR, message, e));
            }
            catch (PublicationException pe)
            {
               // If marking the publication corrupted fails, that failure is raised instead of the
               // storage error.
               throw new DynamicError(pe);
            }
         }
      }
      linksInsertionDelegate.insertLinks(currentNode, containerName);
      blobInsertionDelegate.insertBlobFoContent(currentNode, containerName);
      markInsertionDelegate.insertMarkFoContent(currentNode);
      transformationController.checkHighlight(currentNode, documentName);
   }

   /**
    * set the <code>isTargetNodeFound<code><br>
    * when the target node met, {@link TransformationController} is notified that a targetNode has been found.<br>
    * targetNode is the top of nodes to be transformed.
    */
   private void checkCurrentNode()
   {
      // Once set, the target flag is never reset here; a null current identification never
      // matches.
      if (!transformationController.isTargetNodeFound() && currentNodeIdentification != null)
      {
         if (targetNodeIdentification == null || targetNodeIdentification.equals(currentNodeIdentification))
         {
            transformationController.setTargetNodeFound(true);
         }
      }
   }

   /**
    * @param tc
    * @param applied
    * @param mode
    * @param context
    * @param localParams
    * @param tunnelParams
    * @param useTailRecursion
    * @param depth
    * @return the tail call of the applied template, or the given one when the default action is applied
    * @throws XPathException
    */
   private TailCall findNextTemplateRule(TailCall tc, NodeInfo applied, Mode mode, XPathContextMajor context,
         ParameterSet localParams, ParameterSet tunnelParams, boolean useTailRecursion, int depth)
         throws XPathException
   {
      TailCall tailCallTmp = tc;
      // The rule lookup goes through the TransformationController's rule manager.
      Template t = transformationController.getRuleManager().getTemplateRule(applied, mode, context);
      if (t == null)
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_634, ICSMessageInfoRetriever.getInstance(), null));
         }
         // Without a matching rule, the built-in default action runs and the incoming tail call is
         // returned unchanged.
         ApplyTemplates.defaultAction(applied, localParams, tunnelParams, context, useTailRecursion, depth);
      }
      else
      {
         // The frame must be opened before the parameters are set, since they belong to the new
         // frame.
         context.openStackFrame(t.getStackFrameMap());
         context.setLocalParameters(localParams);
         context.setTunnelParameters(tunnelParams);

         tailCallTmp = t.processLeavingTail(context);
      }
      return tailCallTmp;

   }

   /**
    * generate page is done here to avoid creation of new fo branch at each node
    * 
    * @throws DynamicError
    */
   private void generatePage() throws DynamicError
   {
      try
      {
         // Called once per loop pass rather than per template, so a new FO branch is not created
         // at each node.
         transformationController.generatePage();
      }
      catch (InterruptedException e)
      {
         throw new DynamicError(e);
      }
      catch (ContentException e)
      {
         throw new DynamicError(e);
      }
   }

   /**
    * insert mark fo content in flow
    * 
    * @param currentNode
    * @throws DynamicError
    */
   private void insertMarkFoContentInFlow(Node currentNode) throws DynamicError
   {
      final ConsultationProperties consultationProperties = transformationController.getConsultationProperties();
      final List<MarkFoContentInfo> markFoContentToInsert = transformationController.getInsertedMarksInFlow();
      // Marks are written only in ON_THE_FLOW mode; in other modes the list is left untouched.
      if (markFoContentToInsert.size() > 0)
      {
         if (ConsultationProperties.VisualizationProperties.ON_THE_FLOW.equals(consultationProperties
               .getMarksVisualizationProperties()))
         {
            final TransformationOutputter transformationOutputter = transformationController
                  .getTransformationOutputter();
            final List<MarkFoContentInfo> toBeDeletedFromList = new ArrayList<MarkFoContentInfo>();
            for (final MarkFoContentInfo markFoContentInfo : markFoContentToInsert)
            {
               if (currentNode.equals(markFoContentInfo.getDataNode()))
               {
                  transformationOutputter.addMarkFormattedContent(markFoContentInfo);
                  // Written marks are removed so each one is output at most once.
                  toBeDeletedFromList.add(markFoContentInfo);
               }
            }
            markFoContentToInsert.removeAll(toBeDeletedFromList);
         }
      }
   }

   /**
    * @param apply3
    * @return true if we must change to the substitutionController
    */
   private boolean isControllerChangeNeeded(NodeInfo apply3)
   {
      // The substitute switch happens at most once: only when a substitute exists, a source node
      // is set, and the current node's identification equals that source node's.
      if (apply3 != null && currentNodeIdentification != null && !substitutionDone
            && !transformationController.hasNoSubstituteController()
            && transformationController.getSourceNode() != null)
      {
         if (currentNodeIdentification.equals(NodeUtils.getNodeIdentification(transformationController.getSourceNode())))
         {
            substitutionDone = true;
            return true;
         }
      }
      return false;
   }

   /**
    * process node applicability
    * 
    * @param currentNode
    * @param nodeType
    * @param isChangeController
    * @return true if the node is applicable
    * @throws XPathException
    */
   private boolean processNodeApplicability(Node currentNode, short nodeType, boolean isChangeController)
         throws XPathException
   {
      boolean isApplicable = applicabilityInsertionDelegate.processNodeApplicability(currentNode, nodeType,
            currentNodeIdentification);
      // With a substitute controller, a node carrying an applicabilityNode user-data entry must
      // also pass that node's applicability; this is skipped for the node that triggers the
      // controller change.
      if (!isChangeController && isApplicable && !transformationController.hasNoSubstituteController())
      {
         final Node applicabilityNode = (Node) currentNode.getUserData("applicabilityNode");
         if (applicabilityNode != null)
         {
            isApplicable = applicabilityInsertionDelegate.processNodeApplicability(applicabilityNode, nodeType,
                  currentNodeIdentification);
         }
      }
      return isApplicable;
   }

   /**
    * set the current Node identification<br>
    * When identification is null for an element, identification is retrieved from parent and set to
    * currentNodeIdentification.
    * 
    * @param apply2
    */
   private void setCurrentNodeIdentification(Node apply2)
   {
      currentNodeIdentification = NodeUtils.getNodeIdentification(apply2);
      // Text and other nodes without their own identification inherit their parent's.
      if (currentNodeIdentification != null)
      {
         transformationController.setCurrentNodeIdentification(currentNodeIdentification);
      }
      else
      {
         // Only one level is climbed; if the parent has no identification either, null is passed
         // to the controller. A node with no parent leaves the controller's value unchanged.
         final Node parentApply2 = apply2.getParentNode();
         if (parentApply2 != null)
         {
            currentNodeIdentification = NodeUtils.getNodeIdentification(parentApply2);
            transformationController.setCurrentNodeIdentification(currentNodeIdentification);
         }
      }
   }

   /**
    * Set publication status to corrupted.
    * 
    * @param pubId
    * @throws PublicationException if error occurs
    */
   private void setPublicationCorrupted(PublicationIdentifier pubId) throws PublicationException
   {
      final Session session = ICSSessionManager.getSession();
      ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(session))
            .getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, pubId);
   }

   /**
    * apply templates for fake elements like link fake elements<br>
    * The fake element is output as a <code>types:b</code> element holding its value.
    * 
    * @param fakeElement a fake element with or without children
    * @param context
    * @return the last TailCall, null if the fakeElement is the last one
    * @throws XPathException
    */
   private TailCall templateRuleForFakeElement(FakeElement fakeElement, XPathContextMajor context)
         throws XPathException
   {
      if (logger.isTraceEnabled())
      {
         logger.trace(new LogMessage(ICSLogEventConstants.LOG_985, ICSMessageInfoRetriever.getInstance(), new Object[]
         { fakeElement.getDisplayName(), fakeElement.getStringValue() }));
      }
      final Template t;
      final FixedElement fixedElement;
      final int nameCode;

      // Needed before applying the fake element into the document
      linksInsertionDelegate.insertLinks((Node) fakeElement.getUnderlyingNode(), fakeElement.getContainerName());

      t = new Template();
      // The name pool returns a code for types:b in the given namespace; the element's content is
      // the string value of the context item, which is the fake element.
      nameCode = transformationController.getConfiguration().getNamePool()
            .allocate("types", "urn:airbus-adoc:types", "b");
      fixedElement = new FixedElement(nameCode, null, false, null, 0);
      fixedElement.setContentExpression(new ValueOf(new ContextItemExpression(), false, false));
      t.setBody(fixedElement);
      // A null rule is passed because this template does not come from the stylesheet.
      return t.processLeavingTail(context);
   }

   /**
    * apply a template for a replacement message
    * 
    * @param replacementMessage the message to be rendered
    * @param context
    * @return the last TailCall
    * @throws XPathException
    */
   private TailCall templateRuleForReplacementMessage(String replacementMessage, XPathContextMajor context)
         throws XPathException
   {
      final Template t = new Template();
      // The block element is allocated with prefix "fo" and an empty namespace URI.
      final int nameCode = transformationController.getConfiguration().getNamePool().allocate("fo", "", "block");
      final FixedElement fixedElement = new FixedElement(nameCode, null, false, null, 0);
      // The message is a fixed string value, not evaluated against the context node.
      fixedElement.setContentExpression(new StringValue(replacementMessage));
      t.setBody(fixedElement);
      return t.processLeavingTail(context);
   }

}
