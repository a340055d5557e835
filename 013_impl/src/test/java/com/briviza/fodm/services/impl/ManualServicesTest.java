/*
 * Checks manuals, their releases and their element trees through the product and product element
 * services, with the same arguments the UI passes. The static helpers newManual, working, admin
 * and newDu are also used by the other test classes. They build a manual, take its Working
 * release, fetch the seeded administrator and add one PSL, invariant and DU under a release,
 * acting as that administrator. Each test builds a manual with its own name and works only inside
 * it.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.IUserService;

/** Manuals, their releases and their trees, through the services as the UI calls them. */
class ManualServicesTest extends ServicesTestBase {

	/**
	 * Both services come from the context that ServicesTestBase started before any instance
	 * exists.
	 */
	private final IProductService products = service(IProductService.class);
	private final IProductElementService elements = service(IProductElementService.class);

	/** A new manual of program A320, with its Working release. */
	static Manual newManual(String name) throws Exception {
		// Only the name varies. The second argument is the aircraft set type, here "MSN", which
		// the set-type test below confirms by reading it back with getAcSetType.
		return service(IProductService.class).createManualFromScratch(name, "MSN", "0001", "A320 test", "production", "XML",
				"A320", "CUS", "Customer", null, false);
	}

	static Product working(Manual manual) throws Exception {
		// Finds the release by its type name "Working", which createManualFromScratch makes with
		// every manual.
		return service(IProductService.class).getProductByReleaseAndByManual("Working", manual.getId());
	}

	static User admin() throws Exception {
		// Uses the seeded "admin" account as the acting user for the helpers and the tests.
		return service(IUserService.class).getUserByLogin("admin");
	}

	/** PSL / invariant / DU under the release; returns the DU, checked out by the administrator. */
	static Solution newDu(Product product) throws Exception {
		IProductElementService elements = service(IProductElementService.class);
		String user = admin().getId();
		// createNewStructuralElement returns the new element's id, so each level is created under
		// the id of the one above it.
		String psl = elements.createNewStructuralElement("PSL", "Chapter", "functional", user, product.getId(), true, 0);
		String invariant = elements.createNewStructuralElement("INVARIANT", "Procedure", null, user, psl, false, 0);
		// The DU goes at position 0 under the invariant. The Solution returned is already checked
		// out to the administrator, as aDuIsCheckedInAndReleased asserts.
		return elements.insertNewSolution("normalproc", "Normal procedure", invariant, 0, user, null);
	}

	@Test
	void aManualCreatedFromScratchIsInTheCatalogueWithItsWorkingRelease() throws Exception {
		Manual manual = newManual("CAT");
		assertTrue(products.getManuals().stream().anyMatch(m -> m.getId().equals(manual.getId())));
		assertEquals("CAT", products.getManual(manual.getId()).getManualName());
		List<Product> releases = products.getProductsByManual(manual.getId());
		// A new manual has exactly one release, the Working one.
		assertEquals(List.of("Working"), releases.stream().map(Product::getReleaseType).collect(Collectors.toList()));
		// Deleting the manual takes it out of the catalogue that getManuals lists.
		products.deleteManual(manual.getId());
		assertTrue(products.getManuals().stream().noneMatch(m -> m.getId().equals(manual.getId())));
	}

	/** New manual lists the seeded set types and creates the manual with the first, as its dialog does. */
	@Test
	void aNewManualTakesASeededSetType() throws Exception {
		// Only the labels are compared, so the order of the seeded set types does not matter to
		// the containsAll check.
		List<String> setTypes = service(IFleetService.class).getAllAircraftSetType().stream().map(AircraftSetType::getLabel)
				.collect(Collectors.toList());
		// On failure, the message shows the labels that were found.
		assertTrue(setTypes.containsAll(List.of("MSN", "SUBFLEET", "TF")), setTypes.toString());
		// The first label in the list becomes the manual's set type, as the New manual dialog
		// does.
		Manual manual = products.createManualFromScratch("SET", setTypes.get(0), "0001", "A320 test", "production", "XML", "A320",
				"CUS", "Customer", null, false);
		assertEquals(setTypes.get(0), products.getManual(manual.getId()).getAcSetType());
	}

