package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTablePackageElement;

/**
 * Callback that receives a package entry and the description to save for it.
 */
public interface IManualExplorerDetailsPackagePackPanelListener {

	/**
	 * Save the package data
	 * 
	 * @param pkg Package entry
	 * @param packageDescription Package description
	 */
	public void savePackageData(ManualExplorerTablePackageElement pkg, String packageDescription);
}
