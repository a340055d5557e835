/*
 * Answers workbench property tests about users: isLogged, isRoot and isNotRoot refer to the
 * logged-in user, and the other properties refer to the first element of a selection when that
 * element is a User. A profile id of 1 marks a root user. Any other property or receiver gives
 * false.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UserPropertyTester extends PropertyTester {

	

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		
		// The login service is looked up from the bundle context on every test and released right
		// after the current user is read, so each test sees whoever is logged in at that moment.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		User currentUser = logginService.getCurrentUser();
		context.ungetService(logginServiceReference);
		
		
		if (property.equals("isLogged")) {
			if (currentUser != null) {
				return true;
			} else {
				return false;
			}
		} else if (property.equals("isRoot")) {
			
			// With nobody logged in, both isRoot and isNotRoot are false.
			if (currentUser == null) {
				return false;
			}
			
			return "1".equals(currentUser.getProfileId());
			
		} else if (property.equals("isNotRoot")) {
			if (currentUser == null) {
				return false;
			}
			return !"1".equals(currentUser.getProfileId());
			
		} else if (receiver instanceof IStructuredSelection && !((IStructuredSelection)receiver).isEmpty() && ((IStructuredSelection)receiver).getFirstElement() instanceof User){
			
			User user = (User) ((IStructuredSelection)receiver).getFirstElement();
			if (property.equals("isActive")) {
				return user.isActive();
			} else if (property.equals("isNotActive")) {
				return !user.isActive();
			} else if (property.equals("isLogged")) {
				return user.isLogged();
			} else if (property.equals("isRootSelected")) {
				return "1".equals(user.getProfileId());
			}
			
		}
		
		
		return false;
	}
	

}
