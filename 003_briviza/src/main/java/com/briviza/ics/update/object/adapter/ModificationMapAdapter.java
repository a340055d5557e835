/*
 * Turns a parsed modification XML file into per-publication lists of Modification objects built
 * from update instruction objects. readUpdateConfigurationFile must run first: it unmarshals the
 * input, with optional schema validation, into jaxbModifications and sets updateIdentifier, and
 * getModificationsMap reads both. getModificationsMap then walks each modification and builds, in
 * a fixed order, its blob, data-node, document and publication instruction lists, plus its
 * description and rules. A per-publication counter, shared by every builder through addInstruction
 * and createInstructionId, counts instructions and also numbers those that have no identifier in
 * the file. Document append and update entries may expand to several documents, either from a
 * wildcard external path listed on disk or from names computed by running an XQuery on each
 * source.
 */
package com.briviza.ics.update.object.adapter;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.generator.xml.XMLDocumentParserStrategy;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.BlobUpdate;
import com.briviza.ics.binding.DataDocUpdate;
import com.briviza.ics.binding.DataNodeUpdate;
import com.briviza.ics.binding.DocUpdate;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.binding.NodeUpdate;
import com.briviza.ics.binding.PublicationId;
import com.briviza.ics.binding.PublicationUpdate;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentReference;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.update.AbstractUpdateInstruction;
import com.briviza.ics.update.Modification;
import com.briviza.ics.update.UpdateConstraint;
import com.briviza.ics.update.UpdateModificationDescription;
import com.briviza.ics.update.UpdateRules;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.update.Variable;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.update.object.binary.AddBinary;
import com.briviza.ics.update.object.binary.RemoveBinary;
import com.briviza.ics.update.object.binary.UpdateBinary;
import com.briviza.ics.update.object.data.DataAppendInstruction;
import com.briviza.ics.update.object.data.DataInsertAfterInstruction;
import com.briviza.ics.update.object.data.DataInsertBeforeInstruction;
import com.briviza.ics.update.object.data.DataRemoveInstruction;
import com.briviza.ics.update.object.data.DataUpdateInstruction;
import com.briviza.ics.update.object.data.IfCondition;
import com.briviza.ics.update.object.document.DocumentAppendAndUpdateInstructionSet;
import com.briviza.ics.update.object.document.DocumentRemoveInstruction;
import com.briviza.ics.update.object.document.ExtendedRepositoryDocument;
import com.briviza.ics.update.object.publication.PublicationRevDateUpdateInstruction;
import com.briviza.ics.update.object.resource.DatabaseResource;
import com.briviza.ics.update.object.resource.EmbeddedResource;
import com.briviza.ics.update.object.resource.ExternalResource;
import com.briviza.ics.update.object.resource.UpdateResource;
import com.briviza.ics.util.document.DocumentUtil;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.file.FilenameFilterImpl;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;
import com.briviza.pdom.PDOMException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class reads JAXB objects and transforms them into Java POJO that can be
 * directly used by the algorithm.
 * 
 */
public final class ModificationMapAdapter {

    /**
     * Shared by all instances; each read, resource or query failure is logged here before the
     * matching UpdateException is thrown.
     */
    private static Logger logger = Logger.getLogger(ModificationMapAdapter.class);

    /**
     * The '*' wildcard.
     */
    private static final String WILDCARD = "*";

    /** Prefix of the auto-generated instruction id */
    private static final String DEFAULT_PREFIX_INSTRUCTION_ID = "INSTR-ID-";

    /** Modif JAXB Object that has been read from the file */
    private Modifications jaxbModifications = null;

    /** Date of the update */
    private final Date updateDate;

    /**
     * Resource of the update to be applied (useful for embedded and external
     * resources)
     */
    private final Resource resource;

    /**
     * Number of instruction per publication.<br>
     * This Map is filled while building the modifications map.<br>
     * It is used to create the instruction ID when no ID was given in the mod
     * file
     */
    private final Map<PublicationIdentifier, Integer> numberOfInstructionsPerPublication;

    /**
     * Copied unchanged into every Modification built by getModificationsMap.
     */
    private final long uniqueId;

    /**
     * Set only by readUpdateConfigurationFile from the file's update id; getModificationsMap puts
     * it in each description and the error paths quote it, so both need a successful read first.
     */
    private UpdateIdentifier updateIdentifier;

    /**
     * Class constructor
     * 
     * @param updateDate
     * @param resource
     * @param uniqueId
     */
    public ModificationMapAdapter(final Date updateDate, final Resource resource, final long uniqueId) {
        // The counter map starts empty; getModificationsMap adds a zero entry for each publication
        // it meets before any builder increments that entry.
        this.updateDate = updateDate;
        this.resource = resource;
        numberOfInstructionsPerPublication = new HashMap<PublicationIdentifier, Integer>();
        this.uniqueId = uniqueId;
    }

    /**
     * Finds the {@link UpdateResource} given the specified data node update.
     * 
     * @param jaxbObject
     *            the specified data node update object.
     * @return the {@link UpdateResource}.
     */
    public static final UpdateResource getUpdateResource(final Object jaxbObject) {
        // Picks the source of new content from whichever child is set, testing database, then
        // embedded, then external for a node update, and embedded, then external for a document
        // update, so the first non-null child wins. A document-level external source gets a null
        // subtree query, unlike the node-level one, which carries its subtree. Null comes back
        // when no child is set or the object is of neither type.
        UpdateResource updateResource = null;
        if (DataNodeUpdate.class.isInstance(jaxbObject)) {
            final DataNodeUpdate dataNodeUpdate = (DataNodeUpdate) jaxbObject;
            if (dataNodeUpdate.getDatabase() != null) {
                updateResource = new DatabaseResource(new XQuery(dataNodeUpdate.getDatabase().getSubtree()));
            } else if (dataNodeUpdate.getEmbedded() != null) {
                updateResource = new EmbeddedResource(dataNodeUpdate.getEmbedded().getValue());
            } else if (dataNodeUpdate.getExternal() != null) {
                updateResource = new ExternalResource(dataNodeUpdate.getExternal().getLocation(), new XQuery(dataNodeUpdate.getExternal()
                        .getSubtree()));
            }
        } else if (DataDocUpdate.class.isInstance(jaxbObject)) {
            final DataDocUpdate dataDocUpdate = (DataDocUpdate) jaxbObject;
            if (dataDocUpdate.getEmbedded() != null) {
                updateResource = new EmbeddedResource(dataDocUpdate.getEmbedded().getValue());
            } else if (dataDocUpdate.getExternal() != null) {
                updateResource = new ExternalResource(dataDocUpdate.getExternal().getLocation(), null);
            }
        }
        return updateResource;
    }

