package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.services.manual.IConcurrentAccessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, in memory only, the operations running on each manual, keyed by manual id, plus one
 * global import DB flag. Entries are added and removed only through the methods below.
 */
public class ConcurrentAccessService implements IConcurrentAccessService {

	private boolean isImportDatabaseRunning = false;
	private Map<String, List<RunningOperation>> currentRunningOperations = new HashMap<String, List<RunningOperation>>();
	
	private IProductDao productDao;
	
	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	/**
	 * A manual's list is created on its first operation and is never removed from the map, even
	 * once empty. The same operation may be added twice; each add makes its own entry.
	 */
	public synchronized void addRunningOperation(String manualId,
			RunningOperation runningOperation) {
		if (! currentRunningOperations.containsKey(manualId)) {
			List<RunningOperation> operations = new ArrayList<RunningOperation>();
			operations.add(runningOperation);
			currentRunningOperations.put(manualId, operations);
		} else {
			currentRunningOperations.get(manualId).add(runningOperation);
		}
	}

	public synchronized void removeRunningOperation(String manualId,
			RunningOperation runningOperation) {
		// Removing from an unknown manual does nothing. List.remove takes out only the first
		// element equal to the given operation, so a duplicate stays registered.
		if (currentRunningOperations.containsKey(manualId)) {
			currentRunningOperations.get(manualId).remove(runningOperation);
		}
	}

