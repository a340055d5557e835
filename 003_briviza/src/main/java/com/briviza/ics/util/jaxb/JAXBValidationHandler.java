/*
 * Collects each JAXB validation event as a "Line:Col[line:col]:message" string in a list.
 * JAXBUtils.unmarshall installs one handler per schema-checked unmarshal and reads the list after
 * an UnmarshalException, throwing a JAXBValidationException when it is not empty.
 */
package com.briviza.ics.util.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

/**
 * Handler used to catch the validation errors.
 */
public class JAXBValidationHandler implements ValidationEventHandler
{
    /** The list of error messages caught. */
    private final List<String> detectedErrorMessages = new ArrayList<String>();

    /**
     * @return the errorMessages
     */
    public List<String> getDetectedErrorMessages()
    {
        // Returns the live list, not a copy, so callers see messages added later.
        return this.detectedErrorMessages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.bind.ValidationEventHandler#handleEvent(javax.xml.bind.ValidationEvent)
     */
    @Override
    public boolean handleEvent(final ValidationEvent theEvent)
    {

        final ValidationEventLocator vel = theEvent.getLocator();
        detectedErrorMessages.add("Line:Col" + "[" + vel.getLineNumber() + ":" + vel.getColumnNumber() + "]:"
                + theEvent.getMessage());
        // Returning false asks JAXB to stop the unmarshal, which ends in the UnmarshalException
        // that JAXBUtils.unmarshall catches.
        return false;
    }

}
