package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.publication.Decorator;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.repository.IPDOMRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Decorator service allow to apply decorators on nodes.
 */
public class DecoratorService
{
   /**
    * Class logger.
    */
   private static Logger logger = Logger.getLogger(DecoratorService.class);

   /**
    * Applies a list of decorators on a node.
    *
    * @param pPublicationIdentifier
    *           the current publication identifier.
    * @param pDecoratorList
    *           the list of decorators to apply.
    * @param pNode
    *           the node concerned.
    * @param pSourceFile
    *           the source file to be displayed in alarms.
    * @throws DocumentException
    *            Thrown when a problem occurs during the decoration.
    * @throws XPathException
    *            Thrown when an XPath query fails.
    */
   public void applyDecorators(final PublicationIdentifier pPublicationIdentifier,
         final List<Decorator> pDecoratorList, final Node pNode, final String pSourceFile)
      throws DocumentException, XPathException 
   {
      // The log arguments, including the node identification, are only built when trace is
      // enabled.
      if (logger.isTraceEnabled())
      {
         // log 25: The {0} document being processed, we will start to decorate the following node: {1} : {2}.
         final LogMessage message = new LogMessage(ICSLogEventConstants.LOG_25,
                ICSMessageInfoRetriever.getInstance(), new Object[]{pSourceFile, pNode.getNodeName(), NodeUtils.getNodeIdentification((pNode))});
         
         logger.trace(message);
      }

      // Decorators run in list order. Each one selects its own target nodes relative to pNode. The
      // first DocumentException or XPathException stops the remaining decorators and nodes.
      for (final Decorator decorator : pDecoratorList)
      {
         // Find the node to decorate according to the decorator element.
         final SequenceIterator nodeIterator = findNodeToDecorate(pPublicationIdentifier, decorator, pNode, pSourceFile);
         
         // Create the decorator condition xquery.
         SingleTargetExtendedXQuery conditionQuery = null;
         // A decorator with no condition, or a condition without a query, applies to every node it
         // selects, because conditionQuery stays null.
         if(decorator.getCondition() != null && decorator.getCondition().getQuery() != null)
         {
            // The condition query is built once per decorator and reused for every node that
            // decorator selects.
            conditionQuery = new SingleTargetExtendedXQuery(decorator.getCondition().getQuery(), pPublicationIdentifier, null);
         }
         
         // Computes the decorator xqueries. Warning: query are associated to an attribute name.
         final Map<String, SingleTargetExtendedXQuery> calculatedDecorators = computeDecorators(pPublicationIdentifier, decorator);
         
         // A null iterator means nothing is decorated for this decorator. XPathException raised
         // while stepping through the iterator is not caught here and reaches the caller.
         if(nodeIterator != null)
         {
            // For each node selected by the decorator element.
            for (NodeInfo nodeInfo = (NodeInfo) nodeIterator.next(); nodeInfo != null; nodeInfo = (NodeInfo) nodeIterator
                  .next())
            {
               // The attribute check and setUserData work on DOM nodes, so each Saxon NodeInfo is
               // converted first.
               final Node node = NodeUtils.convertNodeInfoToNode(nodeInfo);

               // Only condition evaluation can raise XQueryException here, because
               // applyDecorationsOnNode wraps its own query failures. A DocumentException from
               // either call propagates unchanged.
               try
               {
                  // If there is a condition xquery, check it.
                  boolean conditionVerified = true;
                  if(conditionQuery != null)
                  {
                     // A condition that yields anything but a Boolean, including null, raises a
                     // DocumentException (code 25) instead of counting as false.
                     conditionVerified = isConditionVerified(conditionQuery, decorator, node, pSourceFile);
                  }
                  
                  // If condition is verified, apply decorators.
                  if(conditionVerified)
                  {
                     // Reached only when the condition returned Boolean.TRUE or there is no
                     // condition.
                     applyDecorationsOnNode(calculatedDecorators, node, pSourceFile);                     
                  }
               }
               catch (XQueryException e)
               {
                  // log 26: The XQuery: {0} used in the condition for the decorator {1} failed.
                  final LogMessage errorMessage = new LogMessage(ICSLogEventConstants.LOG_26, ICSMessageInfoRetriever
                        .getInstance(), new Object[] { decorator.getCondition().getQuery(), decorator.getElementName() });
                  // The cause is logged here because it is also wrapped, so the stack trace
                  // appears in both the log and the exception.
                  logger.error(errorMessage, e);

                  // 21: The XQuery: {0} used in the condition for the decorator {1} failed.
                  final Message messageException = new Message(MessageFactory.getInstance().getErrorMessage(21, 
                        decorator.getCondition().getQuery(), decorator.getElementName()),
                        MessageFactory.getInstance().getErrorSolution(21));
                  // Both a failed condition query (code 21) and a non-boolean result (code 25) use
                  // CONDITION_ERROR. The message code tells them apart.
                  throw new DocumentException(DocumentException.Error.CONDITION_ERROR, messageException, e, pSourceFile);
               }
            }
         }
      }
   }

