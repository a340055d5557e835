/*
 * Exercises the manager's jobs and its tree provider against the services the base class started.
 * Most tests load the AFM sample delivery through load, which first removes any manual already
 * holding that doc id. They then run one or more jobs in the test thread through run, and check
 * the returned status together with what the database or the file system now holds. Tests that
 * keep a manual delete it again at their end. release looks up the product that a job is expected
 * to have created for a manual.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;
import com.briviza.fodm.manual.manager.ui.handlers.LsbmHandler;
import com.briviza.fodm.manual.manager.ui.jobs.publish.ManualPublishInfo;
import com.briviza.fodm.manual.manager.ui.jobs.publish.PublishManualJob;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerTreeContentProvider;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.ContextServicesFactory;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * The manual manager's jobs on the AFM sample delivery, each checked in the database or on disk.
 */
class ManualManagerJobsTest extends ManagerJobsTestBase {

	/**
	 * The doc id the AFM sample delivery loads under. load finds the new manual by it and deletes
	 * earlier manuals with it first, so a rerun starts from one manual only.
	 */
	private static final String DOC_ID = "AFM-SMP-001";

	/**
	 * Fetched from the services the base class started, once for each test instance.
	 */
	private final IProductService productService = service(IProductService.class);

	/**
	 * Returns the manual's product of the given release type, looked up by the manual's id. The
	 * tests below expect "Working" after a load, "Pending" after a freeze and "Airline" after a
	 * dispatch.
	 */
	private Product release(Manual manual, String type) throws Exception {
		return productService.getProductByReleaseAndByManual(type, manual.getId());
	}

	/**
	 * Takes the labels of the direct children only, so for a provider model these are the
	 * top-level groups or entries, not the leaves under them.
	 */
	private static List<String> labels(ManualManagerTreeElement element) {
		return element.getChildren().stream().map(ManualManagerTreeElement::getLabel).collect(Collectors.toList());
	}

	@Test
	void browseGroupsTheManualsOfEachMode() throws Exception {
		Manual manual = load("AFM", DOC_ID);
		ManualManagerTreeContentProvider provider = new ManualManagerTreeContentProvider();
		List<Manual> manuals = productService.getVisibleManualsWithCustomizationsFromWorking();

		// Each mode is checked only after inputChanged rebuilds the model from the same manual
		// list. Default mode shows one entry joining manual name, aircraft set value and doc id
		// ("AFM - 0001-0002 - AFM-SMP-001"). Aircraft mode groups under the set value "0001-0002"
		// and Customer mode under the customer code "SMP".
		provider.setMode("Default");
		provider.inputChanged(null, null, manuals);
		assertTrue(labels(provider.getModel()).contains("AFM - 0001-0002 - AFM-SMP-001"), labels(provider.getModel()).toString());
		provider.setMode("Aircraft");
		provider.inputChanged(null, null, manuals);
		assertTrue(labels(provider.getModel()).contains("0001-0002"));
		provider.setMode("Customer");
		provider.inputChanged(null, null, manuals);
		assertTrue(labels(provider.getModel()).contains("SMP"));
		productService.deleteManual(manual.getId());
	}

	/**
	 * The manual here is built in memory and never stored. For each grouping mode the root's first
	 * child is its group, whose parent must be the root; the group's first child must in turn have
	 * the group as its parent.
	 */
	@Test
	void browseReachesEachLeafFromTheRootThroughItsGroup() {
		Manual manual = new Manual();
		manual.setId("m1");
		manual.setManualName("FCOM");
		manual.setDocId("D1");
		manual.setAcSetValue("0001-0002");
		manual.setCustomerCode("SMP");
		ManualManagerTreeContentProvider provider = new ManualManagerTreeContentProvider();
		// The mode is also passed as the assertion message, so a failure names the mode that
		// broke.
		for (String mode : new String[] { "Aircraft", "Manual", "Customer" }) {
			provider.setMode(mode);
			provider.inputChanged(null, null, List.of(manual));
			ManualManagerTreeElement group = provider.getModel().getChildren().get(0);

			assertEquals(provider.getModel(), provider.getParent(group), mode);
			assertEquals(group, provider.getParent(group.getChildren().get(0)), mode);
		}
	}

