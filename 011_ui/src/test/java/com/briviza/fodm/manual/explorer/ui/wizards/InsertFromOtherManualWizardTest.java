/*
 * Starts the UI plug-in's activator inside an embedded OSGi framework whose services are JDK
 * dynamic proxies answering from static maps, then drives three wizard pieces against them. The
 * framework and activator are set up once for the class. The proxies read the maps at call time,
 * so whatever a test puts in before building its wizard or page is what the services answer.
 * Nothing clears the maps, so entries from one test stay visible to the next. The activator
 * receives a proxied BundleContext whose bundle serves resources from the test class path.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.GenericMultimediaWizard;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;

/**
 * The forbidden-type search and the manual list of the insert-from-other-manual wizard, and the
 * completion of the multimedia wizard, with the activator started in an OSGi framework, the product
 * element service answering from a small tree, the product service from a few manuals and the
 * multimedia library from a list of images.
 */
class InsertFromOtherManualWizardTest {

	/** Element id to its type, its children and (for a DU) its solution type. */
	private static final Map<String, String> types = new HashMap<>();
	/**
	 * Maps an element id to the ids of its children. An id missing from the map has no children.
	 */
	private static final Map<String, List<String>> children = new HashMap<>();
	private static final Map<String, String> solutionTypes = new HashMap<>();
	/** Manual id to its MSN digit count; "current" is the opened manual. */
	private static final Map<String, Integer> msnDigits = new HashMap<>();
	/**
	 * The multimedia library proxy returns this same list for any method called on it.
	 */
	private static final List<DocumentEditor> images = new ArrayList<>();

