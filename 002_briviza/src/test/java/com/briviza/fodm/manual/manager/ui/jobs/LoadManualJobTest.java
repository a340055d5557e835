/*
 * Each test loads a sample delivery, either through LoadManualJob or through the base class's load
 * helper, then checks the manual, releases and DUs that the product service reports. Each test
 * that loads a manual deletes it at the end, and tests that look a manual up by doc id delete any
 * leftover with that id first, so findFirst finds the one just loaded. Tests that change a
 * delivery edit its files in place before running the job.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.ops.hashpack.HashManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * Loading the sample deliveries (hash list checked, exchange 9.0 converted by the DTD
 * Toolbox stand-in).
 */
class LoadManualJobTest extends ManagerJobsTestBase {

	@Test
	void loadsTheDeliveryWithItsReleasesAndDus() throws Exception {
		Manual manual = load("AFM", "AFM-SMP-001");
		IProductService productService = service(IProductService.class);

		assertEquals("A320", manual.getAcProgram());
		Product airbus = productService.getProductByReleaseAndByManual("Airbus", manual.getId());
		Product working = productService.getProductByReleaseAndByManual("Working", manual.getId());
		assertEquals("Sample Airplane Flight Manual", airbus.getTitle());
		// The Working release of the sample holds four DUs.
		assertEquals(4, productService.getAllSolutionsInProduct(working.getId()).size());
		// a loaded DU is checked out and checked in again (the check-in takes its techcond and crit-list)
		IProductElementService elements = service(IProductElementService.class);
		User admin = service(IUserService.class).getUserByLogin("admin");
		// The first DU is checked out and checked in again with its content and metadata
		// unchanged, and the assertion below shows the check-in clears the checked-out state.
		Solution du = elements.checkoutSolution(productService.getAllSolutionsInProduct(working.getId()).get(0).getId(), admin.getId());
		elements.checkinSolution(du.getId(), du.getContent(), du.getMetadata(), admin);
		assertFalse(elements.getSolution(du.getId()).isCheckouted());
		// its data, which the explorer's print and details read (must-be-approved is required)
		assertFalse(elements.getSolutionData(du.getId()).isMustBeApproved());
		productService.deleteManual(manual.getId());
	}

	@Test
	void loadsAMajorEventReleaseAsANewManualAndAsAnUpdate() throws Exception {
		deleteManuals("AFM-SMP-001");
		// A null manual id loads a new manual; the true third argument is what the assertions
		// below tie to the Major Event release.
		assertEquals(IStatus.OK, run(new LoadManualJob(delivery("AFM"), null, true, false, "AFM", "AFM")).getSeverity());
		IProductService productService = service(IProductService.class);
		// get throws NoSuchElementException if the load stored no manual with this doc id.
		Manual manual = productService.getManuals().stream().filter(m -> "AFM-SMP-001".equals(m.getDocId())).findFirst().get();
		Product majorEvent = productService.getProductByReleaseAndByManual("Major Event", manual.getId());
		assertEquals(4, productService.getAllSolutionsInProduct(majorEvent.getId()).size());
		// a second major event load keeps the first as Major Event R-1
		assertEquals(IStatus.OK, run(new LoadManualJob(delivery("AFM"), manual.getId(), true, false, "AFM", "AFM")).getSeverity());
		Product r1 = productService.getProductByReleaseAndByManual("Major Event R-1", manual.getId());
		// The product now named Major Event R-1 keeps the id of the first Major Event, so the
		// earlier release is renamed rather than copied.
		assertEquals(majorEvent.getId(), r1.getId());
		// The new Major Event again holds the four DUs of the delivery.
		assertEquals(4, productService.getAllSolutionsInProduct(productService.getProductByReleaseAndByManual("Major Event", manual.getId()).getId()).size());
		productService.deleteManual(manual.getId());
	}

	@Test
	void aChapterWithAnAirbusDuIsNotCustomizableWhateverFollowsIt() throws Exception {
		deleteManuals("AFM-SMP-001");
		File start = delivery("AFM");
		// the first DU of chapter GEN comes from Airbus, the second (00000003) from the airline
		Path mdata = start.toPath().resolveSibling("DATA/MU/00000001.0001001_mdata.xml");
		Files.writeString(mdata, Files.readString(mdata).replace("origin=\"airline\"", "origin=\"airbus\""));
		// The hash list is deleted and computed again over the edited files so that the load's
		// hash check passes, unlike refusesADeliveryWithAChangedFile, which leaves the list as it
		// was.
		Files.delete(start.toPath().resolveSibling("pack.lst"));
		new HashManagerImpl().computeHash(start.getParentFile(), "", "", "pack");

		assertEquals(IStatus.OK, run(new LoadManualJob(start, null, false, false, "AFM", "AFM")).getSeverity());
		IProductService productService = service(IProductService.class);
		Manual manual = productService.getManuals().stream().filter(m -> "AFM-SMP-001".equals(m.getDocId())).findFirst().get();
		for (PSL psl : productService.getHighestPslsOfProduct(productService.getProductByReleaseAndByManual("Airbus", manual.getId()).getId())) {
			// Every highest PSL of the Airbus release is customizable except GEN, and the PSL code
			// is the assertion message, so a failure names the chapter.
			assertEquals(!"GEN".equals(psl.getCode()), psl.isCustomizable(), psl.getCode());
		}
		productService.deleteManual(manual.getId());
	}

	@Test
	void refusesADeliveryWithAChangedFile() throws Exception {
		// Clears any leftover with the new doc id, so the final assertion cannot be tripped by an
		// earlier run.
		deleteManuals("AFM-SMP-002");
		File start = delivery("AFM");
		Path product = start.toPath().resolveSibling("DATA/product.xml");
		// Only the doc id in product.xml changes, and the hash list is not recomputed, so the
		// delivery no longer matches it.
		Files.writeString(product, Files.readString(product).replace("AFM-SMP-001", "AFM-SMP-002"));

		IStatus status = run(new LoadManualJob(start, null, false, false, "AFM", "AFM"));

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("The delivery does not match its hash list: a file was changed, added or removed.", status.getMessage());
		// The refused load leaves no manual with the new doc id behind.
		assertFalse(service(IProductService.class).getManuals().stream().anyMatch(m -> "AFM-SMP-002".equals(m.getDocId())));
	}

	@Test
	void convertsAnExchange9DeliveryThroughTheDtdToolbox() throws Exception {
		// The property holds the canonical path of host-tool followed by a dtdtoolbox argument,
		// resolved from the basedir property or from ".." when it is unset; it is set before the
		// load so the job can read it.
		System.setProperty("fodm.tool.dtdtoolbox",
				new File(System.getProperty("basedir", ".."), "../stubs/tools/host-tool").getCanonicalPath() + " dtdtoolbox");
		Manual manual = load("FCOM9", "FCOM-SMP-001");

		// After conversion, the manual records the exchange 10.0 public identifier instead of the
		// exchange 9 one.
		assertEquals("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN", manual.getStartDoctypePublic());
		service(IProductService.class).deleteManual(manual.getId());
	}
}
