/*
 * Menu or toolbar action labelled from the "fleet.sort.by.registration" message key. Running it
 * passes the key "ACS" to the view's changePresentationHandler. Its dispose does nothing.
 */
package com.briviza.fodm.fleet.ui.actions;

import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class ByRegistrationAction extends Action implements ActionFactory.IWorkbenchAction {

	private FleetManagerViewPart view;
	
	public ByRegistrationAction(FleetManagerViewPart view) {
		this.view = view;
		setText(FleetUIActivator.getString("fleet.sort.by.registration"));
	}
	
	@Override
	public void run() {
		view.changePresentationHandler("ACS");
	}

	@Override
	public void dispose() {
		
	}

}
