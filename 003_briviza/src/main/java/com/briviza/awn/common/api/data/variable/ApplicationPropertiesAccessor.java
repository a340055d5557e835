package com.briviza.awn.common.api.data.variable;

/**
 * Provides access to some application embedded properties.
 */
public interface ApplicationPropertiesAccessor {

	/**
	 * Retrieves the current date.
	 *
	 * @return the current date
	 */
	public String getCurrentDate();

	/**
	 * Retrieves the AEDS key.
	 *
	 * @return the AEDS key
	 */
	public String getAedsKey();

	/**
	 * Retrieves the platform.
	 *
	 * @return the platform
	 */
	public String getPlatform();

	/**
	 * Retrieves the user ID.
	 *
	 * @return the user ID
	 */
	public String getUserId();

	/**
	 * Retrieves the user name.
	 *
	 * @return the user name
	 */
	public String getUserName();

	/**
	 * Retrieves the user groups.
	 *
	 * @return the user groups
	 */
	public String getUserGroups();

	/**
	 * Retrieves the user applicability.
	 *
	 * @return the user applicability
	 */
	public String getUserApplicability();

	/**
	 * Returns true if the filtering of published elements with standby basics is toggled on, false otherwise.
	 *
	 * @return true if the filtering of published elements with standby basics is toggled on, false otherwise.
	 */
	public boolean isSBFilteringActivated();

	/**
	 * Retrieves the current publication service.
	 *
	 * @return the service of the current publication
	 */
	public String getPublicationService();

	/**
	 * Retrieves the current publication model.
	 *
	 * @return the model of the current publication
	 */
	public String getPublicationModel();

	/**
	 * Retrieves the customization of the publication.
	 *
	 * @return the customization of the publication.
	 */
	public String getPublicationCustomization();

	/**
	 * Retrieves the revision date of the publication.
	 *
	 * @return the revision date of the publication.
	 */
	public String getPublicationRevDate();

	/**
	 * Returns true if print basket is mergeable, false otherwise.
	 *
	 * @return true if print basket is mergeable, false otherwise.
	 */
	public boolean isPrintBasketMergeable();

	/**
	 * Retrieves the printBasketMergeable.
	 *
	 * @return the printBasketMergeable
	 */
	public String getPrintBasketMergeable();

	/**
	 * Retrieves the print date.
	 *
	 * @return the print date.
	 */
	public String getLastPrintDate();

	/**
	 * Sets the current date.
	 *
	 * @param date
	 *            the new current date.
	 */
	public void setCurrentDate(String date);

	/**
	 * Sets the AEDS key.
	 *
	 * @param key
	 *            the new AEDS key.
	 */
	public void setAedsKey(String key);

	/**
	 * Sets the platform.
	 *
	 * @param platform
	 *            the new platform.
	 */
	public void setPlatform(String platform);

	/**
	 * Sets the user ID.
	 *
	 * @param userId
	 *            the new user ID.
	 */
	public void setUserId(String userId);

	/**
	 * Sets the user name.
	 *
	 * @param userName
	 *            the new user name.
	 */
	public void setUserName(String userName);

	/**
	 * Sets the user groups.
	 *
	 * @param userGroups
	 *            the new user groups.
	 */
	public void setUserGroups(String userGroups);

	/**
	 * Sets the user applicability.
	 *
	 * @param userApplicability
	 *            the new user applicability.
	 */
	public void setUserApplicability(String userApplicability);

	/**
	 * Used in SB filtering of program.
	 *
	 * @param isSBFilteringActivated true if the pilot has set that option to true, false otherwise.
	 */
	public void setSBFilteringActivated(boolean isSBFilteringActivated);

	/**
	 * Sets the service of the publication.
	 *
	 * @param publicationService
	 *            the service of the publication.
	 */
	public void setPublicationService(String publicationService);

	/**
	 * Sets the model of the publication.
	 *
	 * @param publicationModel
	 *            the model of the publication.
	 */
	public void setPublicationModel(String publicationModel);

	/**
	 * Sets the customization of the publication.
	 *
	 * @param publicationCustomization
	 *            the customization of the publication.
	 */
	public void setPublicationCustomization(String publicationCustomization);

	/**
	 * Sets the revision date of the publication.
	 *
	 * @param publicationRevDate
	 *            the revision date of the publication.
	 */
	public void setPublicationRevDate(String publicationRevDate);

	/**
	 * Sets print basket mergeable.
	 *
	 * @param printBasketMergeable the print basket mergeable.
	 */
	public void setPrintBasketMergeable(boolean printBasketMergeable);

	/**
	 * Sets the last print date.
	 *
	 * @param lastPrintDate
	 *            the last print date.
	 */
	public void setLastPrintDate(String lastPrintDate);

	/**
	 * Returns the property value coming from the variable name.
	 *
	 * @param variableName
	 *            the variable name
	 */
	public String getPropertyValue(String variableName);

}
