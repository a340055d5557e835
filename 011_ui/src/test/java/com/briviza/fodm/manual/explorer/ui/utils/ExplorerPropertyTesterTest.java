/*
 * Tests the explorer's enablement rules in ExplorerPropertyTester and in the explorer command
 * handler. An OSGi framework is started once, with the manual service backed by a shared session
 * map and a login service that returns one shared User. The UI activator is then started against
 * proxies of the system bundle and context. Each test starts from a working release of an opened
 * manual with a PSL selected and profile "2", then changes one session entry or the profile to
 * turn a rule off. The last test reads plugin.xml to find which property the
 * delete-approbation-sheet handler tests, so the test follows the handler's own declaration.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.handlers.ShowManualExplorerHandler;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.user.ILogginService;

/**
 * The explorer's enablement rules, with the activator started in an OSGi framework and the
 * session services (opened manual, release, selection, current user) registered as the UI sees them.
 */
class ExplorerPropertyTesterTest {

	/** The session state: each setX(v) is read back by getX(). */
	private static final Map<String, Object> session = new HashMap<>();

	/**
	 * Shared by the login proxy and the tests; each test sets its profile id before asserting.
	 */
	private static final User user = new User();

	private final ExplorerPropertyTester tester = new ExplorerPropertyTester();

	@BeforeAll
	static void startActivator() throws Exception {
		// Skips the whole class when there is no X display for SWT.
		assumeTrue(System.getenv("DISPLAY") != null, "no display: run .ci/run");
		Display.getDefault();
		Map<String, String> config = new HashMap<>();
		config.put("osgi.configuration.area", Files.createTempDirectory("osgi").toString());
		// A fresh temporary configuration area per run keeps earlier framework state out.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext system = framework.getBundleContext();
		// Every IManualService call reads or writes the session map through the state proxy, so
		// putting a key in the map is the same as the UI setting it.
		system.registerService(IManualService.class, state(IManualService.class), null);
		// Only getCurrentUser answers; every other login-service method returns null.
		ILogginService loggin = (ILogginService) Proxy.newProxyInstance(ILogginService.class.getClassLoader(),
				new Class<?>[] { ILogginService.class }, (p, m, args) -> "getCurrentUser".equals(m.getName()) ? user : null);
		system.registerService(ILogginService.class, loggin, null);
		// Resource paths arrive with a leading '/', which is stripped because
		// ClassLoader.getResource takes names without it.
		Bundle bundle = forward(Bundle.class, system.getBundle(), "getResource",
				args -> ExplorerPropertyTesterTest.class.getClassLoader().getResource(((String) args[0]).substring(1)));
		// The activator is given a context whose getBundle returns the redirecting bundle; other
		// context calls go to the system context.
		new ManualExplorerUIActivator().start(forward(BundleContext.class, system, "getBundle", args -> bundle));
	}

	@BeforeEach
	void workingReleaseOfAnOpenedManual() {
		// Clears whatever the previous test changed, so the tests do not depend on their order.
		session.clear();
		session.put("ManualId", "manual");
		session.put("OpenedRelease", "Working");
		session.put("SelectedElementId", "psl");
		session.put("SelectedElementType", "PSL");
		// Profile "2" is the one under which the baseline allows creation; profile "1" does not
		// (see the structural-level test).
		user.setProfileId("2");
	}

	@Test
	void nothingIsAllowedWithoutAnOpenedManual() {
		// Without a manual id, both rules answer false even though the release and selection are
		// still set.
		session.remove("ManualId");
		assertFalse(tester.test(null, "isWorkingReleaseSelected", null, null));
		assertFalse(tester.test(null, "isCreateAllowed", null, null));
	}

	@Test
	void theManualExplorerButtonOpensTheOpenedManualOnly() {
		// The handler is enabled only while a manual id is in the session.
		assertTrue(new ShowManualExplorerHandler().isEnabled());
		session.remove("ManualId");
		assertFalse(new ShowManualExplorerHandler().isEnabled());
	}

