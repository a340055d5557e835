/*
 * Checks the service calls that the manual explorer's metadata tab, XML editor, procedure-number
 * dialog, LOM tab and DU copy make. Each test builds its own manual, release and DU with
 * ManualServicesTest's static helpers and gets its services from the framework that
 * ServicesTestBase starts. The tests share only that framework and its database.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.utils.XmlUtils;

/** The manual explorer's jobs, through the service calls its handlers, dialogs and tabs make. */
class ExplorerServicesTest extends ServicesTestBase {

	private final IProductElementService elements = service(IProductElementService.class);

	@Test
	void theMetadataTabReadsANewDu() throws Exception {
		Solution du = ManualServicesTest.newDu(ManualServicesTest.working(ManualServicesTest.newManual("TAB")));
		// A DU straight from newDu reports this status and origin. Its identifier code equals the
		// identifier that insertNewSolution returned.
		assertEquals("In creation", elements.getSolutionData(du.getId()).getStatus());
		assertEquals(du.getIdentifier(), elements.getSolutionData(du.getId()).getIdentifierCode());
		assertEquals("operator", elements.getSolutionData(du.getId()).getOrigin());
	}

	@Test
	void aDescriptionEditedInTheXmlEditorIsCheckedIn() throws Exception {
		Solution first = ManualServicesTest.newDu(ManualServicesTest.working(ManualServicesTest.newManual("EDITOR")));
		// Inserts a second DU at position 1 under the first DU's invariant, because newDu put the
		// first one at position 0.
		Solution du = elements.insertNewSolution("description", "Cockpit", first.getParentId(), 1, ManualServicesTest.admin().getId(), null);
		Solution stored = elements.getSolution(du.getId());
		// Adds a para right after the title, as an edit in the XML editor would. If the content
		// had no closing title tag, replace would change nothing and the contains check below
		// would fail.
		String edited = stored.getContent().replace("</title>", "</title><para>Overhead panel</para>");
		// The metadata goes back unchanged, so only the content differs from what was stored.
		elements.checkinSolution(du.getId(), edited, stored.getMetadata(), ManualServicesTest.admin());
		assertFalse(elements.getSolution(du.getId()).isCheckouted());
		assertTrue(elements.getSolution(du.getId()).getContent().contains("<para>Overhead panel</para>"));
		// Checking out and then cancelling must leave the DU checked in again.
		elements.checkoutSolution(du.getId(), ManualServicesTest.admin().getId());
		elements.cancelCheckoutSolution(du.getId());
		assertFalse(elements.getSolution(du.getId()).isCheckouted());
	}

	@Test
	void theProcedureNumberIsEditedOnlyOnTheChildrenTheUserSaw() throws Exception {
		Solution du = ManualServicesTest.newDu(ManualServicesTest.working(ManualServicesTest.newManual("PROC")));
		String invariant = du.getParentId();
		// If the user saw no children, the service refuses with a ServiceException. The number is
		// set only when the DU's id is in the list.
		assertThrows(ServiceException.class, () -> elements.editInvariantProcNumber(invariant, "07", new ArrayList<>()));
		elements.editInvariantProcNumber(invariant, "07", List.of(du.getId()));
		assertEquals("07", elements.getInvariant(invariant).getProcNumber());
	}

	@Test
	void theLomTabPrefillsADateTheServiceTakes() throws Exception {
		Properties messages = new Properties();
		// The path is relative to the working directory, so the test expects to run from the
		// module directory next to 011_ui.
		try (InputStream in = new FileInputStream("../011_ui/src/main/resources/messages.properties")) {
			messages.load(in);
		}
		// Formats today with the UI's own pattern, so a pattern that isDateFormatValid rejects
		// makes this test fail.
		String today = new SimpleDateFormat(messages.getProperty("explorer.product.date.format")).format(new Date());
		assertTrue(service(IProductService.class).isDateFormatValid(today));
	}

	@Test
	void aDuCopiedUnderANewCodeKeepsItsRevisionMarksOnIt() throws Exception {
		// The rev-marks point at the DU by its old code SOP(1).
		Document dumdata = XmlUtils.getDocumentFromString("<dumdata><rev-marks><rev path=\"//du-sol[@code='SOP(1)']\"/></rev-marks></dumdata>");
		// updatePaths rewrites the code inside each path in place, from the old code to the new
		// one.
		service(IRevisionService.class).updatePaths(dumdata, "SOP(1)", "00000001.9001001");
		assertEquals("//du-sol[@code='00000001.9001001']", XmlUtils.getNode(dumdata, "//rev/@path").getNodeValue());
	}
}
