package com.briviza.awn.common.api.data.module.extcom;

/**
 * Helper to manage content of extended communication modules
 * 
 * 
 */
public final class MandatoryExtComModuleData {

	/**
	 * Module Name
	 */
	public final static String AUTHENTICATION_MODULE_NAME = "authenticationModule"; //$NON-NLS-1$

	/**
	 * Module Name
	 */
	public final static String SHOPPING_BASKET_MODULE_NAME = "shoppingBasketModule"; //$NON-NLS-1$

	/**
	 * Service Name
	 */
	public final static String SHOPPING_BASKET_SEND_CONTENT_SERVICE_NAME = "sendShoppingBasketContent"; //$NON-NLS-1$

	/**
	 * Service Name
	 */
	public final static String PASSWORD_ENCODER_NAME = "passwordEncoder"; //$NON-NLS-1$

	/**
	 * Only holds name constants; the private constructor stops instances from being created.
	 */
	private MandatoryExtComModuleData() {
		// do nothing
	}

}
