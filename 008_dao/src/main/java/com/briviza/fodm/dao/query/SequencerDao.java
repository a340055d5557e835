package com.briviza.fodm.dao.query;

import com.briviza.fodm.dao.exceptions.DAOException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation=Propagation.REQUIRED)
public class SequencerDao extends NamedParameterJdbcDaoSupport implements ISequencerDao {

	/**
	 * Get a sequence from sequencer title
	 * @param seq_title sequencer tilte
	 * @return sequence number corresponding to the title
 	 */
	public long getSequence(String seq_title)
			throws DAOException {
		String queryStr = "SELECT seq_num FROM fosp_sequencer WHERE seq_title=?";
		
		List<Long> seqs = getJdbcTemplate().query(queryStr, new RowMapper<Long>() {
		            public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
		            	return new Long(rs.getLong(1));
		            }
		        }, seq_title);
		// A missing title, or several rows with the same title, yields 0 instead of an error.
		// Callers cannot tell this from a stored 0.
		if (seqs.size() == 1)
			return seqs.get(0);
		else
			return 0;
	}

	/**
	 * Update a Sequencer entry in FODM
	 * @param title sequencer title
	 * @param sequence sequencer number
	 */
	public void updateSequencer(String title, long sequence)
		throws DAOException {

		// Nothing is inserted for an unknown title. The update then changes no row and raises no
		// error.
		getJdbcTemplate().update(
				"UPDATE fosp_sequencer SET seq_num=? WHERE seq_title=?",
				sequence,
				title
				);
	}

	
	/**
	 * check if identifier already exist
	 * @param manualId the manual id
	 * @param identifier the identifier to check existence
	 */
	public boolean isAlreadyExistingIdentifier(String manualId, String identifier)
		throws DAOException {

		// Product elements are joined to their product through pe_prd_id, and the manual is
		// matched through man_id. Any matching row counts as an existing identifier.
		String queryStr = "SELECT pe_id FROM fosp_product_element, fosp_product WHERE pe_identifier=? AND pe_prd_id=prd_id AND man_id=?";
		
		List<String> seqs = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
		            public String mapRow(ResultSet rs, int rowNum) throws SQLException {
		            	return new String(rs.getString(1));
		            }
		        }, identifier, manualId);
		if (seqs.size() > 0)
			return true;
		else
			return false;
	}

}
