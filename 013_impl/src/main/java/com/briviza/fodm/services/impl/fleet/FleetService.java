package com.briviza.fodm.services.impl.fleet;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.fleet.IFleetDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.impl.manual.RevisionService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Public methods run in a Spring transaction, joining the caller's when one is active. DAO
 * failures become ServiceException("TechnicalException"), with the cause only printed.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class FleetService implements IFleetService {

	/**
	 * Separates parent titles in the solution paths reported by deleteAircraftInSolutions.
	 */
	private static String PATH_DELIMITER = "/"; //$NON-NLS-1$
		
	// LOG CODES
	private static String CODE_I0101 = "I0101"; //$NON-NLS-1$
	private static String CODE_I0102 = "I0102"; //$NON-NLS-1$
	private static String CODE_I0103 = "I0103"; //$NON-NLS-1$
	private static String CODE_I0104 = "I0104"; //$NON-NLS-1$
	private static String CODE_I0105 = "I0105"; //$NON-NLS-1$
	private static String CODE_I0106 = "I0106"; //$NON-NLS-1$
	
	// ERROR CODES
	private static String CODE_E0101 = "E0101"; //$NON-NLS-1$
	private static String CODE_E0102 = "E0102"; //$NON-NLS-1$
	private static String CODE_E0103 = "E0103"; //$NON-NLS-1$
	private static String CODE_E0104 = "E0104"; //$NON-NLS-1$
		
	/* 
	 * DAO instances
	 */
	/** DAO dealing with fleet */
	private IFleetDao fleetDao;
	private IProductDao productDao;
	private IProductElementDao productElementDao;
	
	/*
	 * Service instances
	 */
	private IProductService productService;
	private IProductElementService productElementService;
	
	/*
	 * Effectivity impact parameters
	 */
	private String newEffact = null;
	/**
	 * Together with newEffact above, these six fields are side outputs of the effectivity helpers.
	 * Each helper records the range text before (old) and after (new) its change, and callers
	 * compare each pair to decide which revmarks to create. A helper only writes the pair for the
	 * tags it finds, so every caller resets the fields to empty before calling it. They live on
	 * the service object until the next reset.
	 */
	private String newOpenEffact = null;
	private String newEffsch = null;
	private String oldEffact = null;
	private String oldOpenEffact = null;
	private String oldEffsch = null;
	
	// Log4j logger
	private Logger logger = Logger.getLogger("FODMLogger"); //$NON-NLS-1$
	
	/**
	 * Set ProductElementDao.
	 * @param productElementDao for DAO
	 */
	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}
	
	/**
	 * Set ProductDao.
	 * @param productDao for DAO
	 */
	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}
	
	/**
	 * Set productService.
	 * @param productService the service IProductService
	 */
	public void setProductService(IProductService productService) {
		this.productService = productService;
	}
	
	/**
	 * Set productElementService.
	 * @param productElementService the service IProductElementService
	 */
	public void setProductElementService(IProductElementService productElementService) {
		this.productElementService = productElementService;
	}
	
	/**
	 * Set the FleetDAO which will be used is the Fleet Service.
	 * @param fleetDao the FleetDao of type IFleetDao
	 */
	public void setFleetDao(IFleetDao fleetDao) {
		this.fleetDao = fleetDao;
	}
	
	/**
	 * Check if an aircraft is already loaded in the database.
	 * @param msn the msn of type String of the aircraft
	 * @param acProgram the aircraft program of type String of the aircraft
	 * @return true if the ac is already loaded. Otherwise false.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public boolean isAircraftAlreadyLoaded(String msn, String acProgram) throws ServiceException {
		boolean res = false;
		try {
			// The MSN is used as given, so callers must pass it already padded as stored.
			res = (this.fleetDao.getAircraftByMsnAndAcProgram(msn, acProgram) != null);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return res;
	}
	
	/**
	 * Get the list of aircrafts contained in the database.
	 * @return the list of aircrafts.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public List<Aircraft> getAircrafts() throws ServiceException {
		List<Aircraft> aircrafts = null;
		try {
			aircrafts = this.fleetDao.getAircrafts();
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return aircrafts;
	}
	
	/**
	 * Get an Aircraft from database from his id.
	 * @param id the id of type String of the aircraft
	 * @return the Aircraft Object.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft getAircraft(String id) throws ServiceException {
		Aircraft ac = null;
		try {
			ac = this.fleetDao.getAircraft(id);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return ac;
	}
	
	/**
	 * Get an Aircraft from database from his msn and aircraft program.
	 * @param msn the msn of type String of the aircraft
	 * @param acProgram the aircraft program of type String of the aircraft
	 * @return the Aircraft Object.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft getAircraftByMsnAndAcProgram(String msn, String acProgram) throws ServiceException {
		Aircraft ac = null;
		try {
			// The MSN is zero padded to the program width, matching the padding addAircraft
			// applies before storing. Example: width 4 and "12" give "0012". A longer MSN is not
			// truncated: "12345" stays "12345". A non-numeric MSN throws NumberFormatException,
			// which is not a DAOException and is not wrapped.
			int msnDigitsNumber = this.getMsnNumberDigit(acProgram);
			int msnDigit = Integer.parseInt(msn);
			String format = "%0" + msnDigitsNumber + "d"; //$NON-NLS-1$ //$NON-NLS-2$
			msn = String.format(format, msnDigit);
			ac = this.fleetDao.getAircraftByMsnAndAcProgram(msn, acProgram);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return ac;
	}
	
	/**
	 * Add an Aircraft in the database.
	 * @param ac the Aircraft object to be added
	 * @return the Aircraft added in database.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft addAircraft(Aircraft ac) throws ServiceException {
		Aircraft aircraft= null;
		try {
			// Same padding as the lookup, written back into the aircraft passed in before
			// insertion.
			int msnDigitsNumber = this.getMsnNumberDigit(ac.getAcProgram());
			int msnDigit = Integer.parseInt(ac.getMsn());
			String format = "%0" + msnDigitsNumber + "d"; //$NON-NLS-1$ //$NON-NLS-2$
			String msn = String.format(format, msnDigit);
			ac.setMsn(msn);
			aircraft = this.fleetDao.addAircraft(ac);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return aircraft;
	}

	/**
	 * Add an Aircraft in the database without generating the ID and convert the msn into the correct number of digits
	 * @param ac the Aircraft object to be added
	 * @return the Aircraft added in database.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft addAircraftWithoutGeneratingId(Aircraft ac) throws ServiceException {
		Aircraft aircraft = null;
		try {
			// Padding as in addAircraft; only the DAO call differs.
			int msnDigitsNumber = this.getMsnNumberDigit(ac.getAcProgram());
			int msnDigit = Integer.parseInt(ac.getMsn());
			String format = "%0" + msnDigitsNumber + "d"; //$NON-NLS-1$ //$NON-NLS-2$
			String msn = String.format(format, msnDigit);
			ac.setMsn(msn);
			aircraft = this.fleetDao.addAircraftWithoutGeneratingId(ac);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return aircraft;
	}

	/**
	 * Add an Aircraft in the database.
	 * It is used while creating a new aircraft in the fleet management dialog.
	 * A control is done to check if the aircraft is already registered in the db.
	 * @param ac the Aircraft object to be added
	 * @return the Aircraft added in the database
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft createNewAircraft(Aircraft ac) throws ServiceException {
		Aircraft aircraft = null;
		try {
			Aircraft existingAircraft;
			
			// For program N, check if the MSN without its first digit is already registered
			if (ac.getAcProgram().equalsIgnoreCase("N")) { //$NON-NLS-1$
				String msn = ac.getMsn();
				// For program N (any case), a 5-character MSN also collides with an aircraft
				// registered under its last four characters. Example: adding "01234" fails with
				// E0101 if "1234" exists. MSNs of other lengths skip this check.
				if (msn.length() > 4 && msn.length() <= 5) {
					String updatedMSN = msn.substring(1);
					existingAircraft = this.fleetDao.getAircraftByMsnAndAcProgram(updatedMSN, ac.getAcProgram());
					// ServiceException is not a DAOException, so it leaves the method with code
					// E0101 rather than TechnicalException.
					if (existingAircraft != null) throw new ServiceException(CODE_E0101);
				}
			}
				
			// Check if an aircraft with the same MSN and program is already registered
			existingAircraft = this.fleetDao.getAircraftByMsnAndAcProgram(ac.getMsn(), ac.getAcProgram());
			// Unlike addAircraft, the MSN is checked and stored as given, without zero padding to
			// the program width.
			if (existingAircraft != null) throw new ServiceException(CODE_E0101);
			
			// Add the aircraft to db
			aircraft = this.fleetDao.addAircraft(ac);
			// Log
			Activator.logServerMessage(Activator.getString(CODE_I0101, aircraft.getMsn()));
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return aircraft;
	}
	
	/**
	 * Update an Aircraft item and update the aircraft
	 * in all working product metadata documents.
	 * @param ac The Aircraft object to be updated
	 * @return the list of impacted products that will have to be redressed.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public List<String> updateAircraft(Aircraft ac) throws ServiceException {
		
		try {
			// The list of impacted product will be displayed to the user after the update.
			List<String> impactedProducts = new ArrayList<String>();
			// Update the aircraft 
			Aircraft aircraft = this.fleetDao.updateAircraft(ac);
			// Get all products of the specified ac program, in working status
			List<Product> products = this.productDao.getProductsByReleaseAndByAcProgram("Working", aircraft.getAcProgram()); //$NON-NLS-1$
			// Best case is nothing to update
			for (Product product : products) {
				// Matched on the MSN exactly as stored in the fleet, without the manual-length
				// adjustment used when deleting.
				if (containsAircraftInAat(product.getProductMetadata(),
						aircraft.getMsn())) {
					// Parsed again because containsAircraftInAat parses its own copy and returns
					// only a boolean.
					Document productMetadataDoc = XmlUtils
							.getDocumentFromString(product.getProductMetadata());
					// Model, acn and FSNs of the aircraft-item are rewritten. The MSN is the
					// lookup key and is not changed.
					updateAircraftItemInAat(aircraft, productMetadataDoc);
					// Two revmarks: one on the AAT as a whole and one on the item with this MSN.
					Revmark rev = new Revmark(Revmark.CHG_R, "//aat", //$NON-NLS-1$ 
							Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, productMetadataDoc);
					rev = new Revmark(Revmark.CHG_R, "//aircraft-item[@msn=\'"
							+ aircraft.getMsn() + "\']", Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, productMetadataDoc);
					product.setProductMetadata(XmlUtils
							.getXmlStringFromDocument(productMetadataDoc));
					this.productDao.updateProduct(product);
					
					// Build the label of the impacted product for the popup
					StringBuilder sb = new StringBuilder();
					
					Manual man = this.productDao.getManual(product.getManualId());
					
					sb.append(man.getManualName());
					sb.append(" - "); //$NON-NLS-1$
					sb.append(man.getAcProgram());
					sb.append(" - "); //$NON-NLS-1$
					sb.append(man.getDocId());
					sb.append(" - "); //$NON-NLS-1$
					sb.append("Working"); //$NON-NLS-1$
					impactedProducts.add(sb.toString());
				}
			}
			
			Activator.logServerMessage(Activator.getString(CODE_I0102, aircraft.getMsn()));
			
			return impactedProducts;
		
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
	}

	/**
	 * get the list of impacted products if an aircraft is deleted.
	 * @param aircraftId id of the aircraft to be deleted
	 * @return the list of impacted products
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public List<String> getImpactedProductsByAircraftDeletion(
			String aircraftId) throws ServiceException {
		// List of impacted products that will be returned
		List<String> result = new ArrayList<String>();
		try {
			Aircraft aircraftToDelete = this.fleetDao.getAircraft(aircraftId);
			// Get all working products
			List<Product> products = this.productDao.getProductsByReleaseAndByAcProgram("Working", aircraftToDelete.getAcProgram()); //$NON-NLS-1$

			//Loop on products to check if they contain the aircraft
			List<Product> impactedProducts = new ArrayList<Product>();
			// Same product selection and MSN adjustment as deleteAircraftInWorkingProducts, so the
			// preview names the same products. AFM products are listed here too, although that
			// deletion does not modify them.
			for (Product product : products) {
				// The MSN length can differ between the fleet and the manual
				String aircraftMsn = this.getMsnFromManual(aircraftToDelete, product);
				if (containsAircraftInAat(product.getProductMetadata(), aircraftMsn)) {
					impactedProducts.add(product);
				}
			}
			// If yes, add it to the list of impacted products to be displayed in the popup
			for (Product product : impactedProducts) {
				Manual man = this.productDao.getManual(product.getManualId());
				
				// The custom manual name wins when it is present and non-empty.
				String manualName = product.getCustoManualName();
				if (manualName == null || manualName.isEmpty()) {
					manualName = man.getManualName();
				}

				StringBuilder sb = new StringBuilder();
				sb.append(manualName).append(" - "); //$NON-NLS-1$
				sb.append(man.getAcProgram()).append(" - "); //$NON-NLS-1$
				sb.append(man.getDocId()).append(" - "); //$NON-NLS-1$
				sb.append(product.getReleaseType());
				
				result.add(sb.toString());
			}
		} catch (Exception e) {
			// The cause is discarded and no stack trace is printed.
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return result;
	}
	
	/**
	 * Try to delete the aircraft in working products first, and then in the fleet manager db
	 * @param aircraftId the id of the aircraft to delete
	 * @return the list of impacted products
	 * @throws ServiceException
	 */
	public Map<String, List<String>> deleteAircraftInWorkingProducts(String aircraftId) throws ServiceException {
		// The impacts returned will be displayed in a popup
		// Key will be product identifier
		// Value will contain impacted objects
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		
		// Cleared when any matching product belongs to an AFM manual. The other products are still
		// updated, but the fleet record is kept.
		boolean deleteAircraft = true;
		
		try {
			Aircraft aircraftToDelete = this.fleetDao.getAircraft(aircraftId);
			// Get all working products
			List<Product> products = this.productDao.getProductsByReleaseAndByAcProgram("Working", aircraftToDelete.getAcProgram()); //$NON-NLS-1$

			//Loop on products to check if they contain the aircraft
			List<Product> productsToUpdate = new ArrayList<Product>();
			for (Product product : products) {
				// The MSN length can differ between the fleet and the manual
				String aircraftMsn = this.getMsnFromManual(aircraftToDelete, product);
				// Only working products of the aircraft's program that list the MSN, in manual
				// length, in their AAT are touched.
				if (containsAircraftInAat(product.getProductMetadata(), aircraftMsn)) {
					productsToUpdate.add(product);
				}
			}
			
			// For each product containing the aircraft to delete, try to delete the aircraft.
			for (Product product : productsToUpdate) {
				// The MSN is formatted with the number of digits used in the manual
				String aircraftMsn = this.getMsnFromManual(aircraftToDelete, product);
				
				Manual man = this.productDao.getManual(product.getManualId());
				
				String manualName = product.getCustoManualName();
				if (manualName == null || manualName.isEmpty()) {
					manualName = man.getManualName();
				}

				// An AFM product prevents the deletion of the aircraft
				if (!"AFM".equals(man.getManualName())) { //$NON-NLS-1$
					StringBuilder sb = new StringBuilder();
					sb.append(manualName).append(" - "); //$NON-NLS-1$
					sb.append(man.getAcProgram()).append(" - "); //$NON-NLS-1$
					sb.append(man.getDocId()).append(" - "); //$NON-NLS-1$
					sb.append(product.getReleaseType());
					
					List<String> impacts = deleteAircraftInProduct(aircraftMsn, product);
					// Keys are display labels. Two products with the same label share one entry,
					// and the later one wins.
					result.put(sb.toString(), impacts);
				} else {
					// The AFM test uses the manual's own name, not the custom name shown in the
					// label.
					deleteAircraft = false;
				}
			}
			// Delete the aircraft only if its AFM is not in the working products to delete
			if (deleteAircraft) {
				// Delete the aircraft in the fleet manager
				this.fleetDao.deleteAircraft(aircraftId);
				// Log
				Activator.logServerMessage(Activator.getString(CODE_I0103, aircraftToDelete.getMsn()));
			}
			
		} catch (Exception e) {
			// Every failure surfaces as TechnicalException; the cause is neither kept nor printed.
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	/**
	 * Get the MSN of the aircraft with the number of digits used in the manual.
	 * @param aircraftToDelete the aircraft to delete
	 * @param product the product
	 * @return the MSN as written in the manual
	 */
	private String getMsnFromManual(Aircraft aircraftToDelete, Product product) throws DAOException, Exception {
		// For program N, the MSN is shortened to the length used in the manual
		String aircraftMsn = aircraftToDelete.getMsn();
		
		// Only program N is adjusted; this test is case-sensitive. Example: a program width of 5
		// with 4-character MSNs in the manual AAT passes the fleet MSN through XmlUtils.formatMsn
		// with 4.
		if (aircraftToDelete.getAcProgram().equals("N")){ //$NON-NLS-1$
			int msnDigitNumberAcProgramN = this.fleetDao.getMsnDigitNumber("N"); //$NON-NLS-1$
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			int msnManualLength = getManualMsnLength(productMetadataDocument);
			// An AAT with no aircraft gives a manual length of 0, which also takes this branch.
			if (msnDigitNumberAcProgramN > msnManualLength) {
				aircraftMsn = XmlUtils.formatMsn(aircraftToDelete.getMsn(), msnManualLength);
			}
		}
		return aircraftMsn;
	}
	
	/**
	 * Create a new Group of Aircraft.
	 * @param group the GroupOfAircraft to be created
	 * @param aircrafts the Aircrafts to be added as part of the Group of Aircraft
	 * @return the object created from database
	 */
	public GroupOfAircraft addGroupOfAircraft(GroupOfAircraft group, List<Aircraft> aircrafts) throws ServiceException {
		
		try {
			List<GroupOfAircraft> groups = this.fleetDao.getGroupsByName(group.getName());
			// Group names are unique: any existing group with this name makes the call fail with
			// E0102.
			if (groups == null || groups.isEmpty())	{
				// Add Group to database
				group = this.fleetDao.addGroupOfAircraft(group);
				// Bind each aircraft to the group
				for (Aircraft ac : aircrafts) {
					// Uses the id of the group returned by the DAO, which the reassignment above
					// provides.
					this.fleetDao.addAircraftInGroupOfAircraft(group.getId(), ac.getId());
				}
				Activator.logServerMessage(Activator.getString(CODE_I0104, group.getName()));
			} else {
				// Thrown inside try but not a DAOException, so callers receive E0102 itself.
				throw new ServiceException(CODE_E0102);
			}
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return group;
	}
	
	/**
	 * Update an existing Group of Aircraft.
	 * @param group the GroupOfAircraft to be updated
	 * @param aircrafts the Aircrafts to be added as part of the Group of Aircraft
	 * @return the object updated in database
	 */
	public GroupOfAircraft updateGroupOfAircraft(GroupOfAircraft group, List<Aircraft> aircrafts) throws ServiceException {
		
		try {
			
			GroupOfAircraft ga = this.fleetDao.getGroupOfAircraft(group.getId());
			
			if (ga != null) {
				List<GroupOfAircraft> groups = this.fleetDao.getGroupsByName(group.getName());
				
				if (groups != null && !groups.isEmpty())	{
					boolean nameAlreadyExists = false;
					for (GroupOfAircraft groupOfAircraft : groups) {
						// A group found under the new name conflicts only if it is a different
						// group, so keeping the current name is allowed.
						if (!groupOfAircraft.getId().equals(group.getId())) {
							nameAlreadyExists = true;
							break;
						}
					}
					
					if (nameAlreadyExists) {
						throw new ServiceException(CODE_E0103);
					}
				}
					
				group = this.fleetDao.updateGroupOfAircraft(group);
				
				// First, delete all aircrafts in group of aircraft
				this.fleetDao.removeAircraftsInGroupOfAircraft(group.getId());
				
				// Bind each aircraft to the group
				for (Aircraft ac : aircrafts) {
					// Membership is replaced, not merged: all links were removed just above, so
					// this list becomes the full membership. An empty list leaves the group with
					// no aircraft.
					this.fleetDao.addAircraftInGroupOfAircraft(group.getId(), ac.getId());
				}
				Activator.logServerMessage(Activator.getString(CODE_I0105, group.getName()));
			}
			else {
				// Here E0104 means no group exists with this id.
				throw new ServiceException(CODE_E0104);
			}
			
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return group;
	}
	
	/**
	 * Get a group of aircraft from database based on its ID.
	 * @param id the id of the group to get
	 * @return the GroupOfAircraft object
	 */
	public GroupOfAircraft getGroupOfAircraft(String id) throws ServiceException {
		
		GroupOfAircraft group = null;
		
		try {
			group = this.fleetDao.getGroupOfAircraft(id);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return group;
	}

	/**
	 * Get a group of aircraft from database based on its name.
	 * @param name the name of the group to get
	 * @return the GroupOfAircraft object
	 */
	public List<GroupOfAircraft> getGroupsOfAircraftByName(String name) throws ServiceException {
		
		List<GroupOfAircraft> groupList = null;
		
		try {
			groupList = this.fleetDao.getGroupsByName(name);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return groupList;
	}
	
	/**
	 * Get all Groups of Aircraft from the database.
	 * @return the GroupOfAircraft objects
	 */
	public List<GroupOfAircraft> getAllGroupsOfAircraft() throws ServiceException {
		
		List<GroupOfAircraft> groups = null;
		
		try {
			groups = this.fleetDao.getAllGroupsOfAircraft();
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return groups;
	}
	
	/**
	 * Delete a group of aircraft from the database.
	 * It doesn't propagate anything to the products.
	 * @param id of the group of aircraft to delete
	 * @return true if the group has been deleted, otherwise false
	 * @throws ServiceException if an error occurs
	 */
	public boolean deleteGroupOfAircraft(String id) throws ServiceException {
		
		boolean res = false;
		
		try {
			// Read before deletion so the name is still available for the log message.
			GroupOfAircraft group = this.fleetDao.getGroupOfAircraft(id);
			res = this.fleetDao.deleteGroupOfAircraft(id);
			Activator.logServerMessage(Activator.getString(CODE_I0106, group.getName()));
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return res;
	}
	
	/**
	 * Remove all aircrafts from a group of Aircraft.
	 * @param id the group of Aircrafts
	 * @return true if everything occurred as expected
	 */
	public boolean removeAircraftsInGroupOfAircraft(String id) throws ServiceException {
		
		boolean res = false;
		
		try {
			res = this.fleetDao.removeAircraftsInGroupOfAircraft(id);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return res;
	}

	/**
	 * Get aircrafts defined in a group of aircraft.
	 * @param groupId the id of the group
	 * @return the list of aircrafts contained in the group
	 * @throws ServiceException
	 */
	public List<Aircraft> getAircraftsContainedInGroup(String groupId)
			throws ServiceException {
		
		List<Aircraft> aircrafts = null;
		
		try {
			aircrafts = this.fleetDao.getAircraftsContainedInGroup(groupId);
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return aircrafts;
	}
	
	/**
	 * Get groups of aircraft linked with a product.
	 * Retrieve the aircraft in the AAT and return every group containing
	 * at least one aircraft of the AAT.
	 * @param productId the id of the product
	 * @param acProgram the aircraft program of the product
	 * @return the list of groups of aircraft linked with the product.
	 */
	public List<GroupOfAircraft> getAircraftGroupsConcernedByProduct(String productId, String acProgram) throws ServiceException {
		// The result
		List<GroupOfAircraft> groupsToKeep = new ArrayList<GroupOfAircraft>();
		
		try {
			// Get aircrafts comprised in the AAT
			List<String> aat = this.getMsnsOfProduct(productId);
			// One further query per group follows in the loop.
			List<GroupOfAircraft> allGroups = this.getAllGroupsOfAircraft();
			
			// Check if at least one aircraft of the group is contained in the AAT of the product
			for (GroupOfAircraft groupOfAircraft : allGroups) {
				List<Aircraft> aircraftsInGroup = this.getAircraftsContainedInGroup(groupOfAircraft.getId());
				for (Aircraft aircraft : aircraftsInGroup) {
					// The program must match too, since the same MSN can exist in several
					// programs. The MSN is compared exactly as written in the fleet and in the
					// AAT.
					if (aircraft.getAcProgram().equals(acProgram) && aat.contains(aircraft.getMsn())) {
						groupsToKeep.add(groupOfAircraft);
						// One matching aircraft is enough; break keeps the group from being added
						// twice.
						break;
					}
				}
			}
			
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return groupsToKeep;
	}

	/**
	 * Get the MSNs contained in a product.
	 * @param productId the id of the product
	 * @return the list of MSNs contained in the product
	 */
	public List<String> getMsnsOfProduct(String productId) throws ServiceException {
		List<String> aircrafts = new ArrayList<String>();
		
		try {
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// Every aircraft-item in the document, in document order; each must carry an msn
			// attribute.
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMetadataDocument, "//aircraft-item"); //$NON-NLS-1$
			
			for(Node aircraftItem : aircraftsNodes) {
				aircrafts.add(aircraftItem.getAttributes().getNamedItem("msn").getNodeValue()); //$NON-NLS-1$
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
		return aircrafts;
	}
	
	/**
	 * Delete an MSN in all the product metadata and solutions
	 * The metadata documents are impacted, to change the AAT.
	 * @param msn the MSN to delete.
	 * @param product the product in which the msn will be deleted.
	 * @return the list of left unmodified overwriting changes.
	 */
	public List<String> deleteAircraftInProduct(String msn, Product product) throws ServiceException {
		
		try {
			List<String> impacts = new ArrayList<String>();

			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			
			// List of MSNs contained in the AAT of the manual
			List<String> oldAat = getAat(productMetadataDocument);
			// oldAat is read before the aircraft-item is removed: existing ranges were written
			// against it. newAat is what they are recomputed against.
			List<String> newAat = new ArrayList<String>(oldAat);
			// List.remove(Object) drops only the first occurrence of the MSN.
			newAat.remove(msn);
			
			// Delete the MSN in the AAT first, and create revmarks
			this.deleteAircraftInAat(productMetadataDocument, msn);
			
			// The AAT is changed first. The LOM and solution steps below learn both AATs from the
			// two lists, not from the document.
			Revmark rev = new Revmark(Revmark.CHG_R, RevisionService.AAT_PATH,
					Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$
			List<String> msnDel = new ArrayList<String>();
			msnDel.add(msn);
			// The highlight lists the deleted MSN as removed.
			HighlightEffect hlEffect = new HighlightEffect(null, new Date(),
					HighlightEffect.MSNDEL, null, false, msnDel, false);
			rev.addHighlight(hlEffect);
			RevisionUtils.createRevmark(rev, productMetadataDocument);
			
			// Delete the effectivity in the LOM
			boolean hasLomDeleted = this.deleteAircraftInLom(productMetadataDocument, oldAat, newAat, msn);
			if (hasLomDeleted) {
				impacts.add(Activator.getString("delete.aircraft.lom.deleted")); //$NON-NLS-1$
			}
			
			// Delete the MSN in the solutions and collect those left without effectivity
			List<String> dusWithoutEffectivy = this.deleteAircraftInSolutions(oldAat, newAat, msn, product.getId(), productMetadataDocument);
			if (dusWithoutEffectivy != null && !dusWithoutEffectivy.isEmpty()) {
				impacts.add(Activator.getString("delete.aircraft.solutions.without.effectivity")); //$NON-NLS-1$
				impacts.addAll(dusWithoutEffectivy);
			}
			
			// The product is written only here, after all document changes. Solutions changed
			// above have already been passed to updateSolution.
			product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
			this.productDao.updateProduct(product);
			
			return impacts;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Delete an MSN in all the Solutions of a DM.
	 * @param oldAat the old aircraft contained in the AAT of the DM
	 * @param newAat the new aircraft contained in the AAT of the DM
	 * @param msn the Aircraft MSN to delete in Solution effectivity.
	 * @param productId the product id of the manual importing the solution.
	 * @param productMetadataDocument the product metadata document from which
	 * the MSN will be deleted.
	 * @return the paths of the solutions left without effectivity
	 * @throws Exception for any exception that may occur.
	 */
	public List<String> deleteAircraftInSolutions(List<String> oldAat, List<String> newAat, String msn, String productId, Document productMetadataDocument) throws Exception {
		List<String> impacts = new ArrayList<String>();
		
		List<Solution> solutions = this.productDao.getAllSolutionsInProduct(productId);
		
		for(Solution solution : solutions) {
			boolean hasBeenModified = false;
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			
			// Every solution is expected to have an //effect/aircraft-ranges node; the helper
			// reads its children without a null check.
			Node acRanges = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges"); //$NON-NLS-1$
			
			// Let's first make the modifications.
			newEffact = ""; //$NON-NLS-1$
			// The six fields are reset for each solution. A leftover value from the previous
			// solution would create wrong revmarks or a wrong impact entry.
			newOpenEffact = ""; //$NON-NLS-1$
			newEffsch = ""; //$NON-NLS-1$
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			oldEffsch = ""; //$NON-NLS-1$
			
			// true: a range emptied by the deletion is removed from the solution instead of being
			// kept empty.
			hasBeenModified = deleteMsnInAircraftRangesTag(acRanges, msn, oldAat, newAat, true);
			
			List<Node> nodesToRemove = new ArrayList<Node>();
			List<Node> critNodes = XmlUtils.getNodes(metadataSolution, "//dual-appli"); //$NON-NLS-1$
			for (Node dualNode : critNodes) {
				// The helper call stays left of || so it always runs. With hasBeenModified first,
				// later appli nodes would be skipped once a change was found.
				hasBeenModified = deleteAircraftInDualAppli(dualNode, msn, oldAat, newAat, nodesToRemove) || hasBeenModified;
			}
			critNodes = XmlUtils.getNodes(metadataSolution, "//single-appli"); //$NON-NLS-1$
			for (Node singleNode : critNodes) {
				hasBeenModified = deleteAircraftInSingleAppli(singleNode, msn, oldAat, newAat, nodesToRemove) || hasBeenModified;
			}
			
			if (hasBeenModified) {
				// Both closed effectivities empty means the solution now applies to no aircraft,
				// so its path is reported to the user. A ranges tag with neither effact nor effsch
				// also leaves both empty, and the solution is then reported whenever anything else
				// in it changed.
				if (newEffact.isEmpty() && newEffsch.isEmpty()) {
					List<String> parents = new ArrayList<String>();
					String parentId = this.productElementDao.getElementParentId(solution.getId());
					// Walks up the parents until the root returns null, then reverses so the path
					// reads root first. Example: root R, child C, solution S gives " -
					// title(R)/title(C)/S", each title followed by the delimiter.
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao.getElementParentId(parentId);
					}
					Collections.reverse(parents);
					
					StringBuilder path = new StringBuilder();
					for (String parent : parents) {
						path.append(this.productElementDao.getElementTitle(parent)).append(PATH_DELIMITER);
					}
					impacts.add(new StringBuilder(" - ").append(path).append(solution.getIdentifier()).toString()); //$NON-NLS-1$
				}
				
				// The open-effact revmark is only considered inside this branch. A change limited
				// to open-effact creates no revmark of its own here.
				if (!oldEffact.equals(newEffact)) {
					Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), //$NON-NLS-1$ //$NON-NLS-2$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, productMetadataDocument);
					rev = new Revmark(Revmark.CHG_R, "//effact", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					List<String> msnDel = new ArrayList<String>();
					msnDel.add(msn);
					HighlightEffect hl = new HighlightEffect(null, new Date(),
							HighlightEffect.MSNDEL, null, false, msnDel, false);
					rev.addHighlight(hl);
					RevisionUtils.createRevmark(rev, metadataSolution);
					if (!oldOpenEffact.equals(newOpenEffact)) {
						rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
								Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
						RevisionUtils.createRevmark(rev, metadataSolution);
					}
				}
				if (!oldEffsch.equals(newEffsch)) {
					Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), //$NON-NLS-1$ //$NON-NLS-2$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, productMetadataDocument);
					rev = new Revmark(Revmark.CHG_R, "//effsch", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					List<String> msnDel = new ArrayList<String>();
					msnDel.add(msn);
					HighlightEffect hl = new HighlightEffect(null, new Date(),
							HighlightEffect.MSNDEL, null, false, msnDel, false);
					rev.addHighlight(hl);
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
				// One crit-list revmark covers every single-appli or dual-appli node dropped from
				// this solution.
				if (!nodesToRemove.isEmpty()) {
					Revmark rev = new Revmark(Revmark.CHG_R, "//crit-list", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_MDATA, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
				// Nodes are detached only after all appli nodes were scanned, so the NodeLists
				// walked above keep their indices.
				for (Node node : nodesToRemove) {
					node.getParentNode().removeChild(node);
				}
				solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
				// Every solution touched here is flagged as customized by the airline and saved.
				solution.setCustomizedByAirline(true);
				this.productElementDao.updateSolution(solution);
			}
		}
		
		return impacts;
	}

	/**
	 * Delete MSN in a single-appli node of a DU.
	 * @param singleNode the single-appli node
	 * @param msn the MSN to delete
	 * @param oldAat the old AAT of the DM 
	 * @param newAat the new AAT of the DM
	 * @param nodesToRemove the list of nodes to be removed from the du
	 * @return true if a node has been modified
	 */
	private boolean deleteAircraftInSingleAppli(Node singleNode, String msn,
			List<String> oldAat, List<String> newAat, List<Node> nodesToRemove) { 
		// empty stays true only while no post-crit keeps a non-empty range or an all child. The
		// whole single-appli node is then queued for the caller to remove. Example: a post-crit
		// whose only range covered just the deleted MSN computes an empty range, so the node is
		// dropped.
		boolean empty = true;
		boolean hasBeenModified = false;
		NodeList critsNodes = singleNode.getChildNodes();
		for (int i = 0; i < critsNodes.getLength(); i++) {
			Node critNode = critsNodes.item(i);
			
			if ("post-crit".equals(critNode.getNodeName())) { //$NON-NLS-1$
				
				NodeList aircraftRange = critNode.getChildNodes();
				for (int j = 0; j < aircraftRange.getLength(); j++) {
					Node rangeNode = aircraftRange.item(j);
					if ("aircraft-range".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
						List<String> msns = EffectivityUtils.refactorAircraftRange(rangeNode.getTextContent(), oldAat);
						if (msns.contains(msn)) {
							msns.remove(msn);
							String newRange = EffectivityUtils.computeClosedRange(msns, newAat, false);
							// The recomputed range is all when the remaining MSNs cover the whole
							// new AAT. The range element is then swapped for an all element.
							if ("all".equals(newRange)) { //$NON-NLS-1$
								// aircraft-range tag is replaced by an all tag
								critNode.removeChild(rangeNode);
								critNode.appendChild(critNode.getOwnerDocument().createElement(newRange));
								j--;
							} else {
								rangeNode.setTextContent(newRange);
							}
							hasBeenModified = true;
							// An emptied range does not count as content, so a node left with only
							// empty ranges is removed.
							if (!newRange.isEmpty()) {
								empty = false;
							}
						} else {
							empty = false;
						}								
					} else if ("all".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
						empty = false;
					}
				}
			}
		}
		if (empty) {
			nodesToRemove.add(singleNode);
		}
		return hasBeenModified;
	}

	/**
	 * Delete MSN in a dual-appli node of a DU.
	 * @param dualNode the dual-appli node
	 * @param msn the MSN to delete
	 * @param oldAat the old AAT of the DM 
	 * @param newAat the new AAT of the DM
	 * @param nodesToRemove the list of nodes to be removed from the du
	 * @return true if a node has been modified
	 */
	private boolean deleteAircraftInDualAppli(Node dualNode, String msn,
			List<String> oldAat, List<String> newAat, List<Node> nodesToRemove) {
		// Same rule as single-appli, applied to the pre-crit ranges and to the crit-emb and
		// crit-sch ranges under post-crit-es. The dual-appli node is queued for removal when none
		// of them keeps an MSN.
		boolean empty = true;
		boolean hasBeenModified = false;
		NodeList critsNodes = dualNode.getChildNodes();
		for (int i = 0; i < critsNodes.getLength(); i++) {
			Node critNode = critsNodes.item(i);
			if ("pre-crit".equals(critNode.getNodeName())) { //$NON-NLS-1$

				NodeList aircraftRange = critNode.getChildNodes();
				for (int j = 0; j < aircraftRange.getLength(); j++) {
					Node rangeNode = aircraftRange.item(j);
					if ("aircraft-range".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
						List<String> msns = EffectivityUtils.refactorAircraftRange(rangeNode.getTextContent(), oldAat);
						if (msns.contains(msn)) {
							msns.remove(msn);
							String newRange = EffectivityUtils.computeClosedRange(msns, newAat, false);
							if ("all".equals(newRange)) { //$NON-NLS-1$
								// aircraft-range tag is replaced by an all tag
								critNode.removeChild(rangeNode);
								critNode.appendChild(critNode.getOwnerDocument().createElement(newRange));
							} else {
								rangeNode.setTextContent(newRange);
							}
							hasBeenModified = true;
							if (!newRange.isEmpty()) {
								empty = false;
							}
						} else {
							empty = false;
						}								
					}
				}
			} else if ("post-crit-es".equals(critNode.getNodeName())) { //$NON-NLS-1$
				NodeList critChildren = critNode.getChildNodes();
				for (int j = 0; j < critChildren.getLength(); j++) {
					Node critChildNode = critChildren.item(j);
					if ("crit-emb".equals(critChildNode.getNodeName())) { //$NON-NLS-1$
						NodeList aircraftRange = critChildNode.getChildNodes();
						for (int k = 0; k < aircraftRange.getLength(); k++) {
							Node rangeNode = aircraftRange.item(k);
							if ("aircraft-range".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
								List<String> msns = EffectivityUtils.refactorAircraftRange(rangeNode.getTextContent(), oldAat);
								if (msns.contains(msn)) {
									msns.remove(msn);
									String newRange = EffectivityUtils.computeClosedRange(msns, newAat, false);
									if ("all".equals(newRange)) { //$NON-NLS-1$
										// aircraft-range tag is replaced by an all tag
										critChildNode.removeChild(rangeNode);
										critChildNode.appendChild(critChildNode.getOwnerDocument().createElement(newRange));
									} else {
										rangeNode.setTextContent(newRange);
									}
									hasBeenModified = true;
									if (!newRange.isEmpty()) {
										empty = false;
									}
								} else {
									empty = false;
								}								
							} else if ("all".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
								empty = false;
							}
						}
					} else if ("crit-sch".equals(critChildNode.getNodeName())) { //$NON-NLS-1$
						NodeList aircraftRange = critChildNode.getChildNodes();
						for (int k = 0; k < aircraftRange.getLength(); k++) {
							Node rangeNode = aircraftRange.item(k);
							if ("aircraft-range".equals(rangeNode.getNodeName())) { //$NON-NLS-1$
								List<String> msns = EffectivityUtils.refactorAircraftRange(rangeNode.getTextContent(), oldAat);
								if (msns.contains(msn)) {
									msns.remove(msn);
									String newRange = EffectivityUtils.computeClosedRange(msns, newAat, false);
									if ("all".equals(newRange)) { //$NON-NLS-1$
										// aircraft-range tag is replaced by an all tag
										critChildNode.removeChild(rangeNode);
										critChildNode.appendChild(critChildNode.getOwnerDocument().createElement(newRange));
									} else {
										rangeNode.setTextContent(newRange);
									}
									hasBeenModified = true;
									if (!newRange.isEmpty()) {
										empty = false;
									}
								} else {
									empty = false;
								}
							}
						}
					}
				}
			}
		}
		if (empty) {
			nodesToRemove.add(dualNode);
		}
		return hasBeenModified;
	}
	
	/**
	 * Delete the MSN in the LOM.
	 * @param productMetadataDocument the product metadata document in which the effectivity 
	 * of the MSN in the LOM should be deleted.
	 * @param oldAat the list of MSNs contained in the AAT before the update of manual metadata
	 * @param newAat the new MSNs contained in the AAT of the manual
	 * @param msn the MSN to delete.
	 * @return true if a LOM has been deleted.
	 */
	private boolean deleteAircraftInLom(Document productMetadataDocument,
			List<String> oldAat, List<String> newAat, String msn) throws Exception {
		// Only aircraft-ranges directly under a lom-item are visited. Each one is handled on its
		// own, with freshly reset old/new values.
		List<Node> lomItems = XmlUtils.getNodes(productMetadataDocument, "//lom-item/aircraft-ranges"); //$NON-NLS-1$
		List<Node> lomsToDelete = new ArrayList<Node>();
		boolean hasDeletedLom = false;
		for (Node lomAcRanges : lomItems) {
			
			newEffact = ""; //$NON-NLS-1$
			newOpenEffact = ""; //$NON-NLS-1$
			newEffsch = ""; //$NON-NLS-1$
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			oldEffsch = ""; //$NON-NLS-1$
			boolean addLomRevmark = false;
			
			// false keeps an emptied LOM range in place with empty text instead of removing it.
			deleteMsnInAircraftRangesTag(lomAcRanges, msn, oldAat, newAat, false);
			
			// A LOM item gets revmarks only when one of its three texts changed.
			if (!oldOpenEffact.equals(newOpenEffact) || !oldEffact.equals(newEffact) || !oldEffsch.equals(newEffsch)) {
				// Let's retrieve the corresponding LOM item node
				Node lomItemNode = lomAcRanges.getParentNode();
				NodeList lomItemChildren = lomItemNode.getChildNodes();
				
				String type = null;
				String critId = null;
				String critRev = null;
				
				// The first mod, mp, mpm or sb child identifies the LOM item in the revmark XPath.
				// If none is present, no item-level revmark is made, but the //lom revmark below
				// still is.
				for (int i = 0; i < lomItemChildren.getLength(); i++) {
					Node lomChild = lomItemChildren.item(i);
					if ("mod".equals(lomChild.getNodeName())) { //$NON-NLS-1$
						type = "mod"; //$NON-NLS-1$
						// The child must carry crit-id. A missing attribute ends in a
						// NullPointerException.
						critId = lomChild.getAttributes().getNamedItem("crit-id").getNodeValue(); //$NON-NLS-1$
						break;
					} else if ("mp".equals(lomChild.getNodeName())) { //$NON-NLS-1$
						type = "mp"; //$NON-NLS-1$
						critId = lomChild.getAttributes().getNamedItem("crit-id").getNodeValue(); //$NON-NLS-1$
						break;
					} else if ("mpm".equals(lomChild.getNodeName())) { //$NON-NLS-1$
						type = "mpm"; //$NON-NLS-1$
						critId = lomChild.getAttributes().getNamedItem("crit-id").getNodeValue(); //$NON-NLS-1$
						break;
					} else if ("sb".equals(lomChild.getNodeName())) { //$NON-NLS-1$
						type = "sb"; //$NON-NLS-1$
						critId = lomChild.getAttributes().getNamedItem("crit-id").getNodeValue(); //$NON-NLS-1$
						critRev = lomChild.getAttributes().getNamedItem("crit-rev").getNodeValue(); //$NON-NLS-1$
						break;
					}
				}
				
				if (!oldOpenEffact.equals(newOpenEffact)) {
					addLomRevmark = true;
					if (type != null && critId != null) {
						Revmark revE = null;
						Revmark revR = null;
						
						if ("sb".equals(type)) { //$NON-NLS-1$
							// sb items are located by crit-id and crit-rev, the others by crit-id
							// alone. Example: an sb with crit-id X and crit-rev 2 gives
							// //lom-item[sb[@crit-id='X' and @crit-rev='2']].
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]/aircraft-ranges/open-effact").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]/aircraft-ranges/open-effact").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						RevisionUtils.createRevmark(revE, productMetadataDocument);
						RevisionUtils.createRevmark(revR, productMetadataDocument);
					}
				}
				
				if (!oldEffact.equals(newEffact)) {
					addLomRevmark = true;
					if (type != null && critId != null) {
						Revmark revE = null;
						Revmark revR = null;
						
						if ("sb".equals(type)) { //$NON-NLS-1$
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]/aircraft-ranges/effact").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]/aircraft-ranges/effact").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						RevisionUtils.createRevmark(revE, productMetadataDocument);
						RevisionUtils.createRevmark(revR, productMetadataDocument);
					}
				}
				
				if (!oldEffsch.equals(newEffsch)) {
					addLomRevmark = true;
					if (type != null && critId != null) {
						Revmark revE = null;
						Revmark revR = null;
						
						if ("sb".equals(type)) { //$NON-NLS-1$
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\' and @crit-rev='").append(critRev).append("\']]/aircraft-ranges/effsch").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							revE = new Revmark(Revmark.CHG_E, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							revR = new Revmark(Revmark.CHG_R, new StringBuilder("//lom-item[").append(type).append("[@crit-id=\'").append(critId).append("\']]/aircraft-ranges/effsch").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						RevisionUtils.createRevmark(revE, productMetadataDocument);
						RevisionUtils.createRevmark(revR, productMetadataDocument);
					}
				}
			}
			// Created once per changed LOM item, so several changed items add several //lom
			// revmarks.
			if (addLomRevmark) {
				Revmark rev = new Revmark(Revmark.CHG_R, "//lom", //$NON-NLS-1$
						Revmark.LOCATE_PRODUCT_MDATA_MDATA,
						"operator"); //$NON-NLS-1$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
			}
		}
		for (Node node : lomsToDelete) {
			node.getParentNode().removeChild(node);
		}
		return hasDeletedLom;
	}

	/**
	 * Delete an MSN in an aircraft-ranges tag in a solution.
	 * @param acRangesNode the aircraft-ranges node containing effact, open-effact and effsch nodes
	 * @param msn the MSN of the aircraft to delete
	 * @param oldAat the aircraft contained in the AAT without the msn.
	 * @param newAat the aircraft contained in the new AAT of the manual.
	 * @param isSolutionAircraftRange indicates whether the aircraft range tag is in a solution (or part of solution like DU in case of Fix...)
	 * @return true if the MSN has been deleted, otherwise false
	 */
	private boolean deleteMsnInAircraftRangesTag(Node acRangesNode, String msn,
			List<String> oldAat, List<String> newAat, boolean isSolutionAircraftRange) {
		// Removal of aircraft-range children is deferred to the end so the live NodeLists being
		// walked keep their indices. Each effact, effsch or open-effact range holding the MSN
		// loses it and is recomputed against the new AAT, with old and new texts recorded in the
		// fields.
		boolean hasNodeBeenModified = false;
		List<Node> nodeToRemove = new ArrayList<Node>();
		NodeList children = acRangesNode.getChildNodes();
		if(children != null) {
			for(int i = 0 ; i < children.getLength(); i++) {
				Node currentChild = children.item(i);
				if ("effact".equals(currentChild.getNodeName()) || "effsch".equals(currentChild.getNodeName())) { //$NON-NLS-1$ //$NON-NLS-2$
					NodeList ranges = currentChild.getChildNodes();
					for (int j = 0; j < ranges.getLength(); j++) {
						Node range = ranges.item(j);
						if("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
							if ("effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
								oldEffact = range.getTextContent();
							} else if ("effsch".equals(currentChild.getNodeName())) { //$NON-NLS-1$
								oldEffsch = range.getTextContent();
							}
							List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), oldAat);
							if (!msns.isEmpty() && msns.contains(msn)) {
								msns.remove(msn);
								// effsch ranges may not collapse to all, so removing an MSN there
								// always leaves an explicit range.
								boolean isAllForbidden = "effsch".equals(currentChild.getNodeName()); //$NON-NLS-1$
								String newRange = EffectivityUtils.computeClosedRange(msns, newAat, isAllForbidden);
								
								if ("effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
									newEffact = newRange;
								} else if ("effsch".equals(currentChild.getNodeName())) { //$NON-NLS-1$
									newEffsch = newRange;
								}
								// In a solution an emptied range is removed entirely. In the LOM
								// (isSolutionAircraftRange false) it stays, with empty text.
								if (isSolutionAircraftRange && (newRange == null || newRange.isEmpty())) {
									nodeToRemove.add(range);
								} else if ("all".equals(newRange)) { //$NON-NLS-1$
									// aircraft-range tag is replaced by an all tag
									nodeToRemove.add(range);
									// The text must be set to all before the removal loop below.
									// That loop recognises all by this text and swaps the element
									// for an all element; without it the range would simply be
									// deleted.
									range.setTextContent(newRange);
								} else {
									range.setTextContent(newRange);
								}
								hasNodeBeenModified = true;
							} else {
								// The MSN is not in this range, so new equals old and the caller
								// creates no revmark for this tag.
								if ("effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
									newEffact = oldEffact;
								} else if ("effsch".equals(currentChild.getNodeName())) { //$NON-NLS-1$
									newEffsch = oldEffsch;
								}
							}								
						} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
							// An existing all child is left as is. Recording it on both sides
							// marks the tag as unchanged.
							if ("effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
								oldEffact = "all"; //$NON-NLS-1$
								newEffact = oldEffact;									
							} else if ("effsch".equals(currentChild.getNodeName())) { //$NON-NLS-1$
								oldEffsch = "all"; //$NON-NLS-1$
								newEffsch = oldEffsch;
							}
						}
					}
				} else if ("open-effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
					NodeList ranges = currentChild.getChildNodes();
					for (int j = 0; j < ranges.getLength(); j++) {
						Node range = ranges.item(j);
						if("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
							List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), oldAat);
							oldOpenEffact = range.getTextContent();
							if (!msns.isEmpty() && msns.contains(msn)) {
								msns.remove(msn);
								String newRange = EffectivityUtils.computeOpenRange(msns, newAat, false);
								newOpenEffact = newRange;
								if (isSolutionAircraftRange && (newRange == null || newRange.isEmpty())) {
									nodeToRemove.add(range);
								} else if ("all".equals(newRange)) { //$NON-NLS-1$
									// aircraft-range tag is replaced by an all tag
									nodeToRemove.add(range);
									range.setTextContent(newRange);
								} else {
									range.setTextContent(newRange);
								}
								hasNodeBeenModified = true;
							} else {
								newOpenEffact = oldOpenEffact;
							}								
						} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
							oldOpenEffact = "all"; //$NON-NLS-1$
							newOpenEffact = oldOpenEffact;									
						}
					}
				}
			}
		}
		// A queued aircraft-range whose text became all is replaced by an empty all element. Any
		// other queued range is removed outright.
		Node parentNode = null;
		for (Node node : nodeToRemove) {
			parentNode = node.getParentNode();
			if ("aircraft-range".equals(node.getNodeName()) && "all".equals(node.getTextContent())) { //$NON-NLS-1$ //$NON-NLS-2$
				parentNode.removeChild(node);
				parentNode.appendChild(parentNode.getOwnerDocument().createElement("all")); //$NON-NLS-1$
			} else {
				parentNode.removeChild(node);
			}
		}
		return hasNodeBeenModified;
	}
	
	/**
	 * Add the new MSN to the effact node with the AAT without the MSN to add.
	 * Do changes to add the new MSN to the effact tag.
	 * @param effactNode the node of the effectivity where the msn will be added
	 * @param msn the new MSN to add in the effectivity
	 * @param aat the AAT whithout the new MSN.
	 */
	private void addMsnInEffact(Node effactNode, String msn, List<String> aat) {
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		boolean childFound = false;
		NodeList ranges = effactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				childFound=true;
				oldEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				msns.add(msn);
				// Reaching the AAT size means every aircraft is covered, so the range is replaced
				// by an all element. Example: an AAT of 3 MSNs with a range covering 2 reaches 3
				// when the third is added.
				if (msns.size() == aat.size()) {
					//replace the aircraft-range node by an all node
					nodeToRemove = range;
					nodeToAdd = effactNode.getOwnerDocument().createElement("all"); //$NON-NLS-1$
					newEffact = "all"; //$NON-NLS-1$
				} else {
					String newRange = EffectivityUtils.computeClosedRange(msns, aat, false);
					newEffact = newRange;
					range.setTextContent(newRange);
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				childFound=true;
				oldEffact = "all"; //$NON-NLS-1$
				newEffact = oldEffact;
			}
		}
		// With neither a range nor an all child, a new range holding only this MSN is created.
		if (!childFound) {
			nodeToAdd = effactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
			nodeToAdd.setTextContent(msn);
			newEffact = msn;
		}
		// The swap happens after the loop so the NodeList is not changed while it is iterated.
		if (nodeToRemove != null) {
			effactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			effactNode.appendChild(nodeToAdd);
		}
	}
	
	/**
	 * Add the new MSN to the open-effact node with the AAT without the MSN to add.
	 * Do changes to add the new MSN to the open-effact tag.
	 * @param openEffactNode the node of the effectivity where the msn will be added
	 * @param msn the new MSN to add in the effectivity
	 * @param aat the AAT whithout the new MSN.
	 */
	private void addMsnInOpenEffact(Node openEffactNode, String msn, List<String> aat) {
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		boolean childFound = false;
		NodeList ranges = openEffactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				childFound=true;
				oldOpenEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				msns.add(msn);
				if (msns.size() == aat.size()) {
					//replace the aircraft-range node by an all node
					nodeToRemove = range;
					nodeToAdd = openEffactNode.getOwnerDocument().createElement("all"); //$NON-NLS-1$
					newOpenEffact = "all"; //$NON-NLS-1$
				} else {
					String newRange = EffectivityUtils.computeOpenRange(msns, aat, false);
					newOpenEffact = newRange;
					range.setTextContent(newRange);
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				oldOpenEffact = "all"; //$NON-NLS-1$
				newOpenEffact = oldOpenEffact;
				childFound=true;
			}
		}
		if (!childFound) {
			nodeToAdd = openEffactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
			nodeToAdd.setTextContent(msn);
			newOpenEffact = msn;
		}
		if (nodeToRemove != null) {
			openEffactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			openEffactNode.appendChild(nodeToAdd);
		}
	}

	/**
	 * Delete the msn in the effact node of a solution.
	 * @param effactNode the effact node
	 * @param msn the msn to delete from the effect
	 * @param aat the aircraft contained in the manual AAT
	 * @return true if the effx has been modified
	 */
	private boolean deleteMsnInEffact(Node effactNode, String msn, List<String> aat) {
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		// Starts true, so an effact holding all, or no range at all, reports a change. For an
		// aircraft-range it becomes whether the MSN was present.
		boolean hasBeenModified = true;
		NodeList ranges = effactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				oldEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				hasBeenModified = msns.remove(msn);
				if (hasBeenModified) {
					// An emptied range is removed rather than left with empty text.
					if(msns.isEmpty()) {
						nodeToRemove = range;
						newEffact = ""; //$NON-NLS-1$
					} else {
						String newRange = EffectivityUtils.computeClosedRange(msns, aat, false);
						newEffact = newRange;
						range.setTextContent(newRange);
					}
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				// all is expanded to the whole AAT minus the MSN. If nothing remains, the all
				// element is removed and no range is added, leaving effact empty.
				oldEffact = "all"; //$NON-NLS-1$
				List<String> msns = new ArrayList<String>();
				msns.addAll(aat);
				msns.remove(msn);
				String newRange = EffectivityUtils.computeClosedRange(msns, aat, false);
				newEffact = newRange;
				nodeToRemove = range;
				if (newRange != null && !newRange.isEmpty()) {
					nodeToAdd = effactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
					nodeToAdd.setTextContent(newRange);
				}
			}
		}
		if (nodeToRemove != null) {
			effactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			effactNode.appendChild(nodeToAdd);
		}
		return hasBeenModified;
	}

	/**
	 * Delete msns from the effect of a solution.
	 * @param effactNode the effact node
	 * @param msnsToDelete the list of msn to delete from the effactivity
	 * @param aat the aircraft contained in the manual aat
	 * @return the list of removed msns
	 */
	private List<String> deleteMsnsInEffact(Node effactNode, List<String> msnsToDelete, List<String> aat) {
		List<String> removedMsns = new ArrayList<String>();
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		boolean hasBeenModified;
		
		NodeList ranges = effactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				oldEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				for (String msnToDelete : msnsToDelete) {
					hasBeenModified = msns.remove(msnToDelete);
					if (hasBeenModified) {
						removedMsns.add(msnToDelete);
					}
				}
				if (!removedMsns.isEmpty()) {
					if(msns.isEmpty()) {
						nodeToRemove = range;
						newEffact = ""; //$NON-NLS-1$
					} else {
						String newRange = EffectivityUtils.computeClosedRange(msns, aat, false);
						newEffact = newRange;
						range.setTextContent(newRange);
					}
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				oldEffact = "all"; //$NON-NLS-1$
				List<String> msns = new ArrayList<String>();
				msns.addAll(aat);
				msns.removeAll(msnsToDelete);
				// From all, every requested MSN is reported as removed, even ones absent from the
				// AAT.
				removedMsns.addAll(msnsToDelete);
				String newRange = EffectivityUtils.computeClosedRange(msns, aat, false);
				newEffact = newRange;
				nodeToRemove = range;
				// A range element is added even when the remaining set is empty.
				nodeToAdd = effactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
				nodeToAdd.setTextContent(newRange);
			}
		}
		if (nodeToRemove != null) {
			effactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			effactNode.appendChild(nodeToAdd);
		}
		return removedMsns;
	}
	
	/**
	 * Delete the msn in the open-effact node of a solution.
	 * @param openEffactNode the open-effact node
	 * @param msn the msn to delete from the open-effect
	 * @param aat the aircraft contained in the manual AAT
	 * @return true if an aircraft-range was modified
	 */
	private boolean deleteMsnInOpenEffact(Node openEffactNode, String msn, List<String> aat) {
		// Same rules as deleteMsnInEffact, with open ranges; from all, a range element is always
		// added.
		boolean hasBeenModified = true;
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		
		NodeList ranges = openEffactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				oldOpenEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				hasBeenModified = msns.remove(msn);
				if (hasBeenModified) {
					if(msns.isEmpty()) {
						nodeToRemove = range;
						newOpenEffact = ""; //$NON-NLS-1$
					} else {
						String newRange = EffectivityUtils.computeOpenRange(msns, aat, false);
						newOpenEffact = newRange;
						range.setTextContent(newRange);
					}
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				oldOpenEffact = "all"; //$NON-NLS-1$
				List<String> msns = new ArrayList<String>();
				msns.addAll(aat);
				msns.remove(msn);
				String newRange = EffectivityUtils.computeOpenRange(msns, aat, false);
				newOpenEffact = newRange;
				nodeToRemove = range;
				nodeToAdd = openEffactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
				nodeToAdd.setTextContent(newRange);
			}
		}
		if (nodeToRemove != null) {
			openEffactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			openEffactNode.appendChild(nodeToAdd);
		}
		return hasBeenModified;
	}
	
	/**
	 * Delete the msns in the open-effact node of a solution.
	 * @param openEffactNode the open-effact node
	 * @param msnsToDelete the list of msn to delete from the open-effect
	 * @param aat the aircraft contained in the manual AAT
	 * @return the list of removed msns
	 */
	private List<String> deleteMsnsInOpenEffact(Node openEffactNode, List<String> msnsToDelete, List<String> aat) {
		List<String> removedMsns = new ArrayList<String>();
		Node nodeToAdd = null;
		Node nodeToRemove = null;
		
		NodeList ranges = openEffactNode.getChildNodes();
		for (int j = 0; j < ranges.getLength(); j++) {
			Node range = ranges.item(j);
			if ("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
				oldOpenEffact = range.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), aat);
				for (String msnToDelete : msnsToDelete) {
					if (msns.remove(msnToDelete)) {
						removedMsns.add(msnToDelete);
					}
				}
				if (!removedMsns.isEmpty()) {
					if(msns.isEmpty()) {
						nodeToRemove = range;
						newOpenEffact = ""; //$NON-NLS-1$
					} else {
						String newRange = EffectivityUtils.computeOpenRange(msns, aat, false);
						newOpenEffact = newRange;
						range.setTextContent(newRange);
					}
				}
			} else if ("all".equals(range.getNodeName())) { //$NON-NLS-1$
				oldOpenEffact = "all"; //$NON-NLS-1$
				List<String> msns = new ArrayList<String>();
				msns.addAll(aat);
				msns.removeAll(msnsToDelete);
				removedMsns.addAll(msnsToDelete);
				String newRange = EffectivityUtils.computeOpenRange(msns, aat, false);
				newOpenEffact = newRange;
				nodeToRemove = range;
				nodeToAdd = openEffactNode.getOwnerDocument().createElement("aircraft-range"); //$NON-NLS-1$
				nodeToAdd.setTextContent(newRange);
			}
		}
		if (nodeToRemove != null) {
			openEffactNode.removeChild(nodeToRemove);
		}
		if (nodeToAdd != null) {
			openEffactNode.appendChild(nodeToAdd);
		}
		return removedMsns;
	}
	
	/**
	 * Check the number of aircraft linked to the product, to know if the product is in the "All Fleet" mode
	 * @param productId the id of the product
	 * @return true if the Fleet is in "All manual" mode, otherwise false
	 * @throws ServiceException
	 */
	public boolean isAllManual(String productId) throws ServiceException {
		boolean isAllManual = false;
		
		try {
			Product product = this.productDao.getProduct(productId);
			Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item"); //$NON-NLS-1$
			
			// All-fleet mode means no aircraft-item anywhere and an all element under aat. A
			// document with aircraft-items is never all-fleet.
			if (aircraftsNodes == null || aircraftsNodes.isEmpty()) {
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all"); //$NON-NLS-1$
				if (allNode != null) {
					isAllManual = true;
				}
			}
			
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
		return isAllManual;
	}
	
	/**
	 * Delete an AircraftItem from the AAT.
	 * @param productMetadataDocument the result document of a product metadata
	 * @param msn the Aircraft MSN to delete
	 */
	private void deleteAircraftInAat(Document productMetadataDocument, String msn) throws Exception {
		// Same exact-match rule; only the item under aat is removed.
		XmlUtils.removeNode(productMetadataDocument, new StringBuilder("//aat/aircraft-item[@msn=\"").append(msn).append("\"]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Get aircrafts comprised in the product metadata AAT
	 * @param productMetadataDocument the result document of a product metadata
	 * @return aircraft list contained in the AAT of the product metadata
	 * @throws Exception
	 */
	private List<String> getAat(Document productMetadataDocument) throws Exception {
		List<String> aat = new ArrayList<String>();
		// Every aircraft-item in the document, in document order; each must carry an msn
		// attribute.
		List<Node> aircrafts = XmlUtils.getNodes(productMetadataDocument,
				"//aircraft-item"); //$NON-NLS-1$
		for (Node aircraftItem : aircrafts) {
			aat.add(aircraftItem.getAttributes().getNamedItem("msn").getNodeValue()); //$NON-NLS-1$
		}
		return aat;
	}
	
	/**
	 * Check if the AAT of a product contains the specified aircraft.
	 * @param productMetadata the metadata document of a Product in string format
	 * @param msn the msn of the aircraft to check
	 * @return true if the aircraft is identified in the AAT, otherwise false.
	 */
	public boolean containsAircraftInAat(String productMetadata, String msn) throws Exception {
		Document doc = XmlUtils.getDocumentFromString(productMetadata);
		// Only aircraft-items directly under aat count, with an exact string match on msn, so
		// "0123" and "123" differ.
		Node ac = XmlUtils.getNode(doc, new StringBuilder("//aat/aircraft-item[@msn=\"").append(msn).append("\"]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		if (ac != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reactivate an Aircraft.
	 * @param aircraftId the Aircraft's id of the desired object
	 * @return the reactivated Aircraft
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public Aircraft reactivateAircraft(String aircraftId) throws ServiceException {
		Aircraft aircraft = null;
		
		try {
			aircraft = this.fleetDao.getAircraft(aircraftId);
			// Only the active flag changes, but the whole aircraft is written back.
			aircraft.setActive(true);
			this.fleetDao.updateAircraft(aircraft);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return aircraft;
	}
	
	/**
	 * Get the list of all Aircraft Program contained in the database.
	 * @return the list of aircraft programs.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public List<AircraftProgram> getAllAircraftPrograms() throws ServiceException {
		
		List<AircraftProgram> programs = null;
		
		try {
			programs = this.fleetDao.getAllAircraftPrograms();
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return programs;
	}
	
	/**
	 * Get the list of all Aircraft Program contained in the database
	 * (without the ALL program).
	 * @return the list of aircraft programs.
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public List<AircraftProgram> getAircraftProgramsWithoutAll() throws ServiceException {
		
		List<AircraftProgram> programs = null;
		
		try {
			programs = this.fleetDao.getAllAircraftPrograms();
			AircraftProgram programToDelete = null;

			for (AircraftProgram aircraftProgram : programs) {
				// If several programs are named ALL, only the last one found is removed. With
				// none, remove(null) leaves the list unchanged.
				if ("ALL".equals(aircraftProgram.getName())) { //$NON-NLS-1$
					programToDelete = aircraftProgram;
				}
			}
			
			// The list returned by the DAO is itself modified and returned.
			programs.remove(programToDelete);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return programs;
	}
	
	/**
	 * Get the Aircraft program by name.
	 * @param name the program name of the desired object
	 * @return the Aircraft program of the desired object, null otherwise
	 * @throws ServiceException if a ServiceException occurs during
	 * the process of the operation.
	 */
	public AircraftProgram getAircraftProgramByName(String name) throws ServiceException {
		AircraftProgram program = null;
		
		try {
			program = this.fleetDao.getAircraftProgramByName(name);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return program;
	}
	
	/**
	 * Get the length of the MSNs used in the AAT of a product metadata.
	 * @param productMetadataDocument the product metadata document
	 * @return the length of the first MSN of the AAT, 0 if the AAT has no aircraft
	 * @throws Exception
	 */
	private int getManualMsnLength(Document productMetadataDocument) throws Exception {
		
		// Only the first aircraft-item is measured, so all MSNs in one AAT are expected to share
		// its length. Returns 0 for an AAT without aircraft; callers treat 0 as no manual length.
		List<Node> aircrafts = XmlUtils.getNodes(productMetadataDocument, "//aircraft-item"); //$NON-NLS-1$
		
		if(aircrafts.size() > 0) {
			Node firstAircraft = aircrafts.get(0);
			String firstMsn = firstAircraft.getAttributes().getNamedItem("msn").getNodeValue(); //$NON-NLS-1$
			return firstMsn.length();
		} 
		
		return 0;
	}
	
	/**
	 * Get the aircraft with its MSN truncated to the number of digits used in the manual.
	 * @param ac the aircraft
	 * @param msnManualLength the length of the MSNs in the manual
	 * @return a clone with the truncated MSN, or the aircraft itself if its MSN is not longer
	 * @throws CloneNotSupportedException
	 */
	private Aircraft getAircraftWithMsnManualDigit(Aircraft ac, int msnManualLength) throws CloneNotSupportedException {
			// Leading characters are dropped, not trailing ones. Example: "01234" with manual
			// length 4 gives "1234". A clone is returned, so the caller's aircraft keeps the fleet
			// MSN.
			if (ac.getMsn().length() > msnManualLength) {
				Aircraft aicraftClone = (Aircraft) ac.clone();
				int diffDigit = ac.getMsn().length() - msnManualLength;
				aicraftClone.setMsn(ac.getMsn().substring(diffDigit));
				return aicraftClone;
			} 
		
		return ac;
	}
	
	/**
	 * Add an aircraft-item in the AAT of a product metadata, ordered by MSN.
	 * @param ac the aircraft to add
	 * @param productMetadataDoc the product metadata document
	 * @throws Exception
	 */
	private void addAircraftItemInAat(Aircraft ac, Document productMetadataDoc) throws Exception {
		
		int msnManualLength = getManualMsnLength(productMetadataDoc);
		// With no aircraft yet in the AAT, the MSN is written at its fleet length.
		if (msnManualLength > 0) {
			ac = getAircraftWithMsnManualDigit(ac, msnManualLength);
		}
		
		Node aatNode = XmlUtils.getNode(productMetadataDoc, "//aat"); //$NON-NLS-1$
		Element acItem = productMetadataDoc.createElement("aircraft-item"); //$NON-NLS-1$
		acItem.setAttribute("msn", ac.getMsn()); //$NON-NLS-1$
		acItem.setAttribute("aircraft-model", ac.getAircraftModel()); //$NON-NLS-1$
		// acn is optional and omitted when null.
		if(ac.getAcn() != null) {
			acItem.setAttribute("acn", ac.getAcn()); //$NON-NLS-1$
		}
		for(FSN fsn : ac.getFsns()) {
			Element fsnElement = productMetadataDoc.createElement("fsn"); //$NON-NLS-1$
			fsnElement.setAttribute("fsn", fsn.getFsn()); //$NON-NLS-1$
			fsnElement.setAttribute("cus-code", fsn.getCustomerCode()); //$NON-NLS-1$
			acItem.appendChild(fsnElement);
		}
		// Insert before the first aircraft with a greater MSN,
		// otherwise append the aircraft-item at the end.
		boolean added = false;
		NodeList children = aatNode.getChildNodes();
		for(int i = 0; i < children.getLength() && !added; i++) {
			// Text and comment nodes have no attributes and are skipped. Only elements with msn
			// count.
			if(children.item(i).getAttributes() != null && children.item(i).getAttributes().getNamedItem("msn") != null) { //$NON-NLS-1$
				String msn = children.item(i).getAttributes().getNamedItem("msn").getNodeValue(); //$NON-NLS-1$
				// Compared numerically, so MSNs must be decimal digits; a non-numeric msn throws
				// NumberFormatException. Example: with 0010 and 0030 present, 0020 is inserted
				// before 0030 and 0040 is appended at the end.
				if(Integer.parseInt(msn) > Integer.parseInt(ac.getMsn())) {
					aatNode.insertBefore(acItem, children.item(i));
					added = true;
				}
			}
		}
		if(!added) {
			aatNode.appendChild(acItem);
		}
	}
	
	/**
	 * Update all necessary properties of the given aircraft into the given metadata.
	 * @param ac the aircraft to update
	 * @param productMetadataDoc the metadata document
	 * @throws Exception
	 */
	private void updateAircraftItemInAat(Aircraft ac, Document productMetadataDoc)
			throws Exception {
		Node acItemNode = XmlUtils.getNode(productMetadataDoc, new StringBuilder("//aat/aircraft-item[@msn=\"").append(ac.getMsn()).append("\"]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// Nothing happens when no item with this MSN exists under aat.
		if (acItemNode instanceof Element) {
			Element acElement = (Element) acItemNode;
			acElement.setAttribute("aircraft-model", ac.getAircraftModel()); //$NON-NLS-1$
			// A null acn removes the attribute so no earlier value remains.
			if(ac.getAcn() == null) {
				acElement.removeAttribute("acn"); //$NON-NLS-1$
			} else {
				acElement.setAttribute("acn", ac.getAcn()); //$NON-NLS-1$
			}
			// Existing fsn children are removed first, so the FSN list is replaced, not appended
			// to.
			List<Node> fsnNodes = XmlUtils.getNodes(productMetadataDoc, new StringBuilder("//aat/aircraft-item[@msn=\"").append(ac.getMsn()).append("\"]/fsn").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			for (Node fsnNode : fsnNodes) {
				acElement.removeChild(fsnNode);
			}
			for (FSN fsn : ac.getFsns()) {
				Element fsnElement = productMetadataDoc.createElement("fsn"); //$NON-NLS-1$
				fsnElement.setAttribute("fsn", fsn.getFsn()); //$NON-NLS-1$
				fsnElement.setAttribute("cus-code", fsn.getCustomerCode()); //$NON-NLS-1$
				acElement.appendChild(fsnElement);
			}
		}
	}
	
	/**
	 * Get all aircraft_(set) types. 
	 * @return List<AircraftSetType> the list of the aircraft set types.
	 * @throws ServiceException if a ServiceException occurs during the operation.
	 */
	public List<AircraftSetType> getAllAircraftSetType()  throws ServiceException {
		List<AircraftSetType> acSetTypes = null;
		try {
			acSetTypes = this.fleetDao.getAllAircraftSetType();
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		return acSetTypes;
	}
	
	/**
	 * Add an AircraftSetType into the database.
	 * @param acSetType is the type to add.
	 * @return the AircraftSetType given as parameter.
	 * @throws ServiceException if a ServiceException occurs during the operation.
	 */
	public AircraftSetType addAircraftSetType(AircraftSetType acSetType) throws ServiceException {
		
		try {
			List<AircraftSetType> types = this.getAllAircraftSetType();
			boolean isFound = false;
			
			// Labels are compared exactly. An existing label means no insert, and the given object
			// is returned either way.
			for (AircraftSetType aircraftSetType : types) {
				if (aircraftSetType.getLabel().equals(acSetType.getLabel())) {
					isFound = true;
				}
			}
			
			if (!isFound) {
				this.fleetDao.addAircraftSetType(acSetType);
			}
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return acSetType;
	}
	
	/**
	 * Add an AircraftSetType into the database without generating the ID.
	 * @param acSetType is the type to add.
	 * @return the AircraftSetType given as parameter.
	 * @throws ServiceException if a ServiceException occurs during the operation.
	 */
	public AircraftSetType addAircraftSetTypeWithoutGeneratingId(AircraftSetType acSetType) throws ServiceException {
		
		try {
			List<AircraftSetType> types = this.getAllAircraftSetType();
			boolean isFound = false;
			
			for (AircraftSetType aircraftSetType : types) {
				if (aircraftSetType.getLabel().equals(acSetType.getLabel())) {
					isFound = true;
				}
			}
			
			if (!isFound) {
				this.fleetDao.addAircraftSetTypeWithoutGeneratingId(acSetType);
			}
		} catch (DAOException exception) {
			exception.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return acSetType;
	}

	@Override
	public List<Aircraft> getAircraftsOfProduct(String productId) throws ServiceException {
        List<Aircraft> aircrafts = new ArrayList<Aircraft>();
		
		try {
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMetadataDocument, "//aircraft-item"); //$NON-NLS-1$
			
			for(Node aircraftItem : aircraftsNodes) {
				Aircraft ac = new Aircraft();
				ac.setMsn(aircraftItem.getAttributes().getNamedItem("msn").getNodeValue()); //$NON-NLS-1$
				if (aircraftItem.getAttributes().getNamedItem("acn") != null) { //$NON-NLS-1$ 
					ac.setAcn(aircraftItem.getAttributes().getNamedItem("acn").getNodeValue()); //$NON-NLS-1$
				}
				ac.setAircraftModel(aircraftItem.getAttributes().getNamedItem("aircraft-model").getNodeValue()); //$NON-NLS-1$
				NodeList fsnsNodes = aircraftItem.getChildNodes();
				for (int i=0 ; i < fsnsNodes.getLength() ; i++) {
					Node fsnNode = fsnsNodes.item(i);
					if ("fsn".equals(fsnNode.getNodeName())) { //$NON-NLS-1$
						FSN fsn = new FSN();
						fsn.setFsn(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue()); //$NON-NLS-1$
						fsn.setCustomerCode(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue()); //$NON-NLS-1$
						ac.getFsns().add(fsn);
					}
				}
				aircrafts.add(ac);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
		return aircrafts;
	}
	
	/**
	 * Get all concerned aircraft by the product passed in parameter
	 * and that can be added to the product AAT.
	 * This method retrieves all aircraft stored in the fleet manager table
	 * that can be added to the product AAT.
	 * @param productId the id of the product
	 * @return the list of aircraft of the program that are not yet in the product AAT
	 */
	public List<Aircraft> getCanBeAddedAircrafts(String productId) throws ServiceException {
		// Result list
		List<Aircraft> fleetManagerAircrafts = new ArrayList<Aircraft>();
		
		try {
			Product product = this.productDao.getProduct(productId);
			Manual man = this.productDao.getManual(product.getManualId());
			// Select table of aircraft with the A/C program
			fleetManagerAircrafts = this.fleetDao.getAircraftsByAcProgram(man.getAcProgram());
			// Select those aircraft comprised in the AAT
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<String> msnsContainedInAat = this.getAat(productMetadataDocument);
			List<Aircraft> aircraftsToRemove = new ArrayList<Aircraft>();
			// take the digit of the aircraft
			int acProgramMsnLength = this.fleetDao.getMsnDigitNumber(man.getAcProgram());
			//Digit of the manual
			int manualMsnLength = this.getMsnNumberDigit(man.getAcProgram());
			
			// With an empty AAT no filter applies, and both lengths stay at the program width, so
			// every fleet aircraft of the program is offered unchanged.
			if (!msnsContainedInAat.isEmpty()) {
				//getAircraft which have wrong number of digits in the msn
				manualMsnLength = msnsContainedInAat.get(0).length();
				// Aircraft whose MSN cannot be shortened are dropped first, then those already in
				// the AAT.
				this.addToRemoveListAircraftWrongDigit(fleetManagerAircrafts, aircraftsToRemove, manualMsnLength, acProgramMsnLength);
				//getAircraft which are already in the AAT
				this.addToRemoveListAircraftNotInAAT(fleetManagerAircrafts, msnsContainedInAat, aircraftsToRemove, manualMsnLength, acProgramMsnLength);
				
			}
			
			// Clean the list before returning
			for (Aircraft aircraft : aircraftsToRemove) {
				fleetManagerAircrafts.remove(aircraft);
			}
			// MSNs are shortened on the aircraft objects in the returned list, so callers get MSNs
			// in manual length.
			this.formatFleetManagerAircraft(fleetManagerAircrafts, manualMsnLength, acProgramMsnLength);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return fleetManagerAircrafts;
	}
	/**
	 * Truncate the MSNs of the aircraft to the number of digits used in the manual.
	 * @param fleetManagerAircrafts the aircraft to format
	 * @param manualMsnLength the length of the MSNs in the manual
	 * @param acProgramMsnLength the length of the MSNs in the aircraft program
	 */
	private void formatFleetManagerAircraft(List<Aircraft> fleetManagerAircrafts, int manualMsnLength, int acProgramMsnLength) {
		// Example: width 5 and manual 4 turn "01234" into "1234". The list is emptied and refilled
		// in the same order with the same objects, whose MSN changes in place.
		if (manualMsnLength < acProgramMsnLength) {
			//Remove incorrect aircraft from the list
			List<Aircraft> aircrafts = new ArrayList<Aircraft>(fleetManagerAircrafts);
			fleetManagerAircrafts.removeAll(aircrafts);
			int addedDigitProgram = acProgramMsnLength - manualMsnLength;
			//add cleaned aircraft in the list
			for (Aircraft aircraft : aircrafts) {
				// Leading characters are cut without checking them. MSNs with non-zero leading
				// characters must already be gone, or digits are lost.
				aircraft.setMsn(aircraft.getMsn().substring(addedDigitProgram));
				fleetManagerAircrafts.add(aircraft);
			}
		}
	}
		
	/**
	 * Get the aircraft with their MSNs truncated to the number of digits used in the manual.
	 * @param aircrafts the aircraft to convert
	 * @param msnManualLength the length of the MSNs in the manual
	 * @return the converted aircraft
	 * @throws CloneNotSupportedException 
	 */
	private List<Aircraft> getAricraftsWithManualDigit(List<Aircraft> aircrafts, int msnManualLength) throws CloneNotSupportedException {
		
		List<Aircraft> listAircraftManual = new ArrayList<Aircraft>();
		
		for (Aircraft aircraft : aircrafts) {
			listAircraftManual.add(getAircraftWithMsnManualDigit(aircraft, msnManualLength));
		}
		
		return listAircraftManual;
	}
	
		
	/**
	 * Add to the remove list the aircraft whose MSN is already in the AAT.
	 * @param fleetManagerAircrafts the aircraft of the fleet manager
	 * @param msnsContainedInAat the MSNs of the AAT
	 * @param aircraftsToRemove the list of aircraft to remove
	 * @param manualMsnLength the length of the MSNs in the manual
	 * @param acProgramMsnLength the length of the MSNs in the aircraft program
	 * @throws CloneNotSupportedException 
	 */
	private void addToRemoveListAircraftNotInAAT(List<Aircraft> fleetManagerAircrafts, List<String> msnsContainedInAat, List<Aircraft> aircraftsToRemove, int manualMsnLength, int acProgramMsnLength) throws CloneNotSupportedException {
		
		List<Aircraft> listAircraft = new ArrayList<Aircraft>();
		
		// Shortened copies are compared when the program width exceeds the manual length, so
		// "01234" in the fleet matches "1234" in the AAT.
		if (acProgramMsnLength > manualMsnLength) {
			listAircraft = getAricraftsWithManualDigit(fleetManagerAircrafts, manualMsnLength);
		} else {
			listAircraft = fleetManagerAircrafts;
		}
		
		for (Aircraft aircraft : listAircraft) {
			if (msnsContainedInAat.contains(aircraft.getMsn())) {
				aircraftsToRemove.add(aircraft);
			}
		}
	}
	
	/**
	 * Add to the remove list the aircraft whose extra leading MSN digits are not all zero.
	 * @param fleetManagerAircrafts the aircraft of the fleet manager
	 * @param aircraftsToRemove the list of aircraft to remove
	 * @param manualMsnLength the length of the MSNs in the manual
	 * @param acProgramMsnLength the length of the MSNs in the aircraft program
	 */
	private void addToRemoveListAircraftWrongDigit(List<Aircraft> fleetManagerAircrafts,
			List<Aircraft> aircraftsToRemove, int manualMsnLength,
			int acProgramMsnLength) {
		
		// When the manual uses fewer digits, only fleet MSNs whose extra leading characters are
		// all '0' can be shortened without loss. Example: width 5 and manual 4 keep "01234" (later
		// "1234") and remove "11234".
		if (manualMsnLength < acProgramMsnLength) {
			int addedDigitProgram = acProgramMsnLength - manualMsnLength;
			for (Aircraft aircraft : fleetManagerAircrafts) {
				boolean hasRightDigitNumber = true;
				// Every MSN must have at least acProgramMsnLength - manualMsnLength characters, or
				// charAt throws.
				for (int i = 0; i < addedDigitProgram; i++) {
					if (!String.valueOf(aircraft.getMsn().charAt(i)).equals("0")) { //$NON-NLS-1$
						hasRightDigitNumber = false;
						break;
					}
				}
				if (!hasRightDigitNumber) {
					aircraftsToRemove.add(aircraft);
				}
			}
		}
	}

	/**
	 * Add an aircraft in the AAT of a product and related DUs.
	 * @param productId the product id of the product in which the acircraft must be added/
	 * @param aircraft the aircraft to add
	 * @return the aircraft added.
	 */
	public Aircraft addAircraftToAat(String productId, Aircraft aircraft) throws ServiceException {
		int lengthMsn = 0;
		try {
			Product product = this.productDao.getProduct(productId);
			// Checked with the MSN as passed, before addAircraftItemInAat may shorten it to the
			// manual length.
			boolean alreadyExists = containsAircraftInAat(product.getProductMetadata(), aircraft.getMsn());
			if (alreadyExists) {
				// Aircraft already in AAT
				throw new ServiceException("E0104"); //$NON-NLS-1$
			}
			Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// The item is added to the document first. newAat is then read from it, and oldAat is
			// derived by removing the passed MSN.
			this.addAircraftItemInAat(aircraft, productMetadataDoc);
			List<String> newAat = this.getAat(productMetadataDoc);
			List<String> oldAat = new ArrayList<>();
			oldAat.addAll(newAat);
			oldAat.remove(aircraft.getMsn());
			// The AAT holds at least the aircraft just added, so get(0) always has an element.
			String firstMsn = newAat.get(0);
			if(firstMsn != null) {
				lengthMsn = firstMsn.length();
			}
			
			Revmark rev = new Revmark(Revmark.CHG_R, RevisionService.AAT_PATH,
					Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$
			List<String> msnAdd = new ArrayList<String>();
			msnAdd.add(aircraft.getMsn());
			HighlightEffect hlEffect = new HighlightEffect(null, new Date(),
					HighlightEffect.MSNADD, msnAdd, false, null, false);
			rev.addHighlight(hlEffect);
			RevisionUtils.createRevmark(rev, productMetadataDoc);
			
			// If the passed MSN is longer than the manual's, the item was written shortened, so
			// the revmark XPath drops the first character to find it. Example: "01234" in a manual
			// of 4-character MSNs targets msn='1234'. Only one character is dropped.
			if (lengthMsn < aircraft.getMsn().length()) {
				rev = new Revmark(Revmark.CHG_N,
						new StringBuilder("//aircraft-item[@msn='").append(aircraft.getMsn().substring(1, aircraft.getMsn().length())).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				rev = new Revmark(Revmark.CHG_N,
						new StringBuilder("//aircraft-item[@msn='").append(aircraft.getMsn()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			RevisionUtils.createRevmark(rev, productMetadataDoc);
			
			// Only the open-effact ranges of the product's solutions are adjusted; closed effact
			// stays as it was.
			this.updateEffectivityInSolutions(oldAat, newAat, productId,
					productMetadataDoc);
			
			product.setProductMetadata(XmlUtils
					.getXmlStringFromDocument(productMetadataDoc));
			this.productDao.updateProduct(product);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return aircraft;
	}
	
	/**
	 * Add a list of Aircrafts to the AAT of a Product.
	 * @param productId the product to which the aircrafts will be added
	 * @param aircrafts the aircrafts to add
	 */
	public void addAircraftsToAat(String productId, List<Aircraft> aircrafts)  throws ServiceException {
		try {
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<String> oldAat = this.getAat(productMetadataDoc);
			List<String> newAat = new ArrayList<String>();
			for (Aircraft aircraft : aircrafts) {
				// Each aircraft is checked against the metadata as loaded, not against the
				// document being built.
				boolean alreadyExists = containsAircraftInAat(product.getProductMetadata(), aircraft.getMsn());
				if (alreadyExists) {
					// Aircraft already in AAT
					throw new ServiceException("E0104"); //$NON-NLS-1$
				}
				this.addAircraftItemInAat(aircraft, productMetadataDoc);
				newAat.add(aircraft.getMsn());
				// To centralize revisions
				Revmark rev = new Revmark(Revmark.CHG_R,
						new StringBuilder("//aircraft-item[@msn='").append(aircraft.getMsn()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
				RevisionUtils.createRevmark(rev, productMetadataDoc);	
			}
			// Centralized revision for all aircraft added
			Revmark rev = new Revmark(Revmark.CHG_R, RevisionService.AAT_PATH,
					Revmark.LOCATE_PRODUCT_MDATA_MDATA, "operator"); //$NON-NLS-1$
			HighlightEffect hlEffect = new HighlightEffect(null, new Date(),
					HighlightEffect.MSNADD, newAat, false, null, false);
			rev.addHighlight(hlEffect);
			RevisionUtils.createRevmark(rev, productMetadataDoc);

			// newAat is the added MSNs followed by the old AAT, so its order differs from document
			// order.
			newAat.addAll(oldAat);
			
			this.updateEffectivityInSolutions(oldAat, newAat, productId,
					productMetadataDoc);
			
			product.setProductMetadata(XmlUtils
					.getXmlStringFromDocument(productMetadataDoc));
			this.productDao.updateProduct(product);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure surfaces as TechnicalException, without a stack trace.
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Update the open-effact node of all Solutions of a product
	 * after a modification of the AAT.
	 * @param oldAat the previous AAT of the product metadata.
	 * @param newAat the new AAT of the product metadata.
	 * @param productId the product Id of the product.
	 * @param productMetadataDocument the product metadata document.
	 * @throws Exception
	 */
	private void updateEffectivityInSolutions(List<String> oldAat,
			List<String> newAat, String productId,
			Document productMetadataDocument) throws Exception {
		List<Solution> solutions = this.productDao.getAllSolutionsInProduct(productId);
		for(Solution solution : solutions) {
			boolean hasBeenModified = false;
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			
			// For each solution, only the open-effact node of the solution
			// must be updated as a consequence of the add of an aircraft
			// in the product AAT.
			Node acRanges = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges"); //$NON-NLS-1$
			// Each solution needs an //effect/aircraft-ranges node here too.
			hasBeenModified = updateAircraftOpenRangesTag(acRanges, oldAat, newAat);
			// Revmarks and saving happen only for solutions whose open-effact text actually
			// changed.
			if(hasBeenModified) {
				Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), //$NON-NLS-1$ //$NON-NLS-2$
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
				rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
						Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
				RevisionUtils.createRevmark(rev, metadataSolution);
				solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
				solution.setCustomizedByAirline(true);
				this.productElementDao.updateSolution(solution);
			}
		}
	}

	/**
	 * Update the aircraft-range tag of an open-effact node
	 * @param acRangesNode the aircraft-ranges node of the solution
	 * @param oldAat the AAT without the modification
	 * @param newAat the AAT with the modification
	 * @return true if the open-effact has been modified, otherwise false
	 */
	private boolean updateAircraftOpenRangesTag(Node acRangesNode,
			List<String> oldAat, List<String> newAat) {
		boolean hasNodeBeenModified = false;
		NodeList children = acRangesNode.getChildNodes();
		if(children != null) {
			for(int i = 0 ; i < children.getLength(); i++) {
				Node currentChild = children.item(i);
				if ("open-effact".equals(currentChild.getNodeName())) { //$NON-NLS-1$
					NodeList ranges = currentChild.getChildNodes();
					for (int j = 0; j < ranges.getLength(); j++) {
						Node range = ranges.item(j);
						if("aircraft-range".equals(range.getNodeName())) { //$NON-NLS-1$
							// The stored range is expanded against the old AAT and rewritten
							// against the new one. The text is replaced only if the result
							// differs.
							List<String> msns = EffectivityUtils.refactorAircraftRange(range.getTextContent(), oldAat);
							String newRange = EffectivityUtils.computeOpenRange(msns, newAat, false);
							if (!newRange.equals(range.getTextContent())) {
								range.setTextContent(newRange);
								hasNodeBeenModified = true;
							}
						}
					}
				}
			}
			return hasNodeBeenModified;
		}
		return hasNodeBeenModified;
	}

	/**
	 * Delete an aircraft from the specified solution.
	 * The solution can be a part or a Fix of a DM.
	 * @param solutionId the id of the solution.
	 * @param msn the aircraft to delete
	 * @param productId the manual product to which the solution is linked.
	 */
	@Override
	public void deleteAircraftInEffectivitySolution(String solutionId, String msn, String productId) throws ServiceException {
		try {
			Solution solution = this.productElementDao.getSolution(solutionId);
			boolean hasBeenModified = false;
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<String> aat = getAat(productMetadataDocument);
			
			// effsch is not handled here, so only the effact and open-effact fields are reset.
			newEffact = ""; //$NON-NLS-1$
			newOpenEffact = ""; //$NON-NLS-1$
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			
			// Both effact and open-effact must exist; the delete helpers read their children
			// without a null check.
			Node effactNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact"); //$NON-NLS-1$
			hasBeenModified = deleteMsnInEffact(effactNode, msn, aat);
			
			Node openEffactNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$
			// The open-effact helper call stays left of || so it always runs.
			hasBeenModified = deleteMsnInOpenEffact(openEffactNode, msn, aat) || hasBeenModified;
			
			if (hasBeenModified) {
				// Product and solution are saved only when the effact text changed. An
				// open-effact-only change writes nothing to the database.
				if (!oldEffact.equals(newEffact)) {
					Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
					RevisionUtils.createRevmark(rev, productMetadataDocument);
					rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					HighlightEffect hl = null;
					// Losing all is highlighted with the all flag instead of an MSN list.
					if ("all".equals(oldEffact)) { //$NON-NLS-1$
						hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, null, true);
					} else {
						List<String> msnDel = new ArrayList<String>();
						msnDel.add(msn);
						hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, msnDel, false);
					}
					rev.addHighlight(hl);
					RevisionUtils.createRevmark(rev, metadataSolution);
					if (!oldOpenEffact.equals(newOpenEffact)) {
						rev = new Revmark(Revmark.CHG_R, "//open-effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
						RevisionUtils.createRevmark(rev, metadataSolution);
					}
					product.setProductMetadata(XmlUtils
							.getXmlStringFromDocument(productMetadataDocument));
					this.productDao.updateProduct(product);
					// update solution status
					updateSolutionStatus(metadataSolution, "In creation"); //$NON-NLS-1$
					solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
					solution.setCustomizedByAirline(true);					
					this.productElementDao.updateSolution(solution);
					
					// Sync solution links
					if(!solution.isCheckouted()){
						// Criteria are resynchronised only for solutions that are not checked out.
						updateCriteriaEff(solution.getProductId(), solution.getId());
					}
					
					// update solution status
					updateSolutionStatus(metadataSolution, "In creation"); //$NON-NLS-1$
					
				}
				solution.setCustomizedByAirline(true);
			}
			Activator.logInfo(Activator.getString("aircraft.removed.from.solution", msn, solution.getIdentifier())); //$NON-NLS-1$
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Set the status of a DU and its status date, if the status differs.
	 * @param metadataSolution the document of the DU
	 * @param statusValue the status value to be set
	 * @return true if it has been modified.
	 */
	@Override
	public boolean updateSolutionStatus(Document metadataSolution, String statusValue) throws Exception {
		
		boolean needStatusUpdate =false;
		Element dumdataNode = (Element) XmlUtils.getNode(metadataSolution, "/dumdata"); //$NON-NLS-1$
		
		// Without a /dumdata root, nothing changes and false is returned.
		if(dumdataNode!=null){
	    
			if(dumdataNode.getAttributes().getNamedItem("status")!=null){ //$NON-NLS-1$
			
				String status = dumdataNode.getAttributes().getNamedItem("status").getNodeValue(); //$NON-NLS-1$
				// Status and date are touched only when the value differs, so a repeated call
				// keeps the earlier date.
				needStatusUpdate = !statusValue.equals(status);
				
			} else {
				needStatusUpdate = true;
			}
		
			if (needStatusUpdate) {
				// status-date is set to now, in the XML date form produced by XmlUtils.
				String revdate = XmlUtils.convertDateToXml(new Date());
				
				if(dumdataNode.getAttributes().getNamedItem("status-date")!=null){ //$NON-NLS-1$
					dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(revdate); //$NON-NLS-1$
				} else {
					dumdataNode.setAttribute("status-date", revdate); //$NON-NLS-1$
			    }
				if(dumdataNode.getAttributes().getNamedItem("status")!=null){ //$NON-NLS-1$
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue(statusValue); //$NON-NLS-1$
				} else {
					dumdataNode.setAttribute("status", statusValue); //$NON-NLS-1$
			    }
			}
		}
		return needStatusUpdate;
	}
	
	
	/**
	 * Update the effectivity of a solution after the fact that an
	 * aircraft has been added in the product AAT.
	 * @param solutionId the id of the solution in which the effectivity will be added
	 * @param msn the MSN to add
	 * @param productId the id of the product
	 */
	@Override
	public void addAircraftInEffectivitySolution(String solutionId, String msn, String productId)
			throws ServiceException {
		try {
			Solution solution = this.productElementDao.getSolution(solutionId);
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<String> aat = getAat(productMetadataDocument);
			
			newEffact = ""; //$NON-NLS-1$
			newOpenEffact = ""; //$NON-NLS-1$
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			
			Node effactNode = XmlUtils.getNode(metadataSolution,
					"//effect/aircraft-ranges/effact"); //$NON-NLS-1$
			// A missing effact, and aircraft-ranges if needed, is created so the MSN has a place
			// to go. An //effect element must exist, or aircraftRangesNode stays null.
			if (effactNode == null) {
				Node aircraftRangesNode = XmlUtils.getNode(metadataSolution,
						"//effect/aircraft-ranges"); //$NON-NLS-1$
				if (aircraftRangesNode == null) {
					Node effectNode = XmlUtils.getNode(metadataSolution, "//effect"); //$NON-NLS-1$
					if(effectNode != null) {
						aircraftRangesNode = effectNode.appendChild(metadataSolution.createElement("aircraft-ranges")); //$NON-NLS-1$
					}
				}
				effactNode = aircraftRangesNode.appendChild(metadataSolution.createElement("effact")); //$NON-NLS-1$
			}
			this.addMsnInEffact(effactNode, msn, aat);
			
			Node openEffactNode = XmlUtils.getNode(metadataSolution,
					"//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$
			// Relies on aircraft-ranges existing, which the effact step above ensures.
			if (openEffactNode == null) {
				Node aircraftRangesNode = XmlUtils.getNode(metadataSolution,
						"//effect/aircraft-ranges"); //$NON-NLS-1$
				openEffactNode = aircraftRangesNode.appendChild(metadataSolution.createElement("open-effact")); //$NON-NLS-1$
			}
			this.addMsnInOpenEffact(openEffactNode, msn, aat);
			
			if (!oldEffact.equals(newEffact)) {
				Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
				rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
				HighlightEffect hl = null;
				// Becoming all is highlighted with the all-add flag instead of an MSN list.
				if ("all".equals(newEffact)) { //$NON-NLS-1$
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNADD, null, true, null, false);
				} else {
					List<String> msnAdd = new ArrayList<String>();
					msnAdd.add(msn);
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNADD, msnAdd, false, null, false);
				}
				rev.addHighlight(hl);
				RevisionUtils.createRevmark(rev, metadataSolution);
				if (!oldOpenEffact.equals(newOpenEffact)) {
					rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
				product.setProductMetadata(XmlUtils
						.getXmlStringFromDocument(productMetadataDocument));
				this.productDao.updateProduct(product);
				// update solution status
				updateSolutionStatus(metadataSolution, "In creation"); //$NON-NLS-1$
			}
			// The solution is saved and flagged even when effact did not change.
			solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
			solution.setCustomizedByAirline(true);
			this.productElementDao.updateSolution(solution);
			Activator.logInfo(Activator.getString("aircraft.added.to.solution", msn, solution.getIdentifier())); //$NON-NLS-1$
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Remove the effectivity of a solution.
	 * @param solutionId the solution id in which the effectivity will be removed
	 * @param productId the product id of the manual containing the solution
	 */
	@Override
	public void deleteEffectivityInSolution(String solutionId, String productId) throws ServiceException {
		try {
			Solution solution = this.productElementDao.getSolution(solutionId);
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<String> aat = getAat(productMetadataDocument);
			
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			// Only the first all or aircraft-range under effact and under open-effact is removed.
			// The tags themselves stay, empty.
			Node effactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/all"); //$NON-NLS-1$
			if (effactAllNode != null) {
				oldEffact = "all"; //$NON-NLS-1$
				effactAllNode.getParentNode().removeChild(effactAllNode);
			} else {
				Node effactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/aircraft-range"); //$NON-NLS-1$
				if (effactAcRangeNode != null) {
					oldEffact = effactAcRangeNode.getTextContent();
					effactAcRangeNode.getParentNode().removeChild(effactAcRangeNode);
				}
			}
			newEffact = ""; //$NON-NLS-1$
			Node openEffactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/all"); //$NON-NLS-1$
			if (openEffactAllNode != null) {
				oldOpenEffact = "all"; //$NON-NLS-1$
				openEffactAllNode.getParentNode().removeChild(openEffactAllNode);
			} else {
				Node openEffactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/aircraft-range"); //$NON-NLS-1$
				if (openEffactAcRangeNode != null) {
					oldOpenEffact = openEffactAcRangeNode.getTextContent();
					openEffactAcRangeNode.getParentNode().removeChild(openEffactAcRangeNode);
				}
			}
			newOpenEffact = ""; //$NON-NLS-1$
			if (!oldEffact.equals(newEffact)) {
				Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
				rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
				HighlightEffect hl = null;
				if ("all".equals(oldEffact)) { //$NON-NLS-1$
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, null, true);
				} else {
					List<String> msnDel = new ArrayList<String>();
					if (oldEffact != null) {
						// The highlight lists the MSNs of the removed range, expanded against the
						// current AAT.
						msnDel = EffectivityUtils.refactorAircraftRange(oldEffact, aat);
					}
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, msnDel, false);
				}
				rev.addHighlight(hl);
				RevisionUtils.createRevmark(rev, metadataSolution);
				if (!oldOpenEffact.equals(newOpenEffact)) {
					rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
				product.setProductMetadata(XmlUtils
						.getXmlStringFromDocument(productMetadataDocument));
				this.productDao.updateProduct(product);
				// update solution status
				updateSolutionStatus(metadataSolution, "In creation"); //$NON-NLS-1$
			}
			solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
			solution.setCustomizedByAirline(true);
			this.productElementDao.updateSolution(solution);
			Activator.logInfo(Activator.getString("remove.effectivity.from.solution", solution.getIdentifier())); //$NON-NLS-1$
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	
	/**
	 * Set the effectivity of a solution or Fix to all.
	 * @param solutionId the solution id in which all effectivity must be added
	 * @param productId the product id of the manual containing the solution.
	 * @throws ServiceException if a technical exception occurs.
	 */
	@Override
	public void addAllEffectivityToSolution(String solutionId, String productId)
			throws ServiceException {
		try {
			Solution solution = this.productElementDao.getSolution(solutionId);
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			Product product = this.productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			Node effactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/all"); //$NON-NLS-1$
			// An existing all is left as is, and no revmark is made.
			if (effactAllNode != null) {
				oldEffact = "all"; //$NON-NLS-1$
			} else {
				Node effactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/aircraft-range"); //$NON-NLS-1$
				if (effactAcRangeNode != null) {
					oldEffact = effactAcRangeNode.getTextContent();
					Node effactNode = effactAcRangeNode.getParentNode();
					effactNode.removeChild(effactAcRangeNode);
					Node allNode = effactNode.getOwnerDocument().createElement("all");  //$NON-NLS-1$
					effactNode.appendChild(allNode);
				} else {
					// With neither child, the effact element must exist, or a NullPointerException
					// follows.
					Node effactNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact"); //$NON-NLS-1$
					Node allNode = effactNode.getOwnerDocument().createElement("all");  //$NON-NLS-1$
					effactNode.appendChild(allNode);
				}
			}
			newEffact = "all"; //$NON-NLS-1$
			Node openEffactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/all"); //$NON-NLS-1$
			if (openEffactAllNode != null) {
				oldOpenEffact = "all"; //$NON-NLS-1$
			} else {
				Node openEffactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/aircraft-range"); //$NON-NLS-1$
				if (openEffactAcRangeNode != null) {
					oldOpenEffact = openEffactAcRangeNode.getTextContent();
					Node openEffactNode = openEffactAcRangeNode.getParentNode();
					openEffactNode.removeChild(openEffactAcRangeNode);
					Node allNode = openEffactNode.getOwnerDocument().createElement("all");  //$NON-NLS-1$
					openEffactNode.appendChild(allNode);
				} else {
					Node effectNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$
					Node allNode = effectNode.getOwnerDocument().createElement("all");  //$NON-NLS-1$
					effectNode.appendChild(allNode);
				}
			}
			newOpenEffact = "all"; //$NON-NLS-1$
			if (!oldEffact.equals(newEffact)) {
				Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
				rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
				HighlightEffect hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNADD, null, true, null, false);
				rev.addHighlight(hl);
				RevisionUtils.createRevmark(rev, metadataSolution);
				if (!oldOpenEffact.equals(newOpenEffact)) {
					rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
				product.setProductMetadata(XmlUtils
						.getXmlStringFromDocument(productMetadataDocument));
				this.productDao.updateProduct(product);
				// update solution status
				updateSolutionStatus(metadataSolution, "In creation"); //$NON-NLS-1$
			}
			solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
			solution.setCustomizedByAirline(true);
			this.productElementDao.updateSolution(solution);
			Activator.logInfo(Activator.getString("all.effectivity.to.solution", solution.getIdentifier())); //$NON-NLS-1$
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Clean the effectivity of a DUM document so that it only refers to
	 * aircraft of the target AAT.
	 * @param dumdataDocument the DUM document in which the unwanted effectivity will be removed.
	 * @param productMetadataDocumentSource the source product metadata document from which the parent (source manual) is copied.
	 * @param productMetadataDocumentTarget the targeted product metadata document in which the metadata document will be pasted.
	 * @exception Exception for all kind of misbehavior
	 */
	@Override
	public void cleanEffectivity(Document dumdataDocument,
			Document productMetadataDocumentSource,
			Document productMetadataDocumentTarget) throws Exception {
		
		// Ranges in the DUM were written against the source AAT. They are expanded against it and
		// rewritten against the target AAT, keeping only MSNs present in both.
		List<String> aatSource = this.getAat(productMetadataDocumentSource);
		List<String> aatTarget = this.getAat(productMetadataDocumentTarget);
		
		Node effactAllNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact/all"); //$NON-NLS-1$
		if (effactAllNode == null) {
			Node effactAcRangeNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact/aircraft-range"); //$NON-NLS-1$
			if (effactAcRangeNode != null) {
				String effact = effactAcRangeNode.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(effact, aatSource);
				List<String> newMsns = new ArrayList<String>();
				for (String msn : msns) {
					if (aatTarget.contains(msn)) {
						newMsns.add(msn);
					}
				}
				String newEffact = EffectivityUtils.computeClosedRange(newMsns, aatTarget, false);
				// The rewritten range becomes all when the kept MSNs cover the whole target AAT.
				if ("all".equals(newEffact)) { //$NON-NLS-1$
					Node parentEffNode = effactAcRangeNode.getParentNode();
					parentEffNode.removeChild(effactAcRangeNode);
					parentEffNode.appendChild(parentEffNode.getOwnerDocument().createElement("all")); //$NON-NLS-1$
				} else {
					effactAcRangeNode.setTextContent(newEffact);
				}
			}
		} else if (!aatSource.containsAll(aatTarget)) {
			// An all stays only if the target AAT is contained in the source AAT. Otherwise it
			// would also cover target aircraft the source never had, so it becomes the range
			// computed from the source MSNs over the target AAT, unless that still computes to
			// all.
			String closedRange = EffectivityUtils.computeClosedRange(aatSource, aatTarget, false);
			if (!"all".equals(closedRange)) { //$NON-NLS-1$
				Node effactNode = effactAllNode.getParentNode();
				effactNode.removeChild(effactAllNode);
				Element acRange = dumdataDocument.createElement("aircraft-range"); //$NON-NLS-1$
				acRange.setTextContent(closedRange);
				effactNode.appendChild(acRange);
			}
		}
		
		// Same handling for open-effact, using open ranges.
		Node openEffactAllNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/open-effact/all"); //$NON-NLS-1$
		if (openEffactAllNode == null) {
			Node openEffactAcRangeNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/open-effact/aircraft-range"); //$NON-NLS-1$
			if (openEffactAcRangeNode != null) {
				String openEffact = openEffactAcRangeNode.getTextContent();
				List<String> msns = EffectivityUtils.refactorAircraftRange(openEffact, aatSource);
				List<String> newMsns = new ArrayList<String>();
				for (String msn : msns) {
					if (aatTarget.contains(msn)) {
						newMsns.add(msn);
					}
				}
				String newEffact = EffectivityUtils.computeOpenRange(newMsns, aatTarget, false);
				if ("all".equals(newEffact)) { //$NON-NLS-1$
					Node parentEffNode = openEffactAcRangeNode.getParentNode();
					parentEffNode.removeChild(openEffactAcRangeNode);
					parentEffNode.appendChild(parentEffNode.getOwnerDocument().createElement("all")); //$NON-NLS-1$
				} else {
					openEffactAcRangeNode.setTextContent(newEffact);
				}
			}
		} else if (!aatSource.containsAll(aatTarget)) {
			String openRange = EffectivityUtils.computeOpenRange(aatSource, aatTarget, false);
			if (!"all".equals(openRange)) { //$NON-NLS-1$
				Node openEffactNode = openEffactAllNode.getParentNode();
				openEffactNode.removeChild(openEffactAllNode);
				Element acRange = dumdataDocument.createElement("aircraft-range"); //$NON-NLS-1$
				acRange.setTextContent(openRange);
				openEffactNode.appendChild(acRange);
			}
		}
	}

	/**
	 * Update all solutions from the same invariant DUM.
	 * @param dumdataDocument the DUM document containing the clean "All" effectivity
	 * @param productMetadataDocument the product metadata to which the solutions belong
	 * @param otherSolutionsId the short description solution id of the DUM
	 * @throws Exception
	 */
	@Override
	public void updateEffectivitiesInSolutionsFromSameInvariant(
			Document dumdataDocument, Document productMetadataDocument,
			List<String> otherSolutionsId) throws Exception {
		
		List<String> aat = this.getAat(productMetadataDocument);
		
		Node effactAllNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact/all"); //$NON-NLS-1$
		// An all in this DUM removes the whole effectivity of every other solution from the same
		// invariant.
		if (effactAllNode != null) {
			// The effectivity of all other solutions is removed
			for (String solutionId : otherSolutionsId) {
				deleteEffectivityInSolutionAndGenerateRevmarks(solutionId, productMetadataDocument, aat);
			}
		} else {
			Node effactAcRangeNode = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact/aircraft-range"); //$NON-NLS-1$
			if (effactAcRangeNode != null) {
				String effact = effactAcRangeNode.getTextContent();
				// Otherwise the MSNs covered by this DUM's effact are removed from each other
				// solution's effact and open-effact.
				List<String> msnsToDelete = EffectivityUtils.refactorAircraftRange(effact, aat);
				for (String solutionId : otherSolutionsId) {
					Solution solution = this.productElementDao.getSolution(solutionId);
					Document modifiedDumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
					newEffact = ""; //$NON-NLS-1$
					newOpenEffact = ""; //$NON-NLS-1$
					oldEffact = ""; //$NON-NLS-1$
					oldOpenEffact = ""; //$NON-NLS-1$
					// Each other solution must have effact and open-effact nodes.
					Node effactNode = XmlUtils.getNode(modifiedDumdataDocument, "//effect/aircraft-ranges/effact");  //$NON-NLS-1$
					List<String> removedMsns = this.deleteMsnsInEffact(effactNode, msnsToDelete, aat);
					Node openEffactNode = XmlUtils.getNode(modifiedDumdataDocument, "//effect/aircraft-ranges/open-effact");  //$NON-NLS-1$
					this.deleteMsnsInOpenEffact(openEffactNode, msnsToDelete, aat);
					// A solution is saved only if its effact lost an MSN; open-effact changes
					// alone are not saved.
					if (!removedMsns.isEmpty()) {
						if (!oldEffact.equals(newEffact)) {
							Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
							RevisionUtils.createRevmark(rev, productMetadataDocument);
							rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
							HighlightEffect hl = null;
							if ("all".equals(oldEffact)) { //$NON-NLS-1$
								hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, null, true);
							} else {
								hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, removedMsns, false);
							}
							rev.addHighlight(hl);
							RevisionUtils.createRevmark(rev, modifiedDumdataDocument);
							if (!oldOpenEffact.equals(newOpenEffact)) {
								rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
										Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
								RevisionUtils.createRevmark(rev, modifiedDumdataDocument);
							}
						}
						solution.setMetadata(XmlUtils.getXmlStringFromDocument(modifiedDumdataDocument));
						solution.setCustomizedByAirline(true);
						this.productElementDao.updateSolution(solution);
					}
				}
			}
		}
	}

	/**
	 * Delete the effectivity in a solution and create revmarks on the solution
	 * and on the product metadata.
	 * @param solutionId the solution to modify
	 * @param productMetadataDocument the product metadata of the product to which the solution belongs
	 * @param aat the list of aircraft contained in the aat of the product
	 * @throws ServiceException
	 */
	private void deleteEffectivityInSolutionAndGenerateRevmarks(String solutionId, Document productMetadataDocument, List<String> aat) throws ServiceException {
		// Same steps as deleteEffectivityInSolution. Revmarks go into the product metadata
		// document passed in, which the caller must save; the solution is saved here.
		try {
			Solution solution = this.productElementDao.getSolution(solutionId);
			Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
			oldEffact = ""; //$NON-NLS-1$
			oldOpenEffact = ""; //$NON-NLS-1$
			Node effactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/all"); //$NON-NLS-1$
			if (effactAllNode != null) {
				oldEffact = "all"; //$NON-NLS-1$
				effactAllNode.getParentNode().removeChild(effactAllNode);
			} else {
				Node effactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/effact/aircraft-range"); //$NON-NLS-1$
				if (effactAcRangeNode != null) {
					oldEffact = effactAcRangeNode.getTextContent();
					effactAcRangeNode.getParentNode().removeChild(effactAcRangeNode);
				}
			}
			newEffact = ""; //$NON-NLS-1$
			Node openEffactAllNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/all"); //$NON-NLS-1$
			if (openEffactAllNode != null) {
				oldOpenEffact = "all"; //$NON-NLS-1$
				openEffactAllNode.getParentNode().removeChild(openEffactAllNode);
			} else {
				Node openEffactAcRangeNode = XmlUtils.getNode(metadataSolution, "//effect/aircraft-ranges/open-effact/aircraft-range"); //$NON-NLS-1$
				if (openEffactAcRangeNode != null) {
					oldOpenEffact = openEffactAcRangeNode.getTextContent();
					openEffactAcRangeNode.getParentNode().removeChild(openEffactAcRangeNode);
				}
			}
			newOpenEffact = ""; //$NON-NLS-1$
			if (!oldEffact.equals(newEffact)) {
				Revmark rev = new Revmark(Revmark.CHG_E, new StringBuilder("//du-sol[@code='").append(solution.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); //$NON-NLS-1$ //$NON-NLS-2$
				RevisionUtils.createRevmark(rev, productMetadataDocument);
				rev = new Revmark(Revmark.CHG_R, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
				HighlightEffect hl = null;
				if ("all".equals(oldEffact)) { //$NON-NLS-1$
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, null, true);
				} else {
					List<String> msnDel = new ArrayList<String>();
					if (oldEffact != null) {
						msnDel = EffectivityUtils.refactorAircraftRange(oldEffact, aat);
					}
					hl = new HighlightEffect(null, new Date(), HighlightEffect.MSNDEL, null, false, msnDel, false);
				}
				rev.addHighlight(hl);
				RevisionUtils.createRevmark(rev, metadataSolution);
				if (!oldOpenEffact.equals(newOpenEffact)) {
					rev = new Revmark(Revmark.CHG_R, "//open-effact", //$NON-NLS-1$
							Revmark.LOCATE_DU_MDATA_EFFECT, "operator"); //$NON-NLS-1$
					RevisionUtils.createRevmark(rev, metadataSolution);
				}
			}
			solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
			solution.setCustomizedByAirline(true);
			this.productElementDao.updateSolution(solution);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * The width used to zero-pad MSNs of the program.
	 */
	public int getMsnNumberDigit(String acNameProgram) throws ServiceException {
		
		int msnDigitNumber = 0;
		try {
			msnDigitNumber = this.fleetDao.getMsnDigitNumber(acNameProgram);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException"); //$NON-NLS-1$
		}
		
		return msnDigitNumber;
	}

	/**
	 * Delegates to the DAO; no product metadata is changed here.
	 */
	public void updateMsnAddOneDigit(String acProgram) {
		this.fleetDao.updateAircraftMsnAddOneDigitByAcProgram(acProgram);
	}

	public void updateDigitNumberAcProgram(String acProgram, int length) {
		this.fleetDao.updateDigitNumberAcProgram(acProgram, length);
	}
	
	public String getManualIdFromDu(String productElementId) {
		String getSelectedManualId = null;
		// DAO errors are logged and null is returned, so null means either not found or failure.
		try {
			getSelectedManualId = this.fleetDao.getManualIdFromDu(productElementId);
		} catch (DAOException e) {
			logger.error("DAO Exception in FleetService: ", e); //$NON-NLS-1$
		}
		return getSelectedManualId;
	}
	
	/**
	 * Errors are logged and not rethrown, so a failed criteria sync leaves the solution update in
	 * place.
	 */
	private void updateCriteriaEff(String productId, String solutionId) {
		List<ApplicationCriterion> applicationCriterionList = productElementService.retrieveAllApplicationCriterionOfSolution(productId, solutionId);
		List<LomItem> manualLom = new ArrayList<LomItem>();
		Aat aat = new Aat();
		try {
			// Initialize the AAT element
			Product overwritenProduct = this.productDao.getProduct(productId);
			Document productMdataDoc = XmlUtils.getDocumentFromString(overwritenProduct.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item"); //$NON-NLS-1$
			// An AAT with no aircraft-item leaves aat empty.
			if (aircraftsNodes == null || aircraftsNodes.isEmpty()) {
				XmlUtils.getNode(productMdataDoc, "//aat/all"); //$NON-NLS-1$
			} else {
				for (Node node : aircraftsNodes) {
					String msn = node.getAttributes().getNamedItem("msn").getNodeValue(); //$NON-NLS-1$
					aat.add(msn);
				}
			}
			List<String> duEffectivity = new ArrayList<String>();
			duEffectivity = productElementService.getEffectivityListForSolution(solutionId);
			List<String> applicationEffectivity;
			List<String> lomItemEffectivity;
			manualLom = this.productService.getLomItemInProduct(productId);
			for(ApplicationCriterion applicationCriterion : applicationCriterionList) {
				applicationEffectivity = applicationCriterion.getCritRawEffectivity();
				lomItemEffectivity = null;
				LomItem lomItem = null;
				lomItem = EffectivityUtils.retrieveLinkedLomItem(manualLom, applicationCriterion.getCritId(),
						applicationCriterion.getCritType());
				if (lomItem != null) {
					lomItemEffectivity = lomItem.getRawEffact();
				}
				// With a linked LOM item, its effectivity joins the intersection; otherwise the
				// default intersection of DU and criterion effectivity is used. checkForAll then
				// runs on the result against the AAT.
				List<String> recomputedEffectivity = lomItem == null ? EffectivityUtils.computeDefaultCriterionEffectivityIntersection(
						duEffectivity, applicationEffectivity, aat) : EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity,
								duEffectivity, applicationEffectivity, aat);
				recomputedEffectivity = EffectivityUtils.checkForAll(recomputedEffectivity, aat);
				applicationCriterion.setCritRawEffectivity(recomputedEffectivity);
				this.productElementService.editCriterionInDUMetadata(productId, solutionId, applicationCriterion);
			}
		} catch (ServiceException e1) {
			logger.error("Service Exception in FleetService: ", e1); //$NON-NLS-1$
		} catch (DAOException e3) {
			logger.error("DAO Exception in FleetService: ", e3); //$NON-NLS-1$
		} catch (Exception e2) {
			logger.error("Exception in FleetService: ", e2); //$NON-NLS-1$
		}
	}
}
