/*
 * Implements IUserDao with SQL over the fosp_user, fosp_profile and fosp_solution tables, through
 * the JdbcTemplate inherited from NamedParameterJdbcDaoSupport, so a DataSource or JdbcTemplate
 * must be set before any call. Every user read joins the user row to its profile on pro_id and
 * maps nine columns by position into a User. Single-row lookups return null unless exactly one row
 * matches. addUser assigns a random UUID and delegates to addUserWithoutGeneratingId, which turns
 * a duplicate key into a DAOException coded E0001. Status changes are single-column updates keyed
 * by usr_id.
 */
package com.briviza.fodm.dao.user;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.user.Profile;
import com.briviza.fodm.domain.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED)
public class UserDao extends NamedParameterJdbcDaoSupport implements IUserDao {

	/**
	 * Message given to DAOException when an insert breaks a primary or unique key.
	 */
	private static String CODE_E0001 = "E0001";
	
	public UserDao() {
	}

	@Override
	public List<User> getUsers() throws DAOException {

		// The join sits in the WHERE clause, so a user whose pro_id has no matching profile row is
		// left out of the list.
		String queryStr = "SELECT usr_id, usr_login, usr_pwd, usr_full_name, usr_email_address, usr_active, fosp_user.pro_id, pro_name, fosp_user.usr_logged_in"
				+ " FROM fosp_user, fosp_profile"
				+ " WHERE fosp_user.pro_id = fosp_profile.pro_id ";

		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<User> users = getJdbcTemplate().query(queryStr, new RowMapper() {

			@Override
			public User mapRow(ResultSet rs, int rowNum) throws SQLException {

				User user = new User();

				// Columns are read by position, so this order must match the SELECT list: 1 is the
				// id, and so on through 9, the logged-in flag.
				user.setId(rs.getString(1));
				user.setLogin(rs.getString(2));
				user.setPassword(rs.getString(3));
				user.setName(rs.getString(4));
				user.setMail(rs.getString(5));
				// getBoolean yields false for a NULL usr_active, so an unset flag reads as
				// inactive.
				user.setActive(rs.getBoolean(6));
				user.setProfileId(rs.getString(7));
				user.setProfileLabel(rs.getString(8));
				user.setLogged(rs.getBoolean(9));

				return user;
			}
		});

		return users;
	}

	@Override
	public User addUser(User user) throws DAOException {

		// Overwrites any id the caller set; the same User object is then filled in and returned.
		user.setId(UUID.randomUUID().toString());

		return this.addUserWithoutGeneratingId(user);
	}
	
	@Override
	public User addUserWithoutGeneratingId(User user) throws DAOException {
		try {
			
			// Positional parameters must follow the order of the column list.
			getJdbcTemplate().update(
					"INSERT INTO fosp_user(usr_id, usr_login, usr_pwd, usr_full_name, usr_email_address, usr_active, pro_id, usr_logged_in) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					user.getId(), user.getLogin(), user.getPassword(),
					user.getName(), user.getMail(), user.isActive(),
					user.getProfileId(), user.isLogged());
			
			return user;
			
		} catch (DataAccessException e) {

			// Only a duplicate key gets a specific code; every other DataAccessException becomes a
			// DAOException with the message TechnicalException.
			if (e instanceof DuplicateKeyException) {
				throw new DAOException(CODE_E0001);
			} else {
				throw new DAOException("TechnicalException");
			}
		}
	}

	@Override
	public User updateUser(User user) throws DAOException {

		// Rewrites every column, including password and logged-in flag, for the matching usr_id.
		// If no row matches, nothing changes and the user is still returned. Database errors are
		// not caught here and propagate as DataAccessException.
		getJdbcTemplate()
				.update("UPDATE fosp_user SET usr_login=?, usr_pwd=?, usr_full_name=?, usr_email_address=?, usr_active=?, pro_id=?, usr_logged_in=? WHERE usr_id=?", user.getLogin(), user.getPassword(),
						user.getName(), user.getMail(), user.isActive(),
						user.getProfileId(), user.isLogged(), user.getId());

		return user;
	}