   /**
    * Applies decorators on the node concerned by the given modification. This method
    * fetches the node concerned by the modification and then applies the decorators
    * which must to be applied on this node.
    *
    * @throws DocumentException
    *            Thrown when a problem occurs in the {@link Decorator} management.
    * @throws XPathException
    *            Thrown when an XPath query fails.
    * @throws SettingsException
    *            Thrown when an error occurs during settings consultation or initialization.
    * @throws PDOMException 
    *            Thrown when a problem occurs during node fetching. 
    */
   public void applyDecorators(final PublicationImpl pPublicationImpl, final List<String> pSourceFiles, final Node pNode)
      throws DocumentException,
      SettingsException, PDOMException, XPathException
   {
      // Get the container which contain the node concerned by the modification.
      final IPDOMRepository repository = pPublicationImpl.getPdomRepository();
      // The container is looked up by the name the repository reports for pNode, in this
      // publication's data settings.
      final Container pContainer = ServiceFactoryImpl
               .getInstance().getSettingsCache().getDataSettings(pPublicationImpl).getContainers().get(repository.getContainerName(pNode));
      
      // Get decorators associated with this container.
      if (pContainer.getDocumentProperties() != null
            && pContainer.getDocumentProperties().getDecorators() != null)
      {
         // The same decorator list runs once per source file against the same node. The source
         // file only changes what logs and exceptions report. If there are no document properties
         // or no decorators, no source file is visited.
         for (final String sourceFile : pSourceFiles)
         {
            // An empty pSourceFiles list means no decoration happens.
            this.applyDecorators(pPublicationImpl.getIdentifier(), pContainer.getDocumentProperties().getDecorators(), pNode, sourceFile);
         }
      }
   }

