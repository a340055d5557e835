package com.briviza.ang.util.io;

import com.briviza.ang.factory.LogEventConstants;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.log.ANGMessageInfoRetrieverImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * ObjectInputStream from ang which extends super class. It resolves classes using the user class loaders given at construction
 * before falling back to the default resolution.
 * 
 */
public class AngObjectInputStream extends ObjectInputStream
{
    /** Logger for this class. */
    private static Logger log = Logger.getLogger(AngObjectInputStream.class);

    /** This is the variable that store the classloaders used to resolve classes. */
    private Collection<ClassLoader> userClassLoaders = null;

    /**
     * Constructor use parent constructor.
     * 
     * @throws IOException
     *         if an IO exception occurs
     */
    public AngObjectInputStream() throws IOException
    {
        super();
    }

    /**
     * Constructor use parent constructor.
     * 
     * @param theClassLoader
     *        The classloader
     * @throws IOException
     *         if an IO exception occurs
     */
    public AngObjectInputStream(Collection<ClassLoader> theClassLoader) throws IOException
    {
        super();
        userClassLoaders = theClassLoader;
    }

    /**
     * Constructor use parent constructor. example of use :
     * 
     * <pre class="code">
     * ObjectInputStream ois = new AngObjectInputStream(new ByteArrayInputStream(serialisedData));
     * </pre>
     * 
     * @param in
     *        the InputStream
     * @throws IOException
     *         if an IO exception occurs
     */
    public AngObjectInputStream(InputStream in) throws IOException
    {
        super(in);
    }

    /**
     * Constructor use parent constructor. example of use :
     * 
     * <pre class="code">
     * ObjectInputStream ois = new AngObjectInputStream(new ByteArrayInputStream(serialisedData),classLoader);
     * </pre>
     * 
     * @param in
     *        the InputStream
     * @param theClassLoader
     *        The classloader
     * @throws IOException
     *         if an IO exception occurs
     */

    public AngObjectInputStream(InputStream in, Collection<ClassLoader> theClassLoader) throws IOException
    {
        super(in);
        userClassLoaders = theClassLoader;
    }

    /**
     * overriden resolveClass method (see java.io.ObjectInputStream.resolveClass).
     * 
     * @param theClass
     *        OStreamClass object
     * @throws IOException
     *         if an IO exception occurs
     * @throws ClassNotFoundException
     *         if class is not found
     * @return Class corresponding to the name in input
     */
    @Override
    protected Class< ? > resolveClass(ObjectStreamClass theClass) throws IOException, ClassNotFoundException
    {
        Class< ? > newClass = null;
        boolean found = false;
        if (userClassLoaders != null)
        {
            Iterator< ? > it = userClassLoaders.iterator();
            while (it.hasNext() && !found)
            {
                ClassLoader loader = (ClassLoader) it.next();
                try
                {
                    newClass = Class.forName(theClass.getName(), false, loader);
                }
                catch (ClassNotFoundException e)
                {
                    log.debug(new LogMessage(LogEventConstants.LOG_243, ANGMessageInfoRetrieverImpl.getInstance(), new Object[]
                    { theClass.getName(), loader.toString() }));
                }
                if (newClass != null)
                {
                    found = true;
                }
            }

        }
        if (found)
        {
            return newClass;
        }
        else
        {
            // no class loader or class not found: delegate to the parent class
            return super.resolveClass(theClass);
        }
    }

    /**
     * overriden resolveProxyClass method (see java.io.ObjectInputStream.ResolveProxyClass).
     * 
     * @param theClass
     *        array of class names
     * @return array of classes
     * @throws IOException
     *         if an IO exception occurs
     * @throws ClassNotFoundException
     *         if class is not found
     */
    @Override
    protected Class< ? > resolveProxyClass(String[] theClass) throws IOException, ClassNotFoundException
    {
        return super.resolveProxyClass(theClass);
    }
}
