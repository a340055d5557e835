package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.impl.ServicesTestBase;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts this plug-in's activator beside the services of 013 (ServicesTestBase), with the seed's
 * administrator logged in: the jobs find the services as they do in the application.
 */
abstract class ManagerJobsTestBase extends ServicesTestBase {

	@BeforeAll
	static void startManager() throws Exception {
		if (ManualManagerUIActivator.getDefault() == null) {
			new ManualManagerUIActivator().start(context);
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
