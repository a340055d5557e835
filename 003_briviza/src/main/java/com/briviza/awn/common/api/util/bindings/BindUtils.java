package com.briviza.awn.common.api.util.bindings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.util.exception.BindingException;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Util class to provide simple way of bind
 *
 */
public final class BindUtils
{
    /**
     * The Constant GENERIC_TYPES_PACKAGE.
     */
    public static final String GENERIC_TYPES_PACKAGE = "com.briviza.ang.generic";
    /**
     * The Constant AWN_TYPES_PACKAGE.
     */
    public static final String AWN_TYPES_PACKAGE = "com.briviza.awn.binding";
    /**
     * The context, marshaller and unmarshaller are shared by all callers and are always replaced
     * together when the context is rebuilt. The marshall and unmarshall methods only touch them
     * while holding LOCK.
     */
    private static JAXBContext context;
    private static Marshaller marshaller;
    private static Unmarshaller unmarshaller;
    /**
     * The lock must be reentrant. marshall(Object) holds it while calling marshall(Object,
     * Writer), which takes it again on the same thread.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * This becomes true only after init() succeeds. From then on the context covers both packages
     * and checkClassIsLoaded no longer rebuilds it.
     */
    private static boolean isFullLoaded = false;
    /**
     * Kept apart from the marshaller so that a marshaller created by a later rebuild gets the same
     * formatting setting.
     */
    private static boolean isFormatting = true;
    /**
     * The encoding chosen by the caller, applied again to a marshaller created by a later rebuild.
     */
    private static String encodingSetting;
    /**
     * This list grows with each type whose rebuild succeeds. Each new type rebuilds the context
     * from the whole list, so types loaded earlier stay bindable.
     */
    private static List<Class<? extends Object>> classesLoaded = new ArrayList<Class<? extends Object>>();
    private static Logger log = Logger.getLogger(BindUtils.class);

    /**
     * Instantiates a new bind utils.
     */
    private BindUtils()
    {
    }

    /**
     * Gets the encoding.
     *
     * @return the encoding
     * @throws BindingException
     *             the binding exception
     * @throws PropertyException
     *             the property exception
     */
    public static String getEncoding() throws BindingException, PropertyException
    {
        // Returns null while no context has been built yet.
        String encoding = null;
        if (marshaller != null)
        {
            encoding = (String) marshaller.getProperty(Marshaller.JAXB_ENCODING);
        }
        return encoding;
    }

    /**
     * Checks if is formatting.
     *
     * @return true, if is formatting
     * @throws BindingException
     *             the binding exception
     */
    public static boolean isFormatting() throws BindingException
    {
        return isFormatting;
    }

    /**
     * Marshall.
     *
     * @param object
     *            the object
     * @return the string
     * @throws BindingException
     *             the binding exception
     */
    public static String marshall(Object object) throws BindingException
    {
        LOCK.lock();
        StringWriter out = new StringWriter();
        try
        {
            // A StringWriter selects the Writer overload, so no byte encoding step takes place.
            // That overload takes LOCK again, which works because the lock is reentrant.
            marshall(object, out);
            return out.toString();
        }
        finally
        {
            IOUtils.closeQuietly(out);
            LOCK.unlock();
        }
    }

    /**
     * Marshalls an object.
     *
     * @param object
     *            the object to marshall
     * @param formatting
     *            whether the output is formatted for this call
     * @return the xml generated from the object
     * @throws BindingException
     *             the binding exception
     * @throws PropertyException
     *             the property exception
     */
    public static String marshall(Object object, boolean formatting) throws BindingException, PropertyException
    {
        LOCK.lock();
        boolean isOriginalyFormatting = isFormatting;
        StringWriter out = new StringWriter();
        try
        {
            // For a JAXBElement, the context must know the wrapped declared type rather than
            // JAXBElement itself.
            if (object instanceof JAXBElement)
            {
                checkClassIsLoaded(((JAXBElement) object).getDeclaredType());
            }
            else
            {
                // A null object fails here with a NullPointerException. The finally block still
                // releases the lock.
                checkClassIsLoaded(object.getClass());
            }
            // The shared setting is saved so that finally can restore it. Holding LOCK over the
            // whole change, marshal and restore sequence keeps other callers from seeing the
            // per-call value.
            isOriginalyFormatting = isFormatting;
            // This is applied after checkClassIsLoaded, so a marshaller that was just rebuilt also
            // receives the per-call value.
            setIsFormatting(formatting);
            marshall(object, out);
            return out.toString();
        }
        finally
        {
            setIsFormatting(isOriginalyFormatting);
            IOUtils.closeQuietly(out);
            LOCK.unlock();
        }
    }

