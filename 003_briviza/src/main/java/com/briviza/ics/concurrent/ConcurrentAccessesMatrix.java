package com.briviza.ics.concurrent;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException.Error;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Static table of which services may not start while others are running. A row stands for an
 * incoming service and a column for a running one, and a non-null cell rejects that pair.
 * intialize builds the table, checkAccess reads it and delete clears it. All state is static, so
 * there is one table for the class.
 */
public final class ConcurrentAccessesMatrix {
    /**
     * Logging.
     */
    private static transient Logger logger =
        Logger.getLogger(ConcurrentAccessesMatrix.class);

    /**
     * Matrix of protected service.
     */
    private static ConcurrentAccessExceptionParameters[][] matrix;

    /**
     * Counter of rows in matrix initialization.
     */
    private static int rowCounter;

    /**
     * Default constructor.
     */
    private ConcurrentAccessesMatrix() {
    }

    /**
     * Method called to verify incoming service.
     *
     * @param runningServices Collection
     * @param incomingService ICSServices
     * @param identifier PublicationIdentifier
     *
     * @throws ConcurrentAccessException exception
     */
    public static void checkAccess(
                    final Collection<ICSServices> runningServices,
                    final ICSServices incomingService,
                    final PublicationIdentifier identifier)
    throws ConcurrentAccessException {
        // Rows are indexed by the incoming service's ordinal and columns by the running service's
        // ordinal. intialize must have run, and delete must not have run since. Otherwise matrix
        // is null and this line throws NullPointerException. An empty runningServices collection
        // always passes.
        final ConcurrentAccessExceptionParameters[] rowParameters =
            matrix[incomingService.ordinal()];

        // The first conflicting service in the collection's iteration order decides the error code
        // and message, and later conflicts go unreported. Repeated entries in the collection are
        // harmless, because each one only reads a cell.
        for (final ICSServices runningService : runningServices) {
            final ConcurrentAccessExceptionParameters parameters =
                rowParameters[runningService.ordinal()];

            // A null cell means the two services may run together. Every cell not named by a row
            // builder stays null.
            if (parameters != null) {
                logger.debug(new LogMessage(
                        ICSLogEventConstants.LOG_408,
                        ICSMessageInfoRetriever.getInstance(),
                        new Object[] {incomingService.toString(),
                                        runningService.toString()}));
                // identifier is read only here. A null identifier therefore throws
                // NullPointerException only when a conflict has been found.
                logger.error(new LogMessage(
                        ICSLogEventConstants.LOG_409,
                        ICSMessageInfoRetriever.getInstance(),
                        new Object[] {parameters.incomingService,
                                      identifier.getIdentifier(),
                                      parameters.runningService}));
                // Message 289 and its solution are filled with the running service's name, as
                // captured by toString() when the matrix was built.
                final Message message = new Message(
                        MessageFactory.getInstance().getErrorMessage(
                                289,
                                parameters.runningService),
                        MessageFactory.getInstance().getErrorSolution(
                               289,
                               parameters.runningService));

                // The error code depends only on the running service. For example, every incoming
                // service blocked by a running DEFRAG receives DEFRAGMENTATION_RUNNING.
                throw new ConcurrentAccessException(
                                    parameters.error,
                                    message);
            }
        }
        // Reached only when no running service conflicts, which includes the case where none is
        // running.
        logger.debug(new LogMessage(
                ICSLogEventConstants.LOG_410,
                ICSMessageInfoRetriever.getInstance(),
                new Object[] {incomingService.toString()}));
    }

    /**
     * Method called to delete matrix.
     */
    public static void delete() {
        // From here on, checkAccess throws NullPointerException until intialize is called again.
        ConcurrentAccessesMatrix.matrix = null;
    }

