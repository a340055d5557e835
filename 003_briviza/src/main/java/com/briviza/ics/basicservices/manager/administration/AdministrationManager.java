/*
 * Base type whose subclasses must expose the session they work under.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.basic.Session;

public abstract class AdministrationManager {

	public abstract Session getSession();

}
