package com.briviza.fodm.manual.manager.ui.utils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * Tests whether the manual manager perspective is active.
 */
public class PerspecticePropertyTester extends PropertyTester {
    
    @Override
	public boolean test(Object receiver, String property, Object [] args, Object expectedValue) {
    		if(PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)  {
    			// With no active window or page, the test answers true without checking the perspective.
    			if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()== null){
    				return true;
    			}
    		  IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
    		  String perspectiveId = perspective.getId();
    		  // Only this exact perspective id passes. Every other perspective answers false.
    		  if (perspectiveId.equals("com.briviza.fodm.manual.manager.ui.perspective")){
    			  return true;
    		  } 
    		}
        return false;
    }

}
