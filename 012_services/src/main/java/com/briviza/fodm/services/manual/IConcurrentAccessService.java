package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.application.RunningOperation;

public interface IConcurrentAccessService {

	public abstract void addRunningOperation(String manualId, RunningOperation ope);

	public abstract void removeRunningOperation(String manualId, RunningOperation ope);

	/**
	 * Despite the is- prefix, this returns a String rather than a boolean.
	 */
	public abstract String isOperationBlocked(String manualId, RunningOperation ope);
	
	/** @param  manualId
	 * 	@return null is Ok, otherwise the user who is blocking the customization
	 */
	public abstract String isCustomizationAllowed(String manualId);

	/**
	 * called in case the user logout without stopping its opes
	 * @param userLogin
	 */
	public abstract void stopRunningOperationsForUser(String userLogin);

	/**
	 * Import-database state is global, with no userId, unlike the running operations above.
	 */
	public abstract void startImportDatabase();

	public abstract boolean isImportDatabaseRunning();

	public abstract void stopImportDatabase();

}
