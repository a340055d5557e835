/*
 * Answers Eclipse expression property tests that enable or disable explorer commands, using state
 * read from OSGi services: the open manual and release, the selected and copied tree element, the
 * logged-in user and the current mode. Each call gets its services from the activator's bundle
 * context through getService, which records every reference so the finally block releases them
 * when the test ends. When getManualId returns null, every property is false. Most properties need
 * a logged-in user whose profile id is not "1", the "Working" release and a selected element, and
 * then check that element's type and its customizable or checkout state. Any Throwable is printed
 * and gives false, and so does any property name the code does not match.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ExplorerPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Holds every reference passed to getService during this call, so the finally block can
		// release exactly those.
		List<ServiceReference<?>> used = new ArrayList<ServiceReference<?>>();
		// Declared outside the try so the finally block can reach it; if the lookup fails before
		// any service is taken, used stays empty and the loop never touches a null ctx.
		BundleContext ctx = null;
		try{
			//Main bundle
			ctx = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
			//get services
			//logginservice
			ServiceReference<ILogginService> logginServiceReference = ctx.getServiceReference(ILogginService.class);
			// The login and manual services are fetched for every property because almost every
			// branch reads the current user or the open manual.
			ILogginService logginService = getService(ctx, logginServiceReference, used);
			//manualservice
			ServiceReference<IManualService> manualServiceReference = ctx.getServiceReference(IManualService.class);
			IManualService manualService = getService(ctx, manualServiceReference, used);
			
			if(manualService.getManualId()==null)
				//no manual opened
				return false;
			
			// Putting the constant first keeps a null release from throwing; it simply gives
			// false.
			if(property.equals("isWorkingReleaseSelected")){
				return "Working".equals(manualService.getOpenedRelease());
			}
			else if(property.equals("isToMajorEventEnabled")){
				
				// A missing user, or a user whose profile id is "1", cannot switch releases; the
				// same gate is repeated in most branches below.
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				//productservice
				ServiceReference<IProductService> serviceReference = ctx.getServiceReference(IProductService.class);
				IProductService productService = getService(ctx, serviceReference, used);
				// Switching to Major Event is offered only from the Working release, and only if a
				// "Major Event" product exists for this manual.
				if("Working".equals(manualService.getOpenedRelease())){
					Product meProduct = productService.getProductByReleaseAndByManual("Major Event", manualService.getManualId());
					if(meProduct!=null)
						return true;
					else
						return false;
				}
				
				return false;
			}
			else if(property.equals("isToAirbusEnabled")){
				
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				//productservice
				ServiceReference<IProductService> serviceReference = ctx.getServiceReference(IProductService.class);
				IProductService productService = getService(ctx, serviceReference, used);
				// From Working the target is an Airbus product; from "Working R-1" it is a Working
				// product, so opening "Working R-1" with a Working product present gives true.
				if("Working".equals(manualService.getOpenedRelease())){
					Product airProduct = productService.getProductByReleaseAndByManual("Airbus", manualService.getManualId());
					if(airProduct!=null)
						return true;
					else
						return false;
				}
				if("Working R-1".equals(manualService.getOpenedRelease())){
					Product wProduct = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
					if(wProduct!=null)
						return true;
					else
						return false;
				}
				return false;
			}
			else if(property.equals("isToWorkingEnabled")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				//productservice
				ServiceReference<IProductService> serviceReference = ctx.getServiceReference(IProductService.class);
				IProductService productService = getService(ctx, serviceReference, used);
				// From Airbus or Major Event the test needs a Working product; from Working it
				// needs a "Working R-1" product; any other release gives false.
				if("Airbus".equals(manualService.getOpenedRelease()) || "Major Event".equals(manualService.getOpenedRelease())){
					Product wProduct = productService.getProductByReleaseAndByManual("Working", manualService.getManualId());
					if(wProduct!=null)
						return true;
					else
						return false;
				}
				if("Working".equals(manualService.getOpenedRelease())){
					Product wProduct = productService.getProductByReleaseAndByManual("Working R-1", manualService.getManualId());
					if(wProduct!=null)
						return true;
					else
						return false;
				}
				return false;
			}
			else if(receiver instanceof IStructuredSelection && !((IStructuredSelection) receiver).isEmpty() && ((IStructuredSelection) receiver).getFirstElement() instanceof ManualExplorerTreeElement){
				ManualExplorerTreeElement element = (ManualExplorerTreeElement)((IStructuredSelection) receiver).getFirstElement();
				// Any element type other than "DU" counts as structural; a DU selection falls
				// through instead of returning false here.
				if(property.equals("isStructuralElementSelected") && !element.getElementType().equals("DU"))
					return true;
			}
			// A new if-chain starts here, so a structural-element test that did not return true is
			// compared against the names below, matches none, and reaches the final false.
			if(property.equals("isCreateAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				// Creating is limited to the Working release, a selected element, and a type other
				// than "DU"; for example an INVARIANT selection passes.
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if("DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				return true;
			}
			else if(property.equals("isCreateSolutionAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				// Solutions can only be created under a DU or an INVARIANT selection.
				if(!"DU".equals(manualService.getSelectedElementType()) && !"INVARIANT".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				boolean isAllowed = false;
				
				ServiceReference<IProductService> serviceReference = ctx.getServiceReference(IProductService.class);
				IProductService productService = getService(ctx, serviceReference, used);
				Manual manual = productService.getManual(manualService.getManualId());
				
				// When the manual's AC program is "ALL", DU selections are refused and an
				// INVARIANT qualifies only if it has no children; a null or empty list both count
				// as none, so an invariant with two children gives false.
				if("ALL".equals(manual.getAcProgram())){
					//personalized to all
					if("DU".equals(manualService.getSelectedElementType())){
						return false;
					}
					
					ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
					IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
					List<String> children = productElementService.getChildrenIDs(manualService.getSelectedElementId());
					isAllowed = (children == null || children.size() == 0) ? true : false;
					return isAllowed;
				}
				
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				
				// The type part is already ensured by the check above, so the result rests on the
				// element being found and customizable.
				isAllowed = ("DU".equals(manualService.getSelectedElementType()) || "INVARIANT".equals(manualService.getSelectedElementType())) && productElement != null && productElement.isCustomizable();
				
				return isAllowed;
			}
			else if(property.equals("isInsertFromOtherManualAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				// A PRODUCT selection allows insertion without looking up the element; any other
				// type needs a found, customizable element.
				if("PRODUCT".equals(manualService.getSelectedElementType())){
					return true;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				
				if(productElement!=null && productElement.isCustomizable()){
					return true;
				}
				else{
					return false;
				}
			}
			else if(property.equals("isDeleteAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				// Products can never be deleted, only elements below them.
				if("PRODUCT".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				
				
				boolean test = productElement!=null && productElement.isCustomizable();
				
				// A deletable element is still refused while an XML editor view with secondary id
				// "E-" plus its id is open on the active page; no active page also gives false.
				if(test){
					//check if editor already open
					test = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+productElement.getId())==null)
							?true
							:false;
				}
				
				
				return test;
			}
			else if(property.equals("isMoveAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if("PRODUCT".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				boolean test = productElement!=null && productElement.isCustomizable();
				if(test){
					//check if selected element is checkouted (only for solution)
					if(productElement instanceof Solution){
						test = ((Solution)productElement).isCheckouted();
						if(test){
							return false;
						}
					}
					//check if editor already open
					test = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+productElement.getId())==null)
							?true
							:false;
				}
				
				return test;
			}
			else if(property.equals("isCheckoutAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				// Checkout applies only to DU selections whose solution exists, is customizable
				// and is not already checked out.
				if(!"DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				
				if(solution!=null && solution.isCustomizable() && !solution.isCheckouted()){
					return true;
				}
				
				return false;
			}
			else if(property.equals("isPrintPDFAllowed")){
				// Unlike most properties, printing accepts any logged-in user, including profile
				// id "1", and does not require the Working release.
				if(logginService.getCurrentUser()==null)
					return false;
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				
				// The type test comes first, so for a non-DU selection the solution's metadata is
				// never read; a DU passes only when XmlUtils reports its metadata as linear.
				if(!"DU".equals(manualService.getSelectedElementType()) || !XmlUtils.isSolutionLinear(solution.getMetadata())){
					return false;
				}
				
				return true;
			}
			else if(property.equals("isPreviewAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				// Preview is offered only for DU selections, and only while the mode service
				// reports the mode "olb".
				if("DU".equals(manualService.getSelectedElementType())){
					ServiceReference<IModeService> modeServiceReference = ctx.getServiceReference(IModeService.class);
					IModeService modeService = getService(ctx, modeServiceReference, used);
					return "olb".equals(modeService.getCurrentMode());
				}
				
				return false;
			}
			else if(property.equals("isCancelCheckoutAllowed")){
				// The user is not checked for null here; a null user takes the else branch below.
				User user = logginService.getCurrentUser();
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if(!"DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				
				// A normal user may cancel only a checkout they own, and only while no XML editor
				// for that solution is open on the active page.
				if(user!=null && !user.getProfileId().equals("1")){
					boolean test = solution!=null && solution.isCustomizable() && solution.isCheckouted() && user.getId().equals(solution.getCheckoutUserId());
					
					if(test){
						//check if editor already open
						test = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+solution.getId())==null)
								?true
								:false;
					}
					
					return test;
				}
				else{
					// A null user or a profile "1" user may cancel any checkout of a customizable
					// solution, whoever owns it and whether or not its editor is open.
					if(solution!=null && solution.isCustomizable() && solution.isCheckouted()){
						return true;
					}
				}
				
				return false;
			}
			else if(property.equals("isCheckinAllowed")){
				User user = logginService.getCurrentUser();
				if(user==null || user.getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if(!"DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				
				// The user cannot be null here because of the check above; the solution must be
				// checked out by this same user.
				boolean test = solution!=null && solution.isCustomizable() && solution.isCheckouted() && user.getId().equals(solution.getCheckoutUserId());
				
				if(test){
					//check if editor already open
					test = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-"+solution.getId())==null)
							?true
							:false;
				}
				
				return test;
			}
			else if(property.equals("isEditCheckoutedSolutionAllowed")){
				User user = logginService.getCurrentUser();
				if(user==null || user.getProfileId().equals("1"))
					return false;
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if(!"DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				// Same ownership rule as check-in, but an open editor for the solution does not
				// block editing.
				if(solution!=null && solution.isCustomizable() && solution.isCheckouted() && user.getId().equals(solution.getCheckoutUserId())){
					return true;
				}
				
				return false;
			}
			else if(property.equals("isViewSolutionContentAllowed")){
				User user = logginService.getCurrentUser();
				if(user==null || user.getProfileId().equals("1"))
					return false;
				
				if(manualService.getSelectedElementId()==null){
					return false;
				}
				
				if(!"DU".equals(manualService.getSelectedElementType())){
					return false;
				}
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
				// Viewing content needs only an existing solution behind a DU selection; the open
				// release is not checked.
				if(solution!=null){
					return true;
				}
				
				return false;
			}
			else if(property.equals("isCopyAllowed")){
				// Without an active page copying is disabled; outside the explorer view it is
				// always allowed, and inside it needs a valid user and a selected element that is
				// not a PRODUCT.
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
					IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
					if(activePart instanceof ManualExplorerViewPart){
						if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
							return false;
						
						if("PRODUCT".equals(manualService.getSelectedElementType()) || manualService.getSelectedElementId()==null){
							return false;
						}
						
						return true;
					}
					else{
						return true;
					}
				}
				else{
					return false;
				}
			}
			else if(property.equals("isPasteAllowed")){
				if(logginService.getCurrentUser()==null || logginService.getCurrentUser().getProfileId().equals("1"))
					return false;
				
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()==null)
					return false;
				
				IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
				// Outside the explorer view, paste is enabled without looking at the copied
				// element or the release.
				if(!(activePart instanceof ManualExplorerViewPart)){
					//wrong view part
					return true;
				}
				
				if(!"Working".equals(manualService.getOpenedRelease())){
					return false;
				}
				
				if(manualService.getCopiedElementId()==null){
					return false;
				}
				
				String selectedType = manualService.getSelectedElementType();
				String copiedType = manualService.getCopiedElementType();
				
				ServiceReference<IProductElementService> productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
				IProductElementService productElementService = getService(ctx, productElementServiceReference, used);
				// The selected element may not be found; only a found element that is not
				// customizable blocks the paste.
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				if(productElement!=null && !productElement.isCustomizable()){
					return false;
				}
				
				// The copied type decides which selected types accept it: a PSL can be pasted onto
				// a PRODUCT or a PSL.
				if("PSL".equals(copiedType)){
					if(!"PRODUCT".equals(selectedType) && !"PSL".equals(selectedType)){
						return false;
					}
					
					return true;
				}
				else if("GDU".equals(copiedType)){
					// A GDU can go onto a GDU or a PSL, or onto an INVARIANT whose parent element
					// has type "PSL".
					if(!"GDU".equals(selectedType) && !"PSL".equals(selectedType)){
						if(!"INVARIANT".equals(selectedType)){
							return false;
						}
						else{
							if(!"PSL".equals(productElementService.getProductElementType(productElement.getParentId()))){
								return false;
							}
						}
					}
					
					return true;
				}
				else if("INVARIANT".equals(copiedType)){
					// An INVARIANT can go onto a GDU, a PSL or another INVARIANT.
					if(!"GDU".equals(selectedType) && !"PSL".equals(selectedType) && !"INVARIANT".equals(selectedType)){
						return false;
					}
					
					return true;
				}
				else if("DU".equals(copiedType)){
					// A DU can go onto a DU or an INVARIANT; any other copied type leaves this
					// chain and reaches the final false.
					if(!"DU".equals(selectedType) && !"INVARIANT".equals(selectedType)){
						return false;
					}
					
					return true;
				}
			}
			else if(property.equals("isCopyToWorkingAllowed")){
				// Only a user with profile id "3" may copy into Working, and only from the Airbus,
				// Airline or "Working BackUp" release.
				if(logginService.getCurrentUser()==null || !logginService.getCurrentUser().getProfileId().equals("3"))
					return false;
				
				if((!"Airbus".equals(manualService.getOpenedRelease()) && !"Airline".equals(manualService.getOpenedRelease()) && !"Working BackUp".equals(manualService.getOpenedRelease()))){
					return false;
				}
				
				return true;
			}
			else if(property.equals("isTreePartFocused")){
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePartReference().getId();
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getTitle();
			}
		}
		catch(Throwable t){
			// Any failure, such as a missing service or a null reached through a chained call, is
			// printed and the test answers false.
			t.printStackTrace();
		}
		finally{
			// Each recorded reference is released once per getService call, which balances the use
			// counts those calls added.
			for(ServiceReference<?> reference : used)
				ctx.ungetService(reference);
		}
		// Reached when no branch returned, such as for an unknown property name or after an
		// exception.
		return false;
	}

	/**
	 * Gets the service and records its reference so that it is released when the test ends.
	 */
	private static <S> S getService(BundleContext ctx, ServiceReference<S> reference, List<ServiceReference<?>> used) {
		S service = ctx.getService(reference);
		// Added after a successful get, so only services actually taken are released; a reference
		// fetched twice is recorded twice.
		used.add(reference);
		return service;
	}

}