	@BeforeAll
	static void startActivator() throws Exception {
		// Without a display SWT cannot start, and assumeTrue then skips every test in the class
		// instead of failing it.
		assumeTrue(System.getenv("DISPLAY") != null, "no display: run .ci/run");
		// Creates the default SWT display on this thread before any Shell is built, so the tests'
		// shells attach to it.
		Display.getDefault();
		Map<String, String> config = new HashMap<>();
		// A new configuration area keeps the framework from picking up state left by an earlier
		// run.
		config.put("osgi.configuration.area", Files.createTempDirectory("osgi").toString());
		// Uses the first FrameworkFactory that ServiceLoader finds on the class path. next()
		// throws if none is found.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext system = framework.getBundleContext();
		// Each service is a proxy that dispatches on the method name. Any method not listed
		// returns null.
		IProductElementService elements = (IProductElementService) Proxy.newProxyInstance(IProductElementService.class.getClassLoader(),
				new Class<?>[] { IProductElementService.class }, (p, m, args) -> {
					switch (m.getName()) {
					case "getProductElementType":
						return types.get(args[0]);
					case "getSolutionType":
						return solutionTypes.get(args[0]);
					case "getChildren":
						List<ProductElement> list = new ArrayList<>();
						// getOrDefault with an empty list makes a leaf id answer an empty child
						// list instead of null.
						for (String id : children.getOrDefault(args[0], new ArrayList<>())) {
							ProductElement child = new ProductElement();
							child.setId(id);
							list.add(child);
						}
						return list;
					default:
						return null;
					}
				});
		// Registered through the system bundle's context, which the proxied context below forwards
		// to.
		system.registerService(IProductElementService.class, elements, null);
		// Only getManualId answers, and always with "current", which makes the "current" key of
		// msnDigits the opened manual.
		system.registerService(IManualService.class, (IManualService) Proxy.newProxyInstance(IManualService.class.getClassLoader(),
				new Class<?>[] { IManualService.class }, (p, m, args) -> "getManualId".equals(m.getName()) ? "current" : null), null);
		IProductService products = (IProductService) Proxy.newProxyInstance(IProductService.class.getClassLoader(),
				new Class<?>[] { IProductService.class }, (p, m, args) -> {
					if (m.getName().equals("getMsnDigitsNumber")) {
						return msnDigits.get(args[0]);
					}
					// Every method other than the digit lookup builds one Manual per msnDigits
					// key, so the manuals the page can list are exactly the keys a test adds.
					List<Manual> manuals = new ArrayList<>();
					for (String id : msnDigits.keySet()) {
						Manual manual = new Manual();
						manual.setId(id);
						manuals.add(manual);
					}
					// The visible manuals, each with a Working product.
					return m.getName().equals("getProductByReleaseAndByManual") ? new Product() : manuals;
				});
		system.registerService(IProductService.class, products, null);
		system.registerService(IMultimediaLibraryService.class, (IMultimediaLibraryService) Proxy.newProxyInstance(
				IMultimediaLibraryService.class.getClassLoader(), new Class<?>[] { IMultimediaLibraryService.class }, (p, m, args) -> images), null);
		// getResource drops the leading slash and looks the path up with the test class loader, so
		// resources come from the test class path. Every other call goes to the system bundle.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class }, (p, m, args) -> {
			if (m.getName().equals("getResource")) {
				return InsertFromOtherManualWizardTest.class.getClassLoader().getResource(((String) args[0]).substring(1));
			}
			return invoke(m, system.getBundle(), args);
		});
		// Only getBundle with no arguments returns the proxy bundle. getBundle(long) and every
		// other call go to the system context.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(), new Class<?>[] { BundleContext.class },
				(p, m, args) -> m.getName().equals("getBundle") && args == null ? bundle : invoke(m, system, args));
		// All four services are registered before this call, and the activator starts with the
		// proxied context.
		new ManualExplorerUIActivator().start(context);
	}

	@Test
	void aForbiddenSolutionUnderALaterInvariantIsFound() throws Exception {
		// psl gets two invariant children: "empty", which has no children, and "inv", which holds
		// the DU "du" of solution type FAT.
		types.put("psl", "PSL");
		types.put("empty", "INVARIANT");
		types.put("inv", "INVARIANT");
		types.put("du", "DU");
		children.put("psl", Arrays.asList("empty", "inv"));
		children.put("inv", Arrays.asList("du"));
		solutionTypes.put("du", "FAT");
		InsertFromOtherManualWizard wizard = new InsertFromOtherManualWizard(null);
		// FAT is found only under the second invariant, so the search has to go on past the empty
		// first one.
		assertTrue(wizard.containsSolutionsFromElement("psl", Arrays.asList("FAT", "MOT")));
		// No element in the tree has solution type BFR, so the answer is false.
		assertFalse(wizard.containsSolutionsFromElement("psl", Arrays.asList("BFR")));
	}

	@Test
	void theManualsListedStayTheSameWhenTheGroupingChanges() {
		// Two manuals share five MSN digits and one has four, so grouping by digit count would
		// split them across groups.
		msnDigits.put("current", 5);
		msnDigits.put("four", 4);
		msnDigits.put("five", 5);
		InsertFromOtherManualSelectManualPage page = new InsertFromOtherManualSelectManualPage("select");
		page.createControl(new Shell());
		// The manual tree is expected as the first child of the page's control.
		Tree tree = (Tree) ((Composite) page.getControl()).getChildren()[0];
		Set<String> listed = listed(tree);
		// All three manuals are expected under the tree's first top item, the opened "current" one
		// included.
		assertEquals(new TreeSet<>(Arrays.asList("current", "five", "four")), listed);
		// After switching to the "Default" presentation, the same set of ids must still be listed.
		page.changePresentationHandler("Default");
		assertEquals(listed, listed(tree));
	}

	@Test
	void theMultimediaWizardOpenedOnTheHrefOfAListedImageCanFinish() {
		DocumentEditor image = new DocumentEditor();
		image.setTitle("Engine");
		image.setFileName("engine.png");
		image.setMimeType("image/png");
		image.setLastAuthor("op");
		image.setLastDate(new Date());
		image.setPathFromSolutionDirectory("../images/engine.png");
		images.add(image);
		// The href passed to the wizard is the same string as the listed image's path from the
		// solution directory.
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert graphic", "", "product", false, null, "../images/engine.png", false);
		wizard.addPages();
		wizard.getPages()[0].createControl(new Shell());
		// The wizard is expected to be able to finish once its first page has been created on that
		// href.
		assertTrue(wizard.canFinish());
	}

	private static Set<String> listed(Tree tree) {
		Set<String> ids = new TreeSet<>();
		// Reads only the direct children of the first top item, so items nested deeper are not
		// collected.
		for (TreeItem item : tree.getItem(0).getItems()) {
			ids.add(((ManualManagerTreeElement) item.getData()).getIdentifier());
		}
		return ids;
	}

	/**
	 * Invokes the method on the real target and unwraps InvocationTargetException, so the proxy
	 * throws the target's own exception rather than the reflective wrapper.
	 */
	private static Object invoke(java.lang.reflect.Method m, Object target, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
