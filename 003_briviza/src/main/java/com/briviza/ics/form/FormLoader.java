package com.briviza.ics.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKey;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValues;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultList;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultRow;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.XQueryBoundedResult;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.FunctionalCause;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.query.NodeIdentification;
import com.briviza.query.dom.XININodeWrapper;
import com.briviza.query.trans.CancelException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.ListIterator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class enables to initialize or update the form component.
 * 
 */
public class FormLoader {

	/** The logger of the class */
	protected final Logger logger = Logger.getLogger(FormLoader.class);

	/** The form settings */
	protected final FormSettings formSettings;

	/** Identifier of the form */
	protected String formIdentifier;

	/** Identifier of the publication on which the form is based on */
	protected final PublicationIdentifier publicationIdentifier;

	/** The hash map containing the result nodes per document */
	protected Map<String, SortedSet<NodeIdentification>> contextNodesIdPerDocumentFormResult;

	/** The form properties (full text search and TOC highlighted and others) */
	protected FormProperties formProperties;

	/** The HashMap of all selected form keys */
	protected Map<String, ICSFormKey> selectedValues;

	/** Flag set to true which indicates that the form result list was truncated */
	protected boolean isFormTruncated;

	/**
	 * Specific constructor
	 * @param pPublicationIdentifier The identifier of the associated publication
	 * @param pFormSettings The settings of the form
	 * @param pFormIdentifier Identifier of the form
	 */
	public FormLoader(PublicationIdentifier pPublicationIdentifier, FormSettings pFormSettings, String pFormIdentifier) {
		// selectedValues starts empty. Until initialise is called, every key is treated as
		// unselected or unknown.
		this.formSettings = pFormSettings;
		this.publicationIdentifier = pPublicationIdentifier;
		this.formIdentifier = pFormIdentifier;

		this.formProperties = new FormProperties();
		this.selectedValues = new HashMap<String, ICSFormKey>();
		this.contextNodesIdPerDocumentFormResult = new HashMap<String, SortedSet<NodeIdentification>>();
		this.isFormTruncated = false;
	}

