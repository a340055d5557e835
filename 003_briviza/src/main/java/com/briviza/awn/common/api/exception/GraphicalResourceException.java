package com.briviza.awn.common.api.exception;

/**
 * Exception related to graphical resources.
 */
public class GraphicalResourceException extends AWNException{
    
    /**
    * id of the exception message.
    */
    public static final String ERROR_LOADING_RESOURCE_ID = "graphical.errorLoadingResource";
    
    private static final long serialVersionUID = -6124417714317683896L;
    
    /**
     * Resolves to "com.briviza.awn.common.api.exception.graphicalError", read with keys such as
     * "graphical.errorLoadingResource.description".
     */
    private static final String PROPERTY_FILE = "graphicalError";

    /** 
     * Builds a new GraphicalResourceException.
     * @param message the key of the error message.
     */
    public GraphicalResourceException(final String message) {
        // The argument is a resource key, and getMessage() stays null.
        super(message);
    }
    
    /** 
     * @param message the key of the error message.
     * @param stringsToInserted message insertion for the exceptions
     */
    public GraphicalResourceException(final String message, final String[] stringsToInserted) {
        super(message,stringsToInserted);
    }

  /**
   * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
   */
  @Override
  public String getPropertyFile() {
    return PROPERTY_FILE;
  }
    
}
