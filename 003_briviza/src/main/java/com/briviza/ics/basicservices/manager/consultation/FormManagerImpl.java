package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKey;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValues;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.FormManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.form.Form;
import com.briviza.ics.form.FormSettings;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.query.NodeIdentification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * This class implements the service for Form management.
 * 
 * The service enables to: - manage keys - manage data
 */
public final class FormManagerImpl extends ConsultationManager implements
		FormManager {

	/** Separator used in the logged text of selected key values */
	private final static String DOCUMENT_NAME_SEPARATOR = ",";

	/**
	 * ICS Logger
	 */
	protected Logger logger = Logger.getLogger(FormManagerImpl.class);
	
	/** List of opened Forms with qualifiers */
	private final Map<FormQualifier, Form> forms;

	/**
	 * Constructor
	 * 
	 * @param publicationId
	 *            The publication identifier
	 * @param session
	 *            The Session
	 */
	public FormManagerImpl(PublicationIdentifier publicationId,
			final Session session) {
		super(publicationId, session);

		// Open forms, keyed by qualifier. An entry exists from createFormQualifier until
		// closeFormQualifier, and every per-qualifier call first checks for it.
		forms = new HashMap<FormQualifier, Form>();
	}

	/**
	 * The existence check comes first, so an unknown qualifier throws QualifierException rather
	 * than failing on forms.get. The form is cleared before it is removed from the map.
	 */
	@Override
	public final void closeFormQualifier(FormQualifier qualifier)
			throws QualifierException {
		
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Clear the qualifier
		forms.get(qualifier).clearForm();
		// Remove the form from the list
		forms.remove(qualifier);
		// The session properties are reset to null on every close, whichever form set them last.
		ICSSessionManager.setProperties(null);
		
		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_280,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				qualifier.getIdentifier()));
		}
	}


	@Override
	public long countContextNode(FormQualifier qualifier)
			throws QualifierException, FormException, SettingsException {

		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		
		// Retrieve the form
		return forms.get(qualifier).countResultNodes();
	}

	/**
	 * Steps run in order: new qualifier, settings (which throw if the publication status is not
	 * VALID), form creation and initialisation. The form is registered only at the end, so a
	 * failure leaves no entry in forms.
	 */
	@Override
	public FormQualifier createFormQualifier(FormIdentifier formId,
			UserEnvironment userEnvironment, PropertiesResolver propertiesResolver)
			throws IdentifierException, SettingsException,
			PublicationException {

		Map results = null;
		// Create a new Form Qualifier
		FormQualifier qualifier = this.createFormQualifier();
		// Retrieve the Form Settings
		final FormSettings formSettings = this.getFormSettings(formId);
		// Instantiate the Form
		final Form form = new Form(this.getPublicationIdentifier(),
				formSettings, formId.getIdentifier(), userEnvironment);

		// Initialize the Form
		form.initialise();

		// Set the resolved properties
		if (propertiesResolver != null)
		{
			// The resolver is called with null. Without a resolver, neither the session nor the
			// form receives properties, and the session keeps whatever an earlier call stored.
			results = propertiesResolver.resolve(null);
			
			ICSSessionManager.setProperties(results);
			
			form.setProperties(results);
		}

		// Add the Form the list of forms
		forms.put(qualifier, form);		
		
		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_281,
					                    ICSMessageInfoRetriever.getInstance(),
					                    formId.getIdentifier()));
		}
		return qualifier;
	}

	@Override
	public Map<String,SortedSet<NodeIdentification>> getContextNodesIdPerDocumentFormResult(FormQualifier formQualifier)
			throws QualifierException {
		
		// Retrieve the form
		Form form = this.getForm(formQualifier);
		
		// Retrieve the context nodes of the result, per document
		return form.getContextNodesIdPerDocumentFormResult();
	}
	/**
	 * Retrieves the form from its qualifier
	 * @param formQualifier The form qualifier
	 * @return Form
	 * @throws QualifierException
	 */
	public Form getForm(FormQualifier formQualifier) throws QualifierException  {
		
		// Check the qualifier exists
		checkFormQualifierExist(formQualifier);
		
		// Retrieve the form
		return forms.get(formQualifier);
	}

	/**
	 * Like the other accessors below, this copies the form's properties and user environment into
	 * ICSSessionManager before calling the form. The session then holds this form's values, not
	 * those of the last form created or used.
	 */
	@Override
	public List<FormKey> getFormKeys(FormQualifier qualifier)
			throws QualifierException {

		List<FormKey> formKeys = new ArrayList<FormKey>();
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Retrieve Form Keys
		formKeys = form.getFormKeys();

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_282,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				qualifier.getIdentifier()));
		}

		return formKeys;
	}

	@Override
	public FormProperties getFormProperties(FormQualifier qualifier)
			throws QualifierException {
		FormProperties properties = null;
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Retrieve properties
		properties = form.getFormProperties();

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_287,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				qualifier.getIdentifier()));
		}
		return properties;
	}

	@Override
	public FormResult getFormResult(FormQualifier qualifier,
			boolean limit, ProcessActionListener listener)
			throws QualifierException, SettingsException,
			CanceledActionException, PublicationException, StorageException {

		FormResult result = null;
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Retrieve Form Result
		result = form.getFormResult(limit, listener);

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_286,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				qualifier.getIdentifier()));
		}
		return result;
	}

	@Override
	public FormKeyValues getPossibleKeyValues(FormQualifier qualifier, String key,
			ProcessActionListener listener) throws QualifierException,
			FormException, SettingsException, CanceledActionException {

		FormKeyValues values = null;
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Retrieve Possible Key Values
		values = form.getPossibleKeyValues(key, listener);

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_283,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				key,
	                 	   				qualifier.getIdentifier()));
		}
		return values;
	}

	@Override
	public List<FormKeyValue> getSelectedKeyValues(FormQualifier qualifier,
			String key) throws QualifierException, FormException {

		List<FormKeyValue> keys = null;
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Retrieve Selected Key Values
		keys = form.getSelectedKeyValues(key);

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_284,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				key,
	                 	   				qualifier.getIdentifier()));
		}
		return keys;
	}

	/**
	 * Unlike most accessors, this one logs before the existence check and does not set the session
	 * properties or user environment. countContextNode and getContextNodesIdPerDocumentFormResult
	 * also leave the session untouched.
	 */
	@Override
	public boolean isWordSearch(FormQualifier qualifier)
			throws QualifierException {

		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1144,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				null));
		}
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);

		return forms.get(qualifier).isWordSearch();
	}

	@Override
	public void setFormProperties(FormQualifier qualifier,
			FormProperties properties) throws QualifierException {

		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		// Set Properties
		form.setFormProperties(properties);
		
		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_288,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				qualifier.getIdentifier(),
	                 	   				properties.getFullTextSearch()));
		}
	}

	@Override
	public void setSelectedKeyValues(FormQualifier qualifier,
			String key, List<FormKeyValue> values) throws FormException,
			QualifierException {

		// Builds the logged text by joining the values with the separator. For example, three
		// values a, b, c give "a,b,c" and an empty list gives "". The values list must not be
		// null. The text is built before the qualifier check, so it is built even when that check
		// throws.
		final StringBuilder text = new StringBuilder();
		
		if (values.size() > 0) {
			final Iterator<FormKeyValue> iterator = values.iterator();
			while (iterator.hasNext()) {
				text.append(iterator.next());
				if (iterator.hasNext()) {
					text.append(FormManagerImpl.DOCUMENT_NAME_SEPARATOR);
				}
			}
		} else {
			text.append("");
		}
		// Check the qualifier exists
		checkFormQualifierExist(qualifier);
		// Retrieve the form
		final Form form = forms.get(qualifier);
		// Put the Properties in the SessionManager
		ICSSessionManager.setProperties(form.getProperties());
		ICSSessionManager.setUserEnvironment(form.getUserEnvironment());
		form.setSelectedKeyValues(key, values);
		
		if (logger.isDebugEnabled())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_285,
	                 	   				ICSMessageInfoRetriever.getInstance(),
	                 	   				text.toString(),
	                 	   				key,
	                 	   				qualifier.getIdentifier()));
		}
	}

	/**
	 * Check the form qualifier exists
	 * 
	 * @param qualifier
	 *            The form qualifier
	 * @throws QualifierException
	 *             Error in form qualifier
	 */
	private void checkFormQualifierExist(FormQualifier qualifier)
			throws QualifierException {

		// Qualifiers are compared through HashMap, so equality follows FormQualifier's equals and
		// hashCode. Only qualifiers created in createFormQualifier are ever stored, so a null
		// qualifier fails this check. The log message names the publication, not the qualifier.
		if (!forms.containsKey(qualifier)) {
			
		    logger.error(new LogMessage(ICSLogEventConstants.LOG_289,
	        					ICSMessageInfoRetriever.getInstance(),
	        					getPublicationIdentifier().getIdentifier()));
			throw new QualifierException(QualifierException.Error.NOT_FOUND,
					new Message(MessageFactory.getInstance()
							.getErrorMessage(188,
									getPublicationIdentifier().getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(188)));
		}
	}

	/**
	 * Creates a FormQualifier
	 * 
	 * @return a new FormQualifier
	 */
	private FormQualifier createFormQualifier() {
		return new FormQualifier(this.createIdentifier());
	}

	/**
	 * Retrieves the Form settings
	 * 
	 * @param formId
	 *            The Form identifier
	 * @return The Form settings retrieved
	 * @throws PublicationException
	 *             Error in publication settings
	 * @throws SettingsException
	 *             Error in settings
	 * @throws IdentifierException
	 *             Identifier error
	 */
	private FormSettings getFormSettings(final FormIdentifier formId)
			throws PublicationException, SettingsException,
			IdentifierException {

		// Form settings are only read for a publication with status VALID. Any other status throws
		// ERROR_STATUS before the settings cache is consulted.
		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier());

		// The publication status should be valid
		if (publication.getStatus() != PublicationManager.PublicationStatus.VALID) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_267,
        					ICSMessageInfoRetriever.getInstance(),
        					getPublicationIdentifier().getIdentifier()));
			throw new PublicationException(PublicationException.Error.ERROR_STATUS,
					new Message(
							MessageFactory.getInstance().getErrorMessage(187,
											getPublicationIdentifier().getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(187)));
		}
		return ServiceFactoryImpl.getInstance().getSettingsCache()
				.getDataSettings(getPublicationIdentifier()).getFormSettings(formId);
	}
}
