/*
 * Implements copy for three contexts. In the manual explorer it records the selected element as
 * the copy source in the manual service. In the XML editor it forwards a copy shortcut. Elsewhere
 * it copies the selection of the Text widget that received the event. The explorer path records
 * the element's id, type and release only for a logged-in user whose profile id is not "1" and
 * only when the selected element is not a product; in every other case it falls back to the text
 * copy.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.XMLEditorViewPart;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler handling the copy action.
 */
public class CopyHandler extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public CopyHandler() {
	
	}

	/**
	 * The execute method.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceReference);
		
		try {
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			// The trigger is cast to an SWT Event so that copyText can inspect the widget that
			// received it. A trigger of another type throws, and the catch below swallows that.
			Event evt = (Event) event.getTrigger();
			
			if (activePart instanceof ManualExplorerViewPart) {
				// A missing user or a profile id of "1" sends the command to the text copy instead
				// of the element copy.
				if (logginService.getCurrentUser() != null && !logginService.getCurrentUser().getProfileId().equals("1")) {
					// Product nodes and a missing selected id are not recorded as copy sources.
					if (!"PRODUCT".equals(manualService.getSelectedElementType())  && manualService.getSelectedElementId() != null) {
						manualService.setCopiedElementId(manualService.getSelectedElementId());
						manualService.setCopiedElementType(manualService.getSelectedElementType());
						// The opened release is stored with the id and type, recording which
						// release the copied element came from.
						manualService.setProductFromCopyRelease(manualService.getOpenedRelease());
						//select the explorer
						ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
								
						// A bare tree element carrying only the selected id is used to select and
						// then reselect that node in the explorer.
						ManualExplorerTreeElement element = new ManualExplorerTreeElement();
						element.setElementID(manualService.getSelectedElementId());
	
						explorer.selectProductElement(element);
						explorer.reSelectProductElement(element);
						
					} else {
						//text
						copyText(evt);
					}
				} else {
					copyText(evt);
				}
			} else if (activePart instanceof XMLEditorViewPart){
				((XMLEditorViewPart) activePart).manageShorcut("copy");
			} else {
				copyText(evt);
			}
		} catch (Exception e) {
			// Any failure here, including a failed cast, is only printed.
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * copy text in a component.
	 */
	private void copyText(Event evt) {
		// Only Text widgets are handled. For any other widget, or a null one, nothing happens.
		if (evt.widget instanceof Text) {
			Text text = (Text) evt.widget;
			text.copy();
		}
	}
}
