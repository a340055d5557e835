/*
 * Stores and reads two kinds of reference records with Spring JDBC: effectivity rows in
 * fosp_references_effectivity, keyed by eff_id, and information rows in fosp_references_revdates,
 * keyed by ref_id and tied to an effectivity through their eff_id column. Each add method that
 * generates an id sets a random UUID and then delegates to its WithoutGeneratingId twin, so the
 * insert SQL lives in one place. Single-row lookups return a row only when exactly one matches and
 * null otherwise. The class-level REQUIRED transaction makes each public method join the caller's
 * transaction or open its own.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.query.DynamicJDBCQuery;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *		Reference backing DAO class.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ReferenceDao extends NamedParameterJdbcDaoSupport implements IReferenceDao {

	/**
	 * Any id already set on the argument is overwritten by a random UUID string before the insert,
	 * and that id is visible on the returned instance.
	 */
	@Override
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity referenceEffect) throws DAOException {
		referenceEffect.setId(UUID.randomUUID().toString());
		return addWorkspaceReferenceEffectivityWithoutGeneratingId(referenceEffect);
	}

	/**
	 * Inserts with whatever id the caller has already set, and returns the same instance it was
	 * given rather than a reloaded row.
	 */
	@Override
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivityWithoutGeneratingId(WorkspaceReferenceEffectivity referenceEffect) throws DAOException {
		// Parameters are positional, so the array order must follow the column list exactly: id,
		// product, type, group, msn.
		getJdbcTemplate().update("INSERT INTO fosp_references_effectivity(eff_id, prd_id, eff_type, group_id, aircraft_msn) VALUES (?, ?, ?, ?, ?)",
				new Object[] { referenceEffect.getId(), referenceEffect.getProductId(), referenceEffect.getEffectType(),
				referenceEffect.getGroupId(), referenceEffect.getMsn()});
		return referenceEffect;
	}

	@Override
	public WorkspaceReferenceEffectivity updateWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity referenceEffect) throws DAOException {
		// The id is bound last because the WHERE placeholder comes after the four SET
		// placeholders. The update count is ignored, so an unknown id changes nothing and the
		// object is still returned.
		getJdbcTemplate().update("UPDATE fosp_references_effectivity SET prd_id=?, eff_type=?, group_id=?, aircraft_msn=? WHERE eff_id=?",
				new Object[] { referenceEffect.getProductId(), referenceEffect.getEffectType(),
				referenceEffect.getGroupId(), referenceEffect.getMsn(), referenceEffect.getId()});
		return referenceEffect;
	}

	/**
	 * An id that matches no row deletes nothing and yields true. A DataAccessException is printed
	 * and rethrown as a DAOException that carries only its message.
	 */
	@Override
	public boolean deleteWorkspaceReferenceEffectivity(String id) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate().update("DELETE FROM fosp_references_effectivity WHERE eff_id=?", new Object[]{id});
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw new DAOException(e.getMessage());
		}
		return result;
	}
	/**
	 * Deletes a product's rows whose eff_type is "group" or "msn". Rows of any other type for that
	 * product, such as "fleet", are kept.
	 */
	@Override
	public boolean deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(String productId) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate().update("DELETE FROM fosp_references_effectivity WHERE prd_id=? AND (eff_type = ? OR eff_type = ?)", new Object[]{productId, "group","msn"});
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw new DAOException(e.getMessage());
		}
		return result;
	}

	/**
	 * Loads one effectivity by its eff_id, mapping the five selected columns by position onto the
	 * domain object.
	 */
	@Override
	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivity(String id) throws DAOException {
		String queryStr = "SELECT eff_id, prd_id, eff_type, group_id, aircraft_msn FROM fosp_references_effectivity WHERE eff_id = ?";
		List<WorkspaceReferenceEffectivity> referenceEffectivity = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceEffectivity>() {
			@Override
			public WorkspaceReferenceEffectivity mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceEffectivity refEffect = new WorkspaceReferenceEffectivity();
				refEffect.setId(rs.getString(1));
				refEffect.setProductId(rs.getString(2));
				refEffect.setEffectType(rs.getString(3));
				refEffect.setGroupId(rs.getString(4));
				refEffect.setMsn(rs.getString(5));
				return refEffect;
			}}, new Object[]{id});

		// Zero rows and, if the key were ever duplicated, more than one row both give null, so
		// callers must treat null as "not found".
		if (referenceEffectivity.size() == 1) {
			return referenceEffectivity.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Like the effectivity add: a fresh UUID replaces any existing id, then the insert is
	 * delegated.
	 */
	@Override
	public WorkspaceReferenceInformation addWorkspaceReferenceInformation(WorkspaceReferenceInformation info) throws DAOException {
		info.setId(UUID.randomUUID().toString());
		return addWorkspaceReferenceInformationWithoutGeneratingId(info);
	}

	@Override
	public WorkspaceReferenceInformation addWorkspaceReferenceInformationWithoutGeneratingId(WorkspaceReferenceInformation info) throws DAOException {
		// Nine positional parameters, with the linking effectivity id bound last to match eff_id
		// at the end of the column list.
		getJdbcTemplate().update("INSERT INTO fosp_references_revdates(ref_id, ref_type, psl_id, psl_open_revdate, psl_closed_revdate, pi_sectname, pi_revdate, pi_path, eff_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { info.getId(), info.getInfoType(), info.getPslId(), info.getPslOpenRevdate(),
				info.getPslClosedRevdate(), info.getPiName(), info.getPiRevdate(), info.getPiPath(), info.getEffectId()});
		return info;
	}

	@Override
	public WorkspaceReferenceInformation updateWorkspaceReferenceInformation(WorkspaceReferenceInformation info) throws DAOException {
		// The information's own id is bound last for the WHERE clause. The eff_id is rewritten
		// too, so this update can move the row to another effectivity.
		getJdbcTemplate().update("UPDATE fosp_references_revdates SET ref_type=?, psl_id=?, psl_open_revdate=?, psl_closed_revdate=?, pi_sectname=?, pi_revdate=?, pi_path=?, eff_id=? WHERE ref_id=?",
				new Object[] { info.getInfoType(), info.getPslId(),	info.getPslOpenRevdate(),	info.getPslClosedRevdate(),
				info.getPiName(), info.getPiRevdate(), info.getPiPath(), info.getEffectId(), info.getId()});
		return info;
	}

	/**
	 * Same pattern as the effectivity delete: no match returns true, and database errors become a
	 * DAOException.
	 */
	@Override
	public boolean deleteWorkspaceReferenceInformation(String id) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate().update("DELETE FROM fosp_references_revdates WHERE ref_id=?", new Object[]{id});
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw new DAOException(e.getMessage());
		}
		return result;
	}

	/**
	 * The three revdate columns are read with getTimestamp, so a SQL NULL date arrives as a null
	 * field.
	 */
	@Override
	public WorkspaceReferenceInformation getWorkspaceReferenceInformation(String id) throws DAOException {
		String queryStr = "SELECT ref_id, ref_type, psl_id, psl_open_revdate, psl_closed_revdate, pi_sectname, pi_revdate, pi_path, eff_id FROM fosp_references_revdates WHERE ref_id = ?";
		List<WorkspaceReferenceInformation> referenceInformation = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceInformation>() {
			@Override
			public WorkspaceReferenceInformation mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceInformation refInfo = new WorkspaceReferenceInformation();
				refInfo.setId(rs.getString(1));
				refInfo.setInfoType(rs.getString(2));
				refInfo.setPslId(rs.getString(3));
				refInfo.setPslOpenRevdate(rs.getTimestamp(4));
				refInfo.setPslClosedRevdate(rs.getTimestamp(5));
				refInfo.setPiName(rs.getString(6));
				refInfo.setPiRevdate(rs.getTimestamp(7));
				refInfo.setPiPath(rs.getString(8));
				refInfo.setEffectId(rs.getString(9));
				return refInfo;
			}}, new Object[]{id});

		// Returns the row only when exactly one matches; otherwise it returns null.
		if (referenceInformation.size() == 1) {
			return referenceInformation.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns every information row attached to one effectivity, in whatever order the database
	 * yields, as an empty list when none match.
	 */
	@Override
	public List<WorkspaceReferenceInformation> getAllInformationInWorkspaceReference(String effectId) throws DAOException {
		String queryStr = "SELECT ref_id, ref_type, psl_id, psl_open_revdate, psl_closed_revdate, pi_sectname, pi_revdate, pi_path, eff_id FROM fosp_references_revdates WHERE eff_id = ?";
		List<WorkspaceReferenceInformation> referenceInformation = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceInformation>() {
			@Override
			public WorkspaceReferenceInformation mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceInformation refInfo = new WorkspaceReferenceInformation();
				refInfo.setId(rs.getString(1));
				refInfo.setInfoType(rs.getString(2));
				refInfo.setPslId(rs.getString(3));
				refInfo.setPslOpenRevdate(rs.getTimestamp(4));
				refInfo.setPslClosedRevdate(rs.getTimestamp(5));
				refInfo.setPiName(rs.getString(6));
				refInfo.setPiRevdate(rs.getTimestamp(7));
				refInfo.setPiPath(rs.getString(8));
				refInfo.setEffectId(rs.getString(9));
				return refInfo;
			}}, new Object[]{effectId});
		return referenceInformation;
	}

	/**
	 * Executes a statement built by DynamicJDBCQuery on the connection the template supplies,
	 * against the effectivity table. The row is picked by id and the column values come from the
	 * map.
	 */
	@Override
	public void copyWorkspaceReferenceEffectivity(final String idWorkspaceReferenceEffectivity, final Map<String,Object> paramsToUpdate) throws DAOException {

		getJdbcTemplate().update(new PreparedStatementCreator() {
		    public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		    	// String.valueOf turns a null id into the text "null", which then becomes the
		    	// literal compared with eff_id.
		    	DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_references_effectivity");
		    	// quotes are doubled so the id stays inside the SQL literal
		    	query.setWhereClause("WHERE eff_id = '" + String.valueOf(idWorkspaceReferenceEffectivity).replace("'", "''") + "'");

		    	// Each map entry is handed to setParameter as a key and value, in the map's own
		    	// iteration order.
		    	Iterator<Map.Entry<String,Object>> iter = paramsToUpdate.entrySet().iterator();
		    	while (iter.hasNext()) {
		    		Map.Entry<String,Object> param = iter.next();
		    		query.setParameter(param.getKey(), param.getValue());
		    	}
		    	// JdbcTemplate runs the returned statement and takes care of closing it.
		    	return query.getStatement();
		    }
		});
	}

	/**
	 * Same as the effectivity copy, but on the revdates table, with rows picked by ref_id.
	 */
	@Override
	public void copyWorkspaceReferenceRevdate(final String idWorkspaceReferenceRevdate, final Map<String,Object> paramsToUpdate) throws DAOException {
		getJdbcTemplate().update(new PreparedStatementCreator() {
		    public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		    	DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_references_revdates");
		    	// quotes are doubled so the id stays inside the SQL literal
		    	query.setWhereClause("WHERE ref_id = '" + String.valueOf(idWorkspaceReferenceRevdate).replace("'", "''") + "'");

		    	Iterator<Map.Entry<String,Object>> iter = paramsToUpdate.entrySet().iterator();
		    	while (iter.hasNext()) {
		    		Map.Entry<String,Object> param = iter.next();
		    		query.setParameter(param.getKey(), param.getValue());
		    	}
		    	return query.getStatement();
		    }
		});
	}

	/**
	 * Lists every effectivity row for a product, whatever its type, as an empty list when there
	 * are none.
	 */
	@Override
	public List<WorkspaceReferenceEffectivity> getWorkspaceReferenceEffectivitiesByProduct(String productId) throws DAOException {
		String queryStr = "SELECT eff_id, prd_id, eff_type, group_id, aircraft_msn FROM fosp_references_effectivity WHERE prd_id = ?";
		List<WorkspaceReferenceEffectivity> referenceEffectivity = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceEffectivity>() {
			@Override
			public WorkspaceReferenceEffectivity mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceEffectivity refEffect = new WorkspaceReferenceEffectivity();
				refEffect.setId(rs.getString(1));
				refEffect.setProductId(rs.getString(2));
				refEffect.setEffectType(rs.getString(3));
				refEffect.setGroupId(rs.getString(4));
				refEffect.setMsn(rs.getString(5));
				return refEffect;
			}}, new Object[]{productId});
		return referenceEffectivity;
	}

	/**
	 * The type decides how the effectivity argument is matched. With "fleet" the argument is
	 * ignored and group_id and aircraft_msn must both be NULL. With "group" it is compared with
	 * group_id, and with "msn" with aircraft_msn.
	 */
	@Override
	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivityByProductAndEffectivity(String productId, String type, String effectivity) throws DAOException {
		List<WorkspaceReferenceEffectivity> referenceEffectivity = null;

		// The trailing space keeps the appended AND clause apart from the bound eff_type
		// placeholder.
		String queryStr = "SELECT eff_id, prd_id, eff_type, group_id, aircraft_msn FROM fosp_references_effectivity WHERE prd_id = ? AND eff_type = ? ";

		// The fleet query binds only two parameters, because its extra conditions use IS NULL
		// instead of placeholders.
		if ("fleet".equals(type)) {
			queryStr += "AND group_id IS NULL AND aircraft_msn IS NULL";
			referenceEffectivity = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceEffectivity>() {
				@Override
				public WorkspaceReferenceEffectivity mapRow(ResultSet rs, int rowNum) throws SQLException {
					WorkspaceReferenceEffectivity refEffect = new WorkspaceReferenceEffectivity();
					refEffect.setId(rs.getString(1));
					refEffect.setProductId(rs.getString(2));
					refEffect.setEffectType(rs.getString(3));
					refEffect.setGroupId(rs.getString(4));
					refEffect.setMsn(rs.getString(5));
					return refEffect;
				}}, new Object[]{productId, type});
		} else {
			// Example: ("P1", "msn", "0123") selects the P1 row with eff_type 'msn', group_id NULL
			// and aircraft_msn '0123'.
			if ("group".equals(type)) {
				queryStr += "AND group_id = ? AND aircraft_msn IS NULL";
			} else if ("msn".equals(type)) {
				queryStr += "AND group_id IS NULL AND aircraft_msn = ?";
			}
			// In this branch the effectivity value is bound as the third parameter, after the
			// product and the type.
			referenceEffectivity = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceEffectivity>() {
				@Override
				public WorkspaceReferenceEffectivity mapRow(ResultSet rs, int rowNum) throws SQLException {
					WorkspaceReferenceEffectivity refEffect = new WorkspaceReferenceEffectivity();
					refEffect.setId(rs.getString(1));
					refEffect.setProductId(rs.getString(2));
					refEffect.setEffectType(rs.getString(3));
					refEffect.setGroupId(rs.getString(4));
					refEffect.setMsn(rs.getString(5));
					return refEffect;
				}}, new Object[]{productId, type, effectivity});
		}

		// Returns the row only on a single match; zero or several matches give null.
		if (referenceEffectivity.size() == 1) {
			return referenceEffectivity.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Finds one information row by effectivity, section name and path, and treats a null path as a
	 * search for rows whose pi_path is NULL.
	 */
	@Override
	public WorkspaceReferenceInformation getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(String effectivityId, String sectname, String path) throws DAOException {
		List<WorkspaceReferenceInformation> referenceInformation = null;

		String queryStr = "SELECT ref_id, ref_type, psl_id, psl_open_revdate, psl_closed_revdate, pi_sectname, pi_revdate, pi_path, eff_id"
				+ " FROM fosp_references_revdates"
				+ " WHERE eff_id = ? AND pi_sectname = ? ";
		// The comparison pi_path = NULL never matches in SQL, so a null path needs the IS NULL
		// form and one fewer bound parameter.
		if (path == null) {
			queryStr += " AND pi_path IS NULL";
			referenceInformation = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceInformation>() {
				@Override
				public WorkspaceReferenceInformation mapRow(ResultSet rs, int rowNum) throws SQLException {
					WorkspaceReferenceInformation refInfo = new WorkspaceReferenceInformation();
					refInfo.setId(rs.getString(1));
					refInfo.setInfoType(rs.getString(2));
					refInfo.setPslId(rs.getString(3));
					refInfo.setPslOpenRevdate(rs.getTimestamp(4));
					refInfo.setPslClosedRevdate(rs.getTimestamp(5));
					refInfo.setPiName(rs.getString(6));
					refInfo.setPiRevdate(rs.getTimestamp(7));
					refInfo.setPiPath(rs.getString(8));
					refInfo.setEffectId(rs.getString(9));
					return refInfo;
				}}, new Object[]{effectivityId, sectname});
		} else {
			// For a non-null path the path is bound as the third parameter after the effectivity
			// id and the section name.
			queryStr += " AND pi_path = ?";
			referenceInformation = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceInformation>() {
				@Override
				public WorkspaceReferenceInformation mapRow(ResultSet rs, int rowNum) throws SQLException {
					WorkspaceReferenceInformation refInfo = new WorkspaceReferenceInformation();
					refInfo.setId(rs.getString(1));
					refInfo.setInfoType(rs.getString(2));
					refInfo.setPslId(rs.getString(3));
					refInfo.setPslOpenRevdate(rs.getTimestamp(4));
					refInfo.setPslClosedRevdate(rs.getTimestamp(5));
					refInfo.setPiName(rs.getString(6));
					refInfo.setPiRevdate(rs.getTimestamp(7));
					refInfo.setPiPath(rs.getString(8));
					refInfo.setEffectId(rs.getString(9));
					return refInfo;
				}}, new Object[]{effectivityId, sectname, path});
		}

		// A single match returns that row; no match or duplicates return null.
		if (referenceInformation.size() == 1) {
			return referenceInformation.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Looks up the information row with ref_type fixed to "psl" for the given effectivity and
	 * psl_id.
	 */
	@Override
	public WorkspaceReferenceInformation getPslInformation(String refEffectivityId, String pslIdentifier) throws DAOException {
		String queryStr = "SELECT ref_id, ref_type, psl_id, psl_open_revdate, psl_closed_revdate, pi_sectname, pi_revdate, pi_path, eff_id"
				+ " FROM fosp_references_revdates"
				+ " WHERE eff_id = ? AND ref_type = ? AND psl_id = ?";
		List<WorkspaceReferenceInformation> referenceInformation = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceInformation>() {
			@Override
			public WorkspaceReferenceInformation mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceInformation refInfo = new WorkspaceReferenceInformation();
				refInfo.setId(rs.getString(1));
				refInfo.setInfoType(rs.getString(2));
				refInfo.setPslId(rs.getString(3));
				refInfo.setPslOpenRevdate(rs.getTimestamp(4));
				refInfo.setPslClosedRevdate(rs.getTimestamp(5));
				refInfo.setPiName(rs.getString(6));
				refInfo.setPiRevdate(rs.getTimestamp(7));
				refInfo.setPiPath(rs.getString(8));
				refInfo.setEffectId(rs.getString(9));
				return refInfo;
			}}, new Object[]{refEffectivityId, "psl", pslIdentifier});
		// Only a unique match is returned; otherwise the result is null.
		if (referenceInformation.size() == 1) {
			return referenceInformation.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Full rows are mapped only so they can be counted: any product row with eff_type 'msn' or
	 * 'group' makes the result true.
	 */
	@Override
	public boolean isSubFleetEffectivityExists(String prdId)throws DAOException {
		String queryStr = "SELECT eff_id, prd_id, eff_type, group_id, aircraft_msn FROM fosp_references_effectivity WHERE eff_type in ('msn', 'group') AND prd_id = ?";
		List<WorkspaceReferenceEffectivity> referenceEffectivity = getJdbcTemplate().query(queryStr, new RowMapper<WorkspaceReferenceEffectivity>() {
			@Override
			public WorkspaceReferenceEffectivity mapRow(ResultSet rs, int rowNum) throws SQLException {
				WorkspaceReferenceEffectivity refEffect = new WorkspaceReferenceEffectivity();
				refEffect.setId(rs.getString(1));
				refEffect.setProductId(rs.getString(2));
				refEffect.setEffectType(rs.getString(3));
				refEffect.setGroupId(rs.getString(4));
				refEffect.setMsn(rs.getString(5));
				return refEffect;
			}}, new Object[]{prdId});
		// Spring's query returns an empty list rather than null when nothing matches, so the
		// isEmpty test is the case that decides false.
		if (referenceEffectivity == null || referenceEffectivity.isEmpty() ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Prefixes '0' to aircraft_msn on every effectivity row whose product belongs to the given
	 * manId, through the fosp_product subquery. For example, '123' becomes '0123'. Each call adds
	 * one more zero, so running it twice gives '00123'.
	 */
	@Override
	public void updateMsnAddOneDigit(String manId) throws DAOException {
		getJdbcTemplate().update("UPDATE fosp_references_effectivity SET aircraft_msn = '0'||aircraft_msn "
				+ "WHERE prd_id in (SELECT prod.prd_id FROM fosp_product prod WHERE prod.man_id=?)"
				, new Object[]{manId});

	}
}
