/*
 * Builds and serves a two-level JFace tree of manuals. inputChanged casts the viewer input to a
 * list of Manual. Depending on the mode string, it either lists every manual under one root or
 * groups them under container nodes keyed by aircraft set value, manual name or customer code,
 * then sorts the result by label. The viewer walks the stored root through getElements,
 * getChildren, hasChildren and getParent, and findByDocId searches the same root. setMode must be
 * called before the input is set, because the tree is only rebuilt in inputChanged.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.domain.manual.Manual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ManualManagerTreeContentProvider implements ITreeContentProvider {
	/**
	 * Root of the tree built by the last inputChanged with a non-null input; it stays null until
	 * then.
	 */
	private ManualManagerTreeElement model;
	/**
	 * Grouping mode read by inputChanged: "Default", "Aircraft", "Manual" or "Customer"; any other
	 * value falls back to the flat list.
	 */
	private String mode = "Default";

	public ManualManagerTreeContentProvider() {
	}

	@Override
	public void dispose() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void inputChanged(final Viewer viewer, final Object oldInput,
			final Object newInput) {
		// retrieve the Manuals
		List<Manual> manuals = (List<Manual>) newInput;
		// A null input keeps the previous tree, so setting the viewer input to null leaves model
		// unchanged.
		if ( manuals == null ) {
			return;
		}
		//
		// build a tree of Manuals
		//
		if ("Default".equals(mode)) {
			model = getInputByDefault(manuals);
		} else if ("Aircraft".equals(mode)) {
			model = getInputByAircraft(manuals);
		} else if ("Manual".equals(mode)) {
			model = getInputByManual(manuals);
		} else if ("Customer".equals(mode)) {
			model = getInputByCustomer(manuals);
		} else {
			model = getInputByDefault(manuals);
		}
		//
		// sort the top-level nodes by label
		//
		Collections.sort(model.getChildren(), new Comparator<ManualManagerTreeElement>() {
			@Override
			public int compare(ManualManagerTreeElement msn1, ManualManagerTreeElement msn2) {
				return msn1.getLabel().compareTo(msn2.getLabel());
			}
		});
		//
		// sort by child
		//
		for ( ManualManagerTreeElement child : model.getChildren() ) {
			// Sorts the leaves inside each container; in the flat mode the root's children have no
			// children, so these sorts do nothing.
			Collections.sort(child.getChildren(), new Comparator<ManualManagerTreeElement>() {
				@Override
				public int compare(ManualManagerTreeElement msn1, ManualManagerTreeElement msn2) {
					return msn1.getLabel().compareTo(msn2.getLabel());
				}
			});
		}

	}

	/**
	 * Flat list of manuals
	 * 
	 * @param manuals
	 * @return
	 */
	private ManualManagerTreeElement getInputByDefault(final List<Manual> manuals) {
		// the root node
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Manuals");
		root.setType("MANUAL");
		// build the tree
		for ( Manual manual : manuals) {
			ManualManagerTreeElement elt = new ManualManagerTreeElement(root);
			elt.setIdentifier(manual.getId());
			// For a manual named "AMM" with set value "A320" and document id "D1" the label is
			// "AMM - A320 - D1"; the identifier is the manual id, not the document id.
			elt.setLabel(manual.getManualName() + " - " + manual.getAcSetValue() + " - " + manual.getDocId());
			elt.setType("ACVALUE");
			root.getChildren().add(elt);
		}
		return root;
	}

	/**
	 * Manual list by aircraft / msn
	 * 
	 * @param manuals
	 * @return
	 */
	private ManualManagerTreeElement getInputByAircraft(final List<Manual> manuals) {
		// the root node
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Aircrafts");
		root.setType("MANUAL");
		// build the tree by msn
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for (Manual manual : manuals) {
			// A list is created the first time a set value is seen, so each distinct value yields
			// exactly one container.
			if (!data.containsKey(manual.getAcSetValue())) {
				data.put(manual.getAcSetValue(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getAcSetValue());
			lst.add(manual);
		}
		// map -> tree
		for (String acvalue : data.keySet()) {
			// add node
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			// Containers are created with the root as parent, so getParent returns the root for
			// them. Leaves point at their container.
			element.setIdentifier(acvalue);
			element.setLabel(acvalue);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			for ( Manual manual : data.get(acvalue)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				ac.setLabel(manual.getManualName() + " - " + manual.getDocId());
				ac.setType("ACVALUE");
				element.getChildren().add(ac);
			}
		}
		return root;
	}

	/**
	 * Manual list by short name
	 * 
	 * @param manuals
	 * @return
	 */
	private ManualManagerTreeElement getInputByManual(final List<Manual> manuals) {
		// the root node
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Short names");
		root.setType("MANUAL");
		// build the tree by manual name
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for (Manual manual : manuals) {
			// Same grouping as the aircraft mode, keyed by manual name; the leaf label carries the
			// set value and document id instead.
			if (!data.containsKey(manual.getManualName())) {
				data.put(manual.getManualName(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getManualName());
			lst.add(manual);
		}
		// map -> tree
		for (String maname : data.keySet()) {
			// add node
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			element.setIdentifier(maname);
			element.setLabel(maname);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			for ( Manual manual : data.get(maname)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				ac.setLabel(manual.getAcSetValue() + " - " + manual.getDocId());
				ac.setType("ACVALUE");
				element.getChildren().add(ac);
			}
		}
		return root;
	}

	/**
	 * Manual list by customer code
	 * 
	 * @param manuals
	 * @return
	 */
	private ManualManagerTreeElement getInputByCustomer(final List<Manual> manuals) {
		// the root node
		ManualManagerTreeElement root = new ManualManagerTreeElement(null);
		root.setIdentifier("root");
		root.setLabel("Customers");
		root.setType("MANUAL");
		// build the tree by customer code
		Map<String, List<Manual>> data = new HashMap<String, List<Manual>>();
		for (Manual manual : manuals) {
			// Grouped by customer code; leaves here get the type "CUSTCODE" rather than "ACVALUE"
			// and show manual name and set value.
			if (!data.containsKey(manual.getCustomerCode())) {
				data.put(manual.getCustomerCode(), new ArrayList<Manual>());
			}
			List<Manual> lst = data.get(manual.getCustomerCode());
			lst.add(manual);
		}
		// map -> tree
		for (String custcode : data.keySet()) {
			// add node
			ManualManagerTreeElement element = new ManualManagerTreeElement(root);
			element.setIdentifier(custcode);
			element.setLabel(custcode);
			element.setType("CONTAINER");
			root.getChildren().add(element);
			for ( Manual manual : data.get(custcode)) {
				ManualManagerTreeElement ac = new ManualManagerTreeElement(element);
				ac.setIdentifier(manual.getId());
				ac.setLabel(manual.getManualName() +" - " + manual.getAcSetValue());
				ac.setType("CUSTCODE");
				element.getChildren().add(ac);
			}
		}
		return root;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// Always returns the single root node, so the viewer shows one top item (e.g. "Aircrafts")
		// above the groups; the input argument is ignored.
		return new Object[] { model };
	}

	@Override
	public Object[] getChildren(final Object element) {
		if ( element instanceof ManualManagerTreeElement ) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement) element;
			// Returns a new array built from the child list, so changing the array does not change
			// the list.
			return ( elt.getChildren().toArray() );
		}
		return null;
	}

	@Override
	public Object getParent(final Object element) {
		if ( element instanceof ManualManagerTreeElement ) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement) element;
			// The root was created with a null parent, so walking up ends there.
			return ( elt.getParent() );
		}
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		if ( element instanceof ManualManagerTreeElement ) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement) element;
			// Leaves report no children; containers always have at least one leaf, since one is
			// only created for a key seen in the input.
			if ( elt.getChildren().size() > 0 ) {
				return (true);
			}
			return (false);
		}
		else {
			return (false);
		}
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(final String mode) {
		this.mode = mode;
	}

	/**
	 * Retrieve the model
	 * @return the model
	 */
	public ManualManagerTreeElement getModel() {
		return model;
	}

	/**
	 * Retrieve a document given its ID
	 * @param doc
	 * @return
	 */
	public ManualManagerTreeElement findByDocId(final String doc) {
		// iterate on tree
		ManualManagerTreeElement root = this.model;
		// Matches against node identifiers, which for leaves are manual ids. Only two levels are
		// searched: under a container only its leaves are compared, elsewhere the child itself,
		// and the first match wins. Requires a built model and a non-null doc.
		for ( ManualManagerTreeElement child : root.getChildren() ) {
			if ( "CONTAINER".equals(child.getType()) ) {
				for ( ManualManagerTreeElement grandChild : child.getChildren() ) {
					if ( doc.equals(grandChild.getIdentifier())) {
						return grandChild;
					}
				}	
			}
			else {
				if ( doc.equals(child.getIdentifier() ) ) {
					return child;
				}
			}
		}
		// not found
		return null;
	}
}
