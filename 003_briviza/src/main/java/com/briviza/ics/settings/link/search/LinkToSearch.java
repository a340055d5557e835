package com.briviza.ics.settings.link.search;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.binding.Attribute;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.Link;
import com.briviza.ics.settings.link.util.Variable;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.resource.JAXBLinkContentHandler;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This class is a utility load to build link to an automatic specific search in an XML content logically compliant to the JAXB Link Binding class.
 * They have a specific tag and are display as special buttons.<br>
 * <br>
 * For example, a link to a search for a TATHAM user can be defined like this :<br>
 * <br>
 * <code>
 * &lt;Link dest="TATHAM" consultContext="CumulAgent"&gt;<br>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Variable value="$Login" name="user"/&gt;<br>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Tlb label="search TATHAM"/&gt;<br>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;SearchForm formId="tathamCheck"&gt;<br>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Attribute name="showSearchResult" value="yes"/&gt;<br>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/SearchForm&gt;<br>
 * 
 * &lt;/Link&gt;<br>
 * </code><br>
 * The previous definition means that an automatic search on all TATHAM with the "user" field equal to "$Login" variable will be done.<br>
 * The <code>formId</code> is the identifier of the search form definition to use (the definition of this search form is not done here).<br><br>
 * 
 * The <code>displayForm</code> is a boolean indicating if the automatic search has to be done without the display of the associated search form.
 * If value is "true", the search form is displayed even when user clicks on the button else the search is launched without search form.
 * While present, the <code>formId</code> is essential else the button is not operational.<br><br>
 * 
 * The <code>formAttributes</code> is a variable lists indicating values of specific fields of the search form.<br><br>
 *  
 * <p>
 * <b>How to use it :</b><br>
 * To generate an XML Link definition to a search, simply use one of <code>generateStr(params...)</code> or 
 * <code>generateElt(params...)</code> methods. It makes possible to get either a <code>String</code>(in XML format) or a <code>DOM Element</code> node.
 * </p>
 *
 */
public final class LinkToSearch extends Link{

	/**
	 * Shared by all static generators; every failure is logged through it before it is rethrown as
	 * SettingsException.
	 */
	private static Logger logger = Logger.getLogger(LinkToSearch.class);
	
