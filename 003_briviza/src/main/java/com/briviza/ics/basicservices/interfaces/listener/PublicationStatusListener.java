package com.briviza.ics.basicservices.interfaces.listener;

import java.io.Serializable;
import java.net.URI;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Told about the life cycle of publications (registration, opening, initialization, closing) and
 * about the change of their properties.
 */
public interface PublicationStatusListener extends PublicationListenerInterface {

    /**
     * Outcome of the operation notified.
     */
    enum ErrorStatus {
        ERROR, NOT_APPLICABLE, NO_ERROR, WARNING
    }

    /**
     * A publication property with its value before and after the change.
     */
    class UpdatedProperty implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The properties whose change is notified.
         */
        public enum Property {
            MARKS, STATUS
        }

        private final Property property;

        private final Object oldValue;

        private final Object newValue;

        public UpdatedProperty(Property property, Object oldValue, Object newValue) {
            this.property = property;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public Property getProperty() {
            return property;
        }

        public Object getOldValue() {
            return oldValue;
        }

        public Object getNewValue() {
            return newValue;
        }
    }

    void publicationRegistered(PublicationIdentifier publicationIdentifier, URI publicationURI) throws Exception;

    void publicationOpened(PublicationIdentifier publicationIdentifier);

    void publicationClosed(PublicationIdentifier publicationIdentifier);

    void publicationInitializationStatusChanged(PublicationIdentifier publicationIdentifier, EventStatus status,
            ErrorStatus errorStatus);

    void publicationPropertiesChanged(PublicationIdentifier publicationIdentifier, UpdatedProperty property);
}
