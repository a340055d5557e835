/*
 * Service layer over the reference-workspace DAO. Most public methods forward one call to
 * IReferenceDao and rewrap a DAOException as a ServiceException. A few methods copy or merge a
 * product's workspace effectivities, with their information rows, into another product. The main
 * work is computePublicationInfo, which writes "pi" information rows for one newly created
 * workspace effectivity, one row per section and, for some sections, one per PSL, each holding a
 * revision date. Each section looks for change marks in the product metadata XML and in solution
 * metadata, compares with a reference product to find removals, and otherwise carries forward the
 * date stored under the matching reference effectivity.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.IReferenceDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * With REQUIRED propagation at class level, each public method called through the Spring proxy
 * joins the caller's transaction or starts one. The rows written by one computePublicationInfo
 * call therefore commit or roll back together.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ReferenceService implements IReferenceService {

	/**
	 * Section names stored as piName on each information row. They are also the sectname key used
	 * to find the previous row under the reference effectivity, so renaming one stops earlier rows
	 * from matching.
	 */
	private static final String		NAME_LETR			= "LETR";
	private static final String		NAME_LEOEB			= "LEOEB";
	private static final String		NAME_LECCB			= "LECCB";
	private static final String		NAME_LEFCB			= "LEFCB";
	private static final String		NAME_LELMB			= "LELMB";
	private static final String		NAME_LECCTB			= "LECCTB";
	private static final String		NAME_LEFCTB			= "LEFCTB";
	private static final String		NAME_LEDU			= "LEDU";
	private static final String		NAME_LETDU			= "LETDU";
	private static final String		NAME_LEODU			= "LEODU";

	/**
	 * TL, FP and FI rows always carry the product's revision date. SOH and TOC rows are computed
	 * from highlights and change marks.
	 */
	private static final String		NAME_TL				= "TL";
	private static final String		NAME_FP				= "FP";
	private static final String		NAME_FI				= "FI";
	private static final String		NAME_SOH			= "SOH";
	private static final String		NAME_TOC			= "TOC";

	/**
	 * Each of these sections gets at most one row per computePublicationInfo call, written with no
	 * path.
	 */
	private static final String		NAME_LESS			= "LESS";
	private static final String		NAME_AAT			= "AAT";
	private static final String		NAME_LOM			= "LOM";

	/**
	 * These names are also passed as the procedure-number filter to
	 * getInvariantsByProductAndProcNbr. Only QRH and LRH manuals compute them.
	 */
	private static final String		NAME_C1				= "C1";
	private static final String		NAME_C2				= "C2";
	private static final String		NAME_C3				= "C3";

	/**
	 * Values of the chg attribute on rev elements. LE* and package sections treat any of the four
	 * as a change. TOC treats an empty set, or a set holding only E, as unchanged.
	 */
	private static final String		TYPE_R				= "R";
	private static final String		TYPE_E				= "E";
	private static final String		TYPE_ER				= "ER";
	private static final String		TYPE_N				= "N";

	/**
	 * Compared with Manual.getManualName to choose which sections a workspace receives and at
	 * which level.
	 */
	private static final String		MANUAL_FCOM			= "FCOM";
	private static final String		MANUAL_LMOM			= "LMOM";
	private static final String		MANUAL_QRH			= "QRH";
	private static final String		MANUAL_LRH			= "LRH";
	private static final String		MANUAL_AFM			= "AFM";

	/**
	 * Solution types passed to getSolutionsByProductAndType and
	 * getSolutionsFromPackDataAndTypeInProduct for the LETR and package sections.
	 */
	private static final String		DU_ATR				= "ATR";
	private static final String		DU_ABU				= "ABU";

	/**
	 * Set through the setters below, and none is checked for null. All three must be in place
	 * before any service method runs.
	 */
	private IReferenceDao			referenceDao;
	private IProductDao				productDao;
	private IProductElementDao		productElementDao;

	public void setReferenceDao(IReferenceDao referenceDao) {
		this.referenceDao = referenceDao;
	}

	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	/**
	 * Forwards to the DAO. A DAOException becomes a ServiceException carrying its error code, as
	 * in most wrappers in this class.
	 */
	@Override
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity referenceEffect) throws ServiceException {
		try {
			return referenceDao.addWorkspaceReferenceEffectivity(referenceEffect);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards to the DAO's WithoutGeneratingId variant. Failures carry the DAO error code.
	 */
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivityWithoutGeneratingId(WorkspaceReferenceEffectivity referenceEffect) throws ServiceException {
		try {
			return referenceDao.addWorkspaceReferenceEffectivityWithoutGeneratingId(referenceEffect);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards the update unchanged. Failures carry the DAO error code.
	 */
	public WorkspaceReferenceEffectivity updateWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity referenceEffect) throws ServiceException {
		try {
			return referenceDao.updateWorkspaceReferenceEffectivity(referenceEffect);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	@Override
	public boolean deleteWorkspaceReferenceEffectivity(String id) throws ServiceException {
		try {
			return referenceDao.deleteWorkspaceReferenceEffectivity(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivity(String id) throws ServiceException {
		try {
			return referenceDao.getWorkspaceReferenceEffectivity(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Unlike most wrappers here, a DAO failure is rethrown with its message rather than its error
	 * code.
	 */
	public List<WorkspaceReferenceEffectivity> getWorkspaceReferenceEffectivitiesByProduct(String productId) throws ServiceException {
		List<WorkspaceReferenceEffectivity> refEffs = null;
		try {
		    refEffs = referenceDao.getWorkspaceReferenceEffectivitiesByProduct(productId);
			return refEffs;
		} catch (DAOException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Same lookup that mergeReferenceWorkspace and computePublicationInfo call on the DAO
	 * directly. They pass the group id for "group" effectivities, the MSN for "msn" ones, and null
	 * for any other type.
	 */
	@Override
	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivityByProductAndEffectivity(String productId, String type, String effectivity)
			throws ServiceException {
		try {
			return referenceDao.getWorkspaceReferenceEffectivityByProductAndEffectivity(productId, type, effectivity);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public WorkspaceReferenceInformation getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(String effectivityId, String sectname, String path)
			throws ServiceException {
		try {
			return referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(effectivityId, sectname, path);
		} catch (DAOException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * The compute methods write every row they create through this method, so a DAO failure here
	 * stops computePublicationInfo with the error code.
	 */
	public WorkspaceReferenceInformation addWorkspaceReferenceInformation(WorkspaceReferenceInformation info) throws ServiceException {
		try {
			return referenceDao.addWorkspaceReferenceInformation(info);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public WorkspaceReferenceInformation addWorkspaceReferenceInformationWithoutGeneratingId(WorkspaceReferenceInformation info) throws ServiceException {
		try {
			return referenceDao.addWorkspaceReferenceInformationWithoutGeneratingId(info);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards the update. Failures carry the DAO error code.
	 */
	public WorkspaceReferenceInformation updateWorkspaceReferenceInformation(WorkspaceReferenceInformation info) throws ServiceException {
		try {
			return referenceDao.updateWorkspaceReferenceInformation(info);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards the delete by id and returns the DAO's result.
	 */
	public boolean deleteWorkspaceReferenceInformation(String id) throws ServiceException {
		try {
			return referenceDao.deleteWorkspaceReferenceInformation(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public WorkspaceReferenceInformation getWorkspaceReferenceInformation(String id) throws ServiceException {
		try {
			return referenceDao.getWorkspaceReferenceInformation(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards the lookup of one PSL-related row under an effectivity.
	 */
	public WorkspaceReferenceInformation getPslInformation(String refEffectivityId, String pslIdentifier) throws ServiceException {
		try {
			return referenceDao.getPslInformation(refEffectivityId, pslIdentifier);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Copies the source product's effectivities one at a time through
	 * copyReferenceWorkspaceInOtherProduct, so each copy gets a new id and its own copied rows. An
	 * empty source list copies nothing.
	 */
	@Override
	public void copyAllReferenceWorkspacesInOtherProduct(String productFromId, String productToId) throws ServiceException {
		try {
			List<WorkspaceReferenceEffectivity> referenceEffectivities = referenceDao.getWorkspaceReferenceEffectivitiesByProduct(productFromId);
			for (WorkspaceReferenceEffectivity workspaceReferenceEffectivity : referenceEffectivities) {
				copyReferenceWorkspaceInOtherProduct(productToId, workspaceReferenceEffectivity.getId());
			}
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Duplicates one effectivity into the target product, then duplicates each of its information
	 * rows under the new effectivity.
	 */
	@Override
	public void copyReferenceWorkspaceInOtherProduct(String productToId, String referenceWorkspaceId) throws ServiceException {
		try {
			// copy the referenceEffectivity
			String refNewId = UUID.randomUUID().toString();
			// The params map is shared by both DAO calls and holds only the keys needed by the
			// current call.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("eff_id", refNewId);
			params.put("prd_id", productToId);
			// The effectivity is copied before its information rows, so refNewId already names an
			// effectivity when the rows that point to it are copied.
			referenceDao.copyWorkspaceReferenceEffectivity(referenceWorkspaceId, params);

			// copy infos
			params.clear();
			// The rows are read from the source effectivity. An empty list leaves the copied
			// effectivity without information rows.
			List<WorkspaceReferenceInformation> infos = referenceDao.getAllInformationInWorkspaceReference(referenceWorkspaceId);
			for (WorkspaceReferenceInformation workspaceReferenceInformation : infos) {
				// Each copied row gets its own id. params is refilled and cleared on each pass, so
				// no key leaks into the next row.
				String newInfoId = UUID.randomUUID().toString();
				params.put("ref_id", newInfoId);
				params.put("eff_id", refNewId);
				referenceDao.copyWorkspaceReferenceRevdate(workspaceReferenceInformation.getId(), params);
				params.clear();
			}
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public List<WorkspaceReferenceInformation> getAllInformationInWorkspaceReference(String effectId) throws ServiceException {
		try {
			return referenceDao.getAllInformationInWorkspaceReference(effectId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Reads the whole list just to test whether it is empty. A ServiceException from the read is
	 * rethrown with the same error code.
	 */
	public boolean hasInformationInWorkspaceReference(String effectId) throws ServiceException {

		try {
			List<WorkspaceReferenceInformation> list = getAllInformationInWorkspaceReference(effectId);

			if (!list.isEmpty()) {
				return true;
			}

			return false;
		} catch (ServiceException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Adds to the target product only the effectivities it does not already have, matching them by
	 * effect type and key.
	 */
	@Override
	public void mergeReferenceWorkspace(String productSourceId, String productTargetId) throws ServiceException {
		try {
			// Search on Target Product if effectivity exist then do nothing else create copy the Reference Workspace
			List<WorkspaceReferenceEffectivity> workspaceReferenceEffectivitiesSource = referenceDao.getWorkspaceReferenceEffectivitiesByProduct(productSourceId);
			for (WorkspaceReferenceEffectivity workspaceReferenceEffectivity : workspaceReferenceEffectivitiesSource) {
				// Builds the key the same way computePublicationInfo does: group id for "group",
				// MSN for "msn", null for any other effect type.
				String effectivity = null;
				if ("group".equals(workspaceReferenceEffectivity.getEffectType())) {
					effectivity = workspaceReferenceEffectivity.getGroupId();
				} else if ("msn".equals(workspaceReferenceEffectivity.getEffectType())) {
					effectivity = workspaceReferenceEffectivity.getMsn();
				}
				WorkspaceReferenceEffectivity targetEffectivity = referenceDao.getWorkspaceReferenceEffectivityByProductAndEffectivity(productTargetId,
						workspaceReferenceEffectivity.getEffectType(), effectivity);
				// An effectivity already present in the target keeps its own rows untouched.
				// Example: the source holds msn A and B and the target holds A, so only B is
				// copied.
				if (targetEffectivity == null) {
					copyReferenceWorkspaceInOtherProduct(productTargetId, workspaceReferenceEffectivity.getId());
				}
			}
		} catch (DAOException e) {
			// A DAO failure here is rethrown with its message. A ServiceException from the copy
			// passes through unchanged.
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Compute publication info
	 */
	@Override
	public void computePublicationInfo(WorkspaceReferenceEffectivity createdWorkspace, String productId, String referenceProductId, boolean useRevdateForAllSections)
			throws ServiceException {
		try {
			// Both values stay null when no reference product id is given. Every section then uses
			// the product's revision date, because neither the removal checks nor the
			// previous-date lookups can run.
			Product referenceProduct = null;
			WorkspaceReferenceEffectivity referenceEffectivity = null;
			if (referenceProductId != null) {
				referenceProduct = productDao.getProduct(referenceProductId);
				String effectivity = null;
				if ("group".equals(createdWorkspace.getEffectType())) {
					effectivity = createdWorkspace.getGroupId();
				} else if ("msn".equals(createdWorkspace.getEffectType())) {
					effectivity = createdWorkspace.getMsn();
				}
				// When no reference effectivity matches, referenceProduct is still set. Removal
				// checks then run, but previous dates are not found and the current revision date
				// is used instead.
				referenceEffectivity = referenceDao.getWorkspaceReferenceEffectivityByProductAndEffectivity(referenceProductId, createdWorkspace.getEffectType(),
						effectivity);
			}
			Product product = productDao.getProduct(productId);
			Manual manual = productDao.getManual(product.getManualId());
			// Parsed once and shared by every section computation. Its rev-marks/rev entries,
			// matched by @path, are the main source of change marks.
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

			// Only QRH and LRH manuals get the C1, C2 and C3 rows.
			if (MANUAL_QRH.equals(manual.getManualName()) || MANUAL_LRH.equals(manual.getManualName())) {
				computeCxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), NAME_C1);
				computeCxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), NAME_C2);
				computeCxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), NAME_C3);
			}
			// Front-matter rows always take the product's revision date, whatever changed.
			computeFrontMatterPublicationInfo(product.getRevisionDate(), createdWorkspace.getId(), NAME_FI);
			computeFrontMatterPublicationInfo(product.getRevisionDate(), createdWorkspace.getId(), NAME_FP);
			computeFrontMatterPublicationInfo(product.getRevisionDate(), createdWorkspace.getId(), NAME_TL);

			// LOM is attempted for every manual and AAT for every manual but AFM. Each writes a
			// row only when its element exists in the metadata.
			computeLOMPublicationInfo(product.getRevisionDate(), productMetadataDocument, referenceEffectivity, createdWorkspace.getId());
			if (!MANUAL_AFM.equals(manual.getManualName())) {
				computeAATPublicationInfo(product.getRevisionDate(), productMetadataDocument, referenceEffectivity, createdWorkspace.getId());
			}

			// Package sections are written only when the product has ABU solutions.
			computePackagePublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId());

			computeLESSPublicationInfo(product.getRevisionDate(), productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(),
					useRevdateForAllSections);

			// FCOM and LMOM get LEDU and LETDU rows per top-level PSL. Other manuals get one
			// manual-level LEDU row plus either LETDU, or LEODU for AFM.
			if (MANUAL_FCOM.equals(manual.getManualName()) || MANUAL_LMOM.equals(manual.getManualName())) {
				computePublicationInfoAtPSLLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId());
			} else {
				boolean isAFM = MANUAL_AFM.equals(manual.getManualName());
				computeLEDUPublicationInfoAtManualLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), isAFM);
				if (!isAFM) {
					computeLETDUPublicationInfoAtManualLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId());
				} else {
					computeLEODUPublicationInfoAtManualLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId());
				}
			}

			// Compute LETR information
			if (!MANUAL_QRH.equals(manual.getManualName()) && !MANUAL_LRH.equals(manual.getManualName())) {
				// QRH and LRH get no LETR row. isAFM is passed so that AFM gets a LETR row even
				// without any TR package solution.
				boolean isAFM = MANUAL_AFM.equals(manual.getManualName());
				computeLETRPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), isAFM);
			}

			// TOC and SOH come last. Each loads the PSL lists it needs itself instead of reusing a
			// list from above.
			computeTOCPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), manual.getManualName());
			computeSOHPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspace.getId(), manual.getManualName());

		} catch (ServiceException e) {
			// A ServiceException from a section passes through unchanged. Anything else is printed
			// and wrapped with its message, and the first failing section stops the ones after it.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Writes SOH rows dated with the product's revision date, and only where highlights (an hl-ref
	 * under a rev) exist. Manuals outside QRH, LRH, FCOM and LMOM get one manual-level row. Every
	 * manual gets one row per highlighted top-level PSL, and FCOM and LMOM also one per
	 * highlighted level-2 PSL. SOH never carries a previous date forward.
	 */
	private void computeSOHPublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String manualName) throws ServiceException {
		try {
			List<PSL> psls = productDao.getHighestPslsOfProduct(product.getId());
			if (!MANUAL_QRH.equals(manualName) && !MANUAL_LRH.equals(manualName) && !MANUAL_FCOM.equals(manualName) && !MANUAL_LMOM.equals(manualName)) {
				computeSOHPublicationInfoAtManualLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls);
			}
			computeSOHPublicationInfoAtPSL1Level(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls, manualName);
			if (manualName.equals(MANUAL_FCOM) || manualName.equals(MANUAL_LMOM)) {
				computeSOHPublicationInfoAtPSL2Level(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, manualName);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	private void computeSOHPublicationInfoAtManualLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls) throws ServiceException {
		
		try {
			
			boolean hasHighlights = false;
			
			// check highlights at manual level
			List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
					"//rev-marks/rev[not(starts-with(@path, \"//psl\") or starts-with(@path, \"//group\") or starts-with(@path, \"//du-inv\") or starts-with(@path, \"//du-sol\"))]/hl-ref");
			// The XPath keeps rev entries whose path starts with none of //psl, //group, //du-inv
			// or //du-sol, which are marks on the manual itself, and selects their hl-ref
			// children. Example: a rev with path //lom and an hl-ref child counts, while one with
			// path //psl[@id='P1'] does not.
			hasHighlights = (revmarksNodes != null && !revmarksNodes.isEmpty());
			
			// Without a manual-level highlight, one top-level PSL highlighted on its own path, or
			// on any path below it, is enough. The loop stops at the first such PSL.
			if (!hasHighlights) {
				for (PSL psl : psls) {
					hasHighlights = hasHighlightsOnPsl(psl, productMetadataDocument);
					if (hasHighlights) break;
				}
			}
			
			// The manual-level row is written with no path.
			if (hasHighlights) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(NAME_SOH);
				info.setPiRevdate(product.getRevisionDate());
				addWorkspaceReferenceInformation(info);
			}	
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	private void computeSOHPublicationInfoAtPSL1Level(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls, String manualName) throws ServiceException {
		try {
			for (PSL psl : psls) {
				boolean hasHighlights = false;
				// The PSL's own highlight is checked first, and its children are scanned only when
				// it has none.
				hasHighlights = hasHighlightsOnPsl(psl, productMetadataDocument);
				if (!hasHighlights) {
					List<String> childrenId = null;
					// FCOM and LMOM take the children from getPSLChildren. When that returns null
					// or an empty list, and for every other manual, the full descendant list is
					// used.
					if (manualName.equals(MANUAL_FCOM) || manualName.equals(MANUAL_LMOM)) {
						childrenId = productElementDao.getPSLChildren(psl.getId());
					}
					if (childrenId == null || childrenId.isEmpty()) {
						childrenId = getAllDescendantsInProductElement(psl);
					}
					for (String childId : childrenId) {
						ProductElement child = getProductElement(childId);
						// Each child is tested against the path prefix of its own kind. A child of
						// another type, or a null returned by getProductElement, leaves
						// hasHighlights false for that child.
						if (child instanceof PSL) {
							hasHighlights = hasHighlightsOnPsl((PSL) child, productMetadataDocument);
						} else if (child instanceof GDU) {
							hasHighlights = hasHighlightsOnGDU((GDU) child, productMetadataDocument);
						} else if (child instanceof Invariant) {
							hasHighlights = hasHighlightsOnInvariant((Invariant) child, productMetadataDocument);
						} else if (child instanceof Solution) {
							hasHighlights = hasHighlightsOnSolution((Solution) child, productMetadataDocument);
						}
						if (hasHighlights) break;
						// check on solutions
						if (child instanceof Solution && ((Solution) child).getMetadata().contains("hl-ref")) {
							hasHighlights = true;
							if (hasHighlights) break;
						}
					}
				}
				
				// PSLs without highlights get no row. Rows that are written use the product's
				// revision date.
				if (hasHighlights) {
					WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
					info.setEffectId(createdWorkspaceId);
					info.setInfoType("pi");
					info.setPiName(NAME_SOH);
					// The path has the form //psl[@id='IDENT']. PSL-level rows of every section
					// use this form, and previous rows are found by the same string.
					info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());
					info.setPiRevdate(product.getRevisionDate());
					addWorkspaceReferenceInformation(info);
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Same highlight test as the level-1 version, applied to the PSLs from getLevel2Psls and
	 * always over the full descendant list.
	 */
	private void computeSOHPublicationInfoAtPSL2Level(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String manualName) throws ServiceException {
		
		try {
			
			List<PSL> psls = productElementDao.getLevel2Psls(product.getId());
			
			for (PSL psl : psls) {
				boolean hasHighlights = false;
				hasHighlights = hasHighlightsOnPsl(psl, productMetadataDocument);
				if (!hasHighlights) {
					List<String> childrenId = null;
					childrenId = getAllDescendantsInProductElement(psl);
					for (String childId : childrenId) {
						ProductElement child = getProductElement(childId);
						if (child instanceof PSL) {
							hasHighlights = hasHighlightsOnPsl((PSL) child, productMetadataDocument);
						} else if (child instanceof GDU) {
							hasHighlights = hasHighlightsOnGDU((GDU) child, productMetadataDocument);
						} else if (child instanceof Invariant) {
							hasHighlights = hasHighlightsOnInvariant((Invariant) child, productMetadataDocument);
						} else if (child instanceof Solution) {
							hasHighlights = hasHighlightsOnSolution((Solution) child, productMetadataDocument);
						}
						if (hasHighlights) break;
						// check on solutions
						if (child instanceof Solution && ((Solution) child).getMetadata().contains("hl-ref")) {
							hasHighlights = true;
							if (hasHighlights) break;
						}
					}
				}
				
				if (hasHighlights) {
					WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
					info.setEffectId(createdWorkspaceId);
					info.setInfoType("pi");
					info.setPiName(NAME_SOH);
					info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());
					info.setPiRevdate(product.getRevisionDate());
					addWorkspaceReferenceInformation(info);
				}
			}
			
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes TOC rows at the same levels as SOH. Unlike SOH, a row is written for every PSL
	 * reached, and for the manual where applicable, dated either with the current revision date or
	 * with the previous TOC date.
	 */
	private void computeTOCPublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String manualName) throws ServiceException {

		try {
			List<PSL> psls = productDao.getHighestPslsOfProduct(product.getId());
			if (!MANUAL_QRH.equals(manualName) && !MANUAL_LRH.equals(manualName) && !MANUAL_FCOM.equals(manualName) && !MANUAL_LMOM.equals(manualName)) {
				computeTOCPublicationInfoAtManualLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls);
			}
			computeTOCPublicationInfoAtPSL1Level(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls, manualName);
			if (manualName.equals(MANUAL_FCOM) || manualName.equals(MANUAL_LMOM)) {
				computeTOCPublicationInfoAtPSL2Level(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, manualName);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	private void computeTOCPublicationInfoAtPSL2Level(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String manualName) throws ServiceException {
		
		try {
			
			List<PSL> psls = productElementDao.getLevel2Psls(product.getId());
			
			for (PSL psl : psls) {
				// Chg values gathered for this PSL and its descendants. They decide between the
				// current date and the carried-forward one.
				Set<String> revmarksChg = new HashSet<>();
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(NAME_TOC);
				info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());

				revmarksChg.addAll(getMarksOnPsl(psl, productMetadataDocument));
				// Unchanged means no chg values, or E alone, so a lone E does not re-date the TOC.
				// Example: {} or {E} goes on to scan descendants, while {E, R} or {N} takes the
				// current date straight away.
				if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
					List<String> childrenId = null;
					childrenId = getAllDescendantsInProductElement(psl);
					for (String childId : childrenId) {
						ProductElement child = getProductElement(childId);
						if (child instanceof PSL) {
							revmarksChg.addAll(getMarksOnPsl((PSL) child, productMetadataDocument));
						} else if (child instanceof GDU) {
							revmarksChg.addAll(getMarksOnGDU((GDU) child, productMetadataDocument));
						} else if (child instanceof Invariant) {
							revmarksChg.addAll(getMarksOnInvariant((Invariant) child, productMetadataDocument));
						} else if (child instanceof Solution) {
							revmarksChg.addAll(getMarksOnSolution((Solution) child, productMetadataDocument));
						}
						// After each child, if the set is still unchanged, a Solution whose own
						// metadata has rev-marks is parsed and its chg values added. The scan goes
						// on while unchanged and breaks at the first child that makes the set
						// changed.
						if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
							// check on solutions
							if (child instanceof Solution && ((Solution) child).getMetadata().contains("rev-marks")) {
								Document mdataDoc = XmlUtils.getDocumentFromString(((Solution) child).getMetadata());
								List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
								for (Node node : revmarksNodes) {
									// getNamedItem returns null for a rev without a chg attribute.
									// The call then throws, and the outer catch turns that into a
									// ServiceException.
									revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
								}
								if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
									continue;
								}
							} else {
								continue;
							}
						}
						break;
					}

					// Still unchanged after every descendant: the TOC date stored for the same PSL
					// path under the reference effectivity is carried forward, or the product date
					// is used when there is no such row.
					if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
						if (referenceEffectivity != null) {
							WorkspaceReferenceInformation previousTOC = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
									referenceEffectivity.getId(), NAME_TOC, info.getPiPath());
							if (previousTOC != null) {
								info.setPiRevdate(previousTOC.getPiRevdate());
							} else {
								info.setPiRevdate(product.getRevisionDate());
							}
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				} else {
					info.setPiRevdate(product.getRevisionDate());
				}
				// One row per level-2 PSL is written whatever the outcome.
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	private void computeTOCPublicationInfoAtPSL1Level(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls, String manualName) throws ServiceException {
		try {
			for (PSL psl : psls) {
				Set<String> revmarksChg = new HashSet<>();
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(NAME_TOC);
				info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());

				// The PSL's own marks come first, and descendants are read only when those leave
				// the set unchanged.
				revmarksChg.addAll(getMarksOnPsl(psl, productMetadataDocument));
				if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
					List<String> childrenId = null;
					// FCOM and LMOM start from getPSLChildren and fall back to the full descendant
					// list when it gives nothing. Other manuals always use the descendant list.
					if (manualName.equals(MANUAL_FCOM) || manualName.equals(MANUAL_LMOM)) {
						childrenId = productElementDao.getPSLChildren(psl.getId());
					} 
					if (childrenId == null || childrenId.isEmpty()) {
						childrenId = getAllDescendantsInProductElement(psl);
					}
					for (String childId : childrenId) {
						ProductElement child = getProductElement(childId);
						if (child instanceof PSL) {
							revmarksChg.addAll(getMarksOnPsl((PSL) child, productMetadataDocument));
						} else if (child instanceof GDU) {
							revmarksChg.addAll(getMarksOnGDU((GDU) child, productMetadataDocument));
						} else if (child instanceof Invariant) {
							revmarksChg.addAll(getMarksOnInvariant((Invariant) child, productMetadataDocument));
						} else if (child instanceof Solution) {
							revmarksChg.addAll(getMarksOnSolution((Solution) child, productMetadataDocument));
						}
						// Same continue-or-break rule as at level 2: solution-level metadata marks
						// are added only while the set is still unchanged.
						if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
							// check on solutions
							if (child instanceof Solution && ((Solution) child).getMetadata().contains("rev-marks")) {
								Document mdataDoc = XmlUtils.getDocumentFromString(((Solution) child).getMetadata());
								List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
								for (Node node : revmarksNodes) {
									revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
								}
								if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
									continue;
								}
							} else {
								continue;
							}
						}
						break;
					}

					// Previous TOC rows are matched by the exact //psl[@id='...'] path built
					// above, so a PSL whose identifier changed finds nothing and takes the current
					// date.
					if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
						if (referenceEffectivity != null) {
							WorkspaceReferenceInformation previousTOC = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
									referenceEffectivity.getId(), NAME_TOC, info.getPiPath());
							if (previousTOC != null) {
								info.setPiRevdate(previousTOC.getPiRevdate());
							} else {
								info.setPiRevdate(product.getRevisionDate());
							}
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				} else {
					info.setPiRevdate(product.getRevisionDate());
				}
				// One row per top-level PSL is written whatever the outcome.
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	private void computeTOCPublicationInfoAtManualLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls) throws ServiceException {
		try {
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(createdWorkspaceId);
			info.setInfoType("pi");
			info.setPiName(NAME_TOC);

			Set<String> revmarksChg = new HashSet<>();
			// Marks on the manual itself. It uses the same path exclusions as the SOH manual-level
			// query, but takes every rev instead of only those with hl-ref.
			List<Node> revmarksNodes = XmlUtils
					.getNodes(productMetadataDocument,
							"//rev-marks/rev[not(starts-with(@path, \"//psl\") or starts-with(@path, \"//group\") or starts-with(@path, \"//du-inv\") or starts-with(@path, \"//du-sol\"))]");
			if (revmarksNodes != null && !revmarksNodes.isEmpty()) {
				for (Node node : revmarksNodes) {
					revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
				}
			}

			// Top-level PSL marks are added only when the manual-level marks leave the set
			// unchanged, and the loop breaks at the first PSL that makes it changed.
			if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
				for (PSL psl : psls) {
					revmarksChg.addAll(getMarksOnPsl(psl, productMetadataDocument));
					if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
						continue;
					}
					break;
				}
			} else {
				info.setPiRevdate(product.getRevisionDate());
			}

			// The previous manual-level TOC row is found with a null path, separate from the
			// PSL-level rows.
			if (revmarksChg.size() == 0 || revmarksChg.size() == 1 && revmarksChg.contains(TYPE_E)) {
				if (referenceEffectivity != null) {
					WorkspaceReferenceInformation previousTOC = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(referenceEffectivity.getId(),
							NAME_TOC, null);
					if (previousTOC != null) {
						info.setPiRevdate(previousTOC.getPiRevdate());
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				} else {
					info.setPiRevdate(product.getRevisionDate());
				}
			} else {
				info.setPiRevdate(product.getRevisionDate());
			}
			addWorkspaceReferenceInformation(info);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * For FCOM and LMOM, computes LEDU and then LETDU per top-level PSL, both using the same list
	 * from getHighestPslsOfProduct.
	 */
	private void computePublicationInfoAtPSLLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {

		try {
			List<PSL> psls = productDao.getHighestPslsOfProduct(product.getId());
			computeLEDUPublicationInfoAtPSLLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls);
			computeLETDUPublicationInfoAtPSLLevel(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, psls);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Writes a LETDU row per top-level PSL that holds temporary solutions, or whose reference
	 * counterpart held a temporary solution that is now absent. The date is current when a mark or
	 * removal is found, otherwise the previous LETDU date for that PSL path.
	 */
	private void computeLETDUPublicationInfoAtPSLLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls) throws ServiceException {
		try {

			for (PSL psl : psls) {
				WorkspaceReferenceInformation info = null;

				Set<String> solutionIdentifiers = new HashSet<String>();
				List<String> solutionsIds = new ArrayList<String>();
				// Gathers only the solutions whose trimmed metadata contains tdu="true", searched
				// recursively below the PSL.
				solutionsIds = getAllTemporarySolutionsInProductElement(psl);
				Set<String> revmarksChg = new HashSet<>();

				for (String solId : solutionsIds) {

					// The row is created lazily on the first temporary solution, so a PSL without
					// any gets a row only through the removal branch.
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LETDU);
						info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());
					}

					Solution solution = productElementDao.getSolution(solId);
					solutionIdentifiers.add(solution.getIdentifier());
					revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
					// Any of N, R, E or ER counts as a change here, a lone E included, unlike in
					// TOC. The scan stops at the first change.
					if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
						break;
					} else {
						// 'chg' value of rev-mark within solution metadata
						if (solution.getMetadata().contains("rev-marks")) {
							Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
							List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
							for (Node node : revmarksNodes) {
								revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
							}
							if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
								break;
							}
						}
					}
				}
				// At least one solution under the psl has a change
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					// info is non-null here, because chg values are only added after the loop has
					// created it.
					info.setPiRevdate(product.getRevisionDate());
				} else {
					// No revmarks have been found, Have any solutions have been deleted ?
					boolean isDeleted = false;
					// The reference PSL is found by identifier, and its temporary solutions are
					// matched to this PSL's ones by identifier, not by id. Example: the reference
					// holds A and B, this PSL holds A and C with no marks, so B is missing and the
					// row takes the current date.
					if (referenceProduct != null) {
						List<String> referenceSolutionsIds = new ArrayList<>();
						PSL referencePSL = productElementDao.getPSLByIdentifierAndProduct(psl.getIdentifier(), referenceProduct.getId());
						if (referencePSL != null) {
							referenceSolutionsIds = getAllTemporarySolutionsInProductElement(referencePSL);
							for (String refSolutionId : referenceSolutionsIds) {
								Solution referenceSolution = productElementDao.getSolution(refSolutionId);
								if (!solutionIdentifiers.contains(referenceSolution.getIdentifier())) {
									// Has an old solution been deleted ?
									isDeleted = true;
									break;
								}
							}
						}
					}
					// A PSL with no reference counterpart, or with nothing removed, gets no row
					// when it has no temporary solutions.
					if (isDeleted) {
						// Yes, then click on letdu
						if (info == null) {
							info = new WorkspaceReferenceInformation();
							info.setEffectId(createdWorkspaceId);
							info.setInfoType("pi");
							info.setPiName(NAME_LETDU);
							info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());
						}
						info.setPiRevdate(product.getRevisionDate());
					} else if (info != null) {
						// No, then get previous revdate of letdu
						if (referenceEffectivity != null) {
							WorkspaceReferenceInformation previousLETDU = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
									referenceEffectivity.getId(), NAME_LETDU, info.getPiPath());
							if (previousLETDU != null) {
								info.setPiRevdate(previousLETDU.getPiRevdate());
							} else {
								info.setPiRevdate(product.getRevisionDate());
							}
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					}
				}
				if (info != null) {
					addWorkspaceReferenceInformation(info);
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes one LEDU row per top-level PSL over all its solutions. The date is current on a mark,
	 * a removal, or a PSL missing from the reference product, and otherwise the previous LEDU date
	 * for that path. The same info object gets a new path and date on each pass and is passed to
	 * addWorkspaceReferenceInformation once per PSL.
	 */
	private void computeLEDUPublicationInfoAtPSLLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, List<PSL> psls) throws ServiceException {

		try {
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(createdWorkspaceId);
			info.setInfoType("pi");
			info.setPiName(NAME_LEDU);

			for (PSL psl : psls) {
				info.setPiPath(new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString());

				Set<String> solutionIdentifiers = new HashSet<String>();
				List<String> solutionsIds = new ArrayList<String>();
				// Collects every solution below the PSL, temporary or not, depth-first.
				solutionsIds = getAllSolutionsInProductElement(psl);
				Set<String> revmarksChg = new HashSet<>();
				for (String solId : solutionsIds) {

					Solution solution = productElementDao.getSolution(solId);
					solutionIdentifiers.add(solution.getIdentifier());
					revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
					// As in the other LE* sections, N, R, E or ER ends the scan.
					if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
						break;
					} else {
						// 'chg' value of rev-mark within solution metadata
						if (solution.getMetadata().contains("rev-marks")) {
							Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
							List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
							for (Node node : revmarksNodes) {
								revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
							}
							if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
								break;
							}
						}
					}
				}
				// At least one solution under the psl has a change
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					info.setPiRevdate(product.getRevisionDate());
				} else {
					// No revmarks have been found, Have any solutions have been deleted ?
					boolean isDeleted = false;
					boolean isCreated = false;
					if (referenceProduct != null) {
						List<String> referenceSolutionsIds = new ArrayList<>();
						// When a reference product exists, the same-identifier PSL is compared
						// solution by solution, and a missing identifier marks a removal.
						PSL referencePSL = productElementDao.getPSLByIdentifierAndProduct(psl.getIdentifier(), referenceProduct.getId());
						if (referencePSL != null) {
							referenceSolutionsIds = getAllSolutionsInProductElement(referencePSL);
							for (String refSolutionId : referenceSolutionsIds) {
								Solution referenceSolution = productElementDao.getSolution(refSolutionId);
								if (!solutionIdentifiers.contains(referenceSolution.getIdentifier())) {
									// Has an old solution been deleted ?
									isDeleted = true;
									break;
								}
							}
						} else {
							// A PSL absent from the reference product counts as new and takes the
							// current date. With no reference product at all, neither flag is set.
							isCreated = true;
						}
					} 
					if (isDeleted || isCreated) {
						// Yes or No, then click on ledu
						info.setPiRevdate(product.getRevisionDate());
					} else if (referenceEffectivity != null) {
						// Same psl then get previous revdate of ledu
						WorkspaceReferenceInformation previousLEDU = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
								referenceEffectivity.getId(), NAME_LEDU, info.getPiPath());
						if (previousLEDU != null) {
							info.setPiRevdate(previousLEDU.getPiRevdate());
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				}
				// info is never null in this method, so one row is written for each top-level PSL.
				if (info != null) {
					addWorkspaceReferenceInformation(info);
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Computes the LETR row from ATR solutions that sit in TR packages. Marks give the current
	 * date, a TR package found in the reference product but not here gives the current date, and
	 * otherwise the previous LETR date is used. Without any qualifying solution, only AFM gets a
	 * row.
	 */
	private void computeLETRPublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, boolean isAFM) throws ServiceException {
		try {
			// Ids of the product's ATR solutions, used to filter the package solutions below.
			List<String> atrSolutions = productElementDao.getSolutionsByProductAndType(product.getId(), DU_ATR);

			WorkspaceReferenceInformation info = null;
			// Solutions of the product found in TR packages. Those that are not ATR are skipped
			// and do not count.
			List<Solution> packageSolutions = productElementDao.getSolutionsFromPackDataInProduct("TR", product.getId());
			Set<String> packageIdentifiers = new HashSet<>();
			Set<String> revmarksChg = new HashSet<>();
			for (Solution solution : packageSolutions) {
				if (!atrSolutions.contains(solution.getId())) {
					continue;
				}
				// The row is created lazily, on the first ATR solution in a TR package.
				if (info == null) {
					info = new WorkspaceReferenceInformation();
					info.setEffectId(createdWorkspaceId);
					info.setInfoType("pi");
					info.setPiName(NAME_LETR);
				}
				revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				}
				// The metadata is always parsed here, both for its rev-marks and for its
				// pack-data.
				Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
				for (Node node : revmarksNodes) {
					revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
				}
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				}
				// Pack ids are collected only for solutions reached without a change. Once a
				// change is found the set is no longer read.
				Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
				if (packDataNode != null) {
					packageIdentifiers.add(packDataNode.getAttributes().getNamedItem("pack-id").getNodeValue());
				}
			}

			if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
				// info is non-null here, because marks are only added after it is created.
				info.setPiRevdate(product.getRevisionDate());
			} else {
				boolean isDeleted = false;
				if (referenceProduct != null) {
					// Removal check over the reference product's ATR solutions in TR packages. A
					// pack-data with pack-type TR whose pack-id is not among the current ids means
					// a package was removed. Example: the reference packs are P1 and P2 and the
					// current ones are P1 only, so P2 gives the current date.
					List<Solution> referencePackageSolutions = productElementDao.getSolutionsFromPackDataAndTypeInProduct(DU_ATR, "TR", referenceProduct.getId());
					for (Solution solution : referencePackageSolutions) {
						Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
						if (packDataNode != null && "TR".equals(packDataNode.getAttributes().getNamedItem("pack-type").getNodeValue())) {
							String packId = packDataNode.getAttributes().getNamedItem("pack-id").getNodeValue();
							if (!packageIdentifiers.contains(packId)) {
								// Yes, then click on lepxxx
								isDeleted = true;
								break;
							}
						}
					}
				}
				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LETR);
					}
					info.setPiRevdate(product.getRevisionDate());
				} else {
					// No, then get previous revdate of lepxxx
					if (info == null && isAFM) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LETR);
					}
					if (info != null) {
						if (referenceEffectivity != null) {
							WorkspaceReferenceInformation previousLExxx = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
									referenceEffectivity.getId(), NAME_LETR, null);
							if (previousLExxx != null) {
								info.setPiRevdate(previousLExxx.getPiRevdate());
							} else {
								info.setPiRevdate(product.getRevisionDate());
							}
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} 
				}
			}
			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Manual-level LEODU for AFM, over the solutions whose origin is "operator". It uses the same
	 * scan, removal and carry-forward rules as manual-level LETDU, without the tdu filter.
	 */
	private void computeLEODUPublicationInfoAtManualLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {
	try {
			
		    WorkspaceReferenceInformation info = null;
			Set<String> solutionIdentifiers = new HashSet<String>();
			// Operator-origin solution ids of the product. An empty list leaves info null, so a
			// row appears only if reference operator solutions are missing.
			List<String> solutionsIds = productDao.getAllSolutionsIDInProductByOrigin("operator", product.getId());
			Set<String> revmarksChg = new HashSet<>();
			for (String solId : solutionsIds) {
				Solution solution = productElementDao.getSolution(solId);

				if (info == null) {
					info = new WorkspaceReferenceInformation();
					info.setEffectId(createdWorkspaceId);
					info.setInfoType("pi");
					info.setPiName(NAME_LEODU);
				}

				solutionIdentifiers.add(solution.getIdentifier());
				revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
				// Any of N, R, E or ER ends the scan.
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				} else {									// 'chg' value of rev-mark within solution metadata
					if (solution.getMetadata().contains("rev-marks")) {
						Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
						for (Node node : revmarksNodes) {
							revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
						}
						if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
							break;
						}
					}
				}
			}
			
			// At least one operator solution has a change
			if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
				// info is non-null here, because marks are only added after it is created.
				info.setPiRevdate(product.getRevisionDate());
			} else {
				// No revmarks have been found, Have any solutions have been deleted ?
				boolean isDeleted = false;
				// Reference operator solutions are matched by identifier. Any missing one marks a
				// removal and gives the current date.
				if (referenceProduct != null) {
					List<String> referenceSolutionsIds = productDao.getAllSolutionsIDInProductByOrigin("operator", referenceProduct.getId());
					for (String refSolutionId : referenceSolutionsIds) {
						Solution referenceSolution = productElementDao.getSolution(refSolutionId);
						if (!solutionIdentifiers.contains(referenceSolution.getIdentifier())) {
							// Has an old solution been deleted ?
							isDeleted = true;
							break;
						}
					}
				}
				if (isDeleted) {
					// Yes, then click on leodu
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LEODU);
					}
					info.setPiRevdate(product.getRevisionDate());
				} else if (info != null) {
					// No, then get previous revdate of leodu
					if (referenceEffectivity != null) {
						// The previous manual-level LEODU row is found with a null path.
						WorkspaceReferenceInformation previousLEDU = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
								referenceEffectivity.getId(), NAME_LEODU, null);
						if (previousLEDU != null) {
							info.setPiRevdate(previousLEDU.getPiRevdate());
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				}
			}
			
			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}	
	}
	
	/**
	 * Manual-level LETDU for manuals other than FCOM, LMOM and AFM, over the product's temporary
	 * solutions. The date is current on a mark or a removed temporary solution, and otherwise the
	 * previous LETDU date with a null path. No row is written when there is neither a temporary
	 * solution nor a removal.
	 */
	private void computeLETDUPublicationInfoAtManualLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {
		try {
			WorkspaceReferenceInformation info = null;
			Set<String> solutionIdentifiers = new HashSet<String>();
			List<String> solutionsIds = productDao.getAllTDUSolutionsIDInProduct(product.getId());
			Set<String> revmarksChg = new HashSet<>();
			for (String solId : solutionsIds) {
				Solution solution = productElementDao.getSolution(solId);

				// Results of getAllTDUSolutionsIDInProduct are filtered again on the trimmed
				// metadata containing tdu="true". Skipped ones neither create the row nor count as
				// present in the removal check.
				if (!solution.getMetadata().trim().contains("tdu=\"true\"")) {
					continue;
				} else {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LETDU);
					}
					solutionIdentifiers.add(solution.getIdentifier());
					revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
					if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
						break;
					} else {
						if (solution.getMetadata().contains("rev-marks")) {
							Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
							List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
							for (Node node : revmarksNodes) {
								revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
							}
							if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
								break;
							}
						}
					}
				}
			}
			
			if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
				// info is non-null here, because marks are only added after the filter has passed
				// and info is created.
				info.setPiRevdate(product.getRevisionDate());
			} else {
				boolean isDeleted = false;
				if (referenceProduct != null) {
					List<String> referenceSolutionsIds = productDao.getAllTDUSolutionsIDInProduct(referenceProduct.getId());
					for (String refSolutionId : referenceSolutionsIds) {
						Solution referenceSolution = productElementDao.getSolution(refSolutionId);
						
						// The reference side applies the same filter, so only temporary solutions
						// are compared.
						if (!referenceSolution.getMetadata().trim().contains("tdu=\"true\"")) {
							continue;
						} else {
							if (!solutionIdentifiers.contains(referenceSolution.getIdentifier())) {
								isDeleted = true;
								break;
							}
						}
					}
				}
				
				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(NAME_LETDU);
					}
					info.setPiRevdate(product.getRevisionDate());
				} else if (info != null) {
					if (referenceEffectivity != null) {
							WorkspaceReferenceInformation previousLEDU = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
								referenceEffectivity.getId(), NAME_LETDU, null);
						if (previousLEDU != null) {
							info.setPiRevdate(previousLEDU.getPiRevdate());
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				}
			}
			
			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Always writes one manual-level LEDU row with no path. For AFM both sides are limited to one
	 * fixed origin through getAllSolutionsIDInProductByOrigin, while other manuals use every
	 * solution of the product. The date is current on a mark or removal, and otherwise the
	 * previous LEDU date.
	 */
	private void computeLEDUPublicationInfoAtManualLevel(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, boolean isAFM) throws ServiceException {
		try {
			
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(createdWorkspaceId);
			info.setInfoType("pi");
			info.setPiName(NAME_LEDU);
			Set<String> solutionIdentifiers = new HashSet<String>();
			List<String> solutionsIds = new ArrayList<>();
			if (isAFM) {
				solutionsIds = productDao.getAllSolutionsIDInProductByOrigin("airbus", product.getId());
			} else {
				solutionsIds = productDao.getAllSolutionsIDInProduct(product.getId());
			}
			Set<String> revmarksChg = new HashSet<>();
			
			// Stops at the first solution that brings N, R, E or ER, whether from the product
			// metadata or from its own metadata.
			for (String solId : solutionsIds) {
				Solution solution = productElementDao.getSolution(solId);
				solutionIdentifiers.add(solution.getIdentifier());
				revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				} else {									// 'chg' value of rev-mark within solution metadata
					if (solution.getMetadata().contains("rev-marks")) {
						Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
						for (Node node : revmarksNodes) {
							revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
						}
						if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
							break;
						}
					}
				}
			}
			
			if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
				info.setPiRevdate(product.getRevisionDate());
			} else {
				boolean isDeleted = false;
				// Reference solutions are matched by identifier. Example: reference {A, B} against
				// current {A, B, C} is not a removal, so the previous date is kept, while current
				// {A} misses B and takes the current date.
				if (referenceProduct != null) {
					List<String> referenceSolutionsIds = new ArrayList<>();
					if (isAFM) {
						referenceSolutionsIds = productDao.getAllSolutionsIDInProductByOrigin("airbus", referenceProduct.getId());
					} else {
						referenceSolutionsIds = productDao.getAllSolutionsIDInProduct(referenceProduct.getId());
					}
					for (String refSolutionId : referenceSolutionsIds) {
						Solution referenceSolution = productElementDao.getSolution(refSolutionId);
						if (!solutionIdentifiers.contains(referenceSolution.getIdentifier())) {
							// Has an old solution been deleted ?
							isDeleted = true;
							break;
						}
					}
				} 
				
				if (isDeleted) {
					// Yes, then click on ledu
					info.setPiRevdate(product.getRevisionDate());
				} else if (referenceEffectivity != null) {
					// No, then get previous revdate of ledu
					WorkspaceReferenceInformation previousLEDU = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
							referenceEffectivity.getId(), NAME_LEDU, null);
					if (previousLEDU != null) {
						info.setPiRevdate(previousLEDU.getPiRevdate());
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				} else {
					info.setPiRevdate(product.getRevisionDate());
				}
			}
			
			// info is always set in this method, so the row is always written.
			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes exactly one LESS row with no path.
	 */
	private void computeLESSPublicationInfo(Date productRevdate, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, boolean useRevdateForAllSections) throws ServiceException {

		try {
			WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
			info.setEffectId(createdWorkspaceId);
			info.setInfoType("pi");
			info.setPiName(NAME_LESS);

			// When the caller requests it, LESS takes the current date with no check.
			if (useRevdateForAllSections) {
				info.setPiRevdate(productRevdate);
			} else {
				// Any rev anywhere under content-revisions counts as a change, at any nesting
				// depth.
				List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev");
				if (revmarksNodes != null && !revmarksNodes.isEmpty()) {
					info.setPiRevdate(productRevdate);
				} else if (referenceEffectivity != null) {
					// Without a change, the previous LESS date is carried forward when the
					// reference effectivity has one.
					WorkspaceReferenceInformation previousLess = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
							referenceEffectivity.getId(), NAME_LESS, null);
					if (previousLess != null) {
						info.setPiRevdate(previousLess.getPiRevdate());
					} else {
						info.setPiRevdate(productRevdate);
					}
				} else {
					info.setPiRevdate(productRevdate);
				}
			}
			addWorkspaceReferenceInformation(info);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Package sections run only when the product has at least one ABU solution. Otherwise no
	 * package row is written, even if the reference product had packages.
	 */
	private void computePackagePublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {

		try {
			List<String> abuSolutions = productElementDao.getSolutionsByProductAndType(product.getId(), DU_ABU);
			// Each call pairs a section name with the package name searched for in pack-data.
			// LEFCB searches packages named FCBUL.
			if (abuSolutions != null && !abuSolutions.isEmpty()) {
				// compute OEB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LEOEB, abuSolutions, "OEB");
				// compute CCB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LECCB, abuSolutions, "CCB");
				// compute CCTB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LECCTB, abuSolutions, "CCTB");
				// compute FCB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LEFCB, abuSolutions, "FCBUL");
				// compute FCTB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LEFCTB, abuSolutions, "FCTB");
				// compute LMB
				computeLExxxPublicationInfo(product, productMetadataDocument, referenceProduct, referenceEffectivity, createdWorkspaceId, NAME_LELMB, abuSolutions, "LMB");
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Shared by every package section. It scans the ABU solutions in packages named packageName,
	 * then applies the same mark, removal and carry-forward rules as LETR, keyed by sectname. No
	 * row is written when the product has no such solution and the reference lost none.
	 */
	private void computeLExxxPublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String sectname, List<String> abuSolutions, String packageName) throws ServiceException {
		try {
			WorkspaceReferenceInformation info = null;
			List<Solution> packageSolutions = productElementDao.getSolutionsFromPackDataInProduct(packageName, product.getId());
			Set<String> packageIdentifiers = new HashSet<>();
			Set<String> revmarksChg = new HashSet<>();
			for (Solution solution : packageSolutions) {
				// Package solutions that are not ABU are skipped and count neither as changes nor
				// as present packages.
				if (!abuSolutions.contains(solution.getId())) {
					continue;
				}
				if (info == null) {
					info = new WorkspaceReferenceInformation();
					info.setEffectId(createdWorkspaceId);
					info.setInfoType("pi");
					info.setPiName(sectname);
				}
				revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				}
				Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
				for (Node node : revmarksNodes) {
					revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
				}
				if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
					break;
				}
				Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
				if (packDataNode != null) {
					packageIdentifiers.add(packDataNode.getAttributes().getNamedItem("pack-id").getNodeValue());
				}
			}

			if (revmarksChg.contains(TYPE_N) || revmarksChg.contains(TYPE_R) || revmarksChg.contains(TYPE_E) || revmarksChg.contains(TYPE_ER)) {
				// info is non-null here, because marks are only added after it is created.
				info.setPiRevdate(product.getRevisionDate());
			} else {
				boolean isDeleted = false;
				if (referenceProduct != null) {
					List<Solution> referencePackageSolutions = productElementDao.getSolutionsFromPackDataAndTypeInProduct(DU_ABU, packageName, referenceProduct.getId());
					for (Solution solution : referencePackageSolutions) {
						Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
						// Only reference pack-data whose pack-type equals packageName is compared.
						// A pack-id missing from the current set means a package was removed.
						if (packDataNode != null && packageName.equals(packDataNode.getAttributes().getNamedItem("pack-type").getNodeValue())) {
							String packId = packDataNode.getAttributes().getNamedItem("pack-id").getNodeValue();
							if (!packageIdentifiers.contains(packId)) {
								// Yes, then click on lepxxx
								isDeleted = true;
								break;
							}
						}
					}
				}
				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(sectname);
					}
					info.setPiRevdate(product.getRevisionDate());
				} else if (info != null) {
					// No, then get previous revdate of lepxxx
					if (referenceEffectivity != null) {
						// The previous row is looked up by sectname with a null path, so each
						// package section carries its own date forward.
						WorkspaceReferenceInformation previousLExxx = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
								referenceEffectivity.getId(), sectname, null);
						if (previousLExxx != null) {
							info.setPiRevdate(previousLExxx.getPiRevdate());
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				}
			}

			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes an AAT row only when the product metadata contains an aat element.
	 */
	private void computeAATPublicationInfo(Date productRevdate, Document productMetadataDocument, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {

		try {
			Node lomNode = XmlUtils.getNode(productMetadataDocument, "//aat");
			if (lomNode != null) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(NAME_AAT);

				// Only a rev whose path is exactly //aat counts. This is an equality test, so
				// paths below it do not match.
				List<Node> revmarksOnLomNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[@path=\"//aat\"]");
				if (revmarksOnLomNodes != null && !revmarksOnLomNodes.isEmpty()) {
					info.setPiRevdate(productRevdate);
				} else if (referenceEffectivity != null) {
					// Without such a mark, the previous AAT date is carried forward when the
					// reference effectivity has one, and otherwise the current date is used.
					WorkspaceReferenceInformation previousCx = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(referenceEffectivity.getId(),
							NAME_AAT, null);
					if (previousCx != null) {
						info.setPiRevdate(previousCx.getPiRevdate());
					} else {
						info.setPiRevdate(productRevdate);
					}
				} else {
					info.setPiRevdate(productRevdate);
				}
				addWorkspaceReferenceInformation(info);
			}

		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes a LOM row only when the product metadata contains a lom element. It uses the same
	 * rules as AAT, with an exact //lom path match.
	 */
	private void computeLOMPublicationInfo(Date productRevdate, Document productMetadataDocument, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId) throws ServiceException {

		try {
			Node lomNode = XmlUtils.getNode(productMetadataDocument, "//lom");
			if (lomNode != null) {
				WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(NAME_LOM);

				List<Node> revmarksOnLomNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[@path=\"//lom\"]");
				if (revmarksOnLomNodes != null && !revmarksOnLomNodes.isEmpty()) {
					info.setPiRevdate(productRevdate);
				} else if (referenceEffectivity != null) {
					WorkspaceReferenceInformation previousCx = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(referenceEffectivity.getId(),
							NAME_LOM, null);
					if (previousCx != null) {
						info.setPiRevdate(previousCx.getPiRevdate());
					} else {
						info.setPiRevdate(productRevdate);
					}
				} else {
					info.setPiRevdate(productRevdate);
				}
				addWorkspaceReferenceInformation(info);
			}

		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Writes one row for the given section dated with the product revision date, with no path and
	 * no check.
	 */
	private void computeFrontMatterPublicationInfo(Date productRevdate, String createdWorkspaceId, String sectname) throws ServiceException {
		WorkspaceReferenceInformation info = new WorkspaceReferenceInformation();
		info.setEffectId(createdWorkspaceId);
		info.setInfoType("pi");
		info.setPiName(sectname);
		info.setPiRevdate(productRevdate);
		addWorkspaceReferenceInformation(info);
	}

	/**
	 * Computes one C-section row from the product's invariants whose procedure number is typeC and
	 * from their solutions. A row exists when such invariants exist, or when reference invariants
	 * of that kind are missing. Its date is current on a mark or removal, and otherwise the
	 * previous date for typeC.
	 */
	private void computeCxPublicationInfo(Product product, Document productMetadataDocument, Product referenceProduct, WorkspaceReferenceEffectivity referenceEffectivity, String createdWorkspaceId, String typeC) throws ServiceException {

		try {
			WorkspaceReferenceInformation info = null;
			List<Invariant> productInvariants = productElementDao.getInvariantsByProductAndProcNbr(product.getId(), typeC);
			Set<String> invariantIdentifiers = new HashSet<>();
			Set<String> revmarksChg = new HashSet<>();
			// With no invariants of this kind, info stays null and the scans are skipped.
			if (productInvariants != null && !productInvariants.isEmpty()) {
				info = new WorkspaceReferenceInformation();
				info.setEffectId(createdWorkspaceId);
				info.setInfoType("pi");
				info.setPiName(typeC);
				for (Invariant invariant : productInvariants) {
					invariantIdentifiers.add(invariant.getIdentifier());
					// Here any chg value counts as a change, not only N, R, E or ER. The first
					// invariant or solution that yields one ends both loops.
					revmarksChg.addAll(getMarksOnInvariant(invariant, productMetadataDocument));
					if (!revmarksChg.isEmpty()) {
						break;
					}
					// The invariant's solutions are checked against the product metadata and their
					// own rev-marks only while no change has been found.
					List<Solution> solutions = productElementDao.getAllSolutionsInInvariant(invariant.getId());
					for (Solution solution : solutions) {
						revmarksChg.addAll(getMarksOnSolution(solution, productMetadataDocument));
						if (!revmarksChg.isEmpty()) {
							break;
						}
						if (solution.getMetadata().contains("rev-marks")) {
							Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
							List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
							for (Node node : revmarksNodes) {
								revmarksChg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
							}
							if (!revmarksChg.isEmpty()) {
								break;
							}
						}
					}
					if (!revmarksChg.isEmpty()) {
						break;
					}
				}
			}

			if (!revmarksChg.isEmpty()) {
				// info is non-null here, because marks can only be found inside the block that
				// created it.
				info.setPiRevdate(product.getRevisionDate());
			} else {
				boolean isDeleted = false;
				if (referenceProduct != null) {
					// Reference invariants of the same kind are matched by identifier. Example:
					// the reference has I1 and I2 and the product has I1, so I2 is missing and the
					// row takes the current date.
					List<Invariant> referenceInvariants = productElementDao.getInvariantsByProductAndProcNbr(referenceProduct.getId(), typeC);
					if (referenceInvariants != null && !referenceInvariants.isEmpty()) {
						for (Invariant invariant : referenceInvariants) {
							if (!invariantIdentifiers.contains(invariant.getIdentifier())) {
								isDeleted = true;
								break;
							}
						}
					}
				}

				if (isDeleted) {
					if (info == null) {
						info = new WorkspaceReferenceInformation();
						info.setEffectId(createdWorkspaceId);
						info.setInfoType("pi");
						info.setPiName(typeC);
					}
					info.setPiRevdate(product.getRevisionDate());
				} else if (info != null) {
					if (referenceEffectivity != null) {
						WorkspaceReferenceInformation previousCx = referenceDao.getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(
								referenceEffectivity.getId(), typeC, null);
						if (previousCx != null) {
							info.setPiRevdate(previousCx.getPiRevdate());
						} else {
							info.setPiRevdate(product.getRevisionDate());
						}
					} else {
						info.setPiRevdate(product.getRevisionDate());
					}
				}
			}

			if (info != null) {
				addWorkspaceReferenceInformation(info);
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	private Set<String> getMarksOnInvariant(Invariant inv, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//du-inv[@code='").append(inv.getIdentifier()).append("']\")]").toString());
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}

	private Set<String> getMarksOnSolution(Solution sol, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//du-sol[@code='").append(sol.getIdentifier()).append("']\")]").toString());
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}

	/**
	 * Collects the ids of all solutions below an element, depth-first in child order. A Solution
	 * passed in returns its own id. Other elements contribute only through their solution
	 * descendants.
	 */
	private List<String> getAllSolutionsInProductElement(ProductElement productElement) throws ServiceException {
		List<String> solutionsId = new ArrayList<String>();
		if (!(productElement instanceof Solution)) {
			List<String> childrenIds = productElementDao.getChildren(productElement.getId());
			for (String childId : childrenIds) {
				ProductElement child = getProductElement(childId);
				solutionsId.addAll(getAllSolutionsInProductElement(child));
			}
		} else {
			solutionsId.add(productElement.getId());
		}
		return solutionsId;
	}
	
	/**
	 * Lists every descendant id depth-first. Non-solution children are added before their own
	 * descendants, and each solution is added once, by the recursive call on it. Example: PSL P
	 * with children G (a GDU holding S2) and S1 gives [G, S2, S1].
	 */
	private List<String> getAllDescendantsInProductElement(ProductElement productElement) throws ServiceException {
		
		List<String> descendantsId = new ArrayList<String>();
		if (!(productElement instanceof Solution)) {
			List<String> childrenIds = productElementDao.getChildren(productElement.getId());
			for (String childId : childrenIds) {
				ProductElement child = getProductElement(childId);
				if (!(child instanceof Solution)) {
					descendantsId.add(childId);
				}
				descendantsId.addAll(getAllDescendantsInProductElement(child));
			}
		} else {
			descendantsId.add(productElement.getId());
		}
		return descendantsId;
	}

	/**
	 * Like getAllSolutionsInProductElement, but keeps only solutions whose trimmed metadata
	 * contains tdu="true".
	 */
	private List<String> getAllTemporarySolutionsInProductElement(ProductElement productElement) throws ServiceException {
		List<String> solutionsId = new ArrayList<String>();
		if (!(productElement instanceof Solution)) {
			List<String> childrenIds = productElementDao.getChildren(productElement.getId());
			for (String childId : childrenIds) {
				ProductElement child = getProductElement(childId);
				solutionsId.addAll(getAllTemporarySolutionsInProductElement(child));
			}
		} else {
			if (((Solution) productElement).getMetadata().trim().contains("tdu=\"true\"")) {
				solutionsId.add(productElement.getId());
			}
		}
		return solutionsId;
	}

	private Set<String> getMarksOnPsl(PSL psl, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//psl[@id='").append(psl.getIdentifier()).append("']\")]").toString());
		for (Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg;
	}
	
	/**
	 * True when a rev whose path starts with the PSL prefix has an hl-ref child. A null list
	 * counts as no highlight.
	 */
	private boolean hasHighlightsOnPsl(PSL psl, Document productMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//psl[@id='").append(psl.getIdentifier()).append("']\")]/hl-ref").toString());
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	private boolean hasHighlightsOnGDU(GDU gdu, Document productMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//group[@id='").append(gdu.getIdentifier()).append("']\")]/hl-ref").toString());
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	private boolean hasHighlightsOnInvariant(Invariant inv, Document productMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//du-inv[@code='").append(inv.getIdentifier()).append("']\")]/hl-ref").toString());
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	private boolean hasHighlightsOnSolution(Solution sol, Document productMetadataDocument) throws Exception {
		boolean hasHighligts = false;
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
				new StringBuilder("//rev-marks/rev[starts-with(@path, \"//du-sol[@code='").append(sol.getIdentifier()).append("']\")]/hl-ref").toString());
		hasHighligts = (revmarksNodes != null && !revmarksNodes.isEmpty());
		return hasHighligts;
	}
	
	private Set<String> getMarksOnGDU(GDU gdu, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<>();
				List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument,
						new StringBuilder("//rev-marks/rev[starts-with(@path, \"//group[@id='").append(gdu.getIdentifier()).append("']\")]").toString());
				for (Node node : revmarksNodes) {
					chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
				}

		return chg;
	}

	/**
	 * Loads an element by first asking the DAO for its type. PSL, GDU and INVARIANT map to their
	 * getters and DU to getSolution, and any other type returns null. Any failure is printed and
	 * wrapped with its message.
	 */
	private ProductElement getProductElement(String id) throws ServiceException {
		Object o = null;
		try {

			String type = productElementDao.getProductElementType(id);
			if ("PSL".equals(type)) {
				o = productElementDao.getPSL(id);
			} else if ("GDU".equals(type)) {
				o = productElementDao.getGDU(id);
			} else if ("INVARIANT".equals(type)) {
				o = productElementDao.getInvariant(id);
			} else if ("DU".equals(type)) {
				o = productElementDao.getSolution(id);
			}

			return (ProductElement) o;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Forwards the bulk delete for a product and returns the DAO's result. Failures carry the
	 * error code.
	 */
	@Override
	public boolean deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(String productId) throws ServiceException {
		try {
			return referenceDao.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Returns the DAO's existence check for the product unchanged.
	 */
	@Override
	public boolean isSubFleetEffectivityExists(String prdId) throws ServiceException {
		
		try {
			return referenceDao.isSubFleetEffectivityExists(prdId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Forwards the update for the given manual id to the DAO. Failures carry the error code.
	 */
	public void updateMsnAddOneDigit(String manId) throws ServiceException {
		
		try {
			referenceDao.updateMsnAddOneDigit(manId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

}
