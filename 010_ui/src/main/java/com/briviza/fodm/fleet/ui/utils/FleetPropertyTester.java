/*
 * Answers expression-framework property tests on a structured selection whose first element is a
 * fleet tree element. isAircraftSelected is true when that element's type is "AIRCRAFT", and
 * isAircraftGroupSelected is true when it is "GROUP". Any other receiver, an empty selection or
 * another property name gives false.
 */
package com.briviza.fodm.fleet.ui.utils;

import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FleetPropertyTester 
	extends PropertyTester {

	/* (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (receiver instanceof IStructuredSelection && ! ((IStructuredSelection)receiver).isEmpty()) {
			if (((IStructuredSelection)receiver).getFirstElement() instanceof FleetManagerTreeElement) {
				// Got back the selected element
				FleetManagerTreeElement ac = (FleetManagerTreeElement)((IStructuredSelection)receiver).getFirstElement();
				if (property.equals("isAircraftSelected")) {
					return "AIRCRAFT".equals(ac.getType());
				} else if (property.equals("isAircraftGroupSelected")) {
					return "GROUP".equals(ac.getType());
				}
			}
		}
		return false;
	}

}
