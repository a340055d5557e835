/*
 * Copies another ModificationInfo's description, date and instruction lists, sharing the same list
 * objects, and stores WARNING for every result other than ERROR. The source's result and exception
 * are not copied, so both start as null.
 */
package com.briviza.ics.update.object;

import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

public class WarningModificationInfo extends ModificationInfo {

	public WarningModificationInfo(ModificationInfo mi) {
		super(mi.getModificationDescription(), mi.getUpdateDate(), mi.getBinariesUpdateCommands(), mi.getDataUpdateCommands(), mi
				.getDocUpdateCommands(), mi.getPublicationUpdateCommands());
	}

	@Override
	public void setModificationResult(UpdateManager.ModificationResult modificationResult) {
		// Any value other than ERROR, null included, is stored as WARNING.
		if (modificationResult == UpdateManager.ModificationResult.ERROR) {
			super.setModificationResult(modificationResult);
		} else {
			super.setModificationResult(UpdateManager.ModificationResult.WARNING);
		}
	}
}
