/*
 * Wraps DOM objects in dynamic proxies whose handler can have its target swapped later, so a proxy
 * already handed out can be repointed at another object. Results from the target that implement
 * any listed DOM interface come back wrapped by a new handler of this same type, through the base
 * class's invoke and maybeWrap.
 */
package com.briviza.pdom.impl.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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

/**
 * Wrapping logic for supporting interface/implementation mixins in {@link org.w3c.dom.Node},
 * {@link org.w3c.dom.Document}, and the like
 */
public class ProxiedNodeInvocationHandler extends WrappingInvocationHandler implements InvocationHandler {

    /**
     * NamedNodeMap and NodeList are included so collections returned from the target are proxied
     * too, and the items they return are wrapped in turn.
     */
    private static final Set<Class> WRAPPED_INTERFACES = new HashSet<Class>();

    static {
        Collections.addAll(WRAPPED_INTERFACES, Node.class, Element.class, Document.class, Attr.class, Text.class,
                Notation.class, Entity.class, CDATASection.class, DocumentType.class, Notation.class,
                ProcessingInstruction.class, NamedNodeMap.class, NodeList.class);
    }

    /**
     * The target is unwrapped one level, so wrapping an existing wrapper proxy points this handler
     * at that proxy's target instead of stacking handlers.
     */
    public ProxiedNodeInvocationHandler(Object target) {
        targetObject = maybeUnwrap(target);
    }

    /**
     * Does nothing if the object is not a proxy or its handler is of another type; the new target
     * is unwrapped one level, as in the constructor.
     */
    public static void setTarget(Object proxy, Object target) {
        if (Proxy.isProxyClass(proxy.getClass())) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(proxy);
            if (invocationHandler instanceof ProxiedNodeInvocationHandler) {
                ((ProxiedNodeInvocationHandler) invocationHandler).setTarget(maybeUnwrap(target));
            }
        }
    }

    @Override
    public Collection<Class> getWrappedInterfaces() {
        return WRAPPED_INTERFACES;
    }

    @Override
    public Object newWrappedObject(Object target) {
        return new ProxiedNodeInvocationHandler(target).newWrappedObject();
    }

    public void setTarget(Object targetObject) {
        this.targetObject = targetObject;
    }
}
