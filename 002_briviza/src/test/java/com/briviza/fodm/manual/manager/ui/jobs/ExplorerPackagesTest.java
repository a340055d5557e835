package com.briviza.fodm.manual.manager.ui.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Explorer packages on the loaded AFM sample: its bulletin (ABU) DU gets a new CP, another DU is
 * attached to it and detached again, through the services the DU metadata and package tabs call.
 */
class ExplorerPackagesTest extends ManagerJobsTestBase {

	@Test
	void aBulletinDuCreatesACpThatAnotherDuJoinsAndLeaves() throws Exception {
		Manual manual = load("AFM", "AFM-SMP-001");
		IProductService products = service(IProductService.class);
		IProductElementService elements = service(IProductElementService.class);
		User admin = service(IUserService.class).getUserByLogin("admin");
		Product working = products.getProductByReleaseAndByManual("Working", manual.getId());
		Solution bulletin = solution(products, working, "00000003.0001001");
		Solution intro = solution(products, working, "00000001.0001001");
		assertTrue(elements.isApprobationSolution(bulletin.getId()));
		assertFalse(elements.isApprobationSolution(intro.getId()));

		PackageData cp = products.getPackages(working.getId(), admin.getId()).generateNewPackage("AFM", "CP", 0);
		assertEquals("AFM-CP1", cp.getPackId());
		checkinWithPackage(elements, bulletin, cp, admin);
		// the new CP is offered to the other DUs, which join it
		assertEquals(cp.getPackId(), products.getPackages(working.getId(), admin.getId()).retrieveAttachablePackages("CP").get(0).getPackId());
		checkinWithPackage(elements, intro, cp, admin);
		assertEquals(cp.getPackId(), products.getPackages(working.getId(), admin.getId()).getPackDataOfSolution(intro.getId()).getPackId());

		elements.detachPackageOfDu(elements.getSolution(intro.getId()), products.getPackages(working.getId(), admin.getId()));
		assertNull(products.getPackages(working.getId(), admin.getId()).getPackDataOfSolution(intro.getId()));
		products.deleteManual(manual.getId());
	}

	private static Solution solution(IProductService products, Product working, String code) throws Exception {
		return products.getAllSolutionsInProduct(working.getId()).stream().filter(s -> code.equals(s.getIdentifier())).findFirst().get();
	}

	/** Checks the DU out, writes the package into its metadata as the tab saves it and checks it in. */
	private static void checkinWithPackage(IProductElementService elements, Solution du, PackageData cp, User user) throws Exception {
		Solution out = elements.checkoutSolution(du.getId(), user.getId());
		Document mdata = XmlUtils.getDocumentFromString(out.getMetadata());
		PackageUtils.addOrReplacePackageInSolution(mdata, cp);
		elements.checkinSolution(out.getId(), out.getContent(), XmlUtils.getXmlStringFromDocument(mdata), user);
	}
}
