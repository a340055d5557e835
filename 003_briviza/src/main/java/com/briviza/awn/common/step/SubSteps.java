/*
 * Lists the step classes that execute instantiates and runs, in order, after the step's own run
 * and before post(); subclasses inherit the annotation.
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
public @interface SubSteps {
        Class<? extends Step>[] steps();
}
