/*
 * Imports a manual archive into the database as a background Eclipse job. The zip is unpacked into
 * a timestamped temporary folder, and each line of its export.db is parsed as a class name plus a
 * JSON value and stored through the OSGi services that run resolves first. Aircraft and
 * reference-information lines are buffered and attached to the next group or effectivity line.
 * Users are matched to existing logins, so later records point at the stored user. After loading,
 * the Working product's aircraft metadata is reconciled with the fleet service, buffered subfleets
 * and reference data are written with remapped group ids, and the manual is flagged as fully
 * loaded. A failure or cancellation after the manual line is read deletes that manual; cleanup,
 * the UI refresh and the user notices run on every exit.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.services.utils.LogUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Job to import a manual into the DB.
 *
 */
public class ImportDBManualJob extends Job {

	//private fields
	
	private static final String IMPORT_FOLDER_PATH = "tmp\\importDB"; //$NON-NLS-1$
	/**
	 * Number of characters kept from a clashing subfleet name before the underscore and timestamp
	 * suffix are appended.
	 */
	private static final int FIFTEEN = 15;
	/**
	 * Maps user ids found in the archive to the ids of stored users with the same login. It is
	 * static, so every constructor call replaces it with a new empty map shared by all instances.
	 */
	private static Map<String,String> userIds = null;
	
	/**
	 * Timestamped folder under the working directory where the archive is unpacked. Side files for
	 * products, solutions and external documents are read from here, and the finally block of run
	 * deletes it.
	 */
	private File inputTmpFolder = null;
	private File inputFile = null;
	private ObjectMapper mapper = null;
	/**
	 * Set when the Manual line is imported and used to find the Working product; rollback deletes
	 * this manual and does nothing while it is still null.
	 */
	private String manualId = null;
	/**
	 * Used only in log messages.
	 */
	private String manualNameForLog = null;
	/**
	 * Aircraft program of the imported manual, taken from the Manual line and used to look up and
	 * create aircraft in the fleet service.
	 */
	private String acProgram = null;
	/**
	 * Manual name inserted into the information dialogs shown after the import.
	 */
	private String manualName = null;
	
	/**
	 * MSNs whose aircraft-item in the Working product metadata was rewritten to match the fleet
	 * service; they are listed to the user once the job ends.
	 */
	List<String> msnDifferentFromFleetManager = null;
	
	/**
	 * These services are resolved from the bundle context at the start of run and stay null until
	 * then, so splitLine and the subfleet helpers must only be called from within run.
	 */
	IProductService productService = null;
	IUserService userService = null;
	IFleetService fleetService = null;
	IReferenceService referenceService = null;
	IProductElementService productElementService = null;
	IMultimediaLibraryService multimediaLibraryService = null;

	Map<String, String> renamedManuals = new HashMap<String, String>();
	
	/**
	 * Gives a 14-digit timestamp, which is the suffix appended to renamed subfleets.
	 */
	public static final String DATE_PATTERN = "yyyyMMddHHmmss"; //$NON-NLS-1$
	public static final SimpleDateFormat DATE_SDF = new SimpleDateFormat(DATE_PATTERN);
	
	/**
	 * Stores the archive and the log name; the job title shown in the progress view is built from
	 * name.
	 */
	public ImportDBManualJob(File inputFile, String name, String nameForLog) {
		super("Import DB Manual : " + name); //$NON-NLS-1$
		
		this.inputFile = inputFile;
		this.manualNameForLog = nameForLog;
		this.mapper = new ObjectMapper();
		// Each new job starts with an empty user id mapping.
		userIds = new HashMap<String, String>();
		msnDifferentFromFleetManager = new ArrayList<String>();
	}

	// ----------------------------------//
    // --------- Group Of Aircraft ----------//
    // ----------------------------------//
    
    /**
     * Aircract List grouped by Group Of Aircraft.
     */
    private Map<GroupOfAircraft, List<Aircraft>> aircraftGroupMap = new HashMap<GroupOfAircraft, List<Aircraft>>();
    
    /**
     * Holds mapping of GAC[key-OrigId, value-NewDbId]
     */
    private Map<String, String> aircraftGroupIdMap = new HashMap<String, String>();

	// ----------------------------------//
	// ---------- ReferenceEffectivy ----------//
	// ----------------------------------//

	/**
	 * ReferenceInformation List grouped by referenceEffectivity.
	 */
	private Map<WorkspaceReferenceEffectivity, List<WorkspaceReferenceInformation>> referenceDataMap = 
			new HashMap<WorkspaceReferenceEffectivity, List<WorkspaceReferenceInformation>>();	
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
	protected IStatus run(IProgressMonitor monitor) {
		// Progress total is 100: 5 units after export.db is read, 5 per imported product and 5 at
		// the end.
		monitor.beginTask(ManualManagerUIActivator.getString("manual.export.wizard.job.title"), 100); //$NON-NLS-1$
		Long startTime = System.currentTimeMillis();

		// Every service the import needs is fetched from this bundle's context before any data is
		// read.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		ServiceReference<IUserService> userServiceReference = context.getServiceReference(IUserService.class);
		userService = context.getService(userServiceReference);
		
		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
		fleetService = context.getService(fleetServiceReference);
		
		ServiceReference<IReferenceService> referenceServiceReference = context.getServiceReference(IReferenceService.class);
		referenceService = context.getService(referenceServiceReference);
		
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);
			
