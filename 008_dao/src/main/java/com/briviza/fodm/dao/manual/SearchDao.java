/*
 * Searches the elements of one product for a piece of text and returns each hit as a
 * SearchResultElement with id, identifier, label, author name, customized flag and type. Every
 * query joins fosp_product_element to fosp_user on the author id, so an element whose author has
 * no user row is never returned. Each query binds the product id plus one or more LIKE patterns
 * built by wrapping the search text in wildcards, and lower() on both sides makes matching
 * case-insensitive. The body-text search reads the JDBC driver name at run time to pick its SQL
 * dialect before querying.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.explorer.SearchResultElement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * With REQUIRED propagation on the class, each public method joins the caller's transaction, or
 * opens one when none is active.
 */
@SuppressWarnings("rawtypes")
@Transactional(propagation = Propagation.REQUIRED)
public class SearchDao extends NamedParameterJdbcDaoSupport implements ISearchDao {

	/**
	 * Matches the text anywhere in the title; for "wing" the bound pattern is "%wing%". A null
	 * text is appended as "null", giving "%null%", and any % or _ in the text acts as a LIKE
	 * wildcard.
	 */
	public List<SearchResultElement> searchInTitle(String productId, String textToSearch)
            throws DAOException {
		
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type FROM fosp_product_element, fosp_user " 
			+ "WHERE pe_prd_id = ? AND lower(pe_title) LIKE lower(?) AND pe_author_id=usr_id";
		
		List<SearchResultElement> elements = getJdbcTemplate().query(queryStr, 
				new RowMapper<SearchResultElement>() {
			@Override
			public SearchResultElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				SearchResultElement element = new SearchResultElement();
				element.setElementID(rs.getString(1));
				element.setElementIdentifier(rs.getString(2));
				String title = rs.getString(3);
				// A title stored as the marker "<EmptStr/>" becomes an empty label; any other
				// value, null included, is kept as it is.
				if ("<EmptStr/>".equals(title)) {
					element.setElementLabel("");						
				} else {
					element.setElementLabel(title);
				}
				element.setAuthor(rs.getString(4));
				// getBoolean returns false for a SQL NULL, so an unset column reads as not
				// customized.
				element.setCustomized(rs.getBoolean(5));
				element.setElementType(rs.getString(6));		
				return element;
			}	
		}, new Object[] { productId, new StringBuilder("%").append(textToSearch).append("%").toString()});
		
