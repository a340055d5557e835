package com.briviza.ang.util.classLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * This class redefines the ClassLoader getResource(String name) and getResourceAsStream(String name) methods: a leading slash or
 * anti-slash in the resource name is removed before delegating to the standard ClassLoader.
 * 
 */
public class ANGClassLoader extends ClassLoader
{

    /**
     * tag of slash.
     */
    private static final String SLASH = "/";

    /**
     * tag of antislash.
     */
    private static final String ANTI_SLASH = "\\";

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
     */
    @Override
    public InputStream getResourceAsStream(String name)
    {
        return super.getResourceAsStream(validateString(name));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.ClassLoader#getResource(java.lang.String)
     */
    @Override
    public URL getResource(String name)
    {
        return super.getResource(validateString(name));
    }

    /**
     * Validation of the given name: removes a leading slash or anti-slash.
     * 
     * @param name
     *        the name to validate.
     * @return the name of the resource.
     */
    private String validateString(String name)
    {
        String nameReturn = name;
        if (nameReturn.startsWith(SLASH) || nameReturn.startsWith(ANTI_SLASH))
        {
            nameReturn = nameReturn.substring(1);
        }

        return nameReturn;
    }

}
