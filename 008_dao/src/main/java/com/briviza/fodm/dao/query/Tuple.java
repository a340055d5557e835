package com.briviza.fodm.dao.query;

/**
 * Utility class to store column position index and data type
 */
class Tuple {
	/**
	 * 1-based position shared by the result column and the INSERT placeholder. type holds a
	 * java.sql.Types code.
	 */
	int index;		// column index
	int type;		// column type
}