	/**
	 * Check if a key exist
	 * @param keyName The key name to check
	 * @throws FormException a key is not found
	 */
	public void checkKeyExist(String keyName) throws FormException {
		// Existence du champ
		if (selectedValues.containsKey(keyName) == false) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_491, ICSMessageInfoRetriever.getInstance(),
					new Object[] {keyName, formIdentifier}));
			Message errMsg = new Message(MessageFactory.getInstance()
					.getErrorMessage(330, keyName, formIdentifier),
					MessageFactory.getInstance().getErrorSolution(330));
			throw new FormException(FormException.Error.KEY_NOT_FOUND, errMsg);
		}
	}

	/**
	 * Clear the internal state and release resources. <br/>
	 * The only methods which can still be called after this one are the getters and set functions.
	 */
	public void clear() {
		// After this call selectedValues is null. Any method that reads it, including
		// getFormResult and the key value accessors, must not be called.
		this.formIdentifier = null;
		this.selectedValues = null;
	}

	/**
	 * Gets the number of context node
	 * @return The number of context node
	 * @throws FormException if an error occurs
	 * @throws SettingsException a form settings problem occurred
	 */
	public long countContextNode() throws FormException, SettingsException {
		// In this class the operation is not supported for any form and always throws.
		logger.error(new LogMessage(ICSLogEventConstants.LOG_1149, ICSMessageInfoRetriever.getInstance(),
				new Object[] {formIdentifier}));
		final Message message = new Message(
				MessageFactory.getInstance().getErrorMessage(868, formIdentifier),
				MessageFactory.getInstance().getErrorSolution(325));
		throw new FormException(FormException.Error.NOT_WORDSEARCH_FORM, message);
	}

	/**
	 * @return The context node links per document of the form result
	 */
	public Map<String, SortedSet<NodeIdentification>> getContextNodesIdPerDocumentFormResult() {
		return contextNodesIdPerDocumentFormResult;
	}

	/**
	 * @return the form properties
	 */
	public FormProperties getFormProperties() {

		// A new properties object is returned, so changes made by the caller do not affect this
		// loader. The setter, by contrast, stores the given object itself.
		FormProperties formPropertiesCopy = new FormProperties(this.formProperties.getFullTextSearch(),
				this.formProperties.isTOCHighlighted(), this.formProperties.isHighlightContent(),
				this.formProperties.getResultWindowTitle());

		return formPropertiesCopy;
	}

	/**
	 * Gets and calculate the form result.<br/>
	 * The result document is retrieved from the PDOM Repository.<br/>
	 * This document is then analyzed as follow :<br/>
	 * The value of the result nodes and links of the result list is parsed and converted to FormResultValue object.<br/>
	 * The resulting object is returned bound to an instance of FormResult. <br/>
	 * 
	 * @param applicabilityFiltering <code>true</code> if method usage is for applicability filter
	 * @param actionListener A parameter submitted to the sharedQuery and used in order to check that the loading
	 *            process was not cancelled
	 * 
	 * @return an instance of FormResult
	 * @throws SettingsException a form settings problem occurred
	 * @throws CanceledActionException Action was canceled
	 * @throws PublicationException A publication exception occurred
	 * @throws StorageException A storage exception occurred
	 */
	public FormResult getFormResult(boolean applicabilityFiltering, ProcessActionListener actionListener)
			throws SettingsException, CanceledActionException, PublicationException, StorageException {
		FormResult formResult = null;
		this.isFormTruncated = false;
		this.contextNodesIdPerDocumentFormResult = new HashMap<String, SortedSet<NodeIdentification>>();

		final FormTargetSettings formTargetSettings = formSettings.getTarget();

		try {
			ICSProgressActionListener currentProgressActionLister = null;
			if (actionListener != null) {
				// Progress is split into ranges of the caller's listener: 0-40 while iterating
				// context nodes, 40-60 for per-result items, and 60-100 for the final result
				// query.
				currentProgressActionLister = new ICSProgressActionListener(actionListener, 0, 40);
			}

			final Map<String, Object> allValues = getAllSelectedValuesByKey();

			final boolean xqueryResultList = (formTargetSettings.getResultList().getQuery() != null);
			// A per-result item query is used only when a result list query also exists.
			final boolean resultItemPerResult = (xqueryResultList
					&& (formTargetSettings.getResultItem().getQuery() != null));
			final boolean xquerySnippet = ((null != formTargetSettings.getHighlightContent())
					&& (null != formTargetSettings.getHighlightContent().getQuery()));
			// The bound iterator applies the result list only when applicability filtering is
			// requested.
			final boolean useResultList = (applicabilityFiltering && xqueryResultList);

			final SequenceIterator dfciterator = iterateOverResultContextNodes(formTargetSettings, allValues,
					currentProgressActionLister);

			final BoundSequenceIterator boundSequenceIterator = new BoundSequenceIterator(dfciterator,
					this.publicationIdentifier, resultItemPerResult, formTargetSettings.getMaxResultNumber(),
					formTargetSettings.getMaxDistinctResultNumber(), xquerySnippet, useResultList);

			if (resultItemPerResult == true) {
				ICSProgressActionListener currentProgressActionLister2 = null;
				if (actionListener != null) {
					currentProgressActionLister2 = new ICSProgressActionListener(actionListener, 40, 60);
				}

				final SharedExtendedXQuery xqueryResultItem = formTargetSettings.getResultItem();
				Item specificNode = null;
				while ((specificNode = boundSequenceIterator.next()) != null) {
					// The current node is bound under the same name on every pass. After the loop
					// the map still holds the last node when the result query is evaluated.
					allValues.put(formTargetSettings.getCurrentNodeName(), ((XININodeWrapper) specificNode).getUnderlyingNode());

					final Element resFormResultValue = processResultItem(xqueryResultItem, allValues,
							currentProgressActionLister2);

					boundSequenceIterator.addResultNode(resFormResultValue, specificNode);
				}
				// The result nodes are passed to the result query as a new list, so that list does
				// not change if the iterator's own collection changes afterwards.
				allValues.put(formTargetSettings.getResultNodes(), new ArrayList<Element>(boundSequenceIterator.getResultNodes()));
			} else {
				// In this branch the raw iterator is consumed directly and the bound iterator is
				// never advanced. processResult reads the bound iterator only in result-item mode.
				final List<Item> allToKeep = computeResultContextItems(formTargetSettings, dfciterator);
				// The kept context nodes are handed to the result query as a fresh iterator over
				// the collected list.
				allValues.put(formTargetSettings.getContextNodeName(), new ListIterator(allToKeep));
			}

			ProcessActionListener currentProgressActionLister3 = null;
			if (actionListener != null) {
				currentProgressActionLister3 = new ICSProgressActionListener(actionListener, 60, 100);
			}

			final SharedExtendedXQuery result = getXQueryResult(formTargetSettings, xqueryResultList);

			formResult = processResult(result, xqueryResultList, resultItemPerResult, formTargetSettings,
					boundSequenceIterator, applicabilityFiltering, currentProgressActionLister3, allValues);

		} catch (final XQueryException e) {
			// Refine the error code from the causes of the exception
			e.setErrorCode(getFunctionalCause(e));
			logger.error(new LogMessage(ICSLogEventConstants.LOG_490, ICSMessageInfoRetriever.getInstance(),
					new Object[] {e.getMessage()}), e);

			final Message errMsg = new Message(
					MessageFactory.getInstance().getErrorMessage(326, e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(326, formIdentifier));

			throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, e);
		} catch (final PDOMException ex) {
			/*
			 * If the PDOM exception has a causes Publication PDOM Exception, update the state of the publication CORRUPTED.
			 * If not launch a formSettingsError
			 */
			logger.error(new LogMessage(ICSLogEventConstants.LOG_490, ICSMessageInfoRetriever.getInstance(),
					new Object[] {ex.getMessage()}), ex);
			// Only a nested PDOMException with a PERSISTENCY cause marks the publication CORRUPTED
			// and becomes a StorageException. Every other PDOM failure is reported as a form
			// settings error.
			if ((ex.getCause() != null) && (ex.getCause() instanceof PDOMException)
					&& (((PDOMException) ex.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY))) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(),
						new Object[] {this.publicationIdentifier.getIdentifier(), ex.getMessage()}), ex);
				// The publication status is changed before the exception is thrown. If this call
				// fails, its PublicationException propagates instead of the StorageException.
				setPublicationCorrupted(this.publicationIdentifier);

				final Message errMsg = new Message(
						MessageFactory.getInstance().getErrorMessage(751,
								this.publicationIdentifier.getIdentifier(), ex.getMessage()),
						MessageFactory.getInstance().getErrorSolution(751));

				throw new StorageException(StorageException.Error.STORAGE_ERROR, errMsg, ex);

			} else {
				final Message errMsg = new Message(
						MessageFactory.getInstance().getErrorMessage(752, ex.getMessage(),
								ex.getMessage()),
						MessageFactory.getInstance().getErrorSolution(754, formIdentifier));
				throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, ex);
			}
		} catch (final XPathException e) {
			// createFormSettingsError always throws, so this path never reaches the return.
			createFormSettingsError(e);
		}

		return formResult;
	}

	/**
	 * Gets the possible values for a key.<br/>
	 * A XQuery is evaluated over the publication and contextualized with the values of the other keys on dependencies.<br/>
	 * 
	 * @param key The key to get the values
	 * @param actionListener Listener that indicates an action has been cancelled
	 * @return The possible values for the key or an empty list.
	 * @throws SettingsException Exception is throw if the XQuery can't be evaluated or the XQuery result is malformed.
	 * @throws FormException when the key is not found
	 * @throws CanceledActionException if the user requests an action cancel
	 */
	@SuppressWarnings ("unchecked")
	public FormKeyValues getPossibleKeyValues(FormKey key, ProcessActionListener actionListener)
			throws SettingsException, FormException, CanceledActionException {
		final String keyName = key.getName();

		//Récupération des parametres de la clé
		final FormKeySettings keySettings = getFormKeySettings(keyName);

		List<FormKeyValue> xqueryResult = null;
		// -1 is used as the "no limit" value until the key settings provide real limits.
		int maxResultNumber = -1;
		int maxDistinctKeyNumber = -1;
		boolean truncated = false;

		try {
			//Si la clé n'est pas trouvée, une erreur est générée.
			if (keySettings == null) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_491, ICSMessageInfoRetriever.getInstance(),
						new Object[] {keyName, formIdentifier}));

				final Message errMsg = new Message(
						MessageFactory.getInstance().getErrorMessage(328, keyName, formIdentifier),
						MessageFactory.getInstance().getErrorSolution(328));
				throw new FormException(FormException.Error.KEY_NOT_FOUND, errMsg);
			}

			//Récupération de la requête donnant les valeurs possible de la clé

			final SharedExtendedXQuery title = keySettings.getTitle();
			// When the key has no value query, xqueryResult stays null and is passed as is. When
			// the key has no context-node query, an empty list is returned.
			final SharedExtendedXQuery value = keySettings.getValue();

			if (value != null) {

				xqueryResult = new ArrayList<FormKeyValue>();
				final SharedExtendedXQuery contextNodes = keySettings.getContextNodes();
				if (contextNodes.getQuery() != null) {

					maxDistinctKeyNumber = keySettings.getMaxDistinctKeyNumber();

					maxResultNumber = keySettings.getMaxResultNumber();

					//Ajout des valeurs des clés dans le contexte (dépendences)
					final Map<String, Object> allValues = getAllDependenciesValues(keySettings.getDependsOf());

					// A key with no entry in selectedValues yields an empty list, so it is bound
					// to "*".
					final List<String> keyValues = getValuesForKeyName(keyName, selectedValues.get(keyName));
					if (keyValues.isEmpty() == true) {
						if (logger.isDebugEnabled() == true) {
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_1021, ICSMessageInfoRetriever.getInstance(),
									new Object[] {keyName}));
						}
						// An unselected key is bound to "*" here, whatever its input mode, so the
						// possible values are not restricted by the key's own empty selection.
						keyValues.add("*");

						if (logger.isDebugEnabled() == true) {
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_1022, ICSMessageInfoRetriever.getInstance(),
									new Object[] {"*", keyName}));
						}
					}
					// The key's own values are added after the dependency values. The chain starts
					// at the parent, so this entry is never overwritten by it.
					allValues.put(keyName, keyValues);
					final XQueryBoundedResult bResult = contextNodes.evaluateNodeAndKeyBounded(this.publicationIdentifier,
							maxResultNumber, maxDistinctKeyNumber, null, allValues, title, value, actionListener);
					xqueryResult = bResult.getXqueryResult();
					truncated = bResult.isTruncated();
				}
			}

		} catch (final SettingsException e) {
			final String message = e.getMessage();
			logger.error(new LogMessage(ICSLogEventConstants.LOG_492, ICSMessageInfoRetriever.getInstance(),
					new Object[] {message, formIdentifier}));
			//Formatage et création du message de l'exception.
			final Message errMsg = new Message(
					MessageFactory.getInstance().getErrorMessage(331, message, formIdentifier),
					MessageFactory.getInstance().getErrorSolution(331));

			throw new SettingsException(SettingsException.Error.FORM_CALCULATION_ERROR, errMsg);
		} catch (final XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_493, ICSMessageInfoRetriever.getInstance(),
					new Object[] {keyName, formIdentifier, e.getMessage()}), e);
			//On remonte l'erreur remontée de la requête.
			final Message errMsg = new Message(
					MessageFactory.getInstance().getErrorMessage(329, keyName, formIdentifier,
							e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(329));

			throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, e);
		}

		final FormKeyValues results;
		// A truncated list is returned together with the limit that cut it. Otherwise no limit is
		// reported.
		if (truncated == true) {
			results = new FormKeyValues(xqueryResult, maxResultNumber);
		} else {
			results = new FormKeyValues(xqueryResult);
		}
		return results;
	}

	/**
	 * Gets the values of the selected key.<br/>
	 * If no selected values exist, empty list is return.
	 * 
	 * @param keyName The name of the key
	 * @return The list of selected values of the key
	 */
	public List<FormKeyValue> getSelectedKeyValues(String keyName) {
		// The key must already have an entry in selectedValues, added by initialise. An unknown
		// name causes a NullPointerException here.
		return selectedValues.get(keyName).getFormKeyValues();
	}

	/**
	 * Initialize the form selected keys
	 * @return The list of the form keys of the form
	 * @throws SettingsException a form settings problem occurred
	 * 
	 */
	public List<FormKey> initialise() throws SettingsException {
		// Récupération des clefs
		final List<FormKey> formKeys = getFormKeys();

		// Ajout des valeurs par défaut dans la liste des valeurs pour chaque clé du formulaire
		setDefaultSelectedKeysValues(formKeys);

		return formKeys;
	}

	/**
	 * Set the form properties
	 * @param pFormProperties the form properties
	 */
	public void setFormProperties(FormProperties pFormProperties) {
		formProperties = pFormProperties;
	}

	/**
	 * Sets the value of a key.<br/>
	 * This value is the ones the user has selected.
	 * 
	 * @param keyName The name of the key
	 * @param values The possible values
	 */
	public void setSelectedKeyValues(String keyName, List<FormKeyValue> values) {
		// The same precondition applies: the key must come from initialise, or the lookup returns
		// null.
		selectedValues.get(keyName).setFormKeyValues(values);
	}

	/**
	 * @param formTargetSettings the form settings
	 * @param xorDocContextNodeIterator iterator on XOR nodes
	 * @return list of items
	 * @throws XPathException a pdom exception occurred
	 * @throws PublicationException if a publication exception occurred
	 * @throws PDOMException if a pdom exception occurred
	 * @throws CanceledActionException Action was canceled
	 */
	protected List<Item> computeResultContextItems(final FormTargetSettings formTargetSettings,
			SequenceIterator xorDocContextNodeIterator) throws XPathException, PublicationException, PDOMException, CanceledActionException {
		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1150, ICSMessageInfoRetriever.getInstance(), null));
		}

		int i = 0;
		final List<Item> allToKeep = new ArrayList<Item>();

		try {
			if (null != xorDocContextNodeIterator) {

				// Get back the PDOMRepository for find XML node
				final IPDOMRepository pdomRepo = ServiceFactoryImpl.getInstance().getPublication(this.publicationIdentifier)
						.getPdomRepository();

				final int maxResultNb = formTargetSettings.getMaxResultNumber();
				Item context = null;
				// A limit of -1 means unbounded. The count is tested before next() is called, so
				// no item beyond the limit is pulled from the iterator.
				while (((maxResultNb == -1) || (i < maxResultNb)) && ((context = xorDocContextNodeIterator.next()) != null)) {
					if ((null != formTargetSettings.getHighlightContent()) && (null != formTargetSettings.getHighlightContent().getQuery())) {

						// This node must be in the result list so store
						// its identification object
						storeContextNodePerDocument(pdomRepo, context);
					}
					allToKeep.add(context);
					i++;
				}
				// Truncation is inferred from reaching the limit alone. The iterator is not probed
				// for a further item, so exactly maxResultNb items also counts as truncated.
				if ((maxResultNb != -1) && (i >= maxResultNb)) {
					this.isFormTruncated = true;
				}
			}
		} catch (final XPathException e) {
			// A cancellation raised inside the query engine arrives as a CancelException, which is
			// a kind of XPathException. It is turned into a CanceledActionException, and every
			// other XPathException is rethrown unchanged.
			if (CancelException.class.isInstance(e) == true) {

				final Message msg = new Message(
						MessageFactory.getInstance().getErrorMessage(865),
						MessageFactory.getInstance().getErrorSolution(865));

				throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, msg, e);
			}

			throw e;
		} finally {

			if (logger.isDebugEnabled() == true) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1151, ICSMessageInfoRetriever.getInstance(),
						new Object[] {allToKeep.size()}));
			}
		}

		return allToKeep;
	}

	/**
	 * Creates the form setting error to be thrown
	 * 
	 * @param caused a Exception Cause
	 * @throws SettingsException a form settings problem occurred
	 */
	protected void createFormSettingsError(Exception caused) throws SettingsException {
		logger.error(new LogMessage(ICSLogEventConstants.LOG_490, ICSMessageInfoRetriever.getInstance(),
				new Object[] {caused.getMessage()}), caused);

		final Message errMsg = new Message(
				MessageFactory.getInstance().getErrorMessage(327, caused.getMessage()),
				MessageFactory.getInstance().getErrorSolution(327, formIdentifier));

		throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, caused);
	}

	/**
	 * Get the map key/value
	 * @return HashMap of all selected values sorted by key (values are Strings).
	 */
	protected Map<String, Object> getAllSelectedValuesByKey() {
		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1152, ICSMessageInfoRetriever.getInstance(), null));
		}

		final Map<String, Object> allValuesByKey = new HashMap<String, Object>();
		for (final Map.Entry<String, ICSFormKey> entry : selectedValues.entrySet()) {
			final String keyName = entry.getKey();
			final ICSFormKey key = entry.getValue();

			final List<String> keyValues = getValuesForKeyName(keyName, key);

			if (keyValues.isEmpty() == true) {
				if (logger.isDebugEnabled() == true) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1021, ICSMessageInfoRetriever.getInstance(),
							new Object[] {keyName}));
				}

				// An empty key with exact matching takes its configured empty default value. An
				// empty key with partial or contain input takes "*", which matches any value.
				if ((key.hasContainInput() == false) && (key.hasPartialInput() == false)) {
					final String emptyDefaultValue = key.getEmptyDefaultValue();
					if (logger.isDebugEnabled() == true) {
						logger.debug(new LogMessage(ICSLogEventConstants.LOG_1023, ICSMessageInfoRetriever.getInstance(),
								new Object[] {emptyDefaultValue, keyName}));
					}
					keyValues.add(emptyDefaultValue);
				} else {
					if (logger.isDebugEnabled() == true) {
						logger.debug(new LogMessage(ICSLogEventConstants.LOG_1022, ICSMessageInfoRetriever.getInstance(),
								new Object[] {"*", keyName}));
					}
					keyValues.add("*");
				}
			}
			allValuesByKey.put(keyName, keyValues);
		}

		// Every selected key is present in the returned map with at least one value.
		return allValuesByKey;
	}

	/**
	 * Compute the functional cause of the given exception
	 * @param e the exception
	 * @return the error
	 */
	protected XQueryException.Error getFunctionalCause(XQueryException e) {
		XQueryException.Error err = XQueryException.Error.ERROR_STRUCTURAL_SEARCH;
		boolean found = false;
		// Retrieve the cause
		Throwable tempThrowable = e.getCause();
		// Walks the whole cause chain and stops at the first PDOMException whose functional cause
		// is FULL_TEXT. Without one, the structural-search error stays.
		while (!found && (tempThrowable != null)) {
			if (tempThrowable instanceof PDOMException) {
				final FunctionalCause.FUNCTIONAL_CAUSE cause = ((PDOMException) tempThrowable).getFunctionalCause();
				if ((cause != null) && cause.equals(FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT)) {
					err = XQueryException.Error.ERROR_FULL_TEXT_SEARCH;
					found = true;
				}
			}
			tempThrowable = tempThrowable.getCause();
		}
		return err;
	}

	/**
	 * Gets the query computing the result of the form:
	 * <ul>
	 * <li>the result list query if one exists</li>
	 * <li>the XML stream query otherwise</li>
	 * </ul>
	 * 
	 * @param formTargetSettings the form settings
	 * @param xqueryResultList Flag : <code>true</code> if an XQuery result list exists
	 * @return The collection of xquery
	 */
	protected SharedExtendedXQuery getXQueryResult(final FormTargetSettings formTargetSettings, boolean xqueryResultList) {
		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1153, ICSMessageInfoRetriever.getInstance(), null));
		}
		final SharedExtendedXQuery result;

		if (xqueryResultList == true) {
			result = formTargetSettings.getResultList();
		} else {
			result = formTargetSettings.getXmlStream();
		}
		return result;
	}

	/**
	 * Methode allowing the iteration in the result of the form settings query
	 * @param formTargetSettings the form settings
	 * @param allValues The values of the keys
	 * @param currentProgressActionLister the progress action listener
	 * @return An iterator
	 * @throws XQueryException if an error occurs
	 * @throws CanceledActionException Action was canceled
	 * @throws XPathException  if an error occurs
	 */
	protected SequenceIterator iterateOverResultContextNodes(final FormTargetSettings formTargetSettings,
			final Map<String, Object> allValues, final ProcessActionListener currentProgressActionLister)
			throws XQueryException, CanceledActionException, XPathException {
		return formTargetSettings.getContextNode().iterator(this.publicationIdentifier, null, allValues, currentProgressActionLister);
	}

	/**
	 * Evaluates the form result query and converts its output to a form result
	 * @param formResult the result query
	 * @param xqueryResultList <code>true</code> if an XQuery result list exists
	 * @param resultItemPerResult <code>true</code> if a result item query is evaluated per result
	 * @param formTargetSettings the form settings
	 * @param boundSequenceIterator the sequence iterator
	 * @param applicabilityFiltering the applicability flag
	 * @param currentProgressActionLister A parameter submitted to the sharedQuery and used in order to check that the
	 *            loading process was not cancelled
	 * @param allValues the values of the keys
	 * @return the form result
	 * @throws XQueryException if an error occurs
	 * @throws SettingsException a form settings problem occurred
	 * @throws CanceledActionException Action was canceled
	 * @throws PublicationException if a publication exception occurred
	 * @throws XPathException a pdom exception occurred
	 * @throws PDOMException  if an error occurs
	 */
	protected FormResult processResult(SharedExtendedXQuery formResult, boolean xqueryResultList,
			boolean resultItemPerResult, FormTargetSettings formTargetSettings, BoundSequenceIterator boundSequenceIterator,
			boolean applicabilityFiltering, final ProcessActionListener currentProgressActionLister, Map<String, Object> allValues)
			throws XQueryException, SettingsException, CanceledActionException, PublicationException, XPathException, PDOMException {

		// check if action has been cancelled
		checkActionCancelRequested(currentProgressActionLister);

		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1154, ICSMessageInfoRetriever.getInstance(), null));
		}

		final String formResultContent = evaluateXQuery(formResult, null, currentProgressActionLister, allValues);

		if (resultItemPerResult && (boundSequenceIterator != null)) {
			// In result-item mode, the truncation flag comes from the bound iterator and replaces
			// any value set earlier.
			this.isFormTruncated = boundSequenceIterator.isTruncate();
		}
		FormResult finalResult = null;

		if (formResultContent != null) {
			// The query result string is converted to bytes with the configured encoding, which
			// the adapter reads back.
			final InputStream is = new ByteArrayInputStream(formResultContent.getBytes(Charset.forName(Configuration.getEncoding())));
			final FormSettingsResultAdapter adapter = new FormSettingsResultAdapter(is, formTargetSettings, xqueryResultList,
					isFormTruncated, formIdentifier, publicationIdentifier);
			finalResult = adapter.convert();

			// filter by applicability if an xquery result list exists without a result item query
			if (applicabilityFiltering && xqueryResultList && !resultItemPerResult) {
				finalResult = filterByApplicability(finalResult);
			}

			// check if action has been cancelled
			checkActionCancelRequested(currentProgressActionLister);

			// extract full text string and store it in formProperties
			if (formTargetSettings.getHighlightContent() != null) {
				// The highlight query sees only the selected key values. The current-node and
				// result-node bindings from getFormResult are not passed to it.
				highlightContent(formTargetSettings);
			}

			// store result nodes per document
			if (resultItemPerResult && (boundSequenceIterator != null)) {
				// Per-document nodes are stored here only in result-item mode. In the other mode
				// computeResultContextItems stores them, and only when a highlight content query
				// exists.
				storeContextNodesPerDocument(boundSequenceIterator.getOriginalNodes());
			}

			// check if action has been cancelled
			checkActionCancelRequested(currentProgressActionLister);

			// calculate and set form result window title
			computeResultWindowTitle(formTargetSettings);
		}

		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1155, ICSMessageInfoRetriever.getInstance(), null));
		}

		return finalResult;
	}

	/**
	 * Sets the current statement of the publication to "Corrupted"
	 * @param pubId the publication ID
	 * @throws PublicationException If an error occurs while setting the publication corrupted
	 */
	protected void setPublicationCorrupted(PublicationIdentifier pubId) throws PublicationException {
		final Session session = ICSSessionManager.getSession();
		AdministrationFactoryImpl adminFactoryImpl = (AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
				.getAdministrationFactory(session);
		adminFactoryImpl.getPublicationManagerImpl()
				.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, pubId);
	}

	/**
	 * The function adds a key settings and his dependencies in the hierarchical order to the main key settings list
	 * (order of key settings in the main list is important, as the dependencies are defined following the order).
	 * 
	 * @param formKeySettings the current processed FormKeySettings
	 * @param mainFormKeysList the list containing all key
	 * @param formKeySettingsList the list containing the ordered key settings
	 */
	private void addKeyToOrderedList(FormKeySettings formKeySettings, List<FormKeySettings> mainFormKeysList,
			List<FormKeySettings> formKeySettingsList) {
		// Parents are added before their children. For example, with C dependsOf B and B dependsOf
		// A, listed as C, B, A, the result is A, B, C. createFormKeys depends on this order
		// because it can only link a key to a parent it has already created.
		if (!formKeySettingsList.contains(formKeySettings)) {
			String dependsOf = formKeySettings.getDependsOf();
			if (dependsOf != null) {
				// check if found parent key is in the final formkey list
				boolean found = false;
				// find the key
				for (FormKeySettings fsettings : formKeySettingsList) {
					if (fsettings.getName().equals(dependsOf)) {
						found = true;
						break;
					}
				}
				if (found) {
					// dependency key already exists in the list
					// add the key
					formKeySettingsList.add(formKeySettings);
				} else {
					// find parent key in the list
					for (FormKeySettings fkeySettings : mainFormKeysList) {
						// find the parent formKeySettings
						if (fkeySettings.getName().equals(dependsOf)) {
							// try to add recursively his parents
							addKeyToOrderedList(fkeySettings, mainFormKeysList, formKeySettingsList);
							break;
						}
					}
					// add the current key
					formKeySettingsList.add(formKeySettings);
				}
			} else {
				formKeySettingsList.add(formKeySettings);
			}
		}
	}

	/**
	 * Checks if the user has canceled the current action
	 * 
	 * @param currentProgressActionLister the progress action listener
	 * @throws CanceledActionException if the action is canceled
	 */
	private void checkActionCancelRequested(ProcessActionListener currentProgressActionLister) throws CanceledActionException {
		if ((currentProgressActionLister != null) && currentProgressActionLister.isActionCancelRequested()) {

			// This message is fixed text rather than a catalogue entry.
			final Message message = new Message("User has canceled the form laoding process.", "N/A");
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
		}
	}

	/**
	 * Executes the xquery which calculates the result window title and set the property with the calculated title
	 * @param formTargetSettings the form settings
	 */
	private void computeResultWindowTitle(final FormTargetSettings formTargetSettings) {
		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1026, ICSMessageInfoRetriever.getInstance(), null));
		}

		if (formTargetSettings.getResultWindowTitle() != null) {
			final SharedExtendedXQuery resultWindowTitlePointer = formTargetSettings.getResultWindowTitle();
			if (resultWindowTitlePointer.getQuery() != null) {
				if (logger.isDebugEnabled() == true) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1027, ICSMessageInfoRetriever.getInstance(),
							new Object[] {resultWindowTitlePointer.getQuery()}));
				}

				Object resultWindowTitle = null;
				try {
					// The title query is evaluated with a freshly built map of the selected key
					// values only.
					resultWindowTitle = resultWindowTitlePointer.evaluateSingle(this.publicationIdentifier, null,
							getAllSelectedValuesByKey());

					// Only a String result sets the title. Any other result, or a query failure,
					// is logged and leaves the previous title unchanged.
					if ((null != resultWindowTitle) && String.class.equals(resultWindowTitle.getClass())) {
						if (logger.isDebugEnabled() == true) {
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_1028, ICSMessageInfoRetriever.getInstance(),
									new Object[] {resultWindowTitle}));
						}

						formProperties.setResultWindowTitle((String) resultWindowTitle);
					} else {
						logger.warn(new LogMessage(ICSLogEventConstants.LOG_1029, ICSMessageInfoRetriever.getInstance(), null));
					}
				} catch (XQueryException e) {
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_1030, ICSMessageInfoRetriever.getInstance(), null));
					if (logger.isDebugEnabled() == true) {
						logger.debug(e);
					}
				}
			} else {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1031, ICSMessageInfoRetriever.getInstance(), null));
			}
		}
	}

	/**
	 * Transform a list of FormKeySettings into a list of FormKey(FormKSettings transfromation to a protected object)
	 * 
	 * @param formKeysSettingsList The list of FormKeySettings to transform
	 * @return formKeys list of FormKey
	 * @throws SettingsException if the default values of a key can't be evaluated
	 */
	private List<FormKey> createFormKeys(List<FormKeySettings> formKeysSettingsList) throws SettingsException {
		HashMap<String, FormKey> objMap = new HashMap<String, FormKey>();
		List<FormKey> formKeys = new ArrayList<FormKey>();
		String name;
		FormKey dependFor;
		boolean multiSelected;
		boolean partialInput;
		boolean containInput;
		List<FormKeyValue> defValues;
		String emptyDefaultValue;
		for (FormKeySettings key : formKeysSettingsList) {
			name = key.getName();
			dependFor = null;
			String dependsOf = key.getDependsOf();

			if (dependsOf != null) {
				// objMap holds only keys created earlier in this loop, so dependFor is null if the
				// parent comes later or does not exist.
				dependFor = objMap.get(dependsOf);
			}
			multiSelected = key.hasMultiSelected();
			partialInput = key.hasPartialInput();
			containInput = key.hasContainInput();
			emptyDefaultValue = key.getEmptyDefaultValue();
			defValues = null;
			// defValues stays null when the key has no default-values setting. It becomes an empty
			// list when that setting has no query or the query yields no iterator.
			if (key.getDefaultValues() != null) {
				try {
					defValues = new ArrayList<FormKeyValue>();

					final SharedExtendedXQuery resultPointer = key.getDefaultValues();
					if (resultPointer.getQuery() != null) {

						// Default values are evaluated without any key values in the context.
						final SequenceIterator result = resultPointer.iterator(this.publicationIdentifier, null, null);

						if (result != null) {
							Item defValue;
							while ((defValue = result.next()) != null) {
								defValues.add(new FormKeyValue(defValue.getStringValue()));
							}
						}
					}
				} catch (final XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_494, ICSMessageInfoRetriever.getInstance(),
							new Object[] {name, formIdentifier, e.getMessage()}), e);
					// Creation et formatage du message de l'exception.
					final Message errMsg = new Message(MessageFactory.getInstance()
							.getErrorMessage(635, name, formIdentifier, e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(635));

					throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, e);
				} catch (final XPathException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_494, ICSMessageInfoRetriever.getInstance(),
							new Object[] {name, formIdentifier, e.getMessage()}), e);
					// Creation et formatage du message de l'exception.
					final Message errMsg = new Message(MessageFactory.getInstance()
							.getErrorMessage(636, name, formIdentifier, e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(636));

					throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, errMsg, e);
				}
			}
			FormKey formKey = new FormKey(name, dependFor, multiSelected, partialInput, defValues, containInput,
					emptyDefaultValue);
			formKeys.add(formKey);
			objMap.put(name, formKey);
		}
		return formKeys;
	}

	/**
	 * Calculate a XQuery according to publication and the values of keys.
	 * 
	 * @param xQuery The query to calculate
	 * @param keyValue The context node of the query
	 * @param currentProgressActionLister The action listener
	 * @param allValues parameters of the xquery
	 * @return The result of the query in the format of a string.
	 * @throws SettingsException If the result of the query is not a string.
	 * @throws XQueryException If the evaluation of the query is failed.
	 * @throws CanceledActionException Action was canceled
	 */
	private String evaluateXQuery(SharedExtendedXQuery xQuery, Node keyValue,
			final ProcessActionListener currentProgressActionLister, Map<String, Object> allValues)
			throws SettingsException, XQueryException, CanceledActionException {
		String result = null;
		Object xValue = xQuery.evaluateSingle(this.publicationIdentifier, keyValue, allValues, currentProgressActionLister);

		// Récupération de la valeur dans le cas où ceci soit de type String.
		if (xValue instanceof String) {
			// Any non-String result, including null, is reported as a calculation error.
			result = (String) xValue;
		} else {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_492, ICSMessageInfoRetriever.getInstance(),
					new Object[] {xQuery.getQuery(), formIdentifier}));
			// Formatage et création du message de l'exception.
			final Message errMsg = new Message(
					MessageFactory.getInstance().getErrorMessage(331, xQuery.getQuery(),
							formIdentifier),
					MessageFactory.getInstance().getErrorSolution(331));

			throw new SettingsException(SettingsException.Error.FORM_CALCULATION_ERROR, errMsg);
		}

		return result;
	}

	/**
	 * Removes result list rows with applicability = false.
	 * @param formResult a FormResult
	 * @return A filtered FormResult
	 */
	private final FormResult filterByApplicability(final FormResult formResult) {
		FormResult filteredFormResult = null;
		if (formResult.getResult() != null) {
			List<FormResultRow> filteredList = new ArrayList<FormResultRow>();
			for (FormResultRow resultRow : formResult.getResult().getRows()) {
				// Add only rows with applicability = true
				if (resultRow.isApplicable()) {
					filteredList.add(resultRow);
				}
			}
			// Create the new filtered result list
			FormResultList frl = new FormResultList(filteredList, formResult.getResult().getDefaultLinkParamPosition(),
					formResult.getResult().getDefaultCategoryName());
			// Create the filtered Form result
			filteredFormResult = new FormResult(frl, formResult.getMaxResultNumber());
		}
		return filteredFormResult;
	}

	/**
	 * Gets all the values for the key which the keyName is given as parameter as well as for its parents.
	 * 
	 * @param keyName The name of the key
	 * @return List of values of the key and its parents.
	 */
	private Map<String, Object> getAllDependenciesValues(String keyName) {
		final Map<String, Object> result = new HashMap<String, Object>();
		String aKeyName = keyName;

		// Récupération des valeurs des clés "possibleValuesKeyValues"
		while (selectedValues.containsKey(aKeyName)) {
			// Récupération de la valeur de la clé associée.
			ICSFormKey key = selectedValues.get(aKeyName);

			// Récupération de la valeur de la sous-clé. (/!\ Passage de donnée par référence /!\)
			List<String> subValues = getValuesForKeyName(aKeyName, key);

			// Il y a un pb si la taille de la liste des sous-clés est de 0.
			if (subValues.isEmpty() == true) {
				if (logger.isDebugEnabled() == true) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1021, ICSMessageInfoRetriever.getInstance(),
							new Object[] {key}));
				}

				// An unselected ancestor key is bound to "*", so it does not restrict the possible
				// values of the dependent key.
				subValues.add("*");

				if (logger.isDebugEnabled() == true) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1022, ICSMessageInfoRetriever.getInstance(),
							new Object[] {"*", key}));
				}
			}

			// Ajout des noms des valeurs dans le contexte.
			result.put(aKeyName, subValues);

			// Récupération de la clé parent de la clé courante.
			FormKeySettings currentKey = getFormKeySettings(aKeyName);
			// Walks up the dependsOf chain. The loop ends at the first name that has no entry in
			// selectedValues, including a null parent at the top of the chain.
			aKeyName = currentKey.getDependsOf();
		}

		return result;
	}

	/**
	 * Gets the list of FormKey
	 * @return List of FormKey
	 * @throws SettingsException if the form keys can't be created
	 */
	private List<FormKey> getFormKeys() throws SettingsException {
		List<FormKeySettings> formKeysSettingsList = formSettings.getKeys();

		// Trying to get the right key order
		final List<FormKeySettings> formKeySettingsList = new ArrayList<FormKeySettings>();
		for (FormKeySettings currentFormKeySettings : formKeysSettingsList) {
			// Check if this key has not been already added to the final list
			addKeyToOrderedList(currentFormKeySettings, formKeysSettingsList, formKeySettingsList);

		}
		// The keys are created in dependency order so that each child can reference its already
		// created parent.
		final List<FormKey> formKeys = createFormKeys(formKeySettingsList);

		return formKeys;
	}

	/**
	 * Retrieves the settings associated to a key from the key identifier.
	 * 
	 * @param keyName The name of the key
	 * @return The settings of the key or null in the case of no settings exist for this key.
	 */
	private FormKeySettings getFormKeySettings(String keyName) {
		List<FormKeySettings> keys = this.formSettings.getKeys();
		FormKeySettings currentKey = null;

		if (keys != null) {
			for (FormKeySettings key : keys) {
				// The first key with a matching name is returned. Every configured key must have a
				// non-null name.
				if (key.getName().equals(keyName)) {
					currentKey = key;
					break;
				}
			}
		}

		return currentKey;
	}

	/**
	 * Gets the list of values of a key.<br/>
	 * 
	 * @param keyName The name of the key
	 * @param activeKeyValues The list of selected values
	 * @return The value of the key
	 */
	private List<String> getValuesForKeyName(String keyName, ICSFormKey activeKeyValues) {

		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1024, ICSMessageInfoRetriever.getInstance(),
					new Object[] {activeKeyValues, keyName}));
		}
		// Initialize the list
		List<String> listvalues = new ArrayList<String>();
		// if there are values for the key keyName
		if ((activeKeyValues != null) && (activeKeyValues.getFormKeyValues().size() > 0) && (keyName != null)) {
			for (FormKeyValue value : activeKeyValues.getFormKeyValues()) {
				String aValue = value.getValue();
				if ((activeKeyValues.hasPartialInput() || activeKeyValues.hasContainInput())
						&& !activeKeyValues.isDefaultValues()) {
					// wildcards are added to user input only, never to default values
					if (activeKeyValues.hasContainInput() && !aValue.startsWith("*") && !aValue.startsWith("?")) {
						// Wildcards go on user input only, never on default values. A
						// contain-input key gets a leading "*" unless the value already starts
						// with "*" or "?". For example "ABC" becomes "*ABC*" for a contain-input
						// key and "ABC*" for a partial-input key, while "AB?" is left as it is.
						aValue = "*" + aValue;
					}
					if (!aValue.endsWith("*") && !aValue.endsWith("?")) {
						// Both partial and contain input get a trailing "*" unless the value
						// already ends with "*" or "?", so the value always matches as a prefix or
						// a substring.
						aValue += "*";
					}
				}
				if (logger.isDebugEnabled() == true) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_488, ICSMessageInfoRetriever.getInstance(),
							new Object[] {aValue, keyName}));
				}

				listvalues.add(aValue);
			}
		}
		if (logger.isDebugEnabled() == true) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1025, ICSMessageInfoRetriever.getInstance(),
					new Object[] {keyName, listvalues}));
		}

		return listvalues;
	}

	/**
	 * If present, executes the xquery which calculates the full text search and then get its result and set as
	 * formProperties full text search
	 * @param formTargetSettings the form settings
	 * @throws XQueryException if an error occurs
	 */
	private void highlightContent(final FormTargetSettings formTargetSettings) throws XQueryException {
		if (formTargetSettings.getHighlightContent() != null) {
			final SharedExtendedXQuery highlightContentQueryPointer = formTargetSettings.getHighlightContent();
			if (highlightContentQueryPointer.getQuery() != null) {
				// The full text search string is replaced on every evaluation, and it is set to
				// null when the highlight setting has no query.
				final String fullTextSearchString = (String) highlightContentQueryPointer.evaluateSingle(this.publicationIdentifier,
						null, getAllSelectedValuesByKey());
				this.formProperties.setFullTextSearch(fullTextSearchString);
			} else {
				this.formProperties.setFullTextSearch(null);
			}
		}
	}

	/**
	 * Evaluates the result item query for the current result node.
	 * 
	 * @param resultItemQuery The result item query
	 * @param allValues values of XQuery parameters
	 * @param currentProgressActionLister A parameter submitted to the sharedQuery and used in order to check that the
	 *            loading process was not cancelled
	 * @return The result item element
	 * @throws CanceledActionException Action was canceled
	 * @throws XQueryException if an error occurs
	 */
	@SuppressWarnings ("unchecked")
	private Element processResultItem(final SharedExtendedXQuery resultItemQuery, Map<String, Object> allValues,
			final ICSProgressActionListener currentProgressActionLister) throws CanceledActionException, XQueryException {
		// check if action has been cancelled
		checkActionCancelRequested(currentProgressActionLister);
		// The result item query must return a DOM Element, because its value is stored as the
		// result node of the current item.
		return (Element) resultItemQuery.evaluateSingle(this.publicationIdentifier, null, allValues, currentProgressActionLister);
	}

	/**
	 * Sets the default selected keys values
	 * @param formKeys List of the form keys to set the default vales
	 * 
	 */
	private void setDefaultSelectedKeysValues(List<FormKey> formKeys) {
		for (FormKey key : formKeys) {
			// An entry replaces any earlier selection for the same key name, so initialising again
			// resets the user's selections to the defaults.
			selectedValues
					.put(key.getName(),
							new ICSFormKey(key.getDefaultValues(), key.hasPartialInput(), key.hasContainInput(),
									key.getEmptyDefaultValue()));
		}
	}

	/**
	 * Get and store the document associated to the context node
	 * @param pdomRepository the PDOM Repository
	 * @param contextNodeInfo a NodeInfo
	 * @throws XPathException if an error occurs
	 * @throws PDOMException if an error occurs
	 */
	private void storeContextNodePerDocument(IPDOMRepository pdomRepository, Item contextNodeInfo)
			throws XPathException, PDOMException {

		NodeIdentification nodeIdentificationObject = NodeUtils.getNodeIdentificationObject((NodeInfo) contextNodeInfo);

		// Retrieve the document name containing this result
		final String documentName = pdomRepository.getDocumentName(nodeIdentificationObject.toString());

		// Nodes are grouped by the name of their document. Each group is a TreeSet, so
		// identifications are kept in natural order and duplicates are dropped.
		if (contextNodesIdPerDocumentFormResult.containsKey(documentName)) {
			// get the identifiers list for this document
			final SortedSet<NodeIdentification> contextNodesIdentifications = contextNodesIdPerDocumentFormResult.get(documentName);
			// add new NodeIdentification object
			contextNodesIdentifications.add(nodeIdentificationObject);
		} else {
			final SortedSet<NodeIdentification> identifiersList = new TreeSet<NodeIdentification>();
			identifiersList.add(nodeIdentificationObject);

			// Store the node and the document where it belongs
			contextNodesIdPerDocumentFormResult.put(documentName, identifiersList);
		}
	}

	/**
	 * Store the result context nodes per DocId to allow to get back the document when loading the Form Result
	 * @param originalResultNodes the list of Nodes to store
	 * @throws PublicationException A publication exception occurred
	 * @throws XPathException A Pdom exception occurred
	 * @throws PDOMException A Pdom exception occurred
	 */
	private void storeContextNodesPerDocument(List<Item> originalResultNodes)
			throws PublicationException, XPathException, PDOMException {

		// Get back the PDOMRepository for find XML file
		final IPDOMRepository pdomRepository = ServiceFactoryImpl.getInstance()
				.getPublication(this.publicationIdentifier).getPdomRepository();

		// map all result nodes per document id
		for (Item contextNodeInfo : originalResultNodes) {
			storeContextNodePerDocument(pdomRepository, contextNodeInfo);
		}

	}
}
