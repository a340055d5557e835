/*
 * Base for dynamic-proxy handlers that sit in front of a DOM object and keep everything reached
 * from it behind proxies of the same handler type. invoke unwraps proxy arguments before calling
 * the target and passes results through maybeWrap. When a result implements one of
 * getWrappedInterfaces, maybeWrap asks the subclass for a new handler through
 * newWrappedObject(Object). Object's own methods, except equals and hashCode, and Node.getFeature
 * bypass that wrapping. Interface sets per class are computed recursively and cached in a map
 * shared by all handlers under its own lock.
 */
package com.briviza.pdom.impl.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Node;

/**
 * Wrapping logic for supporting interface/implementation mixins in {@link org.w3c.dom.Node},
 * {@link org.w3c.dom.Document}, and the like
 */
public abstract class WrappingInvocationHandler implements InvocationHandler {

    /**
     * Methods invoked on the unwrapped objects: those of {@link Object} except {@link Object#equals(Object)} and
     * {@link Object#hashCode()}, plus {@link Node#getFeature(String, String)}
     */
    private static Set<Method> UNWRAPPED_OBJECTS_METHODS = new HashSet<Method>();

    /**
     * Shared result for zero-length argument arrays.
     */
    private static final Object[] EMPTY_ARGUMENTS_LIST = new Object[] {};

    private static final Class[] EMPTY_CLASSES_LIST = new Class[] {};

    public static Set<Class> EMPTY_CLASSES_SET = new TreeSet<Class>();

    static {
        // Failing to find these methods is fatal: the class cannot initialize.
        try {
            List objectMethods = new ArrayList<Method>(Arrays.asList(Object.class.getMethods()));
            objectMethods.remove(Object.class.getMethod("equals", Object.class));
            objectMethods.remove(Object.class.getMethod("hashCode", EMPTY_CLASSES_LIST));
            Collections.addAll(UNWRAPPED_OBJECTS_METHODS, (Method[]) objectMethods.toArray(new Method[0]));
        } catch (final SecurityException e) {
            throw new Error("The Object.equals () or hashCode () methods are not accessible", e);
        } catch (final NoSuchMethodException e) {
            throw new Error("The Object.equals () or hashCode () methods are not accessible", e);
        }
        try {
            UNWRAPPED_OBJECTS_METHODS.add(Node.class.getMethod("getFeature", new Class[] { String.class, String.class }));
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cache of full interface sets per class, guarded by synchronizing on the map; the cached
     * arrays are returned to callers as they are.
     */
    private static HashMap<Class, Class[]> interfaces = new HashMap<Class, Class[]>();

    /**
     * Recursion through getInterfaces re-enters this lock on the same thread, which Java monitors
     * allow. For Element the result is {Node}: an interface's ancestors, without the interface
     * itself.
     */
    public static final Class[] getCachedInterfaces(Class clazz) {
        synchronized (interfaces) {
            Class[] ifcs = interfaces.get(clazz);
            if (ifcs == null) {
                ifcs = getInterfaces(clazz);
                interfaces.put(clazz, ifcs);
            }
            return ifcs;
        }
    }

    public static final Class[] getInterfaces(Class clazz) {
        // Classes whose superclass is Object, or that have none, stop here; otherwise the
        // superclass's interfaces are merged in through a set so no interface repeats, since
        // Proxy.newProxyInstance rejects repeated interfaces.
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            Set result = new HashSet<Class>();
            Collections.addAll(result, getSelfAndInheritedInterfaces(clazz.getInterfaces()));
            Collections.addAll(result, getInterfaces(clazz.getSuperclass()));
            return (Class[]) result.toArray(EMPTY_CLASSES_LIST);
        } else {
            return getSelfAndInheritedInterfaces(clazz.getInterfaces());
        }
    }

    /**
     * Returns the given interfaces themselves plus, through the cache, every interface they
     * extend.
     */
    public static final Class[] getSelfAndInheritedInterfaces(Class[] classes) {
        Set result = new HashSet<Class>();
        Collections.addAll(result, classes);
        for (Class clazz : classes) {
            Collections.addAll(result, getCachedInterfaces(clazz));
        }
        return (Class[]) result.toArray(EMPTY_CLASSES_LIST);
    }

    /**
     * Throws NullPointerException for null; returns true for any proxy whose handler is a subclass
     * of this class.
     */
    public static boolean isWrappedObject(Object object) {
        return Proxy.isProxyClass(object.getClass())
                && WrappingInvocationHandler.class.isAssignableFrom(Proxy.getInvocationHandler(object)
                        .getClass());
    }

    /**
     * Unwraps a single level only; proxies with other handlers and objects that are not proxies
     * are returned unchanged.
     */
    public static Object maybeUnwrap(Object object) {
        if (object != null && Proxy.isProxyClass(object.getClass())) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(object);
            if (invocationHandler instanceof WrappingInvocationHandler) {
                return ((WrappingInvocationHandler) invocationHandler).getTargetObject();
            } else {
                return object;
            }
        } else {
            return object;
        }
    }