	@Test
	void theManualHasItsComponentPaths() throws Exception {
		Manual manual = newManual("CP");
		List<ComponentPath> paths = products.getComponentPathsInManual(manual.getId());
		// A new manual comes with exactly nine component paths.
		assertEquals(9, paths.size());
		assertEquals("product", products.getComponentPathStarterInManual(manual.getId()).getType());
		assertEquals("./DATA/DU/", products.getComponentPathByTypeAndManual("du-content", manual.getId()).getPath());
	}

	@Test
	void theExplorerTreeShowsTheStructure() throws Exception {
		Product product = working(newManual("TREE"));
		Solution du = newDu(product);
		// The root node is built by hand with the product's id and type PRODUCT, as the explorer's
		// tree root is. loadChildren then returns its child nodes.
		ManualExplorerElement root = new ManualExplorerElement();
		root.setElementID(product.getId());
		root.setElementType("PRODUCT");
		List<ManualExplorerElement> psls = products.loadChildren(root, admin().getId());
		// The single PSL that newDu created.
		assertEquals(1, psls.size());
		assertEquals("PSL", psls.get(0).getElementType());
		List<ManualExplorerElement> invariants = products.loadChildren(psls.get(0), admin().getId());
		// The invariant's only child is the DU.
		assertEquals(List.of(du.getId()), elements.getChildrenIDs(invariants.get(0).getElementID()));
		// Parents are listed from the product down to the invariant, and the DU itself is left
		// out.
		assertEquals(List.of(product.getId(), psls.get(0).getElementID(), invariants.get(0).getElementID()),
				elements.getElementParentsIdsUntilProduct(du.getId()));
	}

	@Test
	void structureEditsMoveAndDeleteElements() throws Exception {
		Product product = working(newManual("EDIT"));
		String user = admin().getId();
		// The two PSLs start at positions 0 and 1, so moving the second one up swaps them.
		String first = elements.createNewStructuralElement("PSL", "First", "functional", user, product.getId(), true, 0);
		String second = elements.createNewStructuralElement("PSL", "Second", "functional", user, product.getId(), true, 1);
		// An empty list is passed for the second argument of moveUp and deleteProductElement.
		elements.moveUp(second, new ArrayList<>());
		assertEquals(List.of(second, first), products.getHighestPslsOfProduct(product.getId()).stream().map(p -> p.getId()).collect(Collectors.toList()));
		elements.deleteProductElement(first, new ArrayList<>());
		// Once deleted, the element is not found and the lookup gives null.
		assertNull(elements.getProductElement(first));
	}

	@Test
	void aDuIsCheckedInAndReleased() throws Exception {
		Product product = working(newManual("DU"));
		Solution du = newDu(product);
		assertTrue(du.isCheckouted());
		Solution stored = elements.getSolution(du.getId());
		// Checks the DU in with its stored content and metadata unchanged, so only the checkout
		// state changes.
		elements.checkinSolution(du.getId(), stored.getContent(), stored.getMetadata(), admin());
		assertFalse(elements.getSolution(du.getId()).isCheckouted());
		// The list holds the DU's identifier, not its database id.
		assertEquals(List.of(du.getIdentifier()), products.getNotReleasedSolutionsInProduct(product.getId()));
		// Releasing the DU returns one entry, and afterwards the product has no unreleased DU.
		assertEquals(1, elements.releaseProductElement(du.getId()).size());
		assertTrue(products.getNotReleasedSolutionsInProduct(product.getId()).isEmpty());
		// checkoutSolution returns the DU it checked out.
		assertEquals(du.getId(), elements.checkoutSolution(du.getId(), admin().getId()).getId());
		// The check is made through the manual id, not the release id.
		assertTrue(products.hasCheckedOutSolutions(product.getManualId()));
	}
}
