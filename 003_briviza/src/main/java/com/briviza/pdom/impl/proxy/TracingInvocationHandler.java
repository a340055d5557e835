/*
 * Proxies DOM objects and writes a trace line before and after each call to a method declared on
 * one of the logged node interfaces, at DEBUG or TRACE as the runtime configuration says. invoke
 * decides whether a call is logged. invokeLogged fills the arguments of a MessageFormat compiled
 * once in the constructor, logs them with a placeholder result, delegates to the base invoke, then
 * logs again with the result filled in. Returned DOM objects are wrapped by new handlers sharing
 * the same configuration, so tracing follows navigation through the tree, and a class-wide counter
 * numbers the logged calls.
 */
package com.briviza.pdom.impl.proxy;

import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public final class TracingInvocationHandler extends WrappingInvocationHandler implements InvocationHandler {

    /**
     * Interfaces whose instances get wrapped: the logged ones plus NamedNodeMap and NodeList,
     * which are proxied so the items they return are traced, although their own methods are not
     * logged.
     */
    private static final Collection<Class> WRAPPED_INTERFACES = new HashSet<Class>();

    private final Log pdomLog;

    private final IRuntimeConfigurationViewer runtimeConfiguration;

    /**
     * Replaced on every logged call, so each call draws a fresh number from the shared counter.
     */
    private ThreadLocal methodInvokationId;

    private final MessageFormat traceFormat;

    private static final Set<Class> LOGGED_INTERFACES = new HashSet<Class>();

    private static final Set<Method> LOGGED_METHODS = new HashSet<Method>();

    private static final String ARGUMENTS_SEPARATOR = ",";

    /**
     * The position of each name is the MessageFormat argument index it is turned into, and also
     * the order in which invokeLogged fills its values array.
     */
    public final static String[] FORMAT_ARGUMENT_NAMES = new String[] { "trace-id", "file-uri", "target", "method-name",
            "method-arguments", "result" };

    public static final String DEFAULT_FORMAT = "#{trace-id}:{target}.{method-name}({method-arguments})={result}";

    /**
     * Shared by all handlers and incremented only while holding the TracingInvocationHandler class
     * lock.
     */
    protected static long invokationId = 0;

    static {
        Collections.addAll(LOGGED_INTERFACES, Node.class, Element.class, Document.class, Attr.class, Text.class,
                Notation.class, Entity.class, CDATASection.class, DocumentType.class, Notation.class,
                ProcessingInstruction.class);
        WRAPPED_INTERFACES.addAll(LOGGED_INTERFACES);
        Collections.addAll(WRAPPED_INTERFACES, NamedNodeMap.class, NodeList.class);
        for (Class clazz : LOGGED_INTERFACES) {
            // getMethods includes methods inherited from superinterfaces, so Node's methods are
            // logged when called through an Element proxy too.
            Collections.addAll(LOGGED_METHODS, clazz.getMethods());
        }
    }

    public TracingInvocationHandler(IRuntimeConfigurationViewer runtimeConfiguration, Object targetObject) {
        this.targetObject = targetObject;
        this.runtimeConfiguration = runtimeConfiguration;
        this.pdomLog = this.runtimeConfiguration.getLocalizedLogger();
        // The configuration must not be null because it is read here; the format is translated and
        // compiled once per handler.
        this.traceFormat = new MessageFormat(getMessageFormat(runtimeConfiguration.getTraceFormat()));
    }

    /**
     * Nodes print as their type name, a space and the node name, followed by the identifier in
     * parentheses when one exists, so an element named item with identifier 7 ends in "item(7)";
     * anything else, including null, prints through String.valueOf.
     */
    private static void appendTracedObject(StringBuilder builder, Object traced) {
        if (traced != null && Node.class.isInstance(traced)) {
            builder.append(PNodeImpl.nodeTypeName(((Node) traced).getNodeType())).append(' ')
                    .append(((Node) traced).getNodeName());
            long oid = getOid(traced);
            if (oid != -1L) {
                builder.append('(').append(oid).append(')');
            }
        } else {
            builder.append(String.valueOf(traced));
        }
    }

    /**
     * Turns named placeholders into MessageFormat indices by textual replacement: DEFAULT_FORMAT
     * becomes "#{0}:{2}.{3}({4})={5}".
     */
    private static String getMessageFormat(String format) {
        // TODO Should use a more localization-aware string replacement algorithm
        String result = format;
        for (int i = 0; i < FORMAT_ARGUMENT_NAMES.length; i++) {
            result = result.replaceAll(FORMAT_ARGUMENT_NAMES[i], String.valueOf(i));
        }
        return result;
    }

    /**
     * Returns -1 when the object is not a Node or does not support the node-identification
     * feature; otherwise it returns the identifier from the node's feature object.
     */
    private static long getOid(Object object) {
        if (Node.class.isInstance(object)
                && ((Node) object).isSupported("+" + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {
            return ((NodeIdentification) ((Node) object)
                    .getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)).getIdentifier();
        }
        // Not an oid-dedicated implementation
        else {
            return -1L;
        }
    }

    /**
     * Looks only at the interfaces the object's class declares directly; for a proxy made by
     * newProxy these are the full interface set of the wrapped target.
     */
    private static boolean isLoggedInterface(Object object) {
        boolean result = false;
        Iterator iterator = Arrays.asList(object.getClass().getInterfaces()).iterator();
        while (!result && iterator.hasNext()) {
            result = LOGGED_INTERFACES.contains(iterator.next());
        }
        return result;
    }

    @Override
    public Collection<Class> getWrappedInterfaces() {
        return WRAPPED_INTERFACES;
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
        Object result;
        // Both tests are needed: the proxy must expose a logged interface and the method must
        // belong to one, so calls such as toString or NodeList.item run untraced.
        if (isLoggedInterface(proxy) && LOGGED_METHODS.contains(method)) {
            result = invokeLogged(method, args);
        } else {
            try {
                result = super.invoke(this.targetObject, method, args);
            } catch (InvocationTargetException e) {
                // Surfaces the target's own exception rather than the reflective wrapper.
                throw e.getCause();
            }
        }
        return result;
    }

    /**
     * If the target throws, the exception propagates and only the first trace line is written.
     */
    public Object invokeLogged(final Method method, Object[] args) throws Throwable {
        methodInvokationId = new ThreadLocal() {

            @Override
            protected Object initialValue() {
                // Not the most optimized implementation but this local ID increasing
                // is protected
                // by a global lock
                // TODO To be optimized if these logs are to be used in production
                synchronized (TracingInvocationHandler.class) {
                    return invokationId++;
                }
            }
        };
        StringBuffer buffer = new StringBuffer();
        // Documents and detached nodes have no owner document
        Document ownerDocument = (targetObject instanceof Node) ? ((Node) targetObject).getOwnerDocument() : null;
        // The order matches FORMAT_ARGUMENT_NAMES; the file URI falls back to "?" without an owner
        // document, and the result slot stays "?" until the call returns.
        String[] values = new String[] {

                String.valueOf(methodInvokationId.get()),

                (ownerDocument != null) ? String
                        .valueOf(ownerDocument.getFeature(PDOMImplementation.URI_FEATURE,
                                null)) : "?",

                makeString(targetObject),

                method.getName(),

                makeString(maybeUnwrap(args)),

                "?" };
        // The message is formatted even when the configured level writes nothing.
        traceFormat.format(values, buffer, null);
        // Only the DEBUG and TRACE levels emit anything; any other level drops both lines.
        switch (runtimeConfiguration.getLogLevel()) {
        case DEBUG:
            pdomLog.debug(buffer.toString());
            break;
        case TRACE:
            pdomLog.trace(buffer.toString());
            break;
        default:
            break;
        }
        // super.invoke receives the target as its proxy argument, so Object methods run on the
        // target directly, while other results come back wrapped by a new tracing handler.
        Object result = super.invoke(this.targetObject, method, args);
        // The result is unwrapped before printing so the trace shows the node rather than its
        // proxy.
        values[values.length - 1] = makeString(maybeUnwrap(result));
        StringBuffer buffer2 = new StringBuffer();
        traceFormat.format(values, buffer2, null);
        switch (runtimeConfiguration.getLogLevel()) {
        case DEBUG:
            pdomLog.debug(buffer2.toString());
            break;
        case TRACE:
            pdomLog.trace(buffer2.toString());
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public Object newWrappedObject(Object target) {
        // The new handler shares this configuration, so objects reached through this one are
        // traced the same way.
        return new TracingInvocationHandler(this.runtimeConfiguration, target).newWrappedObject();
    }

    private String makeString(Object object) {
        StringBuilder builder = new StringBuilder();
        appendTracedObject(builder, object);
        return builder.toString();
    }

    /**
     * The caller has already unwrapped the arguments; they are joined with commas, and a null
     * array prints as an empty string.
     */
    private String makeString(Object[] values) {
        if (values != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    builder.append(ARGUMENTS_SEPARATOR);
                }
                appendTracedObject(builder, values[i]);
            }
            return builder.toString();
        } else {
            return "";
        }
    }

}
