package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.services.exceptions.ServiceException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Defines the sequence and unique id services
 * 
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface ISequencerService {
	
	/**
	 * Returns a new sequence id (unique) for an entity
	 * 
	 * @param title
	 * @return long
	 * @throws ServiceException
	 */
	public long getIdAndIncrementSequence(String title) throws ServiceException;
	
	/**
	 * Returns a new sequence id (unique) for an product element
	 * 
	 * @param manualId
	 * @return String
	 * @throws ServiceException
	 */
	public String getProductElementUnicalId(String manualId) throws ServiceException;
	
	/**
	 * Returns a new sequence id (unique) for an invariant element
	 * 
	 * @param manualId
	 * @return String
	 * @throws ServiceException
	 */
	public String getInvariantUnicalId(String manualId) throws ServiceException;

	/**
	 * Returns a new sequence id (unique) for an solution
	 * 
	 * @param invariantIdentifier
	 * @param order
	 * @return String
	 * @throws ServiceException
	 */
	String generateSolutionID(final String invariantIdentifier, final int order) throws ServiceException;	
	
	/**
	 *Returns a new SolutionID as "DMC-...". Compares the existing invariant and returns the next available.
	 * 
	 * @param invariant
	 * @return String
	 * @throws ServiceException
	 */
	String generateSolutionID(Invariant invariant) throws ServiceException;
	
	/**
	 * Returns a new sequence id (unique) for an requirement
	 * 
	 * @param manualId
	 * @return String
	 * @throws ServiceException
	 */
	public String getReqUnicalId(String manualId) throws ServiceException;

	/**
	 * Returns a new sequence id (unique) for a dispcond
	 *
	 * @param manualId
	 * @return String
	 * @throws ServiceException
	 */
	public String getDispcondUnicalId(String manualId) throws ServiceException;
}
