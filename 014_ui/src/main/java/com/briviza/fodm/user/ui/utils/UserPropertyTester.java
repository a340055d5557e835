package com.briviza.fodm.user.ui.utils;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.user.ui.UserUIActivator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UserPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		// The login service is looked up again on every test; nothing is cached between calls.
		BundleContext bc = UserUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ILogginService> logginServiceRef = bc.getServiceReference(ILogginService.class);
		ILogginService logginService = bc.getService(logginServiceRef);
		try {
		
		if (property.equals("isConnected")){
			if (logginService.getCurrentUser() != null)
				return true;
			else
				return false;
		}else if (property.equals("isRoot")){
			if (logginService.getCurrentUser() == null)
				return false;
			
			// Profile id "1" marks the root user, here and in every selection check below.
			return "1".equals(logginService.getCurrentUser().getProfileId());
		}else{
		
			// Selection-based properties look only at the first selected element; an empty
			// selection or a non-User element yields false.
			if (receiver instanceof IStructuredSelection && !((IStructuredSelection)receiver).isEmpty() && ((IStructuredSelection)receiver).getFirstElement() instanceof User){
		
				User user = (User) ((IStructuredSelection)receiver).getFirstElement();
				
				if (property.equals("isActive")){
					return user.isActive();
				}else if (property.equals("isNotActive")){
					return ! user.isActive();
				}else if (property.equals("isLogged")){
					return user.isLogged();
				}else if (property.equals("isRootSelected")){
					return "1".equals(user.getProfileId());
				}else if (property.equals("canEdit")){
					
					// Uses the current user, so it expects someone to be logged in. A logged-in
					// user can be edited only by that same user.
					if (
							(user.isLogged() && !user.getId().equals(logginService.getCurrentUser().getId())) ||  // can't edit a user who's currently in session
							(!user.isActive()) || // can't edit inactive user
							("1".equals(user.getProfileId()) && !"1".equals(logginService.getCurrentUser().getProfileId())) // can't edit the root user if the current user is not root
							)
						return false;
					else
						return true;
				}else if (property.equals("canActivate")){
					return !user.isActive(); // can't activate an active user
				}else if (property.equals("canDeActivate")){
					
					if (
							(user.isLogged()) ||  // can't deactivate a user who's currently in session
							(!user.isActive()) || // can't deactivate a user who's currently inactive
							("1".equals(user.getProfileId())) // can't deactivate the root user
							)
						return false;
					else
						return true;
					
				}else if (property.equals("canUnLog")){
					// can't log out the root user or a user who's currently not logged
					if (
							(!user.isLogged()) ||  // can't log out a user who's not logged
							("1".equals(user.getProfileId())) // can't log out the root user
							)
						return false;
					else
						return true;
				}
			}
		}
		// Reached for unknown properties and for selections that don't start with a User.
		return false;
		} finally {
			bc.ungetService(logginServiceRef);
		}
	}
}
