/*
 * Wizard page where the user enters a title, picks a template type and chooses where the new unit
 * goes relative to the selected tree element. The chosen position is kept in mode as "before",
 * "after" or "asChild" and the template in type, and InsertNewSolutionWizard reads both through
 * getters. Which position radios are enabled depends on the element type. The page is complete
 * only when the title is not blank and an enabled radio is selected.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InsertNewSolutionPage extends WizardPage{

	/**
	 * The two lists differ in three entries: failureassessment and milopsitem appear only in the
	 * military list, and functionrecoveryproc appears only in the civil list. The combo is filled
	 * from one of them when the control is created.
	 */
	public static final ArrayList<String> MILITARY_TYPES = new ArrayList<String>(Arrays.asList("abnormalproc","approbation","cdlitem","description","dispatchitem",
			  																	 "emergencyproc","failureassessment","limitation","malfunctionassessment","milopsitem",
			  																	 "normalproc", "opsproc", "performance", "procsynthesis", "summaryitem", "synthesisitem", "weighingreport"));
	public static final ArrayList<String> CIVIL_TYPES = new ArrayList<String>(Arrays.asList("abnormalproc","approbation","cdlitem","description","dispatchitem",
			  																	 			"emergencyproc","functionrecoveryproc","limitation","malfunctionassessment",
			  																	 			"normalproc", "opsproc", "performance", "procsynthesis", "summaryitem", "synthesisitem", "weighingreport"));
	
	private Button btnAsChild;
	private Button btnAfter;
	private Button btnBefore;
	private Text txtTitle;
	private Combo comboTemplate;
	
	private ManualExplorerTreeElement element;
	private String mode = null;
	private String type = null;
	private boolean isMilitaryProduct = false;

	
	
	/**
	 * The element must be non-null, since initializeButtons reads its type when the control is
	 * created.
	 */
	protected InsertNewSolutionPage(String pageName,  ManualExplorerTreeElement elt, boolean isMilitaryProduct) {
		super(pageName);
		setTitle("Insert new Document Unit");
		setDescription("Insert a new Document Unit in the selected location.");
		this.element=elt;
		
		this.isMilitaryProduct = isMilitaryProduct;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, true));
		
		Label lblTitle = new Label(composite, SWT.NONE);
		lblTitle.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblTitle.setText("Title :");
		
		txtTitle = new Text(composite, SWT.BORDER);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtTitle.setFocus();
		txtTitle.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Recomputed on every title edit. Because of trim, a title made only of spaces
				// leaves the page incomplete.
				setPageComplete(!txtTitle.getText().trim().isEmpty()
						&& ((btnBefore.isEnabled() && btnBefore.getSelection())
								|| (btnAfter.isEnabled() && btnAfter.getSelection())
								|| (btnAsChild.isEnabled() && btnAsChild.getSelection())));
			}
		});
		
		Label lblTemplate = new Label(composite, SWT.NONE);
		lblTemplate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblTemplate.setText("Template :");

		comboTemplate = new Combo(composite, SWT.READ_ONLY);
		comboTemplate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		List<String> typesAvailable = new ArrayList<String>();
		if (isMilitaryProduct) {
			typesAvailable = MILITARY_TYPES;
		} else {
			typesAvailable = CIVIL_TYPES;
		}
		
		for (String type : typesAvailable) {
			comboTemplate.add(type);
		}
		
		// Selecting an item from code does not fire the selection listener, so type is set
		// directly to the first item, which is abnormalproc in both lists.
		comboTemplate.select(0);
		setType(comboTemplate.getItem(0));
		
		comboTemplate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// On each user selection, type follows the combo text.
				setType(((Combo)e.getSource()).getText());
			}
		});
		
		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Button source = (Button) e.getSource();
				// A radio group also sends an event to the button that loses its selection;
				// returning early keeps the mode set by the newly selected button.
				if (!source.getSelection()) {
					return;
				}
				if (source == btnBefore) {
					mode = "before";
				} else if (source == btnAfter) {
					mode = "after";
				} else if (source == btnAsChild) {
					mode = "asChild";
				}
				// The page is complete only if the title is not blank and an enabled radio is
				// selected. Disabled radios never count.
				boolean hasTitle = !txtTitle.getText().trim().isEmpty();
				setPageComplete(false);
				
				if (hasTitle && btnBefore.isEnabled() && btnBefore.getSelection()) {
					setPageComplete(true);
				}
				if (hasTitle && btnAfter.isEnabled() && btnAfter.getSelection()) {
					setPageComplete(true);
				}
				if (hasTitle && btnAsChild.isEnabled() && btnAsChild.getSelection()) {
					setPageComplete(true);
		        }
				
			}	
		};
		
		// The empty label fills the first of four grid columns, so the three radios sit under the
		// title and combo columns.
		new Label(composite, SWT.NONE);
		btnBefore = new Button(composite, SWT.RADIO);
		btnBefore.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		btnBefore.setText("Before");
		
		btnAfter = new Button(composite, SWT.RADIO);
		btnAfter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		btnAfter.setText("After");
		
		btnAsChild = new Button(composite, SWT.RADIO);
		btnAsChild.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		btnAsChild.setText("As child");
		
		btnBefore.addSelectionListener(selectionAdapter);
		btnAfter.addSelectionListener(selectionAdapter);
		btnAsChild.addSelectionListener(selectionAdapter);
		
		// The shell is resized to the size computed for a 350 by 270 hint when this page's control
		// is built.
		Point size = parent.getShell().computeSize(350, 270);
		parent.getShell().setSize(size);
		// Runs before the final setPageComplete(false), so the page starts incomplete even when
		// initializeButtons marks it complete; typing a title then completes it.
		initializeButtons();
		
		setControl(composite);
		setPageComplete(false);
	}
	
	/**
	 * An INVARIANT element enables only As child, and a DU element enables only Before and After.
	 * Any other type enables none, which leaves mode null and the page never complete. The default
	 * selection prefers asChild, then after, then before, so a DU element starts on After.
	 */
	private void initializeButtons(){
		btnBefore.setEnabled(false);
		btnAfter.setEnabled(false);
		btnAsChild.setEnabled(false);
		
		if("INVARIANT".equals(element.getElementType())){
			btnAsChild.setEnabled(true);
		} else if("DU".equals(element.getElementType())){
			btnBefore.setEnabled(true);
			btnAfter.setEnabled(true);
	    }
		if (btnAsChild.isEnabled()) {
			btnAsChild.setSelection(true);
			btnBefore.setSelection(false);
			btnAfter.setSelection(false);
			mode = "asChild";
		} else if (btnAfter.isEnabled()) {
			btnAsChild.setSelection(false);
			btnBefore.setSelection(false);
			btnAfter.setSelection(true);
			mode = "after";
		} else if (btnBefore.isEnabled()) {
			btnAsChild.setSelection(false);
			btnBefore.setSelection(true);
			btnAfter.setSelection(false);			
			mode = "before";
		}
		
		setPageComplete(false);
		if (btnBefore.isEnabled() && btnBefore.getSelection()) {
			setPageComplete(true);
		}
		if (btnAfter.isEnabled() && btnAfter.getSelection()) {
			setPageComplete(true);
		}
		if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
			setPageComplete(true);
        }
	}

	public ManualExplorerTreeElement getElement() {
		return element;
	}

	public void setElement(ManualExplorerTreeElement element) {
		this.element = element;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Text getTxtTitle() {
		return txtTitle;
	}

	public void setTxtTitle(Text txtTitle) {
		this.txtTitle = txtTitle;
	}
}
