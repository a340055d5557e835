/*
 * Builds a three-level tree model from a list of aircraft and serves it to a JFace tree viewer: a
 * "FLEET" root, then "CONTAINER" or "GROUP" nodes, then "AIRCRAFT" leaves. The mode string picks
 * the grouping: by MSN, program, FSN or registration, or by the groups the fleet service returns.
 * inputChanged rebuilds and sorts the model. getElements, getChildren, getParent and hasChildren
 * then walk that stored model, not the viewer input. setMode only affects the next inputChanged,
 * and the fleet service taken at construction is released through dispose.
 */
package com.briviza.fodm.fleet.ui.views;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.services.fleet.IFleetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class is the content provider of the tree viewer. It provides the 
 * structure of the tree to display.
 * 
 *
 */
public class FleetManagerTreeContentProvider implements ITreeContentProvider{

	/**
	 * Root of the tree built from the last non-null input. It stays null until inputChanged first
	 * receives a list, so findByMsn needs that call to have happened first.
	 */
	private FleetManagerTreeElement model;
	/**
	 * Compared against "MSN", "ACProgram", "FSN", "ACS" and "Group"; any other value, null
	 * included, builds the MSN grouping. Both the builders and the leaf labels in
	 * getTreeElementFor read it at build time.
	 */
	private String mode;
	
	/**
	 * Used only by the group mode, to load the groups and the aircraft in each.
	 */
	private IFleetService fleetService;
	
	/**
	 * Kept so dispose can release the service; it is cleared once released, so a second dispose
	 * does nothing.
	 */
	private ServiceReference<IFleetService> fleetServiceReference;
	
