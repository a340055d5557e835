package com.briviza.ics.transformation.fo.outputter;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityConditionStack;
import com.briviza.ics.applicabilities.TableCacheApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.extraction.SizeablePipedWriter;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.MarkFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.AdditionalString;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.Namespace;
import com.briviza.ics.transformation.fo.outputter.delegate.ContentOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.HeaderAndFooterOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.InheritedElementsStyleOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.LayoutMasterSetOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.NodeIDManager;
import com.briviza.ics.transformation.fo.outputter.delegate.TransformationStatus;
import com.briviza.ics.transformation.fo.outputter.writer.ApplicabilityToRemove;
import com.briviza.ics.transformation.fo.outputter.writer.BlobFoContentWriter;
import com.briviza.ics.transformation.fo.outputter.writer.DynamicMarkingWriter;
import com.briviza.ics.transformation.fo.outputter.writer.LinksWriter;
import com.briviza.ics.transformation.fo.outputter.writer.MarkFoContentWriter;
import com.briviza.ics.transformation.fo.outputter.writer.PageWriter;
import com.briviza.ics.transformation.fo.outputter.writer.RevisionsWriter;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.event.XMLEmitter;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * This class generate XSL-FO data. It is based on a process called master
 * transformation.<br/>
 * The received events are dispatched to the layout-master-set outputter, the header and footer outputter, the
 * inherited elements style outputter or the content outputter, according to the position in the document.
 */
public class MasterTransformationXslFoOutputter extends XMLEmitter implements TransformationOutputter {

  /** the NO char escaping property. */
  private static final int NO_CHAR_ESCAPING = 4;

  /** the encoding output property. */
  private static final String XINI_ENCODING_PROPERTY = "encoding";

  /** The Constant logger. */
  private static Logger logger = Logger.getLogger(MasterTransformationXslFoOutputter.class);

  /** the controller of the transformation. */
  private TransformationController transformationController;
  /** the expected maximal size of the page. */
  private int maximalPageSize = 0;
  /** the reference result use to wrap the page writer in the saxon emitter wrapping. */
  private Result streamResult = null;
  /** true: the emission of events must be sent to the substitutes controllers else it's the controllers themselves. */
  private boolean isSubstituteControler = true;
  /** true when it's the generation of the first page, else false. */
  private boolean firstPage = true;
  /** the output event outputter that generate all the header and footer of the page. */
  private final HeaderAndFooterOutputter headerAndFooterOutputter;
  /** the output event outputter that generate all the layout master generation (the layout-master-set). */
  private final LayoutMasterSetOutputter layoutMasterSetOutputter;
  /** the output event outputter that generate the inherited elements style. */
  private final InheritedElementsStyleOutputter inheritedElementsStyleOutputter;
  /**
   * the output event outputter that generate all the content of the page. Part of the content is generated but stored
   * in caches.
   */
  private final ContentOutputter contentOutputter;
  /** the blob foContent. */
  private final BlobFoContentWriter blobFoContentWriter;
  /** the mark formatted content. */
  private final MarkFoContentWriter markFoContentWriter;
  /** the links writer. */
  private final LinksWriter linkWriter;
  /** check if the Specific Name Space was already written. */
  private boolean isSpecificNameSpaceAlreadyWriten = false;
  /** the page writer that manages the different generated results, and controls the writing. */
  private PageWriter pageWriter;
  /** the string that have to be added at start if present. */
  private String additionalStringAtStart;
  /** the string that have to be added at the end if present. */
  private String additionalStringAtEnd;
  /** the node id manager in order to add node identifiers into the result. */
  private final NodeIDManager nodeIdManager;
  /** the dynamic marking writer. */
  private final DynamicMarkingWriter dynamicMarkingWriter;
  /** true when the flow tag has been encountered, else false. */
  private boolean isFlowTagAdded = false;
  /** true when the page sequence tag has been encountered, else false. */
  private boolean isPageSequenceAdded = false;
  /** true when the current element is the page sequence tag, else false. */
  private boolean isCurrentElementIsPageSequence = false;
  /** set to true once the additional string for the begin of the page has been written. */
  private boolean isAdditionalStreamAtBeginHaveToBeWritten = false;
  /** when a end page call is performed, this flag is always set to true. */
  private boolean isEndPageCall = false;
  /** the writer of the active revisions. */
  private final RevisionsWriter revisionsWriter;
  /** list of pre-generated namespaces for detecting when it's already pre-generated. */
  private final List<Namespace> namespacesAdded;
  /** the coefficient of the percentage for station. */
  private int progressStepSize = 0;
  /** the current size of the progression of the station. */
  private int currentProgressSize = 0;
  /** the navigation mode continuous or transform. */
  private boolean isNavigationContinuous;
  /** the result after a page generation. */
  private char[] pageResult;
  /** the id of the last generated node identifier. */
  private long lastUsedId = 0;
  /** true when the data is streamed to a writer given at construction. */
  private boolean streamData = false;

