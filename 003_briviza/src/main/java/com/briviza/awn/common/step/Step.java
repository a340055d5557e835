/*
 * Base for units of work driven by execute(): the constructor reads the Depends, SubSteps and
 * Error annotations, then execute runs dependencies, the step's own run, its sub steps and post(),
 * notifying listeners between phases. All run state is static and shared by every step: a registry
 * of executed instances keyed by class, which makes later execute calls for that class do nothing
 * until clear() or removeStep; the alive flag that stop() clears; the restart flag; the listener
 * list; and the override map used by getExecutedDependency. An AWNException during execution is
 * routed to the error steps registered for its key, and then wrapped in an AWNRuntimeException.
 */
package com.briviza.awn.common.step;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.exception.AWNException;
import com.briviza.awn.common.api.exception.AWNRuntimeException;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class Step {

        /**
         * Maps a step class to the class used in its place. Only getExecutedDependency consults it
         * through getSubstituteClass; runDependencies and runSubSteps instantiate the declared
         * classes directly.
         */
        protected static Map<Class<? extends Step>, Class<? extends Step>> classesToOverride = new HashMap<Class<? extends Step>, Class<? extends Step>>();

        /**
         * Whether steps may still be executed; shared by all steps.
         */
        private static volatile boolean alive = true;
        /**
         * When true, innerRun skips run() for steps whose isToCallDuringRestart returns false.
         * clear() does not reset it.
         */
        private static boolean restart = false;
        /**
         * Keyed by the concrete class of each executed step. execute fills it after innerRun and
         * before the sub steps run, and checks it to skip classes that have already run.
         */
        private static Map<Class<? extends Step>, Step> executedStep = new ConcurrentHashMap<Class<? extends Step>, Step>();
        /**
         * This is a synchronized wrapper, so each fire method holds its lock while iterating, as
         * iteration over such a list requires.
         */
        private static List<StepProgressListener> listStepProgressListeners = Collections
                        .synchronizedList(new ArrayList<StepProgressListener>());

        /**
         * The contains check, which uses equals, keeps the same listener from being registered and
         * notified twice.
         */
        public static void addStepProgressListener(StepProgressListener stepProgressListener) {
                if (!listStepProgressListeners.contains(stepProgressListener)) {
                        listStepProgressListeners.add(stepProgressListener);
                }
        }

        /**
         * Resets the registry, the listeners and the alive flag. The restart flag and
         * classesToOverride are left as they are.
         */
        public static void clear() {
                executedStep.clear();
                listStepProgressListeners.clear();
                alive = true;
        }

        @SuppressWarnings("unchecked")
        public static <T extends Step> T getExecutedStep(Class<T> clazz) throws AWNException {
                // Returns null when the exact class is not registered; no override substitution is
                // applied here.
                return (T) executedStep.get(clazz);
        }

        public static boolean isRestart() {
                return restart;
        }

        /**
         * Once removed, the next execute of that class runs the whole cycle again.
         */
        public static void removeStep(Class<? extends Step> clazz) {
                executedStep.remove(clazz);
        }

        public static void removeStepProgressListener(StepProgressListener stepProgressListener) {
                if (listStepProgressListeners.contains(stepProgressListener)) {
                        listStepProgressListeners.remove(stepProgressListener);
                }
        }

        public static void setRestart(boolean restartInitializing) {
                restart = restartInitializing;
        }

        /** The logger. */
        private static Logger log = Logger.getLogger(Step.class);
        /** The direct dependencies of the step needed to properly run */
        private final List<Class<? extends Step>> dependencies = new ArrayList<Class<? extends Step>>();
        /**
         * Sub-step classes in annotation order. They run after this step's own run.
         */
        private final List<Class<? extends Step>> subSteps = new ArrayList<Class<? extends Step>>();
        /**
         * Maps an error key to its error-step classes in annotation order. Repeated keys append to
         * the same list.
         */
        private final Map<String, List<Class<? extends StepError>>> errors = new HashMap<String, List<Class<? extends StepError>>>();

        /**
         * The Step is an independent unit of code that performs a specific action delimited in time.
         */
        protected Step() {
                // Because of @Inherited, a subclass without its own annotation gets its
                // superclass's annotation; its own annotation replaces the superclass's rather
                // than merging with it.
                final Depends dependsAnnotation = this.getClass().getAnnotation(Depends.class);
                if (dependsAnnotation != null) {

                        final Class<? extends Step>[] subClasses = dependsAnnotation.steps();
                        this.dependencies.addAll(Arrays.asList(subClasses));
                }
                final SubSteps subStepsAnnotation = this.getClass().getAnnotation(SubSteps.class);
                if (subStepsAnnotation != null) {

                        final Class<? extends Step>[] subClasses = subStepsAnnotation.steps();
                        this.subSteps.addAll(Arrays.asList(subClasses));

                }
                final Error errorAnnotation = this.getClass().getAnnotation(Error.class);
                if (errorAnnotation != null) {

                        final ErrorStep[] errorClasses = errorAnnotation.errorSteps();

                        for (final ErrorStep errorStep : errorClasses) {
                                // The first entry for a key creates its list, so every key in the
                                // map has at least one class.
                                if (this.errors.get(errorStep.errorKey()) == null) {
                                        this.errors.put(errorStep.errorKey(),
                                                        new ArrayList<Class<? extends StepError>>());
                                }
                                this.errors.get(errorStep.errorKey()).add(errorStep.step());
                        }

                }
        }

        /**
         * This writes to the static map, so the override applies to every step's
         * getExecutedDependency, not only to this instance's.
         */
        public void addClassToOverride(Class<? extends Step> classToOverride,
                        Class<? extends Step> overridingClass) {
                classesToOverride.put(classToOverride, overridingClass);
                log.debug(new LogMessage(AWNLogEventConstants.LOG_46, AWNMessageInfoRetriever
                                .getInstance(), new Object[] {classToOverride.getCanonicalName(),
                                overridingClass.getCanonicalName()}));
        }

        /**
         * Executes the step once: its dependencies, its own run, its sub steps and post(). On
         * error the matching error steps are run and the exception is wrapped and rethrown.
         * 
         * @throws AWNException if no error step handles the failure
         */
        public void execute() throws AWNException {
                // After stop(), execute returns without firing any listener event; clear() makes
                // steps runnable again.
                if (!alive) {
                        return;
                }
                Step step = executedStep.get(this.getClass());
                // A class that is already registered does nothing here, and no listener events are
                // fired.
                if (step == null) {

                        final String className = this.getClass().getName();
                        log.debug(new LogMessage(AWNLogEventConstants.LOG_47, AWNMessageInfoRetriever
                                        .getInstance(), new Object[] {className}));
                        this.fireStepProgressStarting(className);
                        // A non-runnable step is logged and still fires the stopping event, but it
                        // is not registered, so a later execute tries again.
                        if (this.isRunnable()) {
                                try {
                                        // running the dependencies
                                        this.fireStepProgressRunDependencies(className);
                                        // Each dependency whose class is already registered
                                        // returns at once from its own execute, so shared
                                        // dependencies run only once.
                                        this.runDependencies();
                                        // running the local run
                                        this.fireStepProgressInnerRun(className);

                                        this.innerRun();
                                        // Registration happens before the sub steps and post(), so
                                        // a sub step can fetch this instance. It also happens when
                                        // innerRun skipped run() because of stop or restart, and
                                        // the entry stays if a later phase fails.
                                        executedStep.put(this.getClass(), this);
                                        // running subSteps
                                        this.fireStepProgressSubSteps(className);
                                        this.runSubSteps();

                                        // call to post()
                                        this.post();
                                } catch (final AWNException e) {
                                        // Example: with key "X" mapped to handlers A and B, A and
                                        // then B execute and the wrapper is thrown. If "X" has no
                                        // entry, the CATCH_OTHER_ERROR handlers run instead. If
                                        // neither exists, the original AWNException propagates
                                        // unwrapped. In every failure case the stopping event is
                                        // not fired.
                                        this.runErrorSteps(e);
                                        // rethrow the exception wrapped in a runtime exception
                                        throw new AWNRuntimeException(e);
                                }
                        } else {
                                log.debug(new LogMessage(AWNLogEventConstants.LOG_48,
                                                AWNMessageInfoRetriever.getInstance(), new Object[] {this.getClass()
                                                                .getName()}));
                        }
                        log.debug(new LogMessage(AWNLogEventConstants.LOG_49, AWNMessageInfoRetriever
                                        .getInstance(), new Object[] {this.getClass().getName()}));
                        this.fireStepProgressStopping(className);
                }

        }

        @SuppressWarnings("unchecked")
        public <T extends Step> T getExecutedDependency(Class<T> clazz) throws AWNException {
                // Example: if Foo was overridden by Bar, a request for Foo looks up and, if
                // needed, runs Bar.
                final Class<? extends Step> classToRetrieve = this.getSubstituteClass(clazz);
                Step step = executedStep.get(classToRetrieve);

                // A dependency that has not been executed yet is created with its public no-arg
                // constructor and run on demand.
                if (step == null) {
                        log.warn(new LogMessage(AWNLogEventConstants.LOG_50,
                                        AWNMessageInfoRetriever.getInstance(), new Object[] {
                                                        this.getClass().getName(),
                                                        classToRetrieve.getName()}));
                        step = this.instantiateStep(classToRetrieve);
                        // isRunnable is checked here and again inside execute. A false result
                        // becomes an AWNRuntimeException naming both steps.
                        if (step.isRunnable()) {
                                step.execute();
                        } else {
                                final String message = "Cannot run step " + this.getClass().getName()
                                                + ". Its dependency " + step.getClass().getName()
                                                + " is not runnable.";
                                log.error(new LogMessage(AWNLogEventConstants.LOG_51,
                                                AWNMessageInfoRetriever.getInstance(), new Object[] {
                                                                this.getClass().getName(),
                                                                step.getClass().getName()}));
                                throw new AWNRuntimeException(message);
                        }
                }

                // The lookup is repeated because execute registers the new instance. The result is
                // still null if execute returned early because the steps were stopped.
                step = executedStep.get(classToRetrieve);

                return (T) step;
        }

        public boolean isRunnable() throws AWNException {
                // Subclasses override this to opt out. execute then skips every phase, and
                // runDependencies and getExecutedDependency treat a false result as an error.
                return true;
        }

        /**
         * Runs at the end of the execution to make post operations.
         */
        public void post() throws AWNException {
                // no operation by default
        }

        /**
         * Ask to stop the step.
         */
        public void stop() {
                log.info(new LogMessage(AWNLogEventConstants.LOG_52, AWNMessageInfoRetriever
                                .getInstance(), new Object[] {this.getClass().getName()}));
                // The flag is static, so this stops every step: pending execute calls return early
                // and innerRun skips run(). A run() already in progress is not interrupted by this
                // code.
                alive = false;
        }

        /**
         * if the step has to be executed during the restart.
         * 
         * @return <code>true</code> by default.
         */
        protected boolean isToCallDuringRestart() throws AWNException {
                // Consulted only while the static restart flag is true.
                return true;
        }

        /**
         * This method represents the main functionality of the step. It's called after all
         * dependencies have been run.
         */
        protected abstract void run() throws AWNException;

        private void fireStepProgressInnerRun(String className) {
                synchronized (listStepProgressListeners) {
                        for (StepProgressListener stepProgressListener : listStepProgressListeners) {
                                stepProgressListener.stepStartingInnerRunExecution(className);
                        }
                }

        }

        private void fireStepProgressRunDependencies(String className) {
                synchronized (listStepProgressListeners) {
                        for (StepProgressListener stepProgressListener : listStepProgressListeners) {
                                stepProgressListener.stepStartingDependencies(className);
                        }
                }

        }

        private void fireStepProgressStarting(String className) {
                synchronized (listStepProgressListeners) {
                        for (StepProgressListener stepProgressListener : listStepProgressListeners) {
                                stepProgressListener.stepStarting(className);
                        }
                }

        }

        private void fireStepProgressStopping(String className) {
                synchronized (listStepProgressListeners) {
                        for (StepProgressListener stepProgressListener : listStepProgressListeners) {
                                stepProgressListener.stepStopping(className);
                        }
                }

        }

        private void fireStepProgressSubSteps(String className) {
                synchronized (listStepProgressListeners) {
                        for (StepProgressListener stepProgressListener : listStepProgressListeners) {
                                stepProgressListener.stepStartingSubSteps(className);
                        }
                }

        }

        /**
         * Gets the override.
         * 
         * @param clazz the clazz
         * @return the override
         */
        private Class<? extends Step> getSubstituteClass(Class<? extends Step> clazz) {
                // Only one level is resolved: if A maps to B and B maps to C, A resolves to B.
                final Class<? extends Step> classOverride = classesToOverride.get(clazz);
                if (classOverride != null) {
                        return classOverride;
                } else {
                        return clazz;
                }

        }

        /**
         * Runs the step unless it was stopped, or a restart is in progress and the step is not
         * to be called during restart.
         */
        private void innerRun() throws AWNException {

                // alive is checked again because stop() may have been called while the
                // dependencies were running.
                if (alive && (!restart || this.isToCallDuringRestart())) {

                        this.run();
                }

        }

        /**
         * Instantiate dependency.
         * 
         * @param classToRun the class to run
         * @return the step
         */
        @SuppressWarnings("unchecked")
        private Step instantiateStep(Class<? extends Step> classToRun) {
                try {
                        // Requires a public no-arg constructor, since getConstructor finds only
                        // public ones. Every reflection failure, including an exception thrown by
                        // the constructor itself, is rethrown as an unchecked RuntimeException.
                        return ((Constructor<Step>) classToRun.getConstructor()).newInstance();
                } catch (final IllegalArgumentException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final SecurityException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final InstantiationException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final IllegalAccessException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final InvocationTargetException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final NoSuchMethodException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                }
        }

        /**
         * Instantiate error step.
         * 
         * @param classToRun the class to run
         * @param exception the exception passed to the error step
         * @return the error step
         */
        @SuppressWarnings("unchecked")
        private StepError instantiateStepError(Class<? extends StepError> classToRun,
                        AWNException exception) {
                try {
                        // Requires a public constructor taking exactly one AWNException, which
                        // receives the failure being handled.
                        return ((Constructor<StepError>) classToRun
                                        .getConstructor(AWNException.class))
                                        .newInstance(exception);
                } catch (final IllegalArgumentException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final SecurityException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final InstantiationException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final IllegalAccessException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final InvocationTargetException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                } catch (final NoSuchMethodException e) {
                        throw new RuntimeException("Error instanciating step "
                                        + classToRun.getName(), e);
                }
        }

        /**
         * Runs all dependencies.
         */
        private void runDependencies() throws AWNException {
                // A fresh instance is created for each declared class, without override
                // substitution, and dependencies run in annotation order.
                for (final Class<? extends Step> classToRun : this.dependencies) {
                        final Step step = this.instantiateStep(classToRun);
                        if (step.isRunnable()) {
                                step.execute();
                        } else {
                                final String message = "Cannot run step " + this.getClass().getName()
                                                + ". Its dependency " + step.getClass().getName()
                                                + " is not runnable.";
                                log.error(new LogMessage(AWNLogEventConstants.LOG_51,
                                                AWNMessageInfoRetriever.getInstance(), new Object[] {
                                                                this.getClass().getName(),
                                                                step.getClass().getName()}));
                                throw new AWNRuntimeException(message);
                        }
                }

        }

        /**
         * Runs the error steps registered for the exception key, or the catch-all ones; rethrows
         * the exception when none are registered.
         */
        private void runErrorSteps(final AWNException exception) throws AWNException {
                // An exact key match takes precedence; the catch-all handlers run only when the
                // key has no entry.
                if (this.errors.get(exception.getExceptionKey()) != null) {

                        for (final Class<? extends StepError> classToRun : this.errors.get(exception
                                        .getExceptionKey())) {
                                final StepError errStep = this.instantiateStepError(classToRun,
                                                exception);
                                // Error steps are Steps, so their execute uses the shared registry
                                // too: a given StepError class runs only once until clear() or
                                // removeStep, even across separate failures.
                                errStep.execute();
                        }
                } else if (this.errors.get(ErrorStep.CATCH_OTHER_ERROR) != null) {
                        for (final Class<? extends StepError> classToRun : this.errors
                                        .get(ErrorStep.CATCH_OTHER_ERROR)) {
                                final StepError errStep = this.instantiateStepError(classToRun,
                                                exception);
                                errStep.execute();
                        }
                } else {
                        // Rethrown as is, so execute's wrapping line is never reached for
                        // unhandled keys.
                        throw exception;
                }
        }

        private void runSubSteps() throws AWNException {
                // Unlike runDependencies, isRunnable is not checked here; a non-runnable sub step
                // is skipped quietly by its own execute instead of raising an error.
                for (final Class<? extends Step> classToRun : this.subSteps) {
                        final Step step = this.instantiateStep(classToRun);
                        step.execute();
                }

        }

}
