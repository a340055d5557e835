package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.LETRSolution;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.XmlUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction, or starts one when none is open, so all the
 * solution updates of one release call share a single transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

	/**
	 * Goes between ancestor titles in getElementPath. Titles are not escaped, so a title that
	 * contains "/" looks like an extra level.
	 */
	private static String PATH_DELIMITER = "/";

	private IProductDao productDao;
	private IProductElementDao productElementDao;
	private IMultimediaLibraryDao multimediaLibraryDao;


	/**
	 * Returns solution identifiers from the DAO. The release methods use a different query that
	 * returns ids passed to getSolution.
	 */
	public List<String> getNotReleasedSolutionsInProduct(String productId) throws ServiceException {
		List<String> notReleasedSolutions = new ArrayList<String>();
		try {
			notReleasedSolutions = productDao.getNotReleasedSolutionsIdentifiersInProduct(productId);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return notReleasedSolutions;
	}

	/**
	 * Marks every not yet released solution of the product as Released. Each one's metadata is
	 * rewritten and stored, and one ReleasedSolution is returned per updated solution. A product
	 * with nothing to release gives an empty list.
	 */
	public List<ReleasedSolution> releaseProduct(String productId) throws ServiceException {
		List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
		try {
			List<String> notReleasedSolutions = productDao.getNotReleasedSolutionsInProduct(productId);
			for (String solId : notReleasedSolutions) {
				Solution sol = productElementDao.getSolution(solId);

				ReleasedSolution releasedSol = new ReleasedSolution();
				releasedSol.setSolId(solId);
				releasedSol.setSolutionIdentifier(sol.getIdentifier());
				releasedSol.setSolutionTitle(sol.getTitle());

				Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
				// The metadata must have a dumdata root element, because its attributes are read
				// right below.
				Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");

				// Both branches leave status="Released". A missing attribute is created first,
				// then fetched again by name so its value can be set.
				if (dumdataNode.getAttributes().getNamedItem("status") != null) {
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				} else {
					Node attr = mdata.createAttribute("status");
					dumdataNode.getAttributes().setNamedItem(attr);
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				}
				String date = XmlUtils.convertDateToXml(new Date());

				// Same pattern for status-date. The value is the current time in XmlUtils' XML
				// date form, so a second release overwrites the earlier date.
				if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
					dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
				} else {
					Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
					statusDate.setNodeValue(date);
					dumdataNode.getAttributes().setNamedItem(statusDate);
				}

				// The DOM was changed in place. It has to be serialized back into the solution
				// before updateSolution, or the stored metadata keeps its old status.
				sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));

				productElementDao.updateSolution(sol);

				releasedSol.setStatus("Released");
				// Needs one DAO round trip per ancestor, for every released solution.
				releasedSol.setPath(getElementPath(sol.getId()));

				list.add(releasedSol);

				Activator.logServerMessage(Activator.getString("released.solutions"));
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return list;
	}

	/**
	 * Same steps as releaseProduct, but the DAO query leaves out checked-out solutions, so a
	 * solution someone holds keeps its status and date.
	 */
	public List<ReleasedSolution> releaseProductExceptCheckedOutSolution(String productId) throws ServiceException {
		List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
		try {
			List<String> notReleasedSolutions = productDao.getNotReleasedAndNotCheckedOutSolutionsInProduct(productId);

			for (String solId : notReleasedSolutions) {
				Solution sol = productElementDao.getSolution(solId);

				ReleasedSolution releasedSol = new ReleasedSolution();
				releasedSol.setSolId(solId);
				releasedSol.setSolutionIdentifier(sol.getIdentifier());
				releasedSol.setSolutionTitle(sol.getTitle());

				Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
				Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");

				if (dumdataNode.getAttributes().getNamedItem("status") != null) {
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				} else {
					Node attr = mdata.createAttribute("status");
					dumdataNode.getAttributes().setNamedItem(attr);
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				}
				String date = XmlUtils.convertDateToXml(new Date());

				if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
					dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
				} else {
					Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
					statusDate.setNodeValue(date);
					dumdataNode.getAttributes().setNamedItem(statusDate);
				}

				sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));

				productElementDao.updateSolution(sol);

				releasedSol.setStatus("Released");
				releasedSol.setPath(getElementPath(sol.getId()));

				list.add(releasedSol);

				Activator.logServerMessage(Activator.getString("released.solutions"));
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return list;
	}

	/**
	 * Builds the root-first title path of an element. For an element "Step" whose parent is
	 * "Chap", whose parent is "Manual", the result is "Manual/Chap/Step". An element with no
	 * parent gives its own title alone.
	 */
	public String getElementPath(String elementId) throws ServiceException {
		StringBuilder path = new StringBuilder();
		try {
			List<String> parents = new ArrayList<String>();

			// Walks up until the DAO returns null for the parent. The chain is collected
			// leaf-first, so it is reversed before the titles are joined.
			String parentId = productElementDao.getElementParentId(elementId);

			while (parentId != null) {
				parents.add(parentId);
				parentId = productElementDao.getElementParentId(parentId);
			}

			Collections.reverse(parents);

			for (String parent : parents) {
				path.append(productElementDao.getElementTitle(parent)).append(PATH_DELIMITER);
			}
			path.append(productElementDao.getElementTitle(elementId));

		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return path.toString();
	}

	/**
	 * id may name a product or an element inside one. When no product has that id, the children
	 * are read as element children, and the owning product is looked up to get the manual.
	 */
	public List<ProductElementContent> getContentChildren(String id, String currentUserId) throws ServiceException {
		List<ProductElementContent> result = new ArrayList<ProductElementContent>();
		try {
			String checkoutUserId = null;
			boolean isCheckouted = false;
			Product product = getProduct(id);

			if (product != null) {
				result = productDao.getContentChildrenFromProduct(id);
			} else {
				result = productElementDao.getContentChildrenFromProductElement(id);

				String productId = productElementDao.getElementProductId(id);
				product = getProduct(productId);
			}
			// If no product can be resolved, the children are returned without icons.
			if (product != null) {
				Manual man = getManual(product.getManualId());
				boolean isInAfmManual = "AFM".equals(man.getManualName()) ? true : false;
				boolean isApprobation = false;

				for (ProductElementContent productElementContent : result) {

					if ("INVARIANT".equals(productElementContent.getType())) {
						Invariant inv = productElementDao.getInvariant(productElementContent.getId());
						if (inv != null) {
							productElementContent.setProcNbr(inv.getProcNumber());
							isApprobation = inv.isApprobationSheet();
						}
					} else if ("DU".equals(productElementContent.getType())) {
						// A DU's parent is an invariant. The approbation-sheet flag of a DU comes
						// from that parent, not from the solution.
						Solution sol = productElementDao.getSolution(productElementContent.getId());
						Invariant inv = productElementDao.getInvariant(sol.getParentId());
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();
						isApprobation = inv.isApprobationSheet();
					}

					// The flags passed here come from the most recent INVARIANT or DU child that
					// set them.
					productElementContent.setIcon(getIconOfProductElement(productElementContent.getType(), isInAfmManual, productElementContent
							.isCustomizable(), productElementContent.isCustomizedByAirline(), productElementContent.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return result;
	}

	/**
	 * Only AFM manuals get a status. Any other manual gives "".
	 */
	public String getLEDUStatus(String productId) throws ServiceException {
		String status = "";
		try {
			Product product = getProduct(productId);
			Manual manual = getManual(product.getManualId());
			if ("AFM".equals(manual.getManualName())) {
				int solutionsCount = productDao.countSolutionsInProduct(productId);

				int releasedSolutionsCount = productDao.countReleasedSolutionsInProduct(productId);
				int approvedSolutionsCount = productDao.countApprovedSolutionsInProduct(productId);
				// All solutions released or approved: approved, with CQC for military products and
				// EASA otherwise. A product with zero solutions also lands here, because 0 + 0 ==
				// 0.
				if ((releasedSolutionsCount + approvedSolutionsCount) == solutionsCount) {
					if ("military".equals(product.getProdType())) {
						status = Activator.getString("explorer.approval.text.cqc.approved");
					} else {
						status = Activator.getString("explorer.approval.text.easa.approved");
					}
				} else {
					int inApprobationSolutionsCount = productDao.countInApprobationSolutionsInProduct(productId);
					if (inApprobationSolutionsCount >= 1) {
						// With 5 solutions, 2 in approbation plus 3 approved gives "modified
						// without approval". 1 released, 2 in approbation and 2 in creation gives
						// draft. If no case matches, the status stays "".
						if ((inApprobationSolutionsCount + approvedSolutionsCount) == solutionsCount) {
							status = Activator.getString("explorer.approval.text.data.modified.without.approval");
						} else {
							int inCreationSolutionsCount = productDao.countInCreationSolutionsInProduct(productId);
							if (inCreationSolutionsCount >= 1) {
								status = Activator.getString("explorer.approval.text.draft");
							}
						}
					} else {
						int inCreationSolutionsCount = productDao.countInCreationSolutionsInProduct(productId);
						if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					}
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return status;
	}

	/**
	 * Same ladder as getLEDUStatus, but the counts come from the given list, and no AFM check is
	 * made.
	 */
	public String getLETRStatus(String productId, List<LETRSolution> solutions) throws ServiceException {
		String status = "";
		try {
			Product product = getProduct(productId);
			// Military products are always CQC approved, whatever the solutions' statuses.
			if ("military".equals(product.getProdType())) {
				status = Activator.getString("explorer.approval.text.cqc.approved");
			} else {
				int solutionsCount = solutions.size();

				int releasedSolutionsCount = 0;
				int approvedSolutionsCount = 0;
				int inApprobationSolutionsCount = 0;
				int inCreationSolutionsCount = 0;

				// Status matching ignores case. A solution with any other status counts only in
				// the total, so it blocks the approved result.
				for (LETRSolution letrSolution : solutions) {
					if ("Released".equalsIgnoreCase(letrSolution.getStatus())) {
						releasedSolutionsCount++;
					} else if ("Approved".equalsIgnoreCase(letrSolution.getStatus())) {
						approvedSolutionsCount++;
					} else if ("In approbation".equalsIgnoreCase(letrSolution.getStatus())) {
						inApprobationSolutionsCount++;
					} else if ("In creation".equalsIgnoreCase(letrSolution.getStatus())) {
						inCreationSolutionsCount++;
					}
				}

				// An empty list gives EASA approved.
				if ((releasedSolutionsCount + approvedSolutionsCount) == solutionsCount) {
					status = Activator.getString("explorer.approval.text.easa.approved");
				} else {

					if (inApprobationSolutionsCount >= 1) {
						if ((inApprobationSolutionsCount + approvedSolutionsCount) == solutionsCount) {
							status = Activator.getString("explorer.approval.text.data.modified.without.approval");
						} else if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					} else {
						if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					}
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return status;
	}

	/**
	 * user must not be null. Its name is read only after updateProduct has been called.
	 */
	public void updateManualTitleInProduct(String productId, String newTitle, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				product.setCustoTitle(newTitle);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				// The log falls back to the standard title when no custom title is set, including
				// when newTitle is null.
				if (title == null) {
					title = product.getTitle();
				}
				// A new SimpleDateFormat per call, because instances are not thread-safe. The time
				// is local, with no zone in the output.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.title.successfull", product.getCode(), title, date, user.getName()));
			} else {
				// Rethrown unchanged by the catch below, so callers see this exact message.
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * The log line names the product by its title, not by the new manual name.
	 */
	public void updateManualNameInProduct(String productId, String newManualName, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				product.setCustoManualName(newManualName);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				if (title == null) {
					title = product.getTitle();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.name.successfull", product.getCode(), title, date, user.getName()));
			} else {
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	public void updateDocIdInProduct(String productId, String newDocId, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				product.setCustoDocId(newDocId);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				if (title == null) {
					title = product.getTitle();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.docid.successfull", product.getCode(), title, date, user.getName()));
			} else {
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Keyed by companion path. If two documents share a path, the last one's id is kept.
	 */
	public Map<String, String> getCompanionsInProductByLocation(String productId, String location) throws ServiceException {
		Map<String, String> companions = new HashMap<String, String>();
		try {
			List<ExternalDocument> docs = multimediaLibraryDao.getCompanionsInProductByLocation(productId);
			for (ExternalDocument externalDocument : docs) {
				companions.put(externalDocument.getCompanionPath(), externalDocument.getCompanionId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return companions;
	}

	// Picks the tree icon from the element type, its customization and its checkout state.
	private String getIconOfProductElement(String typeElement, boolean isInAfmManual, boolean isCustomizable, boolean isCustomizedByAirline,
			boolean isCustomizedByAirbus, boolean isCheckouted, String checkoutUser, String currentUser, boolean isApprobation) throws ServiceException {
		String icon = null;

		// Unknown types fall through to the end and give null.
		if ("PRODUCT".equals(typeElement)) {
			return "manual_open.gif";
		} else if ("PSL".equals(typeElement)) {
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "psl_revised_by_AR_AL_AFM.png";
				} else if (isCustomizedByAirbus) {
					return "psl_revised_by_AR_AFM.png";
				} else if (isCustomizedByAirline) {
					return "psl_revised_by_AL_AFM.png";
				} else {
					return "psl_AFM.png";
				}
			}
			if (isCustomizedByAirbus && isCustomizedByAirline) {
				return "psl_revised_by_AR_AL.png";
			} else if (isCustomizedByAirbus) {
				return "psl_revised_by_AR.png";
			} else if (isCustomizedByAirline) {
				return "psl_revised_by_AL.png";
			} else {
				return "psl.png";
			}
		} else if ("GDU".equals(typeElement)) {
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "gdu_revised_by_AR_AL_AFM.png";
				} else if (isCustomizedByAirbus) {
					return "gdu_revised_by_AR_AFM.png";
				} else if (isCustomizedByAirline) {
					return "gdu_revised_by_AL_AFM.png";
				} else {
					return "gdu_AFM.png";
				}
			}
			if (isCustomizedByAirbus && isCustomizedByAirline) {
				return "gdu_revised_by_AR_AL.png";
			} else if (isCustomizedByAirbus) {
				return "gdu_revised_by_AR.png";
			} else if (isCustomizedByAirline) {
				return "gdu_revised_by_AL.png";
			} else {
				return "gdu.png";
			}
		} else if ("INVARIANT".equals(typeElement)) {
			// The approbation-sheet icon takes precedence over customization and checkout state.
			if (isApprobation) {
				return "invariant_approbation_sheet.png";
			} else {
				// The AFM variants apply only when the manual is AFM and the element is
				// customizable. Otherwise the plain variants below are used.
				if (isInAfmManual && isCustomizable) {
					if (isCustomizedByAirbus && isCustomizedByAirline) {
						return "invariant_revised_by_AR_AL_AFM.png";
					} else if (isCustomizedByAirbus) {
						return "invariant_revised_by_AR_AFM.png";
					} else if (isCustomizedByAirline) {
						return "invariant_revised_by_AL_AFM.png";
					} else {
						return "invariant_AFM.png";
					}
				}
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "invariant_revised_by_AR_AL.png";
				} else if (isCustomizedByAirbus) {
					return "invariant_revised_by_AR.png";
				} else if (isCustomizedByAirline) {
					return "invariant_revised_by_AL.png";
				} else {
					return "invariant.png";
				}
			}
		} else if ("DU".equals(typeElement)) {
			if (isApprobation) {
				return "DU_approbation_sheet.png";
			} else {
				if (isInAfmManual && isCustomizable) {
					if (isCustomizedByAirbus && isCustomizedByAirline) {
						if (!isCheckouted) {
							return "DU_revised_by_AR_AL_AFM.png";
						} else {
							// "locked by user" needs a non-null current user equal to the checkout
							// user. A null current user always sees "locked by other user".
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AR_AL_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";
							}
						}
					} else if (isCustomizedByAirbus) {
						if (!isCheckouted) {
							return "DU_revised_by_AR_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AR_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AR_locked_by_other_user_AFM.png";
							}
						}
					} else if (isCustomizedByAirline) {
						if (!isCheckouted) {
							return "DU_revised_by_AL_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AL_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AL_locked_by_other_user_AFM.png";
							}
						}
					} else {
						if (!isCheckouted) {
							return "DU_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_locked_by_user_AFM.png";
							} else {
								return "DU_locked_by_other_user_AFM.png";
							}
						}
					}
				}
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					if (!isCheckouted) {
						return "DU_revised_by_AR_AL.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AR_AL_locked_by_user.png";
						} else {
							return "DU_revised_by_AR_AL_locked_by_other_user.png";
						}
					}
				} else if (isCustomizedByAirbus) {
					if (!isCheckouted) {
						return "DU_revised_by_AR.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AR_locked_by_user.png";
						} else {
							return "DU_revised_by_AR_locked_by_other_user.png";
						}
					}
				} else if (isCustomizedByAirline) {
					if (!isCheckouted) {
						return "DU_revised_by_AL.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AL_locked_by_user.png";
						} else {
							return "DU_revised_by_AL_locked_by_other_user.png";
						}
					}
				} else {
					if (!isCheckouted) {
						return "DU.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_locked_by_user.png";
						} else {
							return "DU_locked_by_other_user.png";
						}
					}
				}
			}
		}
		return icon;
	}

}
