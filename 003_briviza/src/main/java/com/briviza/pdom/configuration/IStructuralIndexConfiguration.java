package com.briviza.pdom.configuration;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IRepositoryPersistency;

import java.io.InputStream;

/**
 * Structural index settings. Persistence comes from IRepositoryPersistency, so every value set
 * here is part of what the repository stores.
 */
public interface IStructuralIndexConfiguration extends IRepositoryPersistency {

	/**
	 * Applies case transformation (upper, lower or none) to given value, configured for this element-attribute duo
	 */
	String applyCase(String value, String attributeName);

	/**
	 * Read side of setIsIdIndexed().
	 */
	boolean getIsIdIndexed();

	/**
	 * Read side of setMaxAttributeValueLength(), the limit on stored attribute value length.
	 */
	int getMaxAttributeValueLength();

	/**
	 * Determines if the given (element, attribute) duo refers to indexed data
	 */
	boolean isAttributeIndexed(String elementName, String attributeName) throws ConfigurationException;

	/**
	 * Determines if the given element is indexed
	 */
	boolean isElementIndexed(String elmName);

	/**
	 * Determines is the current indexation type is total (ie : everything is indexed, excepted blacklisted datas)
	 */
	boolean isTotalIndexation();

	/**
	 * Loads the per element-attribute case rules from the stream; applyCase() later applies them.
	 * A stream that cannot be read surfaces as PDOMException.
	 */
	void setAttributeValueCaseSensitiveness(InputStream aInputStream) throws PDOMException;

	/**
	 * Loads the exclusion list from the stream. A stream that cannot be read surfaces as
	 * PDOMException.
	 */
	void setExclusions(InputStream aInputStream) throws PDOMException;

	void setIsIdIndexed(boolean aIsIdIndexed);

	/**
	 * Determines the attribute value maximum length wanted
	 */
	void setMaxAttributeValueLength(int aMaxAttributeValueLength);

}
