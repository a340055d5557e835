package com.briviza.awn.common.api.data;

import java.io.Serializable;

/**
 * Marker for AWN Data.
 */
public interface AWNData extends Serializable {


}