	/**
	 * Checks if this operation is blocked by a previous one.
	 * Operation types: 1 freeze, 2 load, 4 publish, 5 export, 6 dispatch,
	 * 7 copy to working, 8 open manual, 9 import DB.
	 */
	public synchronized String isOperationBlocked(String manualId,
			RunningOperation operationToCheck) {
		
		// case 1 : import DB
		if (9 == operationToCheck.getOperationType()) {
			// any running import --> block !!!!
			if (isImportDatabaseRunning) {
				return "Import DB is not allowed because another import DB is in progress.";
			}
			
			// any other running operation --> block !
			Set<String> manualIds = currentRunningOperations.keySet();
			// This loop returns on the first element of any manual's list. Empty lists left behind
			// by removals never block an import.
			for (String manId : manualIds) {
				// for each involved manuals
				List<RunningOperation> currentOperations = currentRunningOperations.get(manId);
				for (RunningOperation currentOperation : currentOperations) {
					// all operations are blocked
					return "Import DB is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
				}
			}
			
		/* Case 2 : OPEN Manual
		 blocked if :
		 	- a load of this manual is in progress
		 	- or a dispatch of this manual is in progress
		 */
		} else if (8 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Opening manual is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				// Scanning the keys with equals finds the same list as a direct lookup. A null
				// manualId matches no key, so only the import flag can block it.
				if (manId.equals(manualId)) {
					// for each involved manuals of the same manual
					List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
					for (RunningOperation currentOperation : sameManualOperations) {
						// for each running operations on this same manual
						if (2 == currentOperation.getOperationType()
								|| 6 == currentOperation.getOperationType()) {
							return "Opening manual is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
						}
					}
				}
			}
			
		/* Case 3 : LOAD XML IN DB
		 * blocked if :
		 * - any load or open manual is in progress on this manual
		 * - any Airbus publish, export or copy to working is in progress on this manual
		 */
		} else if (2 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Loading manual is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					// for each involved manuals of the same manual
					List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
					for (RunningOperation currentOperation : sameManualOperations) {
						// for each running operations on this same manual
						if (2 == currentOperation.getOperationType()
								|| 8 == currentOperation.getOperationType()
								|| (4 == currentOperation.getOperationType() && 
										"Airbus".equals(currentOperation.getConcernedProduct())) 
								|| (5 == currentOperation.getOperationType() && 
										"Airbus".equals(currentOperation.getConcernedProduct())) 
								|| (7 == currentOperation.getOperationType() && 
										"Airbus".equals(currentOperation.getConcernedProduct()))) {
							
							// blocked !!!!
							return "Loading manual is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
						}
					}
				}
			}
			
		/* Case 4 : FREEZE
		 * blocked if :
		 * - another freeze, a dispatch or a copy to working is in progress on this manual
		 * - any pending publish or export is in progress on this manual
		 */
		} else if (1 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Freezing manual is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					// for each involved manuals of the same manual
					List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
					for (RunningOperation currentOperation : sameManualOperations) {
						// for each running operations on this same manual
						if (1 == currentOperation.getOperationType()
								|| 6 == currentOperation.getOperationType()
								|| 7 == currentOperation.getOperationType()
								|| (4 == currentOperation.getOperationType() && 
									"Pending".equals(currentOperation.getConcernedProduct())) 
								|| (5 == currentOperation.getOperationType() && 
									"Pending".equals(currentOperation.getConcernedProduct()))) {
							// blocked !!!!
							return "Freezing manual is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
						}
					}
				}
			}
			
		/* Case 5 : DISPATCH
		 * blocked if :
		 * - any freeze, dispatch, copy to working or open manual is in progress on this manual
		 * - any Working or Airline publish or export is in progress on this manual
		 */
		} else if (6 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Dispatching manual is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					// for each involved manuals of the same manual
					List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
					for (RunningOperation currentOperation : sameManualOperations) {
						// for each running operations on this same manual
						if (1 == currentOperation.getOperationType()
								|| 6 == currentOperation.getOperationType()
								|| 7 == currentOperation.getOperationType()
								|| 8 == currentOperation.getOperationType()
								|| (4 == currentOperation.getOperationType() && 
										("Working".equals(currentOperation.getConcernedProduct())
										|| "Airline".equals(currentOperation.getConcernedProduct())))
								|| (5 == currentOperation.getOperationType() && 
										("Working".equals(currentOperation.getConcernedProduct())
										|| "Airline".equals(currentOperation.getConcernedProduct())))) {
							// blocked !!!!
							return "Dispatching manual is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
						}
					}
				}
			}
			
		/* Case 6 : PUBLISH
		 * blocked if :
		 * - Working : a copy to working, a Working publish or a dispatch is in progress
		 * - Airbus : a load or an Airbus publish is in progress
		 * - Pending : a freeze is in progress
		 * - Airline : a dispatch is in progress
		 */
		} else if (4 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Publication is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					
					// Product names are compared case-sensitively. Any other value, including
					// null, skips every branch, so only the import flag can block the publish.
					if ("Working".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							
							// Copy to working is checked before the other conflicts so that its
							// message can name the product.
							if (7 == currentOperation.getOperationType()) {
								// blocked !!!!
								return "Publication is not allowed because a copy to working is in progress in "+ currentOperation.getConcernedProduct()+ " release by user " + currentOperation.getUserLogin();
							}
							
							if ((4 == currentOperation.getOperationType() && 
									"Working".equals(currentOperation.getConcernedProduct()))
									|| 6 == currentOperation.getOperationType()) {
								// blocked !!!!
								return "Publication is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
							}
						}
					} else if ("Airbus".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							// Airbus publish and load block each other: load is also refused while
							// an Airbus publish runs.
							if (2 == currentOperation.getOperationType()
									|| (4 == currentOperation.getOperationType() && 
											"Airbus".equals(currentOperation.getConcernedProduct()))) {
								// blocked !!!!
								return "Publication is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
							}
						}
					} else if ("Pending".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							if (1 == currentOperation.getOperationType()) {
								return "Publication is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
							}
						}
					} else if ("Airline".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							if (6 == currentOperation.getOperationType()) {
								return "Publication is not allowed because a dispatch is in progress by user " + currentOperation.getUserLogin();
							}
						}
					}
				}
			}
			
		/* Case 7 : EXPORT 
		 * blocked : 
		 * - Working : checked-out solutions exist, a copy to working or a dispatch is running
		 * - Airbus : a load is running
		 * - Airline : a dispatch is running
		 */
		} else if (5 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Export is not allowed because an import DB is in progress.";
			}
			
			// This database check runs before the running operations are scanned, so a Working
			// export reads the DAO even when a running operation would block it anyway.
			if ("Working".equals(operationToCheck.getConcernedProduct()) && hasCheckedOutSolutions(manualId)) {
				return "Exporting manual is not allowed because there are checked-out solutions.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					
					// An export of any other product, such as Pending, has no branch here and is
					// blocked only by the import flag.
					if ("Working".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							
							if (7 == currentOperation.getOperationType()) {
								// blocked !!!!
								return "Export is not allowed because a copy to working is in progress in "+ currentOperation.getConcernedProduct()+ " release by user " + currentOperation.getUserLogin();
							}
							
							if (6 == currentOperation.getOperationType()) {
								// blocked !!!!
								return "Export is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
							}
						}
					} else if ("Airbus".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							if (2 == currentOperation.getOperationType()) {
								return "Export is not allowed because a load is in progress by user " + currentOperation.getUserLogin();
							}
						}
					} else if ("Airline".equals(operationToCheck.getConcernedProduct())) {
						List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
						for (RunningOperation currentOperation : sameManualOperations) {
							if (6 == currentOperation.getOperationType()) {
								return "Export is not allowed because a dispatch is in progress by user " + currentOperation.getUserLogin();
							}
						}
					}
				}
			}
			
		/* Case 8 : COPY TO WORKING
		 * blocked if :
		 * - a freeze, a dispatch or another copy to working is running
		 * - a Working publish or export is running
		 */
		} else if (7 == operationToCheck.getOperationType()) {
			if (isImportDatabaseRunning) {
				return "Copy to working is not allowed because an import DB is in progress.";
			}
			
			Set<String> manualIds = currentRunningOperations.keySet();
			for (String manId : manualIds) {
				if (manId.equals(manualId)) {
					List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
					for (RunningOperation currentOperation : sameManualOperations) {
						if (1 == currentOperation.getOperationType()
								|| 6 == currentOperation.getOperationType()
								|| 7 == currentOperation.getOperationType()
								|| (4 == currentOperation.getOperationType() && 
										"Working".equals(currentOperation.getConcernedProduct()))
								|| (5 == currentOperation.getOperationType() && 
										"Working".equals(currentOperation.getConcernedProduct()))) {
							return "Copy manual to working is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
						}
					}
				}
			}
		}
	
		return null;
	}

	/**
	 * Only sets the flag; it does not look at running operations. Conflicts with them are found by
	 * isOperationBlocked with type 9. While the flag is set, every other check returns a refusal.
	 */
	public void startImportDatabase() {
		isImportDatabaseRunning = true;
	}

	@Override
	public void stopImportDatabase() {
		isImportDatabaseRunning = false;
	}
	

	/**
	 * Same rules as copy to working, except that a dispatch does not block. Returns null when
	 * customization is allowed.
	 */
	public synchronized String isCustomizationAllowed(String manualId ) {
		if (isImportDatabaseRunning) {
			return "Customization is not allowed because an import DB is in progress.";
		}
		
		// for each involved manuals
		Set<String> manualIds = currentRunningOperations.keySet();
		for (String manId : manualIds) {
			if (manId.equals(manualId)) {
				List<RunningOperation> sameManualOperations = currentRunningOperations.get(manId);
				for (RunningOperation currentOperation : sameManualOperations) {
					// for each running operations on this same manual
					if (1 == currentOperation.getOperationType()
							|| 7 == currentOperation.getOperationType()
							|| (4 == currentOperation.getOperationType() && 
								"Working".equals(currentOperation.getConcernedProduct()))
							|| (5 == currentOperation.getOperationType() && 
									"Working".equals(currentOperation.getConcernedProduct())))   {						
						return "Customizing manual is not allowed because another operation is in progress by user " + currentOperation.getUserLogin();
					}
				}
			}
		}
		return null;
	}

	@Override
	public synchronized void stopRunningOperationsForUser(String userLogin) {
		// Clears every operation of this user on every manual, including duplicates. A null
		// userLogin matches nothing.
		Set<String> manualIds = currentRunningOperations.keySet();
		for (String manualId : manualIds) {
			List<RunningOperation> operations = currentRunningOperations.get(manualId);
			
			// first : create a new collection with deleted operation.
			List<RunningOperation> operationsToDelete = new ArrayList<RunningOperation>();
			for (RunningOperation runningOperation : operations) {
				if (runningOperation.getUserLogin().equals(userLogin)) {
					operationsToDelete.add(runningOperation);
				}
			}
			
			// then delete ops
			for (RunningOperation runningOperation : operationsToDelete) {
				currentRunningOperations.get(manualId).remove(runningOperation);
			}
		}
		
	}
	
	/**
	 * True only when the Working product of this manual has at least one checked-out solution id.
	 * A null or empty list means false.
	 */
	private boolean hasCheckedOutSolutions(String manualId) {
		
		List<String> solutionsIds = new ArrayList<String>();
		
		
		// Any exception here means false, so the export is not blocked by this check. That
		// includes an unset productDao, or a null product making getId throw NullPointerException.
		try {
			Product workingProduct = productDao.getProductByReleaseAndByManual("Working",
					manualId);
			solutionsIds = productDao.getCheckoutedSolutionsId(workingProduct.getId());
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (solutionsIds != null && !solutionsIds.isEmpty()) {
			return true;
		}

		return false;
	}
	
	public boolean isImportDatabaseRunning() {
		return isImportDatabaseRunning;
	}
}
