package com.briviza.ics.printBasket;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.PrintBasketColumn;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Utility service handling print basket related data manipulations.
 * Those data can be extracted/created according to the settings.
 * 
 */
public final class PrintBasketService {

    /** Logger used to write on app/ics logs. */
    private static Logger logger = Logger.getLogger(PrintBasketService.class);

    /** Default constructor. */
    private PrintBasketService() {
    }

    /**
     * Returns the content of the printBasket for the given publication, the given nodeName and container name,
     * the parameters and their values.
     * The parameters to add must not already be defined in the settings of the publication,
     * otherwise, an exception will be thrown.
     * This service will take all the settings provided and will return the content to be inserted into each cell
     * in the printBasket.
     * @param currentPublication current publication
     * @param node node to take into account
     * @param parametersAdd parameters to add
     * @param parametersValues values of the parameters, as provided by the user
     * @return list of columns
     * @throws SettingsException if the settings are not available or incorrect for the publication
     * @throws IdentifierException error resolving identifier
     * @throws PublicationException error retrieving the current publication
     */
    public static final List<PrintBasketColumn> getColumns(PublicationImpl currentPublication, Node node,
            Map<String, String> parametersAdd, Map<String, String> parametersValues) throws SettingsException, 
            IdentifierException, PublicationException {
        List<PrintBasketColumn> columns = new ArrayList<PrintBasketColumn>();
        PublicationIdentifier identifier = currentPublication.getIdentifier();
        PrintBasketSettings settings = ServiceFactoryImpl.getInstance().getSettingsCache().
                getDataSettings(currentPublication).getPrintBasketSettings();
        // Parameters are filtered before any column is built, so a duplicate added parameter fails
        // the call even when node is null.
        Map<String, Object> parameters = filterAndAppendParameters(settings.getParameters(), parametersAdd,
                parametersValues);
        // Without a node there is nothing to evaluate. Each configured column keeps its title with
        // null content, in settings order.
        if (null != node) {
            String nodeName = node.getNodeName();
            // The container is resolved once per node and reused for every column.
            String container = getContainerName(node);
            for (PrintBasketColumnSettings entryColumn : settings.getColumnsSettings()) {
                // Columns follow the order of the settings list. A column with no applicable rule
                // or a failing query throws, and no partial list is returned.
                columns.add(createPrintBasketColumn(entryColumn,
                        getPrintBasketColumnContent(entryColumn, nodeName, container), node, identifier,
                        parameters));
            }
        } else {
            for (PrintBasketColumnSettings entryColumn : settings.getColumnsSettings()) {
                columns.add(new PrintBasketColumn(entryColumn.getTitle(), null));
            }
        }
        return columns;
    }

    /**
     * Returns true, false that there is a correct print basket settings file, otherwise it will send an error.
     * @param currentPublication current publication
     * @return true, false that there is a correct print basket settings file, otherwise it will send an error.
     * @throws SettingsException  Error when accessing the settings
     * @throws IdentifierException error resolving identifier
     */
    public static final Boolean isPrintBasketSettingsAvailable(PublicationImpl currentPublication)
            throws SettingsException, IdentifierException {
        return ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(currentPublication).
                doesPrintBasketSettingsExist();
    }

