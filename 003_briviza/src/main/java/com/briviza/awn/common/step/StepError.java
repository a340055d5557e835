package com.briviza.awn.common.step;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * Error steps are steps too: each class runs once until cleared, and needs a public constructor
 * taking AWNException.
 */
public abstract class StepError extends Step {
        /** The exception that caused this step error. */
        private final AWNException exception;

        /**
         * The Constructor.
         * 
         * @param exception the exception that caused this step error
         */
        public StepError(AWNException exception) {
                this.exception = exception;
        }

        /**
         * Gets the exception that caused this step error.
         * 
         * @return the exception
         */
        public AWNException getException() {
                return this.exception;
        }

}
