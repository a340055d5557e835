/*
 * Checks that beans loaded separately match on the fields the services and UI compare: id for tree
 * elements, aircraft and solution data, and type, id and revision for criteria. Programs match by
 * name and profiles by id. Most cases build two instances that differ only in a field outside
 * equality and assert that a list or hash set treats them as one.
 */
package com.briviza.fodm.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.SolutionData;
import com.briviza.fodm.domain.user.Profile;

/** The equality the services and the UI rely on when they compare separately loaded beans. */
class EqualityTest {

	@Test
	void treeElementsAndAircraftAreTheSameWhenTheirIdsAre() {
		PSL loaded = new PSL();
		loaded.setId("pe1");
		ProductElement other = new ProductElement();
		other.setId("pe1");
		// List.indexOf uses equals. Getting 0 shows that a ProductElement and a PSL with the same
		// id pe1 are equal across the two classes.
		assertEquals(0, List.of(loaded).indexOf(other));
		other.setId("pe2");
		// Changing only the id breaks equality, so the id decides it.
		assertNotEquals(loaded, other);

		Aircraft aircraft = new Aircraft();
		aircraft.setId("ac1");
		aircraft.setMsn("0001");
		// clone gives a second instance. Giving it a different msn checks that msn is left out of
		// equality.
		Aircraft copy = (Aircraft) aircraft.clone();
		copy.setMsn("001");
		assertTrue(List.of(aircraft).contains(copy));
	}

	@Test
	void criteriaAreTheSameWhenTypeIdAndRevisionAre() {
		Set<Criteria> found = new HashSet<>();
		found.add(new Criteria("MOD", "12345", "1"));
		assertTrue(found.contains(new Criteria("MOD", "12345", "1")));
		// Adding an equal criterion leaves the set at 1, so equals and hashCode agree on type, id
		// and revision.
		assertEquals(1, found.size());
		found.add(new Criteria("MOD", "12345", "2"));
		// Only the revision changes, from 1 to 2, and the set grows to 2, so revision takes part
		// in equality.
		assertEquals(2, found.size());
	}

	@Test
	void solutionDataReadTwiceIsTheSameWhenItsIdIs() {
		Set<SolutionData> read = new HashSet<>();
		for (String title : List.of("Cockpit", "Cabin")) {
			SolutionData data = new SolutionData();
			data.setId("sol1");
			data.setTitle(title);
			read.add(data);
		}
		// Two instances with id sol1 and titles Cockpit and Cabin collapse to 1 entry, so the
		// title lies outside equals and hashCode.
		assertEquals(1, read.size());
	}

	@Test
	void dialogSelectionsFindTheProgramByNameAndTheProfileById() {
		AircraftProgram listed = new AircraftProgram();
		listed.setName("A320");
		AircraftProgram ofAircraft = new AircraftProgram();
		ofAircraft.setName("A320");
		ofAircraft.setType("SA");
		// The listed program has no type, yet contains finds the one with type SA, so type is
		// outside equality.
		assertTrue(List.of(listed).contains(ofAircraft));

		Profile profile = new Profile();
		profile.setId("3");
		Profile ofUser = new Profile();
		ofUser.setId("3");
		ofUser.setLabel("Technical administrator");
		// The labels differ, since only one is set, but the ids match, so the profile is found.
		assertTrue(List.of(profile).contains(ofUser));
	}
}
