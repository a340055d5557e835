/*
 * Cell editor for req-id attributes that obtains a new requirement ID for the manual from the OSGi
 * sequencer service. When the cell already has a value, the button reads Clear but is disabled, so
 * an assigned req-id cannot be removed from here.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.ISequencerService;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ReqIDCellEditor extends DialogCellEditor {
	
	private String manualID;

	private boolean generate;
	
	/**
	 * Set by createButton from within the superclass constructor.
	 */
	private Button btn;

	public ReqIDCellEditor(Composite parent, String value, String manualID) {
		super(parent);
		
		this.manualID = manualID;
		
		if (value != null && !value.isEmpty()) {
			btn.setText("Clear");
			generate = false;
			
			btn.setEnabled(false);
		} else {
			btn.setText("Generate");
			generate = true;
		}
	}
	
	@Override
	protected Button createButton(Composite parent) {
		Button button = super.createButton(parent);
		this.btn = button;
		return button;
	}
	
	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		
		if (generate) {
			
			// The service is fetched for this single call and released in finally, even when
			// generation throws; on failure the cell keeps its value.
			BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
			ServiceReference<ISequencerService> sequencerServiceReference = context.getServiceReference(ISequencerService.class);
			ISequencerService sequencerService = context.getService(sequencerServiceReference);
			
			String code = null;
			try {
				code = sequencerService.getReqUnicalId(manualID);
				setValue(code);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				context.ungetService(sequencerServiceReference);
			}
			
		} else {
			setValue(null);
		}
		
		return null;
		
	}

}
