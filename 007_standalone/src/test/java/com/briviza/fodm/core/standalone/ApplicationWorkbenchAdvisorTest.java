/*
 * Runs ApplicationWorkbenchAdvisor.postStartup against a workbench built from dynamic proxies. It
 * then checks, through a recorded call list, that the page is switched to the manual manager
 * perspective and that every other restored perspective is closed. The workbench, window, registry
 * and descriptors answer by method name from fixed maps, and only the page proxy records calls.
 */
package com.briviza.fodm.core.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.junit.jupiter.api.Test;

/**
 * The workspace is shared: a log-in restores the perspectives the last user left open. After start-up the advisor
 * shows the manual manager perspective and closes the others, whatever the restored page held.
 */
class ApplicationWorkbenchAdvisorTest {

	private static final String MANAGER = "com.briviza.fodm.manual.manager.ui.perspective";

	/**
	 * Each call returns the map entry for the method's name, whatever its arguments; a method
	 * missing from the map returns null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.get(method.getName()));
	}

	private static IPerspectiveDescriptor perspective(String id) {
		return stub(IPerspectiveDescriptor.class, Map.of("getId", id));
	}

	@Test
	void eachLogInOpensOnTheManualManagerAndClosesTheRestoredPerspectives() {
		IPerspectiveDescriptor manager = perspective(MANAGER);
		IPerspectiveDescriptor fleet = perspective("com.briviza.fodm.fleet.ui.perspective");
		IPerspectiveDescriptor users = perspective("com.briviza.fodm.user.ui.perspective");
		List<String> calls = new ArrayList<>();
		// Every call except getOpenPerspectives is recorded as "name id", reading the first
		// argument as a descriptor. This holds for the two calls the advisor makes here,
		// setPerspective and closePerspective.
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(IWorkbenchPage.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPage.class }, (proxy, method, args) -> {
					if (method.getName().equals("getOpenPerspectives")) {
						// The manager sits between the other two, so the test shows it is skipped
						// by its id and not by its position.
						return new IPerspectiveDescriptor[] { fleet, manager, users };
					}
					calls.add(method.getName() + " " + ((IPerspectiveDescriptor) args[0]).getId());
					return null;
				});
		IWorkbenchWindow window = stub(IWorkbenchWindow.class, Map.of("getActivePage", page));
		IPerspectiveRegistry registry = stub(IPerspectiveRegistry.class, Map.of("findPerspectiveWithId", manager));
		IWorkbench workbench = stub(IWorkbench.class,
				Map.of("getWorkbenchWindows", new IWorkbenchWindow[] { window }, "getPerspectiveRegistry", registry));
		ApplicationWorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor();
		// Hands the advisor its configurer, so getWorkbenchConfigurer() returns the stub inside
		// postStartup.
		advisor.internalBasicInitialize(stub(IWorkbenchConfigurer.class, Map.of("getWorkbench", workbench)));

		advisor.postStartup();

		// The expected order is the switch first, then the closes in the order getOpenPerspectives
		// listed them, with the manager left out.
		assertEquals(List.of("setPerspective " + MANAGER, "closePerspective com.briviza.fodm.fleet.ui.perspective",
				"closePerspective com.briviza.fodm.user.ui.perspective"), calls);
		assertEquals(MANAGER, advisor.getInitialWindowPerspectiveId());
	}
}
