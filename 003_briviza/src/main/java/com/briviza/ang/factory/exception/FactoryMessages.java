package com.briviza.ang.factory.exception;

import com.briviza.ang.exception.ExceptionMessages;

/**
 * Factory Exception Messages
 *
 */
public final class FactoryMessages extends ExceptionMessages {

    private static final long serialVersionUID = -8827759707485282893L;

    /**
     * JAXBContext instanciation Error
     */
    public static final String JAXB_CONTEXT_INSTANCIATION_ERROR = "factoryException.jaxbContextInstanciationError";

    /**
     * ClassNotFound Error
     */
    public static final String CLASS_NOT_FOUND_ERROR = "factoryException.ClassNotFoundError";

    /**
     * UriResolverTransformation Error
     */
    public static final String URI_RESOLVER_TRANSFORMATION_ERROR = "factoryException.UriResolverTransformationError";

    /**
     * Malformed URL Error
     */
    public static final String URL_MALFORMED_ERROR = "factoryException.UrlMalformedError";

    /**
     * IO Exception Error
     */
    public static final String IO_EXCEPTION_CREATING_TEMP_FILE = "factoryException.ioExceptionCreatingTempFile";

    /**
     * IO Exception access to file name Error
     */
    public static final String IO_EXCEPTION_ACCESSING_FILE_NAME = "factoryException.ioExceptionAccessingFileName";

    /**
     * MimeTypes Exception Error
     */
    public static final String LOAD_MIME_TYPES_EXCEPTION = "factoryException.loadMimeTypesException";

    /**
     * store manager messages
     */
    private static ExceptionMessages managerMessages = null;

    /**
     * properties filename
     */
    private static final String PROPERTY_FILE = "FactoryException";

    /**
     * properties package
     */
    private static final String PACKAGE = "com.briviza.ang.factory.resource";

    /**
     * constructor
     */
    private FactoryMessages() {
        super();
    }

    /**
     * Get singleton instance
     * 
     * @return FactoryMessages instance
     */
    public static final ExceptionMessages getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object. The private constructor keeps this the only way to get one.
        if (managerMessages == null) {
            managerMessages = new FactoryMessages();
        }
        return managerMessages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ang.exception.ExceptionMessages#getPackage()
     */
    @Override
    public String getPackage() {
        // Returned to the inherited lookups as the package holding the property file. The key
        // constants above are looked up in that file.
        return PACKAGE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ang.exception.ExceptionMessages#getPropertyFile()
     */
    @Override
    public final String getPropertyFile() {
        // This is the base name of the property file inside the package above. Renaming it breaks
        // every key lookup.
        return PROPERTY_FILE;
    }

}