	@Test
	void aStructuralLevelIsCreatedUnderAStructureOfTheWorkingReleaseByAnAuthor() {
		assertTrue(tester.test(null, "isWorkingReleaseSelected", null, null));
		assertTrue(tester.test(null, "isCreateAllowed", null, null));
		session.put("SelectedElementType", "DU");
		// Creation is refused when a DU is selected.
		assertFalse(tester.test(null, "isCreateAllowed", null, null));
		session.put("SelectedElementType", "PSL");
		session.put("OpenedRelease", "Airline");
		// Creation is refused in the Airline release, even with a PSL selected.
		assertFalse(tester.test(null, "isCreateAllowed", null, null));
		session.put("OpenedRelease", "Working");
		user.setProfileId("1");
		// Creation is refused for profile "1", with everything else back at the baseline.
		assertFalse(tester.test(null, "isCreateAllowed", null, null));
	}

	@Test
	void aStructuralElementIsAnyTreeElementButADu() {
		ManualExplorerTreeElement element = new ManualExplorerTreeElement();
		element.setElementType("INVARIANT");
		// An INVARIANT counts as structural, and the same node typed DU does not.
		assertTrue(tester.test(new StructuredSelection(element), "isStructuralElementSelected", null, null));
		element.setElementType("DU");
		assertFalse(tester.test(new StructuredSelection(element), "isStructuralElementSelected", null, null));
	}

	@Test
	void theApprobationSheetOfAPendingReleaseIsDeletedByTheRuleItsHandlerNames() throws Exception {
		// Reads plugin.xml from the test classpath and collects its handler declarations.
		NodeList handlers = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getClassLoader().getResourceAsStream("plugin.xml")).getElementsByTagName("handler");
		String property = null;
		for (int i = 0; i < handlers.getLength(); i++) {
			Element handler = (Element) handlers.item(i);
			// When several handlers match, the last one wins; the property comes from the first
			// test element inside it.
			if (handler.getAttribute("commandId").endsWith(".deleteApprobationSheet")) {
				property = ((Element) handler.getElementsByTagName("test").item(0)).getAttribute("property");
			}
		}
		// A Pending release, an INVARIANT selection and profile "3" together make up the case the
		// handler's rule must allow.
		session.put("OpenedRelease", "Pending");
		session.put("SelectedElementType", "INVARIANT");
		user.setProfileId("3");
		ManualExplorerTreeElement sheet = new ManualExplorerTreeElement();
		sheet.setElementType("INVARIANT");
		// The declared property carries a namespace before its last '.', and only the part after
		// it is the name the tester receives.
		assertTrue(tester.test(new StructuredSelection(sheet), property.substring(property.lastIndexOf('.') + 1), null, null));
	}

	/**
	 * Supplies a method's replacement result from its arguments, which may be null for a method
	 * with none.
	 */
	private interface Call {
		Object invoke(Object[] args);
	}

	/**
	 * Backs an interface with the session map: a one-argument setX(v) stores v under "X", and any
	 * other call returns the entry keyed by its name minus the first three characters, so
	 * getManualId reads "ManualId" and a missing key reads as null.
	 */
	private static <T> T state(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			String name = m.getName();
			if (name.startsWith("set") && args != null && args.length == 1) {
				session.put(name.substring(3), args[0]);
				return null;
			}
			return session.get(name.substring(3));
		}));
	}

	/**
	 * Wraps target so that calls to the named method with no arguments or one argument return the
	 * replacement, and every other call reaches target.
	 */
	private static <T> T forward(Class<T> type, T target, String method, Call replacement) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			// The argument count, not the signature, decides, so every overload of the method with
			// at most one argument is replaced.
			if (m.getName().equals(method) && (args == null || args.length <= 1)) {
				return replacement.invoke(args);
			}
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so callers see the target's own exception.
				throw e.getCause();
			}
		}));
	}
}
