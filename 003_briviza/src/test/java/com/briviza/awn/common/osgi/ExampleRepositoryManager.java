package com.briviza.awn.common.osgi;

import java.io.File;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * The repository manager an AWN client hands to the bundle manager: its plug-ins register an
 * ExamplePlugin service; bundles are installed from plug-in folders.
 */
public class ExampleRepositoryManager extends AbstractBundleRepositoryManager<ExamplePlugin, ExamplePlugin> {

    @Override
    public boolean isServerRepository() {
        return false;
    }

    public Bundle install(final File pluginFolder) throws BundleException {
        return getFramework().getBundleContext().installBundle(REFERENCE_FILE + pluginFolder.getAbsolutePath());
    }
}
