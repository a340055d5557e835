/*
 * Declares user and profile operations: lookups by id or login, adding, updating, deleting,
 * changing passwords, deactivating, reactivating and logging out.
 */
package com.briviza.fodm.services.user;

import com.briviza.fodm.domain.user.Profile;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation runs every call inside a transaction, joining the caller's transaction when
 * one is already open.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IUserService {

	List<User> getUsers() throws ServiceException;
	
	User addUser(User pUser) throws ServiceException;
	
	User addUserWithoutGeneratingId(User pUser) throws ServiceException;
	
	User updateUser(User pUser) throws ServiceException;
	
	boolean deleteUser(String userId) throws ServiceException;
	
	List<Profile> getProfiles() throws ServiceException;
	
	/**
	 * checkUserLogin and validateLogin take the same login and password strings and return a User;
	 * only their names tell them apart here.
	 */
	User checkUserLogin(String login, String password) throws ServiceException;
	
	User validateLogin(String login, String password) throws ServiceException;
	
	Profile getProfileById(String pIdProfile) throws ServiceException;
	
	User getUserById(String pIdUser) throws ServiceException;
	
	User getUserByLogin(String pLogin) throws ServiceException;
	
	/**
	 * This is the only method here that declares no checked exception, so it can be called without
	 * handling ServiceException.
	 */
	public String encrypt(String chaineAHasher);
	
	void changePassword(String userId, String passwordOld, String passwordNew) throws ServiceException;
	
	boolean hasCheckoutedSolution(String userId) throws ServiceException;
	
	void deactivateUser(User user) throws ServiceException;
	
	void reactivateUser(User user) throws ServiceException;
	
	void logout(User user) throws ServiceException;
}