    /**
     * Method called to initialize matrix.
     *
     * @throws SystemException if error situation encountered
     */
    public static void intialize() throws SystemException {
        // The matrix is square, with one row and one column per ICSServices constant. Adding a
        // constant requires a new row builder below, or the count check fails.
        final int length = ICSServices.values().length;

        // matrix is assigned before any row is built. If a builder throws, the field stays
        // assigned and only partly filled, and checkAccess will read that table without failing on
        // null.
        matrix = new ConcurrentAccessExceptionParameters[length][length];
        // New Java arrays already hold null. This loop states the starting point explicitly: every
        // pair is compatible until a row says otherwise.
        for (int row = 0; row < length; row++) {
            for (int column = 0; column < length; column++) {
                matrix[row][column] = null;
            }
        }

        // Reset so that a second call to intialize counts from zero instead of adding to the
        // previous total.
        rowCounter = 0;
        // Each builder calls setIncompatible exactly once, for its own row, and adds one to
        // rowCounter. Each builder writes only its own row, so the order of the calls does not
        // change the result.
        createBlobManagerRow();
        createDocumentViewManagerRow();
        createContentManagerRow();
        createFormManagerRow();
        createRetrieveManagerRow();
        createTocManagerRow();
        createGetMarksRow();
        createAddMarksRow();
        createCleanPublicationRow();
        createInitializePublicationRow();
        createUnregisterPublicationRow();
        createInvalidatePublicationRow();
        createOpenPublicationRow();
        createClosePublicationRow();
        createRevalidatePublicationRow();
        createExecuteQueryRow();
        createConvertNodeIdToNodeRow();
        createConvertPathToNodeIdRow();
        createApplicabilityConditionRow();
        createApplicabilityItemRow();
        createGetContainersNameRow();
        createGetDocumentsNameRow();
        createGetDocumentNameRow();
        createGetFullPathRow();
        createGetNodeIdFromNodeRow();
        createGetConsultationContextsRow();
        createGetConsultationContextsForDocumentRow();
        createIsIdAttrIndexedRow();
        createGetPrintBasketColumnsRow();
        createGetPrintBasketRowRow();
        createGetTargetInformationRow();
        createGetTimestampRow();
        createExtractRawDataRow();
        createImportMarksRow();
        createExportMarksRow();
        createUpdateOnlineRow();
        createUpdateOfflineRow();
        createDeleteUpdateHistoryRow();
        createDefragRow();
        createRetrieveFragmentationRateRow();
        createAwaitingSwitchRow();
        createSwitchRow();
        createCancelSwitchRow();
        createScanRepositoriesRow();
        createExportADsRow();
        createRemoveADsRow();
        createGetADRow();
        createGetAttachableNodeRow();
        createListAirlineCommentsRow();
        createAddAirlineCommentsRow();
        createUpdateAirlineCommentsRow();
        createADZipCreationRow();

        createIsPrintBasketSettingsAvailableRow();
        createS1000DADConversionRow();
        createRefreshPublicationStatusRow();

        // This check counts setIncompatible calls, not distinct rows. With the 55 builder calls
        // above, it passes only when ICSServices has exactly 55 constants. If one row is built
        // twice and another is left out, the count is still 55 and this check passes. The row that
        // was left out then stays all null, so that incoming service is never refused.
        if (rowCounter != length) {
            logger.fatal(new LogMessage(
                    ICSLogEventConstants.LOG_1114,
                    ICSMessageInfoRetriever.getInstance(),
                    new Object[] {String.valueOf(rowCounter),
                                    String.valueOf(length)}));
            // Message 290 carries both counts, for example "54" and "55" when one builder call is
            // missing.
            final Message message = new Message(
                    MessageFactory.getInstance().getErrorMessage(
                            290,
                            String.valueOf(rowCounter),
                            String.valueOf(length)),
                    MessageFactory.getInstance().getErrorSolution(
                            290));
            throw new SystemException(
                        SystemException.Error.CONCURRENT_ACCESSES_MATRIX_INITIALIZATION_ERROR,
                        message);
        } else {
            logger.debug(new LogMessage(
                    ICSLogEventConstants.LOG_411,
                    ICSMessageInfoRetriever.getInstance(), null));
        }
    }

