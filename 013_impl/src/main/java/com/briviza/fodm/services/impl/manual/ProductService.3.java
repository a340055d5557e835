package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.element.LEDUSolution;
import com.briviza.fodm.domain.element.LETRSolution;
import com.briviza.fodm.domain.element.PackageSolution;
import com.briviza.fodm.domain.element.SempropValue;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.MIMEUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one of its own.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {
	private static String CODE_E0301 = "E0301";

	private IProductDao productDao;
	private IUserDao userDao;
	private IProductElementDao productElementDao;
	private IMultimediaLibraryDao multimediaLibraryDao;

	public List<LETRSolution> getLETRInProduct(String productId)
			throws ServiceException {
		List<LETRSolution> letrSolutions = new ArrayList<LETRSolution>();
		try {

			boolean isAllManual = false;
			List<String> aat = new ArrayList<String>();
			Product product = this.productDao.getProduct(productId);

			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");

			// Aircraft items take precedence; //aat/all is only checked when there are none. With
			// neither, aat stays empty and isAllManual stays false, so effectivity is evaluated
			// against no aircraft.
			if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
				for (Node node : aircraftsNodes) {
					String msn = node.getAttributes().getNamedItem("msn")
							.getNodeValue();
					aat.add(msn);
				}
			} else {
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all",
						new Object[0]);
				if (allNode != null) {
					isAllManual = true;

				}
			}
			List<Solution> solutions = this.productElementDao
					.getSolutionsFromPackDataInProduct("TR", productId);

			for (Solution solution : solutions) {
				Document dumdataDoc = XmlUtils.getDocumentFromString(solution
						.getMetadata());
				Document contentDoc = XmlUtils.getDocumentFromString(solution
						.getContent());
				String type = XmlUtils.getNode(dumdataDoc,
						"//du-type/semprop-value", new Object[0])
						.getTextContent();
				Node packDataNode = XmlUtils.getNode(dumdataDoc,
						"//pack-data[@pack-type='TR']", new Object[0]);
				// Only solutions of du-type ATR that carry TR pack-data are listed; all others are
				// skipped. A missing du-type node throws above and ends the whole call.
				if ((packDataNode != null) && ("ATR".equals(type))) {
					LETRSolution letrSolution = new LETRSolution();
					letrSolution.setSolutionId(solution.getId());
					letrSolution.setSolutionIdentifier(solution.getIdentifier());
					letrSolution.setTitle(solution.getTitle());
					// The ID joins pack-id and pack-issue, e.g. pack-id "P1" with pack-issue "3"
					// gives "P1 issue 3"; both attributes must be present.
					letrSolution.setPackTRId(packDataNode.getAttributes()
							.getNamedItem("pack-id").getNodeValue()
							+ " issue "
							+ packDataNode.getAttributes()
									.getNamedItem("pack-issue").getNodeValue());

					// The MSN list stays null when the solution has no aircraft-range or evalRange
					// returns null.
					if (isAllManual) {
						letrSolution.setMsnList("ALL");
					} else {
						Node effactNode = XmlUtils.getNode(dumdataDoc,
								"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
								new Object[0]);
						if (effactNode != null) {
							List<String> msns = EffectivityUtils.evalRange(
									effactNode.getTextContent(), aat);
							if (msns != null) {
								// The TreeSet removes duplicate MSNs and sorts them as strings, so
								// "10" sorts before "9"; the result is prefixed with "MSN ",
								// unlike the LEDU and package lists.
								letrSolution.setMsnList("MSN "
										+ EffectivityUtils
												.getEffectivityOutput(new TreeSet<String>(
														msns)));
							}
						}
					}

					Node dateNode = XmlUtils.getNode(contentDoc,
							"/approbation/approbation-area/approval-date",
							new Object[0]);
					// An empty approval date is skipped rather than passed to the converter; the
					// approval date then stays unset.
					if ((dateNode != null) && (dateNode.getTextContent() != null)
							&& (!dateNode.getTextContent().isEmpty())) {
						letrSolution.setApprovalDate(XmlUtils
								.convertXmlToDate(dateNode.getTextContent()));
					}

					Node cancelledByNode = XmlUtils.getNode(contentDoc,
							"/approbation/tr-data/cancelled-by", new Object[0]);
					if (cancelledByNode != null) {
						letrSolution.setDeletedBy(cancelledByNode
								.getTextContent());
					}

					letrSolution.setContentRevmark(Revmark.CHG_N);

					// Revision marks come from two places: product-level marks whose path starts
					// with this solution's du-sol code, and the solution's own dumdata marks. Two
					// or more marks in total turn the content revmark from N to R, and any E or ER
					// mark sets the effectivity revmark to E.
					List<Node> revmarksNodes = XmlUtils.getNodes(
							productMdataDoc, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"
									+ solution.getIdentifier() + "']\")]");
					revmarksNodes.addAll(XmlUtils.getNodes(dumdataDoc,
							"//rev-marks/rev"));

					if ((revmarksNodes != null) && !revmarksNodes.isEmpty()) {
						if (revmarksNodes.size() > 1) {
							letrSolution.setContentRevmark(Revmark.CHG_R);
						}
						for (Node node : revmarksNodes) {
							if ((Revmark.CHG_E.equals(node.getAttributes()
									.getNamedItem("chg").getNodeValue()))
									|| (Revmark.CHG_ER.equals(node
											.getAttributes().getNamedItem(
													"chg").getNodeValue()))) {

								letrSolution.setEffectivityRevmark(Revmark.CHG_E);
							}
						}
					}
					Node dumdataNode = XmlUtils.getNode(dumdataDoc,
							"/dumdata", new Object[0]);
					if (dumdataNode.getAttributes().getNamedItem("status") != null) {
						letrSolution.setStatus(dumdataNode.getAttributes()
								.getNamedItem("status").getNodeValue());
					}
					letrSolutions.add(letrSolution);
				}
			}

		} catch (Exception e) {
			// Any failure, including a null pointer from a missing node or attribute, is replaced
			// by a generic TechnicalException; the cause is only printed, not chained.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return letrSolutions;
	}

	public List<LEDUSolution> getLEDUInProduct(String productId,
			String currentUserId) throws ServiceException {
		List<LEDUSolution> leduSolutions = new ArrayList<LEDUSolution>();
		try {
			boolean isAllManual = false;
			List<String> aat = new ArrayList<String>();
			Product product = this.productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			boolean isAfmManual = "AFM".equals(man.getManualName());
			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");
			if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
				for (Node node : aircraftsNodes) {
					String msn = node.getAttributes().getNamedItem("msn")
							.getNodeValue();
					aat.add(msn);
				}
			} else {
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all",
						new Object[0]);
				if (allNode != null) {
					isAllManual = true;

				}
			}
			List<String> solutionIds = getAllSolutionsIDInProduct(productId);

			for (String solutionId : solutionIds) {
				Solution solution = this.productElementDao
						.getSolution(solutionId);

				Document dumdataDoc = XmlUtils.getDocumentFromString(solution
						.getMetadata());
				LEDUSolution leduSolution = new LEDUSolution();
				leduSolution.setSolutionId(solution.getId());
				leduSolution.setSolutionIdentifier(solution.getIdentifier());
				leduSolution.setTitle(solution.getTitle());
				leduSolution.setCustomizable(solution.isCustomizable());
				leduSolution.setCustomizedByAirbus(solution
						.isCustomizedByAirbus());
				leduSolution.setCustomizedByAirline(solution
						.isCustomizedByAirline());

				Node dumdataNode = XmlUtils.getNode(dumdataDoc, "/dumdata",
						new Object[0]);
				// du-revdate is required on /dumdata; without it the whole list fails.
				leduSolution.setDuRevdate(XmlUtils.convertXmlToDate(dumdataNode
						.getAttributes().getNamedItem("du-revdate")
						.getNodeValue()));

				if (isAllManual) {
					leduSolution.setMsnList("ALL");
				} else {
					Node effactNode = XmlUtils
							.getNode(
									dumdataDoc,
									"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
									new Object[0]);
					if (effactNode != null) {
						List<String> msns = EffectivityUtils.evalRange(
								effactNode.getTextContent(), aat);
						if (msns != null) {
							leduSolution
									.setMsnList(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													msns)));
						}
					} else {
						effactNode = XmlUtils
								.getNode(
										dumdataDoc,
										"/dumdata/effect/aircraft-ranges/effact/all",
										new Object[0]);
						if ((effactNode != null) && (aat != null)) {

							leduSolution
									.setMsnList(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													aat)));
						}
					}
				}

				leduSolution.setIcon(getIconOfProductElement("DU", isAfmManual,
						leduSolution.isCustomizable(),
						leduSolution.isCustomizedByAirline(),
						leduSolution.isCustomizedByAirbus(),
						solution.isCheckouted(),
						solution.getCheckoutUserId(), currentUserId, false));
				leduSolutions.add(leduSolution);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return leduSolutions;
	}

	public List<CheckedOutSolution> getCheckoutedSolutionsInProduct(
			String productId, String currentUserId) throws ServiceException {
		List<CheckedOutSolution> checkoutedSolutions = new ArrayList<CheckedOutSolution>();
		try {
			Product product = this.productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			boolean isAfmManual = "AFM".equals(man.getManualName());
			List<String> solutionIds = this.productDao
					.getCheckoutedSolutionsId(productId);

			for (String solutionId : solutionIds) {
				Solution solution = this.productElementDao
						.getSolution(solutionId);
				// A checkout user that cannot be loaded fails at u.getName() and ends the whole
				// call as a TechnicalException.
				User u = this.userDao.getUserById(solution.getCheckoutUserId());

				CheckedOutSolution checkoutedSolution = new CheckedOutSolution();
				checkoutedSolution.setSolutionId(solution.getId());
				checkoutedSolution.setSolutionIdentifier(solution
						.getIdentifier());
				checkoutedSolution.setTitle(solution.getTitle());
				checkoutedSolution.setCustomized(solution
						.isCustomizedByAirline());
				checkoutedSolution.setUserFullName(u.getName());
				checkoutedSolution.setUserLogin(u.getLogin());
				checkoutedSolution.setPath(getElementPath(solution.getId()));
				checkoutedSolution
						.setIcon(getIconOfProductElement(
								"DU", isAfmManual,
								solution.isCustomizable(),
								solution.isCustomizedByAirline(),
								solution.isCustomizedByAirbus(),
								solution.isCheckouted(),
								solution.getCheckoutUserId(),
								currentUserId, false));
				checkoutedSolutions.add(checkoutedSolution);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return checkoutedSolutions;
	}

	/**
	 * Package = repertoire TR AMM etc.
	 */
	public PackageRepository getPackages(String productId, String currentUserId)
			throws ServiceException {
		PackageRepository packageRepository = new PackageRepository();
		try {
			List<String> solutionsId = this.productElementDao
					.getSolutionsIdsFromPackDataInProduct(productId);
			List<String> treatedSolutions = new ArrayList<String>();
			List<String> aat = new ArrayList<String>();
			boolean isAllManual = false;

			Product product = productDao.getProduct(productId);
			// Product metadata is parsed only when there are solutions to process.
			if ((solutionsId != null) && !solutionsId.isEmpty()) {
				Document productMdataDoc = XmlUtils
						.getDocumentFromString(product.getProductMetadata());
				List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
						"//aircraft-item");
				if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
					for (Node node : aircraftsNodes) {
						String msn = node.getAttributes().getNamedItem("msn")
								.getNodeValue();
						aat.add(msn);
					}
				} else {
					Node allNode = XmlUtils.getNode(productMdataDoc,
							"//aat/all", new Object[0]);
					if (allNode != null) {
						isAllManual = true;
					}
				}
			}
			Manual manual = getManual(product.getManualId());
			boolean isAfm = "AFM".equals(manual.getManualName());

			for (String solId : solutionsId) {
				if (!treatedSolutions.contains(solId)) {
					Solution solution = this.productElementDao
							.getSolution(solId);
					Document dumdataDoc = XmlUtils
							.getDocumentFromString(solution.getMetadata());
					// Only the first pack-data node in the document is used for the package.
					Node packDataNode = XmlUtils.getNode(dumdataDoc,
							"//pack-data", new Object[0]);

					String solType = XmlUtils.getNode(dumdataDoc,
							"//du-type/semprop-value", new Object[0])
							.getTextContent();

					// sv may be null for an unknown type; approbationDu is then false.
					SempropValue sv = SempropValue.parse(solType);

					if (packDataNode != null) {
						Date packageDate = XmlUtils.convertXmlToDate(
								dumdataDoc.getDocumentElement().getAttributes()
										.getNamedItem("du-revdate")
										.getNodeValue());
						String packageOrigin = dumdataDoc
								.getDocumentElement().getAttribute("origin");
						PackageData packData = new PackageData(
								(Element) packDataNode, packageDate,
								packageOrigin);
						String type = packData.getPackType();

						// The type is registered before its package data, and both before the
						// solution, so each level exists when the next one is added; the guards
						// keep repeated types and packages from being registered twice.
						if (!packageRepository.isPackageTypeRegistered(type)) {
							packageRepository.registerPackageType(type);
						}

						if (!packageRepository.isPackageDataRegistered(type,
								packData)) {
							packageRepository.registerPackageData(type,
									packData);
						}
						PackageSolution packSol = new PackageSolution();
						packSol.setCustomizable(solution.isCustomizable());
						packSol.setSolutionCode(solution.getIdentifier());
						packSol.setSolutionId(solution.getId());
						packSol.setTitle(solution.getTitle());
						packSol.setCustomizedByAirbus(solution
								.isCustomizedByAirbus());
						packSol.setCustomizedByAirline(solution
								.isCustomizedByAirline());
						packSol.setApprobationDu((sv != null)
								&& sv.isApprobationDu());
						packSol.setCheckoutedDu(solution.isCheckouted());
						packSol.setIcon(getIconOfProductElement(
								"DU", isAfm,
								solution.isCustomizable(),
								solution.isCustomizedByAirline(),
								solution.isCustomizedByAirbus(),
								solution.isCheckouted(),
								solution.getCheckoutUserId(), currentUserId, false));
						if (solution.getLastCheckinUserId() != null) {
							User u = this.userDao.getUserById(solution
									.getLastCheckinUserId());
							packSol.setLastCheckinUserName(u.getName());
						}
						packSol.setLastCheckinDate(solution
								.getLastCheckinDate());

						if (isAllManual) {

							packSol.setEffact("ALL");
						} else {
							Node effactNode = XmlUtils
									.getNode(
											dumdataDoc,
											"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
											new Object[0]);
							if (effactNode != null) {
								List<String> msns = EffectivityUtils.evalRange(
										effactNode.getTextContent(), aat);
								if (msns != null) {
									packSol.setEffact(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													msns)));
								}
							} else {
								effactNode = XmlUtils
										.getNode(
												dumdataDoc,
												"/dumdata/effect/aircraft-ranges/effact/all",
												new Object[0]);
								if ((effactNode != null) && (aat != null)) {

									packSol.setEffact(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													aat)));
								}
							}
						}
						packageRepository.registerPackageSolution(type,
								packData, packSol);
					}
					// The ID is marked as treated even without pack-data, so duplicate IDs
					// returned by the query load and parse each solution only once.
					treatedSolutions.add(solId);
				}

			}

		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return packageRepository;
	}

	public boolean containsRestrictedSolutions(String manualId)
			throws ServiceException {
		boolean restricted = false;
		Manual manual = getManual(manualId);
		// A missing manual is reported with code E0301 before the product is looked up.
		if (manual == null) {
			throw new ServiceException(CODE_E0301);
		} else {
			try {
				Product product = getProductByReleaseAndByManual("Working",
						manualId);

				// Only military products can contain restricted solutions; for any other type the
				// result is false.
				if ("military".equals(product.getProdType())) {
					List<String> restrictedSolutions = productElementDao
							.getRestrictedSolutionsInProduct(product.getId());
					for (String solutionId : restrictedSolutions) {
						Solution solution = productElementDao
								.getSolution(solutionId);
						Document dumdata = XmlUtils
								.getDocumentFromString(solution
										.getMetadata());
						Node restrictedNode = XmlUtils.getNode(dumdata,
								"/dumdata", new Object[0]);
						if (restrictedNode.getAttributes().getNamedItem(
								"restricted") != null) {
							// Boolean.valueOf accepts "true" in any case and treats every other
							// value as false; the loop stops at the first restricted solution.
							restricted = Boolean.valueOf(
									restrictedNode.getAttributes()
											.getNamedItem("restricted")
											.getNodeValue()).booleanValue();
							if (restricted) {
								break;
							}
						}
					}
				}
			} catch (ServiceException e) {
				throw e;
			} catch (Exception e) {
				// Unlike the other methods, the cause's message is passed on here instead of
				// TechnicalException.
				throw new ServiceException(e.getMessage());
			}
		}
		return restricted;
	}

	public void updateLogo(String productId, String filename, byte[] data)
			throws ServiceException {
		try {
			List<ExternalDocument> logos = this.multimediaLibraryDao
					.getLogoInProduct(productId);
			Product product = getProduct(productId);
			ExternalDocument logo = null;
			// The first list entry named logo.cgm, logo.jpeg or logo.jpg, compared without regard
			// to case, is reused; any other name, such as logo.png, is not found, so a new logo
			// document is created.
			for (ExternalDocument externalDocument : logos) {

				if (externalDocument.getFileName().equalsIgnoreCase("logo.cgm")) {
					logo = externalDocument;
					break;
				}
				if (externalDocument.getFileName()
						.equalsIgnoreCase("logo.jpeg")) {
					logo = externalDocument;
					break;
				}
				if (externalDocument.getFileName().equalsIgnoreCase("logo.jpg")) {
					logo = externalDocument;
					break;
				}
			}

			if (logo == null) {
				logo = new ExternalDocument();
				logo.setLocation("ILLUS");
				logo.setProductId(productId);
				logo.setTitle(filename);

				// The extension keeps its dot and its case, so "a.b.PNG" gives "logo.PNG" and
				// fileExt "PNG"; a name without a dot makes substring(-1) throw, which surfaces as
				// a ServiceException.
				String extension = filename.substring(filename
						.lastIndexOf("."));
				logo.setFileName("logo" + extension);

				String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
				String type = MIMEUtils.getMIMEType(fileExt);
				// Extensions unknown to MIMEUtils fall back to the generic type "image".
				if (type == null || type.isEmpty()) {
					type = "image";
				}
				logo.setMimeType(type);

				BinaryObject obj = new BinaryObject();
				obj.setObject(data);

				multimediaLibraryDao.createExternalDocumentWithBinaryObject(
						logo, null, obj);
				// This early return means the success message below is logged only when an
				// existing logo is updated.
				return;

			} else {
				logo.setTitle(filename);
				String extension = filename.substring(filename
						.lastIndexOf("."));
				logo.setFileName("logo" + extension);
				String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
				String type = MIMEUtils.getMIMEType(fileExt);
				if (type == null || type.isEmpty()) {
					type = "image";
				}
				logo.setMimeType(type);
				BinaryObject bo = null;
				if (logo.getBinaryObjectId() != null) {
					List<String> docs = multimediaLibraryDao
							.isBinaryObjectUsed(logo.getBinaryObjectId(),
									product.getManualId());
					// When more than one document in the manual uses the same binary object, the
					// new data goes into a fresh binary object so the other documents keep their
					// image; otherwise the existing object is overwritten in place.
					if ((docs != null) && (docs.size() > 1)) {
						bo = new BinaryObject();
						bo.setObject(data);
						bo = multimediaLibraryDao.addBinaryObject(bo);

					} else {
						bo = multimediaLibraryDao.getBinaryObject(logo
								.getBinaryObjectId());
						bo.setObject(data);
						bo = multimediaLibraryDao.updateBinaryObject(bo);
					}
				}
				logo.setBinaryObjectId(bo.getId());
				multimediaLibraryDao.updateExternalDocument(logo);
			}
			// The custom title takes precedence; the standard title is used only when none is set.
			String title = product.getCustoTitle();
			if (title == null) {
				title = product.getTitle();
			}
			// A new formatter is created per call because SimpleDateFormat is not thread-safe; the
			// pattern has no time zone, so the local server time is logged.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String date = sdf.format(new Date());
			Activator.logServerMessage(Activator.getString(
					"update.logo.successfull", product.getCode(), title, date));

		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}


	@Override
	public Aat getAatInProduct(String productId) throws ServiceException {

		try {
			Aat aat = new Aat();
			Product product = this.productDao.getProduct(productId);

			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");

			// MSNs are listed when aircraft items exist or when there is no //aat/all node, which
			// can leave the list empty; only an all node with no aircraft items marks the Aat as
			// all.
			if (((aircraftNodes != null) && !aircraftNodes.isEmpty())
					|| (XmlUtils.getNode(productMdataDoc, "//aat/all",
							new Object[0]) == null)) {
				for (Node node : aircraftNodes) {
					// getAttribute yields an empty string, not null, for an item without an msn
					// attribute, so such an item adds "" to the list.
					aat.add(((Element) node).getAttribute("msn"));

				}
			} else {
				aat.setAll(true);
			}

			return aat;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

	}

	
	
}