		// Original name to new name for each imported subfleet that was renamed because its name
		// was already taken; the UI runnable in the finally block reads it.
		Map<String, String> subFleetNameMap = new HashMap<String, String>();
		
		try {
			ManualManagerUIActivator.logInfo("Import DB of Manual " + manualNameForLog + " started."); //$NON-NLS-1$ //$NON-NLS-2$

			monitor.setTaskName("Extracting data..."); //$NON-NLS-1$
			
			String current = new File(".").getAbsolutePath(); //$NON-NLS-1$
			// The current time in milliseconds is appended to the folder name, so separate imports
			// unpack into separate folders.
			inputTmpFolder = new File(current, IMPORT_FOLDER_PATH + Calendar.getInstance().getTimeInMillis());
			try {
				// A failure to create the folder is only printed, and the import goes on.
				FileUtils.forceMkdir(inputTmpFolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			// extractZipFile closes the ZipInputStream that wraps this stream, and closing that
			// also closes the file.
			FileInputStream fis = new FileInputStream(inputFile);
			if (null != fis) extractZipFile(inputTmpFolder, fis);
			
			// Cancellation is checked only between phases. Before export.db is read no manual id
			// has been set, so rollback does nothing here.
			if (monitor.isCanceled()) {
				rollback();
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.import.db.cancel")); //$NON-NLS-1$
				// Returning here still runs the finally block, which deletes the temporary folder
				// and queues the UI refresh.
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.import.db.cancel")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			monitor.setTaskName("Importing manual..."); //$NON-NLS-1$
			
			// export.db holds one record per line as a class name, an equals sign and a JSON
			// value; splitLine imports or buffers each record in file order.
			File exportDb = new File(inputTmpFolder, "export.db"); //$NON-NLS-1$
			BufferedReader br = new BufferedReader(new FileReader(exportDb));
			String line = null;
			List<Aircraft> aircraftList = new ArrayList<Aircraft>();
			List<WorkspaceReferenceInformation> refInfoList = new ArrayList<WorkspaceReferenceInformation>();

			try {
				while ((line = br.readLine()) != null) splitLine(line, monitor, aircraftList, refInfoList);
			} finally {
				br.close();
			}

			monitor.worked(5);
			
			// The manual has been created by now, so a cancellation at this point deletes it
			// again.
			if (monitor.isCanceled()) {
				rollback();
				ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.import.db.cancel")); //$NON-NLS-1$
				return new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString("manual.import.db.cancel")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			//Manage Fleet Manager
			monitor.setTaskName("Fleet management..."); //$NON-NLS-1$
			//compare imported Aircraft list with Fleet Manager aircraft list
			Product workingProduct = productService.getProductByReleaseAndByManual("Working", manualId); //$NON-NLS-1$
			
			// The reconciliation, subfleet and reference steps run only when the manual has a
			// Working product. Without one, the import goes straight to setting the load-finished
			// flag.
			if (null != workingProduct) {
				Document productmdataDoc = XmlUtils.getDocumentFromString(workingProduct.getProductMetadata());
				// Each aircraft-item element describes one aircraft by msn, with optional acn and
				// aircraft-model attributes and fsn child elements.
				List<Node> aircraftsNodes = XmlUtils.getNodes(productmdataDoc, "//aircraft-item"); //$NON-NLS-1$
				boolean needUpdate = false;
				
				//loop aircraft list and compare with Fleet Manager
				for (Node node : aircraftsNodes) {
					// Every aircraft-item must carry an msn attribute, because the attribute node
					// is dereferenced without a null check.
					String msn = node.getAttributes().getNamedItem("msn").getNodeValue(); //$NON-NLS-1$
					if (null != msn) {
						// When the fleet service already knows the aircraft, its values win: the
						// XML is edited in place to match them, and isDifferent records whether
						// anything changed.
						Aircraft acFleetManager = fleetService.getAircraftByMsnAndAcProgram(msn, acProgram);
						if (null != acFleetManager) {							
							boolean isDifferent = false;
							//manage acn attribute
							String acn = null;
							if (null != node.getAttributes().getNamedItem("acn")) { //$NON-NLS-1$
								acn = node.getAttributes().getNamedItem("acn").getNodeValue(); //$NON-NLS-1$
							}
							// acn has three cases. It is added when missing from the XML but set
							// in the fleet, removed when present in the XML but absent from the
							// fleet, and overwritten when both are present but unequal.
							if (null == acn) {
								if (null != acFleetManager.getAcn()) {
									isDifferent = true;
									Attr acnAttr = node.getOwnerDocument().createAttribute("acn"); //$NON-NLS-1$
									acnAttr.setNodeValue(acFleetManager.getAcn());
									node.getAttributes().setNamedItem(acnAttr);
								}
							} else if (null == acFleetManager.getAcn()) {
								isDifferent = true;
								node.getAttributes().removeNamedItem("acn"); //$NON-NLS-1$
							} else if (!acn.equals(acFleetManager.getAcn())) {
								isDifferent = true;
								node.getAttributes().getNamedItem("acn").setNodeValue(acFleetManager.getAcn()); //$NON-NLS-1$
							}
							
							//manage aircraft model attribute
							String acModel = null;
							if (null != node.getAttributes().getNamedItem("aircraft-model")) { //$NON-NLS-1$
								acModel = node.getAttributes().getNamedItem("aircraft-model").getNodeValue(); //$NON-NLS-1$
							}
							// aircraft-model follows the same three cases as acn.
							if (null == acModel) {
								if (null != acFleetManager.getAircraftModel()) {
									isDifferent = true;
									Attr acModelAttr = node.getOwnerDocument().createAttribute("aircraft-model"); //$NON-NLS-1$
									acModelAttr.setNodeValue(acFleetManager.getAircraftModel());
									node.getAttributes().setNamedItem(acModelAttr);
								}
							} else if (null == acFleetManager.getAircraftModel()) {
								isDifferent = true;
								node.getAttributes().removeNamedItem("aircraft-model"); //$NON-NLS-1$
							} else if (!acModel.equals(acFleetManager.getAircraftModel())) {
								isDifferent = true;
								node.getAttributes().getNamedItem("aircraft-model").setNodeValue(acFleetManager.getAircraftModel()); //$NON-NLS-1$
							}
							
							//manage fsn children
							List<Element> fsnNodes = XmlUtils.getChildrenElement(node);
							// When the counts differ, every fsn child is replaced by the fleet
							// list. For example, if the XML has 2 fsn elements and the fleet has
							// 3, both are removed and 3 new ones are appended.
							if (fsnNodes.size() != acFleetManager.getFsns().size()) {
								isDifferent = true;
								//remove all fsns and replace by db ones
								for (Node fsnNode : fsnNodes) {
									node.removeChild(fsnNode);
								}
								for (FSN fsn : acFleetManager.getFsns()) {
									Element fsnElement = productmdataDoc.createElement("fsn"); //$NON-NLS-1$
									fsnElement.setAttribute("fsn", fsn.getFsn()); //$NON-NLS-1$
									fsnElement.setAttribute("cus-code", fsn.getCustomerCode()); //$NON-NLS-1$
									node.appendChild(fsnElement);
								}
							} else {
								// When the counts are equal, each fleet FSN is matched by its fsn
								// value. A differing cus-code is overwritten, an unmatched FSN is
								// appended, and XML fsn elements with no fleet counterpart are
								// left as they are.
								for (FSN fsn : acFleetManager.getFsns()) {
									boolean fsnFound = false;
									for (Node fsnNode : fsnNodes) {
										if (fsn.getFsn().equals(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue())) { //$NON-NLS-1$
											fsnFound = true;
											if (!fsn.getCustomerCode().equals(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue())) { //$NON-NLS-1$
												isDifferent = true;
												fsnNode.getAttributes().getNamedItem("cus-code").setNodeValue(fsn.getCustomerCode()); //$NON-NLS-1$
											}
											break;
										}
									}
									if (!fsnFound) {
										isDifferent = true;
										Element fsnElement = productmdataDoc.createElement("fsn"); //$NON-NLS-1$
										fsnElement.setAttribute("fsn", fsn.getFsn()); //$NON-NLS-1$
										fsnElement.setAttribute("cus-code", fsn.getCustomerCode()); //$NON-NLS-1$
										node.appendChild(fsnElement);
									}
								}
							}
							
							//test if aircraft has been modified
							if (isDifferent) {
								// needUpdate makes the edited metadata get saved back to the
								// Working product after the subfleet and reference steps.
								needUpdate = true;
								msnDifferentFromFleetManager.add(msn);
							}
						} else {
							//aircraft does not exist in DB --> add it
							Aircraft aircraft = new Aircraft();
							// An aircraft unknown to the fleet is created from the XML.
							// aircraft-model is required, acn is optional, and each fsn child adds
							// one FSN.
							aircraft.setMsn(msn);
							aircraft.setAcProgram(acProgram);
							aircraft.setAircraftModel(node.getAttributes().getNamedItem("aircraft-model").getNodeValue()); //$NON-NLS-1$
							if (null != node.getAttributes().getNamedItem("acn")) { //$NON-NLS-1$
								aircraft.setAcn(node.getAttributes().getNamedItem("acn").getNodeValue());
							}
							// getChildNodes also returns text nodes, so only elements named fsn
							// are taken.
							NodeList fsns = node.getChildNodes();
							if (null != fsns) {
								for (int i = 0; i < fsns.getLength(); i++) {
									Node fsnNode = fsns.item(i);
									if (null != fsnNode && "fsn".equals(fsnNode.getNodeName())) { //$NON-NLS-1$
										FSN fsn = new FSN();
										fsn.setFsn(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue()); //$NON-NLS-1$
										fsn.setCustomerCode(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue()); //$NON-NLS-1$
										aircraft.addFsn(fsn);
									}
								}
							}
							
							fleetService.addAircraft(aircraft);
						}
					}
				}
				
				// Add required SubFleets available in the imported file and if not available in the DB then Add
		        for (Map.Entry<GroupOfAircraft, List<Aircraft>> entry : aircraftGroupMap.entrySet()) {
		        	
		        	// Each buffered subfleet either reuses a stored subfleet with the same
		        	// aircraft or is created. Its archive id is mapped to the stored id for the
		        	// reference effectivities below.
		        	GroupOfAircraft groupOfAircraft = entry.getKey();
		    		List<Aircraft> importedAircraftList = entry.getValue();
		    		
		    		String origSubFleetId = groupOfAircraft.getId();
		    		
		    		// A match is decided only by the msn and program of the member aircraft, not
		    		// by the subfleet name.
		    		GroupOfAircraft existingGroupOfAircraft = getSubFleetAlreadyExists(groupOfAircraft, importedAircraftList);
		    		if (null != existingGroupOfAircraft) {
		    			if (!aircraftGroupIdMap.containsKey(origSubFleetId)) {
		    				aircraftGroupIdMap.put(origSubFleetId, existingGroupOfAircraft.getId());
		    			}
		    			continue;
		    		}
		    		
		    		String origSubFleetName = groupOfAircraft.getName();
		    		
		    		// A new subfleet whose name is taken is renamed to at most 15 characters of
		    		// its name, an underscore and a 14-digit timestamp. For example, a
		    		// 20-character name keeps its first 15 characters and grows to 30, and a
		    		// 3-character name becomes 18 characters long.
		    		List<GroupOfAircraft> subFleetList = fleetService.getGroupsOfAircraftByName(origSubFleetName);
			        if (null != subFleetList && !subFleetList.isEmpty()) {
			        	
			        	String aircraftGrpModifName = null;
			        	if (origSubFleetName.length() > FIFTEEN) {
			        		aircraftGrpModifName = origSubFleetName.substring(0, FIFTEEN) +"_" + DATE_SDF.format(new Date()); //$NON-NLS-1$
			        	} else {
			        		aircraftGrpModifName = origSubFleetName + "_" + DATE_SDF.format(new Date()); //$NON-NLS-1$
			        	}

			        	groupOfAircraft.setName(aircraftGrpModifName);
						subFleetNameMap.put(origSubFleetName, aircraftGrpModifName);
			        	
			        } 
    		
			        // Each member is resolved to a stored aircraft by msn and program, and missing
			        // ones are added; the group is then created with the aircraft the fleet
			        // service returned.
			        List<Aircraft> aircraftFromDBList = new ArrayList<Aircraft>();
			        for (Aircraft aircraft : importedAircraftList) {
			        	Aircraft aircraftFromDB = fleetService.getAircraftByMsnAndAcProgram(aircraft.getMsn(), aircraft.getAcProgram());
			        	if (null != aircraftFromDB) {
			        		aircraftFromDBList.add(aircraftFromDB);
			        	} else {
			        		aircraftFromDBList.add(fleetService.addAircraft(aircraft));
			        	}
			        }
			        
			        GroupOfAircraft groupOfAircraftDb = fleetService.addGroupOfAircraft(groupOfAircraft, aircraftFromDBList);
			        
			        // If an archive id is already mapped, the first mapping is kept.
			        if (!aircraftGroupIdMap.containsKey(origSubFleetId)) {
	    				aircraftGroupIdMap.put(origSubFleetId, groupOfAircraftDb.getId());
	    			}
		        }
						
				//Add the Reference Data
		        for (Map.Entry<WorkspaceReferenceEffectivity, List<WorkspaceReferenceInformation>> entry : referenceDataMap.entrySet()) {
		        	
		        	// Each buffered effectivity is stored first, and its reference information
		        	// entries are then pointed at the id it was stored with.
		        	WorkspaceReferenceEffectivity refEffectivity = entry.getKey();
		    		List<WorkspaceReferenceInformation> refInfoListImported = entry.getValue();
		    		
		    		String groupId = refEffectivity.getGroupId();
		    		// A non-empty group id is swapped for the stored subfleet id from
		    		// aircraftGroupIdMap; the swap is skipped only when that map is empty.
		    		if (null != groupId && !groupId.isEmpty()) {
		    			if (null != aircraftGroupIdMap && !aircraftGroupIdMap.isEmpty()) {
		    				refEffectivity.setGroupId(aircraftGroupIdMap.get(groupId));
		    			}
		    		}

		    		WorkspaceReferenceEffectivity refEffectivityDb = referenceService.addWorkspaceReferenceEffectivityWithoutGeneratingId(refEffectivity);

		    		for (WorkspaceReferenceInformation refInfo : refInfoListImported) {
		    			refInfo.setEffectId(refEffectivityDb.getId());
		    			referenceService.addWorkspaceReferenceInformationWithoutGeneratingId(refInfo);
		    		}
		        }
				
				// The metadata is serialized and saved only when reconciliation changed at least
				// one aircraft-item.
				if (needUpdate) {
					workingProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productmdataDoc));
					productService.updateProduct(workingProduct);
				}
			}
			
			// Update Manual Load Finished flag.
			Manual manual = productService.getManual(manualId);
			// splitLine added the manual with loadFinished false, and it is set true only after
			// every step above has succeeded.
			if(null != manual) {
				manual.setLoadFinished(true);
				manual = productService.updateManual(manual);
			}

			monitor.worked(5);
			
		} catch (Exception e) {
			// Any failure, including one thrown from splitLine, deletes the imported manual and
			// returns an error status that carries the exception.
			rollback();
			e.printStackTrace();
			ManualManagerUIActivator.logError("Import DB has failed."); //$NON-NLS-1$
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e); //$NON-NLS-1$
		} finally {
			
			// These buffers are instance fields, so they are emptied here in case the same job
			// runs again.
			aircraftGroupMap.clear();
			referenceDataMap.clear();
			aircraftGroupIdMap.clear();
			
			// Runs on success, cancellation and failure alike.
			concurrentAccessService.stopImportDatabase();
			
			try {
				FileUtils.deleteDirectory(inputTmpFolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			monitor.done();
			
			// UI work is posted to the display thread because run executes on a job worker thread.
			// It only runs after this method has returned.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					IHandlerService handlerService = ManualManagerUIActivator.getDefault().getWorkbench().getService(IHandlerService.class);
					try {
						// Refreshes the manual manager views so the imported manual shows up.
						handlerService.executeCommand("com.briviza.fodm.manual.manager.ui.command.refresh", new Event()); //$NON-NLS-1$
					} catch (Exception e) {
						e.printStackTrace();
						ManualManagerUIActivator.logWarn(e.getMessage());
					}
					
					// The changed MSNs are joined with commas, so two MSNs A and B are shown as
					// "A, B".
					if (!msnDifferentFromFleetManager.isEmpty()) {
						StringBuffer sb = new StringBuffer();
						for (Iterator<String> iter = msnDifferentFromFleetManager.iterator(); iter.hasNext(); ) {
							String msn = iter.next();
							sb.append(msn);
							if (iter.hasNext()) {
								sb.append(", "); //$NON-NLS-1$
							}
						}
						
						MultiStatus info = new MultiStatus("com.briviza.fodm.manual.manager.ui", IStatus.INFO, ManualManagerUIActivator.getString("manual.import.different.msn", manualName), //$NON-NLS-1$ //$NON-NLS-2$
			                      null);
						info.add(new Status(IStatus.INFO, "com.briviza.fodm.manual.manager.ui", IStatus.INFO, sb.toString(), null)); //$NON-NLS-1$
						ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								ManualManagerUIActivator.getString("manual.information.title"), null, info, IStatus.INFO); //$NON-NLS-1$
					}
					// Each renamed subfleet adds a paragraph saying the old name was renamed to
					// the new name, after the localized message.
					if (!subFleetNameMap.isEmpty()) {
						StringBuffer sb = new StringBuffer();
						for (Map.Entry<String, String> entry : subFleetNameMap.entrySet()) {
							String groupOldName = entry.getKey();
							String groupNewName = entry.getValue();
							sb.append("\n\n");
							sb.append(groupOldName);
							sb.append(" renamed to "); //$NON-NLS-1$
							sb.append(groupNewName);
						}
						
						String message = ManualManagerUIActivator.getString("manual.import.same.subfleet.name", manualName);//$NON-NLS-1$
						message += sb.toString();
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								ManualManagerUIActivator.getString("manual.information.title"), message);//$NON-NLS-1$
						subFleetNameMap.clear();
					}
				}
			});
			
		}
		// Reached only on success, because the cancel and error paths return from inside the try
		// or the catch.
		ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment("Import DB of Manual " + manualNameForLog, startTime, System.currentTimeMillis(), "OK", null));//$NON-NLS-1$ //$NON-NLS-2$
		return Status.OK_STATUS;
	}
    
    
    /**
     * Deletes the manual whose id splitLine recorded, if there is one. A failing delete is logged
     * and printed, not rethrown, so the caller's status is unchanged.
     */
    private void rollback() {
    	if (null != manualId) {
    		try {
				productService.deleteManual(manualId);
			} catch (ServiceException ex) {
				ManualManagerUIActivator.logError("Rollback has failed."); //$NON-NLS-1$
				ex.printStackTrace();
			}
    	}
	}

	/**
	 * Allowlist for export.db lines. A class is imported only if it is one of these types or a
	 * subclass of one; any other class name makes splitLine skip the line without error.
	 */
	private static boolean isImportedType(Class<?> clazz) {
		Class<?>[] types = { User.class, Manual.class, ComponentPath.class, Product.class, PSL.class, GDU.class,
				Invariant.class, Solution.class, ExternalDocument.class, DocumentHistory.class,
				WorkspaceReferenceInformation.class, WorkspaceReferenceEffectivity.class, Aircraft.class, GroupOfAircraft.class };
		for (Class<?> type : types) {
			if (type.isAssignableFrom(clazz)) return true;
		}
		return false;
	}

	/**
	 * Handles one export.db line. User lines must come before records that carry user ids, so the
	 * id mapping is already filled. Aircraft lines collect in aircraftList until the next
	 * GroupOfAircraft line takes them, and WorkspaceReferenceInformation lines collect in
	 * refInfoList until the next WorkspaceReferenceEffectivity line.
	 */
	private void splitLine(String line, IProgressMonitor monitor, List<Aircraft> aircraftList, List<WorkspaceReferenceInformation> refInfoList) throws Exception {
		// Empty lines are skipped. Any other line must contain an equals sign, or substring throws
		// and the whole import is rolled back.
		if (line.isEmpty()) return;
		// The line is split at the first equals sign, so the JSON value may itself contain equals
		// signs.
		String classname = line.substring(0, line.indexOf("=")); //$NON-NLS-1$
		String value = line.substring(line.indexOf("=") + 1); //$NON-NLS-1$
		try {
			// The class is loaded without being initialised, so its static initialisers do not run
			// before the allowlist check.
			Class<?> clazz = Class.forName(classname, false, ImportDBManualJob.class.getClassLoader());
			if (!isImportedType(clazz)) return;
			Object o = mapper.readValue(value, clazz);
			if (o instanceof User) {
				User user = (User)o;
				// An existing user with the same login is reused and its id is recorded for
				// remapping; otherwise the archived user is stored with its own id.
				User currentUser = userService.getUserByLogin(user.getLogin());
				if (null != currentUser) {
					userIds.put(user.getId(), currentUser.getId());
				} else {
					userService.addUserWithoutGeneratingId(user);
				}
				
			} else if (o instanceof Manual) {
				Manual manual = (Manual)o;
				// The manual is stored with loadFinished false, and its id is kept for rollback
				// and for the Working product lookup in run.
				acProgram = manual.getAcProgram();
				manualName = manual.getManualName();
				manual.setLoadFinished(false);
				productService.addManualWithoutGeneratingId(manual);
				manualId = manual.getId();
				
			} else if (o instanceof ComponentPath) {
				productService.addComponentPathWithoutGeneratingId((ComponentPath)o);
				
			} else if (o instanceof Product) {
				Product product = (Product)o;
				// Each product advances the progress by 5 units and names its release type in the
				// task label.
				monitor.worked(5);
				monitor.setTaskName("Importing " + product.getReleaseType() + " product..."); //$NON-NLS-1$ //$NON-NLS-2$
				
				try {
					// Side files are named after the product id. dulinktable and metadata are
					// required, thesaurus is optional, and a missing required file aborts the
					// whole import.
					product.setDuLinkTable(FileUtils.readFileToString(new File(inputTmpFolder, product.getId() + ".dulinktable"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
					product.setProductMetadata(FileUtils.readFileToString(new File(inputTmpFolder, product.getId() + ".metadata"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
					File thesaurus = new File(inputTmpFolder, product.getId() + ".thesaurus"); //$NON-NLS-1$
					if (thesaurus.exists()) {
						product.setThesaurus(FileUtils.readFileToString(thesaurus, "UTF-8")); //$NON-NLS-1$
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Error while getting dulinktable, productmdata or thesaurus file."); //$NON-NLS-1$
				}
				productService.addProductWithoutGeneratingId(product);
				
			} else if (o instanceof PSL) {
				PSL psl = (PSL)o;
				// A record owned by a user gets the id of the stored user with the same login when
				// one exists; otherwise its archived id is kept.
				String id = userIds.get(psl.getUserId());
				if (null != id) psl.setUserId(id);
				productElementService.addPslWithoutGeneratingId(psl);
				
			} else if (o instanceof GDU) {
				GDU gdu = (GDU)o;
				String id = userIds.get(gdu.getUserId());
				if (null != id) gdu.setUserId(id);
				productElementService.addGduWithoutGeneratingId(gdu);
				
			} else if (o instanceof Invariant) {
				Invariant inv = (Invariant)o;
				String id = userIds.get(inv.getUserId());
				if (null != id) inv.setUserId(id);
				productElementService.addInvariantWithoutGeneratingId(inv);
				
			} else if (o instanceof Solution) {
				Solution solution = (Solution)o;
				try {
					// Content and metadata come from the ducontent and dumetadata files named
					// after the solution id, and both are required.
					solution.setContent(FileUtils.readFileToString(new File(inputTmpFolder, solution.getId() + ".ducontent"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
					solution.setMetadata(FileUtils.readFileToString(new File(inputTmpFolder, solution.getId() + ".dumetadata"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$	
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("Solution " + solution.getIdentifier() + " could not be imported." ); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Both the owner and the last check-in user are remapped.
				String id = userIds.get(solution.getUserId());
				if (null != id) solution.setUserId(id);
				id = userIds.get(solution.getLastCheckinUserId());
				if (null != id) solution.setLastCheckinUserId(id);
				productElementService.addSolutionWithoutGeneratingId(solution);
				
			} else if (o instanceof ExternalDocument) {
				ExternalDocument doc = (ExternalDocument)o;
				
				// The binary is loaded only when the document has one and no binary object with
				// that id is stored yet, so a binary shared by several documents is stored once.
				if (null != doc.getBinaryObjectId() && null == multimediaLibraryService.getBinaryObject(doc.getBinaryObjectId())) {
					FileInputStream input = new FileInputStream(new File(inputTmpFolder, doc.getBinaryObjectId() + ".externaldocument")); //$NON-NLS-1$
					// The file length only sets the initial buffer size; the loop reads in 16 KB
					// chunks until the end of the stream.
					int size = (int) new File(inputTmpFolder, doc.getBinaryObjectId() + ".externaldocument").length();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
					BinaryObject obj = new BinaryObject();
					obj.setId(doc.getBinaryObjectId());
					try {
						byte[] data = new byte[16384]; // 16K
						int nRead;
						while ((nRead = input.read(data, 0, data.length)) != -1) {
						  buffer.write(data, 0, nRead);
						}
						buffer.flush();
						obj.setObject(buffer.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (null != input) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (null != buffer) {
							try {
								buffer.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					multimediaLibraryService.addBinaryObjectWithoutGeneratingId(obj);
					obj = null;
				}
				// The companion file uses the same store-once check but is read in a single
				// IOUtils call.
				if (null != doc.getCompanionId() && null == multimediaLibraryService.getBinaryObject(doc.getCompanionId())) {
					FileInputStream input = new FileInputStream(new File(inputTmpFolder, doc.getCompanionId() + ".externaldocument")); //$NON-NLS-1$
					try {
						byte[] data = IOUtils.toByteArray(input);
						BinaryObject obj = new BinaryObject();
						obj.setId(doc.getCompanionId());
						obj.setObject(data);
						multimediaLibraryService.addBinaryObjectWithoutGeneratingId(obj);
					} finally {
						input.close();
					}
				}
				// The document record itself is always stored, whether or not its binaries were
				// already present.
				multimediaLibraryService.addExternalDocumentWithoutGeneratingId((ExternalDocument)o);
				
			} else if (o instanceof DocumentHistory) {
				DocumentHistory docHistory = (DocumentHistory)o;
				String id = userIds.get(docHistory.getUserId());
				if (null != id) docHistory.setUserId(id);
				multimediaLibraryService.addDocumentHistoryWithoutGeneratingId(docHistory);
				
			} 
			else if (o instanceof WorkspaceReferenceInformation) {
				refInfoList.add((WorkspaceReferenceInformation)o);
			} 
			else if (o instanceof WorkspaceReferenceEffectivity) {
				// The effectivity gets a copy of the pending reference information, and the
				// pending list is cleared so the next one starts empty. For example, the lines I1,
				// I2, E1, I3, E2 give E1 the list [I1, I2] and E2 the list [I3].
				referenceDataMap.put((WorkspaceReferenceEffectivity)o, new ArrayList<WorkspaceReferenceInformation>(refInfoList));
				refInfoList.clear();
			}else if (o instanceof Aircraft) {
				aircraftList.add((Aircraft) o);
			} else if (o instanceof GroupOfAircraft) {
				// Aircraft are grouped the same way: each GroupOfAircraft takes the aircraft lines
				// read since the previous group.
				aircraftGroupMap.put((GroupOfAircraft) o, new ArrayList<Aircraft>(aircraftList));
				aircraftList.clear();
			}
			
		} catch (JsonParseException e) {
			// JSON, IO and service errors are rethrown so that run rolls back.
			e.printStackTrace();
			throw e;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (ClassNotFoundException e) {
			// An unknown class name is only printed, and that line is skipped.
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Unpacks every zip entry under destDir and always closes the zip stream, even when an entry
	 * fails.
	 */
	private void extractZipFile(File destDir, InputStream is) throws IOException {
		ZipInputStream jis = new ZipInputStream(is);
		try {
		ZipEntry je = null;
		// Set the size of the buffer to 8K
		byte[] buffer = new byte[8192];
		while ((je = jis.getNextEntry()) != null) {
			// Get the file or folder name from the entry
			File destFile = new File(destDir, je.getName());
			// Rejects any entry whose resolved path is not inside destDir, such as a name with ..
			// segments, and stops the extraction.
			if (!destFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
				throw new IOException("Zip entry is outside the target folder: " + je.getName()); //$NON-NLS-1$
			}
			// Create folders if they do not exist
			if (!destFile.exists()) {
				// Entries whose target already exists are skipped.
				if (je.isDirectory()) {
					FileUtils.forceMkdir(destFile);
				} else {
					File destParentFile = destFile.getParentFile();
					// Parent folders are created because a file entry may appear without a
					// directory entry before it.
					FileUtils.forceMkdir(destParentFile);
					// Create a file output stream.
					FileOutputStream os = null;
					try {
						os = new FileOutputStream(destFile);
						// read returns -1 at the end of the current entry, not at the end of the
						// archive.
						int bytesRead = 0;
						// while the read method is not EOF then read the data and
						// write it to the destination path
						while ((bytesRead = jis.read(buffer)) != -1) {
							os.write(buffer, 0, bytesRead);
						}
					} finally {
						if (os != null) {
							os.close();
						}
					}
				}
			}
		}
		} finally {
			jis.close();
		}
	}
	/**
	 * A method which checks whether subFleet with same Aircraft List of the impor already exists.
	 * @param groupOfAircraft-the subFleet whose existence needs to be checked
	 * @param importedAircraftList-related aircraft list of imported subFleet.
	 * @return the existing subFleet with the same aircraft list, or null if there is none.
	 * @throws ServiceException 
	 */
	private GroupOfAircraft getSubFleetAlreadyExists(GroupOfAircraft groupOfAircraft, List<Aircraft> importedAircraftList) throws ServiceException {
		
		// Scans every stored subfleet and returns the first whose aircraft match the imported
		// list, or null. This costs one aircraft query per stored subfleet.
		List<GroupOfAircraft> existingSubFleets = fleetService.getAllGroupsOfAircraft();
		
		if (null != existingSubFleets && !existingSubFleets.isEmpty()) {
			
			for (GroupOfAircraft subFleet : existingSubFleets) {
				List<Aircraft> aircraftListOfSubFleet = fleetService.getAircraftsContainedInGroup(subFleet.getId());
				if (isSubFleetAircraftListMatch(aircraftListOfSubFleet, importedAircraftList)) {
					return subFleet;
				}
				
			}
		}
		return null;
	}

	/**
	 * A method which checks whether existing aircraft is same as aircraft list related to imported subfleet. 
	 * @param aircraftListOfSubFleet-related aircraft list of existing subFleet in the DB.
	 * @param importedAircraftList-related aircraft list of imported subFleet.
	 * @return TRUE-if aircraft list matches.
	 * FALSE-if aircraft list does not match.
	 */
	private boolean isSubFleetAircraftListMatch(List<Aircraft> aircraftListOfSubFleet, List<Aircraft> importedAircraftList) {
		
		// Lists of different sizes never match. Both lists are sorted in place, and a match is
		// counted for every pair with equal msn and program. For example, three imported aircraft
		// that are each found once among three stored ones give a count of 3, which equals the
		// size, so the lists match.
		if (aircraftListOfSubFleet.size() == importedAircraftList.size()) {
			
			//Sort list of aircrafts by aircraft msn and ac programme
			sortAircraftListByMSNAndAcProgram(aircraftListOfSubFleet);
			sortAircraftListByMSNAndAcProgram(importedAircraftList);
			
			int matchFoundCount = 0;
			for (Aircraft airaftImported : importedAircraftList) {
				for (Aircraft aircraftExisted : aircraftListOfSubFleet) {
					if (airaftImported.getMsn().equals(aircraftExisted.getMsn()) && airaftImported.getAcProgram().equals(aircraftExisted.getAcProgram())) {
						matchFoundCount++;
					}
				}
			}
			if (matchFoundCount == aircraftListOfSubFleet.size()) {
				return true;
			}
			else return false;
		}
		else return false;
	}
	
    /**
     * A method which sorts provided aircraftList by msn and Ac programme.
     * @param aircraftList-List which needs to be sorted.
     */
    private void sortAircraftListByMSNAndAcProgram(List<Aircraft> aircraftList) {

        // Orders by msn, then by program when the msn is equal; both values must be non-null.
        Collections.sort(aircraftList, new Comparator<Aircraft>() {
            @Override
            public int compare(Aircraft a1, Aircraft a2) {
            	int comp = a1.getMsn().compareTo(a2.getMsn());
            	if(comp != 0) return comp;
                return a1.getAcProgram().compareTo(a2.getAcProgram());
            }
        });
    }
}
