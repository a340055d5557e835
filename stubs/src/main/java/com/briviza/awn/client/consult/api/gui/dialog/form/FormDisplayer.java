/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the interface of a form plug-in, as the host's form dialog drives it. The
 * host reports the failures of a plug-in as its own exception type; here any exception.
 */
package com.briviza.awn.client.consult.api.gui.dialog.form;

import com.briviza.awn.client.consult.api.gui.exception.FormDialogException;
import com.briviza.awn.client.consult.api.service.form.FormDefaultVariables;
import com.briviza.awn.client.consult.api.service.form.FormManager;
import com.briviza.awn.client.consult.api.service.form.FormProperties;
import com.briviza.awn.client.consult.api.service.form.FormSelectedVariables;
import com.briviza.awn.client.consult.api.service.manager.DocumentXmlManager;

import java.awt.Component;
import java.awt.Dimension;

public interface FormDisplayer {

	Component getDisplayableComponent();

	void updateSize(Dimension dimension);

	FormSelectedVariables getFormSelectedVariables();

	FormDefaultVariables getFormDefaultVariables();

	void initialize(AdvancedFormHandler formHandler, FormManager formManager, DocumentXmlManager documentXmlManager)
			throws Exception;

	void initializeFormFromServer() throws Exception;

	void reset() throws Exception;

	void restoreFormDefaultProperties(FormProperties properties);

	void dispose() throws FormDialogException;
}
