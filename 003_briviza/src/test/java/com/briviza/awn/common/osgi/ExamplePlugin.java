package com.briviza.awn.common.osgi;

import com.briviza.awn.common.api.osgi.BundlePluginIdentifier;
import com.briviza.awn.common.api.osgi.IPluginKernelRegistration;
import com.briviza.awn.common.api.osgi.IPluginRegistration;

/** The plug-in service of the example bundle (both a plug-in and a kernel plug-in). */
public class ExamplePlugin implements IPluginRegistration, IPluginKernelRegistration {

    BundlePluginIdentifier identifier;
    boolean shutdown;

    @Override
    public void setBundleIdentifier(final BundlePluginIdentifier resource) {
        identifier = resource;
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }
}