  /**
   * Creates the XSL-FO outputter with all the output event outputters.
   * 
   * @param transformationController
   *          the object that transfer information and result of the transformation.
   * @param additionalString
   *          the additional string that have to be pushed at the start and at the end ( can be null)
   * @param writer
   *          the writer to stream the data to (can be null)
   */
  public MasterTransformationXslFoOutputter(TransformationController transformationController,
      AdditionalString additionalString, Writer writer) {
    if (additionalString != null) {
      additionalStringAtStart = additionalString.getStringAtStart();
      additionalStringAtEnd = additionalString.getStringAtEnd();
    }
    // One list is shared by the three layout outputters and the content outputter, so they all see
    // the same layout information.
    List sharedLayoutInformations = new ArrayList();
    // The link, dynamic marking and revisions writers must exist before the content outputter,
    // which receives them.
    linkWriter = new LinksWriter(this);
    headerAndFooterOutputter = new HeaderAndFooterOutputter(this, sharedLayoutInformations);
    layoutMasterSetOutputter = new LayoutMasterSetOutputter(this, sharedLayoutInformations);
    inheritedElementsStyleOutputter = new InheritedElementsStyleOutputter(this, sharedLayoutInformations);
    blobFoContentWriter = new BlobFoContentWriter(this);
    markFoContentWriter = new MarkFoContentWriter(this);
    dynamicMarkingWriter = new DynamicMarkingWriter(this);
    revisionsWriter = new RevisionsWriter(this);
    contentOutputter = new ContentOutputter(this, linkWriter, dynamicMarkingWriter, revisionsWriter, sharedLayoutInformations);
    nodeIdManager = new NodeIDManager(this);
    firstPage = true;
    // The controller must be set before the page size is read from it below. The page size in turn
    // is needed before the in-memory PageWriter is built.
    this.transformationController = transformationController;
    // Initialize the page size and the required data for the progress status station.
    initializePageSizeAndProgress();

    namespacesAdded = new ArrayList<Namespace>();
    // Cached once; changeController does not update it.
    if (this.transformationController.getConsultationProperties().getNavigationMode()
        .equals(ConsultationProperties.NavigationMode.CONTINUOUS)) {
      isNavigationContinuous = true;
    } else {
      isNavigationContinuous = false;
    }

    // Without a writer, the page is kept in memory up to the maximal page size. With one, the data
    // is streamed and isStreamData returns true.
    if (writer == null) {
      pageWriter =
          new PageWriter(this, headerAndFooterOutputter, layoutMasterSetOutputter, inheritedElementsStyleOutputter, contentOutputter,
              maximalPageSize);
    } else {
      pageWriter =
          new PageWriter(this, headerAndFooterOutputter, layoutMasterSetOutputter, inheritedElementsStyleOutputter, contentOutputter, writer);
      streamData = true;
    }

    // The Saxon result wraps the same writer that getWriter returns, so emitter output and page
    // size measurement share one buffer. A stream gets the emitter only from the first page start
    // on (startPageGeneration): what comes before is written again by the page start.
    streamResult = new StreamResult(streamData ? new CharArrayWriter() : pageWriter.getWriter());
  }

