/*
 * Declares a contract that holds a current User and an application ID through getter and setter
 * pairs, plus stop and host-check hooks.
 */
package com.briviza.fodm.services.user;

import com.briviza.fodm.domain.user.User;

public interface ILogginService {
	
	public void stop();
	
	public User getCurrentUser();
	
	public void setCurrentUser(User pUser);
	
	public void startHostServerCheck();
	
	public String getApplicationID();
	
	public void setApplicationID(String applicationID);

}
