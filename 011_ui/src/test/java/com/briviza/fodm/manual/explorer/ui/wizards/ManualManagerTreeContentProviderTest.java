/*
 * Checks that ManualManagerTreeContentProvider, in each of its Aircraft, Manual and Customer
 * modes, builds from one manual a tree in which the manual's leaf has a group parent, and that
 * group's parent is the provider's model root.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.manual.Manual;

class ManualManagerTreeContentProviderTest {

	@Test
	void aLeafOfAGroupedTreeHasAParentChainUpToTheRoot() {
		Manual manual = new Manual();
		manual.setId("m1");
		manual.setManualName("FCOM");
		manual.setAcSetValue("A320");
		manual.setDocId("D1");
		manual.setCustomerCode("AIB");
		ManualManagerTreeContentProvider provider = new ManualManagerTreeContentProvider();
		for (String mode : new String[] { "Aircraft", "Manual", "Customer" }) {
			provider.setMode(mode);
			// The mode is set before inputChanged, so each pass rebuilds the tree from the same
			// manual under that mode.
			provider.inputChanged(null, null, Arrays.asList(manual));
			// findByDocId is given the manual's id "m1", not its doc id "D1".
			ManualManagerTreeElement leaf = provider.findByDocId("m1");
			ManualManagerTreeElement container = (ManualManagerTreeElement) provider.getParent(leaf);
			// assertSame requires the very root object two levels above the leaf. The mode string
			// is the failure message.
			assertSame(provider.getModel(), provider.getParent(container), mode);
		}
	}
}
