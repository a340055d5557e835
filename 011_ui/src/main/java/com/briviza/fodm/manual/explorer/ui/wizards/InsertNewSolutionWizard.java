/*
 * Single-page wizard that collects where and what to insert as a new document unit but does not
 * insert it. On Finish it asks the product element service for the parent id and the insertion
 * index, using the selected element's id and the page's mode, and then copies the page's title and
 * type. Callers read the results through the getters after the wizard finishes.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class InsertNewSolutionWizard extends Wizard{
	
	private ManualExplorerTreeElement selectedElement;
	private InsertNewSolutionPage page1;
	private String parentId;
	/**
	 * Stays 0 until a Finish succeeds in computing it.
	 */
	private int insertedIndex = 0;
	private String typeSolution = null;
	private String title = null;
	private boolean isMilitaryManual = false;
	
	public InsertNewSolutionWizard(ManualExplorerTreeElement element, boolean isMilitaryManual){
		super();
		setWindowTitle("Insert new Document Unit"); 	 
		this.selectedElement = element;
		this.isMilitaryManual = isMilitaryManual;
	}
	
	
	 public void addPages()
	  {    
	    // The page receives the selected element and the manual kind, so it can enable the allowed
	    // positions and choose the template list.
	    page1 = new InsertNewSolutionPage("Insert new Document Unit", selectedElement, isMilitaryManual);
	    addPage(page1);
	  }
	 
	 @Override
	  public boolean performFinish() {
		 BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();		    
		 ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		 IProductElementService productElementService = context.getService(productElementServiceReference);
		 
		try{
			// Parent id and index are computed first, and the title and type are copied only after
			// both calls succeed.
			parentId = productElementService.calculateParentIdDuringPaste(selectedElement.getElementID(), page1.getMode());			
			insertedIndex = productElementService.calculateInsertedIndexDuringPaste(selectedElement.getElementID(), page1.getMode());
			setTitle(page1.getTxtTitle().getText());
			setTypeSolution(page1.getType());
		} 
		catch (ServiceException e) 
		{
			// On ServiceException the title and type are left unset, and parentId and
			// insertedIndex keep their earlier values. The error is shown and the wizard returns
			// false and stays open.
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", e.getMessage());
			return false;
		}
		finally
		{
			// The service is released whether the calls succeed or throw.
			context.ungetService(productElementServiceReference);
		}
		
	    return true;
	  }


	public String getParentId() {
		return parentId;
	}


	public void setParentId(String parentId) {
		this.parentId = parentId;
	}


	public int getInsertedIndex() {
		return insertedIndex;
	}


	public void setInsertedIndex(int insertedIndex) {
		this.insertedIndex = insertedIndex;
	}


	public String getTypeSolution() {
		return typeSolution;
	}


	public void setTypeSolution(String typeSolution) {
		this.typeSolution = typeSolution;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}

}
