package com.briviza.ics.basicservices.interfaces.data.administration;

import java.io.InputStream;

/**
 * This interface manages the Attachment File elements. This interface allows to retrieve information and
 * to create a new stream from an attached document file
 */
public interface AttachmentFile {
    
    /** Create a new input stream on the file or null if the file does not exist. */
    public InputStream createInputStream() throws Exception;
    
    /** Retrieve the name of the file. */
    public String getName();
    
    /** Retrieve the Mime Type of the file (may be null). */
    public String getMimeType();    
    
    /** Retrieve the title of the file (may be null). */
    public String getTitle();        
}
