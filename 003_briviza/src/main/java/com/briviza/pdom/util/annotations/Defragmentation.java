package com.briviza.pdom.util.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate code elements involved in the indexes defragmentation mechanism.
 */
@Documented @Retention(RetentionPolicy.SOURCE)
public @interface Defragmentation {

}