    /**
     * Wraps the blob id string from the file as it is; no check is made on it here.
     */
    private static BlobIdentifier createBlobId(final String identifier) {
        return new BlobIdentifier(identifier);
    }

    /**
     * Creates the modifications map.
     * 
     * @return the modifications map.
     * @throws UpdateException
     */
    public Map<PublicationIdentifier, List<Modification>> getModificationsMap() throws UpdateException {
        // Needs readUpdateConfigurationFile to have run, since jaxbModifications and
        // updateIdentifier are read here without null checks. Modifications whose publication keys
        // are equal go into one list in file order; a modification without a publication element
        // is keyed under null, which HashMap allows.
        final Map<PublicationIdentifier, List<Modification>> modificationsPerPublicationId = new HashMap<PublicationIdentifier, List<Modification>>();

        for (Modifications.Modification modification : jaxbModifications.getModification()) {
            PublicationIdentifier publicationId = this.createPublicationId(modification.getPublication());
            List<Modification> modificationsList = modificationsPerPublicationId.get(publicationId);

            // The counter is created only when absent, so it keeps running across modifications of
            // the same publication and across repeated calls. addInstruction would fail when
            // unboxing a missing entry, so this must happen before any builder runs.
            if (this.numberOfInstructionsPerPublication.get(publicationId) == null) {
                this.numberOfInstructionsPerPublication.put(publicationId, new Integer(0));
            }
            if (modificationsList == null) {
                modificationsList = new ArrayList<Modification>();
                modificationsPerPublicationId.put(publicationId, modificationsList);
            }
            // The description, when present, ties the file's update id and this modification's id
            // to its title, criticity and expiration date.
            final UpdateModificationDescription description = this.createUpdateDescription(updateIdentifier.getIdentifier(),
                    modification.getModificationId(), modification.getDescription());
            // The builders run in this fixed order and all draw from the same counter, so auto ids
            // follow it: for a publication with two id-less blob appends and one id-less node
            // update, they get INSTR-ID-0, INSTR-ID-1, then INSTR-ID-2.
            final UpdateInstructionsList binaryUpdateCmds = this.createBinaryUpdateCmdList(modification.getBlobUpdate(), publicationId);

            final UpdateInstructionsList dataUpdateInstructions = this.createDataUpdateCmdList(publicationId, modification.getNodeUpdate());

            // Only this builder and the data-settings lookup behind it throw, because they read
            // the publication, its settings and external files; a failure ends the whole call and
            // no map is returned.
            final UpdateInstructionsList docUpdateInstructions = this.createDocumentUpdateCmdList(publicationId, modification.getDocUpdate(),
                    modification.getModificationId());

            final UpdateInstructionsList publicationUpdateCmds = this.createPublicationUpdateCmdList(modification.getPublicationUpdate(),
                    publicationId);

            // Every instruction list is passed even when empty, because each builder returns a new
            // list rather than null; only the description may be null, when the file has none.
            Modification toAdd = new Modification(description, updateDate, binaryUpdateCmds, dataUpdateInstructions, docUpdateInstructions,
                    publicationUpdateCmds, this.createUpdateRules(modification.getRules()), resource, this.uniqueId,
                    modification.isRefreshApplicabilityItems());
            modificationsList.add(toAdd);
        }
        return modificationsPerPublicationId;
    }

    /**
     * Returns the live counter map, not a copy. Its values are complete only after
     * getModificationsMap has built every list, and each counts the instructions created for that
     * publication, including each expanded document target and both halves of a document update.
     */
    public Map<PublicationIdentifier, Integer> getNumberOfInstructions() {
        return numberOfInstructionsPerPublication;
    }

    public long getUniqueId() {
        return this.uniqueId;
    }

    /**
     * @return the updateIdentifier
     */
    public UpdateIdentifier getUpdateIdentifier() {
        // Null until readUpdateConfigurationFile succeeds.
        return updateIdentifier;
    }

