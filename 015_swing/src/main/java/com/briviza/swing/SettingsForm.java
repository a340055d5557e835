package com.briviza.swing;

import com.briviza.awn.client.consult.api.gui.dialog.form.FormDisplayer;
import com.briviza.awn.client.consult.api.service.form.FormSnapshot;
import com.briviza.awn.client.consult.api.service.form.FormVariablePossibleValues;
import com.briviza.awn.common.api.data.form.FormVariableValue;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 * A SettingsForm is a particular form displayer.</br>
 * It listens to combobox events and displays possible values... </br>
 * 
 */
public abstract class SettingsForm implements FormDisplayer, PopupMenuListener, ItemListener {

	// logger
	protected final static Logger logger = Logger.getLogger(SettingsForm.class);

	/** States whether events coming from comboBoxes should be considered */
	private boolean enableComboboxItemsEvents = true;

	/**
	 * Item changed in combobox
	 * 
	 */
	public abstract void calculateKeyPossibleValue(String selectedComboboxItem) throws Exception;

	/**
	 * Restore form snapshot : take last snapshot and apply it on form
	 */
	public abstract void restoreFormSnapshot();

	/**
	 * Shows the wait cursor on the form
	 */
	protected abstract void changeArrowToWait();

	/**
	 * Shows the default cursor on the form
	 */
	protected abstract void changeArrowToClassic();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.
	 * PopupMenuEvent)
	 */
	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.
	 * event.PopupMenuEvent)
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
	}

	/**
	 * Combobox Settings
	 * 
	 */
	protected String getComboboxContent(JComboBox combo) {
		// The editor component must be a JTextField, or this cast throws ClassCastException. The
		// text is read as typed, whether or not it matches a list item.
		return ((JTextField) combo.getEditor().getEditorComponent()).getText();
	}

	static final int COMBO_MAX_VISIBLE_VALUES = 10;

	protected void setValuesForCombobox(FormVariablePossibleValues valuesPossible, JComboBox combo) {
		logger.debug("SettingsForm.setValuesForCombobox() : START ");

		// removeAllItems and addItem fire item events on the combo. Events are switched off first
		// so that listeners checking isComboboxEventEnabled ignore this refresh, and are switched
		// back on only after the list is rebuilt.
		disableComboboxItemsEvents();
		combo.removeAllItems();
		// set possible values
		for (FormVariableValue possibleValue : (List<FormVariableValue>) valuesPossible.getValues()) {
			// The raw cast means each element is only checked as it is read, so a
			// non-FormVariableValue element fails here.
			logger.debug("Possible Value = [" + possibleValue.getValue() + " ]");
			combo.addItem(possibleValue.getValue());
		}
		// The popup shows one row more than the values, up to the cap. For example, 4 values give
		// 5 rows, an empty list gives 1 row, and 10 or more values give 10 rows.
		if (valuesPossible.getValues().size() < COMBO_MAX_VISIBLE_VALUES) {
			combo.setMaximumRowCount(valuesPossible.getValues().size() + 1);
			logger.debug("set Maximum visible values at = [" + (valuesPossible.getValues().size() + 1) + " ]");
		} else {
			combo.setMaximumRowCount(COMBO_MAX_VISIBLE_VALUES);
			logger.debug("set Maximum visible values at = [" + COMBO_MAX_VISIBLE_VALUES + " ]");
		}
		enableComboboxItemsEvents();

		logger.debug("SettingsForm.setValuesForCombobox() : END ");
	}

	/**
	 * Method called to ignore combobox item events while combobox content is
	 * refreshed
	 */
	private void disableComboboxItemsEvents() {
		logger.debug("SettingsForm.disableComboboxItemsEvents() : Begenning and return [" + false + "]");
		enableComboboxItemsEvents = false;
	}

	/**
	 * Method called to consider combobox item events again
	 */
	private void enableComboboxItemsEvents() {
		logger.debug("SettingsForm.enableComboboxItemsEvents() : Begenning and return [" + true + "]");
		enableComboboxItemsEvents = true;
	}

	/**
	 * States whether combobox item events are currently considered
	 */
	public boolean isComboboxEventEnabled() {
		logger.debug("SettingsForm.enableComboboxItemsEvents() : Begenning and return [" + enableComboboxItemsEvents
				+ "]");
		// Subclass item listeners read this to skip events fired while setValuesForCombobox
		// refills a combo.
		return enableComboboxItemsEvents;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.awn.client.consult.api.gui.dialog.form.FormDisplayer#setUserInputSnapshot
	 * (com.briviza.awn.client.consult.api.service.form.FormSnapshot)
	 */
	public void setUserInputSnapshot(FormSnapshot snapshot) {

		logger.debug("SettingsForm.setUserInputSnapshot() : START ");

		// The given snapshot becomes the form's snapshot, which restoreFormSnapshot applies.
		formSnapshot = snapshot;
		restoreFormSnapshot();
		logger.debug("SettingsForm.setUserInputSnapshot() : END ");
	}

	/**
	 * Combobox Settings
	 * 
	 */
	protected void setComboboxContent(JComboBox combo, String str) {
		logger.debug("SettingsForm.setComboboxContent() : START");
		((JTextField) combo.getEditor().getEditorComponent()).setText(str);
		logger.debug("set Combobox Content to [" + str + "]");
		logger.debug("SettingsForm.setComboboxContent() : END");
	}

	protected FormSnapshot formSnapshot;
}
