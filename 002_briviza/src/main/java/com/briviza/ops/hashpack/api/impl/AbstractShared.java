package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.service.IServices;

/**
 * <p>
 * Abstract implementation of a shared object.
 * </p>
 * 
 */
abstract class AbstractShared
    implements IShared {
    /**
     * Services used by the implementation.
     */
    private IServices services;

    /**
     * Constructor.
     * 
     * @param services
     *            services to use
     */
    protected AbstractShared(IServices services) {
        super();
        setServices(services);
    }

    /**
     * Return the services.
     * 
     * @return the services.
     */
    protected IServices getServices() {
        return services;
    }

    /**
     * Modify the services.
     * 
     * @param services
     *            new value of the services.
     */
    private void setServices(IServices services) {
        if (services == null) {
            throw new NullPointerException();
        }
        this.services = services;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.ops.hashpack.api.IShared#getVersion()
     */
    public float getVersion() {
        return getServices().getVersion();
    }
}
