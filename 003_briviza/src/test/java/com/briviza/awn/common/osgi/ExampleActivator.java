/*
 * On start, registers one shared ExamplePlugin under three service names, so the bundle manager
 * finds it as a plug-in, as a kernel plug-in and by its own class; stop does nothing and the class
 * loader registrator is an empty implementation.
 */
package com.briviza.awn.common.osgi;

import com.briviza.awn.common.api.osgi.AbstractAwnPluginActivator;
import com.briviza.awn.common.api.osgi.IBundleClassLoaderRegistratorService;
import com.briviza.awn.common.api.osgi.IPluginKernelRegistration;
import com.briviza.awn.common.api.osgi.IPluginRegistration;

import org.osgi.framework.BundleContext;

/** Activator of the example plug-in bundle: registers its plug-in service. */
public class ExampleActivator extends AbstractAwnPluginActivator {

    /**
     * Static, so tests compare services and state against this same object.
     */
    static final ExamplePlugin PLUGIN = new ExamplePlugin();

    @Override
    protected IBundleClassLoaderRegistratorService getBundleClassLoaderRegistrator() {
        return new IBundleClassLoaderRegistratorService() {
        };
    }

    @Override
    protected void startBundle(final BundleContext bundleContext) {
        bundleContext.registerService(new String[] {IPluginRegistration.class.getName(),
                IPluginKernelRegistration.class.getName(), ExamplePlugin.class.getName()}, PLUGIN, null);
    }

    @Override
    protected void stopBundle(final BundleContext context) {
    }
}
