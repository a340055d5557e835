package com.briviza.ics.attachments.manager;

import com.briviza.ics.basicservices.access.decorator.ICSAccessDecorator;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.manager.administration.AttachedDocumentManager;

/**
 * Attached Document Manager Access Decorator: the <code>AttachedDocumentManager</code> handed out by
 * the administration factory, holding the decorated manager and the user session. The manager
 * offers no public call yet, so there is no access to check; the update and airline attachment
 * managers reach the implementation itself.
 */
public class AttachedDocumentDecorator extends ICSAccessDecorator implements AttachedDocumentManager {

	/* The decorated AttachedDocumentManager. */
	private final AttachedDocumentManager attachedDocumentManager;

	/* The associated user session. */
	private final Session session;

	/**
	 * Constructor of the decorator of {@link AttachedDocumentManagerImpl AttachedDocumentManagerImpl}.
	 * @param manager manager to be decorated
	 * @param userSession session of the user using the service
	 */
	public AttachedDocumentDecorator(final AttachedDocumentManager manager, final Session userSession) {
		attachedDocumentManager = manager;
		session = userSession;
	}
}
