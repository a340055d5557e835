/*
 * Implemented by references carrying a replaceable list of decorations.
 */
package com.briviza.awn.common.api.data.document;

import java.util.List;

public interface DecorationHolder {

	List<AWNDecoration> getDecoration();

	void setDecoration(List<AWNDecoration> decoration);

}
