/*
 * Tests the content provider behind the configuration-criteria dialog. Criteria loaded with
 * setCriterionList and criteria added afterwards differ in how removal is recorded. The full
 * element list keeps a removed loaded criterion flagged as removed, while a removed added one
 * vanishes. A second case checks that changing a loaded criterion's effectivity flags it as
 * edited.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;

/**
 * The statuses the criteria dialog hands to the DU metadata: loaded criteria are updated or removed
 * there, added ones created.
 */
class ConfigurationCriteriaManageContentProviderTest {

	private final ConfigurationCriteriaManageContentProvider provider = new ConfigurationCriteriaManageContentProvider();

	@Test
	void aRemovedLoadedCriterionIsKeptAsRemovedAndARemovedNewOneIsDropped() {
		// C1 comes in as loaded and C2 as newly added, giving one of each kind.
		provider.setCriterionList(Arrays.asList(criterion("C1")));
		provider.addApplicationCriterion(criterion("C2"));
		for (ConfigurationCriteriaManageDialogElement element : provider.getCriterionElementList()) {
			// Both elements are only flagged here; the removal itself happens in the next call.
			element.markAsRemoved(true);
		}
		// After this, C2 is gone, and only C1 is left in the full list, flagged as removed.
		provider.removeCriterionMarkedAsRemoved();
		List<ConfigurationCriteriaManageDialogElement> full = provider.getFullCriterionElementList();
		// One element in the full list means C2 was dropped and not kept as removed.
		assertEquals(1, full.size());
		assertEquals("C1", full.get(0).getCritId());
		assertTrue(full.get(0).isRemoved());
	}

	@Test
	void aLoadedCriterionGivenAnotherEffectivityIsEdited() {
		provider.setCriterionList(Arrays.asList(criterion("C1")));
		ConfigurationCriteriaManageDialogElement element = provider.getCriterionElementList().get(0);
		// The helper's effectivity is ["all"], so ["00001"] is a different value, which is what
		// makes the element count as edited.
		element.setCritRawEffectivity(Arrays.asList("00001"));
		assertTrue(element.isEdited());
	}

	/**
	 * Builds a criterion of type "mod" whose effectivity is a resizable list, which Arrays.asList
	 * alone would not give, so code adding to or removing from it does not throw
	 * UnsupportedOperationException.
	 */
	private static ApplicationCriterion criterion(String id) {
		ApplicationCriterion criterion = new ApplicationCriterion();
		criterion.setCritId(id);
		criterion.setCritType("mod");
		criterion.setCritRawEffectivity(new ArrayList<>(Arrays.asList("all")));
		return criterion;
	}
}
