package com.briviza.ops.publisher.composer.discrepancy;

import com.briviza.ops.publisher.composer.discrepancy.exception.DiscrepancyException;

import org.jdom.Element;

/**
 * This class stores a discrepancy message with its type & severity in compose process
 * 
 */
public class DiscrepancyItem {
	
	/**
	 * Severity and type may be null; build() then leaves out the matching attribute.
	 */
	protected DiscrepancySeverity severity;
	protected String message;
	protected String type;
	
	public DiscrepancyItem(String type, DiscrepancySeverity severity, String message) {
		this.type = type;
		this.severity = severity;
		this.message = message;
	}

	/**
	 * Get the error/warning message
	 * @return
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Get the error/warning type
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * Get the error/warning severity
	 * @return
	 */
	public DiscrepancySeverity getSeverity() {
		return severity;
	}
	
	/**
	 * Build one item in the discrepancy document
	 * @return
	 * @throws DiscrepancyException 
	 */
	public Element build() throws DiscrepancyException {
		Element discrepancyElement = new Element("discrepancy");
		Element messageElement = new Element("message");
		
		if (getSeverity() != null)
			discrepancyElement.setAttribute("severity", getSeverity().toString());
		if (getType() != null)
			discrepancyElement.setAttribute("type", getType());
		
		discrepancyElement.addContent(messageElement);
		messageElement.setText(getMessage());

		return discrepancyElement;
	}
	
	/**
	 * Set message
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
		
	}
	
	/**
	 * Set severity
	 * @param severity
	 */
	public void setSeverity(DiscrepancySeverity severity) {
		this.severity = severity;
		
	}

	/**
	 * Severity enumeration
	 *
	 */
	public enum DiscrepancySeverity {
		/**
		 * Declaration order is not used for ranking; DiscrepancyReport tests ERROR and WARNING by
		 * equality.
		 */
		INFO,
		WARNING,
		ERROR
    }
}
