package com.briviza.awn.common.api.data.variable;

/**
 * Set of names for global (i.e. application-level) properties.<br>
 */
public enum ApplicationPropertyNames {
	/**
	 * Each constant is bound to an ApplicationPropertyVariable through its property field.
	 */
	CURRENT_DATE,
	PLATFORM,
	USER_ID,
	USER_NAME,
	AEDS_KEY,
	USER_GROUPS,
	USER_APPLICABILITY,
	USER_SBCONFIG,
	PUBLICATION_SERVICE,
	PUBLICATION_MODEL,
	PUBLICATION_CUSTOMIZATION,
	PUBLICATION_REV_DATE,
	LAST_PRINT_DATE,
	PRINT_MERGE_PRINT_BASKET;
}