	/**
	 * Only static generators are exposed, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private LinkToSearch() { super(); }
	
	/**
	 * Generate a link to a specific search combined (or not combined depending 
	 * the value of the <code>displayForm</code>) with a free search form call for a destination and return the XML node in the DOM format.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param formId The identifier of the search form definition to use.
	 * @param displayForm Indicates if the associated search form has to be display or not.
	 * @param formAttributes The specific fields of the search form and their values.
	 * @return The link definition as DOM element node.
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String formId,
									  Boolean displayForm,
									  List<Variable> formAttributes)
									  		throws SettingsException { 
		
		// Delegates with a null label, so no toolbox label is passed on, and with a null condition
		// through the next overload.
		return generateElt(dest, consultContext, linkVariables, null, formId, displayForm, formAttributes);
	}
	
	
	/**
	 * Generate a link to a specific search combined (or not combined depending 
	 * the value of the <code>displayForm</code>) with a free search form call for a destination and return the XML node in the DOM format.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param formId The identifier of the search form definition to use.
	 * @param displayForm Indicates if the associated search form has to be display or not.
	 * @param formAttributes The specific fields of the search form and their values.
	 * @return The link definition as DOM element node.
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String formId,
									  Boolean displayForm,
									  List<Variable> formAttributes)
											  		throws SettingsException { 
		// A null applicability condition means no applicability-condition element is added to the
		// result.
		return generateElt(dest, consultContext, linkVariables, label, formId, displayForm, formAttributes, null);
	}
	

	/**
	 * Generate a link to a specific search combined (or not combined depending 
	 * the value of the <code>displayForm</code>) with a free search form call for a destination and return the XML node in the DOM format.
	 * <p>This method permits to specifies the applicability condition only on the top level.</p>
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param formId The identifier of the search form definition to use.
	 * @param displayForm Indicates if the associated search form has to be display or not.
	 * @param formAttributes The specific fields of the search form and their values.
	 * @param applicabilityCondition the applicability condition expressed as text.
	 * @return The link definition as DOM element node.
	 * @throws SettingsException
	 */
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String formId,
									  Boolean displayForm,
									  List<Variable> formAttributes,
									  String applicabilityCondition)
											  		throws SettingsException { 
		
		// Init the XML link value.
		String xmlLinkValue = generateStr(dest, consultContext, linkVariables, label, formId, displayForm, formAttributes);
		// Stays null only when parsing throws, and the method then leaves by exception, so the
		// code below can dereference it.
		Element result = null;
		try {
			// Parses the text from generateStr, which has had its XML declaration removed, back
			// into a DOM element.
			result = DOMUtils.convertStringToDocument(new StringReader(xmlLinkValue), true, null);
		} catch (TransformerException transException) {
			// Logs under LOG_579 first, then rethrows as UNEXPECTED_SYSTEM_ERROR and keeps the
			// TransformerException as cause.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{transException.getMessage()}));
			Message message = new Message("An unexpected system error occurs : [" + transException.getMessage() + "].", "No specific solution is provided.");
			throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, transException);
		}
	
		//Add the applicability condition if present
		if (applicabilityCondition != null) {
			// The condition is already a Java string, so it is used as is whatever the platform
			// default charset.
			String convertedCondition = applicabilityCondition;
			// Created with empty text under the parsed element, so the condition applies to the
			// top level only and not to the SearchForm.
			Element applicabilityCondtionElt = DOMUtils.createXMLElement(APPLICABILTYCONDITION_ELEMENT, "",result.getOwnerDocument(),result);
			// Kept as CDATA so characters such as < and & in the condition stay literal without
			// escaping.
			DOMUtils.createXMLCDATASection(convertedCondition, result.getOwnerDocument(), applicabilityCondtionElt);
		}
		
		return result;		
	}
	
	
	/**
	 * Generate a specific search combined (or not combined depending 
	 * the value of the <code>displayForm</code>) with a free search form call for a destination.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param formId The identifier of the search form definition to use.
	 * @param displayForm Indicates if the associated search form has to be display or not.
	 * @param formAttributes The specific fields of the search form and their values.
	 * @return The link definition in the XML format as String.
	 * @throws SettingsException
	 */
	@Deprecated
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String formId,
									 Boolean displayForm,
									 List<Variable> formAttributes)
											 throws SettingsException {
		
		// Delegates with a null label, so no toolbox label is passed on.
		return generateStr(dest, consultContext, linkVariables, null, formId, displayForm, formAttributes);
	}
	
	/**
	 * Generate a specific search combined (or not combined depending 
	 * the value of the <code>displayForm</code>) with a free search form call for a destination.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param formId The identifier of the search form definition to use.
	 * @param displayForm Indicates if the associated search form has to be display or not.
	 * @param formAttributes The specific attributes of the search form and their values.
	 * @return The link definition in the XML format as String.
	 * @throws SettingsException
	 */
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String label,
									 String formId,
									 Boolean displayForm,
									 List<Variable> formAttributes)
											 throws SettingsException {
		
		// Create a new Link object binding
		com.briviza.ics.binding.Link binding = new com.briviza.ics.binding.Link();
		
		// Init common properties of a link.
		initializeCommonLinkProperties(dest, consultContext, linkVariables, label, binding);
		
		// Specify the search form element
		com.briviza.ics.binding.Link.SearchForm jaxbForm = new com.briviza.ics.binding.Link.SearchForm();
		
		// Specify the search form's attributes values.
		Attribute jaxbFormAtt;
		// A null or empty list gives a SearchForm with no Attribute children. The SearchForm
		// itself is always set, even when formId and displayForm are null.
		if (formAttributes != null) {
			// List order is kept and entries are not merged: two variables named "user" give two
			// Attribute elements.
			for (Variable formVar : formAttributes) {
				// A fresh Attribute for each entry, so no two entries share state. A null entry in
				// the list fails on the next line with a NullPointerException.
				jaxbFormAtt = new Attribute();
				jaxbFormAtt.setName(formVar.getName());
				jaxbFormAtt.setValue(formVar.getValue());
				// The JAXB list getter hands back the live list, so adding to it is what puts the
				// attribute into the marshalled SearchForm.
				jaxbForm.getAttribute().add(jaxbFormAtt);
			}
		}
		
		// Specify the search form Id
		jaxbForm.setFormId(formId);
		
		// Specify the search form display
		jaxbForm.setDisplayForm(displayForm);
		
		// Assign the search form element to the link binding
		binding.setSearchForm(jaxbForm);
		
		// Collects the marshalled XML in memory so the declaration can be stripped from the whole
		// text afterwards.
		StringWriter stringWriter = new StringWriter();
		
		// Marshals with the types namespace from ConfigurationFile and the encoding from
		// Configuration. ObjectFactory.createLink wraps the binding so it is written as the root
		// Link element.
		try {
			
			//Marshall the binding.
			JAXBUtils.marshall(new JAXBLinkContentHandler(stringWriter, ConfigurationFile.getInstance().getTypesNamespace(), Configuration.getEncoding()), new ObjectFactory().createLink(binding));
		} catch (JAXBException jException) {
			// Same handling as a parse failure: logged under LOG_579, then rethrown as
			// UNEXPECTED_SYSTEM_ERROR with the JAXBException as cause.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{jException.getMessage()}));
			Message message = new Message("An unexpected system error occurs : [" + jException.getMessage() + "].", "No specific solution is provided.");
			throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, jException);
		}
		
		// Return the link content 
		return DOMUtils.removeXmlDeclaration(stringWriter.toString());
	}
	
}
