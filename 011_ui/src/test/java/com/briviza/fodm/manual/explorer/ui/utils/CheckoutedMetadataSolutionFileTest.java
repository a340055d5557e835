/*
 * Tests that recomputing effectivity criteria in a user's checked-out DU metadata file reports to
 * its caller when the file cannot be saved. It writes a minimal metadata file into the user's
 * checkout folder under the workspace data directory and builds the metadata object. It then
 * deletes that folder and expects the recompute to throw. Cleanup removes only what the test
 * created.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.user.User;

/**
 * The checked-out DU metadata file of a user, in the workspace's data folder.
 */
class CheckoutedMetadataSolutionFileTest {

	@Test
	void aRecomputeThatCannotSaveTellsItsCaller() throws Exception {
		File data = new File(WorkspaceUtils.WORKSPACE_DATA_DIRECTORY);
		// Remembers whether the data directory existed before, so cleanup does not delete a
		// workspace that was already there.
		boolean hadData = data.exists();
		User user = new User();
		// A random login keeps this user's folder apart from any real or concurrent one.
		user.setLogin("test-" + UUID.randomUUID());
		File checkout = new File(data, user.getLogin() + "/P1/" + WorkspaceUtils.WORKSPACE_CHECKOUT_DIRECTORY);
		checkout.mkdirs();
		try {
			// A metadata root with an empty criterion list is enough for the object to be built.
			Files.writeString(new File(checkout, "DU-1_mdata.xml").toPath(), "<dumdata><crit-list/></dumdata>");
			CheckoutedMetadataSolutionFile file = new CheckoutedMetadataSolutionFile("P1", "S1", "DU-1", user, null);
			// the check-out is gone (cancelled) before the recompute saves
			FileUtils.deleteDirectory(checkout);

			// An empty MSN list and a fresh Aat: the test checks only that the failed save
			// surfaces as an exception.
			assertThrows(Exception.class, () -> file.recomputeEffectivityCriterionForDeletedMSNFromDU(new Aat(), List.of()));
		} finally {
			// Deletes only this user's folder if the data directory existed before, and otherwise
			// the whole directory the test created.
			FileUtils.deleteDirectory(hadData ? new File(data, user.getLogin()) : data);
		}
	}
}