    /**
     * Method called to create airline comments 'add' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createAddAirlineCommentsRow() throws SystemException {
        // Each builder lists the running services that refuse this incoming service. EnumSet keeps
        // at most one entry per constant.
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.ADD_AIRLINE_ATTACHMENTS, set);
    }

    /**
     * Method called to create Mark Manager 'add/remove/update' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createAddMarksRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.EXPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);

        setIncompatible(ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, set);
    }

    /**
     * Method called to create AD '.zip' creation row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createADZipCreationRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.S1000D_AD_CONVERSION);
        // AD_ZIP_CREATION lists itself, so a second one is refused while the first is running.
        // Other rows that name their own service behave the same way, such as CLEAN_PUBLICATION,
        // CLOSE_PUBLICATION, DEFRAG, INVALIDATE and SWITCH.
        set.add(ICSServices.AD_ZIP_CREATION);

        setIncompatible(ICSServices.AD_ZIP_CREATION, set);
    }

    /**
     * Method called to create Create Applicability Condition row.
     *
     * @throws SystemException if error situation encountered
     */
     private static void createApplicabilityConditionRow()
                     throws SystemException {
         final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

         set.add(ICSServices.UNREGISTER_PUBLICATION);
         set.add(ICSServices.INVALIDATE);
         set.add(ICSServices.CLOSE_PUBLICATION);

         setIncompatible(ICSServices.CREATE_APPLICABILITY_CONDITION, set);
     }

    /**
     * Method called to create Create Applicability Item row.
     *
     * @throws SystemException if error situation encountered
     */
     private static void createApplicabilityItemRow() throws SystemException {
         final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

         set.add(ICSServices.UNREGISTER_PUBLICATION);
         set.add(ICSServices.INVALIDATE);
         set.add(ICSServices.CLOSE_PUBLICATION);

         setIncompatible(ICSServices.CREATE_APPLICABILITY_ITEM, set);
     }

    /**
     * Method called to create Await Switch row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createAwaitingSwitchRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        // AWAITING_SWITCH appears in no running set. While it runs, no incoming service is refused
        // on its account.
        setIncompatible(ICSServices.AWAITING_SWITCH, set);
    }

    /**
     * Method called to create Blob Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createBlobManagerRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        // The table is not symmetric. BLOB_MANAGER is refused while INVALIDATE runs, but the
        // INVALIDATE row does not list BLOB_MANAGER, so an invalidation may start while the blob
        // manager is running. Each direction must be declared in its own row.
        setIncompatible(ICSServices.BLOB_MANAGER, set);
    }

    /**
     * Method called to create Cancel Switch row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createCancelSwitchRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.CANCEL_SWITCH, set);
    }

    /**
     * Method called to create Clean Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createCleanPublicationRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.CLEAN_PUBLICATION, set);
    }

    /**
     * Method called to create Close Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createClosePublicationRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.CLOSE_PUBLICATION, set);
    }

    /**
     * Method called to create Content Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createContentManagerRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        setIncompatible(ICSServices.CONTENT_MANAGER, set);
    }

    /**
     * Method called to create Convert Node Id to Node row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createConvertNodeIdToNodeRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.CONVERT_NODE_ID_TO_NODE, set);
    }

    /**
     * Method called to create Convert Path to Node Id row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createConvertPathToNodeIdRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.CONVERT_PATH_TO_NODE_ID, set);
    }

    /**
     * Method called to create Defrag row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createDefragRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.DEFRAG, set);
    }

    /**
     * Method called to create Delete Update History row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createDeleteUpdateHistoryRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);

        setIncompatible(ICSServices.DELETE_UPDATE_HISTORY, set);
    }

    /**
     * Method called to create Document View Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createDocumentViewManagerRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.DOCUMENT_VIEW_MANAGER, set);
    }

    /**
     * Method called to create concurrent access exception parameters.
     *
     * @param incomingService ICSServices
     * @param runningService ICSServices
     *
     * @return ConcurrentAccessExceptionParameters
     *
     * @throws SystemException if error situation encountered
     */
    private static ConcurrentAccessExceptionParameters createException(
                    final ICSServices incomingService,
                    final ICSServices runningService)
    throws SystemException {
        // The service names are captured as strings now, so checkAccess only reads stored values.
        // A SystemException from getErrorCode aborts the whole intialize.
        return new ConcurrentAccessExceptionParameters(
                       incomingService.toString(),
                       runningService.toString(),
                       getErrorCode(runningService));
    }

