/*
 * Tests the explorer tree's node class. The first test shows that two nodes are equal and hash
 * alike when their element ids match, whatever their values. The second starts an embedded OSGi
 * framework and registers proxy product and login services in it, then starts the UI activator
 * with proxies of its bundle and context. The product service fails on its first call and succeeds
 * afterwards. This shows that getChildren returns null after a failed load and tries again on the
 * next call instead of caching the failure.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

/**
 * Equality of the explorer tree's nodes, and the loading of their children.
 */
class ManualExplorerTreeElementTest {

	@Test
	void nodesOfTheSameElementIdAreEqualAndHashAlike() {
		// One node has a value and the other none, so equality can rest only on the element id.
		ManualExplorerTreeElement withValue = new ManualExplorerTreeElement("value");
		withValue.setElementID("PE-1");
		ManualExplorerTreeElement withoutValue = new ManualExplorerTreeElement(null);
		withoutValue.setElementID("PE-1");

		assertEquals(withValue, withoutValue);
		assertEquals(withValue.hashCode(), withoutValue.hashCode());
	}

	@Test
	void childrenThatFailedToLoadAreLoadedOnTheNextCall() throws Exception {
		// Needs an X display for SWT; without DISPLAY set, the test is skipped, not failed.
		assumeTrue(System.getenv("DISPLAY") != null, "no display: run .ci/run");
		// Creates the SWT display before the activator starts.
		Display.getDefault();
		// Takes the first FrameworkFactory on the classpath and gives it a fresh temporary
		// configuration area, so no state carries over from earlier runs.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of("osgi.configuration.area", Files.createTempDirectory("osgi").toString()));
		framework.start();
		BundleContext system = framework.getBundleContext();
		ManualExplorerElement child = new ManualExplorerElement();
		child.setElementID("DU-1");
		// A one-element array, because the lambda below can only capture an effectively final
		// variable, yet it must count calls.
		int[] calls = { 0 };
		system.registerService(IProductService.class, (IProductService) Proxy.newProxyInstance(IProductService.class.getClassLoader(),
				new Class<?>[] { IProductService.class }, (p, m, args) -> {
					// Any call to the product service counts: the first throws ServiceException,
					// and each later one returns the single child DU-1.
					if (calls[0]++ == 0) {
						throw new ServiceException("TechnicalException");
					}
					return List.of(child);
				}), null);
		// Every login-service method returns a new, empty User.
		system.registerService(ILogginService.class, (ILogginService) Proxy.newProxyInstance(ILogginService.class.getClassLoader(),
				new Class<?>[] { ILogginService.class }, (p, m, args) -> new User()), null);
		// getResource on the bundle is served from the test classpath's messages.properties; every
		// other Bundle method goes to the framework's system bundle.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, args) -> m.getName().equals("getResource") ? getClass().getResource("/messages.properties") : m.invoke(system.getBundle(), args));
		// Only a getBundle call with no arguments is redirected to the proxy bundle; the rest
		// reach the system context, where the two services were registered.
		new ManualExplorerUIActivator().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, args) -> m.getName().equals("getBundle") && args == null ? bundle : m.invoke(system, args)));
		ManualExplorerTreeElement node = new ManualExplorerTreeElement(null);
		node.setElementID("PSL-1");

		// The first load hits the failing call, so no children are returned.
		assertNull(node.getChildren());
		// The second call loads again, and the service now answers.
		assertNotNull(node.getChildren());
		assertEquals("DU-1", ((ManualExplorerTreeElement) node.getChildren()[0]).getElementID());
		// Reached only when every assertion passed; a failure leaves the framework running.
		framework.stop();
	}
}
