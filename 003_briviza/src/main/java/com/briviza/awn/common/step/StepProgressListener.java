/*
 * Receives Step.execute's phase events in order: starting, dependencies, inner run, sub steps,
 * stopping. Each event carries the step's class name.
 */
package com.briviza.awn.common.step;

public interface StepProgressListener {

        void stepStarting(String className);

        void stepStartingDependencies(String className);

        void stepStartingInnerRunExecution(String className);

        void stepStartingSubSteps(String className);

        void stepStopping(String className);
}