	@Test
	void createFromScratchMakesAWorkingRelease() throws Exception {
		// Removes manuals with doc id "1" that an earlier run may have left, before creating a new
		// one.
		deleteManuals("1");
		Manual manual = productService.createManualFromScratch("QRH", "MSN", "0001", "QRH-FLEET", "civil", "exchange", "A320", "SMP",
				"Sample Airline", "ATA", false);

		// A manual created from scratch must already have a Working release, with no load or
		// freeze run on it.
		assertNotNull(release(manual, "Working"));
		productService.deleteManual(manual.getId());
	}

	@Test
	void anOpenManualIsLockedForTheOthers() throws Exception {
		IConcurrentAccessService access = service(IConcurrentAccessService.class);
		// An operation registered by "admin" under the key "lock-test" blocks another user's
		// operation under the same key. isOperationBlocked returns non-null while it is registered
		// and null once removeRunningOperation has taken it away.
		RunningOperation open = new RunningOperation(8, null, "admin");
		access.addRunningOperation("lock-test", open);

		assertNotNull(access.isOperationBlocked("lock-test", new RunningOperation(2, null, "other")));
		access.removeRunningOperation("lock-test", open);
		assertNull(access.isOperationBlocked("lock-test", new RunningOperation(2, null, "other")));
	}

	@Test
	void publishWritesTheExportItsHashListAndTheComposerOrder() throws Exception {
		Manual manual = load("AFM", DOC_ID);
		// Sets the composer command, built by hostTool as the host-tool script path plus the tool
		// name, before the publish job runs.
		System.setProperty("fodm.tool.opscomposer", hostTool("opscomposer"));
		File output = Files.createTempDirectory("publish").toFile();
		Product working = release(manual, "Working");
		// The request targets the loaded manual's Working release and writes into a fresh
		// temporary folder. It names the PDF format by its message text, so the value is whatever
		// the started plug-in's messages file holds.
		ManualPublishInfo info = new ManualPublishInfo(output, working.getId(), null, "AFM", false, new ArrayList<String>(), null, null,
				manual.getId(), "AFM", "A320", "0001-0002", "SMP-FLEET", working.getCode(), null, "Working", working.getRevisionDate(),
				"fleet", null, null, ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf"),
				output.getAbsolutePath(), "Full", false, "Registration", "Black and white", false, false, null);

		IStatus status = run(new PublishManualJob(info, (SimpleLoadGenerationInfo) null,
				ContextServicesFactory.buildManualContextServicesWrapper(ManualManagerUIActivator.getDefault().getBundle().getBundleContext())));

		assertTrue(status.isOK(), status.getMessage());
		// The composer order is taken as the newest file in tmp/Publish under the working
		// directory. The loop starts from the last listed file and keeps whichever has a later
		// modification time, so orders left by earlier runs are passed over. The folder must exist
		// and hold at least one file.
		File[] orders = new File("tmp/Publish").listFiles();
		File order = orders[orders.length - 1];
		for (File candidate : orders) {
			order = candidate.lastModified() > order.lastModified() ? candidate : order;
		}
		// The order is read as a properties file, and the parent folder of its INPUT_PATH is taken
		// as the export. That folder must hold DATA/product.xml and pass verification against its
		// own hash list.
		Properties properties = new Properties();
		properties.load(Files.newInputStream(order.toPath()));
		File export = new File(properties.getProperty("INPUT_PATH")).getParentFile();
		assertTrue(new File(export, "DATA/product.xml").isFile());
		assertTrue(new VerifyImpl().verify(new VerifyImpl().loadHashCodes(export, "hashfilelist"), export).isSuccessfull());
		productService.deleteManual(manual.getId());
	}

