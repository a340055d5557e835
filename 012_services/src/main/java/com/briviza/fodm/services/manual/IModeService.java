package com.briviza.fodm.services.manual;

import com.briviza.fodm.services.exceptions.ServiceException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** IModeService
 * <p>set of methods for mode update
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IModeService {

	/**
	 * update the selected manual to the OLB mode
	 * <li> backup the selected manual with its complete file structure
	 * <li> update the manual with all the file IDs of the originals
	 * <li> set the manual mode to OLB
	 * 
	 * @param fo2FilePath : path of the file used for the update
	 * @throws ServiceException
	 */
	public boolean updateToOLBMode(String fo2FilePath) throws ServiceException;

	/**
	 * 
	 * @throws ServiceException
	 */
	public String getCurrentMode() throws ServiceException;

}
