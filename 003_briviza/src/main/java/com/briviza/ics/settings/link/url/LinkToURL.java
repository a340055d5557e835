package com.briviza.ics.settings.link.url;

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
 * This class is a utility load to build URL Links in a XML content logically compliant to the JAXB Link Binding class.
 * URL link is a particular link type which refer to a special type of HTML documents (so it is not an XML document).
 * This class is also particular in the sense that a URL link is usually built like the example below :
 * <pre>
 * &lt;Link dest="ics" consultContext="CumulAgent"&gt;
 *	&lt;Tlb label="account"/&gt;
 * &lt;/Link&gt;
 * </pre>
 * But with a "dead" destination (Tlb), the param 'url' value must be set.
 * <br><br>
 * <p>
 * <b>How to use it :</b><br>
 * To generate an XML Link definition to a URL, simply use one of <code>generateStr(params...)</code> or 
 * <code>generateElt(params...)</code> methods. It makes possible to get either a <code>String</code>(in XML format) or a <code>DOM Element</code> node.
 * </p>
 */
public final class LinkToURL extends Link{

	/**
	 * Shared by all static generators; every failure is logged through it before it is rethrown as
	 * SettingsException.
	 */
	private static Logger logger = Logger.getLogger(LinkToURL.class);
	
	/**
	 * Only static generators are exposed, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private LinkToURL() { super(); }
	
	/**
	 * Generate a URL link for a destination and return the XML node in the DOM format.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param url The url associated to the IHM action .
	 * @return The URL link definition as DOM element node.
	 *
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String url)
									   throws SettingsException { 
		// Delegates with a null label, so no toolbox label is passed on, and with a null condition
		// through the next overload.
		return generateElt(dest, consultContext, linkVariables, null, url);
	}

	/**
	 * Generate a URL link for a destination and return the XML node in the DOM format.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param url The url associated to the IHM action .
	 * @return The URL link definition as DOM element node.
	 *
	 * @param label The label of the toolbox.
	 * @throws SettingsException
	 */
	@Deprecated
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String url)
											  					throws SettingsException { 
		// A null applicability condition means no applicability-condition element is added to the
		// result.
		return generateElt(dest, consultContext, linkVariables, label, url, null);
	}

	/**
	 * Generate a URL link for a destination and return the XML node in the DOM format.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param url The url associated to the IHM action .
	 * @return The URL link definition as DOM element node.
	 *
	 * @param label The label of the toolbox.
	 * @param applicabilityCondition the applicabilityCondition (if not null).
	 * @throws SettingsException
	 */
	public static Element generateElt(String dest, 
									  String consultContext,
									  List<Variable> linkVariables,
									  String label,
									  String url,
									  String applicabilityCondition)
											  					throws SettingsException { 
		
		// Init the XML link value.
		String xmlLinkValue = generateStr(dest, consultContext, linkVariables, label, url);
	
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
			// top level of the link only.
			Element applicabilityCondtionElt = DOMUtils.createXMLElement(APPLICABILTYCONDITION_ELEMENT, "",result.getOwnerDocument(),result);
			// Kept as CDATA so characters such as < and & in the condition stay literal without
			// escaping.
			DOMUtils.createXMLCDATASection(convertedCondition, result.getOwnerDocument(), applicabilityCondtionElt);
		}
		
		return result;	
	}
	
	
	/**
	 * Generate a URL link for a destination.
	 * The link is built without a toolbox label.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param url The url associated to the IHM action.
	 * @return The URL link definition as String in the XML format.
	 *
	 * @throws SettingsException
	 */
	@Deprecated
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String url)
									  			throws SettingsException{
		
		return generateStr(dest, consultContext, linkVariables, null, url);
	}
	
	/**
	 * Generate a URL link for a destination.
	 * 
	 * @param dest The destination of the link.
	 * @param consultContext The consultation context of the link.
	 * @param linkVariables The variables of the link.
	 * @param url The url associated to the IHM action.
	 *
	 * @param label The label of the toolbox.
	 * @return The URL link definition as String in the XML format.
	 * @throws SettingsException
	 */
	public static String generateStr(String dest, 
									 String consultContext,
									 List<Variable> linkVariables,
									 String label,
									 String url)
									  			throws SettingsException{
		
		// Create the Link binding object
		com.briviza.ics.binding.Link binding = new com.briviza.ics.binding.Link();
		
		// Init common properties of a link.
		initializeCommonLinkProperties(dest, consultContext, linkVariables, label, binding);

		// Create the Url object binding.
		com.briviza.ics.binding.Link.Url urlBinding = new com.briviza.ics.binding.Link.Url();
		
		// Specifies the value of the url attribute.
		urlBinding.setUrl(url);
		
		// Assigns the Url binding to the Link binding.
		binding.setUrl(urlBinding);
		
		// Init the StringWriter
		StringWriter stringWriter = new StringWriter();
		
		// Marshals with the types namespace from ConfigurationFile and the encoding from
		// Configuration. ObjectFactory.createLink wraps the binding so it is written as the root
		// Link element. The Url child is always set, even when url is null.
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
		
		// Strips the XML declaration so the returned text is a bare Link fragment that can go
		// inside other XML content or be parsed by generateElt.
		return DOMUtils.removeXmlDeclaration(stringWriter.toString());
	}
	
}
