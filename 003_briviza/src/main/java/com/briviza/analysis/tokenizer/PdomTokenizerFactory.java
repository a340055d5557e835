/*
 * Supplies the ITokenizer scanner used by PdomStandardTokenizer. A null or empty class name yields
 * the default PdomTokenizerImpl. Any other name is served from a static cache of Reader
 * constructors. On a cache miss, the name is checked against the tokenizer class of the runtime
 * configuration, and that class's public Reader constructor is looked up, invoked and cached.
 * Every failure along the way becomes a warning, logged once per class name, and the default
 * scanner is returned instead. The constructor cache and the warning set are static, created
 * lazily and shared by all callers.
 */
package com.briviza.analysis.tokenizer;

import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;

import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * 
 * This Factory creates the tokenizer scanners, either the default one or a configured custom one.
 * 
 */
public final class PdomTokenizerFactory {

    /**
     * Guards the cache-miss path and every access to the warning set.
     */
    private static final Object M_LOCK = new int[0]; // For locking
    /**
     * Maps a requested class name to the Reader constructor that already produced a tokenizer for
     * it; created on first use by getConstructorMap.
     */
    private static Map<String, Constructor<ITokenizer>> mCustomConstructors = null;
    /**
     * Class names already warned about, so each failing name is logged only once for as long as
     * this class stays loaded.
     */
    private static Set<String> mWarningsShown = null;

    private static final int CONSTRUCTOR_MAP_INITIAL_SIZE = 1;
    private static final int CONSTRUCTOR_MAP_LOAD_FACTOR = 1;

    /**
     * Holds only static methods and is never instantiated.
     */
    private PdomTokenizerFactory() {
    }

    /**
     * 
     * @param input : The input to scan
     * @return a tokenizer for given reader.
     */
    public static final ITokenizer getTokenizer(final Reader input) {

        // A null class name returns the default scanner before the configuration is read, so the
        // null configuration is never used.
        return getTokenizer(input, null, null);
    }

    /**
     * This method generate a Tokenizer
     * 
     * @param input : The input to scan
     * @param mTokenizerClassName : The FQN of the requested tokenizer class
     * @param mRuntimeConfiguration
     */
    public static final ITokenizer getTokenizer(final Reader input, final String mTokenizerClassName,
            final IRuntimeConfigurationViewer mRuntimeConfiguration) {
        // This early return never touches mRuntimeConfiguration, which may therefore be null here.
        if (null == mTokenizerClassName || "".equals(mTokenizerClassName)) {
            // No specified tokenizer, use default
            return new PdomTokenizerImpl(input);
        } else {
            // These carry the outcome of the attempt to the logging block after the try.
            boolean isFailure = false;
            String reason = "";
            try {
                // Try to instantiate the Tokenizer from cache
                if (getConstructorMap().containsKey(mTokenizerClassName)) {
                    // A cache hit runs without M_LOCK and without consulting the configuration;
                    // the map is a ConcurrentHashMap.
                    return getConstructorMap().get(mTokenizerClassName).newInstance(input);
                }
                // The constructor is not in cache, try to instantiate it
                synchronized (M_LOCK) {
                    // A single configured class is supported, and the requested name must equal
                    // its getName(), which is the binary name, with $ for nested classes.
                    if (null == mRuntimeConfiguration.getFTTokenizerClass()) {
                        isFailure = true;
                        reason = "No FTTokenizer class '" + mTokenizerClassName + "' specified";
                    } else {
                        final Class<? extends ITokenizer> scannerClass = mRuntimeConfiguration.getFTTokenizerClass();
                        if (scannerClass.getName().equals(mTokenizerClassName)) {
                            final Constructor<? extends ITokenizer> constructor = scannerClass
                                    .getConstructor(Reader.class);
                            final ITokenizer mTokenizer = constructor.newInstance(input);
                            // The constructor is cached only after it has produced an instance, so
                            // a failing name goes through reflection again on each call.
                            getConstructorMap().put(mTokenizerClassName, (Constructor<ITokenizer>) constructor);
                            return mTokenizer;
                        } else {
                            isFailure = true;
                            reason = "Specified FTTokenizer class name '" + scannerClass.getName()
                                    + "' is not the same than expected one " + "'" + mTokenizerClassName + "'";
                        }
                    }
                }
            } catch (final InstantiationException ex) {
                // Each reflection failure, including an exception thrown inside the tokenizer's
                // own constructor, is turned into a warning and a fallback. Other runtime
                // exceptions are not caught here.
                isFailure = true;
                reason = ex.toString();
            } catch (final SecurityException ex) {
                isFailure = true;
                reason = ex.toString();
            } catch (final NoSuchMethodException ex) {
                isFailure = true;
                reason = ex.toString();
            } catch (final IllegalArgumentException ex) {
                isFailure = true;
                reason = ex.toString();
            } catch (final IllegalAccessException ex) {
                isFailure = true;
                reason = ex.toString();
            } catch (final InvocationTargetException ex) {
                isFailure = true;
                reason = ex.toString();
            }
            // If we are here, something is wrong with the requested tokenizer.
            // We will log(print) the error if necessary and use the default tokenizer.
            synchronized (M_LOCK) {
                // The warning is skipped for a name already in the set, so repeated failures for
                // it fall back to the default without logging.
                if (isFailure && !getWarningsSet().contains(mTokenizerClassName)) {
                    // Only display warning for a specific tokenizerClassName once
                    final String warningMsg = "Could not instantiate a Tokenizer for class '" + mTokenizerClassName
                            + "'. Using '" + PdomTokenizerImpl.class.getName() + "' instead.\nReason : "
                            + reason.toString();
                    // The configuration's localized logger is preferred; without one, the
                    // anonymous java.util.logging logger is used.
                    if (null != mRuntimeConfiguration.getLocalizedLogger()) {
                        mRuntimeConfiguration.getLocalizedLogger().warn(warningMsg);
                    } else {
                        Logger.getAnonymousLogger().warning(warningMsg);
                    }
                    getWarningsSet().add(mTokenizerClassName);
                }
            }
            // Every path that reaches this line has set isFailure.
            return new PdomTokenizerImpl(input);
        }
    }

    /**
     * Being static synchronized, it locks on the class object rather than on M_LOCK.
     */
    private static synchronized final Map<String, Constructor<ITokenizer>> getConstructorMap() {
        if (mCustomConstructors == null) {
            mCustomConstructors = new ConcurrentHashMap<String, Constructor<ITokenizer>>(CONSTRUCTOR_MAP_INITIAL_SIZE,
                    CONSTRUCTOR_MAP_LOAD_FACTOR);
        }
        return mCustomConstructors;
    }

    /**
     * Not synchronized itself; both callers hold M_LOCK.
     */
    private static final Set<String> getWarningsSet() {
        if (mWarningsShown == null) {
            mWarningsShown = new HashSet<String>(CONSTRUCTOR_MAP_INITIAL_SIZE, CONSTRUCTOR_MAP_LOAD_FACTOR);
        }
        return mWarningsShown;
    }
}