    /**
     * Method called to create Execute Query row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createExecuteQueryRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.EXECUTE_QUERY, set);
    }

    /**
     * Method called to create 'export AD(s)' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createExportADsRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.EXPORT_ADS, set);
    }

    /**
     * Method called to create Export Marks row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createExportMarksRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.EXPORT_MARKS);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);

        setIncompatible(ICSServices.EXPORT_MARKS, set);
    }

    /**
     * Method called to create Extract Raw Data row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createExtractRawDataRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.EXTRACT_RAW_DATA, set);
    }

    /**
     * Method called to create Form Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createFormManagerRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        setIncompatible(ICSServices.FORM_MANAGER, set);
    }

    /**
     * Method called to create 'get AD' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetADRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_AD, set);
    }

    /**
     * Method called to create 'get attachable node' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetAttachableNodeRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_ATTACHABLE_NODE, set);
    }

    /**
     * Method called to create Get Consultation Contexts for Document row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetConsultationContextsForDocumentRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_CONSULTATION_CONTEXTS_FOR_DOCUMENT, set);
    }

    /**
     * Method called to create Get Consultation Contexts row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetConsultationContextsRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_CONSULTATION_CONTEXTS, set);
    }

    /**
     * Method called to create Get Containers Name row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetContainersNameRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_CONTAINERS_NAME, set);
    }

     /**
      * Method called to create Get Document Name row.
      *
      * @throws SystemException if error situation encountered
      */
     private static void createGetDocumentNameRow() throws SystemException {
         final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

         set.add(ICSServices.UNREGISTER_PUBLICATION);
         set.add(ICSServices.INVALIDATE);
         set.add(ICSServices.CLOSE_PUBLICATION);

         setIncompatible(ICSServices.GET_DOCUMENT_NAME, set);
     }

    /**
     * Method called to create Get Documents Name row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetDocumentsNameRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_DOCUMENTS_NAME, set);
    }

    /**
     * Method called to create Get Full Path row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetFullPathRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_FULL_PATH, set);
    }

    /**
     * Method called to create Get Marks row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetMarksRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        setIncompatible(ICSServices.MARK_MANAGER_GET_MARKS, set);
    }

    /**
     * Method called to create Get NodeId from Node row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetNodeIdFromNodeRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_NODE_ID_FROM_NODE, set);
    }

    /**
     * Method called to create Get PrintBasketColumns row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetPrintBasketColumnsRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_PRINT_BASKET_COLUMNS, set);
    }

    /**
     * Method called to create Get PrintBasketRow row.
     *
     * @throws SystemException if error situation encountered
     */
     private static void createGetPrintBasketRowRow() throws SystemException {
         final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

         set.add(ICSServices.UNREGISTER_PUBLICATION);
         set.add(ICSServices.INVALIDATE);
         set.add(ICSServices.CLOSE_PUBLICATION);

         setIncompatible(ICSServices.GET_PRINT_BASKET_ROW, set);
     }

