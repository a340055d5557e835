package com.briviza.fodm.dao.query;

import com.briviza.fodm.dao.exceptions.DAOException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method joins the caller's transaction or starts one if none is active. This lets a
 * getSequence and a following updateSequencer run in one transaction.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface ISequencerDao {

	/**
	 * Get a sequence from sequencer title
	 * @param seq_title sequencer tilte
	 * @return sequence number corresponding to the title
	 */
	public long getSequence(String seq_title)
		throws DAOException;


	/**
	 * Update a Sequencer entry in FODM
	 * @param title sequencer title
	 * @param sequence sequencer number
	 */
	void updateSequencer(String title, long sequence)
		throws DAOException;

	
	/**
	 * check if identifier already exist
	 * @param manualId the manual id
	 * @param identifier the identifier to check existence
	 */
	boolean isAlreadyExistingIdentifier(String manualId, String identifier)
		throws DAOException;

}
