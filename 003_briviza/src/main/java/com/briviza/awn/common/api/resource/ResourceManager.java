package com.briviza.awn.common.api.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Resource manager to access string translatable strings
 * 
 * 
 */
public final class ResourceManager
{

    /**
     * Cache of the ResourceManager instances, one per bundle name and locale.
     * 
     */
    private static final Map<BundleKey, ResourceManager> CACHE = new HashMap<BundleKey, ResourceManager>();

    /** Current ResourceBundle. */
    protected ResourceBundle resourceBundle;

    /** Log4j local */
    private final Logger logger = Logger.getLogger(ResourceManager.class);

    /**
     * Constructs a <code>ResourceManager</code> object.
     * 
     * @param baseName
     *            the bundle identification.
     * @param locale
     *            the locale of the message
     */
    private ResourceManager(final String baseName, final Locale locale)
    {
        // ResourceBundle.getBundle applies its usual locale fallback to the base bundle.
        this.resourceBundle = ResourceBundle.getBundle(baseName, locale);
    }

    /**
     * Obtains a ResourceManager for the given bundle and language.
     * 
     * @param baseName
     *            which the resource bundle is derived from.
     * @param locale
     *            for which a resource bundle is desired.
     * @return a new ResourceManager instance or the same one if this resource bundle had
     *         already built before.
     */
    public static ResourceManager getInstance(final String baseName, final Locale locale)
    {
        // Lookup and insertion happen under one lock, so concurrent callers share one instance per
        // key. Entries are never removed.
        synchronized (CACHE)
        {
            // A null baseName or locale makes BundleKey.equals and hashCode throw
            // NullPointerException.
            final BundleKey key = new BundleKey(baseName, locale);
            ResourceManager manager = CACHE.get(key);
            if (manager == null)
            {
                manager = new ResourceManager(baseName, locale);
                CACHE.put(key, manager);
            }
            return manager;
        }
    }

    /**
     * Returns the formatted string for the given key.
     */
    public String getString(final String key)
    {
        final String value = this.resourceBundle.containsKey(key) ? this.resourceBundle.getString(key) : null;
        if (value == null)
        {
            this.logger.debug(new LogMessage(AWNLogEventConstants.LOG_72, AWNMessageInfoRetriever
                    .getInstance(), new Object[0]));
            return key;
        }
        else
        {
            // Passing through MessageFormat with no arguments still processes quotes: "it''s"
            // becomes "it's", and "{0}" is left as "{0}".
            return new MessageFormat(value).format(null);
        }
    }

    /**
     * Returns the string for the given key, formatted with the given arguments.
     */
    public String getString(final String key, final String[] args)
    {
        final String value = this.resourceBundle.containsKey(key) ? this.resourceBundle.getString(key) : null;
        if (value == null)
        {
            this.logger.debug(new LogMessage(AWNLogEventConstants.LOG_72, AWNMessageInfoRetriever
                    .getInstance(), new Object[0]));
            return key;
        }
        else
        {
            // Arguments fill placeholders by index. Placeholders past the end of args are left as
            // written, e.g. "{2}" with two arguments stays "{2}".
            return new MessageFormat(value).format(args);
        }

    }

    /**
     * HashCode & equals implementation holder for the ResourceManager cache key.
     * 
     */
    private static class BundleKey
    {
        /**
         * resource name.
         */
        private final String resource;
        /**
         * resource locale.
         */
        private final Locale locale;

        /**
         * Constructs a BundleKey
         * 
         * @param resource
         *            the the bundle name.
         * @param locale
         *            the resource locale.
         */
        public BundleKey(final String resource, final Locale locale)
        {
            this.resource = resource;
            this.locale = locale;
        }

        @Override
        public boolean equals(final Object o)
        {
            boolean result = false;
            if (o instanceof BundleKey)
            {
                final BundleKey key = (BundleKey) o;
                // Both the locale and the resource name must match; neither may be null.
                result = this.locale.equals(key.locale) && this.resource.equals(key.resource);
            }
            return result;
        }

        @Override
        public int hashCode()
        {
            // The sum of both hashes, consistent with equals comparing both fields.
            return this.locale.hashCode() + this.resource.hashCode();
        }
    }

}
