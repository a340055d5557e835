package com.briviza.pdom.util.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate elements that are involved in the writing (update) process. This is required since a lot
 * of code in the persistent DOM codebase belongs to both the reading and writing process.
 */
@Documented @Retention(RetentionPolicy.SOURCE)
public @interface Update {

}