   /**
    * Applies decorations on a node.
    * @param pCalculatedDecorators the decorations to apply, mapped by attribute name.
    * @param pNode the node to decorate.
    * @param pSourceFile the source file to be displayed in alarms.
    * @throws DocumentException Thrown when a problem occurs during the decoration.
    */
   private void applyDecorationsOnNode(final Map<String, SingleTargetExtendedXQuery> pCalculatedDecorators, final Node pNode, final String pSourceFile) throws DocumentException 
   {
      // Attributes are handled one by one. The map is a HashMap, so their order is not fixed.
      for (final String attributeName : pCalculatedDecorators.keySet())
      {
         final SingleTargetExtendedXQuery eXQuery = pCalculatedDecorators.get(attributeName);
         
         // Check the pre-existence of the attribute.
         final Node name = pNode.getAttributes().getNamedItem(attributeName);
         // An attribute already on the node wins. It is never overwritten, and only a warning is
         // logged.
         if (name != null)
         {
            // Log 28: The {0} attribute is already present on the following node, it can't be decorated: {0}.
            final LogMessage message = new LogMessage(ICSLogEventConstants.LOG_28, ICSMessageInfoRetriever.getInstance(),
                  new Object[] { attributeName });
            logger.warn(message);
            // The remaining attributes of this node are still processed.
            continue;
         }

         // Compute the attribute value.
         String attributeValue = "";
         // The result is cast to String, so the query must yield a single string value.
         try
         {
            // XQuery should return a single result.
            attributeValue = (String) eXQuery.evaluateSingle(pNode, null);
         }
         catch (XQueryException e)
         {
            // Log 29: The eXQuery: {0} has failed.
            final LogMessage errorMessage = new LogMessage(ICSLogEventConstants.LOG_29, ICSMessageInfoRetriever
                  .getInstance(), new Object[] { eXQuery.getQuery() });
            logger.error(errorMessage, e);

            // 23: The eXQuery: {0} has failed.
            final Message messageException = new Message(MessageFactory.getInstance()
                  .getErrorMessage(23, eXQuery.getQuery()), MessageFactory.getInstance().getErrorSolution(23));
            // Throwing here abandons the remaining attributes of this node, all later nodes and
            // all later decorators.
            throw new DocumentException(DocumentException.Error.ATT_VALUE_CALCULATION_ERROR, messageException, e, pSourceFile);
         }

         // Put the result of the eXQuery on the attribute value.
         if ((attributeValue == null) || (attributeValue.equals("")))
         {
            // A null or empty result is not an error. The decoration is skipped with a plain
            // warning and the loop continues.
            final String errorMessage = "The query [" + eXQuery.getQuery() + "] returns no result for the decorator ["
                  + attributeName + "]" + " on the node: [" + NodeUtils.toHumanReadable(pNode) + "]";
            logger.warn(errorMessage);
         }
         else
         {
            try
            {
               // The value is stored as DOM user data under the key "decorator", not as a real
               // attribute. Under the DOM rules each call replaces whatever was stored under that
               // key before.
               pNode.setUserData("decorator",
                  new DecoratorAttribute(null, attributeName, attributeValue), null);
            }
            catch (PDOMException pe)
            {
               // Log 24: Error when applying decorators after the document {0} modification in repository. 
               final LogMessage errorMessage = new LogMessage(ICSLogEventConstants.LOG_24, ICSMessageInfoRetriever
                     .getInstance(), new Object[] { pSourceFile });
               logger.error(errorMessage, pe);

               final Message messageException = new Message(MessageFactory.getInstance().getErrorMessage(24, pSourceFile),
                     MessageFactory.getInstance().getErrorSolution(24));
               // Storage failures are reported as DECORATOR_ERROR, code 24, naming the source file
               // rather than the attribute.
               throw new DocumentException(DocumentException.Error.DECORATOR_ERROR, messageException, pe, pSourceFile);
            }
         }
      }
   }

   /**
    * Computes decorators xqueries and map them to the attribute name to decorate.
    * @param pDecorator the current decorator.
    * @return the xqueries which must be evaluated.
    */
   private Map<String, SingleTargetExtendedXQuery> computeDecorators(
      final PublicationIdentifier pPublicationIdentifier, final Decorator pDecorator)
   {
      // Built once per decorator, not once per node. Keys are attribute names, so each attribute
      // has exactly one query.
      final Map<String, SingleTargetExtendedXQuery> calculatedDecorators =
            new HashMap<String, SingleTargetExtendedXQuery>();
      
      for (final String attributeName : pDecorator.getAttributesToAdd().keySet())
      {
         final XQuery xQuery = pDecorator.getAttributesToAdd().get(attributeName);
         // Only the query text is taken from the settings XQuery. It is rebound to the current
         // publication identifier.
         calculatedDecorators.put(attributeName, new SingleTargetExtendedXQuery(xQuery.getQuery(), pPublicationIdentifier, null));
      }
      
      // A decorator with no attributes to add yields an empty map, and applyDecorationsOnNode then
      // does nothing.
      return calculatedDecorators;
   }

