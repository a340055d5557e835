/*
 * Checks the chosen exchange file before moving from the file-selection page to the preview page.
 * The dialog opens the file as a zip, reads its "export.db" entry line by line, and uses Jackson
 * to convert only the lines whose class is a Manual or Product. Fields from the Manual and from
 * the "Working" Product go into a string map, which is passed to
 * ImportDBManualStep2Page.updateInformations before that page is shown. Pages other than
 * ImportDBManualStep1Page keep the default Next behavior, and the Finish button reads "Import".
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.IUserService;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ImportDBWizardDialog extends WizardDialog {
	/**
	 * Created once in the constructor and reused for every line of every file read.
	 */
	private ObjectMapper mapper 		= null;
	List<String> msnDifferentFromFleetManager 	= null;
	IProductService productService 				= null;
	IUserService userService 					= null;
	IFleetService fleetService 					= null;
	IReferenceService referenceService 			= null;
	IProductElementService productElementService 	= null;
	IMultimediaLibraryService multimediaLibraryService = null;
	Map<String, String> renamedManuals = new HashMap<String, String>();
	
	/**
	 * constructor
	 * 
	 * @param parentShell
	 * @param newWizard
	 */
	public ImportDBWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);		
		mapper = new ObjectMapper();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The Finish button only exists after super.createButtonsForButtonBar has run, so the
		// label can only be changed here.
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Import");
	}

	@Override
	protected void nextPressed() {
		if(getCurrentPage() instanceof ImportDBManualStep1Page) {
			ImportDBManualStep1Page loadPage = (ImportDBManualStep1Page) getCurrentPage();
			// A missing file leaves the dialog on the first page and shows the error there.
			if(!new File(loadPage.getFinalPath()).exists()) {
				setErrorMessage(ManualManagerUIActivator.getString("manual.import.file.not.found", loadPage.getFinalPath()));
				return;
			}
			
			// Get the page from the wizard
			ImportDBManualStep2Page step2 = (ImportDBManualStep2Page) loadPage.getNextPage();

			// Analyze the exchange file to check what kind of manual is contained within
			// and get information about that manual
			Map<String,String> informations = new HashMap<String,String>();
			ZipFile zip = null;
			
			try {
				zip = new ZipFile(new File(loadPage.getFinalPath()));
				// A missing entry raises a ZipException that the outer catch only prints. The
				// empty map is then still passed to the preview page.
				ZipEntry entry = zip.getEntry("export.db");
				if(entry == null) {
					throw new ZipException("export.db entry not found");
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
				
				String line=null;
				Boolean manualLineFound=false;
				Boolean workingLineFound=false;
				
				// Parse the whole export.db file, line per line...
				while ((line = br.readLine()) != null) {				
					// Returning here skips both updateInformations and showPage, so the dialog
					// stays on the first page. The finally block still closes the zip.
					if(line.isEmpty()) {
						// an empty line stops the analysis without moving to the next page
						return;
					}		
					
					// each line holds the class name and the serialized object separated by "="
					String classname = line.substring(0, line.indexOf("="));					
					// For a line such as "a.b.Manual={...}", classname is "a.b.Manual" and value
					// is the JSON text after the first "=".
					String value = line.substring(line.indexOf("=")+1);
					
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

						// Only manual and product lines are of interest, other lines are skipped without being converted
						Class<?> type = Class.forName(classname, false, ImportDBWizardDialog.class.getClassLoader());
						// Class.forName is called with initialize=false, so lines of other classes
						// are skipped without running their static initializers. isAssignableFrom
						// also accepts subclasses of Manual and Product.
						if(!Manual.class.isAssignableFrom(type) && !Product.class.isAssignableFrom(type)) {
							continue;
						}

						// Use mapper to do a conversion from String to object
						Object o = mapper.readValue(value, type);
						// We are interested in manual object and working product. Once we have found everything, break the loop
						if(o instanceof Manual) {
							Manual manual = (Manual) o;
							informations.put("dataFormat","EXCHANGE");
							informations.put("customerCode",manual.getCustomerCode());
							informations.put("customerName",manual.getCustomerName());
							informations.put("contractualId",manual.getDocId());
							informations.put("program",manual.getAcProgram());
							informations.put("acSetType",manual.getAcSetType());
							informations.put("acSetValue",manual.getAcSetValue());
							informations.put("manualName",manual.getManualName());
							informations.put("acSetDesig",manual.getAcSetDesignation());

							manualLineFound=true;
						} else if(o instanceof Product) {
							Product product = (Product) o;
							// Products of any other release type are ignored. If two Working
							// products appear before the loop breaks, the later one overwrites the
							// earlier values.
							if("Working".equals(product.getReleaseType())) {
								informations.put("manualAircraft",product.getTitle());
								informations.put("custoName",product.getCustoManualName());
								informations.put("code",product.getCode());
								informations.put("revisionDate",sdf.format(product.getRevisionDate())); 
								if(product.getPreviousRevisionDate() != null) 
									informations.put("previousRevisionDate", sdf.format(product.getPreviousRevisionDate()));
								else 
									informations.put("previousRevisionDate", "");
								workingLineFound=true;
							}
						}

						// Stopping once both kinds of line are found makes their order in the file
						// irrelevant and avoids reading the rest.
						if(manualLineFound && workingLineFound)
							break;
					} catch (JsonParseException e) {
						// A line that fails to convert is printed and skipped, and reading
						// continues with the next line.
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}				
				}
			} catch (ZipException e) {
				// On an open or read failure, whatever was collected so far is still passed to the
				// preview page below.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(zip != null) {
					try {
						zip.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Update the informations displayed in the page, based on the exchange file loaded 
			step2.updateInformations(informations);

			// Calls super.showPage directly so the preview page is shown without going through
			// super.nextPressed.
			super.showPage(step2);

			return;
		}

		super.nextPressed();
	}

}
