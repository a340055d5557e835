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
	 * @param entitySequenceName
	 * @return long
	 * @throws ServiceException
	 */
	public long getIdAndIncrementSequence(String entitySequenceName) throws ServiceException;
	
	/**
	 * Returns a new sequence id (unique) for an product element
	 * 
	 * @param productId
	 * @return String
	 * @throws ServiceException
	 */
	public String getProductElementUnicalId(String productId) throws ServiceException;
	
	/**
	 * Returns a new sequence id (unique) for an invariant element
	 * 
	 * @param productId
	 * @return String
	 * @throws ServiceException
	 */
	public String getInvariantUnicalId(String productId) throws ServiceException;

	/**
	 * Returns a new sequence id (unique) for an solution
	 * 
	 * @param productId
	 * @param solCounter
	 * @return String
	 * @throws ServiceException
	 */
	String generateSolutionID(final String productId, final int solCounter) throws ServiceException;	
	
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
	 * @param productId
	 * @return String
	 * @throws ServiceException
	 */
	public String getReqUnicalId(String productId) throws ServiceException;

	/**
	 * Returns a new sequence id (unique) for a dispcond
	 *
	 * @param productId
	 * @return String
	 * @throws ServiceException
	 */
	public String getDispcondUnicalId(String productId) throws ServiceException;
}