  /**
   * Activate the caches, in order to generate applicabilities in a single time.
   */
  @Override
  public void activateCache() {
    if (logger.isDebugEnabled()) {
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_1347, ICSMessageInfoRetriever.getInstance(), null));
    }
    contentOutputter.activateCache();
  }

  @Override
  public void activateWriting() {
    // Decides where events from the page-sequence element and the flow go: the content outputter
    // when true, the inherited style outputter when false.
    isSubstituteControler = true;
  }

  /**
   * Adds the blob generated content.
   * 
   * @param blobFoContentInfo
   *          contains all the information needed to manage the output for a blob.
   */
  @Override
  public void addBlobContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
    blobFoContentWriter.addBlobContent(blobFoContentInfo);
  }

  /**
   * Add a mark formatted this will convert the content of the mark between the start tag of the marks and the end tag
   * of the mark.
   * 
   * @param markFoContentInfo
   *          the Mark information obtained from the attribute of a mark xml structure and the content itself of this
   *          part.
   * @throws DynamicError
   *           the dynamic error
   */
  @Override
  public void addMarkFormattedContent(MarkFoContentInfo markFoContentInfo) throws DynamicError {
    markFoContentWriter.addMarkFormattedContent(markFoContentInfo);
  }

  /**
   * Add a valid or invalid blob formatted content.
   * 
   * @param blobFoContentInfo
   *          contains all the information needed to manage the output for a valid or invalid blob.
   */
  @Override
  public void addValidOrInvalidBlobFormattedContent(BlobFoContentInfo blobFoContentInfo) throws DynamicError {
    blobFoContentWriter.addValidOrInvalidBlobFormattedContent(blobFoContentInfo);
  }

  public void applicabilityHasBeenSerialised() {
    contentOutputter.resetFlagForApplicabilitiesContentComputation();
  }

  /**
   * Attribute.
   * 
   * @param nameCode
   *          the name code
   * @param typeCode
   *          the type code
   * @param value
   *          the value
   * @param locationId
   *          the location id
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void attribute(int nameCode, int typeCode, CharSequence value, int locationId, int properties) throws XPathException {
    if (!isEndPageCall) {
      Attribute attribute = new Attribute(nameCode, typeCode, locationId, properties, value);
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_638, ICSMessageInfoRetriever.getInstance(), new Object[] { getNamePool()
          .getDisplayName(nameCode), value }));
      if (!isPageSequenceAdded) {
        layoutMasterSetOutputter.attribute(attribute);
      }
      if (isPageSequenceAdded && !isFlowTagAdded && !isCurrentElementIsPageSequence) {
        headerAndFooterOutputter.attribute(attribute);
      }
      if (isCurrentElementIsPageSequence && !isSubstituteControler || (isPageSequenceAdded && !isSubstituteControler && isFlowTagAdded)) {
        inheritedElementsStyleOutputter.attribute(attribute);
      }
      if (isCurrentElementIsPageSequence && isSubstituteControler || (isPageSequenceAdded && isSubstituteControler && isFlowTagAdded)) {
        contentOutputter.attribute(attribute);
      }
    }
  }

  /**
   * Writes straight to the Saxon emitter, bypassing the routing and the end-of-page check; the
   * other callSaxon methods do the same.
   */
  public void callSaxonAttributeMethod(int nameCode, int typeCode, CharSequence value, int locationId, int properties) throws XPathException {
    super.attribute(nameCode, typeCode, value, locationId, properties);
  }

  public void callSaxonCharactersMethod(int locationId, int properties, String data) throws XPathException {
    // Notifies the page writer of non-blank text when containsElement reports fo:list-item-body at
    // a greater level than fo:list-item.
    if (containsElement("fo:list-item") < containsElement("fo:list-item-body") && !data.trim().equals("")) {
      pageWriter.generateCharacterInListItemBody();
    }
    super.characters(data, locationId, properties);
  }

  /**
   * Call saxon end element when the element stack is not empty.
   * 
   * @throws XPathException
   *           the x path exception
   */
  public void callSaxonEndElement() throws XPathException {
    // Extra calls with nothing open are ignored instead of reaching the emitter.
    if (!getSaxonElementStack().isEmpty()) {
      super.endElement();
    }
  }

  public void callSaxonNamesSpace(int nameCode, int properties) throws XPathException {
    super.namespace(nameCode, properties);
  }

  /**
   * Calls the saxon start element.
   * 
   * @param nameCode
   *          the name code
   * @param typeCode
   *          the type code
   * @param locationId
   *          the location id
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  public void callSaxonStartElement(int nameCode, int typeCode, int locationId, int properties) throws XPathException {
    super.startElement(nameCode, typeCode, locationId, properties);
  }

  /**
   * Change the current controller of the outputter.
   * 
   * @param newController
   *          the new content of controller.
   */
  @Override
  public void changeController(TransformationController newController) {
    // The page size, progress step and isNavigationContinuous computed from the first controller
    // are kept.
    transformationController = newController;
  }

  /**
   * Characters.
   * 
   * @param chars
   *          the chars
   * @param locationId
   *          the location id
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
    if (!isEndPageCall) {
      int correctProperties = properties;
      if (StringUtils.isNotEmpty(getTransformationController().getReplacementMessage())) {
        correctProperties = 1;
      }
      Characters characters = new Characters(chars, locationId, correctProperties);
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_639, ICSMessageInfoRetriever.getInstance(), new Object[] { chars }));
      // Characters before the first fo:page-sequence match no branch and are dropped. Unlike the
      // other events, they are never passed to the layout-master-set outputter.
      if (isPageSequenceAdded && !isFlowTagAdded && !isCurrentElementIsPageSequence) {
        headerAndFooterOutputter.characters(characters);
      }
      if (isCurrentElementIsPageSequence && !isSubstituteControler || (isPageSequenceAdded && !isSubstituteControler && isFlowTagAdded)) {
        inheritedElementsStyleOutputter.characters(characters);
      }
      if (isCurrentElementIsPageSequence && isSubstituteControler || (isPageSequenceAdded && isSubstituteControler && isFlowTagAdded)) {
        contentOutputter.characters(characters);
      }
    }
  }

  /**
   * Cleans this outputter and all its delegates.
   */
  @Override
  public void clean() {
    if (linkWriter != null) {
      linkWriter.clean();
    }
    if (headerAndFooterOutputter != null) {
      headerAndFooterOutputter.clean();
    }
    if (layoutMasterSetOutputter != null) {
      layoutMasterSetOutputter.clean();
    }
    if (inheritedElementsStyleOutputter != null) {
      inheritedElementsStyleOutputter.clean();
    }
    if (dynamicMarkingWriter != null) {
      dynamicMarkingWriter.clean();
    }
    if (revisionsWriter != null) {
      revisionsWriter.clean();
    }
    if (contentOutputter != null) {
      contentOutputter.clean();
    }
    if (pageWriter != null) {
      pageWriter.clean();
    }
    if (nodeIdManager != null) {
      nodeIdManager.clean();
    }
  }

  /**
   * Closes the hatched element.
   * 
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void closeHatchedElt() throws XPathException {
    contentOutputter.closeHatchedElt();
  }

  @Override
  public int containsElement(String string) {
    return contentOutputter.containsElement(string);
  }

  /**
   * In order to disable the cache.
   */
  @Override
  public void deactivateCache() {
    contentOutputter.deactivateCache();
  }

  @Override
  public void deactivateWriting() {
    isSubstituteControler = false;
  }

  /**
   * End document.
   * 
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void endDocument() throws XPathException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_640, ICSMessageInfoRetriever.getInstance(), null));
    // Elements still open are closed by endPageGeneration, after the transformation; Saxon 8.7's
    // emitter refuses to end a document while they are open.
    if (elementStack.isEmpty()) {
      super.endDocument();
    }
  }

  /**
   * End element.
   * 
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void endElement() throws XPathException {
    if (!isEndPageCall) {
      if (!getSaxonElementStack().empty()) {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_641, ICSMessageInfoRetriever.getInstance(), new Object[] { getSaxonElementStack()
            .peek() }));
      }

      if (!isPageSequenceAdded) {
        layoutMasterSetOutputter.endElement();
      }
      if (isPageSequenceAdded && !isFlowTagAdded && !isCurrentElementIsPageSequence) {
        headerAndFooterOutputter.endElement();
      }
      if (isCurrentElementIsPageSequence && !isSubstituteControler || (isPageSequenceAdded && !isSubstituteControler && isFlowTagAdded)) {
        inheritedElementsStyleOutputter.endElement();
      }
      if (isCurrentElementIsPageSequence && isSubstituteControler || (isPageSequenceAdded && isSubstituteControler && isFlowTagAdded)) {
        contentOutputter.endElement();
      }
    }
  }

  /**
   * This method is called each time a generation of a page is finished. It will generate the result, and will reset
   * all the content of the output to be ready for generating a new page.
   * 
   * @param generateProgressEvent
   *          true to generate a 100 % progress event, else false.
   * @throws ContentException
   *           the content exception
   */
  @Override
  public void endPageGeneration(boolean generateProgressEvent) throws ContentException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_642, ICSMessageInfoRetriever.getInstance(), null));
    boolean isInsideBody = false;
    Stack<Object> elementToClose = new Stack<Object>();
    try {
      if (!elementStack.isEmpty()) {
        insertStartCutTag();
        // Walks the open elements from the innermost outward. Elements nested inside fo:flow are
        // closed normally with end tags. From fo:flow outward they are only moved to
        // elementToClose, with no end tags, so the written text stays open inside the flow. On
        // reaching fo:root, writeEndPage writes the closing content and then closes everything,
        // which empties the stack and ends the loop. If no fo:root is open, the elements from
        // fo:flow outward leave the stack without end tags.
        while (!elementStack.isEmpty() && !isEndPageCall) {
          String currentElement = (String) elementStack.lastElement();
          if ("fo:flow".equals(currentElement)) {
            isInsideBody = true;
          } else if ("fo:root".equals(currentElement)) {
            // Here the Saxon stack tops at fo:root, while the written text is still inside
            // fo:flow. Anything writeEndPage emits before restoring elementToClose therefore lands
            // at the end of the flow.
            writeEndPage(elementToClose);
            isInsideBody = false;
          } else if (!isInsideBody) {
            super.endElement();
          }

          if (isInsideBody) {
            // Moving the elements here reverses their order: fo:flow goes in first and the outer
            // elements after it. writeEndPage pops them back outermost first, which restores the
            // original nesting.
            elementToClose.push(elementStack.pop());
          }
        }
      } else if (firstPage) { // put empty page description
        ConfigurationFile configurationFile = ConfigurationFile.getInstance();
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, configurationFile.getStartEmptyPageDesciption());
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, configurationFile.getEmptyPageDesciption(transformationController
            .getPublicationLocale()));
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, configurationFile.getEndEmptyPageDesciption());

      }
    } catch (XPathException e) {
      logger.warn(new LogMessage(ICSLogEventConstants.LOG_643, ICSMessageInfoRetriever.getInstance(), null));
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(501), MessageFactory.getInstance().getErrorSolution(501));
      throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);
    }
    firstPage = false;
    // The cast requires the page writer's writer to be a TrimmedCharArrayWriter (a stream keeps no
    // page). A second call without a new startPageGeneration skips this, so the previous
    // pageResult is kept.
    if (!isEndPageCall && !streamData) {
      pageResult = foOutputPostProcess(((TrimmedCharArrayWriter) getWriter()).toTrimmedCharArray());
    }
    contentOutputter.reset();
    dynamicMarkingWriter.reset();
    pageWriter.pageGenerationIsFinished();
    // In continuous navigation, node identifiers keep counting across pages; otherwise the manager
    // restarts on each page. This reads the current controller, whereas isNavigationContinuous was
    // fixed at construction.
    if (!getTransformationController().getConsultationProperties().getNavigationMode().equals(ConsultationProperties.NavigationMode.CONTINUOUS)) {
      nodeIdManager.reset();
    }
    // From here on every emitter event is ignored until startPageGeneration clears this flag.
    isEndPageCall = true;
    // The table applicability state is per page and must not carry into the next one.
    transformationController.getTableCellAppCdtStack().clear();
    transformationController.getTableCacheApplicabilityManager().clear();
    // Progress counting restarts from zero for the next page. 100 % is only ever sent from here,
    // never from updateProgressStatus.
    currentProgressSize = 0;
    if (generateProgressEvent) {
      transformationController.progressStatusChanged(100);
    }
  }

  public String getAdditionalStringAtStart() {
    return additionalStringAtStart;
  }

  /**
   * Gets the available node id in order to generate a new identifier.
   * 
   * @return the available node id (id in long)
   */
  public synchronized long getAvailableId() {
    // Pre-increment: the first id handed out is 1, and 0 never is. The method is synchronized, so
    // concurrent callers never get the same id.
    return ++lastUsedId;
  }

  public ContentOutputter getContentOutputter() {
    return contentOutputter;
  }

  /**
   * The getEncoding method is used to get the encoding for the result.
   * 
   * @return the encoding string
   */
  @Override
  public String getEncoding() {
    // Returns an empty string when there are no output properties, and null when they hold no
    // encoding entry.
    String encoding = "";
    if (getOutputProperties() != null) {
      encoding = getOutputProperties().getProperty(XINI_ENCODING_PROPERTY);
    }

    return encoding;
  }

  public InheritedElementsStyleOutputter getInheritedElementsStyleOutputter() {
    return inheritedElementsStyleOutputter;
  }

  public LinksWriter getLinkWriter() {
    return linkWriter;
  }

  /**
   * Gets the name pool.
   * 
   * @return the name pool
   */
  @Override
  public NamePool getNamePool() {
    return namePool;
  }

  public NodeIDManager getNodeIdManager() {
    return nodeIdManager;
  }

  @Override
  public int getNumberOfRowsInLastOpenTable() {
    return contentOutputter.getNumberOfRowsInLastOpenTable();
  }

  /**
   * Gets the maximal size of a page.
   * 
   * @return the maximal size of a page.
   */
  @Override
  public int getPageMaximalSize() {
    return maximalPageSize;
  }

  /**
   * Gets the page size.<br/>
   * The additional string at start and the size of the applicabilities to remove are deducted.
   * 
   * @return the size of the page written.
   */
  @Override
  public int getPageSize() {
    // The count leaves out the start string and the size the dynamic marking writer reports for
    // applicabilities to remove. It is 0 when there is no writer.
    int size = 0;
    if (getWriter() != null) {
      // Any writer that is not a CharArrayWriter must be a SizeablePipedWriter, or the cast fails.
      if (CharArrayWriter.class.isInstance(getWriter())) {
        size = ((CharArrayWriter) getWriter()).size();
      } else {
        size = ((SizeablePipedWriter) getWriter()).getSize();
      }
      if (additionalStringAtStart != null) {
        size -= additionalStringAtStart.length();
      }
      size -= dynamicMarkingWriter.getSizeOfApplicabilitiesToRemove();
    }
    return size;
  }

  /**
   * Gets the page writer.
   * 
   * @return the page writer
   */
  public PageWriter getPageWriter() {
    return pageWriter;
  }

  /**
   * Gets the result.
   * 
   * @return the result
   */
  @Override
  public Result getResult() {
    return streamResult;
  }

  /**
   * Gets the saxon element stack.
   * 
   * @return the saxon element stack
   */
  public Stack<?> getSaxonElementStack() {
    return elementStack;
  }

  /**
   * Gets the transformation controller.
   * 
   * @return the transformation controller
   */
  public TransformationController getTransformationController() {
    return transformationController;
  }

  /**
   * In order to get the transformation previous status. This will be used when a back tracking have to be processed.
   * 
   * @return the transformation status
   */
  @Override
  public TransformationStatus getTransformationStatus() {
    return contentOutputter.getTransformationStatus();
  }

  @Override
  public char[] getTransformedPage() {
    return pageResult;
  }

  @Override
  public Writer getWriter() {
    return pageWriter.getWriter();
  }

  /**
   * Insert a page cut end tag, unless it is the last page.
   * 
   * @param isLastPage
   *          true when it is the last page.
   * @throws ContentException
   *           the content exception
   */
  public final void insertEndCutTag(boolean isLastPage) throws ContentException {
    try {
      if (getTransformationController().getConsultationProperties().getInsertProperties().isInsertPageCutTags() && !isLastPage) {
        Element pageEndCutTag = createEmptyElement("types:page-break-end");
        callSaxonStartElement(pageEndCutTag.getNameCode(), pageEndCutTag.getTypeCode(), pageEndCutTag.getLocationId(), pageEndCutTag
            .getProperties());
        callSaxonEndElement();
      }
    } catch (XPathException e) {
      logger.warn(new LogMessage(ICSLogEventConstants.LOG_643, ICSMessageInfoRetriever.getInstance(), null));
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(502), MessageFactory.getInstance().getErrorSolution(502));
      throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);
    }
  }

  /**
   * In order to indicate that the next element have to be forced to be pushed at the beginning of the next page.
   */
  public void insertPageBreakBeforeAttributOnNextElement() {
    contentOutputter.insertPageBreakBeforeAttributOnNextElement();
  }

  /**
   * This method returns true when there is some content between applicabilities.
   * 
   * @return true: true, else false.
   */
  public boolean isAnyContentBetweenApplicabilities() {
    return contentOutputter.isAnyContentBetweenApplicabilities();
  }

  public boolean isFirstPage() {
    return firstPage;
  }

  public boolean isFlowTagAdded() {
    return isFlowTagAdded;
  }

  @Override
  public boolean isHatchedOpen() {
    return contentOutputter.isHatchedOpen();
  }

  @Override
  public boolean isKeepNextHaveToBeHonorate() {
    return contentOutputter.isKeepNextHaveToBeHonorate();
  }

  @Override
  public boolean isKeepNextSatisfiedWhenSearchingKP() {
    return contentOutputter.isKeepNextSatisfiedWhenSearchingKP();
  }

  @Override
  public boolean isKeepPreviousSatisfiedWhenSearchingKP() {
    return contentOutputter.isKeepPreviousSatisfiedWhenSearchingKP();
  }

  public boolean isNavigationContinuous() {
    return isNavigationContinuous;
  }

  @Override
  public boolean isPageSizeReached() {
    return contentOutputter.isPageSizeReached();
  }

  /**
   * Checks if the page generated is well formed.
   * 
   * @return the well formed: true if the page has properly been generated.
   */
  @Override
  public boolean isPageWellFormed() {
    return contentOutputter.isPageWellFormed();
  }

  @Override
  public boolean isRowSpannedOpen() {
    return contentOutputter.isRowSpannedOpen();
  }

  public boolean isStreamData() {
    return streamData;
  }

  @Override
  public boolean isTableBreakable() {
    return contentOutputter.isTableBreakable();
  }

  @Override
  public boolean isTableCacheActivated() {
    return contentOutputter.isTablesCacheActivated();
  }

  @Override
  public boolean isTableOpened() {
    // Also true while the tables cache is active, even before any fo:table element is open.
    return (contentOutputter.isTablesCacheActivated() || containsElement("fo:table") >= 0 || containsElement("fo:table-and-caption") >= 0);
  }

  @Override
  public boolean isTextualElementFound() {
    return contentOutputter.isTextualElementFound();
  }

  @Override
  public boolean isUnSatisfiedKeepNext() {
    return contentOutputter.isUnSatisfiedKeepNext();
  }

  @Override
  public boolean isUnSatisfiedKeepTogether() {
    return contentOutputter.isUnSatisfiedKeepTogether();
  }

  /**
   * A link to a mark has been inserted. This mark id will be added to the list of marks ids already inserted.
   * 
   * @param markId
   *          the mark id in id attribute.
   */
  public void linkToMarkHasBeenInserted(MarkIdentifier markId) {
    transformationController.addInsertedLinkToMark(markId);
  }

  /**
   * Namespace.
   * 
   * @param nsCode
   *          the ns code
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void namespace(int nsCode, int properties) throws XPathException {
    // Namespace code 0 is ignored, as are namespaces arriving with no open element or after the
    // page has ended.
    if (!isEndPageCall && nsCode != 0 && !elementStack.isEmpty()) {
      Namespace nammespace = new Namespace(nsCode, properties);
      // Only namespaces declared while fo:root is the current element are recorded. Those are
      // dropped when met again on any later element or page; all others are passed on every time.
      if (!namespacesAdded.contains(nammespace)) {
        if (!isPageSequenceAdded) {
          layoutMasterSetOutputter.namespace(nammespace);
          if (elementStack.lastElement().equals("fo:root")) {
            namespacesAdded.add(nammespace);
          }
        } else if (isCurrentElementIsPageSequence && !isSubstituteControler || (isPageSequenceAdded && !isSubstituteControler && isFlowTagAdded)) {
          inheritedElementsStyleOutputter.namespace(nammespace);
        } else if (isCurrentElementIsPageSequence && isSubstituteControler || (isPageSequenceAdded && isSubstituteControler && isFlowTagAdded)) {
          contentOutputter.namespace(nammespace);
        }
      }
    }
  }

  /**
   * Open document.
   * 
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void openDocument() throws XPathException {
    super.openDocument();
    // Whatever the emitter's writer holds right after it opens the document is kept as the page
    // writer's XML header.
    pageWriter.setXmlHeader(writer.toString());
  }

  /**
   * Opens the hatched element.
   * 
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void openHatchedElt() throws XPathException {
    contentOutputter.openHatchedElt();
  }

  /**
   * In order to push the cache content to the output writing stream.
   * 
   * @throws ContentException
   *           the content exception
   */
  @Override
  public void pushCache() throws ContentException {
    contentOutputter.pushCache();
  }

  /**
   * A keep next has been searched, but was not found. We should look farther after that point.
   */
  @Override
  public void searchKeepNextText() {
    contentOutputter.searchKeepNextText();
  }

  /**
   * In order to indicate that we are in a period of searching the keep previous found at the begining of the page.
   */
  @Override
  public void searchKeepPrevious() {
    contentOutputter.searchKeepPrevious();
  }

  /**
   * Sets the transformation status.
   * 
   * @param pagePostEventStatus
   *          the new transformation status
   */
  @Override
  public void setTransformationStatus(TransformationStatus pagePostEventStatus) {
    contentOutputter.setTransformationStatus(pagePostEventStatus);
  }

  /**
   * Start document.
   * 
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void startDocument(int properties) throws XPathException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_644, ICSMessageInfoRetriever.getInstance(), null));
    super.startDocument(properties);
  }

  /**
   * Start element.
   * 
   * @param nameCode
   *          the name code
   * @param typeCode
   *          the type code
   * @param locationId
   *          the location id
   * @param properties
   *          the properties
   * @throws XPathException
   *           the x path exception
   */
  @Override
  public void startElement(int nameCode, int typeCode, int locationId, int properties) throws XPathException {
    // Runs before the end-of-page check, so progress is still measured for events that are then
    // ignored.
    updateProgressStatus();
    if (!isEndPageCall) {
      String elementName = namePool.getDisplayName(nameCode);
      logger.debug(new LogMessage(ICSLogEventConstants.LOG_645, ICSMessageInfoRetriever.getInstance(), new Object[] { elementName }));
      // The start string is written once, as unescaped text, at the first element that starts
      // after fo:flow has been seen. The flag is never reset, so later pages do not get it again.
      if (isFlowTagAdded && (additionalStringAtStart != null) && (additionalStringAtStart.length() > 0)
          && !isAdditionalStreamAtBeginHaveToBeWritten) {
        isAdditionalStreamAtBeginHaveToBeWritten = true;
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, additionalStringAtStart);
      }
      // A new page sequence discards the collected header and footer and waits for its own
      // fo:flow. The page-sequence element itself is routed like flow content.
      if ("fo:page-sequence".equals(elementName)) {
        headerAndFooterOutputter.clean();
        isFlowTagAdded = false;
        isPageSequenceAdded = true;
        isCurrentElementIsPageSequence = true;
      } else {
        isCurrentElementIsPageSequence = false;
        if (elementName.equals("fo:flow")) {
          isFlowTagAdded = true;
        }
      }
      Element element = new Element(elementName, nameCode, typeCode, locationId, properties, getNamePool());
      // Routing rule shared by attribute, characters, endElement and namespace. Before any
      // fo:page-sequence, events go to the layout-master-set outputter. After it and before
      // fo:flow, they go to the header and footer outputter, except for the page-sequence element
      // itself. The page-sequence element and everything from fo:flow on go to the content
      // outputter while writing is active, else to the inherited style outputter.
      if (!isPageSequenceAdded) {
        layoutMasterSetOutputter.startElement(element);
      }

      if (isPageSequenceAdded && !isFlowTagAdded && !isCurrentElementIsPageSequence) {
        headerAndFooterOutputter.startElement(element);
      }
      if (isCurrentElementIsPageSequence && !isSubstituteControler || (isPageSequenceAdded && !isSubstituteControler && isFlowTagAdded)) {
        inheritedElementsStyleOutputter.startElement(element);
      }
      if (isCurrentElementIsPageSequence && isSubstituteControler || (isPageSequenceAdded && isSubstituteControler && isFlowTagAdded)) {
        boolean pushed = false;
        if (transformationController.getConsultationProperties().isUnapplicableDataHidden()
            .equals(ConsultationProperties.VisualAspect.HIDDEN)) {
          // Applies only when unapplicable data is hidden. Opening a table activates the tables
          // cache and ties the current applicability to the table element, when that applicability
          // has not been generated yet.
          if ("fo:table".equals(elementName)) { // just before the table
            contentOutputter.activateTablesCache();
            ApplicabilityConditionStack appCdtStack = transformationController.getAppCdtStack();
            TableCacheApplicabilityManager tableCacheApplicabilityManager = transformationController.getTableCacheApplicabilityManager();
            tableCacheApplicabilityManager.activate(appCdtStack);
            if (!appCdtStack.isCurrentAppGenerated()) {
              tableCacheApplicabilityManager.addApplicability(appCdtStack.getCurrentCondition());
              tableCacheApplicabilityManager.associateApplicability(element);
            }
          }
          // Only the first row of a table body, while the cache is active, flushes it.
          // Deactivating the cache here keeps later rows from repeating this.
          if ("fo:table-row".equals(elementName) && contentOutputter.isTablesCacheActivated()
              && contentOutputter.getElementsCache().getLevel("fo:table-body") != -1) {
            // just before the row
            contentOutputter.pushTablesCache();
            contentOutputter.deactivateTablesCache();
            ApplicabilityCondition appCond = transformationController.getTableCacheApplicabilityManager().getLastUnserialisedApplicability();
            if (appCond != null) {
              // The pushed condition covers only the start of this row; it is popped right after
              // the content outputter handles the element.
              pushed = transformationController.getAppCdtStack().addAppCdt(appCond);
            }
            transformationController.getAppCdtStack().setCurrentAppGenerated(
                transformationController.getTableCacheApplicabilityManager().isApplicabilityBeforeTableGenerated());
            transformationController.getTableCacheApplicabilityManager().deactivate();
          }
        }
        nodeIdManager.addNodeId(element);
        contentOutputter.startElement(element);
        if (pushed) {
          // end of the applicability around the table
          transformationController.getAppCdtStack().pop();
        }
      }

      // in any case:
      generateSpecificLinkAndNodeIdNamespaces(element);
    }
  }

  /**
   * Start page generation.
   */
  @Override
  public void startPageGeneration() throws ContentException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_646, ICSMessageInfoRetriever.getInstance(), null));
    isEndPageCall = false;
    // Resets the inherited emitter state so the next page starts with no open elements and no
    // pending start tag.
    elementStack.clear();
    openStartTag = false;
    // Only an in-memory buffer is emptied; a streaming writer keeps what it already sent.
    if (CharArrayWriter.class.isInstance(getWriter())) {
      ((CharArrayWriter) getWriter()).reset();
    }
    pageResult = null;

    // The start of the page is written unless this is the first page with writing deactivated. It
    // is never written twice while the page writer is already generating a page.
    if (!firstPage || isSubstituteControler) {
      if (!pageWriter.isGeneratingPage()) {
        if (streamData) {
          setWriter(pageWriter.getWriter());
        }
        try {
          pageWriter.writeStartPage(firstPage);
        } catch (ContentException e) {
          logger.warn(new LogMessage(ICSLogEventConstants.LOG_643, ICSMessageInfoRetriever.getInstance(), null));
          throw e;
        }
      }
    }
  }

  /**
   * Writes an empty block (inside a table cell when the current element is a table row) when the current element is a
   * table row or a table cell.
   * 
   * @throws XPathException
   *           if the writing of the elements throws an error.
   */
  @Override
  public void writeElementsIfNeededWhenApplicabilityIsHidden() throws XPathException {
    if (!getSaxonElementStack().isEmpty()) {
      // XSL-FO requires a table row to hold at least one table cell, and a table cell at least one
      // block. The empty cell and block keep hidden content from leaving either one empty.
      if ("fo:table-row".equals(getSaxonElementStack().peek())) {
        callSaxonStartElement(getNamePool().allocate("", "", "fo:table-cell"), 513, 0, 0);
        callSaxonStartElement(getNamePool().allocate("", "", "fo:block"), 513, 0, 0);
        callSaxonEndElement();
        callSaxonEndElement();
      } else if ("fo:table-cell".equals(getSaxonElementStack().peek())) {
        callSaxonStartElement(getNamePool().allocate("", "", "fo:block"), 513, 0, 0);
        callSaxonEndElement();
      }
    }
  }

  /**
   * Write the last content dedicated to the current transformed page at the end of the generation of the page, then
   * close all the pending elements.
   * 
   * @param elementsToNotClose
   *          the pending elements
   * @throws XPathException
   *           the x path exception
   */
  public void writeEndPage(Stack<?> elementsToNotClose) throws XPathException {
    ConsultationProperties cp = transformationController.getConsultationProperties();
    boolean isBlobsBeInsertedAtTheEnd = false;
    List<BlobFoContentInfo> blobsAtEnd = new ArrayList<BlobFoContentInfo>();
    // Blobs and marks are collected only when their visualization property is
    // AT_THE_END_OF_THE_FLOW. Otherwise the lists stay empty and the loops below write nothing.
    if (ConsultationProperties.VisualizationProperties.AT_THE_END_OF_THE_FLOW.equals(cp.getBlobsVisualizationProperties())) {
      blobsAtEnd = transformationController.getBlobsToBeInsertedAtTheEnd();
      // update the variable
      isBlobsBeInsertedAtTheEnd = (blobsAtEnd.size() > 0);
    }
    List<MarkFoContentInfo> marksAtEnd = new ArrayList<MarkFoContentInfo>();
    // Despite its name, isBlobsBeInsertedAtTheEnd also turns true when only marks are queued.
    if (ConsultationProperties.VisualizationProperties.AT_THE_END_OF_THE_FLOW.equals(cp.getMarksVisualizationProperties())) {
      marksAtEnd = transformationController.getAllInsertedMarks();
      // update the variable
      isBlobsBeInsertedAtTheEnd = (isBlobsBeInsertedAtTheEnd || (marksAtEnd.size() > 0));
    }
    // The closing block is written when the page is empty (nothing queued for the end and no
    // characters added), or when an active revision must be closed, or when an end string exists,
    // or when insertLink() is false, or when it is true and the element cache still holds
    // elements. Queued blobs or marks alone do not trigger it: they are written only when one of
    // the other conditions holds.
    if (!isBlobsBeInsertedAtTheEnd && !contentOutputter.isCharactersHasBeenAdded()
        || revisionsWriter.isCurrentActiveRevisionToWrite() || (additionalStringAtEnd != null) || !linkWriter.insertLink()
        || (linkWriter.insertLink() && getContentOutputter().getElementsCache() != null && !getContentOutputter().getElementsCache().isEmpty())) {

      callSaxonStartElement(getNamePool().allocate("", "", "fo:block"), 513, 0, 0);
      for (BlobFoContentInfo info : blobsAtEnd) {
        addValidOrInvalidBlobFormattedContent(info);
      }
      for (MarkFoContentInfo info : marksAtEnd) {
        addMarkFormattedContent(info);
      }
      // The empty-page text is written only when nothing was queued for the end and no characters
      // reached the content.
      if (!isBlobsBeInsertedAtTheEnd && !contentOutputter.isCharactersHasBeenAdded()) {
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, ConfigurationFile.getInstance().getEmptyPageDesciption(
            transformationController.getPublicationLocale()));
      }
      // Write end of active revisions..
      revisionsWriter.writeEndAllCurrentActiveRevision();
      if (additionalStringAtEnd != null) {
        callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, additionalStringAtEnd);
      }

      linkWriter.writeLinkNextPage();
      // end of the block
      callSaxonEndElement();
    }
    // Puts back the elements moved aside by endPageGeneration, outermost first, so the end tags
    // below close them in the original nesting order.
    while (!elementsToNotClose.isEmpty()) {
      elementStack.push(elementsToNotClose.pop());
    }
    // Closes everything still open. callSaxonEndElement writes the end tags directly, bypassing
    // the routing in endElement.
    while (!elementStack.isEmpty()) {
      callSaxonEndElement();
    }
  }

  @Override
  public void writeTargetPathIsNotApplicable() throws XPathException {
    callSaxonCharactersMethod(0, NO_CHAR_ESCAPING, ConfigurationFile.getInstance().getTargetPathIsNotApplicable(
        transformationController.getPublicationLocale()));
  }

  /**
   * Insert a page cut start tag.
   * 
   * @throws ContentException
   *           the content exception
   */
  final void insertStartCutTag() throws ContentException {
    try {
      // Skipped once the page has ended.
      if (!isEndPageCall && getTransformationController().getConsultationProperties().getInsertProperties().isInsertPageCutTags()) {
        Element pageStartCutTag = createEmptyElement("types:page-break-begin");
        callSaxonStartElement(pageStartCutTag.getNameCode(), pageStartCutTag.getTypeCode(), pageStartCutTag.getLocationId(), pageStartCutTag
            .getProperties());
        callSaxonEndElement();
      }
    } catch (XPathException e) {
      logger.warn(new LogMessage(ICSLogEventConstants.LOG_643, ICSMessageInfoRetriever.getInstance(), null));
      Message message = new Message(MessageFactory.getInstance().getErrorMessage(503), MessageFactory.getInstance().getErrorSolution(503));
      throw new ContentException(ContentException.Error.PAGE_EXTRACTION_ERROR, message, e);

    }
  }

  private Element createEmptyElement(String tag) {
    int nameCode = getNamePool().allocate("", "", tag);
    return new Element(tag, nameCode, 513, 0, 0, getNamePool());
  }

  /**
   * This method replaces, in the page, each value of the applicabilities to remove by its replacement value.
   * 
   * @param pagesToProcess
   *          the page on which the process have to be applied (current page).
   * @return the processed page.
   */
  private char[] foOutputPostProcess(final char[] pagesToProcess) {
    char[] pages = pagesToProcess;
    Map<Long, ApplicabilityToRemove> applicabilitiesToRemove = dynamicMarkingWriter.getApplicabilitiesToRemove();
    // With no applicabilities to remove, the page array is returned unchanged.
    if ((applicabilitiesToRemove != null) && (applicabilitiesToRemove.size() > 0)) {
      if (logger.isDebugEnabled()) {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_647, ICSMessageInfoRetriever.getInstance(), null));
      }
      String resultPagesString = new String(pages);
      for (Long key : applicabilitiesToRemove.keySet()) {
        final ApplicabilityToRemove applicabilityToRemove = applicabilitiesToRemove.get(key);
        if (logger.isDebugEnabled()) {
          logger.debug(new LogMessage(ICSLogEventConstants.LOG_648, ICSMessageInfoRetriever.getInstance(),
              new Object[] { applicabilityToRemove.getValue() }));
        }

        // Replaces every literal occurrence across the whole page, in the map's iteration order.
        // Each replacement runs on the result of the previous ones.
        resultPagesString = resultPagesString.replace(applicabilityToRemove.getValue(), applicabilityToRemove.getReplacementValue());
      }
      pages = resultPagesString.toCharArray();
    }
    if (logger.isTraceEnabled()) {
      logger.trace(new LogMessage(ICSLogEventConstants.LOG_649, ICSMessageInfoRetriever.getInstance(), new Object[] { new String(pages) }));
    }
    return pages;
  }

  /**
   * Declares the types namespace on fo:root when links or node identifiers are to be inserted.
   * This happens only once per outputter and only on the first page. It goes through namespace(),
   * so the routing and duplicate rules there apply.
   */
  private void generateSpecificLinkAndNodeIdNamespaces(Element element) throws XPathException {
    InsertProperties insertProperties = transformationController.getConsultationProperties().getInsertProperties();
    // in case of we have to generate some link or node id namespace:
    if (element.getName().endsWith("fo:root") && insertProperties != null
        && (insertProperties.isInsertLinks() || insertProperties.isInsertNodeIdentifiers()) && isFirstPage() && !isSpecificNameSpaceAlreadyWriten) {
      isSpecificNameSpaceAlreadyWriten = true;
      namespace(namePool.allocateNamespaceCode(ConfigurationFile.getInstance().getTypesPrefix(),
          ConfigurationFile.getInstance().getTypesNamespace()), element.getProperties());
    }
  }

  /**
   * Initialise the page size and the size of a progress step.
   */
  private void initializePageSizeAndProgress() {

    maximalPageSize = transformationController.getConsultationProperties().getPageProperties().getPageSize();
    // 0 means no page size in the consultation properties; the globally configured page size is
    // used then.
    if (maximalPageSize == 0) {
      maximalPageSize = ServiceFactoryImpl.getInstance().getConfiguration().getPageSize();
    }

    // One progress step is a hundredth of the page size, and at least 1 so the step division in
    // updateProgressStatus never divides by zero. Example: 50000 gives 500; 80 gives 0, which is
    // raised to 1.
    progressStepSize = maximalPageSize / 100;
    if (progressStepSize == 0) {
      progressStepSize = 1;
    }
  }

  /**
   * This will update the the progression status and generate a station if needed.
   */
  private void updateProgressStatus() {
    // Update the page written event.
    int newProgressSize = getPageSize();
    // Example: maximal size 50000, step 500, current 0, new size 1700. That is three steps,
    // current becomes 1500, and the status is 1700 * 100 / 50000 = 3.
    if (newProgressSize >= currentProgressSize + progressStepSize) {

      int numberOfProgressSteps = (newProgressSize - currentProgressSize) / progressStepSize;
      // advance the current progress size by the whole number of steps reached
      currentProgressSize += numberOfProgressSteps * progressStepSize;

      int progressStatus = (newProgressSize * 100) / maximalPageSize;
      // don't send 100 % cause the 100 % is sent at the end of page generation.
      if (progressStatus < 100) {
        transformationController.progressStatusChanged(progressStatus);
      }
    }
  }
}