    /**
     * Method called to create Get TargetInformation row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetTargetInformationRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_TARGET_INFORMATION, set);
    }

    /**
     * Method called to create Get Timestamp row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createGetTimestampRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.GET_TIMESTAMP, set);
    }

    /**
     * Method called to create Import Marks row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createImportMarksRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.IMPORT_MARKS, set);
    }

    /**
     * Method called to create Initialize Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createInitializePublicationRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.INITIALIZE_PUBLICATION, set);
    }

    /**
     * Method called to create Invalidate Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createInvalidatePublicationRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        // The MARK_MANAGER_ADD_REMOVE_UPDATE row lists INVALIDATE, so these two services exclude
        // each other in both directions.
        set.add(ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE);
        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.INVALIDATE, set);
    }

    /**
     * Method called to create Is ID Attr Indexed row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createIsIdAttrIndexedRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.IS_ID_ATTR_INDEXED, set);
    }

    /**
     * Method called to create Is Print Basket Settings Available row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createIsPrintBasketSettingsAvailableRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.IS_PRINT_BASKET_SETTINGS_AVAILABLE, set);
    }

    /**
     * Method called to create airline comments 'list' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createListAirlineCommentsRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.LIST_AIRLINE_ATTACHMENTS, set);
    }

    /**
     * Method called to create Open Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createOpenPublicationRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.EXPORT_MARKS);
        // OPEN_PUBLICATION also waits for EXPORT_MARKS and DELETE_UPDATE_HISTORY. Neither of those
        // rows lists OPEN_PUBLICATION, so either of them may start while a publication is being
        // opened.
        set.add(ICSServices.DELETE_UPDATE_HISTORY);

        setIncompatible(ICSServices.OPEN_PUBLICATION, set);
    }

    /**
     * Method called to create Refresh Publication Status row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createRefreshPublicationStatusRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        // The set is empty, so REFRESH_PUBLICATION_STATUS is never refused. The call is still
        // required so the row is counted.
        setIncompatible(ICSServices.REFRESH_PUBLICATION_STATUS, set);
    }

    /**
     * Method called to create 'remove AD(s)' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createRemoveADsRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.REMOVE_ADS, set);
    }

    /**
     * Method called to create Retrieve Fragmentation Rate row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createRetrieveFragmentationRateRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLOSE_PUBLICATION);

        // Only a running CLOSE_PUBLICATION blocks this service.
        setIncompatible(ICSServices.RETRIEVE_FRAGMENTATION_RATE, set);
    }

    /**
     * Method called to create Retrieve Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createRetrieveManagerRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        setIncompatible(ICSServices.RETRIVE_MANAGER, set);
    }

    /**
     * Method called to create Revalidate Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createRevalidatePublicationRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.REVALIDATE, set);
    }

    /**
     * Method called to create S1000D AD Conversion row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createS1000DADConversionRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.S1000D_AD_CONVERSION, set);
    }

    /**
     * Method called to create Scan Repositories row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createScanRepositoriesRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.UNREGISTER_PUBLICATION);

        // SCAN_REPOSITORIES is refused only while UNREGISTER_PUBLICATION runs. The
        // UNREGISTER_PUBLICATION row also lists SCAN_REPOSITORIES, so neither can start while the
        // other runs.
        setIncompatible(ICSServices.SCAN_REPOSITORIES, set);
    }

    /**
     * Method called to create Switch row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createSwitchRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        // The MARK_MANAGER_ADD_REMOVE_UPDATE row lists SWITCH, so the switch and mark modification
        // exclude each other in both directions.
        set.add(ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE);
        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.EXPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.SWITCH, set);
    }

    /**
     * Method called to create TOC Manager row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createTocManagerRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.UPDATE_ONLINE);

        setIncompatible(ICSServices.TOC_MANAGER, set);
    }

    /**
     * Method called to create Unregister Publication row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createUnregisterPublicationRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.CLEAN_PUBLICATION);
        set.add(ICSServices.INITIALIZE_PUBLICATION);
        set.add(ICSServices.UNREGISTER_PUBLICATION);
        set.add(ICSServices.OPEN_PUBLICATION);
        set.add(ICSServices.REVALIDATE);
        // UNREGISTER_PUBLICATION is the only row that also waits for SCAN_REPOSITORIES.
        set.add(ICSServices.SCAN_REPOSITORIES);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.UNREGISTER_PUBLICATION, set);
    }

    /**
     * Method called to create airline comments 'update' row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createUpdateAirlineCommentsRow()
                    throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);

        setIncompatible(ICSServices.UPDATE_AIRLINE_ATTACHMENTS, set);
    }

    /**
     * Method called to create Update Offline row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createUpdateOfflineRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        set.add(ICSServices.IMPORT_MARKS);
        set.add(ICSServices.UPDATE_ONLINE);
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.UPDATE_OFFLINE, set);
    }

    /**
     * Method called to create Update Online row.
     *
     * @throws SystemException if error situation encountered
     */
    private static void createUpdateOnlineRow() throws SystemException {
        final Set<ICSServices> set = EnumSet.noneOf(ICSServices.class);

        set.add(ICSServices.INVALIDATE);
        set.add(ICSServices.CLOSE_PUBLICATION);
        // UPDATE_ONLINE does not list itself, while UPDATE_OFFLINE does. As far as this table is
        // concerned, two online updates may overlap, but an offline update may not overlap
        // another.
        set.add(ICSServices.UPDATE_OFFLINE);
        set.add(ICSServices.DEFRAG);
        set.add(ICSServices.SWITCH);
        set.add(ICSServices.CANCEL_SWITCH);
        set.add(ICSServices.AD_ZIP_CREATION);
        set.add(ICSServices.S1000D_AD_CONVERSION);

        setIncompatible(ICSServices.UPDATE_ONLINE, set);
    }

