/*
 * Keeps an in-memory message queue for each registered client application and a progress queue for
 * each registered task, both held in static fields shared by all instances. addMessage appends one
 * message to every client's queue, and getMessage drains one client's queue. A progress message is
 * kept only if its task was registered first with registerTask. getProgressMessage drains that
 * task's queue, and unregisterTask discards it.
 */
package com.briviza.fodm.services.impl.log;

import com.briviza.fodm.domain.application.ClientApplication;
import com.briviza.fodm.domain.application.LogMessage;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.log.ILogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogService implements ILogService {

	/**
	 * Static, so Activator's instance and any other instance share the same clients and tasks.
	 */
	private static List<ClientApplication> clients = new ArrayList<>();
	private static Map<String, List<ProgressMessage>> progress = new HashMap<>();
	
	/**
	 * There is no duplicate check: registering the same id twice adds two entries.
	 */
	public void registerClient (String id, String label) throws ServiceException {
		
		ClientApplication client = new ClientApplication();
		client.setId(id);
		client.setLabel(label);
		client.setLastActivity(System.currentTimeMillis());
		client.setSessionStart(System.currentTimeMillis());

		synchronized (clients) {
			clients.add(client);
		}
	}

	public void unregisterClient  (String id) throws ServiceException {

		ClientApplication toBeRemoved = null;
		synchronized (clients) {
			// The loop keeps the last match, so with duplicate ids only one entry is removed per
			// call.
			for ( ClientApplication client : clients ) {
				if ( client.getId().equals(id) ) {
					toBeRemoved = client;
				}
			}
			if ( toBeRemoved != null ) {
				clients.remove(toBeRemoved);
			}
		}
	}

	public List<LogMessage> getMessage (String id) throws ServiceException {

		List<LogMessage> messages = new ArrayList<>();
		
		ClientApplication target = null;

		// Reading the queue into a copy and clearing it under the same lock means a message added
		// meanwhile is neither lost nor returned twice.
		synchronized (clients) {
			for ( ClientApplication client : clients ) {
				if ( client.getId().equals(id) ) {
					target = client;
				}
			}
			if ( target != null ) {
				messages.addAll(target.getMessages());
				target.getMessages().clear();
				
				target.setLastActivity(System.currentTimeMillis());
			}
		}
		// For an unknown id the result is an empty list, not null.
		return messages;
	}
	
	@Override
	public void addMessage (LogMessage message) throws ServiceException {
		synchronized (clients) {
			// With no registered clients the message is simply dropped.
			for ( ClientApplication client : clients ) {
				client.getMessages().add(message);
			}
		}
	}
	
	public List<ClientApplication> getClients () throws ServiceException {
		List<ClientApplication> result = new ArrayList<>();
		// Returns a new list, so callers can change it without touching the registry. The
		// ClientApplication objects themselves are shared.
		result.addAll(clients);
		return result;
	}

	public void updateClient (String id, String label) throws ServiceException {

		ClientApplication target = null;

		for ( ClientApplication client : clients ) {
			if ( client.getId().equals(id) ) {
				target = client;
			}
		}
		if ( target != null ) {
			target.setLabel(label);
			// Updating a client also restarts its session time, but lastActivity is left
			// unchanged.
			target.setSessionStart(System.currentTimeMillis());
		}
	}
	
	public List<ProgressMessage> getProgressMessage(String taskId) throws ServiceException {
		
		List<ProgressMessage> result = new ArrayList<>();
		
		List<ProgressMessage> messages = progress.get(taskId);
		if ( messages != null ) {
			result.addAll(messages);
			// Drains the queue: a second call without new messages returns an empty list.
			messages.clear();
		}
		return result;
	}
	
	@Override
	public void addProgressMessage (String taskId, ProgressMessage message) throws ServiceException {
		
		List<ProgressMessage> messages = progress.get(taskId);
		// Messages for an unregistered task id are discarded.
		if ( messages != null ) {
			messages = progress.get(taskId);
			messages.add(message);
		}
		
	}
	
	public void registerTask (String taskId) {
		// Registering an existing task replaces its list and discards any messages still pending.
		progress.put(taskId, new ArrayList<ProgressMessage>());
	}
	
	public void unregisterTask (String taskId) {
		progress.remove(taskId);
	}
}
