package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * PublicationPropertiesHolder interface should be implemented by command object's that needs information about
 * current publication
 * 
 */
public interface PublicationPropertiesHolder {
	
	/**
	 * May return null; the shown implementation does so when no properties were set.
	 */
	PublicationProperties getPublicationProperties();
}
