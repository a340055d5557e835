/*
 * Stores and loads manual tree elements with Spring's JdbcTemplate. Every element has a common row
 * in fosp_product_element, and by its pe_type it has a detail row in fosp_psl, fosp_gdu,
 * fosp_invariant or fosp_solution under the same id. Each add and update method first passes the
 * domain object through a DbUtils "delete empty strings" helper, then writes the common row and
 * then the detail row. Readers join the two tables on that shared id, and each mapped object goes
 * through the matching DbUtils "put" helper before it is returned. Most single-object getters
 * return null unless exactly one row matches. The copy methods pass a table name, a quoted source
 * id and a map of column overrides to DynamicJDBCQuery, and the solution searches filter the XML
 * metadata column with SQL LIKE patterns.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.query.DbUtils;
import com.briviza.fodm.dao.query.DynamicJDBCQuery;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Under Spring's transaction interception each public method joins the caller's transaction or
 * starts one, so the two statements that write an element and its detail row commit or roll back
 * together. The JdbcTemplate comes from NamedParameterJdbcDaoSupport, so a DataSource must be set
 * on the bean before any method runs.
 */
@Transactional(propagation=Propagation.REQUIRED)
public class ProductElementDao extends NamedParameterJdbcDaoSupport implements IProductElementDao
{

	/**
	 * These values are written to and matched against pe_type, and they pick the detail table for
	 * an element: PSL goes with fosp_psl, GDU with fosp_gdu, INVARIANT with fosp_invariant and DU
	 * with fosp_solution.
	 */
	public static String PSL_TYPE = "PSL";
	public static String GDU_TYPE = "GDU";
	public static String INV_TYPE = "INVARIANT";
	public static String DU_TYPE = "DU";

	/**
	 * Inserts a new PSl into the database
	 * 
	 * @param PSL the PSL data
	 * @return the psl with its id
	 */
	public PSL addPsl(PSL psl) {
		// Generate an ID for the new psl
		psl.setId(UUID.randomUUID().toString());

		// The id must be set before the delegate runs because both inserts use it, as pe_id and as
		// psl_id, to link the two rows. The same object comes back with the new id on it.
		PSL result = addPslWithoutGeneratingId(psl);

		return result;
	}

	/**
	 * Callers that already hold an id use this method. That id becomes both pe_id and psl_id, so
	 * getPSL can join the rows back together only if it was set before the call.
	 */
	public PSL addPslWithoutGeneratingId(PSL psl) {
		// Replace empty strings by the specific constant <EmptStr/>
		psl = DbUtils.deleteEmptyStringsInPSL(psl);

		// Insert the psl in the fosp_product_element table
		this.getJdbcTemplate().update("INSERT INTO fosp_product_element"
				+ "(pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_type, pe_order, pe_parent_id, pe_author_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 
				psl.getId(),
				psl.getIdentifier(), 
				psl.getTitle(), 
				psl.isCustomizedByAirbus(),
				psl.isCustomizedByAirline(),
				psl.isCustomizable(),
				psl.getProductId(), 
				PSL_TYPE, 
				psl.getOrder(), 
				psl.getParentId(), 
				psl.getUserId() });

		// Insert the psl in the fosp_psl table
		this.getJdbcTemplate().update("INSERT INTO fosp_psl" + "(psl_id, psl_code, psl_code_type, psl_revdate_open, psl_revdate_closed)"
				+ " VALUES (?, ?, ?, ?, ?)",
				new Object[] { psl.getId(), 
				psl.getCode(), 
				psl.getCodeType(),
				psl.getOpenRevdate(),
				psl.getCloseRevdate() });

