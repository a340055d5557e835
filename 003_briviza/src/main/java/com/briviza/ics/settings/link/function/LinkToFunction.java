package com.briviza.ics.settings.link.function;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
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
 * This class is a utility load to build FUNCTION Links in a XML content logically compliant to the JAXB Link Binding class.
 * 
 * <p>
 * <b>How to use it :</b><br>
 * To generate an XML Link definition to a function, simply use one of <code>generateStr(params...)</code> or 
 * <code>generateElt(params...)</code> methods. It makes possible to get either a <code>String</code>(in XML format) or a <code>DOM Element</code> node.
 * </p>
 *
 */
public final class LinkToFunction extends Link{

	/**
	 * Shared by all static generators; every failure is logged through it before it is rethrown as
	 * SettingsException.
	 */
	private static Logger logger = Logger.getLogger(LinkToFunction.class);
	
	/**
	 * Only static generators are exposed, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private LinkToFunction() { super(); }
	
	/**
	 * Generate a function link for a destination and return the XML node in the DOM format.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param functionJscript The function JavaScript code of the link.
	 * 
	 * @return The function link definition as DOM element node.
	 *
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String functionJscript)
									  			throws SettingsException { 
		// Delegates with a null label, so no toolbox label is passed on, and through the next
		// overload with a null condition.
		return generateElt(dest, consultContext, linkVariables, null, functionJscript);
	}

	/**
	 * Generate a function link for a destination and return the XML node in the DOM format.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param functionJscript The function JavaScript code of the link.
	 * 
	 * @return The function link definition as DOM element node.
	 *
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String functionJscript)
											  		throws SettingsException { 
		// A null applicability condition means no applicability-condition element is added to the
		// result.
		return generateElt(dest, consultContext, linkVariables, label, functionJscript, null);
	}
	

	/**
	 * Generate a function link for a destination and return the XML node in the DOM format.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param functionJscript The function JavaScript code of the link.
	 * @param applicabilityCondition the applicability condition.
	 * @return The function link definition as DOM element node.
	 * @throws SettingsException
	 */
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String functionJscript,
									  String applicabilityCondition)
											  		throws SettingsException { 
		
		// Init the XML link value.
		String xmlLinkValue = generateStr(dest, consultContext, linkVariables, label, functionJscript);
	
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
			// Created with empty text under the parsed element, so the condition belongs to the
			// top level of the link only.
			Element applicabilityCondtionElt = DOMUtils.createXMLElement(APPLICABILTYCONDITION_ELEMENT, "",result.getOwnerDocument(),result);
			// Kept as CDATA so characters such as < and & in the condition stay literal without
			// escaping.
			DOMUtils.createXMLCDATASection(convertedCondition, result.getOwnerDocument(), applicabilityCondtionElt);
		}
		
		return result;		
	}
	
	
	/**
	 * Generate a function link for a destination.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param functionJscript The function JavaScript code of the link.
	 * 
	 * @return The function link definition as String (XML format).
	 *
	 * @throws SettingsException
	 */
	@Deprecated
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String functionJscript)
									 			throws SettingsException {
		
		return generateStr(dest, consultContext, linkVariables, null, functionJscript);
	}
	
	/**
	 * Generate a function link for a destination.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param label The label of the toolbox.
	 * @param functionJscript The function JavaScript code of the link.
	 * 
	 * @return The function link definition as String (XML format).
	 *
	 * @throws SettingsException
	 */
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String label,
									 String functionJscript)
									 			throws SettingsException {
		
		// Create a new Link object binding
		com.briviza.ics.binding.Link binding = new com.briviza.ics.binding.Link();
		
		// Init common properties of a link.
		initializeCommonLinkProperties(dest, consultContext, linkVariables, label, binding);
		
		// Specify the dest value
		binding.setDest(dest);
		
		// Specify consultation context
		binding.setConsultContext(consultContext);
		
		// Specify the function jscript
		binding.setFunctionJscript(functionJscript);
		
		StringWriter stringWriter = new StringWriter();
		
		// Marshals with the types namespace from ConfigurationFile and the encoding from
		// Configuration. ObjectFactory.createLink wraps the binding so it is written as the root
		// Link element. A JAXBException is logged and rethrown just like a parse failure in
		// generateElt.
		try {
			
			//Marshall the binding.
			JAXBUtils.marshall(new JAXBLinkContentHandler(stringWriter, ConfigurationFile.getInstance().getTypesNamespace(), Configuration.getEncoding()), new ObjectFactory().createLink(binding));
		} catch (JAXBException jException) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[]{jException.getMessage()}));
			Message message = new Message("An unexpected system error occurs : [" + jException.getMessage() + "].", "No specific solution is provided.");
			throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, jException);
		}
		
		// Return the link content
		return DOMUtils.removeXmlDeclaration(stringWriter.toString());
	}
	
}