		return elements;
	}
	
	/**
	 * Same row shape and label handling as the title search, but the pattern is matched against
	 * the identifier column instead.
	 */
	public List<SearchResultElement> searchInIdentifier(String productId, String textToSearch)
            throws DAOException {
		
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type FROM fosp_product_element, fosp_user " 
			+ "WHERE pe_prd_id = ? AND lower(pe_identifier) LIKE lower(?) AND pe_author_id=usr_id";
		
		List<SearchResultElement> elements = getJdbcTemplate().query(queryStr, 
				new RowMapper<SearchResultElement>() {
			@Override
			public SearchResultElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				SearchResultElement element = new SearchResultElement();
				element.setElementID(rs.getString(1));
				element.setElementIdentifier(rs.getString(2));
				String title = rs.getString(3);
				if ("<EmptStr/>".equals(title)) {
					element.setElementLabel("");						
				} else {
					element.setElementLabel(title);
				}
				element.setAuthor(rs.getString(4));
				element.setCustomized(rs.getBoolean(5));		
				element.setElementType(rs.getString(6));	
				return element;
			}	
		}, new Object[] { productId, new StringBuilder("%").append(textToSearch).append("%").toString()});
		
		return elements;
	}

	/**
	 * Only elements of type DU that have a fosp_solution row with the same id are searched. One
	 * "%text%" pattern is bound twice, once for the XML and once for the metadata, so a hit in
	 * either column returns the element.
	 */
	public List<SearchResultElement> searchInContentAndTagname(
			String productId, String textToSearch) throws DAOException {
		
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type FROM fosp_product_element, fosp_user, fosp_solution " 
	        + "WHERE sol_id = pe_id AND pe_type= 'DU' AND pe_prd_id = ? AND ( lower(sol_xml) LIKE lower(?)"; 
		// This closes the parenthesis opened before the XML test, keeping the OR inside it;
		// without it the author join and product filter would not apply to a metadata match.
		queryStr+= " OR lower(sol_metadata) LIKE lower(?) ) ";
		
		 queryStr+= " AND pe_author_id=usr_id";	
	
		List<SearchResultElement> elements = getJdbcTemplate().query(queryStr, 
				new RowMapper<SearchResultElement>() {
			@Override
			public SearchResultElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				SearchResultElement element = new SearchResultElement();
				element.setElementID(rs.getString(1));
				element.setElementIdentifier(rs.getString(2));
				String title = rs.getString(3);
				if ("<EmptStr/>".equals(title)) {
					element.setElementLabel("");						
				} else {
					element.setElementLabel(title);
				}
				element.setAuthor(rs.getString(4));
				element.setCustomized(rs.getBoolean(5));
				element.setElementType(rs.getString(6));	
				return element;
			}	
		}, new Object[] { productId, 
				new StringBuilder("%").append(textToSearch).append("%").toString(), 
				new StringBuilder("%").append(textToSearch).append("%").toString()});
		
		return elements;
	}

	/**
	 * Looks for the text as an element name inside the solution XML. For "para" the three patterns
	 * are "%<para %", "%<para>%" and "%<para/>%", matching an opening tag with attributes, a bare
	 * opening tag and a self-closing tag; a closing tag "</para>" alone does not match.
	 */
	public List<SearchResultElement> searchInTagname(String productId,
			String textToSearch) throws DAOException {
		
		String queryStr = "SELECT pe_id, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type FROM fosp_product_element, fosp_user, fosp_solution " 
		    + "WHERE sol_id = pe_id AND pe_type= 'DU' AND pe_prd_id = ? AND pe_author_id=usr_id "
		    + "AND (lower(sol_xml) LIKE lower(?) or lower(sol_xml) LIKE lower(?) or lower(sol_xml) LIKE lower(?))";
		
		List<SearchResultElement> elements = getJdbcTemplate().query(queryStr, 
				new RowMapper<SearchResultElement>() {
			@Override
			public SearchResultElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				SearchResultElement element = new SearchResultElement();
				element.setElementID(rs.getString(1));
				element.setElementIdentifier(rs.getString(2));
				String title = rs.getString(3);
				if ("<EmptStr/>".equals(title)) {
					element.setElementLabel("");						
				} else {
					element.setElementLabel(title);
				}
				element.setAuthor(rs.getString(4));
				element.setCustomized(rs.getBoolean(5));
				element.setElementType(rs.getString(6));	
				return element;
			}	
		}, new Object[] { productId, 
				new StringBuilder("%<").append(textToSearch).append(" %").toString(),
			 	new StringBuilder("%<").append(textToSearch).append(">%").toString(),
			 	new StringBuilder("%<").append(textToSearch).append("/>%").toString(), });
		
		return elements;				
	}

	/**
	 * Searches the solution XML with its markup stripped, so text that appears only in tag names
	 * or attributes does not match. The driver name is read on a separate connection, which the
	 * try block closes before the query runs through the template.
	 */
	public List<SearchResultElement> searchInContent(String productId,
			String textToSearch) throws DAOException {
		
		String queryStr = null;		
		try (Connection connection = this.getJdbcTemplate().getDataSource().getConnection()) {
			String driver = connection.getMetaData().getDriverName();
			// Any driver whose name contains "Oracle" gets this dialect; every other driver gets
			// the second query, written with PostgreSQL escape-string syntax.
			if (driver.contains("Oracle")) {
				// in principle, if the regular expression is not able to figure out where to split
				// the value is left "as is".
				// In order to facilitate the understanding of the regexp, 3 different steps have been used
				// 1./ we have hard removed the dtd (<!DOCTYPE ...>
				// 2./ we have removed all the tags beginning and ending with <> - no > or < inside the tag
				// 3./ CHR(10) is a line return, which is usually used to format the text document and it should not be needed in the source document
				queryStr = "SELECT mytable.myid, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type FROM fosp_user, fosp_product_element, " +
						" ( " +
						"  SELECT SOL_ID myid, REGEXP_REPLACE(REGEXP_REPLACE(SOL_XML, '<!DOCTYPE[^<]*>', ''), '<[^><!]*>', '') mylabel " +
						" FROM fosp_solution " +
						" ) mytable " +
						"WHERE lower(REPLACE(mylabel, CHR(10), ' ')) like lower(?) AND mytable.myid = pe_id AND pe_prd_id = ? AND pe_type= 'DU' AND pe_author_id=usr_id";
			} else {						
				// The inner regexp_replace, without the g flag, replaces the first tag that
				// carries an alt attribute with its alt value (group 3, group 2 requiring matching
				// quotes). The outer call, with g, removes every remaining tag. Expanded mode (?x)
				// ignores the spaces written inside the patterns.
				queryStr = "SELECT pe_id, pe_identifier, pe_title, usr_full_name, pe_customized_airline, pe_type"
						 + " FROM fosp_product_element, fosp_user, ( " +
						 " SELECT sol_id, regexp_replace(regexp_replace(sol_xml, E'(?x)<[^>]*?(\\s alt \\s* = \\s* ([\\'\"]) ([^>]*?) \\2) [^>]*? >', E'\\3'), E'(?x)(< [^>]*? >)', '', 'g') mylabel" +
						 " FROM FOSP_SOLUTION" +
						 ") mytable " +
						" WHERE lower(mytable.mylabel) LIKE lower(?) AND mytable.sol_id = pe_id AND pe_type= 'DU'  AND pe_prd_id = ? AND pe_author_id=usr_id";			
			}
		} catch (SQLException e) {
			// The checked SQLException from the metadata lookup is wrapped in Spring's unchecked
			// UncategorizedSQLException, labelled "determine driver name" with no SQL attached.
			throw new UncategorizedSQLException("determine driver name", null, e);
		}
		
		List<SearchResultElement> elements = getJdbcTemplate().query(queryStr, 
				new RowMapper<SearchResultElement>() {
			@Override
			public SearchResultElement mapRow(ResultSet rs, int rowNum) throws SQLException {
				SearchResultElement element = new SearchResultElement();
				element.setElementID(rs.getString(1));
				element.setElementIdentifier(rs.getString(2));
				String title = rs.getString(3);
				if ("<EmptStr/>".equals(title)) {
					element.setElementLabel("");						
				} else {
					element.setElementLabel(title);
				}
				element.setAuthor(rs.getString(4));
				element.setCustomized(rs.getBoolean(5));	
				element.setElementType(rs.getString(6));	
				return element;
			}	
		}, new Object[] { new StringBuilder("%").append(textToSearch).append("%").toString(), productId});
		
		return elements;
	}
}