    /**
     * Method called to get error code.
     *
     * @param service ICSServices
     *
     * @return Error
     *
     * @throws SystemException if error encountered
     */
    private static Error getErrorCode(final ICSServices service)
                    throws SystemException {
        // Maps a running service to the error reported when it blocks an incoming one. The
        // incoming service plays no part in the choice. setIncompatible calls this for every cell
        // it fills, so any service placed in a running set must have a case here, or intialize
        // fails with message 291. Services that only appear as incoming rows, such as
        // REFRESH_PUBLICATION_STATUS or GET_PRINT_BASKET_ROW, need no case.
        Error result;

        switch (service) {
        case BLOB_MANAGER:
            result = Error.BLOB_MANAGER_ACCESS;
            break;
        case CANCEL_SWITCH:
            result = Error.CANCEL_SWITCH_RUNNING;
            break;
        case CLEAN_PUBLICATION:
            result = Error.CLEAN_PUBLICATION_RUNNING;
            break;
        case INITIALIZE_PUBLICATION:
            result = Error.INITIALIZING;
            break;
        case EXECUTE_QUERY:
            result = Error.EXECUTE_QUERY;
            break;
        case CLOSE_PUBLICATION:
            result = Error.PUBLICATION_CLOSURE;
            break;
        case REVALIDATE:
            result = Error.REVALIDATING;
            break;
        case EXTRACT_RAW_DATA:
            result = Error.EXTRACT_RAW_DATA;
            break;
        case CONVERT_NODE_ID_TO_NODE:
            result = Error.CONVERT_NODE_ID_TO_NODE;
            break;
        case CONVERT_PATH_TO_NODE_ID:
            result = Error.CONVERT_PATH_TO_NODE_ID;
            break;
        case CREATE_APPLICABILITY_CONDITION:
            result = Error.CREATE_APPLICABILITY_CONDITION;
            break;
        case CREATE_APPLICABILITY_ITEM:
            result = Error.CREATE_APPLICABILITY_ITEM;
            break;
        case GET_CONTAINERS_NAME:
            result = Error.GET_CONTAINERS_NAME;
            break;
        case GET_DOCUMENT_NAME:
            result = Error.GET_DOCUMENT_NAME;
            break;
        case GET_DOCUMENTS_NAME:
            result = Error.GET_DOCUMENTS_NAME;
            break;
        case GET_FULL_PATH:
            result = Error.GET_FULL_PATH;
            break;
        case GET_NODE_ID_FROM_NODE:
            result = Error.GET_NODE_ID_FROM_NODE;
            break;
        case GET_CONSULTATION_CONTEXTS:
            result = Error.GET_CONSULTATION_CONTEXTS;
            break;
        case IS_ID_ATTR_INDEXED:
            result = Error.IS_ID_ATTR_INDEXED;
            break;
        case GET_TARGET_INFORMATION:
            result = Error.GET_TARGET_INFORMATION;
            break;
        case GET_TIMESTAMP:
            result = Error.GET_TIMESTAMP;
            break;
        case CONTENT_MANAGER:
            result = Error.CONTENT_MANAGER_ACCESS;
            break;
        case DEFRAG:
            result = Error.DEFRAGMENTATION_RUNNING;
            break;
        case DOCUMENT_VIEW_MANAGER:
            result = Error.DOCUMENT_VIEW_MANAGER_RUNNING;
            break;
        case EXPORT_MARKS:
            result = Error.EXPORTING_MARKS;
            break;
        case FORM_MANAGER:
            result = Error.FORM_MANAGER_ACCESS;
            break;
        case IMPORT_MARKS:
            result = Error.IMPORTING_MARKS;
            break;
        case INVALIDATE:
            result = Error.INVALIDATING_PUBLICATION;
            break;
        case MARK_MANAGER_ADD_REMOVE_UPDATE:
            result = Error.MODIFYING_MARKS;
            break;
        case MARK_MANAGER_GET_MARKS:
            result = Error.ACCESSING_MARKS;
            break;
        case OPEN_PUBLICATION:
            result = Error.PUBLICATION_OPENING;
            break;
        case RETRIEVE_FRAGMENTATION_RATE:
            result = Error.FRAGMENTATION_RATE_ACCESS;
            break;
        case DELETE_UPDATE_HISTORY:
            result = Error.UPDATE_HISTORY_ACCESS;
            break;
        case AWAITING_SWITCH:
            result = Error.AWAITING_SWITCH_RUNNING;
            break;
        case SWITCH:
            result = Error.SWITCH_RUNNING;
            break;
        case RETRIVE_MANAGER:
            result = Error.RETRIEVE_MANAGER_ACCESS;
            break;
        case TOC_MANAGER:
            result = Error.TOC_MANAGER_ACCESS;
            break;
        case UNREGISTER_PUBLICATION:
            result = Error.UNREGISTER_RUNNING;
            break;
        case UPDATE_OFFLINE:
            result = Error.UPDATE_OFFLINE_RUNNING;
            break;
        case UPDATE_ONLINE:
            result = Error.UPDATE_ONLINE_RUNNING;
            break;
        case SCAN_REPOSITORIES:
            result = Error.SCAN_REPOSITORIES_RUNNING;
            break;
        case AD_ZIP_CREATION:
            result = Error.AD_ZIP_CREATION;
            break;
        case EXPORT_ADS:
            result = Error.EXPORT_ADS;
            break;
        case REMOVE_ADS:
            result = Error.REMOVE_ADS;
            break;
        case GET_AD:
            result = Error.GET_AD;
            break;
        case GET_ATTACHABLE_NODE:
            result = Error.GET_ATTACHABLE_NODE;
            break;
        case LIST_AIRLINE_ATTACHMENTS:
            result = Error.LIST_AIRLINE_ATTACHMENTS;
            break;
        case ADD_AIRLINE_ATTACHMENTS:
            result = Error.ADD_AIRLINE_ATTACHMENTS;
            break;
        case UPDATE_AIRLINE_ATTACHMENTS:
            result = Error.UPDATE_AIRLINE_ATTACHMENTS;
            break;
        case S1000D_AD_CONVERSION:
            result = Error.S1000D_AD_UPDATE_CONVERSION;
            break;
        default:
            // Reached for a running service without a mapping. The same SystemException error as a
            // wrong row count is raised, so intialize fails either way.
            logger.fatal(new LogMessage(
                            ICSLogEventConstants.LOG_1115,
                            ICSMessageInfoRetriever.getInstance(),
                            new Object[] {service.toString()}));
            final Message message = new Message(
                    MessageFactory.getInstance().getErrorMessage(
                            291,
                            service.toString()),
                    MessageFactory.getInstance().getErrorSolution(
                            291));
            throw new SystemException(
                        SystemException.Error.CONCURRENT_ACCESSES_MATRIX_INITIALIZATION_ERROR,
                        message);
        }

        return result;
    }

