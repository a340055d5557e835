package com.briviza.pdom.util.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate elements following a development patterns addressing optimizations of: - execution time
 * (speed) - memory consumption & data memory locality - disk consumption - etc.
 */
@Documented @Retention(RetentionPolicy.SOURCE)
public @interface Optimization {

}
