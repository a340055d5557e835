package com.briviza.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import org.apache.log4j.Logger;

/**
 * Passes inserts and removals through unchanged. A replacement is applied only while the owning
 * form has combobox events enabled and the document holds at most maxCharacters characters once
 * it is applied.
 */
public class DocumentSizeFilter extends DocumentFilter {
	private static final Logger	logger	= Logger.getLogger(DocumentSizeFilter.class);
	private static final int	maxCharacters	= 50;
	private final SettingsForm	formHandler;

	public DocumentSizeFilter(SettingsForm formHandler)
    {
		this.formHandler = formHandler;
    }
	@Override
	public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text, AttributeSet attributes) {
		logger.debug("DocumentSizeFilter.insertString() : START ");
		try {
			super.insertString(bypass, offset, text, attributes);
			logger.debug("DocumentSizeFilter.insertString() : END ");
		} catch (BadLocationException exception) {
			logger.error(exception.getMessage());
		}
		logger.debug("DocumentSizeFilter.insertString() : END ");
	}

	@Override
	public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text, AttributeSet attributes) {
		
		logger.debug("DocumentSizeFilter.replace() : START ");
		
		logger.debug("replace ["+text+"]");
		
	    
	    // The length tested is the content once this replacement is applied: the replaced length
	    // goes and the incoming text comes in. With combo events disabled, every replacement is dropped.
	    if (getContent(bypass).length( ) - length + (text == null ? 0 : text.length( )) <= maxCharacters && formHandler.isComboboxEventEnabled()) {
	    	try {
				super.replace(bypass, offset, length, text, attributes);
			} catch (BadLocationException exception) {
				logger.error(exception.getMessage());
			}
	    }
	    logger.debug("DocumentSizeFilter.replace() : END ");
	}

	/**
	 * Returns the whole document text. On a BadLocationException it logs the error and returns an
	 * empty string, so the size test counts the document as empty.
	 */
	private String getContent(DocumentFilter.FilterBypass bypass) {

		Document document = bypass.getDocument();
		logger.debug("DocumentSizeFilter.getContent() : START ");
		// get the content of the document

		String comboboxContent = "";
		try {
			comboboxContent = document.getText(0, document.getLength( ));
		}
		catch (BadLocationException exception){
			logger.error(exception.getMessage());
		}
		logger.debug("DocumentSizeFilter.getContent() : END ");
		logger.debug("combobox content is ["+comboboxContent+"]");
		return comboboxContent;
	}

	@Override
	public void remove(DocumentFilter.FilterBypass bypass, int offset, int length) {

		logger.debug("DocumentSizeFilter.remove() : START ");
		try {
			super.remove(bypass, offset, length);
		} catch (BadLocationException exception) {
			logger.error(exception.getMessage());
		}
		logger.debug("DocumentSizeFilter.remove() : END ");
	}

}