	@Override
	public boolean deleteUser(String id) {
		
		// Stays true even when no row had that id, because the update count is not checked; it is
		// false only when the database rejects the delete.
		boolean result = true;
		
		try {
			getJdbcTemplate().update("DELETE FROM fosp_user WHERE usr_id=?",
					id);
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public List<Profile> getProfiles() throws DAOException {

		// Sorted by pro_id, so the list comes back in the same order on each call.
		String queryStr = "SELECT pro_id, pro_label, pro_name FROM fosp_profile ORDER BY pro_id";

		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<Profile> profiles = getJdbcTemplate().query(queryStr,
				new RowMapper() {

					@Override
					public Profile mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Profile profile = new Profile();

						profile.setId(rs.getString(1));
						profile.setLabel(rs.getString(2));
						profile.setName(rs.getString(3));

						return profile;
					}
				});

		return profiles;
	}

	@Override
	public Profile getProfileById(String id) throws DAOException {

		String queryStr = "SELECT pro_id, pro_label, pro_name FROM fosp_profile where pro_id = ?";

		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<Profile> profiles = getJdbcTemplate().query(queryStr,
				new RowMapper() {

					@Override
					public Profile mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Profile profile = new Profile();

						profile.setId(rs.getString(1));
						profile.setLabel(rs.getString(2));
						profile.setName(rs.getString(3));

						return profile;
					}
				}, id);

		// Zero matches return null, and so do two or more, rather than picking one.
		if (profiles.size() == 1) {
			return profiles.get(0);
		}

		return null;
	}

	@Override
	public User getUserById(String id) throws DAOException {

		String queryStr = "SELECT usr_id, usr_login, usr_pwd, usr_full_name, usr_email_address, usr_active, fosp_user.pro_id, pro_name, usr_logged_in"
				+ " FROM fosp_user, fosp_profile"
				+ " WHERE fosp_user.usr_id = ?"
				+ " AND fosp_user.pro_id = fosp_profile.pro_id ";

		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<User> users = getJdbcTemplate().query(queryStr, new RowMapper() {

			@Override
			public User mapRow(ResultSet rs, int rowNum) throws SQLException {

				User user = new User();

				user.setId(rs.getString(1));
				user.setLogin(rs.getString(2));
				user.setPassword(rs.getString(3));
				user.setName(rs.getString(4));
				user.setMail(rs.getString(5));
				user.setActive(rs.getBoolean(6));
				user.setProfileId(rs.getString(7));
				user.setProfileLabel(rs.getString(8));
				user.setLogged(rs.getBoolean(9));

				return user;
			}
		}, id);
		

		// A missing user gives null. So does a user whose pro_id has no profile row, because the
		// join drops that row.
		if (users.size() == 1) {
			return users.get(0);
		}

		return null;
	}
	
	@Override
	public boolean hasCheckoutedSolution(String userId) throws DAOException {

		String queryStr = "SELECT sol_id FROM fosp_solution WHERE sol_user_checkouted = ?";


		// The extractor looks only at the first row, so one solution checked out by this user id
		// is enough to return true, and an empty result returns false.
		Boolean hasCheckoutedSolutions = getJdbcTemplate().query(queryStr, new ResultSetExtractor<Boolean>() {
	        public Boolean extractData(ResultSet rs) throws SQLException {
	        	
	        	if(rs.next()) {
	        		return Boolean.TRUE;
	        	}
	        	
	        	return Boolean.FALSE;
	        }
		}, userId);

		return hasCheckoutedSolutions;
	}
	
	@Override
	public void deactivateUser(String userId) throws DAOException {

		// Leaves the logged-in flag untouched; an unknown id updates no row and raises nothing.
		getJdbcTemplate()
				.update("UPDATE fosp_user SET usr_active=? WHERE usr_id=?",
						false, userId);
	}
	
	@Override
	public void reactivateUser(String userId) throws DAOException {

		getJdbcTemplate()
				.update("UPDATE fosp_user SET usr_active=? WHERE usr_id=?",
						true, userId);
	}

	@Override
	public void logout(String userId) throws DAOException {
		// Clears only usr_logged_in. Within this class the flag is set true only through
		// addUserWithoutGeneratingId or updateUser.
		getJdbcTemplate()
				.update("UPDATE fosp_user SET usr_logged_in=? WHERE usr_id=?",
						false, userId);
		
	}

	@Override
	public User getUserByLogin(String login) throws DAOException {

		// The login must match exactly. If two users shared a login, the result would hold two
		// rows and the method would return null.
		String queryStr = "SELECT usr_id, usr_login, usr_pwd, usr_full_name, usr_email_address, usr_active, fosp_user.pro_id, pro_name, usr_logged_in"
				+ " FROM fosp_user, fosp_profile"
				+ " WHERE fosp_user.pro_id = fosp_profile.pro_id"
				+ " AND usr_login=?";

		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<User> users = getJdbcTemplate().query(queryStr,
				new RowMapper() {

					@Override
					public User mapRow(ResultSet rs, int rowNum)
							throws SQLException {

						User user = new User();

						user.setId(rs.getString(1));
						user.setLogin(rs.getString(2));
						user.setPassword(rs.getString(3));
						user.setName(rs.getString(4));
						user.setMail(rs.getString(5));
						user.setActive(rs.getBoolean(6));
						user.setProfileId(rs.getString(7));
						user.setProfileLabel(rs.getString(8));
						user.setLogged(rs.getBoolean(9));

						return user;
					}
				},
				login);

		if (users.size() == 1) {
			return users.get(0);
		}

		return null;
	}

}
