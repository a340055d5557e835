package com.briviza.ics.form;

import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.WordSearchManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Loader of a word search form: its result nodes can be counted, and the word search manager of the
 * publication's data settings tells which table of contents items hold results.
 */
public class WordSearchFormLoader extends FormLoader {

	public WordSearchFormLoader(PublicationIdentifier pPublicationIdentifier, FormSettings pFormSettings,
			String pFormIdentifier) {
		super(pPublicationIdentifier, pFormSettings, pFormIdentifier);
	}

	/**
	 * Counts the context nodes the form's target query gives for the selected key values.
	 */
	@Override
	public long countContextNode() throws FormException, SettingsException {
		long count = 0;
		try {
			final SequenceIterator contextNodes = iterateOverResultContextNodes(formSettings.getTarget(),
					getAllSelectedValuesByKey(), null);
			while (contextNodes.next() != null) {
				count++;
			}
		} catch (XQueryException | CanceledActionException | XPathException e) {
			createFormSettingsError(e);
		}
		return count;
	}

	/**
	 * @return the word search manager of the publication, or null when its data settings name none
	 */
	public WordSearchManager getWordSearchManager() {
		try {
			return ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier)
					.getWordSearchManager();
		} catch (PublicationException | SettingsException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}
}
