/*
 * Starts an OSGi framework once for each JVM and runs the services bundle's Activator on its
 * system context. All test classes then share the services that service() looks up. The context
 * handed to the Activator is a proxy, and so is the bundle it returns: every getBundle call with
 * at most one argument returns that bundle, and getResource on it is served from the test class
 * path. All other calls go through to the framework's own objects. The database settings are put
 * into system properties before the Activator starts.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts the services bundle's activator in an OSGi framework, on the PostgreSQL database that
 * .ci/run creates (FODM_DB_URL, FODM_DB_USER, FODM_DB_PASSWORD), and hands the services out as the
 * UI bundles look them up. The bundle of the context finds its resources on the test class path.
 */
public abstract class ServicesTestBase {

	protected static BundleContext context;

	@BeforeAll
	static void startServices() throws Exception {
		// Without FODM_DB_URL, every test is skipped rather than failed.
		assumeTrue(System.getenv("FODM_DB_URL") != null, "no database: run .ci/run");
		// @BeforeAll runs once for each test class, so later classes reuse the running framework
		// and its services.
		if (context != null) {
			return;
		}
		// Copied from the environment into system properties before Activator.start.
		System.setProperty("dbHost", System.getenv("FODM_DB_URL"));
		System.setProperty("dbUser", System.getenv("FODM_DB_USER"));
		System.setProperty("dbPassword", System.getenv("FODM_DB_PASSWORD"));
		Map<String, String> config = new HashMap<>();
		// A fresh temporary configuration area for each run, so no state is left over from an
		// earlier framework.
		config.put("osgi.configuration.area", Files.createTempDirectory("osgi").toString());
		// Takes the first FrameworkFactory found on the class path. If there is none,
		// iterator().next() throws NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext system = framework.getBundleContext();
		// Drops the leading slash of the resource name, because ClassLoader.getResource takes
		// names without one: "/a/b.xml" is looked up as "a/b.xml".
		Bundle bundle = proxy(Bundle.class, system.getBundle(), "getResource",
				args -> ServicesTestBase.class.getClassLoader().getResource(((String) args[0]).substring(1)));
		context = proxy(BundleContext.class, system, "getBundle", args -> bundle);
		// service() can find a service only if this start registered it on the proxied context.
		new Activator().start(context);
	}

	protected static <S> S service(Class<S> type) {
		// Returns the service object for the first reference that the framework gives for the
		// type.
		return context.getService(context.getServiceReference(type));
	}

	private interface Call {
		Object invoke(Object[] args);
	}

	private static <T> T proxy(Class<T> type, T target, String method, Call replacement) {
		// Replaces only the named method, and only when it is called with zero or one argument.
		// For a call with no arguments, args is null. Every other call goes to the target.
		InvocationHandler handler = (p, m, args) -> {
			if (m.getName().equals(method) && (args == null || args.length <= 1)) {
				return replacement.invoke(args);
			}
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so that callers see the target's own exception.
				throw e.getCause();
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
