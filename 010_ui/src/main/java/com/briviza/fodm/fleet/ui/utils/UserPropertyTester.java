/*
 * Answers user-related property tests through the login service, which is looked up on each call
 * and released in a finally block. isLogged and isRoot depend only on the current user; isRoot is
 * true when that user's profile id is the string "1". The other properties read the first selected
 * User: isActive, isNotActive and isRootSelected. Any other case gives false.
 */
package com.briviza.fodm.fleet.ui.utils;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UserPropertyTester 
	extends PropertyTester {

	/* (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		// Retrieve the login service
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceReference = 
				context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		try {
		
		// This check comes first, so the isLogged property always reports whether a current user
		// exists, whatever the receiver is.
		if (property.equals("isLogged")) {
			if (logginService.getCurrentUser() != null) {
				return true;
			} else {
				return false;
			}
		} 
		else if (property.equals("isRoot")) {
			if (logginService.getCurrentUser() != null) {
				return "1".equals(logginService.getCurrentUser().getProfileId());
			} else {
				return false;
			}			
		} 
		else if (receiver instanceof IStructuredSelection && ! ((IStructuredSelection)receiver).isEmpty()) {
			if (((IStructuredSelection)receiver).getFirstElement() instanceof User) {
				// Got back the selected user
				User user = (User)((IStructuredSelection)receiver).getFirstElement();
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
		}
		return false;
		} finally {
			context.ungetService(logginServiceReference);
		}
	}

}