    /**
     * Create a printBasket cell given its settings.
     * @param settings printBasket column settings
     * @param query xpath to evaluate to compute the content of the column
     * @param node node to use to initialize the returned cell
     * @param identifier publication to use to initialize the returned cell
     * @param parameters variables to provide to the xpath query
     * @return the column holding the title and the computed content
     * @throws SettingsException if any issue and/or the provided xpath is not returning a String.
     */
    private static final PrintBasketColumn createPrintBasketColumn(PrintBasketColumnSettings settings,
            SharedExtendedXQuery query, Node node, PublicationIdentifier identifier, Map<String, Object> parameters)
            throws SettingsException {
        PrintBasketColumn column = null;
        try {
            // The result must be a String. Any other result, including null, is treated as a
            // settings error rather than an empty cell.
            Object result = query.evaluateSingle(identifier, node, parameters);
            if (result instanceof String) {
                column = new PrintBasketColumn(settings.getTitle(), (String) result);
            } else {
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(834),
                        MessageFactory.getInstance().getErrorSolution(834));
                logger.error(new LogMessage(ICSLogEventConstants.LOG_577,
                        ICSMessageInfoRetriever.getInstance(), null));
                throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
            }
        } catch (XQueryException e) {
            // Logged with the publication identifier and the query, then rethrown with the
            // XQueryException kept as cause.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_576,
                    ICSMessageInfoRetriever.getInstance(), new Object[] { identifier.getIdentifier(), query }), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    453, identifier.getIdentifier(), query),
                    MessageFactory.getInstance().getErrorSolution(453));
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message, e);
        }
        // Never null here, because every path that does not set column throws.
        return column;
    }

    /**
     * Filters the settings given to the service.
     * All unknown parameters are removed (the one specified on the command line but not know by the settings).
     * If some parameters were not specified (no value -> parametersValues) an empty value will be used.
     * @param parameters parameters from all the parameters file of the current publication
     * @param parametersAdd parameters discovered on the command line
     * @param parametersValues parameters value discovered on the command line
     * @return a sub set of the list of settings parameters, enhanced with the parameters added and likely to contain valued parameters
     */
    private static final Map<String, Object> filterAndAppendParameters(List<String> parameters,
            Map<String, String> parametersAdd, Map<String, String> parametersValues)
            throws SettingsException {
        Map<String, Object> filteredParameters = new HashMap<String, Object>();
        // Every declared parameter always gets an entry, and a missing value becomes "". Values
        // given for names that are not declared are dropped.
        for (String parameterName : parameters) {
            if (null != parametersValues && 0 != parametersValues.size() && parametersValues.containsKey(parameterName)) {
                filteredParameters.put(parameterName, parametersValues.get(parameterName));
            } else {
                filteredParameters.put(parameterName, "");
            }
        }
        // The check runs over the declared names only. Any added name equal to a declared
        // parameter throws, whether or not a value was supplied for it.
        if (null != parametersAdd && 0 != parametersAdd.size()) {
            // We check that none of the parameters to be added are already defined
            for (String key : filteredParameters.keySet()) {
                if (parametersAdd.containsKey(key)) {
                    // there is a duplicate key ! This is highly suspicious and MUST be treated as a fatal error !
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(831),
                            MessageFactory.getInstance().getErrorSolution(831));
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_578,
                            ICSMessageInfoRetriever.getInstance(), null));
                    throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
                }
            }
            // Added parameters are merged only after the check, so they never overwrite a declared
            // one.
            filteredParameters.putAll(parametersAdd);
        }
        return filteredParameters;
    }

    /**
     * Returns the full name of the container for the given node.
     * @param node node to use as start point
     * @return full name of the container for the given node.
     * @throws PublicationException error retrieving the current publication
     * @throws SettingsException if the container of the node cannot be resolved
     */
    private static final String getContainerName(Node node)
            throws PublicationException, SettingsException {
        // The publication is looked up from the session identifier, independently of the
        // publication passed to getColumns.
        PublicationImpl currentPublication = ServiceFactoryImpl.
                getInstance().getPublication(ICSSessionManager.getPublicationIdentifier());
        // On PDOMException the method throws, so the value returned is always what the repository
        // reported.
        String container = "";
        try {
            String document = currentPublication.getPdomRepository().getDocumentName(node);
            container = currentPublication.getPdomRepository().getContainerName(document);
        } catch (PDOMException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579,
                    ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(832, e.getMessage()),
                    MessageFactory.getInstance().getErrorSolution(832));
            // This failure uses PRINT_BASKET_SETTINGS_ERROR, unlike the SETTINGS_ERROR used by the
            // other failures in this class.
            throw new SettingsException(SettingsException.Error.PRINT_BASKET_SETTINGS_ERROR, message, e);
        }
        return container;
    }

    /**
     * Returns the xpath to be evaluate to calculate content of a cell for a given container/node.
     * The xpath is a column based setting. The selection is done according to the nodeName and containerName.
     * Please refer to {@link CellSelector} for the priority settings.
     * @param settings column settings
     * @param nodeName name of the node
     * @param containerName name of the container
     * @return the xpath corresponding to the criteria.
     * @throws SettingsException if no rule is applicable for the given nodeName, containerName and settings
     */
    private static final SharedExtendedXQuery getPrintBasketColumnContent(PrintBasketColumnSettings settings,
            String nodeName, String containerName) throws SettingsException {
        // Lookups run from most to least specific, and the first non-null result wins. For
        // example, nodeName "para" in container "C1" tries (para, C1), then (para, null), then
        // (null, C1), then (null, null).
        SharedExtendedXQuery query = settings.
                getCellsSettings().get(new CellSelector(nodeName, containerName));
        if (null == query) {
            // A null value in the map counts the same as no entry, and the next fallback is tried.
            query = settings.getCellsSettings().get(new CellSelector(nodeName, null));
        }
        if (null == query) {
            query = settings.getCellsSettings().get(new CellSelector(null, containerName));
        }
        if (null == query) {
            query = settings.getCellsSettings().get(new CellSelector(null, null));
        }
        // With no match and no default rule, the column cannot be filled, and the whole getColumns
        // call fails.
        if (null == query) {
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(833),
                    MessageFactory.getInstance().getErrorSolution(833));
            logger.error(new LogMessage(ICSLogEventConstants.LOG_580,
                    ICSMessageInfoRetriever.getInstance(), null));
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
        }
        return query;

    }

}
