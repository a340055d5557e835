package com.briviza.fodm.manual.manager.ui.actions;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <p>This action allow the user to restore the default sorting of the manuals
 * in the Manual Manager view.</p>
 * 
 */
public class ByDefaultAction extends Action implements ActionFactory.IWorkbenchAction {
	// presentation in fodm manual manager
	private ManualManagerViewPart view;

	/**
	 * <p>Simple constructor.</p>
	 */
	public ByDefaultAction(ManualManagerViewPart view){
		this.view = view;
		// The label comes from the activator's resource bundle under this key.
		setText(ManualManagerUIActivator.getString("manual.sort.by.default"));
	}
	
	
	
	/**
	 * This action trigger the ManualManager view changing the sorter used.
	 */
	@Override
	public void run() {
		// The view receives only this literal key to choose its presentation, so it must stay in
		// step with the keys the view handles; renaming it here alone changes the sorting.
		this.view.changePresentationHandler("Default");
	}

	/**
	 * Does nothing here.
	 */
	@Override
	public void dispose() {
		
	}
}
