/*
 * Covers the fleet service: aircraft, named groups of aircraft and aircraft programs. It also
 * covers the aircraft of a release's Aat and the effectivity of a DU, which the product element
 * service sets from those aircraft. newAircraft makes a new active A320 aircraft, and the
 * effectivity test reuses it together with ManualServicesTest's manual and DU helpers. The
 * duplicate cases are checked through the error code that each ServiceException carries.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;

/** The fleet, its groups, the aircraft of a release and the effectivity of its DUs. */
class FleetServicesTest extends ServicesTestBase {

	/**
	 * Shared by the tests and passed to the static newAircraft.
	 */
	private final IFleetService fleet = service(IFleetService.class);

	/**
	 * Builds an aircraft with a four-digit MSN taken from the clock, so reruns seldom reuse one.
	 * For example, a nanoTime ending in 0042 gives "0042". The method returns what
	 * createNewAircraft stored.
	 */
	static Aircraft newAircraft(IFleetService fleet) throws Exception {
		Aircraft aircraft = new Aircraft();
		aircraft.setMsn(String.format("%04d", System.nanoTime() % 10000));
		aircraft.setAcProgram("A320");
		aircraft.setAircraftModel("A320-214");
		aircraft.setActive(true);
		return fleet.createNewAircraft(aircraft);
	}

	@Test
	void aircraftAndGroupsAreKeptWithoutDuplicates() throws Exception {
		Aircraft aircraft = newAircraft(fleet);
		assertTrue(fleet.getAircrafts().contains(aircraft));
		// A second create of the same aircraft is refused with E0101.
		assertEquals("E0101", assertThrows(ServiceException.class, () -> fleet.createNewAircraft(aircraft)).getErrorCode());

		GroupOfAircraft group = new GroupOfAircraft();
		group.setName("group" + System.nanoTime());
		// The group that addGroupOfAircraft returns is kept, because its id is needed below.
		group = fleet.addGroupOfAircraft(group, List.of(aircraft));
		assertEquals(List.of(aircraft), fleet.getAircraftsContainedInGroup(group.getId()));
		GroupOfAircraft sameName = new GroupOfAircraft();
		sameName.setName(group.getName());
		// A new group that reuses an existing name is refused with E0102, even when it has no
		// aircraft.
		assertEquals("E0102", assertThrows(ServiceException.class, () -> fleet.addGroupOfAircraft(sameName, List.of())).getErrorCode());
		fleet.deleteGroupOfAircraft(group.getId());
		assertFalse(fleet.getAllGroupsOfAircraft().contains(group));

		// "ALL" is listed among all programs but left out by getAircraftProgramsWithoutAll.
		assertTrue(fleet.getAllAircraftPrograms().stream().anyMatch(p -> "ALL".equals(p.getName())));
		assertTrue(fleet.getAircraftProgramsWithoutAll().stream().noneMatch(p -> "ALL".equals(p.getName())));
	}

	@Test
	void aDuIsEffectiveOnTheAircraftGivenToIt() throws Exception {
		Product product = ManualServicesTest.working(ManualServicesTest.newManual("EFF"));
		Solution du = ManualServicesTest.newDu(product);
		Aircraft aircraft = newAircraft(fleet);
		// Puts the aircraft in the Aat of this release.
		fleet.addAircraftToAat(product.getId(), aircraft);
		// Both the single form and the list form refuse an aircraft that is already in the Aat,
		// with E0104.
		assertEquals("E0104", assertThrows(ServiceException.class, () -> fleet.addAircraftToAat(product.getId(), aircraft)).getErrorCode());
		assertEquals("E0104", assertThrows(ServiceException.class, () -> fleet.addAircraftsToAat(product.getId(), List.of(aircraft))).getErrorCode());
		// containsAircraftInAat works on product metadata, so the product is read back from the
		// service to see the added aircraft.
		assertTrue(fleet.containsAircraftInAat(service(IProductService.class).getProduct(product.getId()).getProductMetadata(), aircraft.getMsn()));
		assertEquals(List.of(aircraft.getMsn()), fleet.getMsnsOfProduct(product.getId()));

		IProductElementService elements = service(IProductElementService.class);
		// The aircraft must be in the product's Aat already. The third argument is left null.
		elements.addAircraftToSolution(du.getId(), aircraft.getMsn(), null, product.getId());
		assertEquals(List.of(aircraft.getMsn()), elements.getEffectivityListForSolution(du.getId()));
		assertEquals(aircraft.getMsn(), elements.getEffectivityForSolution(du.getId()));
		elements.removeAircraftToSolution(du.getId(), aircraft.getMsn(), product.getId());
		// With no aircraft left, the effectivity is an empty string, not null.
		assertEquals("", elements.getEffectivityForSolution(du.getId()));
	}
}
