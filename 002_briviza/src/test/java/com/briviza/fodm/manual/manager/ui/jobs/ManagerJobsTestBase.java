package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.impl.ServicesTestBase;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts this plug-in's activator beside the services of 013 (ServicesTestBase), with the seed's
 * administrator logged in: the jobs find the services as they do in the application.
 */
abstract class ManagerJobsTestBase extends ServicesTestBase {

	@BeforeAll
	static void startManager() throws Exception {
		if (ManualManagerUIActivator.getDefault() == null) {
			new ManualManagerUIActivator().start(context);
			// the explorer's texts (the jobs read its date formats) come from its own messages file
			URL explorerMessages = Collections.list(ManagerJobsTestBase.class.getClassLoader().getResources("messages.properties")).stream()
					.filter(url -> url.toString().contains("011_ui")).findFirst().get();
			Bundle explorer = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
					(p, m, args) -> "getResource".equals(m.getName()) ? explorerMessages : m.invoke(context.getBundle(), args));
			Display.getDefault();
			new ManualExplorerUIActivator().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
					new Class<?>[] { BundleContext.class },
					(p, m, args) -> "getBundle".equals(m.getName()) && args == null ? explorer : m.invoke(context, args)));
			service(ILogginService.class).setCurrentUser(service(IUserService.class).getUserByLogin("admin"));
		}
	}

	/** Runs the job in this thread, as the job manager would. */
	static IStatus run(Job job) throws Exception {
		java.lang.reflect.Method run = Job.class.getDeclaredMethod("run", org.eclipse.core.runtime.IProgressMonitor.class);
		run.setAccessible(true);
		return (IStatus) run.invoke(job, new NullProgressMonitor());
	}

	/** A copy of a sample delivery of the test resources, in a new temporary folder. */
	static File delivery(String name) throws Exception {
		Path copy = Files.createTempDirectory("delivery");
		FileUtils.copyDirectory(new File(ManagerJobsTestBase.class.getResource("/delivery/" + name).toURI()), copy.toFile());
		return new File(copy.toFile(), "Start.xml");
	}

	/** Deletes the manuals of that document id that an earlier run left. */
	static void deleteManuals(String docId) throws Exception {
		IProductService productService = service(IProductService.class);
		for (Manual manual : productService.getManuals()) {
			if (docId.equals(manual.getDocId())) {
				productService.deleteManual(manual.getId());
			}
		}
	}

	/** Loads a sample delivery as a new manual and returns it. */
	static Manual load(String name, String docId) throws Exception {
		deleteManuals(docId);
		IStatus status = run(new LoadManualJob(delivery(name), null, false, false, name, name));
		if (!status.isOK()) {
			throw new IllegalStateException(status.getMessage(), status.getException());
		}
		for (Manual manual : service(IProductService.class).getManuals()) {
			if (docId.equals(manual.getDocId())) {
				return manual;
			}
		}
		throw new IllegalStateException("no manual " + docId);
	}
}
