/*
 * Pairs an exception key with a StepError class that a failing step runs; an entry keyed
 * CATCH_OTHER_ERROR handles exceptions whose own key has no entry.
 */
package com.briviza.awn.common.step;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE} )
public @interface ErrorStep {
        String CATCH_OTHER_ERROR = "CATCH_OTHER_ERROR";

        String errorKey();

        Class<? extends StepError> step();
}