    /**
     * Reads update configuration XML file
     * 
     * @throws UpdateException
     */
    public void readUpdateConfigurationFile(InputStream modI) throws UpdateException {

        // Whether the input is validated against the schema is decided by the global
        // configuration; the schema itself is always loaded from the classpath.
        final Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();

        // Opened before the try so the finally block can close it whatever happens;
        // getResourceAsStream gives null if the schema is not on the classpath.
        InputStream updateXsdIS = ModificationMapAdapter.class.getResourceAsStream("/settings-ics/update/update.xsd");
        try {

            // The base URI is passed with the schema source so that relative includes or imports
            // inside update.xsd can be resolved; the unmarshalled root is kept for
            // getModificationsMap.
            jaxbModifications = JAXBUtils.unmarshall(
                    modI,
                    new StreamSource(updateXsdIS, ResourceUtils.getBaseURI("/settings-ics/update/update.xsd")),
                    configuration.isSchemaValidationActivated(), Modifications.class);

            // Assigned only after unmarshalling succeeds, so a failed read leaves both fields with
            // their earlier values.
            updateIdentifier = new UpdateIdentifier(jaxbModifications.getUpdateId());

        } catch (JAXBException e) {
            // Each failure kind is logged with the same event and rethrown as UPDATE_READ with its
            // own message code, keeping the original exception as the cause.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
            final Message errorMessage = new Message(MessageFactory.getInstance()
                    .getErrorMessage(806), MessageFactory.getInstance().getErrorSolution(
                    806));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage, e);
        } catch (final SAXException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(807),
                    MessageFactory.getInstance().getErrorSolution(807));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage, e);
        } catch (final JAXBValidationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(808),
                    MessageFactory.getInstance().getErrorSolution(808));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage, e);
        } finally {
            // closeQuietly ignores a null stream and any close error, so a missing schema adds no
            // second failure here.
            IOUtils.closeQuietly(updateXsdIS);
        }

    }

    private void addInstruction(final PublicationIdentifier id) {
        // Unboxes the current count, which throws NullPointerException if getModificationsMap has
        // not yet put an entry for this id; for example a count of 4 is stored back as 5.
        int totalNbOfInstructions = this.numberOfInstructionsPerPublication.get(id);
        this.numberOfInstructionsPerPublication.put(id, ++totalNbOfInstructions);
    }

    private UpdateInstructionsList createBinaryUpdateCmdList(final BlobUpdate jaxbBlobUpdate, final PublicationIdentifier id) {
        // Returns an empty list, never null, when the modification has no blob element. Appends
        // are read first, then updates, then removes, whatever their order in the file, and each
        // takes its id before the counter is bumped, so id-less entries are numbered in that
        // order.
        UpdateInstructionsList updateCmdList = new UpdateInstructionsList();
        if (jaxbBlobUpdate != null) {
            InstructionIdentifier instructionId = null;
            // Read blob instructions in MOD file and rebuild them as POJO
            for (final Object objectCmd : jaxbBlobUpdate.getAppend()) {
                // The JAXB lists are typed Object, so each entry is cast to the element type of
                // its list before its fields are read.
                final BlobUpdate.Append append = (BlobUpdate.Append) objectCmd;
                instructionId = this.createInstructionId(append.getInstructionId(), id);
                updateCmdList.addCommand(new AddBinary(instructionId, createBlobId(append.getBlobId()), append.getType(), append.getLocation(),
                        append.getMainTitle(), append.getSecondaryTitle()));
                this.addInstruction(id);
            }
            for (final Object objectCmd : jaxbBlobUpdate.getUpdate()) {
                final BlobUpdate.Update update = (BlobUpdate.Update) objectCmd;
                instructionId = this.createInstructionId(update.getInstructionId(), id);
                updateCmdList.addCommand(new UpdateBinary(instructionId, createBlobId(update.getBlobId()), update.getType(), update.getLocation(),
                        update.getMainTitle(), update.getSecondaryTitle()));
                this.addInstruction(id);
            }
            for (final Object objectCmd : jaxbBlobUpdate.getRemove()) {
                final BlobUpdate.Remove remove = (BlobUpdate.Remove) objectCmd;
                instructionId = this.createInstructionId(remove.getInstructionId(), id);
                updateCmdList.addCommand(new RemoveBinary(instructionId, createBlobId(remove.getBlobId())));
                this.addInstruction(id);
            }

        }
        return updateCmdList;
    }

    private UpdateInstructionsList createDataUpdateCmdList(final PublicationIdentifier id, final NodeUpdate jaxbNodeUpdate) {
        // Builds one instruction per append, insert-before, insert-after, update or remove
        // element, in file order, and records variables on the list instead of as commands.
        // Returns an empty list when the element is absent.
        UpdateInstructionsList updateCmdList = new UpdateInstructionsList();
        AbstractUpdateInstruction cmd = null;
        InstructionIdentifier instructionId = null;
        if (jaxbNodeUpdate != null) {
            // Read data-node instructions in MOD file and rebuild it from POJO
            for (Object objectCmd : jaxbNodeUpdate.getVariableOrAppendOrInsertBefore()) {
                UpdateResource updateResource = null;
                // Variables get no instruction id and are not counted.
                if (NodeUpdate.Variable.class.isInstance(objectCmd)) {
                    final NodeUpdate.Variable variable = (NodeUpdate.Variable) objectCmd;
                    updateCmdList.addVariable(new Variable(variable.getName(), new XQuery(variable.getSelect())));
                } else if (NodeUpdate.InsertBefore.class.isInstance(objectCmd)) {
                    final NodeUpdate.InsertBefore insertBefore = (NodeUpdate.InsertBefore) objectCmd;
                    // Each insert, append and update carries the source chosen by
                    // getUpdateResource plus the select query that locates its target node.
                    updateResource = getUpdateResource(insertBefore);
                    instructionId = this.createInstructionId(insertBefore.getInstructionId(), id);
                    cmd = new DataInsertBeforeInstruction(instructionId, updateResource, new XQuery(insertBefore.getSelect()));
                } else if (NodeUpdate.InsertAfter.class.isInstance(objectCmd)) {
                    final NodeUpdate.InsertAfter insertAfter = (NodeUpdate.InsertAfter) objectCmd;
                    updateResource = getUpdateResource(insertAfter);
                    instructionId = this.createInstructionId(insertAfter.getInstructionId(), id);
                    cmd = new DataInsertAfterInstruction(instructionId, updateResource, new XQuery(insertAfter.getSelect()));
                } else if (NodeUpdate.Append.class.isInstance(objectCmd)) {
                    final NodeUpdate.Append append = (NodeUpdate.Append) objectCmd;
                    updateResource = getUpdateResource(append);
                    instructionId = this.createInstructionId(append.getInstructionId(), id);
                    // Append alone also passes the position read from the file.
                    cmd = new DataAppendInstruction(instructionId, updateResource, new XQuery(append.getSelect()), append.getPosition());
                } else if (NodeUpdate.Update.class.isInstance(objectCmd)) {
                    final NodeUpdate.Update update = (NodeUpdate.Update) objectCmd;
                    updateResource = getUpdateResource(update);
                    instructionId = this.createInstructionId(update.getInstructionId(), id);
                    cmd = new DataUpdateInstruction(instructionId, updateResource, new XQuery(update.getSelect()));
                } else if (NodeUpdate.If.class.isInstance(objectCmd)) {
                    final NodeUpdate.If ifCond = (NodeUpdate.If) objectCmd;
                    updateResource = getUpdateResource(ifCond);
                    // The nested block is built by recursion into a fresh list that shares this
                    // publication's counter, so nested instructions are counted and numbered
                    // inline: an id-less update, then an if holding an append, then a remove get
                    // INSTR-ID-0, INSTR-ID-1 and INSTR-ID-2 when the count starts at 0.
                    final UpdateInstructionsList updateCmdListIf = this.createDataUpdateCmdList(id, ifCond.getNodeUpdate());
                    // The condition gets no instruction id of its own; it only wraps its query and
                    // the nested list.
                    cmd = new IfCondition(new XQuery(ifCond.getCondition()), updateCmdListIf);
                } else if (NodeUpdate.Remove.class.isInstance(objectCmd)) {
                    final NodeUpdate.Remove remove = (NodeUpdate.Remove) objectCmd;
                    updateResource = getUpdateResource(remove);
                    instructionId = this.createInstructionId(remove.getInstructionId(), id);
                    cmd = new DataRemoveInstruction(instructionId, new XQuery(remove.getSelect()));
                }

                // Every element that is not a variable is appended as a command, the If block
                // included.
                if (!NodeUpdate.Variable.class.isInstance(objectCmd)) {
                    updateCmdList.addCommand(cmd);
                    // The IF condition itself is not counted as an instruction
                    if (!NodeUpdate.If.class.isInstance(objectCmd)) {
                        this.addInstruction(id);
                    }
                }

            }
        }
        // The recursive call returns through here too, so an If block holds its own variables and
        // commands.
        return updateCmdList;
    }

    private List<ExtendedRepositoryDocument> createDocumentsForAppendInstruction(final PublicationImpl pub, final DataSettings dataSettings,
            final Object jaxbObjectCmd, final String updateModIdentifier) throws UpdateException {

        // Expands one document append into one or more target documents. The source is first
        // widened to a list: an external path containing '*' becomes one resource per matching
        // file, anything else stays a single entry. Names then come from, in order of choice, the
        // literal doc name, the given dynamic-name query, or the container's own dynamic-name
        // query run on each source.
        final List<ExtendedRepositoryDocument> result = new ArrayList<ExtendedRepositoryDocument>();
        // Finds the external resource for the source document.
        UpdateResource updateResource = getUpdateResource(jaxbObjectCmd);
        List<UpdateResource> updateResources = new ArrayList<UpdateResource>();
        // Only external sources can be file sets; database and embedded sources, and a null one,
        // are kept as a single entry.
        if (updateResource instanceof ExternalResource) {
            if (((ExternalResource) updateResource).getExternalFilePath().contains(WILDCARD)) {
                // Retrieval of all external resources corresponding to document
                // set
                updateResources.addAll(retrieveResourcesFromSet((ExternalResource) updateResource));
            } else {
                updateResources.add(updateResource);
            }
        } else {
            updateResources.add(updateResource);
        }
        // The container name is checked after the wildcard listing, so a missing folder reports
        // its own error first.
        final String containerName = ((DocUpdate.Append) jaxbObjectCmd).getContainerName();
        // Container shall be mandatory for document append.
        if (containerName == null || containerName.isEmpty()) {
            // The log entry carries no arguments; the message code alone tells which check failed.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(812),
                    MessageFactory.getInstance().getErrorSolution(812));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
        }
        final String docName = ((DocUpdate.Append) jaxbObjectCmd).getDocName();
        final String docDynamicName = ((DocUpdate.Append) jaxbObjectCmd).getDocDynamicName();

        // A literal name and a dynamic-name query cannot both be set; having neither is allowed
        // and falls back to the container's query.
        if (docName != null && docDynamicName != null) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(813),
                    MessageFactory.getInstance().getErrorSolution(813));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
        }
        // Algorithm : if docName is set, create a single ExtendedRepositoryDocument with it.
        // if not, execute the dynamic name query (given, or the one of the container) to create
        // extended Repository Documents from it.
        if (docName != null) {
            // Exactly one document is made, tied to the single resource read from the file.
            result.add(new ExtendedRepositoryDocument(updateResource, docName, UpdateInstruction.Operation.APPEND));
        } else {
            if (docDynamicName != null) {
                // The query is built with the class loader from the publication's data settings.
                final SharedExtendedXQuery dynamicNameQuery = new SharedExtendedXQuery(docDynamicName, dataSettings.getClassloader(), null);
                result.addAll(this.getRepositoryDocumentsWithDynamicName(pub.getIdentifier(), updateResources, dynamicNameQuery,
                        UpdateInstruction.Operation.APPEND, updateModIdentifier));
            } else {
                final Map<String, Container> newContainers = new HashMap<String, Container>();
                // The container is looked up by the name from the file, and its document
                // properties supply the dynamic-name query run on every source. Sources that yield
                // the same name collapse into one document, the last one winning.
                final Container container = dataSettings.getContainers().get(containerName);
                final Map<String, UpdateResource> documentsWithUpdateResoources = this.executeDynamicQueryName(pub.getIdentifier(),
                        updateResources, container.getDocumentProperties().getDynamicName(), UpdateInstruction.Operation.APPEND,
                        updateModIdentifier);
                for (String scannedDocName : documentsWithUpdateResoources.keySet()) {
                    result.add(new ExtendedRepositoryDocument(documentsWithUpdateResoources.get(scannedDocName), scannedDocName,
                            UpdateInstruction.Operation.APPEND));
                }
            }
        }

        return result;
    }

    private List<ExtendedRepositoryDocument> createDocumentsForUpdateInstruction(final PublicationImpl pub, final DataSettings dataSettings,
            final Object jaxbObjectCmd, final String updateModIdentifier) throws UpdateException {

        // Same expansion as for appends, but the container is optional: at least one of container,
        // doc name or dynamic name is required, and doc name and dynamic name exclude each other.
        // The choice order is literal name, then given dynamic query, then the container's query,
        // and every resulting document is tagged UPDATE.
        final List<ExtendedRepositoryDocument> result = new ArrayList<ExtendedRepositoryDocument>();

        final String docDynamicName = ((DocUpdate.Update) jaxbObjectCmd).getDocDynamicName();

        // Finds the external resource for the source document.
        UpdateResource updateResource = getUpdateResource(jaxbObjectCmd);

        List<UpdateResource> updateResources = new ArrayList<UpdateResource>();
        if (updateResource instanceof ExternalResource) {
            if (((ExternalResource) updateResource).getExternalFilePath().contains(WILDCARD)) {
                // Retrieval of all external resources corresponding to document
                // set
                updateResources.addAll(retrieveResourcesFromSet((ExternalResource) updateResource));
            } else {
                updateResources.add(updateResource);
            }
        } else {
            updateResources.add(updateResource);
        }
        final String docName = ((DocUpdate.Update) jaxbObjectCmd).getDocName();
        final String containerName = ((DocUpdate.Update) jaxbObjectCmd).getContainerName();
        // Either container name or keys are mandatory
        if (containerName == null && docName == null && docDynamicName == null) {
            // Both invalid combinations below are reported with the same message code.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(814),
                    MessageFactory.getInstance().getErrorSolution(814));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
        }
        // For example a doc name together with a dynamic name is rejected even when a container is
        // also set.
        if ((docName != null) && (docDynamicName != null)) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_709, ICSMessageInfoRetriever.getInstance(), (Object[]) null));
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(814),
                    MessageFactory.getInstance().getErrorSolution(814));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
        }
        if (docName != null) {
            // One document tagged UPDATE, tied to the single resource read from the file.
            result.add(new ExtendedRepositoryDocument(updateResource, docName, UpdateInstruction.Operation.UPDATE));
        } else if (docDynamicName != null) {
            final SharedExtendedXQuery dynamicNameQuery = new SharedExtendedXQuery(docDynamicName, dataSettings.getClassloader(), null);
            result.addAll(this.getRepositoryDocumentsWithDynamicName(pub.getIdentifier(), updateResources, dynamicNameQuery,
                    UpdateInstruction.Operation.UPDATE, updateModIdentifier));
        } else {
            final Map<String, Container> newContainers = new HashMap<String, Container>();
            // Reached only with a container name, because the first check ruled out all three
            // being null.
            final Container container = dataSettings.getContainers().get(containerName);
            final Map<String, UpdateResource> documentsWithUpdateResoources = this.executeDynamicQueryName(pub.getIdentifier(), updateResources,
                    container.getDocumentProperties().getDynamicName(), UpdateInstruction.Operation.UPDATE, updateModIdentifier);
            for (String scannedDocName : documentsWithUpdateResoources.keySet()) {
                result.add(new ExtendedRepositoryDocument(documentsWithUpdateResoources.get(scannedDocName), scannedDocName,
                        UpdateInstruction.Operation.UPDATE));
            }
        }
        return result;
    }

    private UpdateInstructionsList createDocumentUpdateCmdList(final PublicationIdentifier publicationId, final DocUpdate jaxbDocUpdate,
            final String updateModIdentifier) throws UpdateException {

        // Turns one document update element into commands. Removes, whether written in the file or
        // generated from updates, are added to the result as they are read; all appends and the
        // add half of each update are gathered into one instruction set, which is added last, so
        // in the returned list every remove comes before it. Each append target, each update's
        // remove and add, and each remove count as one instruction.
        List<AbstractUpdateInstruction> cmdList = new ArrayList<AbstractUpdateInstruction>();
        UpdateResource updateResource = null;
        InstructionIdentifier instructionId = null;
        UpdateInstructionsList updateCmdList = new UpdateInstructionsList();

        // One set for the whole element, so appends and updates from different entries end up
        // together in it.
        DocumentAppendAndUpdateInstructionSet docUpdateInstruction = new DocumentAppendAndUpdateInstructionSet();

        // With no document element the list stays empty and neither the publication nor its
        // settings are read.
        if (jaxbDocUpdate != null) {
            // Looked up once per element and reused by every entry, including the open check for
            // updates.
            final PublicationImpl publication = UpdateUtils.getPublicationToUpdate(publicationId);

            final DataSettings dataSettings = this.getDataSettingsOfPublicationToUpdate(publication);

            // Read data-doc instructions in MOD file and rebuild it from POJO
            for (final Object jaxbObjectCmd : jaxbDocUpdate.getAppendOrUpdateOrRemove()) {
                List<ExtendedRepositoryDocument> extendedDocs = null;
                if (DocUpdate.Append.class.isInstance(jaxbObjectCmd)) {
                    // An append adds nothing to cmdList; it is reset here so the loop at the end
                    // does not add the previous entry's commands again.
                    cmdList = new ArrayList<AbstractUpdateInstruction>(0);
                    extendedDocs = this.createDocumentsForAppendInstruction(publication, dataSettings, jaxbObjectCmd, updateModIdentifier);
                    int multiTargetAppendCounter = 0;
                    for (ExtendedRepositoryDocument docToAppend : extendedDocs) {
                        // The id is created again for each target, so an id-less append draws a
                        // fresh number each time: with the count at 5 and two targets the ids are
                        // INSTR-ID-5-0 and INSTR-ID-6-1, while a given id A yields A-0 and A-1. An
                        // empty target list adds and counts nothing.
                        instructionId = this.createInstructionId(((DocUpdate.Append) jaxbObjectCmd).getInstructionId(), publicationId);
                        docUpdateInstruction.addDocumentsToAdd(new InstructionIdentifier(instructionId.getIdentifier() + "-"
                                + multiTargetAppendCounter), ((DocUpdate.Append) jaxbObjectCmd).getContainerName(), docToAppend,
                                UpdateInstruction.Operation.APPEND);
                        this.addInstruction(publicationId); // Add all append instructions (not only 1 for a multi-append)
                        multiTargetAppendCounter++;
                    }

                } else if (DocUpdate.Update.class.isInstance(jaxbObjectCmd)) {
                    cmdList = new ArrayList<AbstractUpdateInstruction>();
                    extendedDocs = this.createDocumentsForUpdateInstruction(publication, dataSettings, jaxbObjectCmd, updateModIdentifier);
                    int multiTargetUpdateCounter = 0;
                    // Held outside the loop, so when the file gives no container the first
                    // document's container, read from the repository, is kept and later targets
                    // are compared against it.
                    String containerName = ((DocUpdate.Update) jaxbObjectCmd).getContainerName();
                    for (ExtendedRepositoryDocument docToUpdate : extendedDocs) {

                        // Compute the container name if necessary:
                        // Check only if the repository is open
                        if (publication.isOpen()) {

                            // Check that the update instruction will not change the document's container
                            String actualContainer = null;
                            try {
                                // Read before the branch below so the comparison uses the
                                // container the document is in now; repository errors are treated
                                // as an unknown container rather than failing here.
                                actualContainer = publication.getPdomRepository().getContainerName(docToUpdate.getDocumentName());
                            } catch (PDOMException e) {
                                actualContainer = null;
                            }

                            // Without a container from the file it is taken from the repository
                            // and may stay null; with one, it must equal the repository's, so a
                            // document the repository cannot place also fails.
                            if (containerName == null) {
                                try {
                                    containerName = publication.getPdomRepository().getContainerName(docToUpdate.getDocumentName());
                                } catch (PDOMException e) {
                                    containerName = null;
                                }
                            } else if (!containerName.equals(actualContainer)) {
                                // As document update can not change a container, it's a fatal problem
                                logger.error(new LogMessage(ICSLogEventConstants.LOG_710, ICSMessageInfoRetriever.getInstance(),
                                        new Object[] { docToUpdate.getDocumentName(), containerName }));
                                // Stops the whole document list; no further entries are read.
                                final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                                        532), MessageFactory.getInstance().getErrorSolution(
                                        532));
                                throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
                            }

                        }

                        instructionId = this
                                .createInstructionId(((DocUpdate.Update) jaxbObjectCmd).getInstructionId(), publicationId);

                        // For a given id U, the second target gets U-1-REMOVE here and U-1-UPDATE
                        // below; without an id and with a count of 3, the first target gets
                        // INSTR-ID-3-0-REMOVE and INSTR-ID-4-0-UPDATE.
                        InstructionIdentifier removeInstructionId = new InstructionIdentifier(instructionId.getIdentifier() + "-"
                                + multiTargetUpdateCounter + "-REMOVE");
                        // The last argument is false for removes generated by an update and true
                        // for an explicit remove; the document name is the resolved target's.
                        cmdList.add(new DocumentRemoveInstruction(removeInstructionId, updateResource, docToUpdate.getDocumentName(), false));
                        this.addInstruction(publicationId); // Add the remove instruction

                        //re-create a different Instruction ID for the add
                        instructionId = this.createInstructionId(((DocUpdate.Update) jaxbObjectCmd).getInstructionId(), publicationId);
                        // The container may be null here when the repository is closed and the
                        // file gave none.
                        docUpdateInstruction.addDocumentsToAdd(new InstructionIdentifier(instructionId.getIdentifier() + "-"
                                + multiTargetUpdateCounter + "-UPDATE"), containerName, docToUpdate, UpdateInstruction.Operation.UPDATE);

                        this.addInstruction(publicationId); // Add the append instruction
                        multiTargetUpdateCounter++;
                    }

                } else if (DocUpdate.Remove.class.isInstance(jaxbObjectCmd)) {
                    // An explicit remove makes a single instruction named by the file's doc name,
                    // with no wildcard or dynamic-name expansion.
                    final DocUpdate.Remove remove = (DocUpdate.Remove) jaxbObjectCmd;
                    updateResource = getUpdateResource(jaxbObjectCmd);
                    cmdList = new ArrayList<AbstractUpdateInstruction>(1);
                    cmdList.add(new DocumentRemoveInstruction(this.createInstructionId(remove.getInstructionId(), publicationId), updateResource,
                            remove.getDocName(), true));
                    this.addInstruction(publicationId);
                }
                // Adds the instructions built for the current command
                for (AbstractUpdateInstruction instruction : cmdList) {
                    // cmdList holds only this entry's removes, since each branch above replaced it
                    // with a new list.
                    updateCmdList.addCommand(instruction);
                }

            }
            // After having read all the commands, adds the instruction set
            // that groups all the document append and update commands.
            updateCmdList.addCommand(docUpdateInstruction);
        }
        // Without a document element the list is returned empty, without the instruction set.
        return updateCmdList;
    }

    private InputSource createInputSource(final UpdateResource updateResource, final String docType, final String xQuery) throws UpdateException {
        // Only the XML type yields a source, fetched from the given resource with the query,
        // relative to this adapter's update resource; any other type returns null. A
        // ResourceException is logged, then replaced by a DATA_RESOURCE_ERROR UpdateException.
        InputSource source;
        try {
            source = null;
            if (DocumentReference.DocumentType.XML.toString().equals(docType)) {
                source = updateResource.getInputSource(resource, xQuery);
            }
        } catch (final ResourceException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_711, ICSMessageInfoRetriever.getInstance(), (Object[]) null), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(533),
                    MessageFactory.getInstance().getErrorSolution(533));
            throw new UpdateException(UpdateException.Error.DATA_RESOURCE_ERROR, errorMessage);
        }
        return source;
    }

    /**
     * Creates the instruction identifier with AutoGen feature if no identifier
     * was provided.
     * 
     * @param instructionId
     *            the instruction identifier.
     * @param publicationId
     *            the Publication identifier.
     * @return the instruction identifier instance.
     */
    private InstructionIdentifier createInstructionId(final String instructionId, final PublicationIdentifier publicationId) {
        // A given id is used verbatim; a null or empty one becomes the prefix plus the current
        // count, read before the caller increments it, so with 2 instructions already counted the
        // next id-less one is INSTR-ID-2.
        String id = instructionId;
        if (id == null || id.isEmpty()) {
            id = DEFAULT_PREFIX_INSTRUCTION_ID + numberOfInstructionsPerPublication.get(publicationId);
        }
        return new InstructionIdentifier(id);
    }

    /**
     * Creates the {@link PublicationIdentifier} of the specified update.
     * 
     * @param jaxbPublicationId
     *            the publication id of the Mod XML file
     * @return the publication identifier.
     */
    private PublicationIdentifier createPublicationId(final PublicationId jaxbPublicationId) {
        // Keys become variables in file order; a missing element gives null, which
        // getModificationsMap then uses as a map key.
        if (jaxbPublicationId != null) {
            return new PublicationIdentifier(this.createVariables(jaxbPublicationId.getKey()));
        } else {
            return null;
        }
    }

    private UpdateInstructionsList createPublicationUpdateCmdList(PublicationUpdate jaxbPubUpdate, PublicationIdentifier id) {
        // Only the revision-date update is read; without it the list is empty and nothing is
        // counted.
        UpdateInstructionsList updateCmd = new UpdateInstructionsList();
        AbstractUpdateInstruction objectCmd = null;
        InstructionIdentifier instructionId = null;
        if ((jaxbPubUpdate != null) && (jaxbPubUpdate.getRevDateUpdate() != null)) {
            instructionId = this.createInstructionId(jaxbPubUpdate.getRevDateUpdate().getInstructionId(), id);
            objectCmd = new PublicationRevDateUpdateInstruction(instructionId, jaxbPubUpdate.getRevDateUpdate().getNewValue(), id);
            updateCmd.addCommand(objectCmd);
            this.addInstruction(id);
        }

        return updateCmd;
    }

    /**
     * Creates the {@link UpdateConstraint} object of the specified constraint.
     * 
     * @param constraint
     *            the constraint.
     * @return the {@link UpdateConstraint} object.
     */
    private UpdateConstraint createUpdateConstraint(final Modifications.Modification.Rules.Constraint constraint) {
        // Each constraint names an update and a modification by id and carries the flag read from
        // isExecuted.
        return new UpdateConstraint(new UpdateIdentifier(constraint.getUpdateId()), new ModificationIdentifier(constraint.getModificationId()),
                constraint.isExecuted());
    }

    /**
     * Creates the {@link UpdateModificationDescription} object given the
     * specified description JAXB object.
     * 
     * @param update_id
     * @param modification_id
     * @param description
     *            the specified description.
     * @return the created {@link UpdateModificationDescription} object.
     */
    private UpdateModificationDescription createUpdateDescription(final String update_id, final String modification_id,
            final Modifications.Modification.Description description) {
        // Returns null when the file has no description. The criticity text is converted with the
        // enum's valueOf, which throws IllegalArgumentException for a name matching no constant,
        // so it must match exactly; an empty value means none. The expiration date goes through
        // its calendar form to a Date.
        UpdateModificationDescription result = null;
        if (description != null) {
            Date expirationDate = null;
            UpdateModificationDescription.CRITICITY criticity = null;
            if (description.getCriticity() != null && !description.getCriticity().equals("")) {
                criticity = UpdateModificationDescription.CRITICITY.valueOf(description.getCriticity().toString());
            }
            if (description.getExpirationDate() != null) {
                expirationDate = description.getExpirationDate().toGregorianCalendar().getTime();
            }
            result = new UpdateModificationDescription(update_id, modification_id, description.getTitle(), criticity, expirationDate);
        }
        return result;
    }

    /**
     * Creates the {@link UpdateRules} object given the specified jaxb object.
     * 
     * @param jaxbRules
     *            the specified jaxb object.
     * @return the created {@link UpdateRules} object.
     */
    private UpdateRules createUpdateRules(final Modifications.Modification.Rules jaxbRules) {
        // Always returns a rules object, empty when the file has no rules, so callers need no null
        // check.
        final UpdateRules updateRules = new UpdateRules();
        if (jaxbRules != null) {
            for (final Modifications.Modification.Rules.Constraint constraint : jaxbRules.getConstraint()) {
                updateRules.addConstraint(this.createUpdateConstraint(constraint));
            }
        }
        return updateRules;
    }

    private List<com.briviza.ics.basicservices.interfaces.data.basic.Variable> createVariables(final List<PublicationId.Key> keys) {
        // Builds basic-service variables, a different type from the update Variable used for node
        // updates, from each key's name and value.
        final List<com.briviza.ics.basicservices.interfaces.data.basic.Variable> variables =
                new ArrayList<com.briviza.ics.basicservices.interfaces.data.basic.Variable>();
        for (final PublicationId.Key key : keys) {
            variables.add(new com.briviza.ics.basicservices.interfaces.data.basic.Variable(key.getName(), key.getValue()));
        }
        return variables;
    }

    /**
     * Executes a query on a specified list of update documents<br>
     * The same query is applied on each specified document<br>
     * 
     * @param publicationId
     *            the specified publication identifier
     * @param updateResources
     *            the specified list of {@link UpdateResource}.
     * @param xQuery
     *            the query to be executed
     * @param opApi
     *            the operation type, used in error reporting.
     * @return the map of document names with their {@link UpdateResource}.
     * @throws UpdateException
     */
    private Map<String, UpdateResource> executeDynamicQueryName(final PublicationIdentifier publicationId,
            final List<UpdateResource> updateResources, final SharedExtendedXQuery xQuery, final UpdateInstruction.Operation opApi,
            final String updateModIdentifier) throws UpdateException {

        // Each source is parsed as XML and the query result, cast to String, becomes the document
        // name mapped to that source. Names are keys, so two sources yielding the same name leave
        // only the last one. An empty source list gives an empty map.
        final Map<String, UpdateResource> documentMap = new HashMap<String, UpdateResource>();
        try {

            for (UpdateResource updateResource : updateResources) {

                // XML is always passed, so createInputSource takes its branch that fetches the
                // source with the query.
                final InputSource is =
                        this.createInputSource(updateResource, DocumentReference.DocumentType.XML.toString(), xQuery.getQuery());
                final String resultResource =
                        (String) DocumentUtil.executeQuery(publicationId, is, new XMLDocumentParserStrategy(), xQuery);
                // For example sources a.xml and b.xml whose query returns DOC-1 and DOC-2 give two
                // entries; if both returned DOC-1, only b.xml would remain.
                documentMap.put(resultResource, updateResource);

            }

            return documentMap;

        } catch (final IOException e) {

            // I/O, SAX, parser configuration and builder pool failures are reported as
            // DATA_RESOURCE_ERROR with the update id, modification id and operation.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_712, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString() }), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(534,
                    xQuery.getQuery(), updateModIdentifier, opApi.toString()), MessageFactory.getInstance().getErrorSolution(
                    534));
            throw new UpdateException(UpdateException.Error.DATA_RESOURCE_ERROR, errorMessage);

        } catch (final XQueryException e) {

            // Query errors quote the query text and the update id in both the log and the message,
            // and are reported as UPDATE_READ.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_713, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { xQuery.getQuery(), this.getUpdateIdentifier().getIdentifier() }), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(535,
                    xQuery.getQuery(), this.getUpdateIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(
                    535));
            throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
        } catch (final SAXException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_712, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString() }), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(810,
                    updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString()), MessageFactory.getInstance().getErrorSolution(
                    810));
            throw new UpdateException(UpdateException.Error.DATA_RESOURCE_ERROR, errorMessage);
        } catch (final ParserConfigurationException e) {
            // Parser configuration and builder pool failures share one message code.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_712, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString() }), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(811,
                    updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString()), MessageFactory.getInstance().getErrorSolution(
                    811));
            throw new UpdateException(UpdateException.Error.DATA_RESOURCE_ERROR, errorMessage);
        } catch (final DocumentBuilderPoolException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_712, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString() }), e);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(811,
                    updateIdentifier.getIdentifier(), updateModIdentifier, opApi.toString()), MessageFactory.getInstance().getErrorSolution(
                    811));
            throw new UpdateException(UpdateException.Error.DATA_RESOURCE_ERROR, errorMessage);
        }
    }

    private DataSettings getDataSettingsOfPublicationToUpdate(final PublicationImpl pub) throws UpdateException {
        // Settings come from the shared settings cache for this publication; a settings failure is
        // reported as INVALID naming data-settings.xml.
        DataSettings dataSettings = null;
        try {
            dataSettings =
                    ServiceFactoryImpl.getInstance().getSettingsCache()
                            .getDataSettings(pub);
        } catch (final SettingsException se) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_581, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { "data-settings.xml" }), se);
            final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(809,
                    "data-settings.xml"), MessageFactory.getInstance().getErrorSolution(809, "data-settings.xml"));
            throw new UpdateException(UpdateException.Error.INVALID, errorMessage);

        }
        return dataSettings;
    }

    /**
     * Returns the {@link List} of {@link ExtendedRepositoryDocument} from the
     * specified {@link UpdateResource} list, named through the dynamic-name
     * query.<br>
     * The same query is applied on each specified document<br>
     * 
     * @param publicationId
     *            the specified publication identifier
     * @param updateResources
     *            the specified list of {@link UpdateResource}.
     * @param xQuery
     *            the query to be executed
     * @param opApi
     *            the operation type of the created documents.
     * @return the document list.
     * @throws UpdateException
     */
    private List<ExtendedRepositoryDocument> getRepositoryDocumentsWithDynamicName(final PublicationIdentifier publicationId,
            final List<UpdateResource> updateResources, final SharedExtendedXQuery xQuery, final UpdateInstruction.Operation opApi,
            final String updateModIdentifier) throws UpdateException {
        // Wraps each name-to-source pair from executeDynamicQueryName into a document tagged with
        // opApi; order follows the HashMap, not the source list, and duplicate names are already
        // collapsed.
        final List<ExtendedRepositoryDocument> result = new ArrayList<ExtendedRepositoryDocument>();
        final Map<String, UpdateResource> mapDocumentNameWithResource =
                this.executeDynamicQueryName(publicationId, updateResources, xQuery, opApi, updateModIdentifier);
        for (String docName : mapDocumentNameWithResource.keySet()) {
            result.add(new ExtendedRepositoryDocument(mapDocumentNameWithResource.get(docName), docName, opApi));
        }
        return result;
    }

    private List<UpdateResource> retrieveResourcesFromSet(ExternalResource setExternalResource) throws UpdateException {
        final List<UpdateResource> result = new ArrayList<UpdateResource>();
        final String externalPathSet = setExternalResource.getExternalFilePath();

        if (externalPathSet.contains(WILDCARD)) {
            // The -1 limit keeps a trailing empty part, so a path ending in '*' still has element
            // 1, an empty extension.
            final String[] boundsOfFilename = externalPathSet.split("\\" + WILDCARD, -1);
            String extension = boundsOfFilename[1];
            String fileSetFolder = boundsOfFilename[0];
            String filenameBeginSet = null;
            final int indexUnixPathSeparator = fileSetFolder.lastIndexOf("/");
            final int indexWinPathSeparator = fileSetFolder.lastIndexOf("\\");

            // Check if there is a filename at the beginning of the path
            if (!fileSetFolder.endsWith("/") && !fileSetFolder.endsWith("\\")) {
                // Whichever separator occurs last decides the split, so a path mixing both is cut
                // at the later one.
                if (indexUnixPathSeparator > indexWinPathSeparator) {
                    filenameBeginSet = fileSetFolder.substring(fileSetFolder.lastIndexOf("/") + 1);
                    fileSetFolder = fileSetFolder.substring(0, fileSetFolder.lastIndexOf("/"));
                } else {
                    filenameBeginSet = fileSetFolder.substring(fileSetFolder.lastIndexOf("\\") + 1);
                    // Math.max keeps substring valid when no separator exists: lastIndexOf returns
                    // -1, the folder becomes empty and the whole text before '*' is the prefix.
                    fileSetFolder = fileSetFolder.substring(0, Math.max(0, fileSetFolder.lastIndexOf("\\")));
                }
            }

            // Files are listed under the update resource root, but the returned paths stay
            // relative to it: the folder, File.separator, then the file name, or the file name
            // alone for files directly under the root. listFiles returns
            // null when the folder does not exist or cannot be read, and that is reported as an
            // update read error. An existing folder with no match gives an empty list, and so no
            // documents.
            final File[] files =
                    new File(resource.getRootPath() + File.separator + fileSetFolder).listFiles(new FilenameFilterImpl(extension,
                            filenameBeginSet));
            if (files == null) {
                // The message quotes the path as written in the file, not the folder resolved
                // under the root.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_714, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { setExternalResource.getExternalFilePath() }));
                final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(815,
                        setExternalResource.getExternalFilePath()), MessageFactory.getInstance().getErrorSolution(815));
                throw new UpdateException(UpdateException.Error.UPDATE_READ, errorMessage);
            } else {
                for (File file : files) {
                    result.add(new ExternalResource(fileSetFolder.isEmpty() ? file.getName() : fileSetFolder + File.separator + file.getName()));
                }
            }
        }
        return result;
    }
}
