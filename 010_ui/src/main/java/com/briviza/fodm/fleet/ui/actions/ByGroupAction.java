/*
 * Menu or toolbar action labelled from the "fleet.sort.by.group" message key. Running it passes
 * the key "Group" to the view's changePresentationHandler. Its dispose does nothing.
 */
package com.briviza.fodm.fleet.ui.actions;

import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class ByGroupAction extends Action implements ActionFactory.IWorkbenchAction {

	private FleetManagerViewPart view;
	
	public ByGroupAction(FleetManagerViewPart view) {
		this.view = view;
		setText(FleetUIActivator.getString("fleet.sort.by.group"));
	}
	
	@Override
	public void run() {
		view.changePresentationHandler("Group");
	}

	@Override
	public void dispose() {
		
	}

}
