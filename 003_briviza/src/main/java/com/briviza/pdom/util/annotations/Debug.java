package com.briviza.pdom.util.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate code elements that should/could be removed in a production environment. Debugging
 * purposes only.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Debug {

}