    /**
     * Never modifies the given array: null stays null, an empty array yields the shared empty
     * array, and otherwise a new array holds each element unwrapped.
     */
    public static Object[] maybeUnwrap(Object[] args) {
        if (args == null) {
            return null;
        } else if (args.length > 0) {
            Object[] unwrapped = new Object[args.length];
            for (int i = 0; i < unwrapped.length; i++) {
                unwrapped[i] = maybeUnwrap(args[i]);
            }
            return unwrapped;
        } else {
            return EMPTY_ARGUMENTS_LIST;
        }
    }

    /**
     * The proxy implements every interface of the target's class, not only the wrapped ones, and
     * is defined in the current thread's context class loader.
     */
    protected static Object newProxy(InvocationHandler handler, Object target) {
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                getCachedInterfaces(target.getClass()), handler);
    }

    protected Object targetObject;

    public final Object getTargetObject() {
        return targetObject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // These methods are called on the unwrapped proxy and their results are returned
        // unwrapped, so getFeature hands back the target's own feature object.
        if (UNWRAPPED_OBJECTS_METHODS.contains(method)) {
            try {
                // Caution..., all methods of Object called here should have parameter objects un-proxied
                return method.invoke(maybeUnwrap(proxy), maybeUnwrap(args));
            } catch (InvocationTargetException e) {
                // Surfaces the target's exception; the reflective wrapper is rethrown only when it
                // carries no cause.
                if (e.getCause() != null) {
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
        } else {
            // Else, returned objects should be proxied
            // TODO what about proxy. clazz. isAssignableFrom
            // TODO maybeUnwrap (args) Optimize
            try {
                // All other methods run on this handler's target, whatever proxy argument was
                // passed.
                return maybeWrap(method.invoke(targetObject, maybeUnwrap(args)));
            } catch (InvocationTargetException e) {
                if (e.getCause() != null) {
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
        }
    }

	/**
	 * Returns the object unchanged if it is null, is already a proxy whose handler is of this
	 * exact class, or implements none of the wrapped interfaces; anything else, including a proxy
	 * with a different handler class, gets a fresh wrapper.
	 */
	public Object maybeWrap(Object object) {
		if (object != null) {
			Class clazz = object.getClass();
			if ((Proxy.isProxyClass(clazz) && (!Proxy.isProxyClass(clazz) || Proxy
					.getInvocationHandler(object).getClass() == getClass())) || !implementsWrappedInterface(object)) {
				return object;
			} else {
				return newWrappedObject(object);
			}
		} else {
			return null;
		}
	}

    /**
     * The handler reads targetObject on every call, so changing it later redirects this same
     * proxy.
     */
    public Object newWrappedObject() {
        return newProxy(this, targetObject);
    }

    /**
     * Subclasses return a proxy of a new handler of their own type, so the same-class test in
     * maybeWrap recognizes it.
     */
    public abstract Object newWrappedObject(Object target);

    protected abstract Collection<Class> getWrappedInterfaces();

    /**
     * True when the object's full interface set shares at least one interface with the subclass's
     * list.
     */
    protected boolean implementsWrappedInterface(Object object) {
        return !Collections.disjoint(Arrays.asList(getCachedInterfaces(object.getClass())), getWrappedInterfaces());
    }

}
