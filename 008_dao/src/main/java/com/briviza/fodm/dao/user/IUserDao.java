/*
 * Declares the data-access contract for users and profiles: listing and looking up users by id or
 * login, inserting with or without a generated id, updating, deleting, toggling the active and
 * logged-in flags, and checking whether a user has a checked-out solution.
 */
package com.briviza.fodm.dao.user;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.user.Profile;
import com.briviza.fodm.domain.user.User;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * With Propagation.REQUIRED, each call made through a Spring transactional proxy joins the
 * caller's transaction, or starts one if none is active.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IUserDao {

	public List<User> getUsers() throws DAOException;

	public User addUser(User user) throws DAOException;
	
	/**
	 * Stores the id already set on the user, where addUser first assigns a new one.
	 */
	public User addUserWithoutGeneratingId(User user) throws DAOException;

	public User updateUser(User user) throws DAOException;

	public boolean deleteUser(String id) throws DAOException;
	
	public List<Profile> getProfiles() throws DAOException;
	
	public User getUserByLogin(String login) throws DAOException;
	
	public Profile getProfileById(String id) throws DAOException;
	
	public User getUserById(String id) throws DAOException;
	
	public boolean hasCheckoutedSolution(String userId) throws DAOException;
	
	public void deactivateUser(String userId) throws DAOException;
	
	public void reactivateUser(String userId) throws DAOException;

	public void logout(String userId) throws DAOException;
}
