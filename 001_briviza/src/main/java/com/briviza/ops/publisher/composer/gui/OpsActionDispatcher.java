/*
 * Turns each button click of the launcher window into an OpsAction, using the button's action
 * command as the constant name, and runs the matching work: folder choosers, test launches through
 * OpsLauncherService, result folders or the spooler window. The launcher's glass pane, which
 * carries the wait cursor, is shown before the switch and hidden after it. The dispatcher is also
 * handed to each launch as an observer, and its update reports the end of a run and re-enables the
 * launch buttons.
 */
package com.briviza.ops.publisher.composer.gui;

import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFileChooser;

/**
 * Dispatcher called when an action on a button is done.
 *
 */
public class OpsActionDispatcher implements ActionListener, Observer {

	private final OpsLauncher parent;

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.parent.setGlassPaneVisible(true);
		// createButton in OpsLauncher stores action.toString(), which for an enum is the constant
		// name, so valueOf maps it back; a command that matches no constant throws
		// IllegalArgumentException.
		final OpsAction action = OpsAction.valueOf(e.getActionCommand());
		switch (action) {
		case CHOOSE_FOLDER_TEST:
			// Setup the chooser, show it, and set the launcher to the right
			// value
			final JFileChooser testChooser = OpsFolderChooserRepository.getChooser(action);
			// The launcher constructor registers this chooser before any button exists, so
			// getChooser does not return null here; Cancel leaves the folder and tree unchanged.
			if (JFileChooser.APPROVE_OPTION == testChooser.showDialog(null, "Select")) {
				this.parent.setSelectedTestFolder(testChooser.getSelectedFile());
			}
			break;

		case CHOOSE_FOLDER_DTD:
			final JFileChooser dtdChooser = OpsFolderChooserRepository.getChooser(action);
			// Setup the chooser, show it, and copy DTD into the right selected
			// tests
			if (JFileChooser.APPROVE_OPTION == dtdChooser.showDialog(null, "Select")) {
				OpsLauncherService.addDTD(this.parent.getSelectedTests(), dtdChooser.getSelectedFile());
			}
			break;

		case LAUNCH_ALL_TEST:
			OpsConsolePanel.getInstance().reset();
			OpsLauncherService.launchSelectedOpsComposerTest(this.parent.getAllTests(), this);
			break;

		case LAUNCH_TEST:
			OpsConsolePanel.getInstance().reset();
			OpsLauncherService.launchSelectedOpsComposerTest(this.parent.getSelectedTests(), this);
			break;

		case OPEN_REPORT:
			OpsLauncherService.openReport(this.parent.getSelectedTests());
			break;

		case OPEN_PDF_RESULT:
			OpsLauncherService.openPdfResultFolder(this.parent.getSelectedTests());
			break;

		case OPEN_RTF_RESULT:
			OpsLauncherService.openRtfResultFolder(this.parent.getSelectedTests());
			break;

		case OPEN_TEMP:
			OpsLauncherService.openTempFolder(this.parent.getSelectedTests());
			break;

		case SHOW_SPOOLER:
			OpsSpoolerFrame.getInstance().setVisible(true);
			break;
		}
		this.parent.setGlassPaneVisible(false);
	}

	public OpsActionDispatcher(final OpsLauncher parent) {
		this.parent = parent;
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Only notifications from an OpsThread count; other observables are ignored.
		if (o instanceof OpsThread) {
			OpsLauncherMessenger.MSF_LAUNCH_ENDED.throwMess();
			this.parent.setLaunched(true);
		}
	}
}
