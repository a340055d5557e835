package com.briviza.ics.settings.link.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.binding.DecorationOperation;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One decoration-property of a link: an operation checked against DecorationOperation and the
 * object it applies to, written out as a "decoration" element.
 */
public final class Decoration {

	private static final String DECORATION_ELEMENT = "decoration";

	private static final String OPERATION_ATTRIBUTE = "operation";

	private static final String OBJECT_ATTRIBUTE = "object";

	private final Logger logger = Logger.getLogger(Decoration.class);

	private DecorationOperation operation;

	private String object;

	/**
	 * Initialisation of the element by using a variable.
	 * 
	 * @param variable relative variable to the decoration-property
	 * @throws SettingsException only if the operation of the decoration is not supported.
	 */
	public Decoration(final Variable variable) throws SettingsException {

		// The name is upper-cased before matching, so the property name is matched
		// case-insensitively; the value is kept exactly as given.
		final String operationName = variable.getName().toUpperCase();
		final String objectOp = variable.getValue();

		// Accepted only if the upper-cased name equals value() of some DecorationOperation
		// constant; the loop checks every constant and does not stop at the first match.
		boolean operationFound = false;
		final DecorationOperation[] operations = DecorationOperation.values();
		for (final DecorationOperation currentColor : operations) {
			if (operationName.equals(currentColor.value())) {
				operationFound = true;
			}
		}

		// Either both fields are set or the constructor throws, so operation is never null on a
		// built object.
		if (operationFound) {
			operation = DecorationOperation.valueOf(operationName);
			this.object = objectOp;
		} else {
			// the decoration is not supported we log an error and throw an exception
			logger.error(new LogMessage(ICSLogEventConstants.LOG_927, ICSMessageInfoRetriever.getInstance(),
					new Object[] { operationName, objectOp }));
			final Message message = new Message("The decoration-property (name=[" + operationName + "] , value=["
					+ objectOp + "]) is unsupported.", "Check that the name of the decoration-property is valid.");
			throw new SettingsException(message, SettingsException.Error.UNSUPPORTED_PARAMETER);
		}
	}

	/**
	 * Generates an XML node with the information of the decoration.
	 * 
	 * @param document Owner Document for creating new node.
	 * @param fatherNode Node where the new node will be inserted.
	 */
	public void generate(final Document document, final Node fatherNode) {

		final Element decInternalNode = DOMUtils.createXMLElement(DECORATION_ELEMENT, null, document, fatherNode);

		// operation cannot be null here because construction either set it or failed.
		DOMUtils.createXMLAttribute(OPERATION_ATTRIBUTE, operation.toString(), document, decInternalNode);

		DOMUtils.createXMLAttribute(OBJECT_ATTRIBUTE, object, document, decInternalNode);
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the operation
	 */
	public DecorationOperation getOperation() {
		return operation;
	}

}