    /**
     * Method called to declare incompatible services.
     *
     * @param incomingService ICSServices
     * @param runningServices Set of ICSServices
     *
     * @throws SystemException exception
     */
    private static void setIncompatible(final ICSServices incomingService, final Set<ICSServices> runningServices)
                    throws SystemException {
        // Fills only the cells for the services in runningServices and leaves the rest of the row
        // untouched. Calling this twice for the same incoming service merges both sets into one
        // row, yet still adds two to rowCounter. If createException throws partway, the cells
        // already written remain and the counter is not incremented.
        for (final ICSServices runningService : runningServices) {
            matrix[incomingService.ordinal()][runningService.ordinal()] =
                createException(incomingService, runningService);
        }

        // Counted even when the set is empty, so a service with no conflicts still needs its own
        // call to keep the total equal to the enum size.
        rowCounter++;
    }

    /**
     * Concurrent access error parameters.
     */
    private static final class ConcurrentAccessExceptionParameters {
        /**
         * Incoming service name.
         */
        private final String incomingService;

        /**
         * Running service name.
         */
        private final String runningService;

        /**
         * Error code.
         */
        private final Error error;

        /**
         * Constructor of class.
         *
         * @param incomingService String
         * @param runningService String
         * @param error Error
         */
        private ConcurrentAccessExceptionParameters(
                        final String incomingService,
                        final String runningService,
                        final Error error) {
            // Immutable holder with one instance per conflicting pair. checkAccess reads its
            // fields directly.
            this.incomingService = incomingService;
            this.runningService = runningService;
            this.error = error;
        }
    }
}
