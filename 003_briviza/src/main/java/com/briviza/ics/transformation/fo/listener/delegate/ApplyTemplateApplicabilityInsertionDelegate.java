package com.briviza.ics.transformation.fo.listener.delegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityConditionStack;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.applicabilities.TableCacheApplicabilityManager;
import com.briviza.ics.applicabilities.TableCellAppCdtStack;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.proxy.WrappingInvocationHandler;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * AbstractInsertionDelegate delegate which add applicability processing on the transformation controller.
 * 
 *
 */
public class ApplyTemplateApplicabilityInsertionDelegate extends AbstractApplyTemplateInsertionDelegate {
    /**
     * logger.
     */
    private static Logger logger = Logger.getLogger(ApplyTemplateApplicabilityInsertionDelegate.class);

    /**
     * The basic applicability condition.
     */
    private ApplicabilityCondition basicAppCdt = null;

    /**
     * The current applicability condition cache
     */
    private ApplicabilityCondition currentAppCdt = null;

    /**
     * The set of not applicable node ids.
     */
    private final Set<String> notApplicableNodeIds;

    /**
     * The publication manager proxy.
     */
    private PublicationManagerProxyForApplicabilityImplementation publicationManagerProxy;

    /**
     * Current applicable node
     */
    private Node iTmpNodeForApplicability;

    /**
     * Constructor.
     * 
     * @param transformationController
     *            The transformationController to bind with the delegate.
     */
    public ApplyTemplateApplicabilityInsertionDelegate(final TransformationController transformationController) {
        super(transformationController);

        // create applicability condition
        basicAppCdt = initializeApplicabilityCdt();

        // create not application response list
        notApplicableNodeIds = new HashSet<String>();
    }

