package com.briviza.ics.settings.publication;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.util.session.ICSSessionManager;

/**
 * Class that allow access to the publication properties.
 */
public final class Property {

	private Property() {}

	/**
	 * Get the value of the given property.
	 * 
	 * @param propertyName               The name of the property.
	 * @return The value of the property associated to the given propertName.
	 * @throws PublicationException      Technical error occurs when calling a repository. 
	 * @throws ConcurrentAccessException concurrent access error.
	 * @throws SettingsException         if the value of the property isn't valid or if it doesn't exist.
	 */
	public static final String getValue(final String propertyName) throws PublicationException,
			ConcurrentAccessException, SettingsException {

		// looking for a dynamic property
		String value = ICSSessionManager.getProperty(propertyName);

		// if the value is null, the property is not dynamic
		if (value == null) {
			final PublicationIdentifier publiId = ICSSessionManager.getPublicationIdentifier();
			final Session session = ICSSessionManager.getSession();
			// The casts expect these exact implementation classes; any other factory fails with a
			// ClassCastException.
			final ServiceFactoryImpl serviceFactoryImpl = (ServiceFactoryImpl) ICS.getServiceFactory();
			final AdministrationFactoryImpl adminServiceFactoryImpl = (AdministrationFactoryImpl) serviceFactoryImpl
					.getAdministrationFactory(session);
			value = adminServiceFactoryImpl.getPublicationManagerImpl().getPublicationPropertyValue(publiId, propertyName);
		}
		return value;
	}

}
