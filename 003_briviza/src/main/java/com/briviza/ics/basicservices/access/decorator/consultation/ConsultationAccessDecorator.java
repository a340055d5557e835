package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.access.decorator.ICSAccessDecorator;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;

/**
 * Classe abstraite de base pour les decorateurs d'acces des managers de consultation
 */
public abstract class ConsultationAccessDecorator extends ICSAccessDecorator {
	
	/**
	 * Constructeur
	 */
	protected ConsultationAccessDecorator() {
		super();
	}

	/**
	 * @return le manager decore
	 */
	protected abstract ConsultationManager getDecoratedManager();

	/**
	 * Looked up through the ServiceFactoryImpl singleton on every call, using the identifier the
	 * subclass returns.
	 */
	protected PublicationImpl getPublication() throws PublicationException {
		return ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier());
	}

	protected abstract PublicationIdentifier getPublicationIdentifier();	

	/**
	 * Stocke l'identifiant de publication et la session utilisateur du manager decore dans la session
	 * @return true si la session utilisateur a ete utilisee pour initialiser la session
	 */
	protected boolean initSession() {
		Session curSession = getDecoratedManager().getUserSession();
		// The publication identifier is stored in every case. The return value reflects only the
		// user-session step, and callers use it to decide whether to clear the session.
		storePublicationIdInSession(getDecoratedManager().getPublicationIdentifier());
		return storeUserSessionInSession(curSession);
	}
}
