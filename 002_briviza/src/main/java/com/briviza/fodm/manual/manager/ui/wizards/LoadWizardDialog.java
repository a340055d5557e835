/*
 * Wizard dialog for loading a manual; it relabels the finish button "Load" and takes over Next
 * only on the Step1LoadManual page. That page's path is checked for existence and previewed with
 * PreviewLoadManual. If the preview reports the short name "AFM" and the user agrees,
 * ExtractCDLTask copies the CDL into a working folder in a progress dialog, and the copy is
 * previewed again. The chosen start file and the extract flag are stored on LoadManualWizard
 * before Step2LoadManual is filled with the preview map and shown.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.ExtractCDLFromAFMJob;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.manager.ui.utils.PreviewLoadManual;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class LoadWizardDialog extends WizardDialog {

	/**
	 * Relative path, so it resolves against the process working directory. The task writes here
	 * and nextPressed previews from here, so both must name the same folder.
	 */
	private static String pathExtractCDL = "tmp//extractCDL";

	/**
	 * Add the Load button 
	 **/
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The parent creates the standard buttons; without this call getButton below would find no
		// finish button to rename.
		super.createButtonsForButtonBar(parent);
		
		/*Rename the finish button to Load*/
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Load");
	}	
	
	
	/**
	 * Creates the Load wizard dialog
	 * 
	 * @param parentShell
	 * @param newWizard
	 */
	public LoadWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);		
	}
	 @Override
     protected void nextPressed () {
	// Only the first load page gets custom handling; every other page uses the default Next
	// behaviour.
	if(getCurrentPage() instanceof Step1LoadManual){
		LoadManualWizard loadWizard = (LoadManualWizard) getWizard();
		Step1LoadManual loadPage = (Step1LoadManual) getCurrentPage();
		
		// An unknown path shows the error on the dialog and returns, so the page does not change
		// and the wizard state is left as it was.
		if(!new File(loadPage.getStartText()).exists()){			
			setErrorMessage(ManualManagerUIActivator.getString("manual.load.wizard.error.incorrect.path"));
			return;
		}
		
		PreviewLoadManual previewManual;
		try {
			
			previewManual = new PreviewLoadManual();
			Map<String, String> informations = previewManual.previewLoadManual(new File(loadPage.getStartText()));
			
			// The map is keyed by the localized label text, so a missing key gives null and falls
			// into the non-AFM branch.
			if("AFM".equals(informations.get(ManualManagerUIActivator.getString("manual.short.name.label"))))
			{
				//It is an AFM => propose the user to extract the CDL
				if(MessageDialog.openQuestion(this.getShell(),ManualManagerUIActivator.getString("manual.load.wizard.extract.cdl.confirm.title"),ManualManagerUIActivator.getString("manual.load.wizard.extract.cdl.confirm.text"))){
					
					String current = new File( "." ).getAbsolutePath();
				    File cdlDir = new File(current, pathExtractCDL);

					// The start file becomes the extracted copy with the chosen file's name, e.g.
					// chosen /data/m/Start.xml gives <working dir>/tmp/extractCDL/Start.xml. It is
					// set before extraction, so a failed or cancelled extraction leaves this path
					// and the true flag on the wizard.
					loadWizard.setStartFile(new File(cdlDir, new File(loadPage.getStartText()).getName()));
					loadWizard.setExtractCDL(true);
					
					//user said yes => process the Extraction 
					FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(this.getShell());			
					try {
						// The two flags ask for a forked, cancelable run; the call returns only
						// once the task has finished, failed or been cancelled.
						dlg.run(true, true, new ExtractCDLTask(loadPage.getStartText()));
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						// The target exception is the IOException from clearing the old extraction
						// folder.
						setErrorMessage(String.valueOf(e.getTargetException()));
						return;
					} catch (InterruptedException e) {
						// The message is either the cancel text or a ServiceException error code,
						// as the task converts both to InterruptedException.
						setErrorMessage(e.getMessage());
						return;
					}
					
					//Extraction is ok, go to confirm the informations
					previewManual = new PreviewLoadManual();
					// Previewing the extracted copy means step 2 shows the extracted manual's
					// information, not the AFM's.
					informations = previewManual.previewLoadManual(new File(cdlDir, new File(loadPage.getStartText()).getName()));
					
					// This cast has no instanceof check, so on this path the page after step 1
					// must be a Step2LoadManual.
					Step2LoadManual step2 = (Step2LoadManual) loadPage.getNextPage();
					step2.updateInformations(informations);
                			showPage(step2);
                			
				}
				else{
					//CDL is not extracted, go to step2
					loadWizard.setStartFile(new File(loadPage.getStartText()));
					loadWizard.setExtractCDL(false);
					
					if(loadPage.getNextPage() instanceof Step2LoadManual){
						Step2LoadManual step2 = (Step2LoadManual) loadPage.getNextPage();
						step2.updateInformations(informations);
	                			showPage(step2);
					}
				}				
			}
			else{
				//It is not an AFM => we display Step 2
				loadWizard.setStartFile(new File(loadPage.getStartText()));
				loadWizard.setExtractCDL(false);
				
				if(loadPage.getNextPage() instanceof Step2LoadManual){
					Step2LoadManual step2 = (Step2LoadManual) loadPage.getNextPage();
					step2.updateInformations(informations);
	                		showPage(step2);
				}
			}
        		 
		} catch (ServiceException se) {
			// A preview failure clears the start file and extract flag, puts the error code on the
			// page and blocks Next until the page is completed again.
			loadWizard.setStartFile(null);
			loadWizard.setExtractCDL(false);
			
			loadPage.setErrorMessage(se.getErrorCode());
			loadPage.setPageComplete(false);
		} 
         
    	}else{
    		super.nextPressed();	
    	}       
     }	
	 
	 /**
	  * Class that extract the CDL from the start file AFM
	  *
	  *
	  */
	 private class ExtractCDLTask implements IRunnableWithProgress {
			private String startText;
			
			public ExtractCDLTask(String startText)
			{
				this.startText = startText;
			}
			
			/**
			 * Progress totals 100 units, but only 20 + 20 + 40 = 80 are reported before done().
			 * Cancellation is checked after each of the first three steps, not after the final
			 * filtering step. The old folder is deleted first so files from an earlier extraction
			 * are not mixed in.
			 */
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				
				monitor.beginTask(ManualManagerUIActivator.getString("manual.load.wizard.step.extract.cdl.progress.1"), 100);
				monitor.worked(0);
				try
				{			
					//delete the current cdl
					try {
						// A failed delete is printed and stops the extraction.
						FileUtils.deleteDirectory(new File(pathExtractCDL));
					}
					catch(IOException io)
					{
						io.printStackTrace();
						throw new InvocationTargetException(io);
					}
					
					// Output goes to the relative working folder and input is the chosen start
					// file. The steps below must run in this order: structure, product, solutions,
					// then filtering.
					ExtractCDLFromAFMJob extract = new ExtractCDLFromAFMJob(new File(pathExtractCDL), new File(startText));
					
					//Parse the Start and copy directory structure
					extract.parseStartAndCopyDirectoryStructure();
					if(monitor.isCanceled())
					{
						ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.extract.cancel"));
						// Throwing InterruptedException ends the run, and nextPressed shows this
						// message and stays on step 1.
						throw new InterruptedException(ManualManagerUIActivator.getString("manual.extract.cancel"));
					}
					monitor.worked(20);
					monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.step.extract.cdl.progress.2"));
					
					//Copy the product
					extract.copyProduct();
					if(monitor.isCanceled())
					{
						ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.extract.cancel"));
						throw new InterruptedException(ManualManagerUIActivator.getString("manual.extract.cancel"));
					}
					monitor.worked(20);
					monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.step.extract.cdl.progress.3"));
					
					//Copy the solutions
					extract.copySolutions();
					if(monitor.isCanceled())
					{
						ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.extract.cancel"));
						throw new InterruptedException(ManualManagerUIActivator.getString("manual.extract.cancel"));
					}
					monitor.worked(40);
					monitor.setTaskName(ManualManagerUIActivator.getString("manual.load.wizard.step.extract.cdl.progress.4"));
					
					//Finalize : write new lom and filter documents
					extract.filterDocumentsAndLom();
					monitor.done();
				}catch (ServiceException serviceException) {
					serviceException.printStackTrace();
					// The error code becomes the exception message so nextPressed can show it with
					// getMessage.
					throw new InterruptedException(serviceException.getErrorCode());
				}
			}
	 }
	 
}
