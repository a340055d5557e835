/*
 * Wraps a user DAO in a transactional service where each method delegates to one or more DAO calls
 * and turns a DAOException into a ServiceException. That exception carries either the DAO's own
 * error code or "TechnicalException". Successful changes are logged through Activator using
 * message codes. Passwords are compared and stored only as the output of
 * Encryption.encryptPassword, so login checks, password changes and the public encrypt method all
 * rely on that one transform. Login state lives in a logged flag on User: validateLogin sets it,
 * and logout calls the DAO's logout and stops the user's running operations.
 */
package com.briviza.fodm.services.impl.user;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.user.Profile;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.services.utils.Encryption;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * With REQUIRED propagation each public method joins a caller's transaction or starts its own, so
 * validateLogin's read and its update of the logged flag run in one transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class UserService implements IUserService {
	private static String CODE_I0001 = "I0001";
	private static String CODE_I0002 = "I0002";
	private static String CODE_I0003 = "I0003";
	private static String CODE_I0004 = "I0004";
	private static String CODE_I0005 = "I0005";
	private static String CODE_I0006 = "I0006";
	private static String CODE_I0007 = "I0007";
	private static String CODE_E0002 = "E0002";
	private static String CODE_E0003 = "E0003";
	private static String CODE_E0004 = "E0004";
	private static String CODE_E0005 = "E0005";
	private static String CODE_E0006 = "E0006";
	/**
	 * Must be injected through setUserDao before any service method is called, as every method
	 * dereferences it.
	 */
	private IUserDao userDao;

	private IConcurrentAccessService concurrentAccessService;
	
	/**
	 * Created here rather than injected, so every comparison in this class uses the same
	 * encryptPassword transform that encrypt exposes to callers.
	 */
	private Encryption encryption = new Encryption();
	
	/**
	 * @param userDao
	 *            the userDao to set
	 */
	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * @param concurrentAccessService
	 *            the concurrentAccessService to set
	 */
	public void setConcurrentAccessService(IConcurrentAccessService concurrentAccessService) {
		this.concurrentAccessService = concurrentAccessService;
	}

	
	@Override
	public List<User> getUsers() throws ServiceException {
		List<User> users = null;
		
		try {
			users = this.userDao.getUsers();
		} catch (DAOException exception) {
			exception.printStackTrace();
			// Passes the DAO's error code through, whereas most other methods replace it with
			// "TechnicalException".
			throw new ServiceException(exception.getErrorCode());
		}
		
		return users;
	}

	@Override
	public User addUser(User user) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.addUser(user);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException(exception.getErrorCode());
		}
		
		// Logged only after the DAO call succeeds, using the name on the argument rather than on
		// the returned user.
		Activator.logServerMessage(Activator.getString(CODE_I0001, user.getName()));
		
		return u;
	}

	public User addUserWithoutGeneratingId(User user) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.addUserWithoutGeneratingId(user);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException(exception.getErrorCode());
		}
		
		// Writes the same I0001 message as addUser, but through logInfo instead of
		// logServerMessage.
		Activator.logInfo(Activator.getString(CODE_I0001, user.getName()));
		
		return u;
	}

	@Override
	public User updateUser(User user) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.updateUser(user);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
		Activator.logServerMessage(Activator.getString(CODE_I0002, user.getName()));
		
		return u;
	}

	@Override
	public boolean deleteUser(String id) throws ServiceException {
		boolean res = false;
		
		try {
			res = this.userDao.deleteUser(id);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
		return res;
	}

	@Override
	public List<Profile> getProfiles() throws ServiceException {
		List<Profile> profiles = null;
		try {
			profiles = this.userDao.getProfiles();
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
		return profiles;
	}

	@Override
	public User checkUserLogin(String login, String password) throws ServiceException {
		User u = null;
		
		// Returns the user only when the login exists, the password matches and the user is
		// already marked logged. Every other case, including a DAO failure, yields null, so
		// callers cannot tell these cases apart.
		try {
			u = this.userDao.getUserByLogin(login);
			if (u == null)
				return null;
	
			// The stored password is never decoded; the input is encrypted and the two encrypted
			// forms are compared.
			if (!u.getPassword().equals(encryption.encryptPassword(password))) {
				return null;
			}
			if (!u.isLogged()) {
				return null;
			}
		} catch (DAOException e) {
			return null;
		}
		
		return u;
	}

	@Override
	public User getUserByLogin(String login) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.getUserByLogin(login);
		} catch (DAOException e) {
			// A DAO failure is printed and reported as a technical error, so null only means an
			// unknown login.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return u;
	}

	@Override
	public User validateLogin(String login, String password) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.getUserByLogin(login);
			// Checks run in a fixed order, so the first failure decides the code: unknown login
			// gives E0003, then a wrong password gives E0004, then an inactive user gives E0005,
			// then an existing login gives E0006. For example, a user with profile "1" who is
			// already logged skips E0006 and is updated again.
			if (u == null) {
				throw new ServiceException(CODE_E0003);
			}
			
			if (!u.getPassword().equals(encryption.encryptPassword(password))) {
				throw new ServiceException(CODE_E0004);
			} else if (!u.isActive()) {
				throw new ServiceException(CODE_E0005);
			} else if (!"1".equals(u.getProfileId()) && u.isLogged()) {
				throw new ServiceException(CODE_E0006);
			}
			u.setLogged(true);
			// u is replaced by the user the DAO returns, and the log message takes its name from
			// that object.
			u = this.userDao.updateUser(u);
			
			Activator.logServerMessage(Activator.getString(CODE_I0005, u.getName()));
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return u;
	}

	@Override
	public Profile getProfileById(String id) throws ServiceException {
		Profile profile = null;
		
		try {
			profile = this.userDao.getProfileById(id);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
		return profile;
	}

	@Override
	public User getUserById(String id) throws ServiceException {
		User u = null;
		try {
			u = this.userDao.getUserById(id);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return u;
	}

	@Override
	public String encrypt(String password) {
		return encryption.encryptPassword(password);
	}

	@Override
	public void changePassword(String userId, String passwordOld,
			String passwordNew) throws ServiceException {

		User u = null;
		
		try {
			u = this.userDao.getUserById(userId);
			if (!u.getPassword().equals(encryption.encryptPassword(passwordOld))) {
				throw new ServiceException(CODE_E0002);
			}
			
			u.setPassword(encryption.encryptPassword(passwordNew));
			this.userDao.updateUser(u);
		} catch (DAOException exception) {
			// Unlike most methods here, this does not print the stack trace and keeps the DAO's
			// error code.
			throw new ServiceException(exception.getErrorCode());
		}
		
		// I0007 is formatted with no argument, so the message does not name the user.
		Activator.logServerMessage(Activator.getString(CODE_I0007));
	}

	@Override
	public boolean hasCheckoutedSolution(String userId) throws ServiceException {
		boolean res = false;
		try {
			res = this.userDao.hasCheckoutedSolution(userId);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		
		return res;
	}

	@Override
	public void deactivateUser(User user) throws ServiceException {
		try {
			this.userDao.deactivateUser(user.getId());
		} catch (DAOException e) {
			// Only the id is sent to the DAO; the rest of the user object is used solely for the
			// log message.
			throw new ServiceException("TechnicalException");
		}
		
		Activator.logServerMessage(Activator.getString(CODE_I0003, user.getName()));
	}

	@Override
	public void reactivateUser(User user) throws ServiceException {
		try {
			this.userDao.reactivateUser(user.getId());
		} catch (DAOException e) {
			throw new ServiceException("TechnicalException");
		}
		
		Activator.logServerMessage(Activator.getString(CODE_I0004, user.getName()));
	}

	@Override
	public void logout(User user) throws ServiceException {
		try {
			this.userDao.logout(user.getId());
			// Running operations are stopped by login, so this step is skipped when the user has
			// no login.
			if (user.getLogin() != null) {
				this.concurrentAccessService.stopRunningOperationsForUser(user.getLogin());
			}
			// Profile "1" is the same profile that validateLogin exempts from the E0006 check; on
			// its logout the database import is stopped too.
			if ("1".equals(user.getProfileId())) {
				this.concurrentAccessService.stopImportDatabase();
			}
		} catch (DAOException e) {
			// Only DAOException is caught here, so an exception from the concurrent access service
			// is not turned into "TechnicalException" by this block.
			throw new ServiceException("TechnicalException");
		}
		
		Activator.logServerMessage(Activator.getString(CODE_I0006, user.getName()));
	}
}