	@Test
	void exportWritesAnIntactExchangeFolder() throws Exception {
		// The test expects the export directly in the given output folder, so that folder itself
		// holds the hash list and DATA/DU.
		Manual manual = load("AFM", DOC_ID);
		File output = Files.createTempDirectory("export").toFile();

		assertTrue(run(new ExportManualJob(output, release(manual, "Working").getId(), "AFM")).isOK());
		File export = output;
		IVerify verify = new VerifyImpl();
		assertTrue(verify.verify(verify.loadHashCodes(export, "hashfilelist"), export).isSuccessfull());
		assertTrue(new File(export, "DATA/DU/00000001.0001001.xml").isFile());
		productService.deleteManual(manual.getId());
	}

	@Test
	void theDatabaseExportImportsBack() throws Exception {
		Manual manual = load("AFM", DOC_ID);
		// exportDBAndDelete removes the manual before the import, so the import has to recreate
		// it. It must come back under the same id, with four solutions in its Working release.
		File zip = exportDBAndDelete(manual);

		assertTrue(run(new ImportDBManualJob(zip, "AFM", "AFM")).isOK());
		Manual back = productService.getManual(manual.getId());
		assertEquals(4, productService.getAllSolutionsInProduct(release(back, "Working").getId()).size());
		productService.deleteManual(back.getId());
	}

	@Test
	void anImportWithAnUnreadableRecordFailsAndLeavesNoManual() throws Exception {
		Manual manual = load("AFM", DOC_ID);
		File zip = exportDBAndDelete(manual);
		// the same export with the JSON of its first solution cut short
		File damaged = new File(zip.getParentFile(), "damaged.zip");
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				byte[] bytes = in.readAllBytes();
				if ("export.db".equals(entry.getName())) {
					String text = new String(bytes, StandardCharsets.UTF_8);
					// Finds the end of the line holding the first Solution record, located by its
					// class name followed by "=", and drops the one character just before that
					// newline. For example, a line ending in "}" loses that "}". Every other entry
					// is copied unchanged under its own name.
					int end = text.indexOf('\n', text.indexOf(Solution.class.getName() + "="));
					bytes = (text.substring(0, end - 1) + text.substring(end)).getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(bytes);
			}
		}