    /**
     * Add the current applicability condition to the applicability stack matching the current context. If there is
     * no current applicability condition or mode is not 1, the initialValue is returned.
     * 
     * @param initialValue
     *            value to be returned when no applicability condition is added through a stack.
     * @param mode
     *            the event mode; the condition is only added when it is 1.
     * @return the result of adding the condition to the stack, or the passed initialValue otherwise.
     * @throws XPathException
     *             When an unpredictable error occurs.
     */
    public boolean addApplicability(boolean initialValue, short mode) throws XPathException {
        // Important data: the calling function returns that it cannot stream the
        // node under applicability. so if the node is not applicable, the process to stream the node below is stopped
        boolean returnValue = initialValue;

        // If we have a current applicability condition
        if (currentAppCdt != null && mode == 1) {
            // There are three exclusive paths. Table cache mode gives the condition to the cache
            // manager. Inside an open fo:table-cell (containsElement gives -1 when none is open),
            // a non-empty condition goes to the cell stack. Everything else goes to the main
            // stack, including an empty condition inside a cell.
            TransformationController transformationController = getTransformationController();

            // retrieve data from transformation controller
            TableCacheApplicabilityManager tableCacheApplicabilityManager = transformationController
                    .getTableCacheApplicabilityManager();
            ApplicabilityConditionStack appCdtStack = transformationController.getAppCdtStack();

            // if the table cache mode is activated
            if (tableCacheApplicabilityManager.isActivated()) {
                // log
                if (logger.isDebugEnabled() && currentAppCdt != null) {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1344, ICSMessageInfoRetriever.getInstance(),
                            new Object[] {currentAppCdt.formatToText(new ApplicabilityFormatProperties())}));
                }
                // The stacks are not touched in table cache mode, so the method returns
                // initialValue.
                tableCacheApplicabilityManager.addApplicability(currentAppCdt);
            } else if (transformationController.getTransformationOutputter().containsElement("fo:table-cell") != -1
                    && !currentAppCdt.isEmpty()) { // We are currently under a table cell and the current
                // applicability condition is not empty
                TableCellAppCdtStack tableCellAppCdtStack = transformationController.getTableCellAppCdtStack();
                // The condition is skipped only when the cell stack is empty and the main stack's
                // current condition equals it. A skipped condition leaves returnValue at
                // initialValue, and the flag set below only changes the log text.
                boolean isTableCellStackEmpty = tableCellAppCdtStack.isEmpty();
                boolean equals = false;
                boolean isCurrentConditionDiffEmpty = false;
                // This is true when the main stack has a current condition, and only then is
                // equals computed; otherwise equals stays false.
                boolean isCurrentConditionDiffNull = appCdtStack.getCurrentCondition() != null;
                if (isCurrentConditionDiffNull) {
                    equals = appCdtStack.getCurrentCondition().equals(currentAppCdt);
                }

                // test to know if there is good applicability condition to take.
                if (!isTableCellStackEmpty || !isCurrentConditionDiffNull || !equals) {
                    // the condition is skipped only when the table cell stack is empty and the current condition
                    // of the applicability stack is the same
                    returnValue = tableCellAppCdtStack.addAppCdt(currentAppCdt);
                } else {
                    isCurrentConditionDiffEmpty = true;
                }

                // log
                if (logger.isDebugEnabled() && currentAppCdt != null) {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1345, ICSMessageInfoRetriever.getInstance(),
                            new Object[] {isCurrentConditionDiffEmpty ? "SKIPPED " : "",
                            isTableCellStackEmpty ? "[Empty]" : "", !isCurrentConditionDiffNull ? "[null]"
                                    : equals ? "[equ]" : "", currentAppCdt.formatToText(new ApplicabilityFormatProperties())}));
                }
            } else { // We are not currently under a table cell
                if (logger.isDebugEnabled() && currentAppCdt != null) {
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_1346, ICSMessageInfoRetriever.getInstance(),
                            new Object[] {currentAppCdt.formatToText(new ApplicabilityFormatProperties())}));
                }

                // add new applicability Condition
                returnValue = appCdtStack.addAppCdt(currentAppCdt);
            }
        }

        // This is initialValue unless mode is 1 and a current condition exists, and also when
        // table cache mode is on or the cell path skipped the condition.
        return returnValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clean() {
    }

    /**
     * Pop the current applicability condition of the current treated table cell.
     * 
     * @param iCurrentTmpNode
     *            the current treated node.
     * @param isEndElement
     *            true: end element, false: start element
     * @throws XPathException
     *             When an unpredictable error occurs.
     */
    public void processApplicability(final Node iCurrentTmpNode, final boolean isEndElement) throws XPathException {
        // Note. We keep calling this method even if we' under not application response
        // since it will be easier to watch the not application response block leaving and close
        // it properly

        // if we have to clean the applicability policy
        if (isEndElement) {
            // End events are matched to the hatched elements opened at start by this
            // identification, the same value stored in notApplicableNodeIds.
            String identification = NodeUtils.getNodeIdentification(iCurrentTmpNode);

            TransformationController transformationController = getTransformationController();

            // check if the current treated element is under a fo:table-cell
            if (transformationController.getTransformationOutputter().containsElement("fo:table-cell") != -1) {
                // Nothing is popped when the node has no identification or the cell stack is
                // empty, so an end event never pops an empty stack.
                if (!transformationController.getTableCellAppCdtStack().isEmpty() && identification != null) {
                    // check the consultationProperties, if we have to apply legend to not applicable elements
                    if (transformationController.getConsultationProperties() != null) {
                        ConsultationProperties.VisualAspect unApplicableDisplay = transformationController
                                .getConsultationProperties().isUnapplicableDataHidden();

                        // The hatched element is closed only for a node whose identification was
                        // recorded when it was opened, and before its condition is popped.
                        // Removing the identification keeps the set limited to nodes still
                        // hatched.
                        if (unApplicableDisplay.equals(ConsultationProperties.VisualAspect.HATCHED)
                                && transformationController.getTransformationOutputter().isHatchedOpen()
                                && notApplicableNodeIds.contains(identification)) {
                            transformationController.getTransformationOutputter().closeHatchedElt();
                            notApplicableNodeIds.remove(identification);
                        }
                    }

                    // pop the last applicability conditions of the stack
                    transformationController.getTableCellAppCdtStack().removeLastAppCdt();
                }
            } else {
                if (!transformationController.getAppCdtStack().isEmpty() && identification != null) {
                    // check the consultationProperties, if we have to apply legend to not applicable elements
                    if (transformationController.getConsultationProperties() != null) {
                        ConsultationProperties.VisualAspect unApplicableDisplay = transformationController
                                .getConsultationProperties().isUnapplicableDataHidden();

                        // Same rule as in the table-cell branch: close the recorded hatched
                        // element first, then pop.
                        if (unApplicableDisplay.equals(ConsultationProperties.VisualAspect.HATCHED)
                                && transformationController.getTransformationOutputter().isHatchedOpen()
                                && notApplicableNodeIds.contains(identification)) {
                            transformationController.getTransformationOutputter().closeHatchedElt();
                            notApplicableNodeIds.remove(identification);
                        }
                    }

                    // then check if we are or not inside a table cell
                    if (transformationController.getTableCellAppCdtStack().isEmpty()) {
                        // The main stack is popped only when the cell stack is empty. Otherwise
                        // the cell stack loses its last entry, even though no fo:table-cell is
                        // open in the output.
                        transformationController.getAppCdtStack().pop();
                    } else {
                        transformationController.getTableCellAppCdtStack().removeLastAppCdt();
                    }
                }
            }
        }
    }

    /**
     * Process the applicability of the current application condition and return if we can treat the node or not.
     * 
     * @param iCurrentTmpNode
     *            the current treated node.
     * @param isEndElement
     *            the event mode; the applicability is only computed when it is 1.
     * @param identification
     *            the identification of the current treated node.
     * @return true if the node is applicable and we can treat it, false otherwise.
     * @throws XPathException
     *             when an applicability error occurs
     */
    public boolean processNodeApplicability(final Node iCurrentTmpNode, final short isEndElement, final String identification)
            throws XPathException {
        // important variable: it is a flag being set to true if the node has an application condition, and if the
        // condition satisfies the user choice.
        // it's set to false only if the condition does not satisfy the user choice and the data has to be hidden
        boolean returnValue = true;

        // Nodes can arrive wrapped in a proxy, and unwrapping lets a wrapped PNodeImpl count as
        // well. Only PNodeImpl nodes in mode 1 get applicability computed; every other node is
        // kept.
        boolean containsPNodeImpl = PNodeImpl.class.isInstance(iCurrentTmpNode);
        if (!containsPNodeImpl) {
            Object unwrappedNode = WrappingInvocationHandler.maybeUnwrap(iCurrentTmpNode);
            containsPNodeImpl = PNodeImpl.class.isInstance(unwrappedNode);
        }
        // if the mode is 1 and it is a PNodeImpl
        if (isEndElement == 1 && containsPNodeImpl) {
            // Compute the current node applicability.
            if (!computeNodeApplicability(iCurrentTmpNode)) {
                // computeNodeApplicability returns false only after currentAppCdt.isApplicable
                // answered false, so currentAppCdt is non-null here. Without consultation
                // properties, a non-applicable node is still kept.
                TransformationController transformationController = getTransformationController();

                // Only in case of applicability consultation
                if (transformationController.getConsultationProperties() != null) {
                    // Display the data in hatched mode
                    ConsultationProperties.VisualAspect unApplicableDisplay = transformationController
                            .getConsultationProperties().isUnapplicableDataHidden();

                    // Either we need to just hide the data or show it hatched
                    switch (unApplicableDisplay) {
                    // In this case, we need to open the element, to make the output able to let the textual data
                    // hatched after.
                    case HATCHED:
                        // HATCHED keeps the node (returnValue stays true) and opens a hatched
                        // element. The identification is recorded so that processApplicability can
                        // close that element at the node's end event. Any other VisualAspect value
                        // matches no case, and the node is kept unchanged.
                        notApplicableNodeIds.add(identification);
                        transformationController.getTransformationOutputter().openHatchedElt();
                        break;
                    // In this case we need to return to the calling element we cannot take the node in charge.
                    case HIDDEN:
                        // In HIDDEN mode, computeNodeApplicability has just initialized
                        // currentAppCdt on the hidden node. Re-initializing it on the last kept
                        // node puts the condition back to that node's state, because the caller
                        // skips this node's subtree. If no node has been kept yet, the condition
                        // stays initialized on the hidden node.
                        returnValue = false;
                        try {
                            if (iTmpNodeForApplicability != null) {
                                currentAppCdt.initialize(publicationManagerProxy, iTmpNodeForApplicability);
                            }
                        } catch (ApplicabilityException ae) {
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(),
                                    (Object[]) null), ae);
                            throw new DynamicError(ae);
                        } catch (ConcurrentAccessException cae) {
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(),
                                    (Object[]) null), cae);
                            throw new DynamicError(cae);
                        }

                        break;
                    }
                }
            }
        }

        // Only kept nodes are remembered, so iTmpNodeForApplicability is always the last processed
        // node that was not hidden. The HIDDEN branch above relies on this.
        if (returnValue) {
            iTmpNodeForApplicability = iCurrentTmpNode;
        }

        return returnValue;
    }

    /**
     * Compute the applicability condition of the node we are treating.
     * 
     * @param iCurrentTmpNode
     *            the node we are treating.
     * @return true if the node does not have any applicability condition or if it satisfies the current user environment.
     * @throws XPathException
     *             When an applicability error occurs.
     */
    private boolean computeNodeApplicability(final Node iCurrentTmpNode) throws XPathException {
        // Only element nodes are checked, and none at all once basicAppCdt is null after a failed
        // creation. Unchecked nodes count as applicable.
        boolean isApplicable = true;

        // if the data saying that the data does have or not an applicability condition is up, we ask the node if it has
        // not an applicability condition to retrieve
        if (iCurrentTmpNode.getNodeType() == Node.ELEMENT_NODE && basicAppCdt != null) {
            TransformationController transformationController = getTransformationController();
            // if we don't know yet what the applicability condition is, ask the node if it has one and build one if
            // possible
            if (currentAppCdt == null) {
                // currentAppCdt is created once, on the first element that has a condition, and
                // this class never sets it back to null. From then on it is re-initialized for
                // every element, whether or not that element has a condition of its own.
                boolean bHasApplicabilityCondition = basicAppCdt.hasApplicabilityCondition(iCurrentTmpNode);
                if (bHasApplicabilityCondition) {
                    currentAppCdt = initializeApplicabilityCdt();
                }
            }

            if (currentAppCdt != null) {// then, if we have an applicability
                // condition, ask if we have it's applicable or
                // not
                try {
                    currentAppCdt.initialize(publicationManagerProxy, iCurrentTmpNode);
                } catch (ApplicabilityException ae) {
                    // DynamicError is an XPathException, so applicability failures are logged and
                    // then stop the transformation rather than being ignored.
                    logger.error(
                            new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(), (Object[]) null),
                            ae);
                    throw new DynamicError(ae);
                } catch (ConcurrentAccessException cae) {
                    logger.error(
                            new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(), (Object[]) null),
                            cae);
                    throw new DynamicError(cae);
                }
                // Without a user environment or its current applicability there is nothing to
                // compare against, so the node is treated as applicable.
                if (transformationController.getUserEnvironment() != null
                        && transformationController.getUserEnvironment().getCurrentApplicability() != null) {

                    try {
                        isApplicable = currentAppCdt.isApplicable(publicationManagerProxy, transformationController
                                .getUserEnvironment().getCurrentApplicability());
                    } catch (ApplicabilityException ae) {
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(),
                                (Object[]) null), ae);
                        throw new DynamicError(ae);
                    } catch (ConcurrentAccessException cae) {
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_636, ICSMessageInfoRetriever.getInstance(),
                                (Object[]) null), cae);
                        throw new DynamicError(cae);
                    }
                } else {
                    // if there is no current applicability condition asked by the user environment then we assume it is
                    // applicable and we'll treat the node
                    isApplicable = true;
                }
            }
        }
        return isApplicable;
    }

    /**
     * Create a new applicability condition instance for the current publication, creating the publication manager
     * proxy if needed.
     * 
     * @return The new applicability condition, or null if it could not be created.
     */
    private ApplicabilityCondition initializeApplicabilityCdt() {

        ApplicabilityCondition appCondition = null;

        try {
            Session ics_session = ICSSessionManager.getSession();

            ServiceFactoryImpl managerFactory = ServiceFactoryImpl.getInstance();

            AdministrationFactoryImpl adminFactory = (AdministrationFactoryImpl) managerFactory
                    .getAdministrationFactory(ics_session);

            PublicationManagerImpl publiManager;
            try {
                publiManager = adminFactory.getPublicationManagerImpl();

                // The proxy is built only once and is shared by every condition this delegate
                // creates and evaluates.
                if (publicationManagerProxy == null) {
                    publicationManagerProxy = new PublicationManagerProxyForApplicabilityImplementation(publiManager);
                }

                appCondition = publiManager.createApplicabilityConditionInstance(getTransformationController()
                        .getPublication().getIdentifier());

            } catch (PublicationException pe) {
                // Clearing basicAppCdt turns off computeNodeApplicability for the rest of the run,
                // and null is returned. When this is called from the constructor, the returned
                // null also becomes basicAppCdt.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_403, ICSMessageInfoRetriever.getInstance(),
                        (Object[]) null), pe);
                basicAppCdt = null;
            }

        } catch (ApplicabilityException ae) {
            // Session and factory failures are only logged as warnings; the caller gets null and
            // continues without a condition.
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_403, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
        } catch (ConcurrentAccessException cae) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_403, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
        }
        return appCondition;
    }
}
