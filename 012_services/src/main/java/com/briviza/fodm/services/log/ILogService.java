package com.briviza.fodm.services.log;

import com.briviza.fodm.domain.application.ClientApplication;
import com.briviza.fodm.domain.application.LogMessage;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

/**
 * ILogService
 * <p>
 * log Service methods for managing log messages
 * <br>-client registration
 * <br>-message retrieval
 * <br>-message creation
 */
public interface ILogService {

	/**
	 * register a client
	 * <p> prepare the placeHolder for future messages (if needed)
	 * 
	 * @param clientId 
	 * @param description 
	 * @throws ServiceException
	 */
	public void registerClient(String clientId, String description) throws ServiceException;

	/**
	 * @param clientId 
	 * @param description
	 * @throws ServiceException
	 */
	void updateClient(String clientId, String description) throws ServiceException;
    
	/**
	 * unRegister a client
	 * <p>
	 *  do the clean up of the placeHolder of the client and its messages 
	 * 
	 * @param clientId 
	 * @throws ServiceException
	 */
	public void unregisterClient(String clientId) throws ServiceException;

	/**
	 * get list of received messages
	 * 
	 * @param clientId 
	 * @throws ServiceException
	 */
	public List<LogMessage> getMessage(String clientId) throws ServiceException;
	
	
	/**
	 * add a new Message for a client
	 * 
	 * @param message 
	 * @throws ServiceException
	 */
	public void addMessage(LogMessage message) throws ServiceException;


	
	/**
	 * return the registered clients
	 * 
	 * @throws ServiceException
	 */
	public List<ClientApplication> getClients() throws ServiceException;
	

	/**
	 * return the progress message 
	 * @param taskId
	 * @return
	 * @throws ServiceException
	 */
	public List<ProgressMessage> getProgressMessage(String taskId) throws ServiceException;
	
	/**
	 * add a progress message
	 * 
	 * @param taskId
	 * @param message to add
	 * @throws ServiceException
	 */
	public void addProgressMessage(String taskId, ProgressMessage message) throws ServiceException;


	/**
	 * Unlike the client methods, this declares no ServiceException, so any failure can only
	 * surface as an unchecked exception.
	 */
	void registerTask(String taskId) ;
	
	/**
	 * This is the counterpart of registerTask and is keyed by the same taskId string.
	 */
	void unregisterTask(String taskId) ;
	
}
