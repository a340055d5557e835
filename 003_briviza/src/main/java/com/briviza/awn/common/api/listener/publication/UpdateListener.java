package com.briviza.awn.common.api.listener.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;

/**
 * Implementation of the PublicationListener interface, BUT doesn't do anything.
 * This class is provided for initialisation of the PublicationListener interface
 * instance.
 *
 */
public abstract class UpdateListener implements PublicationListener{

    /**
     * {@inheritDoc}
     */
    @Override
    public void valid(final PublicationProperties properties) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalid(final PublicationProperties properties) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationStart(final PublicationProperties properties) {
       // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationEnd(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationPending(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationError(final PublicationProperties properties,
            final AWNSerializableException awnSerializableException) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationInProgress(final PublicationProperties properties, final int progress) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializationCanceled(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationStart(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationEnd(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationPending(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationError(final PublicationProperties properties,
            final AWNSerializableException awnSerializableException) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationInProgress(final PublicationProperties properties, final int progress) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defragmentationCanceled(final PublicationProperties properties) {
      // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void defined(final PublicationProperties properties) {
        // Do Nothing
    }

}
