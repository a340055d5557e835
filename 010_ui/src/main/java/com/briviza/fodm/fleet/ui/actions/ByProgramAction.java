/*
 * Menu or toolbar action labelled from the "fleet.sort.by.program" message key. Running it passes
 * the key "ACProgram" to the view's changePresentationHandler. Its dispose does nothing.
 */
package com.briviza.fodm.fleet.ui.actions;

import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class ByProgramAction extends Action implements ActionFactory.IWorkbenchAction {

	private FleetManagerViewPart view;
	
	public ByProgramAction(FleetManagerViewPart view) {
		this.view = view;
		setText(FleetUIActivator.getString("fleet.sort.by.program"));
	}
	
	@Override
	public void run() {
		view.changePresentationHandler("ACProgram");
	}

	@Override
	public void dispose() {
		
	}

}
