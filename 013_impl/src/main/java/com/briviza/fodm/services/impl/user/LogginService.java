package com.briviza.fodm.services.impl.user;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.user.ILogginService;

/**
 * Holds the user logged in to this application and the application id. The host server check
 * registers the application as a client of the log service, so the server messages are queued
 * for it until stop.
 */
public class LogginService implements ILogginService {

	private ILogService logService;
	private User currentUser;
	private String applicationID;

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	@Override
	public User getCurrentUser() {
		return currentUser;
	}

	@Override
	public void setCurrentUser(User pUser) {
		this.currentUser = pUser;
	}

	@Override
	public String getApplicationID() {
		return applicationID;
	}

	@Override
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	@Override
	public void startHostServerCheck() {
		try {
			logService.registerClient(applicationID, currentUser == null ? null : currentUser.getLogin());
		} catch (ServiceException e) {
			throw new IllegalStateException("Could not register the application with the log service", e);
		}
	}

	@Override
	public void stop() {
		try {
			logService.unregisterClient(applicationID);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
}
