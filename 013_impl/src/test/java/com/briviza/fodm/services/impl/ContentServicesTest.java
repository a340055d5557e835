/*
 * Checks what a release keeps beyond its element tree. Each test builds its own manual, with its
 * own code, and a working release through the ManualServicesTest helpers. The tests move from
 * element-level data (revision marks, library documents, references, the list of modifications) to
 * whole-release operations: export documents, title search, and a freeze followed by a dispatch
 * that produces Pending and then Airline releases.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISearchService;
import com.briviza.fodm.services.log.ILogService;

/** What a release holds besides its tree: revision marks, documents, references, exports, search. */
class ContentServicesTest extends ServicesTestBase {

	/**
	 * Fetched once per test instance and used for reads at release level and for calls on the list
	 * of modifications.
	 */
	private final IProductService products = service(IProductService.class);

	@Test
	void revisionMarksAreKeptOnTheElement() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("REV"));
		Solution du = ManualServicesTest.newDu(product);
		IRevisionService revisions = service(IRevisionService.class);
		// The count is taken before the change, so the check holds whatever marks the new element
		// already has. initializeRevmark alone is not expected to add a mark.
		int before = revisions.getProductElementRevmarks(du.getId()).size();
		Revmark revmark = revisions.initializeRevmark(du.getId());
		revisions.addRevmarkOnElement(revmark, du.getId());
		assertEquals(before + 1, revisions.getProductElementRevmarks(du.getId()).size());
	}

	@Test
	void theMultimediaLibraryKeepsTheDocumentAndItsBytes() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("LIB"));
		IMultimediaLibraryService library = service(IMultimediaLibraryService.class);
		byte[] bytes = { 1, 2, 3 };
		// The two nulls in the companion positions leave this document without a companion file.
		ExternalDocument document = library.createNewExternalDocument("Picture", "picture.png", bytes, null, null, 1,
				ManualServicesTest.admin().getId(), product.getId());
		// The stored document gets image/png from its extension, is placed under ILLUS, and starts
		// with one history entry.
		assertEquals("image/png", library.getExternalDocument(document.getId()).getMimeType());
		assertEquals("ILLUS", document.getLocation());
		assertEquals(1, library.getHistoryFromDocument(document.getId()).size());
		assertArrayEquals(bytes, library.getBinaryObject(document.getBinaryObjectId()).getObject());
		// A BinaryObject without content is stored and read back with a null object, not an empty
		// array.
		BinaryObject empty = library.addBinaryObject(new BinaryObject());
		assertNull(library.getBinaryObject(empty.getId()).getObject());
		assertTrue(library.getAllLibraryElementsInProduct(product.getId()).stream().anyMatch(d -> "picture.png".equals(d.getFileName())));
	}

	@Test
	void theCompanionsAreThoseOfTheGivenLocation() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("COMP"));
		IMultimediaLibraryService library = service(IMultimediaLibraryService.class);
		byte[] bytes = { 1, 2, 3 };
		ExternalDocument picture = library.createNewExternalDocument("Picture", "picture.png", bytes, "picture.cgm", bytes, 1,
				ManualServicesTest.admin().getId(), product.getId());
		library.createNewExternalDocument("Text", "text.pdf", bytes, "text.cgm", bytes, 1,
				ManualServicesTest.admin().getId(), product.getId());
		// Only the png document is expected under ILLUS, so the map holds just picture.cgm and its
		// companion id; the pdf's companion is left out.
		assertEquals(Map.of("picture.cgm", picture.getCompanionId()), products.getCompanionsInProductByLocation(product.getId(), "ILLUS"));
	}

	@Test
	void theReferenceWorkspaceKeepsTheSubFleets() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("REF"));
		IReferenceService references = service(IReferenceService.class);
		WorkspaceReferenceEffectivity fleet = new WorkspaceReferenceEffectivity();
		fleet.setProductId(product.getId());
		fleet.setEffectType("fleet");
		fleet = references.addWorkspaceReferenceEffectivity(fleet);
		// The returned record is expected to equal the one added, including its new id, for this
		// list comparison to pass.
		assertEquals(List.of(fleet), references.getWorkspaceReferenceEffectivitiesByProduct(product.getId()));
		// A lookup by the effect type fleet, with a null third argument, returns the same record.
		assertEquals(fleet.getId(), references.getWorkspaceReferenceEffectivityByProductAndEffectivity(product.getId(), "fleet", null).getId());
	}

	@Test
	void theExportDocumentsDescribeTheRelease() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("EXP"));
		ManualServicesTest.newDu(product);
		IExportService export = service(IExportService.class);
		Document start = export.createStartDocument(product.getId());
		assertNotNull(start.getDocumentElement());
		Document productDocument = export.createProductDocument(product.getId());
		assertNotNull(productDocument.getDocumentElement());
		// Nine component paths are expected for a release that holds one DU.
		assertEquals(9, export.getComponentPaths(product.getId()).size());
	}

	@Test
	void searchFindsTheElementByItsTitle() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("SEARCH"));
		Solution du = ManualServicesTest.newDu(product);
		ISearchService search = service(ISearchService.class);
		// Only a fragment of the title is given, so the DU built by newDu is expected to be found
		// by a partial match.
		assertTrue(search.searchInTitle(product.getId(), null, "Normal proc", ManualServicesTest.admin().getId()).stream()
				.anyMatch(r -> du.getId().equals(r.getElementID())));
		assertTrue(search.searchInTitle(product.getId(), null, "no such title", ManualServicesTest.admin().getId()).isEmpty());
	}

	@Test
	void theListOfModificationsKeepsItsItems() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("LOM"));
		LomItem item = new LomItem();
		item.setType("MOD");
		item.setCritId("12345");
		item.setTitle("Modification 12345");
		item.setIncorporationDate(new Date());
		// The identifier and type pair is free before the save and taken after it.
		assertTrue(products.isLOMIdentifierAndTypeUnique(product.getId(), "12345", "MOD"));
		products.saveLOMChangesToDB(product.getId(), item);
		List<LomItem> lom = products.getLomItemInProduct(product.getId());
		assertEquals(List.of("Modification 12345"), lom.stream().map(LomItem::getTitle).collect(Collectors.toList()));
		assertFalse(products.isLOMIdentifierAndTypeUnique(product.getId(), "12345", "MOD"));
		// Saving an item on the list of modifications registers no package data.
		assertTrue(products.getPackages(product.getId(), null).getRegisteredPackageData().isEmpty());
	}

	@Test
	void editingALomItemOfAReleaseWithoutListOfModificationsFails() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("LOMEDIT"));
		LomItem item = new LomItem();
		item.setType("MOD");
		item.setCritId("12345");
		item.setTitle("Modification 12345");
		// The new release has no list of modifications, so editing an item in it fails with a
		// ServiceException.
		assertThrows(ServiceException.class, () -> products.updateLomItemInProduct(product.getId(), item, "Title ", null));
	}

	@Test
	void aFrozenWorkingReleaseIsDispatchedToTheAirline() throws Exception {
		Manual manual = ManualServicesTest.newManual("LIFE");
		Product working = ManualServicesTest.working(manual);
		Solution du = ManualServicesTest.newDu(working);
		IProductElementService elements = service(IProductElementService.class);
		Solution stored = elements.getSolution(du.getId());
		// Checks the stored content and metadata back in unchanged, then releases the element
		// before the freeze.
		elements.checkinSolution(du.getId(), stored.getContent(), stored.getMetadata(), ManualServicesTest.admin());
		elements.releaseProductElement(du.getId());
		ILogService log = service(ILogService.class);
		// The task is registered before freezing because progress messages for an unregistered
		// task are dropped; the check at the end relies on this.
		log.registerTask("freeze");
		// Freezing produces a Pending release; dispatching then produces the Airline release,
		// which holds the one DU.
		products.freezeManual("freeze", manual.getId(), true, new Date(), null);
		assertNotNull(products.getProductByReleaseAndByManual("Pending", manual.getId()));
		products.dispatchManual("freeze", manual.getId());
		Product airline = products.getProductByReleaseAndByManual("Airline", manual.getId());
		assertEquals(1, products.getAllSolutionsInProduct(airline.getId()).size());
		assertTrue(!log.getProgressMessage("freeze").isEmpty());
		log.unregisterTask("freeze");
	}
}
