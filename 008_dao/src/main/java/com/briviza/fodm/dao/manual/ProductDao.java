/*
 * Reads and writes manuals, products and component paths, and runs read-only queries over product
 * elements, PSL rows and solutions, all through Spring's JdbcTemplate with positional "?"
 * parameters. Each query pairs a SQL string with an anonymous RowMapper that reads columns by
 * index or name, so the SELECT column order and the index used in mapRow must move together.
 * Product rows pass through DbUtils.putEmptyStringsInProduct after reading and
 * DbUtils.deleteEmptyStringsInProduct before writing, and product inserts and updates bind the
 * large text fields as CLOBs. Methods that return one object yield null unless exactly one row
 * matches.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.query.DbUtils;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction: it joins the caller's transaction if one is
 * open and starts a new one otherwise, so a runtime failure in one call can roll back the caller's
 * earlier writes in the same transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductDao extends NamedParameterJdbcDaoSupport implements IProductDao {

	/**
	 * Lists the direct children of a tree node. When the parent's type is "PRODUCT", its element
	 * ID is bound as a product ID and only top-level elements (no parent) of that product are
	 * returned; for any other type the ID is matched against pe_parent_id. Both branches sort by
	 * pe_order, and an empty list comes back when nothing matches.
	 */
	@Override
	public List<ManualExplorerElement> loadChildren(ManualExplorerElement parent) {
		String queryStr = "select pe_id, pe_identifier, pe_order, pe_title, pe_type, pe_customized_airbus, pe_customized_airline, pe_is_customizable from fosp_product_element ";
		//Get all Childrens of product
		if ("PRODUCT".equals(parent.getElementType())) {
			// The base query already ends with a space, so the extra leading space only doubles
			// whitespace; each branch binds exactly one placeholder, which the single-element
			// parameter array below fills.
			queryStr += " where pe_prd_id = ? and pe_parent_id is null order by pe_order";
		} else {
			//Get childrens of PSL
			queryStr += " where pe_parent_id = ? order by pe_order";
		}
		// Columns are read by name here, so the SELECT list's order does not matter; pe_identifier
		// is selected but not copied into the element.
		List<ManualExplorerElement> children = getJdbcTemplate().query(queryStr, new RowMapper<ManualExplorerElement>() {
			@Override
			public ManualExplorerElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				ManualExplorerElement elt = new ManualExplorerElement();
				elt.setElementType(rs.getString("pe_type"));
				elt.setElementID(rs.getString("pe_id"));				
				String title = rs.getString("pe_title");
				// A stored title equal to this exact marker string is shown as an empty label; any
				// other value, including null, is passed through unchanged.
				if ("<EmptStr/>".equals(title)) {
					elt.setElementLabel("");
				} else {																												
					elt.setElementLabel(title);
				}
				elt.setOrder(rs.getInt("pe_order"));
				// ResultSet.getBoolean returns false for SQL NULL, so a missing flag reads as not
				// customizable or not customized.
				elt.setCustomizable(rs.getBoolean("pe_is_customizable"));
				elt.setCustomizedByAirbus(rs.getBoolean("pe_customized_airbus"));
				elt.setCustomizedByAirline(rs.getBoolean("pe_customized_airline"));
				return elt;
			}
		}, new Object[] { parent.getElementID() });
		return children;
	}

	/**
	 * Returns every manual with no filter or ORDER BY, so row order is whatever the database
	 * produces; the mapper reads the 15 columns by position in the same order as the SELECT list.
	 */
	@Override
	public List<Manual> getManuals() throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual ";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {

			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		});
		return manuals;
	}
	
	/**
	 * Same mapping as getManuals, but keeps only manuals whose load-finished flag is true, bound
	 * as Boolean.TRUE.
	 */
	@Override
	public List<Manual> getVisibleManuals() throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_is_load_finished = ? ";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {

			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		}, new Object[] {Boolean.TRUE});
		return manuals;
	}

	/**
	 * Always overwrites any ID already on the manual with a random UUID string, then inserts it;
	 * the same object, now carrying the new ID, is returned.
	 */
	@Override
	public Manual addManual(Manual manual) throws DAOException {
		manual.setId(UUID.randomUUID().toString());
		return addManualWithoutGeneratingId(manual);
	}
	
	/**
	 * Inserts the manual using the ID it already carries, so the caller must supply a unique one;
	 * a duplicate key surfaces as a Spring DataAccessException from update.
	 */
	@Override
	public Manual addManualWithoutGeneratingId(Manual manual)
			throws DAOException {
		// The array order must match the INSERT column list one to one: ID first, then the 14 data
		// columns, for the 15 placeholders.
		Object[] params = new Object[] { 
				manual.getId(),
				manual.getManualName(), 
				manual.getDocId(), 
				manual.getAcSetType(), 
				manual.getAcSetValue(), 
				manual.getAcSetDesignation(), 
				manual.getAcProgram(), 
				manual.getNorm(), 
				manual.getCustomerCode(), 
				manual.getCustomerName(), 
				manual.getLang(), 
				manual.isLoadFinished(), 
				manual.getStartDoctypePublic(),
				manual.getStartDoctypeSystem(),
				manual.hasAlreadyBeenOpened() 
				};
		getJdbcTemplate().update(
				"INSERT INTO fosp_manual(man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				params);
		return manual;
	}

	/**
	 * Overwrites every column except the ID for the row whose man_id equals manual.getId(); the ID
	 * sits last in the array to fill the WHERE placeholder. The affected-row count is discarded,
	 * so an unknown ID updates nothing and still returns the manual.
	 */
	@Override
	public Manual updateManual(Manual manual) throws DAOException {
		Object[] params = new Object[] { 
				manual.getManualName(), 
				manual.getDocId(), 
				manual.getAcSetType(), 
				manual.getAcSetValue(), 
				manual.getAcSetDesignation(), 
				manual.getAcProgram(), 
				manual.getNorm(), 
				manual.getCustomerCode(), 
				manual.getCustomerName(), 
				manual.getLang(), 
				manual.isLoadFinished(),
				manual.getStartDoctypePublic(),
				manual.getStartDoctypeSystem(),
				manual.hasAlreadyBeenOpened(),
				manual.getId() };
		getJdbcTemplate().update(
				"UPDATE fosp_manual SET man_manual=?, man_doc_id=?, man_ac_set_type=?, man_ac_set_value=?, man_ac_set_designation=?, man_ac_program=?, man_norm=?, man_cus_code=?, man_cus_name=?, man_lang=?, man_is_load_finished=?, man_start_doctype_public=?, man_start_doctype_system=?, man_already_loaded=? WHERE man_id=?",
				params);
		return manual;
	}

	/**
	 * Deletes the manual row by ID. A Spring DataAccessException is printed and rethrown as a
	 * DAOException carrying only its message; otherwise true is returned, including when no row
	 * had that ID.
	 */
	@Override
	public boolean deleteManual(String id) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate().update("DELETE FROM fosp_manual WHERE man_id=?",
					new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw new DAOException(e.getMessage());
		}
		return result;
	}

	/**
	 * Looks up one manual by ID and returns null both when none exists and when more than one row
	 * matches.
	 */
	@Override
	public Manual getManual(String id) throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_id = ?";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		}, new Object[] { id });
		if (manuals.size() == 1) {
			return manuals.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns all products; each row is passed through DbUtils.putEmptyStringsInProduct, and the
	 * object that call returns, not the one built here, goes into the list.
	 */
	@Override
	public List<Product> getProducts() throws DAOException {
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product ";
		
		List<Product> products = getJdbcTemplate().query(queryStr, new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				// Revision dates are read as Timestamps, so the time of day is kept; a NULL column
				// gives a null date.
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}	
		});
		return products;
	}

	/**
	 * Returns the products of one manual. The SQL orders by release type, but Collections.sort
	 * then reorders the list by Product's own natural ordering; since that sort is stable,
	 * products that compare equal keep the release-type order.
	 */
	@Override
	public List<Product> getProductsByManual(String manualId) throws DAOException {
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE man_id = ? ORDER BY prd_release_type";
		List<Product> products = getJdbcTemplate().query(queryStr,new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}
		}, new Object[] { manualId });
		Collections.sort(products);
		return products;
	}

	/**
	 * Fetches one product by ID, applying the same empty-string step as the list queries; null is
	 * returned when the ID matches no row or several.
	 */
	@Override
	public Product getProduct(String productId) throws DAOException {
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE prd_id = ? ";
		List<Product> products = getJdbcTemplate().query(queryStr, new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}}, new Object[] { productId });
		if (products.size() == 1) {
			return products.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the product's ID with a fresh random UUID and inserts it through
	 * addProductWithoutGeneratingId, so the same normalisation and CLOB binding apply.
	 */
	@Override
	public Product addProduct(Product product) throws DAOException {
		product.setId(UUID.randomUUID().toString());
		return addProductWithoutGeneratingId(product);
	}
	
	/**
	 * Normalises the product with DbUtils.deleteEmptyStringsInProduct and then inserts the result;
	 * the caller gets back the object that step returned, which the insert used.
	 */
	@Override
	public Product addProductWithoutGeneratingId(Product product)
			throws DAOException {		
		
		product = DbUtils.deleteEmptyStringsInProduct(product);
		product = addFinalProduct(product);		
		return product; 
	}
	
	/**
	 * The product parameter is final so the anonymous callback can read it. Spring's callback
	 * creates a LobCreator from the handler, calls setValues to bind all 21 parameters, runs the
	 * update and then closes the LobCreator.
	 */
	private Product addFinalProduct(final Product product) throws DAOException{		
		
		DefaultLobHandler lobHandler = new DefaultLobHandler();
		
		getJdbcTemplate().execute(
				"INSERT INTO fosp_product(prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
				new AbstractLobCreatingPreparedStatementCallback(
						lobHandler) {
					@Override
					protected void setValues(PreparedStatement ps,
							LobCreator lobCreator) throws SQLException {						
						ps.setString(1, product.getId());
						ps.setString(2, product.getCode());
						ps.setString(3, product.getTitle());
						// The revision date has no null check, so a product without one throws
						// NullPointerException while binding; the previous revision date below may
						// be null and is bound as SQL NULL.
						ps.setTimestamp(4,
								new Timestamp(product.getRevisionDate().getTime()));
						if (product.getPreviousRevisionDate() != null)
							ps.setTimestamp(5, new Timestamp(product.getPreviousRevisionDate().getTime()));
						else
							ps.setTimestamp(5, null);
						
						ps.setString(6, product.getSupplierCode());
						ps.setString(7, product.getReleaseType());
						ps.setString(8, product.getIssue());
						ps.setString(9, product.getProdType());
						ps.setString(10, product.getDocType());
						ps.setBoolean(11, product.isMustBeApproved());
						ps.setBoolean(12, product.isMajorEvent());
						ps.setString(13, product.getManualId());
						// Product metadata is always bound as a CLOB and must be non-null, because
						// both the StringReader and length() dereference it; the length passed is
						// the character count, e.g. 120 for a 120-character string.
						StringReader sr = new StringReader(product.getProductMetadata());
						lobCreator.setClobAsCharacterStream(ps, 14, sr, product.getProductMetadata().length());
						
						// The link table and thesaurus are optional CLOBs: a non-null value is
						// streamed with its length, and null is bound with setString(…, null)
						// instead.
						if (product.getDuLinkTable() != null) {
							sr = new StringReader(product.getDuLinkTable());
							lobCreator.setClobAsCharacterStream(ps, 15, sr,
									product.getDuLinkTable().length());
						} else
							ps.setString(15, null);
						
						ps.setString(16, product.getPackageTitle());
						if (product.getThesaurus() != null) {
							sr = new StringReader(product.getThesaurus());
							System.out.println(product.getThesaurus().length());
							lobCreator.setClobAsCharacterStream(ps, 17, sr,
									product.getThesaurus().length());
						} else
							ps.setString(17, null);
						
						// Positions 18 to 21 follow the INSERT column list, ending with the
						// use-revision-date-for-all-sections flag.
						ps.setString(18, product.getCustoTitle());
						ps.setString(19, product.getCustoManualName());
						ps.setString(20, product.getCustoDocId());
						ps.setBoolean(21, product.isUseRevdateForAllSections());
					}
				});
		return product;
	}	

	/**
	 * Applies the same empty-string normalisation as insertion and then rewrites the stored row,
	 * returning the normalised object.
	 */
	@Override
	public Product updateProduct(Product product) throws DAOException {		
		product = DbUtils.deleteEmptyStringsInProduct(product);
		product = updateFinalProduct(product);
		return product;
	}
	
	/**
	 * Uses the same CLOB callback as addFinalProduct, but every index is one lower because prd_id
	 * is not in the SET list; the ID is bound last at position 21 for the WHERE clause. The same
	 * null rules hold: the revision date and metadata must be non-null.
	 */
	private Product updateFinalProduct(final Product product) throws DAOException{
		
		DefaultLobHandler lobHandler = new DefaultLobHandler();

		getJdbcTemplate().execute(
				"UPDATE fosp_product SET prd_code=?, prd_title=?, prd_rev_date=?, prd_prev_rev_date=?, prd_supplier_code=?, prd_release_type=?, prd_issue=?, prd_prod_type=?, prd_doc_type=?, prd_must_be_approved=?, prd_major_event=?, man_id=?, prd_product_metadata=?, prd_dulinktable=?, prd_package_title=?, prd_thesaurus=?, prd_custo_title=?, prd_custo_manual_name=?, prd_custo_doc_id=?, prd_use_revdate_all_sections=? WHERE prd_id=?",
				new AbstractLobCreatingPreparedStatementCallback(
						lobHandler) {
					@Override
					protected void setValues(PreparedStatement ps,
							LobCreator lobCreator) throws SQLException {
						ps.setString(1, product.getCode());
						ps.setString(2, product.getTitle());
						ps.setTimestamp(3,
								new Timestamp(product.getRevisionDate().getTime()));
						if (product.getPreviousRevisionDate() != null)
							ps.setTimestamp(4, new Timestamp(product.getPreviousRevisionDate().getTime()));
						else
							ps.setTimestamp(4, null);
						
						ps.setString(5, product.getSupplierCode());
						ps.setString(6, product.getReleaseType());
						ps.setString(7, product.getIssue());
						ps.setString(8, product.getProdType());
						ps.setString(9, product.getDocType());
						ps.setBoolean(10, product.isMustBeApproved());
						ps.setBoolean(11, product.isMajorEvent());
						ps.setString(12, product.getManualId());
						StringReader sr = new StringReader(product.getProductMetadata());
						// Metadata is bound at index 13 here, versus 14 in the insert, matching
						// prd_product_metadata's place in the SET list.
						lobCreator.setClobAsCharacterStream(ps, 13, sr, product.getProductMetadata().length());
						
						if (product.getDuLinkTable() != null) {
							sr = new StringReader(product.getDuLinkTable());
							lobCreator.setClobAsCharacterStream(ps, 14, sr,
									product.getDuLinkTable().length());
						} else
							ps.setString(14, null);
						
						ps.setString(15, product.getPackageTitle());
						if (product.getThesaurus() != null) {
							sr = new StringReader(product.getThesaurus());
							lobCreator.setClobAsCharacterStream(ps, 16, sr,
									product.getThesaurus().length());
						} else
							ps.setString(16, null);
						
						ps.setString(17, product.getCustoTitle());
						ps.setString(18, product.getCustoManualName());
						ps.setString(19, product.getCustoDocId());
						ps.setBoolean(20, product.isUseRevdateForAllSections());
						// The affected-row count is not checked, so an unknown product ID updates
						// nothing without error.
						ps.setString(21, product.getId());
					}
				});
		
		return product;
	}

	/**
	 * Deletes the product row by ID; unlike deleteManual, a DataAccessException is printed and
	 * reported as false instead of being thrown, and true is returned even when no row matched.
	 */
	@Override
	public boolean deleteProduct(String id) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate()
					.update("DELETE FROM fosp_product WHERE prd_id=?",
							new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Joins PSL rows with their product element and keeps only top-level elements of the product
	 * (no parent), sorted by pe_order. The mapper reads column 12 (pe_order) before columns 7 to
	 * 11, which works because indices, not read order, pick the columns.
	 */
	@Override
	public List<PSL> getHighestPslsOfProduct(String productId) throws DAOException {
		String queryStr = "SELECT psl_id, psl_code, psl_code_type, pe.pe_prd_id, psl_revdate_open, psl_revdate_closed, pe.pe_identifier, pe.pe_title, pe.pe_customized_airbus, pe.pe_customized_airline, pe.pe_is_customizable, pe.pe_order, pe.pe_author_id FROM fosp_psl, fosp_product_element pe WHERE pe_prd_id = ? AND pe_parent_id is null AND psl_id = pe_id ORDER BY pe_order";
		List<PSL> psls = getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			@Override
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setProductId(rs.getString(4));
				psl.setOpenRevdate(rs.getTimestamp(5));
				psl.setCloseRevdate(rs.getTimestamp(6));
				psl.setOrder(rs.getInt(12));
				psl.setIdentifier(rs.getString(7));
				psl.setTitle(rs.getString(8));
				psl.setCustomizedByAirbus(rs.getBoolean(9));
				psl.setCustomizedByAirline(rs.getBoolean(10));
				psl.setCustomizable(rs.getBoolean(11));
				psl.setUserId(rs.getString(13));
				return psl;
			}
		}, new Object[] { productId });
		return psls;
	}

	/**
	 * Gives the component path a new random UUID, replacing any existing ID, and inserts it.
	 */
	@Override
	public ComponentPath addComponentPath(ComponentPath componentPath)
			throws DAOException {
		componentPath.setId(UUID.randomUUID().toString());
		return addComponentPathWithoutGeneratingId(componentPath);
	}
	
	/**
	 * Inserts the component path with its current ID; the eight array entries follow the INSERT
	 * column order.
	 */
	@Override
	public ComponentPath addComponentPathWithoutGeneratingId(ComponentPath componentPath)
			throws DAOException {
		Object[] params = new Object[] { 
				componentPath.getId(),
				componentPath.getNature(), 
				componentPath.getType(), 
				componentPath.getPath(), 
				componentPath.isStarter(),
				componentPath.getManualId(),
				componentPath.getDoctypePublic(),
				componentPath.getDoctypeSystem()};
		getJdbcTemplate().update(
				"INSERT INTO fosp_component_path(cp_id, cp_nature, cp_type, cp_path, cp_is_starter, cp_man_id, cp_doctype_public, cp_doctype_system) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				params);
		return componentPath;
	}	

	/**
	 * Rewrites every column of the component path row except its ID, which is bound last for the
	 * WHERE clause; an unknown ID changes nothing and raises no error.
	 */
	@Override
	public ComponentPath updateComponentPath(ComponentPath componentPath) throws DAOException {
		Object[] params = new Object[] { 
				componentPath.getNature(), 
				componentPath.getType(), 
				componentPath.getPath(), 
				componentPath.isStarter(), 
				componentPath.getManualId(), 
				componentPath.getDoctypePublic(),
				componentPath.getDoctypeSystem(),
				componentPath.getId() };
		getJdbcTemplate().update(
				"UPDATE fosp_component_path SET cp_nature=?, cp_type=?, cp_path=?, cp_is_starter=?, cp_man_id=?, cp_doctype_public=?, cp_doctype_system=? WHERE cp_id=?",
				params);
		return componentPath;
	}

	/**
	 * Loads one component path by ID, or null when zero or several rows match.
	 */
	@Override
	public ComponentPath getComponentPath(String id) throws DAOException {
		String queryStr = "SELECT cp_id, cp_nature, cp_type, cp_path, cp_is_starter, cp_man_id, cp_doctype_public, cp_doctype_system FROM fosp_component_path WHERE cp_id = ?";
		List<ComponentPath> paths = getJdbcTemplate().query(queryStr, new RowMapper<ComponentPath>() {
			@Override
			public ComponentPath mapRow(ResultSet rs, int rowNum) throws SQLException {
				ComponentPath path = new ComponentPath();
				path.setId(rs.getString(1));
				path.setNature(rs.getString(2));
				path.setType(rs.getString(3));
				path.setPath(rs.getString(4));
				path.setStarter(rs.getBoolean(5));
				path.setManualId(rs.getString(6));
				path.setDoctypePublic(rs.getString(7));
				path.setDoctypeSystem(rs.getString(8));
				return path;
			}
		}, new Object[] { id });
		if (paths.size() == 1) {
			return paths.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Finds the component path of a given type in a manual. The parameter array lists manualId
	 * before type to match the WHERE clause order, not the method's argument order. Null is
	 * returned when there is no match or more than one.
	 */
	@Override
	public ComponentPath getComponentPathByTypeAndManual(String type, String manualId) throws DAOException {
		String queryStr = "SELECT cp_id, cp_nature, cp_type, cp_path, cp_is_starter, cp_man_id, cp_doctype_public, cp_doctype_system FROM fosp_component_path WHERE cp_man_id = ? AND cp_type=?";
		List<ComponentPath> paths = getJdbcTemplate().query(queryStr, new RowMapper<ComponentPath>() {
			@Override
			public ComponentPath mapRow(ResultSet rs, int rowNum) throws SQLException {
				ComponentPath path = new ComponentPath();
				path.setId(rs.getString(1));
				path.setNature(rs.getString(2));
				path.setType(rs.getString(3));
				path.setPath(rs.getString(4));
				path.setStarter(rs.getBoolean(5));
				path.setManualId(rs.getString(6));
				path.setDoctypePublic(rs.getString(7));
				path.setDoctypeSystem(rs.getString(8));
				return path;
			}
		}, new Object[] { manualId, type });
		if (paths.size() == 1) {
			return paths.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Deletes a component path by ID; a DataAccessException is printed and turned into a false
	 * return rather than thrown.
	 */
	@Override
	public boolean deleteComponentPath(String id) throws DAOException {
		boolean result = true;
		try {
			getJdbcTemplate()
					.update("DELETE FROM fosp_component_path WHERE cp_id=?",
							new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns the component path flagged as starter for a manual by binding true for
	 * cp_is_starter; when a manual has no starter or more than one, the result is null.
	 */
	@Override
	public ComponentPath getComponentPathStarterInManual(String manualId) throws DAOException {
		String queryStr = "SELECT cp_id, cp_nature, cp_type, cp_path, cp_is_starter, cp_man_id, cp_doctype_public, cp_doctype_system FROM fosp_component_path WHERE cp_man_id = ? AND cp_is_starter=?";
		List<ComponentPath> paths = getJdbcTemplate().query(queryStr, new RowMapper<ComponentPath>() {
			@Override
			public ComponentPath mapRow(ResultSet rs, int rowNum) throws SQLException {
				ComponentPath path = new ComponentPath();
				path.setId(rs.getString(1));
				path.setNature(rs.getString(2));
				path.setType(rs.getString(3));
				path.setPath(rs.getString(4));
				path.setStarter(rs.getBoolean(5));
				path.setManualId(rs.getString(6));
				path.setDoctypePublic(rs.getString(7));
				path.setDoctypeSystem(rs.getString(8));
				return path;
			}
		}, new Object[] { manualId, true });
		if (paths.size() == 1) {
			return paths.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns every component path of the manual in database order, or an empty list.
	 */
	@Override
	public List<ComponentPath> getComponentPathsInManual(String manualId) throws DAOException {
		String queryStr = "SELECT cp_id, cp_nature, cp_type, cp_path, cp_is_starter, cp_man_id, cp_doctype_public, cp_doctype_system FROM fosp_component_path WHERE cp_man_id = ?";
		List<ComponentPath> paths = getJdbcTemplate().query(queryStr, new RowMapper<ComponentPath>() {
			@Override
			public ComponentPath mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				ComponentPath path = new ComponentPath();
				path.setId(rs.getString(1));
				path.setNature(rs.getString(2));
				path.setType(rs.getString(3));
				path.setPath(rs.getString(4));
				path.setStarter(rs.getBoolean(5));
				path.setManualId(rs.getString(6));
				path.setDoctypePublic(rs.getString(7));
				path.setDoctypeSystem(rs.getString(8));
				return path;
			}
		}, new Object[] { manualId });
		return paths;
	}
	
	/**
	 * Returns manuals whose load is not finished, bound as Boolean.FALSE. This SELECT omits the
	 * two doctype columns, so index 13 is man_already_loaded and the returned manuals keep
	 * whatever doctype values Manual has by default.
	 */
	@Override
	public List<Manual> getUnfinishedLoadedManuals() throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_already_loaded FROM fosp_manual WHERE man_is_load_finished=?";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(13));
				return manual;
			}
		}, new Object[] { Boolean.FALSE });
		return manuals;
	}

	/**
	 * Returns the full solution rows of a product by joining product elements of type
	 * ProductElementDao.DU_TYPE to their solution row on matching IDs; elements of that type with
	 * no solution row are left out by the join.
	 */
	@Override
	public List<Solution> getAllSolutionsInProduct(String productId) throws DAOException {
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_last_checkin_date, sol_last_checkin_user_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id";
		List<Solution> sols = getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			@Override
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
				// The last check-in date is read with getDate, not getTimestamp, so a
				// java.sql.Date is stored.
				sol.setLastCheckinDate(rs.getDate(18));
				sol.setLastCheckinUserId(rs.getString(19));
				return sol;
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}
	
	/**
	 * Same as the one-argument overload, but also filters on sol_is_checkouted, so true returns
	 * only checked-out solutions and false only the others.
	 */
	@Override
	public List<Solution> getAllSolutionsInProduct(String productId, boolean isCheckouted) throws DAOException {
		String queryStr = "SELECT sol_id, sol_xml, sol_metadata, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_prd_id, pe_parent_id, pe_order, sol_doctype_public, sol_doctype_system, sol_user_checkouted, pe_author_id, sol_major_event_display, sol_restricted, sol_last_checkin_date, sol_last_checkin_user_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND sol_is_checkouted = ?";
		List<Solution> sols = getJdbcTemplate().query(queryStr, new RowMapper<Solution>() {
			@Override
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
				sol.setLastCheckinDate(rs.getDate(18));
				sol.setLastCheckinUserId(rs.getString(19));
				return sol;
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, isCheckouted });
		return sols;
	}
	
	/**
	 * Returns only the IDs of the product's solutions, using the same element-type and join
	 * conditions as getAllSolutionsInProduct.
	 */
	@Override
	public List<String> getAllSolutionsIDInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}
	
	/**
	 * Duplicates a product: it loads the stored row, replaces its ID and release type with the map
	 * values under "prd_id" and "prd_release_type", and inserts it as a new row; other map keys
	 * are ignored. An unknown product ID makes getProduct return null, so setId throws
	 * NullPointerException, and non-String map values fail the casts.
	 */
	@Override
	public void copyProduct(String idProduct,
			Map<String, Object> paramsToUpdate) throws DAOException {
		Product p = getProduct(idProduct);
		p.setId((String) paramsToUpdate.get("prd_id"));
		p.setReleaseType((String) paramsToUpdate.get("prd_release_type"));
		addProductWithoutGeneratingId(p);
	}
	
	/**
	 * Selects products of the given release type whose manual belongs to the given aircraft
	 * program, using a subquery on fosp_manual; no ORDER BY is applied.
	 */
	@Override
	public List<Product> getProductsByReleaseAndByAcProgram(String release, String acProgram) throws DAOException {		
		
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE prd_release_type = ? AND man_id IN (SELECT man_id FROM fosp_manual WHERE man_ac_program = ? )";
		List<Product> products = getJdbcTemplate().query(queryStr,new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}
		}, new Object[] { release, acProgram });
		return products;
	}
	
	/**
	 * Same as getProductsByReleaseAndByAcProgram without the release filter, so every release type
	 * of the program's manuals is returned.
	 */
	@Override
	public List<Product> getProductsByAcProgram(String acProgram) throws DAOException {
		
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE man_id IN (SELECT man_id FROM fosp_manual WHERE man_ac_program = ? )";	
		List<Product> products = getJdbcTemplate().query(queryStr,new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}
		}, new Object[] { acProgram });
		return products;
	}
	
	/**
	 * Returns the single product of a manual for one release type; the array binds manualId first
	 * to match the WHERE order, and null comes back for zero or several matches.
	 */
	@Override
	public Product getProductByReleaseAndByManual(String release, String manualId) throws DAOException {
		
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE man_id = ? and prd_release_type = ? ";
		List<Product> products = getJdbcTemplate().query(queryStr,new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}
		}, new Object[] { manualId, release });
		if(products.size() == 1)
			return products.get(0);
		else
			return null;
	}
	
	/**
	 * Looks up one manual by its identifying fields. Only when the name equals "WBM", ignoring
	 * case (so "wbm" also counts), is the aircraft program added as a sixth filter; for any other
	 * name acProgram is ignored. Null is returned unless exactly one row matches.
	 */
	@Override
	public Manual getManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws DAOException {
		
		String queryStr = null;
		List<Manual> manuals = null;
		if("WBM".equalsIgnoreCase(manualName)){
			queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_manual = ? and man_ac_set_type = ? and man_ac_set_value = ? and man_doc_id = ? and man_cus_code = ? and man_ac_program = ?";
			manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
				@Override
				public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
					Manual manual = new Manual();
					manual.setId(rs.getString(1));
					manual.setManualName(rs.getString(2));
					manual.setDocId(rs.getString(3));
					manual.setAcSetType(rs.getString(4));
					manual.setAcSetValue(rs.getString(5));
					manual.setAcSetDesignation(rs.getString(6));
					manual.setAcProgram(rs.getString(7));
					manual.setNorm(rs.getString(8));
					manual.setCustomerCode(rs.getString(9));
					manual.setCustomerName(rs.getString(10));
					manual.setLang(rs.getString(11));
					manual.setLoadFinished(rs.getBoolean(12));
					manual.setStartDoctypePublic(rs.getString(13));
					manual.setStartDoctypeSystem(rs.getString(14));
					manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
					return manual;
				}
			}, new Object[] { manualName, acSetType, acSetValue, docId, custoCode, acProgram});
		} else{
			queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_manual = ? and man_ac_set_type = ? and man_ac_set_value = ? and man_doc_id = ? and man_cus_code = ?";
			manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
				@Override
				public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
					Manual manual = new Manual();
					manual.setId(rs.getString(1));
					manual.setManualName(rs.getString(2));
					manual.setDocId(rs.getString(3));
					manual.setAcSetType(rs.getString(4));
					manual.setAcSetValue(rs.getString(5));
					manual.setAcSetDesignation(rs.getString(6));
					manual.setAcProgram(rs.getString(7));
					manual.setNorm(rs.getString(8));
					manual.setCustomerCode(rs.getString(9));
					manual.setCustomerName(rs.getString(10));
					manual.setLang(rs.getString(11));
					manual.setLoadFinished(rs.getBoolean(12));
					manual.setStartDoctypePublic(rs.getString(13));
					manual.setStartDoctypeSystem(rs.getString(14));
					manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
					return manual;
				}
			}, new Object[] { manualName, acSetType, acSetValue, docId, custoCode});	
		}
		if(manuals.size() == 1)
			return manuals.get(0);
		else
			return null;
	}

	/**
	 * Returns all manuals with the given name and aircraft set value, possibly several, since no
	 * single-row check is made.
	 */
	@Override
	public List<Manual> getManual(String manualName, String acSetValue) throws DAOException {
		
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_manual = ? and man_ac_set_value = ?";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		}, new Object[] { manualName, acSetValue});
		return manuals;
	}
	
	/**
	 * Returns manuals matching name, aircraft program and document ID together; the list may be
	 * empty or hold several entries.
	 */
	@Override
	public List<Manual> getManuals(String manualName, String acProgram, String docId) throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_manual = ? and man_ac_program = ? and man_doc_id=?";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		}, new Object[] { manualName, acProgram, docId});
		return manuals;
	}
	
	/**
	 * Like getManuals(name, program, docId) but without the name filter, so manuals of any name
	 * for that program and document ID come back.
	 */
	@Override
	public List<Manual> getManualsByAircraftProgramAndDocId(String acProgram, String docId) throws DAOException {
		String queryStr = "SELECT man_id, man_manual, man_doc_id, man_ac_set_type, man_ac_set_value, man_ac_set_designation, man_ac_program, man_norm, man_cus_code, man_cus_name, man_lang, man_is_load_finished, man_start_doctype_public, man_start_doctype_system, man_already_loaded FROM fosp_manual WHERE man_ac_program = ? and man_doc_id=?";
		List<Manual> manuals = getJdbcTemplate().query(queryStr, new RowMapper<Manual>() {
			@Override
			public Manual mapRow(ResultSet rs, int rowNum) throws SQLException {
				Manual manual = new Manual();
				manual.setId(rs.getString(1));
				manual.setManualName(rs.getString(2));
				manual.setDocId(rs.getString(3));
				manual.setAcSetType(rs.getString(4));
				manual.setAcSetValue(rs.getString(5));
				manual.setAcSetDesignation(rs.getString(6));
				manual.setAcProgram(rs.getString(7));
				manual.setNorm(rs.getString(8));
				manual.setCustomerCode(rs.getString(9));
				manual.setCustomerName(rs.getString(10));
				manual.setLang(rs.getString(11));
				manual.setLoadFinished(rs.getBoolean(12));
				manual.setStartDoctypePublic(rs.getString(13));
				manual.setStartDoctypeSystem(rs.getString(14));
				manual.setHasAlreadyBeenOpened(rs.getBoolean(15));
				return manual;
			}
		}, new Object[] { acProgram, docId});
		return manuals;
	}
	
	/**
	 * Treats a solution as released when its lowercased metadata contains the exact text
	 * status="released"; for example status="Released" matches after lowercasing, but status =
	 * "released" with spaces around the equals sign does not.
	 */
	@Override
	public List<String> getReleasedSolutionsInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status=\"released\"%'";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}
	
	/**
	 * Returns solution IDs whose metadata lacks the released marker; a NULL sol_metadata makes NOT
	 * LIKE evaluate to unknown under SQL rules, so such rows appear in neither this list nor the
	 * released one.
	 */
	@Override
	public List<String> getNotReleasedSolutionsInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) NOT LIKE '%status=\"released\"%'";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}
	
	/**
	 * Narrows the not-released set to solutions whose checkout flag is false, bound as the third
	 * parameter.
	 */
	@Override
	public List<String> getNotReleasedAndNotCheckedOutSolutionsInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND sol_is_checkouted = ? AND lower(sol_metadata) NOT LIKE '%status=\"released\"%'";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, false});
		return sols;
	}
	
	/**
	 * Same filter as getNotReleasedSolutionsInProduct, but returns each element's pe_identifier
	 * instead of its solution ID.
	 */
	@Override
	public List<String> getNotReleasedSolutionsIdentifiersInProduct(String productId) throws DAOException {
		String queryStr = "SELECT pe_identifier FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) NOT LIKE '%status=\"released\"%'";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}

	/**
	 * Returns the product's top-level PSL elements in pe_order order, each with its author's full
	 * name. The inner join on pe_author_id = usr_id drops any element whose author has no
	 * fosp_user row.
	 */
	@Override
	public List<ProductElementContent> getContentChildrenFromProduct(String productId) throws DAOException {
		String queryStr = "SELECT psl_id, pe.pe_identifier, pe.pe_title, pe.pe_customized_airbus, pe.pe_customized_airline, pe.pe_is_customizable, pe.pe_order, usr.usr_full_name, pe.pe_type "
				+ "FROM fosp_psl, fosp_product_element pe, fosp_user usr WHERE pe_prd_id = ? AND pe_parent_id is null AND psl_id = pe_id AND pe_author_id=usr_id ORDER BY pe_order";
		List<ProductElementContent> psls = getJdbcTemplate().query(queryStr, new RowMapper<ProductElementContent>() {
			@Override
			public ProductElementContent mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProductElementContent pec = new ProductElementContent();
				pec.setId(rs.getString(1));				
				pec.setOrder(rs.getInt(7));
				pec.setIdentifier(rs.getString(2));			
				String title = rs.getString(3);
				// The same empty-title marker as in loadChildren is turned into an empty title
				// here.
				if ("<EmptStr/>".equals(title)) {
					pec.setTitle("");
				} else {																												
					pec.setTitle(title);
				}
				pec.setCustomizedByAirbus(rs.getBoolean(4));
				pec.setCustomizedByAirline(rs.getBoolean(5));
				pec.setCustomizable(rs.getBoolean(6));
				pec.setUserName(rs.getString(8));
				pec.setType(rs.getString(9));
				return pec;
			}
		}, new Object[] { productId});
		return psls;
	}
	
	/**
	 * Returns every product with the given release type across all manuals, unordered, with the
	 * usual empty-string step applied.
	 */
	@Override
	public List<Product> getProductsByRelease(String release) throws DAOException {
		String queryStr = "SELECT prd_id, prd_code, prd_title, prd_rev_date, prd_prev_rev_date, prd_supplier_code, prd_release_type, prd_issue, prd_prod_type, prd_doc_type, prd_must_be_approved, prd_major_event, man_id, prd_product_metadata, prd_dulinktable, prd_package_title, prd_thesaurus, prd_custo_title, prd_custo_manual_name, prd_custo_doc_id, prd_use_revdate_all_sections FROM fosp_product WHERE prd_release_type = ?";
		List<Product> products = getJdbcTemplate().query(queryStr,new RowMapper<Product>() {
			@Override
			public Product mapRow(ResultSet rs, int rowNum) throws SQLException {
				Product product = new Product();
				product.setId(rs.getString(1));
				product.setCode(rs.getString(2));
				product.setTitle(rs.getString(3));
				product.setRevisionDate(rs.getTimestamp(4));
				product.setPreviousRevisionDate(rs.getTimestamp(5));
				product.setSupplierCode(rs.getString(6));
				product.setReleaseType(rs.getString(7));
				product.setIssue(rs.getString(8));
				product.setProdType(rs.getString(9));
				product.setDocType(rs.getString(10));
				product.setMustBeApproved(rs.getBoolean(11));
				product.setMajorEvent(rs.getBoolean(12));
				product.setManualId(rs.getString(13));
				product.setProductMetadata(rs.getString(14));
				product.setDuLinkTable(rs.getString(15));
				product.setPackageTitle(rs.getString(16));
				product.setThesaurus(rs.getString(17));
				product.setCustoTitle(rs.getString(18));
				product.setCustoManualName(rs.getString(19));
				product.setCustoDocId(rs.getString(20));
				product.setUseRevdateForAllSections(rs.getBoolean(21));
				
				product = DbUtils.putEmptyStringsInProduct(product);
				return product;
			}
		}, new Object[] { release });
		return products;
	}
	
	/**
	 * An aggregate count with no GROUP BY always yields exactly one row, so reading index 0 is
	 * safe; zero matching solutions gives 0.
	 */
	@Override
	public int countSolutionsInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id";
		List<Integer> count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return count.get(0);
	}
	
	@Override
	public int countReleasedSolutionsInProduct(String productId) throws DAOException {		
		// Counts solutions using the same released test as getReleasedSolutionsInProduct.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status=\"released\"%'";
		List<Integer> count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE});
		
		return count.get(0);
	}
	
	@Override
	public int countApprovedSolutionsInProduct(String productId) throws DAOException {		
		// This pattern allows any text between status and "approved", so it is looser than the
		// released test; e.g. both status="approved" and status = "approved" match, as would any
		// later "approved" value after the word status.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status%\"approved\"%'";
		List<Integer> count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return count.get(0);
	}
	
	@Override
	public int countInCreationSolutionsInProduct(String productId) throws DAOException {		
		// Counts solutions whose lowercased metadata has "in creation" in quotes somewhere after
		// the word status, with the same loose pattern as the approved count.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status%\"in creation\"%'";
		List<Integer> count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return count.get(0);
	}
	
	@Override
	public int countInApprobationSolutionsInProduct(String productId) throws DAOException {		
		// Counts solutions whose lowercased metadata has "in approbation" in quotes somewhere
		// after the word status.
		String queryStr = "SELECT count(sol_id) FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status%\"in approbation\"%'";
		List<Integer> count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return count.get(0);
	}
	
	/**
	 * Returns IDs of the product's solutions whose checkout flag is true.
	 */
	@Override
	public List<String> getCheckoutedSolutionsId(String productId) throws DAOException {
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND sol_is_checkouted = ?";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, true });
		return sols;
	}
	
	/**
	 * Returns released solutions whose element has the airline-customized flag set to true; the
	 * released test is the same lowercase status="released" match.
	 */
	@Override
	public List<String> getAllReleasedAndCustomizedAirlineSolution(String productId) throws DAOException {
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE '%status=\"released\"%' AND pe_customized_airline = ?";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, true });
		return sols;
	}
	
	/**
	 * Finds PSL elements of the product that are not the parent of any other PSL element in it.
	 * The inner subquery lists the product's PSL IDs, the middle one keeps those with a PSL child,
	 * and NOT IN removes them. Example: A is parent of B, both PSL, and B has only solution
	 * children, so only B is returned. All four placeholders take the same productId.
	 */
	@Override
	public List<PSL> getAllLowestLevelPsls(String productId) throws DAOException {		
		String queryStr = "SELECT DISTINCT psl_id, psl_code, psl_code_type, pe_prd_id, psl_revdate_open, psl_revdate_closed, pe_identifier, pe_title, pe_customized_airbus, pe_customized_airline, pe_is_customizable, pe_order, pe_author_id, pe_parent_id FROM fosp_psl, fosp_product_element WHERE pe_prd_id = ? AND fosp_psl.psl_id = fosp_product_element.pe_id AND psl_id NOT IN ( "
				+ "SELECT DISTINCT parent.pe_id "
				+ "FROM fosp_psl psl, fosp_product_element parent, fosp_product_element pe "
				+ "WHERE parent.pe_id IN ( SELECT DISTINCT fosp_psl.psl_id FROM fosp_psl, fosp_product_element WHERE fosp_psl.psl_id = fosp_product_element.pe_id AND pe_prd_id = ?) "
				+ "AND pe.pe_id = psl.psl_id "
				+ "AND parent.pe_prd_id = ? "
				+ "AND pe.pe_prd_id = ? "
				+ "AND pe.pe_parent_id = parent.pe_id)";
		
		List<PSL> psls = getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			@Override
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setProductId(rs.getString(4));
				psl.setOpenRevdate(rs.getTimestamp(5));
				psl.setCloseRevdate(rs.getTimestamp(6));
				psl.setOrder(rs.getInt(12));
				psl.setIdentifier(rs.getString(7));
				psl.setTitle(rs.getString(8));
				psl.setCustomizedByAirbus(rs.getBoolean(9));
				psl.setCustomizedByAirline(rs.getBoolean(10));
				psl.setCustomizable(rs.getBoolean(11));
				psl.setUserId(rs.getString(13));
				// Unlike the other PSL queries, this one also reads pe_parent_id, at index 14.
				psl.setParentId(rs.getString(14));
				return psl;
			}
		}, new Object[] { productId,  productId, productId, productId});
		return psls;
	}
	
	/**
	 * Matches the text rev-marks in the raw metadata without lowercasing, so this test is
	 * case-sensitive, unlike the status checks.
	 */
	@Override
	public List<String> getAllSolutionsIDWithRevmarksInProduct(String productId) throws DAOException {		
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND sol_metadata LIKE '%rev-marks%'";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE });
		return sols;
	}

	/**
	 * Returns pe_id rather than sol_id, but the join makes the two equal, so the values are
	 * solution IDs whose major-event display flag is true.
	 */
	@Override
	public List<String> getAllMajorEventSolutionsInProduct(String productId)
			throws DAOException {
		String queryStr = "SELECT pe_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND sol_major_event_display = ?";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, true });
		return sols;
	}
	

	/**
	 * Returns PSL elements of the product that have at least one open or closed revision date; it
	 * filters on ProductElementDao.PSL_TYPE and does not require the element to be top-level.
	 */
	@Override
	public List<PSL> getAllPslWithRevdate(String productId) throws DAOException {
		String queryStr = "SELECT psl_id, psl_code, psl_code_type, pe.pe_prd_id, psl_revdate_open, psl_revdate_closed, pe.pe_identifier, pe.pe_title, pe.pe_customized_airbus, pe.pe_customized_airline, pe.pe_is_customizable, pe.pe_order, pe.pe_author_id FROM fosp_psl, fosp_product_element pe WHERE pe_prd_id = ? AND pe_type = ? AND psl_id = pe_id AND (psl_revdate_open IS NOT NULL OR psl_revdate_closed IS NOT NULL)";
		List<PSL> psls = getJdbcTemplate().query(queryStr, new RowMapper<PSL>() {
			@Override
			public PSL mapRow(ResultSet rs, int rowNum) throws SQLException {
				PSL psl = new PSL();
				psl.setId(rs.getString(1));
				psl.setCode(rs.getString(2));
				psl.setCodeType(rs.getString(3));
				psl.setProductId(rs.getString(4));
				psl.setOpenRevdate(rs.getTimestamp(5));
				psl.setCloseRevdate(rs.getTimestamp(6));
				psl.setOrder(rs.getInt(12));
				psl.setIdentifier(rs.getString(7));
				psl.setTitle(rs.getString(8));
				psl.setCustomizedByAirbus(rs.getBoolean(9));
				psl.setCustomizedByAirline(rs.getBoolean(10));
				psl.setCustomizable(rs.getBoolean(11));
				psl.setUserId(rs.getString(13));
				return psl;
			}
		}, new Object[] { productId, ProductElementDao.PSL_TYPE });
		return psls;
	}
	
	/**
	 * Builds the LIKE pattern from originValue and binds it as a parameter, then lowercases both
	 * sides. For originValue "abc" the pattern is %origin%"abc"%<semantic-properties>%, so the
	 * quoted value must appear after the word origin and before the <semantic-properties> text;
	 * any % or _ inside originValue act as LIKE wildcards.
	 */
	@Override
	public List<String> getAllSolutionsIDInProductByOrigin(String originValue, String productId) throws DAOException {
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE lower(?)";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, "%origin%\""+originValue+"\"%<semantic-properties>%"});
		return sols;
	}
	
	/**
	 * Uses a fixed pattern needing "true" in quotes after the word tdu and before
	 * <semantic-properties>, compared case-insensitively.
	 */
	@Override
	public List<String> getAllTDUSolutionsIDInProduct(String productId) throws DAOException {
		String queryStr = "SELECT sol_id FROM fosp_product_element, fosp_solution WHERE pe_prd_id = ? AND pe_type = ? AND pe_id = sol_id AND lower(sol_metadata) LIKE lower(?)";
		List<String> sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);				
			}
		}, new Object[] { productId, ProductElementDao.DU_TYPE, "%tdu%\"true\"%<semantic-properties>%"});
		return sols;
	}
	
	/**
	 * Returns at most one string: the product's metadata, prefixed with the current user's full
	 * name between "/'" markers, but only when the metadata contains textToSearch (ignoring case).
	 * For user name U and metadata M the result is "/'U/'M". The list is empty if the product or
	 * user ID matches no row or the text is absent.
	 */
	@Override
	public List<String> getProductMetadataByProductId(String productId, String textToSearch, String currentUserId) throws DAOException {
		String queryStr = "SELECT prd_product_metadata, usr_full_name FROM fosp_product, fosp_user WHERE prd_id = ? AND usr_id=? AND (lower(prd_product_metadata) LIKE lower(?)) LIMIT 1";
		List<String> products = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				String metaData = rs.getString(1);
				String userName = rs.getString(2);
				// Each "/'" in the Java literal is a slash followed by a single quote, since \' is
				// just an escaped apostrophe.
				metaData = ("/\'"+userName)+"/\'"+metaData;				
				return metaData;
			}
		}, new Object[] { productId, currentUserId, "%"+textToSearch+"%"});
		return products;
	}
}