   /**
    * Applies an XQuery in order to find the node that must be decorated.
    * @param pPublicationIdentifier the current publication identifier.
    * @param pDecorator the current decorator.
    * @param pNode
    *           a node (element or document).
    * @return the nodes that match the XQuery.
    * @throws DocumentException Thrown when an error occurs during find node query.
    * @throws XPathException Thrown when an XPath query fails.
    */
   private SequenceIterator findNodeToDecorate(final PublicationIdentifier pPublicationIdentifier,
         final Decorator pDecorator, final Node pNode, final String pSourceFile) throws DocumentException, XPathException
   {
         try
         {
            // The selection query is derived only from the element name and namespace, and is
            // evaluated with pNode as context.
            final String xQuery = XQueryHelper.createRelativeQueryForElement(pDecorator.getElementName(), pDecorator
                  .getNamespaceURI());
            SingleTargetExtendedXQuery xquery = new SingleTargetExtendedXQuery(xQuery, pPublicationIdentifier, null);
            return xquery.iterator(pNode, null);
         }
         catch (XQueryException qe)
         {
            // Log 27: The process of decorators failed, it has not been possible to find the element {0} on the:
            // {1}.
            final LogMessage errorMessage = new LogMessage(ICSLogEventConstants.LOG_27, ICSMessageInfoRetriever
                  .getInstance(), new Object[] { pDecorator.getElementName() });
            logger.error(errorMessage, qe);

            // 22:It has not been possible to find the element {0} on the document concerned by the error.
            final Message messageException = new Message(MessageFactory.getInstance().getErrorMessage(22, 
                  pDecorator.getElementName()), MessageFactory.getInstance().getErrorSolution(22));
            // Only a failure to build or start the selection query is mapped to
            // ELEMENT_CALCULATION_ERROR, code 22.
            throw new DocumentException(DocumentException.Error.ELEMENT_CALCULATION_ERROR, messageException, qe, pSourceFile);
         }
   }

   /**
    * Tests the decorator condition.
    * @param pCondition the condition to test
    * @param pDecorator the current decorator.
    * @param pNodeToDecorate the current node to decorate.
    * @param pSourceFile the source file to be displayed in alarms.
    * @return true if the condition is true
    * @throws XQueryException Thrown when a problem occurs during XQuery evaluation. 
    * @throws DocumentException Thrown when a problem occurs during decorator condition test.
    */
   private boolean isConditionVerified(final SingleTargetExtendedXQuery pCondition, final Decorator pDecorator,
         final Node pNodeToDecorate, final String pSourceFile) throws XQueryException, DocumentException
   {
      // Starts as true, so a null node passes without evaluation. A Boolean.FALSE result gives
      // false, and every other non-Boolean result throws.
      boolean conditionVerified = true;

      // If the condition should be tested.
      if (pNodeToDecorate != null)
      {
         // Evaluation of the query.
         final Object queryResult = pCondition.evaluateSingle(pNodeToDecorate, null);

         // The condition query must return a boolean.
         if (!(queryResult instanceof Boolean))
         {
            // Log 30: The {0} query does not return a boolean as expected for the decorator: {1}.
            final LogMessage errorMessage = new LogMessage(ICSLogEventConstants.LOG_30, ICSMessageInfoRetriever
                  .getInstance(), new Object[] { pCondition.getQuery(), pDecorator.getElementName() });
            logger.error(errorMessage);

            // 25: The {0} query does not return a boolean as expected for the decorator: {1}.
            final Message messageException = new Message(MessageFactory.getInstance()
                  .getErrorMessage(25, pCondition.getQuery(), pDecorator.getElementName()), MessageFactory.getInstance()
                  .getErrorSolution(25));
            throw new DocumentException(DocumentException.Error.CONDITION_ERROR, messageException, pSourceFile);
         }
         
         // Save the result of the condition query.
         conditionVerified = Boolean.TRUE.equals(queryResult);
      }

      return conditionVerified;
   }
}
