package com.briviza.awn.common.api.data.variable;

/**
 * Marker interface for descriptions of variables that can be shared among different containers/users/systems.<br>
 */
public interface SharedVariable extends Variable {
}