    /**
     * Marshall.
     *
     * @param object
     *            the object
     * @param out
     *            the out
     * @throws BindingException
     *             the binding exception
     */
    public static void marshall(Object object, OutputStream out) throws BindingException
    {
        LOCK.lock();
        try
        {
            if (object instanceof JAXBElement)
            {
                checkClassIsLoaded(((JAXBElement) object).getDeclaredType());
            }
            else
            {
                checkClassIsLoaded(object.getClass());
            }
            // The bytes are encoded as JAXB_ENCODING specifies, matching the XML header. The caller
            // keeps ownership of out, and it is not closed here.
            marshaller.marshal(object, out);
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.MARSHALL_ERROR_ID, new String[] { object.toString() }, e);
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Marshall.
     *
     * @param object
     *            the object
     * @param writer
     *            the writer
     * @throws BindingException
     *             the binding exception
     */
    public static void marshall(Object object, Writer writer) throws BindingException
    {
        LOCK.lock();
        try
        {
            if (object instanceof JAXBElement)
            {
                checkClassIsLoaded(((JAXBElement) object).getDeclaredType());
            }
            else
            {
                checkClassIsLoaded(object.getClass());
            }
            // The caller keeps ownership of the writer, and it is not closed here.
            marshaller.marshal(object, writer);
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.MARSHALL_ERROR_ID, new String[] { object.toString() }, e);
        }
        finally
        {
            LOCK.unlock();
        }

    }

    /**
     * Define the encoding to use.
     *
     * @param encoding
     *            the new encoding
     * @throws BindingException
     *             the binding exception
     * @throws PropertyException
     *             the property exception
     */
    public static void setEncoding(String encoding) throws BindingException, PropertyException
    {
        // The encoding is remembered, so a marshaller created by a later context rebuild also
        // gets it.
        if (marshaller != null)
        {
            marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
        }
        encodingSetting = encoding;
    }

