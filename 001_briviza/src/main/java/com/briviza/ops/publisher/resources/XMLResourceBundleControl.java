/*
 * Makes ResourceBundle.getBundle look only for XML resources and builds each bundle by reading the
 * matching class-path resource into an XMLResourceBundle. When a resource cannot be found or
 * opened, newBundle returns null, so getBundle moves on to the next candidate locale.
 */
package com.briviza.ops.publisher.resources;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class XMLResourceBundleControl extends java.util.ResourceBundle.Control {
    private static String XML = "xml";
    
    @Override
    public List<String> getFormats (String baseName)
    {
        return Collections.singletonList(XML);
    }

    @Override
    public ResourceBundle newBundle (String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException
    {
        if (baseName == null || locale == null
                || format == null || loader == null)
            throw new NullPointerException();
        ResourceBundle bundle = null;
        if (! format.equals(XML))
            return null;
        // For example, base "a.conf" with a French locale gives bundle name "a.conf_fr" and
        // resource name "a/conf_fr.xml".
        String bundleName = toBundleName(baseName, locale);
        String resourceName = toResourceName(bundleName, format);
        URL url = loader.getResource(resourceName);
        if (url == null)
            return null;
        URLConnection connection = url.openConnection();
        if (connection == null)
            return null;
        // On reload the URL cache is bypassed, so an edited file is read again rather than served
        // from the cache.
        if (reload) {
            connection.setUseCaches(false);
        }
        InputStream stream = connection.getInputStream();
        if(stream == null)
            return null;
        BufferedInputStream bis = new BufferedInputStream(stream);
        bundle = new XMLResourceBundle(bis);
        // The XMLResourceBundle constructor reads the whole stream before it returns, so the
        // stream can be closed here.
        bis.close();
        return bundle;
    }
}
