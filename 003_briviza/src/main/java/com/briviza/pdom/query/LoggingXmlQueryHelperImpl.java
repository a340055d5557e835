package com.briviza.pdom.query;

import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.proxy.TracingInvocationHandler;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.SearchContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Instances of this class add logging feature to a wrapped {@link XMLQueryHelper}
 */
public final class LoggingXmlQueryHelperImpl extends XMLQueryHelper {
    /**
     * The configuration for tracing
     */
    private final IRuntimeConfigurationViewer runtimeConfiguration;
    /**
     * The wrapped {@link XMLQueryHelper}
     */
    private final XMLQueryHelper targetXmlQueryHelper;
    /**
     * Used to add tracing feature on received XmlQueryHelper
     */
    private final TracingInvocationHandler tracingInvocationHandler;

    /**
     * Create a partition adding tracing to a wrapped {@link XMLQueryHelper}
     *
     * @param configuration the {@link IRuntimeConfigurationViewer}
     * @param Pcontext the PDOM {@link Context}
     * @param document the owing {@link PDocumentImpl}
     */
    public LoggingXmlQueryHelperImpl(final IRuntimeConfigurationViewer configuration, final Context Pcontext, final PDocumentImpl document) {
        runtimeConfiguration = configuration;
        // The wrapped helper is always a new XMLQueryHelperImpl on the same context and document.
        // The tracing handler is bound to that instance, so traced and direct calls reach one
        // object.
        this.targetXmlQueryHelper = new XMLQueryHelperImpl(Pcontext, document);
        this.tracingInvocationHandler = new TracingInvocationHandler(runtimeConfiguration, this.targetXmlQueryHelper);
    }

    @Override
    public Collection<Class<? extends RuntimeException>> getDomRuntimeExceptionsClasses() throws XMLQueryException, RuntimeException {
        final List<Object> resultHolder = new ArrayList<>(0);
        invokeLogged("getDomRuntimeExceptionsClasses", new Object[0], new Class[0], resultHolder);
        // An empty holder means the method lookup failed and a warning was logged. The call then
        // goes straight to the target without tracing.
        if (0 < resultHolder.size()) {
            return (Collection<Class<? extends RuntimeException>>) resultHolder.get(0);
        }
        return this.targetXmlQueryHelper.getDomRuntimeExceptionsClasses();
    }

    @Override
    public Iterator<NodeIdentification> getNodeIdentifications(final SearchContext searchContext) throws XMLQueryException {
        final List<Object> resultHolder = new ArrayList<>(1);
        invokeLogged("getNodeIdentifications", new Object[] {searchContext}, new Class[] {SearchContext.class}, resultHolder);
        if (0 < resultHolder.size()) {
            // A holder of size one with a null entry means the traced call ran and returned null,
            // so the method is not called a second time.
            return (null == resultHolder.get(0)) ? null : (Iterator<NodeIdentification>) resultHolder.get(0);
        }
        return this.targetXmlQueryHelper.getNodeIdentifications(searchContext);
    }

    /**
     * @return the wrapped {@link XMLQueryHelper}
     */
    public XMLQueryHelper getTargetXmlQueryHelper() {
        return this.targetXmlQueryHelper;
    }

    @Override
    public boolean isNodeSearchContextSupported(final SearchContext searchContext) throws XMLQueryException {
        final List<Object> resultHolder = new ArrayList<>(1);
        invokeLogged("isNodeSearchContextSupported", new Object[] {searchContext}, new Class[] {SearchContext.class}, resultHolder);
        if (0 < resultHolder.size()) {
            return ((Boolean) resultHolder.get(0)).booleanValue();
        }
        return this.targetXmlQueryHelper.isNodeSearchContextSupported(searchContext);
    }

    @Override
    public boolean isSearchContextSupported(final SearchContext searchContext) throws XMLQueryException {
        final List<Object> resultHolder = new ArrayList<>(1);
        invokeLogged("isSearchContextSupported", new Object[] {searchContext}, new Class[] {SearchContext.class}, resultHolder);
        if (0 < resultHolder.size()) {
            return ((Boolean) resultHolder.get(0)).booleanValue();
        }
        return this.targetXmlQueryHelper.isSearchContextSupported(searchContext);
    }

    @Override
    public Iterator<Node> nodeIdentificationToNode(final Iterator<NodeIdentification> id) throws XMLQueryException {
        final List<Object> resultHolder = new ArrayList<>(1);
        invokeLogged("nodeIdentificationToNode", new Object[] {id}, new Class[] {Iterator.class}, resultHolder);
        if (0 < resultHolder.size()) {
            return (null == resultHolder.get(0)) ? null : (Iterator<Node>) resultHolder.get(0);
        }
        return this.targetXmlQueryHelper.nodeIdentificationToNode(id);
    }

    @Override
    public Node nodeIdentificationToNode(final NodeIdentification id) throws XMLQueryException {
        // Single-node conversions are delegated without tracing.
        return this.targetXmlQueryHelper.nodeIdentificationToNode(id);
    }

    @Override
    public Iterator<NodeIdentification> nodeToNodeIdentification(final Iterator<Node> node) throws XMLQueryException {
        return this.targetXmlQueryHelper.nodeToNodeIdentification(node);
    }

    @Override
    public NodeIdentification nodeToNodeIdentification(final Node node) throws XMLQueryException {
        return this.targetXmlQueryHelper.nodeToNodeIdentification(node);
    }

    @Override
    public String toString() {
        return super.toString() + ":" + this.targetXmlQueryHelper.toString();
    }

    /**
     * Invokes the named {@link XMLQueryHelper} method on the wrapped helper through the tracing handler
     *
     * @param methodName name of the method to invoke
     * @param invocationParameters arguments of the invocation
     * @param parameterTypes parameter types used to look the method up
     * @param resultHolder receives the invocation result; left empty if the method could not be looked up
     * @throws XMLQueryException if method throw an exception just forward it
     * @throws RuntimeException if method throw a runtime exception just forward it
     */
    private void invokeLogged(final String methodName, final Object[] invocationParameters, final Class[] parameterTypes,
        final List<Object> resultHolder)
        throws XMLQueryException, RuntimeException {
        Exception caughtException = null;
        Method method = null;
        try {
            // getMethod needs the exact erased parameter types of a public XMLQueryHelper method,
            // for example Iterator.class for the iterator overload. A mismatch only disables
            // tracing for that call.
            method = XMLQueryHelper.class.getMethod(methodName, parameterTypes);
        } catch (final SecurityException | NoSuchMethodException exception) {
            caughtException = exception;
        }
        if (null != caughtException) {
            this.runtimeConfiguration.getLocalizedLogger().warn(
                "Exception thrown while getting method " + methodName + " for tracing : " + caughtException.toString() + "\n"
                    + Arrays.asList(caughtException.getStackTrace()));
        } else {
            try {
                // The result is added even when null, so the holder's size tells the caller
                // whether the invocation happened.
                resultHolder.add(this.tracingInvocationHandler.invokeLogged(method, invocationParameters));
            } catch (final RuntimeException exception) {
                throw exception;
            } catch (final XMLQueryException exception) {
                throw exception;
            } catch (final Throwable exception) {
                // Any other Throwable, including checked exceptions and Errors, is wrapped, since
                // only RuntimeException and XMLQueryException may propagate.
                throw new RuntimeException(exception);
            }
        }
    }
}
