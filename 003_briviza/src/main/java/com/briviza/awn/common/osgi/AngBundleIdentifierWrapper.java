/*
 * Exposes an AngBundleIdentifier as an ApplicationIdentifier by building a new instance from the
 * source's bundle identifier, adding no state of its own.
 */
package com.briviza.awn.common.osgi;

import com.briviza.ang.util.identifier.ApplicationIdentifier;
import com.briviza.awn.common.api.osgi.AngBundleIdentifier;
import com.briviza.awn.common.api.osgi.BundlePluginIdentifier;

public class AngBundleIdentifierWrapper extends AngBundleIdentifier implements ApplicationIdentifier {

    private static final long serialVersionUID = 1L;

    /**
     * Delegates through getBundleIdentifier, so a null argument throws NullPointerException.
     */
    public AngBundleIdentifierWrapper(final AngBundleIdentifier awnBundleIdentifier) {
        this(awnBundleIdentifier.getBundleIdentifier());
    }

    public AngBundleIdentifierWrapper(final BundlePluginIdentifier bundleIdentifier) {
        super(bundleIdentifier);
    }

}
