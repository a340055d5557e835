package com.briviza.ops.hashpack.service;

/**
 * Base of the hashpack services.
 */
public interface IServices {
    /**
     * @return the version of the hashpack algorithm
     */
    float getVersion();
}