	/**
	 * Default constructor
	 */
	public FleetManagerTreeContentProvider(){
		// The starting mode is whatever this message key resolves to; if it matches none of the
		// mode literals, inputChanged falls back to grouping by MSN.
		mode = FleetUIActivator.getString("fleet.label.msn");
		
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		
		// The service is looked up through the UI plugin's bundle context, which OSGi only
		// provides while that bundle is starting, active or stopping.
		fleetServiceReference = context.getServiceReference(IFleetService.class);
		
		fleetService = context.getService(fleetServiceReference);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {

		// Releases the service obtained in the constructor, at most once, because the reference is
		// cleared afterwards.
		if(fleetServiceReference != null){
			FleetUIActivator.getDefault().getBundle().getBundleContext().ungetService(fleetServiceReference);
			fleetServiceReference = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
		// The viewer input must be a List of Aircraft; a null input keeps the previous model
		// unchanged.
		List<Aircraft> aircrafts = (List<Aircraft>) newInput;
		
		if(aircrafts == null)
			return;
		
		// Example: in mode "ACS" aircraft are grouped by ACN, while in mode "Group" the list is
		// ignored and the groups come from the fleet service.
		if("MSN".equals(mode))
			model = getInputByMSN(aircrafts);
		else if("ACProgram".equals(mode))
			model = getInputByACProgram(aircrafts);
		else if("FSN".equals(mode))
			model = getInputByFSN(aircrafts);
		else if("ACS".equals(mode))
			model = getInputByRegistration(aircrafts);
		else if("Group".equals(mode))
			model = getInputByGroup(aircrafts);
		else
			model = getInputByMSN(aircrafts);
		
		// The builders create containers by iterating HashMap key sets, so their order is
		// arbitrary; sorting by label here gives a fixed, case-sensitive alphabetical order.
		Collections.sort(model.getChildren(), new Comparator<FleetManagerTreeElement>(){
			@Override
			public int compare(FleetManagerTreeElement msn1, FleetManagerTreeElement msn2){
				return msn1.getLabel().compareTo(msn2.getLabel());
			}
		});
		
		// The leaves inside each container are sorted the same way; these two levels are every
		// level below the root that the builders create.
		for(FleetManagerTreeElement child : model.getChildren()){
			Collections.sort(child.getChildren(), new Comparator<FleetManagerTreeElement>(){
				@Override
				public int compare(FleetManagerTreeElement msn1, FleetManagerTreeElement msn2){
					return msn1.getLabel().compareTo(msn2.getLabel());
				}
			});
		}
	}

	/**
	 * Builds one aircraft leaf under parent for the given FSN; when fsn is null, FSN and customer
	 * code show the unknown label. The label omits whatever the mode groups by. For example, in
	 * FSN mode, MSN "1234" with ACN "ABC" and an empty program gives "1234 / ABC / " followed by
	 * the unknown label text.
	 */
	private FleetManagerTreeElement getTreeElementFor(FleetManagerTreeElement parent, Aircraft aircraft, FSN fsn){
		
		String fsnLabel = FleetUIActivator.getString("fleet.label.unknown");
		String customerCodeLabel = FleetUIActivator.getString("fleet.label.unknown");
		String acnLabel = FleetUIActivator.getString("fleet.label.unknown");
		String acProgramLabel = FleetUIActivator.getString("fleet.label.unknown");
		
		FleetManagerTreeElement element = new FleetManagerTreeElement(parent);
		
		element.setIdentifier(aircraft.getId());
		element.setType("AIRCRAFT");
		element.setAcProgram(aircraft.getAcProgram());
		element.setAircraftModel(aircraft.getAircraftModel());

		// Only a real FSN replaces the unknown placeholders, and its customer code comes with it.
		if(fsn != null){
			fsnLabel = fsn.getFsn();
			customerCodeLabel = fsn.getCustomerCode();
		}
		
		// The registration text comes straight from getAcnForFleetManager with no placeholder
		// substitution, unlike FSN and program.
		acnLabel = aircraft.getAcnForFleetManager();
		
		// A null or empty program shows the unknown label in the text, while setAcProgram above
		// keeps the raw value.
		if(aircraft.getAcProgram() != null && !"".equals(aircraft.getAcProgram()))
			acProgramLabel = aircraft.getAcProgram();
				
		// String.valueOf turns a null first part into "null", and StringBuilder.append does the
		// same for the later null parts.
		if("MSN".equals(mode))
			element.setLabel(new StringBuilder(String.valueOf(fsnLabel)).append(" / ").append(acnLabel).append(" / ").append(acProgramLabel).toString());
		else if("ACProgram".equals(mode))
			element.setLabel(new StringBuilder(String.valueOf(aircraft.getMsn())).append(" / ").append(acnLabel).toString());
		else if("FSN".equals(mode))
			element.setLabel(new StringBuilder(String.valueOf(aircraft.getMsn())).append(" / ").append(acnLabel).append(" / ").append(acProgramLabel).toString());
		else if("ACS".equals(mode))
			element.setLabel(new StringBuilder(String.valueOf(aircraft.getMsn())).append(" / ").append(fsnLabel).append(" / ").append(acProgramLabel).toString());
		else if("Group".equals(mode))
			element.setLabel(aircraft.getMsn());
		else
			element.setLabel(new StringBuilder(String.valueOf(fsnLabel)).append(" / ").append(acnLabel).append(" / ").append(acProgramLabel).toString());
		
		// These fields are set in every mode, whatever the label looks like; findByMsn matches on
		// the MSN stored here.
		element.setCustomerCode(customerCodeLabel);
		element.setFsn(fsnLabel);
		element.setMsn(aircraft.getMsn());
		element.setRegistration(aircraft.getAcnForFleetManager());
		
		return element;
	}
	
	/**
	 * Expands one aircraft into leaves: one per FSN, so an aircraft with two FSNs appears twice in
	 * the same container, or a single FSN-less leaf when it has none.
	 */
	private List<FleetManagerTreeElement> getTreeElementsFor(FleetManagerTreeElement parent, Aircraft aircraft) {

		List<FleetManagerTreeElement> elements = new ArrayList<FleetManagerTreeElement>();
		
		if(aircraft.getFsns().size() > 0){
			for(FSN fsn : aircraft.getFsns())
				elements.add(getTreeElementFor(parent, aircraft, fsn));
			
			return elements;
		}
		
		elements.add(getTreeElementFor(parent, aircraft, null));
		
		return elements;
	
	}

	/**
	 * create the tree model grouped by msn from the aircraft list.
	 * 
	 * @param aircrafts : the array of aircraft to group by msn
	 */
	private FleetManagerTreeElement getInputByMSN(List<Aircraft> aircrafts){

		//the root element. This element is a fake root for the tree.
		FleetManagerTreeElement model = new FleetManagerTreeElement(null);
		
		model.setIdentifier("");
		model.setLabel("Fleet - By MSN");
		model.setType("FLEET");
		
		// Aircraft sharing an MSN end up in one list, in input order.
		Map<String, List<Aircraft>> data = new HashMap<String, List<Aircraft>>();
		
		for(Aircraft aircraft : aircrafts){
			if(!data.containsKey(aircraft.getMsn()))
				data.put(aircraft.getMsn(), new ArrayList<Aircraft>());
			
			List<Aircraft> lst = data.get(aircraft.getMsn());
			
			lst.add(aircraft);
		}
		
		// One container per distinct MSN; its identifier carries the "CONTAINER-" prefix, while
		// its label is the bare MSN.
		for(String msn : data.keySet()){
			FleetManagerTreeElement msnElement = new FleetManagerTreeElement(model);
			
			msnElement.setIdentifier("CONTAINER-" + msn);
			msnElement.setLabel(msn);
			msnElement.setType("CONTAINER");
			
			model.getChildren().add(msnElement);
			
			// The containers here have the root as parent.
			for(Aircraft aircraft : data.get(msn))
				msnElement.getChildren().addAll(getTreeElementsFor(msnElement, aircraft));
		}
		
		return model;
	}
		
	/**
	 * create the tree model grouped by program from the aircraft list.
	 * 
	 * @param aircrafts : the array of aircraft to group by program
	 */
	private FleetManagerTreeElement getInputByACProgram(List<Aircraft> aircrafts){
		
		//the root element. This element is a fake root for the tree.
		FleetManagerTreeElement model = new FleetManagerTreeElement(null);
		
		model.setIdentifier("");
		model.setLabel("Fleet - By Program");
		model.setType("FLEET");
		
		// HashMap accepts a null key, so aircraft without a program are collected together under
		// null.
		Map<String, List<Aircraft>> data = new HashMap<String, List<Aircraft>>();
		
		for(Aircraft aircraft : aircrafts){
			if(!data.containsKey(aircraft.getAcProgram()))
				data.put(aircraft.getAcProgram(), new ArrayList<Aircraft>());
			
			List<Aircraft> lst = data.get(aircraft.getAcProgram());
			
			lst.add(aircraft);
		}
		
		for(String program : data.keySet()){
			FleetManagerTreeElement element = new FleetManagerTreeElement(model);
			
			// Tree elements compare by identifier, so a null program gets the unknown label as both.
			String label = program != null ? program : FleetUIActivator.getString("fleet.label.unknown");
			element.setIdentifier(label);
			element.setLabel(label);
			element.setType("CONTAINER");
			
			model.getChildren().add(element);
			
			for(Aircraft aircraft : data.get(program))
				element.getChildren().addAll(getTreeElementsFor(element, aircraft));
		}
		
		return model;
	}

	/**
	 * create the tree model grouped by fsn from the aircraft list.
	 * 
	 * @param aircrafts : the array of aircraft to group by fsn
	 */
	private FleetManagerTreeElement getInputByFSN(List<Aircraft> aircrafts){
		
		//the root element. This element is a fake root for the tree.
		FleetManagerTreeElement model = new FleetManagerTreeElement(null);
		
		model.setIdentifier("");
		model.setLabel("Fleet - By FSN");
		model.setType("FLEET");
		
		// Keyed by FSN object, so aircraft whose FSNs are equal as map keys share one container,
		// and an aircraft with several FSNs is listed under each of them.
		Map<FSN, List<Aircraft>> data = new HashMap<FSN, List<Aircraft>>();
		
		// Placeholder key that collects every aircraft without an FSN under the unknown label.
		FSN  unknownFSN = new FSN();
		
		unknownFSN.setFsn(FleetUIActivator.getString("fleet.label.unknown"));
		unknownFSN.setCustomerCode(FleetUIActivator.getString("fleet.label.unknown"));
		
		for(Aircraft aircraft : aircrafts){
			if(aircraft.getFsns().size() > 0){
				for(FSN fsn : aircraft.getFsns()){
					if(!data.containsKey(fsn))
						data.put(fsn, new ArrayList<Aircraft>());
					
					List<Aircraft> lst = data.get(fsn);
					
					lst.add(aircraft);
				}
				
			} else {
				if(!data.containsKey(unknownFSN))
					data.put(unknownFSN, new ArrayList<Aircraft>());
				
				List<Aircraft> lst = data.get(unknownFSN);
				
				lst.add(aircraft);
			}
		}
		
		for(FSN fsn : data.keySet()){
			FleetManagerTreeElement element = new FleetManagerTreeElement(model);
			
			element.setIdentifier(fsn.getFsn());
			element.setLabel(fsn.getFsn());
			element.setType("CONTAINER");
			
			model.getChildren().add(element);
			
			for(Aircraft aircraft : data.get(fsn)){
				// The placeholder is recognised by reference. Its aircraft get null, so
				// getTreeElementFor fills in the unknown labels itself. Each leaf in this mode
				// carries only the FSN of its own container.
				if(fsn != unknownFSN)
					element.getChildren().add(getTreeElementFor(element, aircraft, fsn));
				else
					element.getChildren().add(getTreeElementFor(element, aircraft, null));
			}
		}
		
		return model;
	}
	
	/**
	 * create the tree model grouped by registration from the aircraft list.
	 * 
	 * @param aircrafts : the array of aircraft to group by registration
	 */
	private FleetManagerTreeElement getInputByRegistration(List<Aircraft> aircrafts){
		
		//the root element. This element is a fake root for the tree.
		FleetManagerTreeElement model = new FleetManagerTreeElement(null);
		
		model.setIdentifier("");
		model.setLabel("Fleet - By Registration");
		model.setType("FLEET");
		
		Map<String, List<Aircraft>> data = new HashMap<String, List<Aircraft>>();
		
		for(Aircraft aircraft : aircrafts){
			
			// Aircraft with a null or empty ACN all share one list keyed by the unknown label. The
			// second containsKey check keeps that list from being replaced when a later aircraft
			// also lacks an ACN.
			if(!data.containsKey(aircraft.getAcn())){
				if(aircraft.getAcn() != null && !"".equals(aircraft.getAcn()))
					data.put(aircraft.getAcn(), new ArrayList<Aircraft>());
				else if(!data.containsKey(FleetUIActivator.getString("fleet.label.unknown")))
					data.put(FleetUIActivator.getString("fleet.label.unknown"), new ArrayList<Aircraft>());
			}
			
			List<Aircraft> lst = null;
			
			// The same null-or-empty test as above picks the list, so lst always refers to a list
			// created in the step above.
			if(aircraft.getAcn()!=null && !"".equals(aircraft.getAcn()))
				lst = data.get(aircraft.getAcn());
			else
				lst = data.get(FleetUIActivator.getString("fleet.label.unknown"));
			
			lst.add(aircraft);
		}
		
		// Containers show the ACN from getAcn, while the leaves under them show
		// getAcnForFleetManager through getTreeElementFor.
		for(String acn : data.keySet()){
			FleetManagerTreeElement element = new FleetManagerTreeElement(model);
			
			element.setIdentifier(acn);
			element.setLabel(acn);
			element.setType("CONTAINER");
			
			model.getChildren().add(element);
			
			for(Aircraft aircraft : data.get(acn))
				element.getChildren().addAll(getTreeElementsFor(element, aircraft));
		}
		
		return model;
	}

	/**
	 * create the tree model grouped by the groups of aircraft known by the fleet service.
	 * 
	 * @param aircrafts : not used, the aircraft of each group are read from the fleet service
	 */
	private FleetManagerTreeElement getInputByGroup(List<Aircraft> aircrafts){
		
		//the root element. This element is a fake root for the tree
		FleetManagerTreeElement model = new FleetManagerTreeElement(null);
		
		model.setIdentifier("");
		model.setLabel("Fleet - By Group");
		model.setType("FLEET");
		
		Map<GroupOfAircraft, List<Aircraft>> data = new HashMap<GroupOfAircraft, List<Aircraft>>();
		
		// Both service calls share one try block. If any call throws, the stack trace is printed
		// and the tree shows only the groups whose aircraft were loaded before the failure,
		// possibly none.
		try {
			List<GroupOfAircraft> groups = fleetService.getAllGroupsOfAircraft();
			
			for(GroupOfAircraft groupOfAircraft : groups)
				data.put(groupOfAircraft, fleetService.getAircraftsContainedInGroup(groupOfAircraft.getId()));
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// Group nodes use the group id as identifier and the group name as label. Their type
		// "GROUP" makes findByMsn search them like containers.
		for(GroupOfAircraft group : data.keySet()){
			FleetManagerTreeElement element = new FleetManagerTreeElement(model);
			
			element.setIdentifier(group.getId());
			element.setLabel(group.getName());
			element.setType("GROUP");
			
			model.getChildren().add(element);
			
			// Leaves are built here rather than through getTreeElementFor, so each aircraft
			// appears once, labelled by MSN only, and carries just its first FSN and customer
			// code.
			for(Aircraft aircraft : data.get(group)){
				FleetManagerTreeElement ac = new FleetManagerTreeElement(element);
				
				ac.setIdentifier(aircraft.getId());
				ac.setLabel(aircraft.getMsn());
				ac.setType("AIRCRAFT");
				ac.setAcProgram(aircraft.getAcProgram());
				ac.setAircraftModel(aircraft.getAircraftModel());
				
				if(aircraft.getFsns().size() > 0){
					ac.setCustomerCode(aircraft.getFsns().get(0).getCustomerCode());
					ac.setFsn(aircraft.getFsns().get(0).getFsn());
				} else {
					ac.setCustomerCode(FleetUIActivator.getString("fleet.label.unknown"));
					ac.setFsn(FleetUIActivator.getString("fleet.label.unknown"));
				}
				
				ac.setMsn(aircraft.getMsn());
				// Registration comes from getAcn here, not from getAcnForFleetManager as in the
				// other modes.
				ac.setRegistration(aircraft.getAcn());
				
				element.getChildren().add(ac);
			}
		}
		
		return model;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		
		// The viewer's input object is ignored: the tree shows the single root built by
		// inputChanged.
		return new Object[] {model};
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object element) {
		
		if(element instanceof FleetManagerTreeElement){
			FleetManagerTreeElement elt = (FleetManagerTreeElement) element;
			return elt.getChildren().toArray();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		
		if(element instanceof FleetManagerTreeElement){
			FleetManagerTreeElement elt = (FleetManagerTreeElement) element;
			return elt.getParent();
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		
		if(element instanceof FleetManagerTreeElement){
			FleetManagerTreeElement elt = (FleetManagerTreeElement) element;
			// A container or group can be expanded only if at least one aircraft was added to it.
			if(elt.getChildren().size() > 0)
				return true;
			else
				return false;
		} else return false;
	}
	
	/**
	 * @return the mode
	 */
	public String getMode() {
		
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		
		// The current tree keeps its grouping until inputChanged next rebuilds the model with the
		// new mode.
		this.mode = mode;
	}

	/**
	 * @return the model
	 */
	public FleetManagerTreeElement getModel() {
		
		return model;
	}
	
	/**
	 * find an aircraft in the model
	 * 
	 * @param msn: the msn to find
	 * @return the aircraft or null if not found
	 */
	public FleetManagerTreeElement findByMsn(String msn){
		
		// Searches the leaves under each container or group, or a direct child of any other type.
		// When several leaves share the MSN (one per FSN), the first in sorted order is returned.
		// msn must be non-null, since equals is called on it.
		FleetManagerTreeElement root = this.model;
		
		for(FleetManagerTreeElement child : root.getChildren()){
			
			if("CONTAINER".equals(child.getType()) || "GROUP".equals(child.getType())){
				for(FleetManagerTreeElement grandChild : child.getChildren()){
					
					if(msn.equals(grandChild.getMsn()))
						return grandChild;
				}
			} else {
				if(msn.equals(child.getMsn()))
					return child;
			}
		}
		
		return null;
	}
}
