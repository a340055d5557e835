package com.briviza.pdom.util.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate elements that are involved in the internal value generation capability provided by the
 * persistent DOM.
 */
@Documented @Retention(RetentionPolicy.SOURCE)
public @interface Generation {

}