    /**
     * Tells if the xml is formatted (lines separated ...).
     *
     * @param isFormatting
     *            true or false
     * @throws BindingException
     *             the binding exception
     * @throws PropertyException
     *             the property exception
     */
    public static void setIsFormatting(boolean isFormatting) throws BindingException, PropertyException
    {
        LOCK.lock();
        try
        {
            // Before any context exists, the value is only stored. It is applied when a marshaller is
            // next created.
            if (marshaller != null)
            {
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, isFormatting);
            }
            BindUtils.isFormatting = isFormatting;
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml.
     *
     * @param xmlStream
     *            the xml
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     * @deprecated use unmarshall(InputStream xmlStream, Class&lt;T&gt;
     *             elementClass) instead which loads only the needed classes
     */
    @Deprecated
    public static Object unmarshall(InputStream xmlStream) throws BindingException
    {

        LOCK.lock();
        try
        {
            // Untyped input needs the context for both packages, since the root element may belong
            // to either. After this, per-class rebuilds stop.
            init();
            // Unlike the typed overload, this one leaves the stream open.
            return unmarshaller.unmarshal(xmlStream);
        }
        catch (JAXBException e)
        {
            // The message gets the stream's toString, not its content.
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xmlStream.toString() }, e);
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml. The result is typed to the
     * specified declaredType
     *
     * @param <T>
     *            the generic type
     * @param xmlStream
     *            the xml stream
     * @param declaredType
     *            the declared type
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     */
    public static <T> T unmarshall(InputStream xmlStream, Class<T> declaredType) throws BindingException
    {

        LOCK.lock();
        try
        {
            // This must run before unmarshaller is used, because it may replace the unmarshaller
            // or create the first one.
            checkClassIsLoaded(declaredType);
            StreamSource source = new StreamSource(xmlStream);
            // Unmarshalling with a declared type binds the root element to that type whatever the
            // element's name is.
            JAXBElement<T> element = unmarshaller.unmarshal(source, declaredType);
            return element.getValue();
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xmlStream.toString() }, e);
        }
        finally
        {
            // The caller's stream is closed here on both success and failure.
            IOUtils.closeQuietly(xmlStream);
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml. The result is typed to the
     * specified declaredType
     *
     * @param <T>
     *            the generic type
     * @param xmlNode
     *            the xml node
     * @param declaredType
     *            the declared type
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     */
    public static <T> T unmarshall(Node xmlNode, Class<T> declaredType) throws BindingException
    {

        LOCK.lock();
        try
        {
            checkClassIsLoaded(declaredType);
            // The node is only read and is not closed here.
            JAXBElement<T> element = unmarshaller.unmarshal(xmlNode, declaredType);
            return element.getValue();
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xmlNode.toString() }, e);
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml.
     *
     * @param xmlReader
     *            the xml
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     * @deprecated use unmarshall(Reader xmlReader, Class&lt;T&gt;
     *             declaredType) instead which loads only the needed classes
     */
    @Deprecated
    public static Object unmarshall(Reader xmlReader) throws BindingException
    {

        LOCK.lock();
        try
        {
            init();
            return unmarshaller.unmarshal(xmlReader);
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xmlReader.toString() }, e);
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml.
     * The result is typed to the specified declaredType
     *
     * @param <T>
     *            The elements returned by the method
     * @param xmlReader
     *            the xml
     * @param declaredType
     *            the declared type
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     */
    public static <T> T unmarshall(Reader xmlReader, Class<T> declaredType) throws BindingException
    {
        LOCK.lock();
        try
        {
            checkClassIsLoaded(declaredType);
            StreamSource source = new StreamSource(xmlReader);
            JAXBElement<T> element = unmarshaller.unmarshal(source, declaredType);
            return element.getValue();
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xmlReader.toString() }, e);
        }
        finally
        {
            IOUtils.closeQuietly(xmlReader);
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml.
     *
     * @param xml
     *            the xml
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     * @deprecated use unmarshall(String xml, Class&lt;T&gt; elementClass)
     *             instead which loads only the needed classes
     */
    @Deprecated
    public static Object unmarshall(String xml) throws BindingException
    {

        LOCK.lock();
        try
        {
            init();
            unmarshaller.getSchema();
            return unmarshaller.unmarshal(new StringReader(xml));
        }
        catch (JAXBException e)
        {
            // The whole XML text is placed in the error message.
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xml }, e);
        }
        finally
        {
            LOCK.unlock();
        }
    }

    /**
     * Give an object generated from the xml. The result is typed to the
     * specified declaredType
     *
     * @param <T>
     *            the generic type
     * @param xml
     *            the xml
     * @param declaredType
     *            the declared type
     * @return the object generated by the xml.
     * @throws BindingException
     *             the binding exception
     */
    public static <T> T unmarshall(String xml, Class<T> declaredType) throws BindingException
    {

        LOCK.lock();
        // The reader starts as null so that closeQuietly does nothing if checkClassIsLoaded throws
        // before the reader is created.
        StringReader reader = null;
        try
        {
            checkClassIsLoaded(declaredType);
            reader = new StringReader(xml);
            StreamSource source = new StreamSource(reader);
            JAXBElement<T> element = unmarshaller.unmarshal(source, declaredType);
            return element.getValue();
        }
        catch (JAXBException e)
        {
            throw new BindingException(BindingException.UNMARSHALL_ERROR_ID, new String[] { xml }, e);
        }
        finally
        {
            IOUtils.closeQuietly(reader);
            LOCK.unlock();
        }
    }

    /**
     * Check class is loaded; if not, the context is rebuilt with all the
     * classes loaded so far.
     *
     * @param declaredType
     *            the declared type
     * @throws BindingException
     *             the binding exception
     */
    protected static void checkClassIsLoaded(Class<? extends Object> declaredType) throws BindingException
    {
        // Once init() has loaded both packages, no further rebuild happens for any type.
        if (!isFullLoaded && !classesLoaded.contains(declaredType))
        {
            log.debug(new LogMessage(AWNLogEventConstants.LOG_594, AWNMessageInfoRetriever.getInstance(),
                    new Object[] { declaredType.getName() }));
            classesLoaded.add(declaredType);
            try
            {
                // The context is rebuilt from every type seen so far. For example, after A and B
                // have been loaded, C produces a context for [A, B, C]. Each new type therefore
                // costs one full rebuild.
                context = JAXBContext.newInstance(
                        classesLoaded.toArray(new Class<?>[classesLoaded.size()]), null);
                marshaller = context.createMarshaller();
                // A new marshaller does not inherit properties, so formatting and encoding are
                // applied again here.
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, isFormatting);
                if (encodingSetting != null)
                {
                    marshaller.setProperty(Marshaller.JAXB_ENCODING, encodingSetting);
                }
                unmarshaller = context.createUnmarshaller();
            }
            catch (JAXBException e)
            {
                classesLoaded.remove(declaredType);
                log.error(new LogMessage(AWNLogEventConstants.LOG_76, AWNMessageInfoRetriever.getInstance(),
                        new Object[0]), e);
                throw new BindingException(BindingException.INITIALIZATION_ERROR, e);
            }
        }
    }

    /**
     * Loads the context for all the classes of the generic and AWN type
     * packages.
     *
     * @throws BindingException
     *             the binding exception
     */
    @Deprecated
    protected static void init() throws BindingException
    {
        if (!isFullLoaded)
        {
            try
            {
                // JAXB expects a colon-separated list of package names for a context path.
                context = JAXBContext.newInstance(GENERIC_TYPES_PACKAGE + ':' + AWN_TYPES_PACKAGE);
                marshaller = context.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, isFormatting);
                if (encodingSetting != null)
                {
                    marshaller.setProperty(Marshaller.JAXB_ENCODING, encodingSetting);
                }
                unmarshaller = context.createUnmarshaller();
                // This is set only after all three objects were created. A failure leaves it
                // false, and the next call tries again.
                isFullLoaded = true;
            }
            catch (JAXBException e)
            {
                log.error(new LogMessage(AWNLogEventConstants.LOG_76, AWNMessageInfoRetriever.getInstance(),
                        new Object[0]), e);
                throw new BindingException(BindingException.INITIALIZATION_ERROR, e);
            }
        }
    }

}