		// The import must end with ERROR, and afterwards no manual may carry the deleted manual's
		// id, so a failed import leaves nothing behind.
		assertEquals(IStatus.ERROR, run(new ImportDBManualJob(damaged, "AFM", "AFM")).getSeverity());
		assertFalse(productService.getManuals().stream().anyMatch(m -> manual.getId().equals(m.getId())));
	}

	@Test
	void freezeMakesThePendingRelease() throws Exception {
		Manual manual = load("AFM", DOC_ID);
		// The sample's Working release must have no DU without effectivity, no unreleased solution
		// and no solution with an invalid duref. The freeze is then expected to produce a Pending
		// release.
		String working = release(manual, "Working").getId();
		assertTrue(productService.listDuWithoutEffectivity(working).isEmpty());
		assertTrue(productService.getNotReleasedSolutionsInProduct(working).isEmpty());
		assertTrue(productService.getSolutionsContainingInvalidDurefInProduct(working).isEmpty());

		assertTrue(run(new FreezeManualJob("AFM", manual.getId(), true, new Date(), null, "AFM")).isOK());
		assertNotNull(release(manual, "Pending"));
		productService.deleteManual(manual.getId());
	}

	@Test
	void dispatchUpgradeAndDelete() throws Exception {
		// The order of the jobs matters: the dispatch works on what the freeze made and yields an
		// Airline release. UpdateManualMSNJob then leaves msn="00001" in the Working release's
		// metadata.
		Manual manual = load("AFM", DOC_ID);
		assertTrue(run(new FreezeManualJob("AFM", manual.getId(), true, new Date(), null, "AFM")).isOK());
		assertTrue(run(new DispatchManualJob("AFM", manual.getId(), "AFM")).isOK());
		assertNotNull(release(manual, "Airline"));

		assertTrue(run(new UpdateManualMSNJob("AFM", manual.getId())).isOK());
		assertTrue(release(manual, "Working").getProductMetadata().contains("msn=\"00001\""));

		// While the first Working solution is stored as checked out by admin, DeleteManualJob must
		// end with ERROR and the manual must stay. Once the stored flag is cleared, the same job
		// succeeds and the manual is gone.
		Solution solution = productService.getAllSolutionsInProduct(release(manual, "Working").getId()).get(0);
		solution.setCheckouted(true);
		solution.setCheckoutUserId("admin");
		service(IProductElementService.class).updateSolution(solution);
		assertEquals(IStatus.ERROR, run(new DeleteManualJob("AFM", manual.getId())).getSeverity());
		assertNotNull(productService.getManual(manual.getId()));
		solution.setCheckouted(false);
		service(IProductElementService.class).updateSolution(solution);
		assertTrue(run(new DeleteManualJob("AFM", manual.getId())).isOK());
		assertFalse(productService.getManuals().stream().anyMatch(m -> manual.getId().equals(m.getId())));
	}

	@Test
	void quickPackagingOfAMissingStartFileFails() throws Exception {
		File output = Files.createTempDirectory("packaging").toFile();
		// Start.xml is only a path inside the empty temporary folder and is never created. The job
		// must fail with ERROR, and its message must name that path.
		String start = new File(output, "Start.xml").getAbsolutePath();

		IStatus status = run(new EqrhPackagingToolJob(start, output.getAbsolutePath(), "SMP00001", false, null, null, "/tmp", "AFM", "0001-0002",
				DOC_ID));

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage().contains(start), status.getMessage());
	}

	@Test
	void certificatesLeftByAnEarlierRunAreNotTakenAsGenerated() throws Exception {
		File output = Files.createTempDirectory("lsbm").toFile();
		// A ".sig" file beside the input, dated one minute (60000 ms) before now, is a certificate
		// from an earlier run. The generation must still throw LsbmException rather than report
		// that file as its result.
		File input = new File(output, "load.LUH");
		Files.writeString(input.toPath(), "load");
		File earlier = new File(output, "load.sig");
		Files.writeString(earlier.toPath(), "certificate of an earlier run");
		earlier.setLastModified(System.currentTimeMillis() - 60000);
		// no SecureBuild under this root, so the generation fails
		LsbmHandler lsbm = LsbmHandler.getInstance(Files.createTempDirectory("lsbm-root").toFile());

		assertThrows(LsbmException.class, () -> lsbm.silentGenerateCertificate(input.getAbsolutePath(), null, output.getAbsolutePath(),
				new File(output, "password.txt").getAbsolutePath(), ""));
	}

	/** The manual's database export zip; the manual is then deleted from the database. */
	private File exportDBAndDelete(Manual manual) throws Exception {
		// The zip is searched for recursively and the first one found is returned. The folder is
		// newly created, so no older zip can be picked.
		File output = Files.createTempDirectory("db").toFile();
		assertTrue(run(new ExportDBManualJob(output, manual.getId(), "AFM", "Sample Airline")).isOK());
		productService.deleteManual(manual.getId());
		return FileUtils.listFiles(output, new String[] { "zip" }, true).iterator().next();
	}

	/**
	 * Builds the command as the script's canonical path, a space and the tool name. With basedir
	 * "/w/002_briviza", "/w/002_briviza/../stubs/tools/host-tool" becomes
	 * "/w/stubs/tools/host-tool", giving "/w/stubs/tools/host-tool opscomposer". Without basedir,
	 * ".." is resolved against the working directory.
	 */
	private static String hostTool(String name) throws Exception {
		return new File(System.getProperty("basedir", ".."), "../stubs/tools/host-tool").getCanonicalPath() + " " + name;
	}
}
