/*
 * Builds a tree model from a list of Manual objects and serves it to a JFace tree viewer.
 * inputChanged casts the new input and picks a layout from the mode string: a flat list, or two
 * levels grouped by aircraft set value, manual name or customer code. It then sorts the root's
 * children and each child's children by label. getElements hands the single root to the viewer,
 * and the other tree callbacks walk the ManualManagerTreeElement parent and child links. setMode
 * only changes the layout the next time inputChanged runs, and getModel and findByDocId read
 * whatever that last run built.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * TreeContentProvider for the manual manager tree viewer
 */
public class ManualManagerTreeContentProvider implements
		ITreeContentProvider {
	/**
	 * Stays null until inputChanged receives a non-null list, and is replaced entirely on each
	 * later one.
	 */
	private ManualManagerTreeElement model;
	
	/**
	 * Compared against the literals "Default", "Aircraft", "Manual" and "Customer". Any other
	 * value falls back to the flat default layout.
	 */
	private String mode = ManualManagerUIActivator.getString("manual.label.default");

	public ManualManagerTreeContentProvider() {
		super();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The unchecked cast requires the viewer input to be a List of Manual or null; a non-List
		// input throws ClassCastException.
		List<Manual> manuals = (List<Manual>)newInput;
		
		if(manuals == null) {
			// A null input, such as the one JFace sends when the viewer is disposed, keeps the
			// previously built model.
			return;
		}
		
		//** build the model according to the display mode
		if("Default".equals(mode)) {
			model = getInputByDefault(manuals);
		} else {
			if("Aircraft".equals(mode)) {
				model = getInputByAircraft(manuals);
			} else {
				if("Manual".equals(mode)) {
					model = getInputByManual(manuals);
				} else {
					if("Customer".equals(mode)) {
						model = getInputByCustomer(manuals);
					} else {
						model = getInputByDefault(manuals);
					}
				}
			}
		}
		// Sorting is case-sensitive natural String order, so a label "Zeta" sorts before "alpha"
		// because uppercase letters have lower code points. Sorting here also makes up for the
		// arbitrary HashMap key order used when building groups.
		Collections.sort(model.getChildren(), new Comparator<ManualManagerTreeElement>(){
			@Override
			public int compare(ManualManagerTreeElement msn1,ManualManagerTreeElement msn2) {
				return msn1.getLabel().compareTo(msn2.getLabel());
			}
		});
		// The models built here have at most two levels below the root, so sorting each top-level
		// child's list orders every leaf.
		for(ManualManagerTreeElement child : model.getChildren()) {
			Collections.sort(child.getChildren(), new Comparator<ManualManagerTreeElement>(){
				@Override
				public int compare(ManualManagerTreeElement msn1,ManualManagerTreeElement msn2) {
					return msn1.getLabel().compareTo(msn2.getLabel());
				}
			});
		}
	}
	
	/**
	 * Creates one ACVALUE leaf per manual directly under the root, with no grouping. Only manuals
	 * named WBM (case-insensitive) add the set designation, e.g. name "wbm", designation D, value
	 * V, doc X gives "wbm - D - V - X".
	 */
	private ManualManagerTreeElement getInputByDefault(List<Manual> manuals) {
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Manuals");
		root.setType("MANUAL");
		
		for(Manual manual : manuals) {
			ManualManagerTreeElement elt = new ManualManagerTreeElement(root);
			elt.setIdentifier(manual.getId());
			if("WBM".equalsIgnoreCase(manual.getManualName())) {
				elt.setLabel(manual.getManualName()+" - "+manual.getAcSetDesignation()+" - "+manual.getAcSetValue()+" - "+manual.getDocId());
			} else {
				elt.setLabel(manual.getManualName()+" - "+manual.getAcSetValue()+" - "+manual.getDocId());
			}
			elt.setType("ACVALUE");
			// Only this layout copies the program onto the node.
			elt.setAcProgram(manual.getAcProgram());
			root.getChildren().add(elt);
		}
		
		return root;
	}
	
	/**
	 * Groups manuals by aircraft set value, and each leaf label leaves that value out because its
	 * container already shows it.
	 */
	private ManualManagerTreeElement getInputByAircraft(List<Manual> manuals) {
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Aircrafts");
		root.setType("MANUAL");
		
		//** store the manuals by aircraft value
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for(Manual manual : manuals) {
			if(!data.containsKey(manual.getAcSetValue())) {
				data.put(manual.getAcSetValue(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getAcSetValue());
			lst.add(manual);
		}
		
		// Creates one CONTAINER node per distinct set value, holding the manuals in the order they
		// appeared in the input.
		for(String acvalue : data.keySet()) {
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			element.setIdentifier(acvalue);
			element.setLabel(acvalue);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			
			for(Manual manual : data.get(acvalue)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				if("WBM".equalsIgnoreCase(manual.getManualName())) {
					ac.setLabel(manual.getManualName()+" - "+manual.getAcSetDesignation()+" - "+manual.getDocId());
				} else {
					ac.setLabel(manual.getManualName()+" - "+manual.getDocId());
				}
				ac.setType("ACVALUE");
				element.getChildren().add(ac);
			}
		}
		
		return root;
	}
	
	/**
	 * Groups manuals by manual name, so the leaf labels drop the name and keep the set value and
	 * doc id.
	 */
	private ManualManagerTreeElement getInputByManual(List<Manual> manuals) {
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Short names");
		root.setType("MANUAL");
		
		//** store the manuals by name
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for(Manual manual : manuals) {
			if(!data.containsKey(manual.getManualName())) {
				data.put(manual.getManualName(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getManualName());
			lst.add(manual);
		}
		
		for(String maname : data.keySet()) {
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			element.setIdentifier(maname);
			element.setLabel(maname);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			
			for(Manual manual : data.get(maname)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				if("WBM".equalsIgnoreCase(manual.getManualName())) {
					ac.setLabel(manual.getAcSetDesignation()+" - "+manual.getAcSetValue()+" - "+manual.getDocId());
				} else {
					ac.setLabel(manual.getAcSetValue()+" - "+manual.getDocId());
				}
				ac.setType("ACVALUE");
				element.getChildren().add(ac);
			}
		}
		
		return root;
	}
	
	/**
	 * Groups manuals by customer code. These leaves are typed CUSTCODE rather than ACVALUE, and
	 * their labels omit the doc id.
	 */
	private ManualManagerTreeElement getInputByCustomer(List<Manual> manuals) {
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Customers");
		root.setType("MANUAL");
		
		//** store the manuals by customer code
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for(Manual manual : manuals) {
			if(!data.containsKey(manual.getCustomerCode())) {
				data.put(manual.getCustomerCode(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getCustomerCode());
			lst.add(manual);
		}
		
		for(String custcode : data.keySet()) {
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			element.setIdentifier(custcode);
			element.setLabel(custcode);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			
			for(Manual manual : data.get(custcode)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				if("WBM".equalsIgnoreCase(manual.getManualName())) {
					ac.setLabel(manual.getManualName()+" - "+manual.getAcSetDesignation()+" - "+manual.getAcSetValue());
				} else {
					ac.setLabel(manual.getManualName()+" - "+manual.getAcSetValue());
				}
				ac.setType("CUSTCODE");
				element.getChildren().add(ac);
			}
		}
		
		return root;
	}

	/**
	 * Ignores the argument and always shows the one root node built by inputChanged.
	 */
	public Object[] getElements(Object inputElement) {
		return new Object[]{model};
	}

	public Object[] getChildren(Object element) {
		if(element instanceof ManualManagerTreeElement) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement)element;
			return elt.getChildren().toArray();
		}
		// Objects that are not tree elements get null instead of an empty array.
		return null;
	}

	public Object getParent(Object element) {
		if(element instanceof ManualManagerTreeElement) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement)element;
			return elt.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if(element instanceof ManualManagerTreeElement) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement)element;
			if(elt.getChildren().size()>0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public ManualManagerTreeElement getModel() {
		return model;
	}
	
	/**
	 * Despite its name, this compares doc with node identifiers, which leaves hold as
	 * manual.getId(). It looks one level inside CONTAINER children and checks other children
	 * directly, which covers the flat default layout. The first match is returned, or null if
	 * none. doc must be non-null.
	 */
	public ManualManagerTreeElement findByDocId(String doc) {
		ManualManagerTreeElement root = model;
		for(ManualManagerTreeElement child : root.getChildren()) {
			if("CONTAINER".equals(child.getType())) {
				for(ManualManagerTreeElement grandChild : child.getChildren()) {
					if(doc.equals(grandChild.getIdentifier())) return grandChild;
				}
			} else {
				if(doc.equals(child.getIdentifier())) return child;
			}
		}
		return null;
	}
}