		// The object returned is the one the DbUtils helper produced, so its empty strings may
		// already hold the marker value instead of the caller's original values.
		return psl;
	}

	/**
	 * Inserts a new GDU into the database
	 * 
	 * @param GDU the GDU data
	 * @return the gdu with its id
	 */
	public GDU addGdu(GDU gdu) {
		// Generate an ID for the new gdu
		gdu.setId(UUID.randomUUID().toString());

		// A fresh random UUID string is set first because the delegate writes it into both pe_id
		// and gdu_id.
		GDU result = addGduWithoutGeneratingId(gdu);

		return result;
	}

	/**
	 * This insert lists pe_parent_id, pe_order, pe_type in that order, unlike the PSL insert, and
	 * the values array follows it. Both rows must exist for getGDU to find the element, because
	 * its comma join is an inner join.
	 */
	public GDU addGduWithoutGeneratingId(GDU gdu) {
		// Replace empty strings by the specific constant <EmptStr/>
		gdu = DbUtils.deleteEmptyStringsInGDU(gdu);

		// Insert the gdu in the fosp_product_element table
		this.getJdbcTemplate().update("INSERT INTO fosp_product_element"
				+ "(pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_type, pe_author_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 
				gdu.getId(),
				gdu.getIdentifier(), 
				gdu.getTitle(), 
				gdu.isCustomizedByAirbus(),
				gdu.isCustomizedByAirline(),
				gdu.isCustomizable(),
				gdu.getProductId(), 
				gdu.getParentId(), 
				gdu.getOrder(),
				GDU_TYPE,
				gdu.getUserId() });

		// Insert the gdu in the fosp_gdu table
		this.getJdbcTemplate().update("INSERT INTO fosp_gdu" + "(gdu_id, gdu_code)" + " VALUES (?, ?)",
				new Object[] { 
				gdu.getId(), 
				gdu.getCode() });

		// The returned object is the one given back by deleteEmptyStringsInGDU, now carrying the
		// id used for both rows.
		return gdu;
	}

	/**
	 * Inserts a new Invariant into the database
	 * 
	 * @param Invariant the Invariant data
	 * @return the inv with its id
	 */
	public Invariant addInvariant(Invariant inv) {
		// Generate an ID for the new inv
		inv.setId(UUID.randomUUID().toString());

		// The id is generated before the delegate because the common row and the fosp_invariant
		// row are keyed by the same value.
		Invariant result = addInvariantWithoutGeneratingId(inv);

		return result;
	}

	/**
	 * Writes the common row with type INVARIANT, then the detail row with the function code,
	 * procedure number and approbation-sheet flag. getApprobationSheetInv later finds the
	 * invariant under a PSL by that flag.
	 */
	public Invariant addInvariantWithoutGeneratingId(Invariant inv) {
		// Replace empty strings by the specific constant <EmptStr/>
		inv = DbUtils.deleteEmptyStringsInInvariant(inv);

		// Insert the inv in the fosp_product_element table
		this.getJdbcTemplate().update("INSERT INTO fosp_product_element"
				+ "(pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_type, pe_author_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 
				inv.getId(),
				inv.getIdentifier(), 
				inv.getTitle(), 
				inv.isCustomizedByAirbus(),
				inv.isCustomizedByAirline(),
				inv.isCustomizable(),
				inv.getProductId(), 
				inv.getParentId(), 
				inv.getOrder(),
				INV_TYPE,
				inv.getUserId() });

		// Insert the inv in the fosp_invariant table
		this.getJdbcTemplate().update("INSERT INTO fosp_invariant" + "(inv_id, inv_func_code, inv_proc_number, inv_approbation_sheet)"
				+ " VALUES (?, ?, ?, ?)",
				new Object[] { inv.getId(), 
				inv.getFuncCode(), 
				inv.getProcNumber(),
				inv.isApprobationSheet()});

		// The returned object is the one from the DbUtils helper, with its id unchanged.
		return inv;
	}

	/**
	 * Update the data of a PSL in the database
	 * 
	 * @param PSL data
	 * @return updated Psl
	 */
	public PSL updatePSL(PSL psl) {
		// Replace empty strings by the specific constant <EmptStr/>
		psl = DbUtils.deleteEmptyStringsInPSL(psl);

		// Rewrites every common column except pe_id and pe_type, so an element's type cannot
		// change through this path. If no row has this pe_id, the update affects zero rows and
		// raises no error.
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET " + "pe_identifier=?, "
				+ "pe_title=?, "
				+ "pe_customized_airbus=?, "
				+ "pe_customized_airline=?, "
				+ "pe_is_customizable=?, "
				+ "pe_prd_id=?, " + "pe_parent_id=?, " 
				+ "pe_order=?, "
				+ "pe_author_id=? "
				+ "WHERE pe_id=?",
				psl.getIdentifier(), 
				psl.getTitle(), 
				psl.isCustomizedByAirbus(),
				psl.isCustomizedByAirline(),
				psl.isCustomizable(),
				psl.getProductId(), 
				psl.getParentId(),
				psl.getOrder(), 
				psl.getUserId(),
				psl.getId());  

		// The detail row is matched by the same id. Null revision dates are bound as SQL NULL, so
		// this statement clears them rather than keeping the old values.
		this.getJdbcTemplate().update("UPDATE fosp_psl SET psl_code=?, psl_code_type=?, psl_revdate_open=?, psl_revdate_closed=? WHERE psl_id=?",
				psl.getCode(),
				psl.getCodeType(),
				psl.getOpenRevdate(), 
				psl.getCloseRevdate(), 
				psl.getId());

		// Returns the helper's object; the affected-row counts of both updates are not checked.
		return psl;
	}

	/**
	 * Update the data of a GDU in the database
	 * 
	 * @param GDU data
	 * @return updated Gdu
	 */
	public GDU updateGDU(GDU gdu) {
		// Replace empty strings by the specific constant <EmptStr/>
		gdu = DbUtils.deleteEmptyStringsInGDU(gdu);

		// Same common-row update as updatePSL; it runs before the fosp_gdu update, so the two
		// share the method's transaction.
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET " + "pe_identifier=?, "
				+ "pe_title=?, "
				+ "pe_customized_airbus=?, "
				+ "pe_customized_airline=?, "
				+ "pe_is_customizable=?, "
				+ "pe_prd_id=?, " + "pe_parent_id=?, " + 
				"pe_order=?, "
				+ "pe_author_id=? "
				+ "WHERE pe_id=?",
				gdu.getIdentifier(), 
				gdu.getTitle(), 
				gdu.isCustomizedByAirbus(),
				gdu.isCustomizedByAirline(),
				gdu.isCustomizable(),
				gdu.getProductId(), 
				gdu.getParentId(),
				gdu.getOrder(), 
				gdu.getUserId(),
				gdu.getId());

		// Only gdu_code is stored for a GDU beyond the common columns; a GDU id with no fosp_gdu
		// row leaves this update with zero rows and no error.
		this.getJdbcTemplate().update("UPDATE fosp_gdu SET gdu_code=? WHERE gdu_id=?",
				gdu.getCode(),
				gdu.getId());

		// The returned GDU reflects the values written, not a reread from the database.
		return gdu;
	}

	/**
	 * Update the data of an Invariant in the database
	 * 
	 * @param Invariant data
	 * @return updated Invariant
	 */
	public Invariant updateInvariant(Invariant inv) {
		// Replace empty strings by the specific constant <EmptStr/>
		inv = DbUtils.deleteEmptyStringsInInvariant(inv);

		// Common-row update for an invariant; pe_type stays as stored.
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET " + "pe_identifier=?, "
				+ "pe_title=?, "
				+ "pe_customized_airbus=?, "
				+ "pe_customized_airline=?, "
				+ "pe_is_customizable=?, "
				+ "pe_prd_id=?, " + "pe_parent_id=?, " + "pe_order=?, "
				+ "pe_author_id=? "
				+ "WHERE pe_id=?",
				inv.getIdentifier(), 
				inv.getTitle(), 
				inv.isCustomizedByAirbus(),
				inv.isCustomizedByAirline(),
				inv.isCustomizable(),
				inv.getProductId(), 
				inv.getParentId(),
				inv.getOrder(), 
				inv.getUserId(),
				inv.getId());

		// The approbation-sheet flag is written here, and getApprobationSheetInv relies on it
		// being set for at most one invariant per parent.
		this.getJdbcTemplate().update("UPDATE fosp_invariant SET inv_func_code=?, inv_proc_number=?, inv_approbation_sheet=? WHERE inv_id=?",
				inv.getFuncCode(),
				inv.getProcNumber(),
				inv.isApprobationSheet(),
				inv.getId());

		// The affected-row counts are ignored, so an unknown id still returns the object.
		return inv;
	}

	/**
	 * Update the data of a Product Element in the database
	 * 
	 * @param Product Element data
	 * @return updated Product Element
	 */
	public ProductElement updateProductElement(ProductElement pe) {
		// Only the common row is touched, so this works for an element of any type but leaves its
		// detail columns unchanged.
		pe = DbUtils.deleteEmptyStringsInProductElement(pe);
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET "
				+ "pe_identifier=?, "
				+ "pe_title=?, "
				+ "pe_customized_airbus=?, "
				+ "pe_customized_airline=?, "
				+ "pe_is_customizable=?, "
				+ "pe_prd_id=?, "
				+ "pe_parent_id=?, "
				+ "pe_order=?, "
				+ "pe_author_id=? "
				+ "WHERE pe_id=?",
				pe.getIdentifier(), 
				pe.getTitle(), 
				pe.isCustomizedByAirbus(),
				pe.isCustomizedByAirline(),
				pe.isCustomizable(),
				pe.getProductId(), 
				pe.getParentId(), 
				pe.getOrder(),
				pe.getUserId(),
				pe.getId());
		// Returns the object from the DbUtils helper, not a reread row.
		return pe;
	}

	/**
	 * Delete a product element in the database
	 * 
	 * @param Id of the Product element
	 * @return whether the product element has been deleted
	 */
	public boolean deleteProductElement(String id) {
		// Starts true and turns false only when the delete throws. An id that matches no row still
		// returns true, because the affected-row count is not checked.
		boolean result = true;
		try{
			// Removes only the common row; nothing in this method deletes from a detail table.
			this.getJdbcTemplate().update("DELETE FROM fosp_product_element WHERE pe_id=?", id);
		}catch(DataAccessException e){
			// The exception is printed and swallowed, so callers see only false and it does not
			// propagate out of this method.
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Get a PSL
	 * 
	 * @param id PSL id
	 * @return PSL Psl
	 */
	public PSL getPSL(String id) {
		// The comma join on pe_id = psl_id is an inner join. An element without its fosp_psl row
		// yields no row, and the method returns null.
		String queryStr = "SELECT psl_id, psl_code, psl_code_type, psl_revdate_open, psl_revdate_closed, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id FROM fosp_product_element, fosp_psl WHERE psl_id = ?"
				+ " AND pe_id = psl_id";
		// JDBC getBoolean gives false and getInt gives 0 for SQL NULL, so null flags come back as
		// false and a null order as 0. Null strings and timestamps stay null until the DbUtils
		// helper runs.
		List<PSL> psls = this.getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setOpenRevdate(rs.getTimestamp(4));
				psl.setCloseRevdate(rs.getTimestamp(5));
				psl.setIdentifier(rs.getString(6));
				psl.setTitle(rs.getString(7));
				psl.setCustomizedByAirbus(rs.getBoolean(8));
				psl.setCustomizedByAirline(rs.getBoolean(9));
				psl.setCustomizable(rs.getBoolean(10));
				psl.setProductId(rs.getString(11));
				psl.setParentId(rs.getString(12));
				psl.setOrder(rs.getInt(13));
				psl.setUserId(rs.getString(14));

				// put empty strings in the specific constant is case of NULL values
				psl = DbUtils.putEmptyStringsInPSL(psl);

				return psl;
			}
		}, id);

		// Exactly one match returns that PSL; zero rows, or more than one, give null rather than
		// an exception.
		if (psls.size() == 1) {
			return psls.get(0);
		} else {
			return null;
		}
	}


	@Override
	public List<String> getPSLChildren(String parentId) throws DAOException {
		// Direct children only: elements whose parent is parentId, whose type is PSL and that have
		// a fosp_psl row. With no ORDER BY, the ids come in whatever order the database returns.
		String queryStr = "SELECT psl_id FROM fosp_product_element, fosp_psl WHERE pe_parent_id = ?  AND pe_type = ? AND pe_id = psl_id";
		List<String> psls = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, parentId, PSL_TYPE);
		return psls;
	}

	/**
	 * Get a GDU
	 * 
	 * @param id GDU id
	 * @return GDU Gdu
	 */
	public GDU getGDU(String id) {
		// Reads eleven columns by position, so the select list and the setter indexes below must
		// be changed together.
		String queryStr = "SELECT gdu_id, gdu_code, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id FROM fosp_product_element, fosp_gdu WHERE gdu_id = ?"
				+ " AND pe_id = gdu_id";
		// Null flags read as false and a null pe_order as 0, as in getPSL.
		List<GDU> gdus = this.getJdbcTemplate().query(queryStr, new RowMapper<GDU>() {
			public GDU mapRow(ResultSet rs, int rowNum) throws SQLException {
				GDU gdu = new GDU();
				gdu.setId(rs.getString(1));

				gdu.setCode(rs.getString(2));
				gdu.setIdentifier(rs.getString(3));
				gdu.setTitle(rs.getString(4));
				gdu.setCustomizedByAirbus(rs.getBoolean(5));
				gdu.setCustomizedByAirline(rs.getBoolean(6));
				gdu.setCustomizable(rs.getBoolean(7));

				gdu.setProductId(rs.getString(8));
				gdu.setParentId(rs.getString(9));
				gdu.setOrder(rs.getInt(10));

				gdu.setUserId(rs.getString(11));

				// Put empty string in the specific constant is case of NULL values
				gdu = DbUtils.putEmptyStringsInGDU(gdu);

				return gdu;
			}
		}, id);

		// Zero or several joined rows give null.
		if (gdus.size() == 1) {
			return gdus.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get a Invariant
	 * 
	 * @param id Invariant id
	 * @return Invariant Invariant
	 */
	public Invariant getInvariant(String id) {
		// Inner join with fosp_invariant. An element of another type has no row there, so passing
		// its id returns null.
		String queryStr = "SELECT inv_id, inv_func_code, inv_proc_number, inv_approbation_sheet, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id FROM fosp_product_element, fosp_invariant WHERE inv_id = ?"
				+ " AND pe_id = inv_id";
		// The approbation sheet sits at position 4, before the common columns; a NULL there reads
		// as false.
		List<Invariant> invs = this.getJdbcTemplate().query(queryStr, new RowMapper<Invariant>() {
			public Invariant mapRow(ResultSet rs, int rowNum) throws SQLException {
				Invariant inv = new Invariant();
				inv.setId(rs.getString(1));

				inv.setFuncCode(rs.getString(2));
				inv.setProcNumber(rs.getString(3));
				inv.setApprobationSheet(rs.getBoolean(4));
				inv.setIdentifier(rs.getString(5));
				inv.setTitle(rs.getString(6));
				inv.setCustomizedByAirbus(rs.getBoolean(7));
				inv.setCustomizedByAirline(rs.getBoolean(8));
				inv.setCustomizable(rs.getBoolean(9));

				inv.setProductId(rs.getString(10));
				inv.setParentId(rs.getString(11));
				inv.setOrder(rs.getInt(12));

				inv.setUserId(rs.getString(13));

				// Put empty string in the specific constant is case of NULL values
				inv = DbUtils.putEmptyStringsInInvariant(inv);

				return inv;
			}
		}, id);

		// Null unless the join yields exactly one row.
		if (invs.size() == 1) {
			return invs.get(0);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.dao.manual.IProductElementDao#loadTreeElement(java.lang.String)
	 */
	public ManualExplorerElement loadTreeElement(String elementId) {

		// Reads only the common row, so it serves any element type and needs no detail table.
		StringBuilder query = new StringBuilder();
		query.append("select pe_id, pe_identifier, pe_order, pe_title, pe_type, ");
		query.append("pe_customized_airbus, pe_customized_airline, pe_is_customizable from fosp_product_element ");
		query.append(" where pe_id = ?");
		// The filter is on a single pe_id, so the sort only orders rows that share that id.
		query.append(" order by pe_order");
		String queryStr = query.toString();

		// Columns are read by name rather than position, so reordering the select list does not
		// affect this mapper.
		List<ManualExplorerElement> elts = this.getJdbcTemplate().query(queryStr, new RowMapper<ManualExplorerElement>(){
			public ManualExplorerElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ManualExplorerElement elt = new ManualExplorerElement();
				elt.setElementType(rs.getString("pe_type"));
				elt.setElementID(rs.getString("pe_id"));
				String title = rs.getString("pe_title");
				// The stored marker for an empty title becomes an empty label here instead of
				// going through DbUtils. Any other value, null included, passes through unchanged.
				if("<EmptStr/>".equals(title)){
					elt.setElementLabel("");
				}else{
					elt.setElementLabel(title);
				}
				elt.setOrder(rs.getInt("pe_order"));
				elt.setCustomizable(rs.getBoolean("pe_is_customizable"));
				elt.setCustomizedByAirbus(rs.getBoolean("pe_customized_airbus"));
				elt.setCustomizedByAirline(rs.getBoolean("pe_customized_airline"));
				return elt;
			}
		}, elementId);

		// Null when the id is unknown.
		if(elts.size() == 1){
			return elts.get(0);
		}else{
			return null;
		}
	}

	/**
	 * Get the type of an ProductElement
	 * 
	 * @param id Product Element id
	 * @return String type
	 */
	public String getProductElementType(String id) {
		// Returns the raw pe_type string, which matches one of the type constants when the row was
		// written by this class.
		String queryStr = "SELECT pe_type FROM fosp_product_element WHERE pe_id = ?";
		List<String> types = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, id);

		// Null when the id is unknown.
		if (types.size() == 1) {
			return types.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get all children of an ProductElement
	 * 
	 * @param idParent Parent id
	 * @return List<String> Children List
	 */
	public List<String> getChildren(String idParent) {
		// Ids of all direct children of any type, sorted by pe_order ascending; children with the
		// same pe_order have no defined order between them.
		String queryStr = "SELECT pe_id FROM fosp_product_element"
				+ " WHERE pe_parent_id = ? ORDER BY pe_order";

		List<String> idChildren = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, idParent);  

		return idChildren;
	}

	/**
	 * Inserts a new Solution into the database
	 * 
	 * @param Solution the Solution data
	 * @return the sol with its id
	 */
	public Solution addSolution(Solution sol) {
		// Generate an ID for the new sol
		sol.setId(UUID.randomUUID().toString());
		// Returns the object produced by the insert path, which carries the new id.
		return addSolutionWithoutGeneratingId(sol);
	}

	/**
	 * Marker replacement runs first, so the content and metadata stored as CLOBs are the values
	 * the helper returned.
	 */
	public Solution addSolutionWithoutGeneratingId(Solution sol) {
		// Replace empty strings by the specific constant <EmptStr/>
		sol = DbUtils.deleteEmptyStringsInSolution(sol);
		
		// The helper's result, not the caller's original object, is what gets inserted and
		// returned.
		sol =addFinalSolution(sol);
		
		return sol;
	}
	
	/**
	 * The LOB callback below captures sol, so sol must not be reassigned inside this method.
	 */
	private Solution addFinalSolution(Solution sol){
		// Insert the sol in the fosp_product_element table
		this.getJdbcTemplate().update("INSERT INTO fosp_product_element"
				+ "(pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_type, pe_author_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 
				sol.getId(),
				sol.getIdentifier(), 
				sol.getTitle(), 
				sol.isCustomizedByAirbus(),
				sol.isCustomizedByAirline(),
				sol.isCustomizable(),
				sol.getProductId(), 
				sol.getParentId(), 
				sol.getOrder(),
				DU_TYPE,
				sol.getUserId() });                                                                    

		// Insert the sol in the fosp_solution table, content and metadata as CLOBs
		DefaultLobHandler lobHandler = new DefaultLobHandler();
		// execute with a LOB-creating callback lets DefaultLobHandler bind sol_xml and
		// sol_metadata as character streams. The twelve placeholders are set by index and must
		// stay in step with the column list.
		this.getJdbcTemplate().execute("INSERT INTO fosp_solution" + "(sol_id, sol_xml, sol_metadata, sol_doctype_public, sol_doctype_system, sol_user_checkouted, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				ps.setString(1, sol.getId());
				// Each reader is passed the string's char count as its length. getContent() and
				// getMetadata() must be non-null here, because StringReader and length() throw on
				// null.
				StringReader sr = new StringReader(sol.getContent());
				lobCreator.setClobAsCharacterStream(ps, 2, sr, sol.getContent().length());
				sr = new StringReader(sol.getMetadata());
				lobCreator.setClobAsCharacterStream(ps, 3, sr, sol.getMetadata().length());
				ps.setString(4, sol.getDocTypePublic());
				ps.setString(5, sol.getDocTypeSystem());
				ps.setString(6, sol.getCheckoutUserId());
				ps.setBoolean(7, sol.isDisplayingMajorEvent());
				ps.setBoolean(8, sol.isRestricted());
				ps.setBoolean(9, sol.isCheckouted());
				// A date is converted to java.sql.Timestamp through its millisecond value, and a
				// null date is bound as SQL NULL instead of failing on getTime().
				if(sol.getCheckoutDate()!=null){
					ps.setTimestamp(10, new Timestamp(sol.getCheckoutDate().getTime()));
				}else ps.setTimestamp(10,null);
				if(sol.getLastCheckinDate()!=null){
					ps.setTimestamp(11, new Timestamp(sol.getLastCheckinDate().getTime()));
				}else ps.setTimestamp(11,null);
				// The last check-in user id is bound last, at index 12, matching the last listed
				// column.
				ps.setString(12, sol.getLastCheckinUserId());
			}
		});
		
		return sol;
	}

	/**
	 * Update the data of a Solution in the database
	 * 
	 * @param Solution data
	 * @return updated Solution sol
	 */
	public Solution updateSolution(Solution sol) {
		// Replace empty strings by the specific constant <EmptStr/>
		sol = DbUtils.deleteEmptyStringsInSolution(sol);
		// Returns the object given back by the update path after marker replacement.
		sol = updateFinalSolution(sol);
		return sol;
	}
	
	/**
	 * Two statements run in order: the common row through a plain update, then the solution row
	 * through a LOB callback. As with the insert, sol is captured by the callback and must stay
	 * unassigned here.
	 */
	private Solution updateFinalSolution(Solution sol){
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET pe_identifier=?, pe_title=?, pe_customized_airbus=?, pe_customized_airline=?, pe_is_customizable=?, pe_prd_id=?, pe_parent_id=?, pe_order=?, pe_author_id=? WHERE pe_id=?",
				sol.getIdentifier(), 
				sol.getTitle(), 
				sol.isCustomizedByAirbus(),
				sol.isCustomizedByAirline(),
				sol.isCustomizable(),
				sol.getProductId(), 
				sol.getParentId(),
				sol.getOrder(), 
				sol.getUserId(),
				sol.getId());  

		
		// The callback uses this handler to create the LobCreator for this one statement.
		DefaultLobHandler lobHandler = new DefaultLobHandler();
		
		// The id is bound last, at index 12, for the WHERE clause, so every other value sits one
		// index lower than in the insert.
		this.getJdbcTemplate().execute("UPDATE fosp_solution SET sol_xml=?, sol_metadata=?, sol_doctype_public=?, sol_doctype_system=?, sol_user_checkouted=?, sol_major_event_display=?, sol_restricted=?, sol_is_checkouted=?, sol_checkout_date=?, sol_last_checkin_date=?, sol_last_checkin_user_id=? WHERE sol_id=?", new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				StringReader sr = new StringReader(sol.getContent());
				// The same non-null requirement as the insert applies to the content and the
				// metadata.
				lobCreator.setClobAsCharacterStream(ps, 1, sr, sol.getContent().length());
				sr = new StringReader(sol.getMetadata());
				lobCreator.setClobAsCharacterStream(ps, 2, sr, sol.getMetadata().length());
				ps.setString(3, sol.getDocTypePublic());
				ps.setString(4, sol.getDocTypeSystem());
				ps.setString(5, sol.getCheckoutUserId());
				ps.setBoolean(6, sol.isDisplayingMajorEvent());
				ps.setBoolean(7, sol.isRestricted());
				ps.setBoolean(8, sol.isCheckouted());
				// A null checkout date clears sol_checkout_date rather than keeping the stored
				// value.
				if(sol.getCheckoutDate()!=null){
					ps.setTimestamp(9, new Timestamp(sol.getCheckoutDate().getTime()));
				}else ps.setTimestamp(9,null);
				if(sol.getLastCheckinDate()!=null){
					ps.setTimestamp(10, new Timestamp(sol.getLastCheckinDate().getTime()));
				}else ps.setTimestamp(10,null);
				ps.setString(11, sol.getLastCheckinUserId());
				// If no solution row has this id, the LOB update affects nothing, while the
				// common-row update above may still have changed a row.
				ps.setString(12, sol.getId());
			}
		});
		
		return sol;
	}
	

	/**
	 * Get a Sol
	 * 
	 * @param id Sol id
	 * @return Sol Sol
	 */
	public Solution getSolution(String id) {
		// Twenty-one columns are read by position. This getter and the three search methods below
		// share the same select list and mapper, so a column change must be made in all of them.
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id FROM fosp_product_element, fosp_solution WHERE sol_id = ?"
				+ " AND pe_id = sol_id";
		// Content and metadata are read with getString, and the three flags use getBoolean, so a
		// NULL flag comes back false.
		List<Solution> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setContent(rs.getString(2));
				sol.setMetadata(rs.getString(3));
				sol.setIdentifier(rs.getString(4));
				sol.setTitle(rs.getString(5));
				sol.setCustomizedByAirbus(rs.getBoolean(6));
				sol.setCustomizedByAirline(rs.getBoolean(7));
				sol.setCustomizable(rs.getBoolean(8));
				sol.setProductId(rs.getString(9));
				sol.setParentId(rs.getString(10));
				sol.setOrder(rs.getInt(11));

				sol.setDocTypePublic(rs.getString(12));
				sol.setDocTypeSystem(rs.getString(13));

				sol.setCheckoutUserId(rs.getString(14));
				sol.setUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));
				
				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, id);

		// Null unless exactly one joined row exists.
		if (sols.size() == 1) {
			return sols.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get whether or not the major event is displayed
	 * 
	 * @param solutionId
	 * @return boolean 
	 */
	public Boolean isSolutionMajorEventDisplaying(String solutionId) {
		// Reads only fosp_solution, so no common row is needed. An unknown id gives null, while a
		// stored NULL flag reads as false.
		String queryStr = "SELECT sol_major_event_display FROM fosp_solution WHERE sol_id = ?";
		List<Boolean> displaying = this.getJdbcTemplate().query(queryStr, new RowMapper<Boolean>() {
			public Boolean mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getBoolean(1);
			}
		}, solutionId);

		if (displaying.size() == 1) {
			return displaying.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Copy product element in the database
	 * 
	 * @param idProductElementOrigin Id of the Product element to copy
	 * @param paramsToUpdate params that must be updated regarding the original product element
	 */
	public void copyProductElement(final String idProductElementOrigin, final Map<String,Object> paramsToUpdate) throws DataAccessException
	{

		// JdbcTemplate calls the creator with the connection it manages, executes the returned
		// statement as an update and closes it; the affected-row count is discarded.
		this.getJdbcTemplate().update(
				new PreparedStatementCreator() {
					public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
						// DynamicJDBCQuery builds its statement for fosp_product_element from the
						// where clause and the parameters set below.
						DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_product_element");
						// The source id goes into the SQL text as a quoted literal, with each
						// single quote doubled so it stays one literal: an id of ab'c becomes
						// WHERE pe_id = 'ab''c'.
						query.setWhereClause(new StringBuilder("WHERE pe_id = '").append(idProductElementOrigin.replace("'", "''")).append("'").toString());
						// Each map entry goes to setParameter as a column name and value. The
						// order follows the map's iteration order, and an empty map adds no
						// parameters.
						Iterator<Map.Entry<String,Object>> iter=paramsToUpdate.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, Object> param=iter.next();
							query.setParameter(param.getKey(), param.getValue());
						}

						// The statement is returned unexecuted; JdbcTemplate runs it after this
						// method returns.
						return query.getStatement();
					}
				});
	}

	/**
	 * Copy a PSL in the database
	 * 
	 * @param idPslOrigin Id of the Psl to copy
	 * @param paramsToUpdate params that must be updated regarding the original product element
	 */
	public void copyPsl(final String idPslOrigin, final Map<String,Object> paramsToUpdate) throws DataAccessException
	{

		// Same pattern as copyProductElement, aimed at fosp_psl and keyed by psl_id.
		this.getJdbcTemplate().update(
				new PreparedStatementCreator() {
					public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
						DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_psl");
						// Single quotes in the id are doubled before it is embedded in the
						// literal.
						query.setWhereClause(new StringBuilder("WHERE psl_id = '").append(idPslOrigin.replace("'", "''")).append("'").toString());
						Iterator<Map.Entry<String,Object>> iter=paramsToUpdate.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, Object> param=iter.next();
							query.setParameter(param.getKey(), param.getValue());
						}

						// JdbcTemplate executes and closes the statement this creator returns.
						return query.getStatement();
					}
				});
	}

	/**
	 * Copy a Gdu in the database
	 * 
	 * @param idGduOrigin Id of the gdu to copy
	 * @param paramsToUpdate params that must be updated regarding the original Gdu element
	 */
	public void copyGdu(final String idGduOrigin, final Map<String,Object> paramsToUpdate) throws DataAccessException
	{

		// Same pattern, aimed at fosp_gdu and keyed by gdu_id.
		this.getJdbcTemplate().update(
				new PreparedStatementCreator() {
					public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
						DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_gdu");
						// The quoted literal is built the same way as in copyProductElement.
						query.setWhereClause(new StringBuilder("WHERE gdu_id = '").append(idGduOrigin.replace("'", "''")).append("'").toString());
						Iterator<Map.Entry<String,Object>> iter=paramsToUpdate.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, Object> param=iter.next();
							query.setParameter(param.getKey(), param.getValue());
						}

						return query.getStatement();
					}
				});
	}

	/**
	 * Copy an invariant in the database
	 * 
	 * @param idInvariantOrigin Id of the invariant to copy
	 * @param paramsToUpdate params that must be updated regarding the original invariant element
	 */
	public void copyInvariant(final String idInvariantOrigin, final Map<String,Object> paramsToUpdate) throws DataAccessException
	{

		// Same pattern, aimed at fosp_invariant and keyed by inv_id.
		this.getJdbcTemplate().update(
				new PreparedStatementCreator() {
					public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
						DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_invariant");
						// Single quotes are doubled so the id stays one SQL literal.
						query.setWhereClause(new StringBuilder("WHERE inv_id = '").append(idInvariantOrigin.replace("'", "''")).append("'").toString());
						Iterator<Map.Entry<String,Object>> iter=paramsToUpdate.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, Object> param=iter.next();
							query.setParameter(param.getKey(), param.getValue());
						}

						return query.getStatement();
					}
				});
	}

	/**
	 * Copy a solution in the database
	 * 
	 * @param idSolutionOrigin Id of the solution to copy
	 * @param paramsToUpdate params that must be updated regarding the original solution element
	 */
	public void copySolution(final String idSolutionOrigin, final Map<String,Object> paramsToUpdate) throws DataAccessException
	{

		// Same pattern, aimed at fosp_solution and keyed by sol_id; LOB columns are handled by
		// whatever statement DynamicJDBCQuery builds.
		this.getJdbcTemplate().update(
				new PreparedStatementCreator() {
					public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
						DynamicJDBCQuery query = new DynamicJDBCQuery(con, "fosp_solution");
						// The quoted source id forms the WHERE clause for the solution table.
						query.setWhereClause(new StringBuilder("WHERE sol_id = '").append(idSolutionOrigin.replace("'", "''")).append("'").toString());
						Iterator<Map.Entry<String,Object>> iter=paramsToUpdate.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, Object> param=iter.next();
							query.setParameter(param.getKey(), param.getValue());
						}

						return query.getStatement();
					}
				});
	}


	/**
	 * Get the parent of an ProductElement
	 * 
	 * @param elementId Product Element id
	 * @return String id of the product element parent
	 */
	public String getElementParentId(final String elementId) throws DataAccessException {
		// Returns null both for an unknown element and for a top-level element whose pe_parent_id
		// is NULL, so the result alone cannot tell those cases apart.
		String queryStr = "SELECT pe_parent_id FROM fosp_product_element WHERE pe_id = ?";
		List<String> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, elementId);  
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}



	/**
	 * Get the product id of an ProductElement
	 * 
	 * @param elementId Product Element id
	 * @return String id of the product 
	 */
	public String getElementProductId(final String elementId) throws DataAccessException {
		// Returns null when the id is unknown or when pe_prd_id is NULL.
		String queryStr = "SELECT pe_prd_id FROM fosp_product_element WHERE pe_id = ?";
		List<String> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, elementId);  
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get the product of an ProductElement
	 * 
	 * @param elementId Product Element id
	 * @return String id of the product
	 */
	public String getParentProduct(final String elementId)
			throws DAOException {
		// Same query and result as getElementProductId; only the declared exception type differs.
		String queryStr = "SELECT pe_prd_id FROM fosp_product_element WHERE pe_id = ?";
		List<String> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, elementId);  
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get the title of an ProductElement
	 * 
	 * @param elementId Product Element id
	 * @return String title
	 */
	public String getElementTitle(final String elementId) throws DataAccessException {
		// The title is read raw and converted here, not through DbUtils.
		String queryStr = "SELECT pe_title FROM fosp_product_element WHERE pe_id = ?";
		List<String> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				String title = rs.getString(1);
				// The empty-string marker is turned back into an empty title; null stays null.
				if("<EmptStr/>".equals(title)){
					title="";
				}
				return title;
			}
		}, elementId);  
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.dao.manual.IProductElementDao#getSolutionsFromPackDataInProduct(java.lang.String, java.lang.String)
	 */
	public List<Solution> getSolutionsFromPackDataInProduct(String packType, String productId)
			throws DAOException {
		// Only DU elements of the given product that have a solution row are returned. The join
		// through fosp_product means a product id with no row there yields an empty list.
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and sol.sol_metadata LIKE ?";
		// This mapper is the same as in getSolution; the column positions match its select list.
		List<Solution> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setContent(rs.getString(2));
				sol.setMetadata(rs.getString(3));
				sol.setIdentifier(rs.getString(4));
				sol.setTitle(rs.getString(5));
				sol.setCustomizedByAirbus(rs.getBoolean(6));
				sol.setCustomizedByAirline(rs.getBoolean(7));
				sol.setCustomizable(rs.getBoolean(8));
				sol.setProductId(rs.getString(9));
				sol.setParentId(rs.getString(10));
				sol.setOrder(rs.getInt(11));

				sol.setDocTypePublic(rs.getString(12));
				sol.setDocTypeSystem(rs.getString(13));
				
				sol.setCheckoutUserId(rs.getString(14));
				sol.setUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));
				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, productId, DU_TYPE,"%pack-type%\"" + packType + "\"%");

		return sols;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.dao.manual.IProductElementDao#getSolutionsFromLomItemInProduct(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List<Solution> getSolutionsFromLomItemInProduct(String critId, String critType, String productId) throws DAOException {
		// Same select and joins as the pack-type search; only the LIKE pattern differs.
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and sol.sol_metadata LIKE ?";
		// Same twenty-one-column mapping as getSolution.
		List<Solution> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setContent(rs.getString(2));
				sol.setMetadata(rs.getString(3));
				sol.setIdentifier(rs.getString(4));
				sol.setTitle(rs.getString(5));
				sol.setCustomizedByAirbus(rs.getBoolean(6));
				sol.setCustomizedByAirline(rs.getBoolean(7));
				sol.setCustomizable(rs.getBoolean(8));
				sol.setProductId(rs.getString(9));
				sol.setParentId(rs.getString(10));
				sol.setOrder(rs.getInt(11));

				sol.setDocTypePublic(rs.getString(12));
				sol.setDocTypeSystem(rs.getString(13));

				sol.setCheckoutUserId(rs.getString(14));
				sol.setUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));

				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, productId, DU_TYPE,"%crit-id%" + critId + "%crit-type%" + critType + "%");

		return sols;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.dao.manual.IProductElementDao#getSolutionsFromPackDataAndTypeInProduct(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List<Solution> getSolutionsFromPackDataAndTypeInProduct(String solType, String packType, String productId)
			throws DAOException {
		// Both the metadata and the pattern are lowercased, so this search ignores case, unlike
		// the two before it.
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and lower(sol.sol_metadata) LIKE lower(?)";
		// Same mapping as getSolution.
		List<Solution> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setContent(rs.getString(2));
				sol.setMetadata(rs.getString(3));
				sol.setIdentifier(rs.getString(4));
				sol.setTitle(rs.getString(5));
				sol.setCustomizedByAirbus(rs.getBoolean(6));
				sol.setCustomizedByAirline(rs.getBoolean(7));
				sol.setCustomizable(rs.getBoolean(8));
				sol.setProductId(rs.getString(9));
				sol.setParentId(rs.getString(10));
				sol.setOrder(rs.getInt(11));

				sol.setDocTypePublic(rs.getString(12));
				sol.setDocTypeSystem(rs.getString(13));
				
				sol.setCheckoutUserId(rs.getString(14));
				sol.setUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));
				
				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, productId, DU_TYPE,"%semprop-value%" + solType + "%semprop-value%pack-type%\"" + packType + "\"%");

		return sols;
	}


	/**
	 * Direct DU children of the given parent that have a solution row. The query only compares
	 * pe_parent_id, so any parent id works, and the result has no ORDER BY.
	 */
	public List<Solution> getAllSolutionsInInvariant(String invariantId)
			throws DAOException {
		// No product join here; the parent link alone selects the rows.
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id"
				+ " FROM fosp_product_element pe, fosp_solution sol"
				+ " WHERE pe.pe_parent_id = ? and pe.pe_type= ? and pe.pe_id=sol.sol_id";
		List<Solution> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setContent(rs.getString(2));
				sol.setMetadata(rs.getString(3));
				sol.setIdentifier(rs.getString(4));
				sol.setTitle(rs.getString(5));
				sol.setCustomizedByAirbus(rs.getBoolean(6));
				sol.setCustomizedByAirline(rs.getBoolean(7));
				sol.setCustomizable(rs.getBoolean(8));
				sol.setProductId(rs.getString(9));
				sol.setParentId(rs.getString(10));
				sol.setOrder(rs.getInt(11));

				sol.setDocTypePublic(rs.getString(12));
				sol.setDocTypeSystem(rs.getString(13));

				sol.setCheckoutUserId(rs.getString(14));
				sol.setUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));
				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, invariantId, DU_TYPE);

		return sols;
	}


	// The solutions fetched by this method are the ones already mapped to packages
	public List<String> getSolutionsIdsFromPackDataInProduct(String productId) throws DAOException {
		// Any metadata containing the text <pack-data counts as a match, whatever follows it.
		String queryStr = "SELECT sol_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and sol.sol_metadata LIKE ?";
		List<String> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, productId, DU_TYPE,"%<pack-data%");

		return sols;

	}

	public List<String> getRestrictedSolutionsInProduct(String productId)
			throws DAOException {
		// sol_restricted is compared with a bound true, so rows where it is false or NULL are left
		// out.
		String queryStr = "SELECT sol_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and sol.sol_restricted = ?";
		List<String> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, productId, DU_TYPE,true);
		return sols;

	}

	/**
	 * Direct children of any type, ordered by pe_order, with the author's full name filled in.
	 */
	public List<ProductElementContent> getContentChildrenFromProductElement(String id) throws DAOException {
		// The comma join with fosp_user is an inner join, so a child whose pe_author_id is NULL or
		// has no matching user row is left out of the list.
		String queryStr = "SELECT pe_id, pe.pe_identifier, pe.pe_title, pe.pe_customized_airbus, pe.pe_customized_airline, pe.pe_is_customizable, pe.pe_order, usr.usr_full_name, pe.pe_type"
				+ " FROM fosp_product_element pe, fosp_user usr"
				+ " WHERE pe_parent_id = ? AND pe_author_id=usr_id ORDER BY pe_order";

		List<ProductElementContent> elements = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElementContent>() {
			public ProductElementContent mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElementContent pec = new ProductElementContent();
				pec.setId(rs.getString(1));
				// Values are read by position; order is column 7 even though it is set first.
				pec.setOrder(rs.getInt(7));
				pec.setIdentifier(rs.getString(2));
				String title=rs.getString(3);
				// The empty-title marker is mapped back to an empty string; type is copied raw
				// from pe_type.
				if("<EmptStr/>".equals(title)){
					pec.setTitle("");
				}else{
					pec.setTitle(title);
				}
				pec.setCustomizedByAirbus(rs.getBoolean(4));
				pec.setCustomizedByAirline(rs.getBoolean(5));
				pec.setCustomizable(rs.getBoolean(6));
				pec.setUserName(rs.getString(8));
				pec.setType(rs.getString(9));
				return pec;
			}
		}, id);  
		return elements;

	}

	/**
	 * Looks up one child by parent and position among its siblings.
	 */
	public ProductElement getProductElementByParentAndOrder(String parentId, int order)
			throws DAOException {
		// When two siblings share a pe_order, both rows match and the method returns null.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"
				+ " FROM fosp_product_element WHERE pe_parent_id = ? AND pe_order = ?";
		List<ProductElement> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElement>() {
			public ProductElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElement pe = new ProductElement();
				pe.setId(rs.getString(1));
				pe.setIdentifier(rs.getString(2));
				pe.setTitle(rs.getString(3));
				pe.setCustomizedByAirbus(rs.getBoolean(4));
				pe.setCustomizedByAirline(rs.getBoolean(5));
				pe.setCustomizable(rs.getBoolean(6));
				pe.setProductId(rs.getString(7));
				pe.setParentId(rs.getString(8));
				pe.setOrder(rs.getInt(9));
				pe.setUserId(rs.getString(10));

				// Put empty string in the specific constant is case of NULL values
				pe = DbUtils.putEmptyStringsInProductElement(pe);

				return pe;
			}
		}, parentId, order);

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Top-level elements only, since the query requires pe_parent_id IS NULL.
	 */
	public ProductElement getProductElementByProductParentAndOrder(String productId, int order)
			throws DAOException {
		// Returns null when no top-level element has that order or several share it.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"
				+ " FROM fosp_product_element WHERE pe_prd_id = ? and pe_parent_id IS NULL AND pe_order = ?";
		List<ProductElement> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElement>() {
			public ProductElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElement pe = new ProductElement();
				pe.setId(rs.getString(1));
				pe.setIdentifier(rs.getString(2));
				pe.setTitle(rs.getString(3));
				pe.setCustomizedByAirbus(rs.getBoolean(4));
				pe.setCustomizedByAirline(rs.getBoolean(5));
				pe.setCustomizable(rs.getBoolean(6));
				pe.setProductId(rs.getString(7));
				pe.setParentId(rs.getString(8));
				pe.setOrder(rs.getInt(9));
				pe.setUserId(rs.getString(10));

				// Put empty string in the specific constant is case of NULL values
				pe = DbUtils.putEmptyStringsInProductElement(pe);

				return pe;
			}
		}, productId, order);

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}


	/**
	 * pe_identifier is compared exactly, with no type filter, so elements of different types
	 * sharing an identifier in one product make the result null.
	 */
	public ProductElement getProductElementByIdentifierAndProduct(String productElementIdentifier, String productId) throws DAOException {
		// Reads only the common row; the result carries no detail fields.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"
				+ " FROM fosp_product_element WHERE pe_identifier = ? AND pe_prd_id = ?";
		List<ProductElement> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElement>() {
			public ProductElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElement pe = new ProductElement();
				pe.setId(rs.getString(1));
				pe.setIdentifier(rs.getString(2));
				pe.setTitle(rs.getString(3));
				pe.setCustomizedByAirbus(rs.getBoolean(4));
				pe.setCustomizedByAirline(rs.getBoolean(5));
				pe.setCustomizable(rs.getBoolean(6));
				pe.setProductId(rs.getString(7));
				pe.setParentId(rs.getString(8));
				pe.setOrder(rs.getInt(9));
				pe.setUserId(rs.getString(10));

				// Put empty string in the specific constant is case of NULL values
				pe = DbUtils.putEmptyStringsInProductElement(pe);

				return pe;
			}
		}, productElementIdentifier, productId);

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}


	/**
	 * The query compares the argument with pe_id, not pe_prd_id, so this returns the same element
	 * getProductElement(id) would.
	 */
	public ProductElement getProductElementByPrductId(String productId) throws DAOException {
		// Same ten-column select as the other common-row getters.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"
				+ " FROM fosp_product_element WHERE  pe_id = ?";
		List<ProductElement> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElement>() {
			public ProductElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElement pe = new ProductElement();
				pe.setId(rs.getString(1));
				pe.setIdentifier(rs.getString(2));
				pe.setTitle(rs.getString(3));
				pe.setCustomizedByAirbus(rs.getBoolean(4));
				pe.setCustomizedByAirline(rs.getBoolean(5));
				pe.setCustomizable(rs.getBoolean(6));
				pe.setProductId(rs.getString(7));
				pe.setParentId(rs.getString(8));
				pe.setOrder(rs.getInt(9));
				pe.setUserId(rs.getString(10));

				// Put empty string in the specific constant is case of NULL values
				pe = DbUtils.putEmptyStringsInProductElement(pe);

				return pe;
			}
		}, productId);

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}


	/**
	 * The type placeholder is bound to the literal PSL, which equals PSL_TYPE as initialized.
	 */
	public PSL getPSLByIdentifierAndProduct(String productElementIdentifier, String productId) throws DAOException {
		// The column order here differs from getPSL: product id is column 4 and order is column
		// 12, so this mapper's indexes are not interchangeable with getPSL's.
		String queryStr = "SELECT psl_id, psl_code, psl_code_type, pe_prd_id, psl_revdate_open, psl_revdate_closed, pe_identifier, "
				+ "pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_order, pe_author_id, pe_parent_id"
				+ " FROM fosp_product_element, fosp_psl WHERE pe_identifier = ? AND pe_prd_id = ? AND pe_type=? AND psl_id=pe_id";
		List<PSL> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();

				// Map psl attributes
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setProductId(rs.getString(4));
				psl.setOpenRevdate(rs.getTimestamp(5));
				psl.setCloseRevdate(rs.getTimestamp(6));

				// Map Product Element attributes
				psl.setOrder(rs.getInt(12));
				psl.setIdentifier(rs.getString(7));
				psl.setTitle(rs.getString(8));
				psl.setCustomizedByAirbus(rs.getBoolean(9));
				psl.setCustomizedByAirline(rs.getBoolean(10));
				psl.setCustomizable(rs.getBoolean(11));
				psl.setUserId(rs.getString(13));
				psl.setParentId(rs.getString(14));

				// Put empty string in the specific constant is case of NULL values
				psl = DbUtils.putEmptyStringsInPSL(psl);

				return psl;
			}
		}, productElementIdentifier, productId, "PSL");

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}


	/**
	 * Returns the PSLs one level below the product's top-level elements: the subquery collects the
	 * ids of elements with no parent, and the outer query takes their children that have a
	 * fosp_psl row.
	 */
	public List<PSL> getLevel2Psls(String productId) throws DAOException {
		// Child types are not filtered by pe_type; the inner join with fosp_psl alone restricts
		// the rows to PSLs.
		String queryStr = "SELECT psl_id, psl_code, psl_code_type, pe_prd_id, psl_revdate_open, psl_revdate_closed, pe_identifier, "
				+ "pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_order, pe_author_id, pe_parent_id"
				+ " FROM fosp_product_element, fosp_psl WHERE pe_parent_id IN ("
				+ "SELECT pe_id FROM fosp_product_element WHERE pe_prd_id = ? AND pe_parent_id is null) AND pe_id = psl_id";
		List<PSL> psls = this.getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();

				// Map psl attributes
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setProductId(rs.getString(4));
				psl.setOpenRevdate(rs.getTimestamp(5));
				psl.setCloseRevdate(rs.getTimestamp(6));

				// Map Product Element attributes
				psl.setOrder(rs.getInt(12));
				psl.setIdentifier(rs.getString(7));
				psl.setTitle(rs.getString(8));
				psl.setCustomizedByAirbus(rs.getBoolean(9));
				psl.setCustomizedByAirline(rs.getBoolean(10));
				psl.setCustomizable(rs.getBoolean(11));
				psl.setUserId(rs.getString(13));
				psl.setParentId(rs.getString(14));

				// Put empty string in the specific constant is case of NULL values
				psl = DbUtils.putEmptyStringsInPSL(psl);

				return psl;
			}
		}, productId);

		return psls;
	}


	/**
	 * Returns the one DU with this identifier in the product, or null when there are none or
	 * several.
	 */
	public Solution getSolutionByIdentifierAndProduct(String solIdentifier, String productId) throws DAOException {
		// The common columns come first here and the solution columns after them, so the indexes
		// differ from getSolution's mapper.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id, sol_xml, sol_metadata, sol_doctype_public, sol_doctype_system, sol_user_checkouted, sol_major_event_display, sol_restricted, sol_is_checkouted, sol_checkout_date, sol_last_checkin_date, sol_last_checkin_user_id"
				+ " FROM fosp_product_element, fosp_solution WHERE pe_identifier = ? AND pe_type = ? AND pe_prd_id = ? AND pe_id=sol_id";
		List<Solution> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			public Solution mapRow(ResultSet rs, int rowNum) throws SQLException {
				Solution sol = new Solution();
				sol.setId(rs.getString(1));
				sol.setIdentifier(rs.getString(2));
				sol.setTitle(rs.getString(3));
				sol.setCustomizedByAirbus(rs.getBoolean(4));
				sol.setCustomizedByAirline(rs.getBoolean(5));
				sol.setCustomizable(rs.getBoolean(6));
				sol.setProductId(rs.getString(7));
				sol.setParentId(rs.getString(8));
				sol.setOrder(rs.getInt(9));
				sol.setUserId(rs.getString(10));

				sol.setContent(rs.getString(11));
				sol.setMetadata(rs.getString(12));
				sol.setDocTypePublic(rs.getString(13));
				sol.setDocTypeSystem(rs.getString(14));
				
				sol.setCheckoutUserId(rs.getString(15));
				sol.setDisplayingMajorEvent(rs.getBoolean(16));
				sol.setRestricted(rs.getBoolean(17));
				sol.setCheckouted(rs.getBoolean(18));
				sol.setCheckoutDate(rs.getTimestamp(19));
				sol.setLastCheckinDate(rs.getTimestamp(20));
				sol.setLastCheckinUserId(rs.getString(21));
				
				// Put empty string in the specific constant is case of NULL values
				sol = DbUtils.putEmptyStringsInSolution(sol);

				return sol;
			}
		}, solIdentifier, "DU", productId);

		if (pe.size() == 1) {
			return pe.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Common-row read by id for any type; null when the id is unknown.
	 */
	public ProductElement getProductElement(String id) {
		// Reads the common row only, so the result carries no detail-table fields.
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"
				+ " FROM fosp_product_element WHERE pe_id = ? ";
		List<ProductElement> pes = this.getJdbcTemplate().query(queryStr, new RowMapper<ProductElement>() {
			public ProductElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElement pe = new ProductElement();
				pe.setId(rs.getString(1));
				pe.setIdentifier(rs.getString(2));
				pe.setTitle(rs.getString(3));
				pe.setCustomizedByAirbus(rs.getBoolean(4));
				pe.setCustomizedByAirline(rs.getBoolean(5));
				pe.setCustomizable(rs.getBoolean(6));
				pe.setProductId(rs.getString(7));
				pe.setParentId(rs.getString(8));
				pe.setOrder(rs.getInt(9));
				pe.setUserId(rs.getString(10));

				// Put empty string in the specific constant is case of NULL values
				pe = DbUtils.putEmptyStringsInProductElement(pe);

				return pe;
			}
		}, id);

		if (pes.size() == 1) {
			return pes.get(0);
		} else {
			return null;
		}
	}


	/**
	 * Finds invariants with a given identifier across products that match a release type and a
	 * manual, by manual name and set value, and one of two document ids.
	 */
	public List<Invariant> getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId( String identifier,
			String releaseType, String manualName, String acSetValue, String docId, String customizedDocId) throws DAOException{

		// Both man_doc_id and prd_custo_doc_id are compared against docId and customizedDocId, so
		// a match on any of the four tests keeps the row.
		String queryStr = "SELECT inv_id, inv_func_code, inv_proc_number, inv_approbation_sheet, pe_identifier, pe_title, pe_customized_airbus,"
				+ " pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, pe_author_id"+
				" FROM fosp_invariant inv, fosp_product_element pe, fosp_product prod, fosp_manual man"+
				" WHERE pe.pe_identifier = ? AND pe.pe_type= ? AND pe.pe_prd_id = prod.prd_id AND prod.prd_release_type= ? AND prod.man_id = man.man_id AND man.man_manual=? AND"+
				" man.man_ac_set_value=? AND (man.man_doc_id=? or man.man_doc_id=? or prod.prd_custo_doc_id=? or prod.prd_custo_doc_id=?)";

		List<Invariant> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<Invariant>() {
			public Invariant mapRow(ResultSet rs, int rowNum) throws SQLException {
				Invariant inv = new Invariant();
				inv.setId(rs.getString(1));

				inv.setFuncCode(rs.getString(2));
				inv.setProcNumber(rs.getString(3));
				inv.setApprobationSheet(rs.getBoolean(4));
				inv.setIdentifier(rs.getString(5));
				inv.setTitle(rs.getString(6));
				inv.setCustomizedByAirbus(rs.getBoolean(7));
				inv.setCustomizedByAirline(rs.getBoolean(8));
				inv.setCustomizable(rs.getBoolean(9));

				inv.setProductId(rs.getString(10));
				inv.setParentId(rs.getString(11));
				inv.setOrder(rs.getInt(12));

				inv.setUserId(rs.getString(13));

				// Put empty string in the specific constant is case of NULL values
				inv = DbUtils.putEmptyStringsInInvariant(inv);

				return inv;
			}
		}, identifier, INV_TYPE, releaseType, manualName, acSetValue, docId, customizedDocId, docId, customizedDocId);
		return pe;
	}

	@Override
	public Boolean isInvariantReleased(String invariantId) throws DAOException {
		// Counts the parent's DU children whose lowercased metadata lacks status="released".
		// Lowercasing makes the match ignore case, so stored text such as STATUS="Released" also
		// counts as released.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_parent_id = ? "
				+ "AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) NOT LIKE '%status=\"released\"%'";

		List<Boolean> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<Boolean>() {
			public Boolean mapRow(ResultSet rs, int rowNum) throws SQLException {
				int i = rs.getInt(1);
				// true while a DU solution of the invariant is not released: the freeze then takes
				// the airline's invariant instead of this one
				return i>0;
			}
		}, invariantId, "DU");  

		// A count without GROUP BY returns exactly one row, so this branch always returns the
		// Boolean; the null branch is not reached.
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}


	public void setCustomizedByAirbusOnAllProductElements(String productId, boolean customizedByAirbus) throws DAOException {
		// Updates every element of the product at every depth, with no type or parent filter.
		this.getJdbcTemplate().update("UPDATE fosp_product_element SET " + "pe_customized_airbus=? WHERE pe_prd_id=?",
				customizedByAirbus, 
				productId);
	}

	@Override
	public int countProductElementInProductByParent(String productId, String parentId) throws DAOException {
		// With a null parentId the comparison pe_parent_id = NULL is never true in SQL, so the
		// count is 0; countProductElementInProduct counts top-level elements instead.
		String queryStr = "SELECT count(pe_id) FROM fosp_product_element WHERE pe_prd_id = ? "
				+ "AND pe_parent_id = ?";

		List<Integer> count = this.getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);
			}
		}, productId, parentId);  

		// A count without GROUP BY always returns one row, so get(0) is present and is 0 when
		// nothing matches.
		return count.get(0);
	}

	@Override
	public int countProductElementInProduct(String productId) throws DAOException {
		// Counts only top-level elements of the product, those with a NULL parent.
		String queryStr = "SELECT count(pe_id) FROM fosp_product_element WHERE pe_prd_id = ? "
				+ "AND pe_parent_id IS NULL";

		List<Integer> count = this.getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);
			}
		}, productId);  

		return count.get(0);
	}


	@Override
	public List<Invariant> getInvariantsByProductAndProcNbr(String productId,
			String procNumber) throws DAOException {
		// Matches invariants of the product by exact procedure number; several can match, and all
		// are returned.
		String queryStr = "SELECT inv_id, inv_func_code, inv_proc_number, inv_approbation_sheet, pe_identifier,"
				+ " pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id,"
				+ " pe_order, pe_author_id"+
				" FROM fosp_invariant inv, fosp_product_element pe"+
				" WHERE pe.pe_prd_id = ? AND pe.pe_type= ? AND inv_proc_number = ? AND "+
				"pe_id = inv_id";

		// Same mapping as getInvariant.
		List<Invariant> pe = this.getJdbcTemplate().query(queryStr, new RowMapper<Invariant>() {
			public Invariant mapRow(ResultSet rs, int rowNum) throws SQLException {
				Invariant inv = new Invariant();
				inv.setId(rs.getString(1));

				inv.setFuncCode(rs.getString(2));
				inv.setProcNumber(rs.getString(3));
				inv.setApprobationSheet(rs.getBoolean(4));
				inv.setIdentifier(rs.getString(5));
				inv.setTitle(rs.getString(6));
				inv.setCustomizedByAirbus(rs.getBoolean(7));
				inv.setCustomizedByAirline(rs.getBoolean(8));
				inv.setCustomizable(rs.getBoolean(9));

				inv.setProductId(rs.getString(10));
				inv.setParentId(rs.getString(11));
				inv.setOrder(rs.getInt(12));

				inv.setUserId(rs.getString(13));

				// Put empty string in the specific constant is case of NULL values
				inv = DbUtils.putEmptyStringsInInvariant(inv);

				return inv;
			}
		}, productId, INV_TYPE, procNumber);

		return pe;
	}


	@Override
	public List<String> getSolutionsByProductAndType(String productId, String typeSolution) throws DAOException {
		// Returns only ids; the pattern requires the solution type between two semprop-value
		// markers: typeSolution A gives %semprop-value%A%semprop-value%.
		String queryStr = "SELECT sol_id"
				+ " FROM fosp_product prd, fosp_product_element pe, fosp_solution sol"
				+ " WHERE prd.prd_id = ? and pe.pe_prd_id = prd.prd_id and pe.pe_type= ? and pe.pe_id=sol.sol_id and sol.sol_metadata LIKE ?";
		List<String> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, productId, DU_TYPE,"%semprop-value%" + typeSolution + "%semprop-value%");

		return sols;
	}

	@Override
	public Boolean isPackageInProduct(String packageIdentifier, String productId) throws DAOException {
		// Counts the product's DU solutions whose metadata contains pack-id followed by the quoted
		// identifier, ignoring case through lower() on both sides.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? "
				+ "AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE lower(?)";

		List<Boolean> idParent = this.getJdbcTemplate().query(queryStr, new RowMapper<Boolean>() {
			public Boolean mapRow(ResultSet rs, int rowNum) throws SQLException {
				int i = rs.getInt(1);
				return i>0;
			}
		}, productId, "DU", "%pack-id%\"" + packageIdentifier + "\"%");  

		// The count query always yields one row, so the result is true or false.
		if (idParent.size() == 1) {
			return idParent.get(0);
		} else {
			return null;
		}
	}


	@Override
	public String getApprobationSheetInv(String pslId) throws DAOException {
		// Looks for the invariant children of a PSL that have the approbation-sheet flag set; the
		// flag is compared with a bound true.
		String queryStr = "SELECT inv_id FROM fosp_product_element, fosp_invariant WHERE pe_parent_id = ? "
				+ "AND pe_type = ? AND pe_id = inv_id AND inv_approbation_sheet = ?";

		List<String> invariantIdList = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, pslId, "INVARIANT", true);  

		// Zero flagged invariants, or more than one, give null.
		if (invariantIdList.size() == 1) {
			return invariantIdList.get(0);
		} else {
			return null;
		}		
	}

	@Override
	public String getDUMetadataFromSolution(String solutionId)
			throws DAOException {
		// Returns the stored metadata text as read, without the DbUtils conversion the full
		// Solution getters apply.
		String queryStr = "SELECT sol_metadata FROM fosp_solution WHERE sol_id=?";
		List<String> sols = this.getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, solutionId);

		// Null when the solution id is unknown.
		if (sols.size() == 1) {
			return sols.get(0);
		} else {
			return null;
		}
	}

}
