/*
 * Holds the fleet of aircraft a publication applies to and resolves textual MSN ranges against it.
 * Aircraft are loaded one at a time through addEffectivity, which files each under its MSN, its
 * ACN and its model and sorts it into the active, new or deleted groups. sortEffectivity should
 * then order the active list, since range expansion in getAircraftSet and range formatting in
 * getRange both work by position in that list. Problems found on the way, such as unknown MSNs or
 * ACNs shared by several aircraft, go to the DiscrepancyReport, which must be set before
 * checkDuplicatedAcn or a checked lookup runs.
 */
package com.briviza.ops.publisher.composer.effectivity;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.resources.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Effectivity {
	public static final Log logger = LogFactory.getLog(Effectivity.class);
	/**
	 * Expected length of one MSN; set only through setMsnLength and read by cleanAircraft, while
	 * getAircraftSet takes its own length argument.
	 */
	private int msnLength;
	private boolean virtualAircraft = false;
	protected DiscrepancyReport discrepancyReport;
	/**
	 * MSNs already reported as unknown, so each is reported at most once per instance.
	 */
	protected Set<String> aircraftNotInAATSet = new HashSet<String>();
	/**
	 * Keyed by MSN and holds deleted aircraft too, unlike aircraftList and aircraftSet, which hold
	 * only non-deleted ones.
	 */
	protected Map<String, Aircraft> aircraftMap = new TreeMap<String, Aircraft>();
	protected List<Aircraft> aircraftList = new ArrayList<Aircraft>();
	protected Set<Aircraft> aircraftSet = new HashSet<Aircraft>();
	protected List<Aircraft> deletedAircraftList = new ArrayList<Aircraft>();
	protected List<Aircraft> newAircraftList = new ArrayList<Aircraft>();
	protected List<Aircraft> revisedAircraftList = new ArrayList<Aircraft>();
	/**
	 * ACN to the sorted MSNs that share it; filled by addEffectivity and emptied by
	 * checkDuplicatedAcn.
	 */
	protected Map<String, Set<String>> duplicatedAcnMap = new TreeMap<String, Set<String>>();
	protected Map<String, Set<Aircraft>> aircraftModelMSNMap = new TreeMap<String, Set<Aircraft>>();
	/**
	 * Model type (text before the first dash) to the full model strings seen with it, e.g. "320"
	 * to {"320-214"}.
	 */
	protected Map<String, Set<String>> aircraftModelTypeMap = new TreeMap<String, Set<String>>();
	/**
	 * ACN to aircraft; when an ACN repeats, the later aircraft replaces the earlier one here.
	 */
	protected Map<String, Aircraft> acnAircraftMap = new TreeMap<String, Aircraft>();
	
	
	public boolean hasAircraft(){
		return !aircraftList.isEmpty();
	}
	
	public Effectivity () {
	    super();
	}
	
	/**
	 * Each collection is copied into a new container, but the Aircraft objects, the inner sets of
	 * the set-valued maps and the discrepancy report are shared with the source.
	 */
	public Effectivity(Effectivity effectivity){
		this.virtualAircraft = effectivity.virtualAircraft;
		this.discrepancyReport = effectivity.discrepancyReport;
		this.aircraftNotInAATSet = new HashSet<String>(effectivity.aircraftNotInAATSet);
		this.aircraftMap = new TreeMap<String, Aircraft>(effectivity.aircraftMap);
		this.aircraftList = new ArrayList<Aircraft>(effectivity.aircraftList);
		this.aircraftSet = new HashSet<Aircraft>(effectivity.aircraftSet);
		this.deletedAircraftList = new ArrayList<Aircraft>(effectivity.deletedAircraftList);
		this.newAircraftList = new ArrayList<Aircraft>(effectivity.newAircraftList);
		this.revisedAircraftList = new ArrayList<Aircraft>(effectivity.revisedAircraftList);
		this.duplicatedAcnMap = new TreeMap<String, Set<String>> (effectivity.duplicatedAcnMap);
		this.aircraftModelMSNMap = new TreeMap<String, Set<Aircraft>>(effectivity.aircraftModelMSNMap);
		this.aircraftModelTypeMap = new TreeMap<String, Set<String>>(effectivity.aircraftModelTypeMap);
		this.acnAircraftMap = new TreeMap<String, Aircraft>(effectivity.acnAircraftMap);
		this.msnLength = effectivity.getMsnLength();
		
	}
	
	public void addEffectivity(String msn, String acn, String status, String model) throws EffectivityException{
		// Blank ACNs and those starting with "TBD" are treated as absent, so they are neither
		// indexed nor checked for duplicates.
		if(acn != null && acn.trim().isEmpty()){
			acn = null;
		}
		if(acn != null && acn.startsWith("TBD")){
			acn = null;
		}
		// Rejects a second entry for the same MSN, whatever its status.
		if(aircraftMap.containsKey(msn)){
			throw new EffectivityException(Messages.getMessage("Effectivity.3", msn));
		}
		// The first holder of the ACN is added when the set is created, so the set lists every MSN
		// carrying it, e.g. {0001, 0007}.
		if(acn != null && acnAircraftMap.containsKey(acn)){
			Set<String> set = duplicatedAcnMap.get(acn);
			if(set == null){
				set = new TreeSet<String>();
				set.add(acnAircraftMap.get(acn).getMsn());
				duplicatedAcnMap.put(acn, set);
			}
			set.add(msn);
		}
		// Deleted aircraft are reachable by MSN and ACN lookup but stay out of aircraftList,
		// aircraftSet and the model maps.
		if("D".equals(status)){
			Aircraft aircraft = new Aircraft(msn, acn, model);
			deletedAircraftList.add(aircraft);
			aircraftMap.put(msn, aircraft);
			if(acn != null){
				acnAircraftMap.put(acn, aircraft);
			}
			logger.debug(Messages.getMessage("Effectivity.1", msn, acn));
			
		}else{
			Aircraft aircraft = new Aircraft(msn, acn, model);
			aircraftList.add(aircraft);
			aircraftSet.add(aircraft);
			aircraftMap.put(msn, aircraft);
			if(acn != null){
				acnAircraftMap.put(acn, aircraft);
			}
			// Any status other than "D" makes the aircraft active; "N" also marks it new.
			if("N".equals(status)){
				newAircraftList.add(aircraft);
			}
			if(model != null){
				addMsnToAicraftModelMSNMap(model, aircraft);
			
				// A model made only of dashes splits to an empty array, leaving modelType null and
				// skipping the type map.
				String[] modelvalues = model.split("-");
				String modelType = null;
				if(modelvalues.length > 0){
					modelType = modelvalues[0];
				}
				if(modelType != null){
					// The full model string is what gets stored under its type.
					addMsnToAicraftModelTypeMap(model, modelType);
				}
			}
			logger.debug(Messages.getMessage("Effectivity.0", msn, acn));
		}
	}
	/**
	 * Rebuilds the list in MSN string order, which getSubList and getRange rely on; entries with
	 * equal MSNs collapse into one.
	 */
	public void sortEffectivity(){
		synchronized(aircraftList){
			Set<Aircraft> aircraftSet = new TreeSet<Aircraft>(new Comparator<Aircraft>(){
	
				@Override
				public int compare(Aircraft first, Aircraft second) {
					return first.getMsn().compareTo(second.getMsn());
				}
				
			});
			aircraftSet.addAll(aircraftList);
			aircraftList.clear();
			aircraftList.addAll(aircraftSet);
		}
	}
	
	/**
	 * FSNs for an MSN not yet loaded are only logged and dropped, so this must run after the
	 * matching addEffectivity.
	 */
	public void addFsnEffectivity(String msn, String fsn){
		Aircraft aircraft = aircraftMap.get(msn);
		if(aircraft != null){
			logger.debug(Messages.getMessage("Effectivity.0", msn, fsn));
			aircraft.addFsn(fsn);
		}else{
			logger.warn(Messages.getMessage("Effectivity.9", msn));
		}
		
	}
	
	/**
	 * Each shared ACN gives one warning listing its MSNs in sorted order, e.g. "0001, 0007"; the
	 * map is then cleared so a later call reports only ACNs added since. Needs discrepancyReport
	 * to be set.
	 */
	public void checkDuplicatedAcn(){
		for(Map.Entry<String, Set<String>> e : duplicatedAcnMap.entrySet()){
			String acn = e.getKey();
			StringBuilder sb = new StringBuilder();
			String separator = "";
			for(String msn : e.getValue()){
				sb.append(separator);
				sb.append(msn);
				separator = ", ";
			}
			String message = Messages.getMessage("Effectivity.5", acn, sb.toString());
			logger.warn(message);
			discrepancyReport.add(new DiscrepancyItem("effectivity", DiscrepancyItem.DiscrepancySeverity.WARNING, message));
		}
		duplicatedAcnMap.clear();
	}
	
	public String addIdInfo(String id){
		if (id!=null) return ", used in id "+id;
		else return "";
	}
	
	public Set<Aircraft> getAircraftSet(String msnRange, int msnLength, String id){
		return getAircraftSet(msnRange, msnLength, false, id);
	}
	
	/**
	 * Reports an MSN missing from aircraftMap at most once; with an id, its dashes become dots in
	 * the message, e.g. "a-b" is shown as "a.b". Does nothing when check is false.
	 */
	private void doCheckOpenRange (boolean check, String msn, String msnRange, String id) {
	 if (check && ! aircraftNotInAATSet.contains(msn)) {
		    if (!aircraftMap.containsKey(msn)) {
		        
				if (StringUtils.isNotBlank(id)) {
					discrepancyReport.add(new DiscrepancyItem("effectivity", DiscrepancyItem.DiscrepancySeverity.WARNING,
							Messages.getMessage("Effectivity.2.withid.0", msn, id.replace('-', '.'))));
				} else {
					discrepancyReport.add(new DiscrepancyItem("effectivity", DiscrepancyItem.DiscrepancySeverity.WARNING,
							Messages.getMessage("Effectivity.2.withoutid.0", msn)));
				}
				aircraftNotInAATSet.add(msn);
		   }
		}

	}
	/**
	 * Tokens are split on single spaces: a token of msnLength characters is one MSN, one of twice
	 * that length is a range of two MSNs joined together, and any other length is ignored. With
	 * msnLength 4, "00010005 0009" yields the aircraft from 0001 to 0005 in list order plus 0009.
	 */
	public Set<Aircraft> getAircraftSet(String msnRange, int msnLength, boolean doCheckOpenRange,String id){
		
		// Returns the live aircraftSet, so callers must copy it before changing it.
		if(msnRange.equals("ALL")){
			return aircraftSet;
		}else{
			Set<Aircraft> set = new HashSet<Aircraft>();
			for(String msn : msnRange.split(" ")){
				if(msn.length() == msnLength){
					if(aircraftMap.containsKey(msn)){
						// A single MSN that is known but deleted is left out without a report.
						if(!deletedAircraftList.contains(aircraftMap.get(msn))){
							set.add(aircraftMap.get(msn));
						}
					}else{
						doCheckOpenRange(doCheckOpenRange, msn, msnRange, id);
					}
				}else if(msn.length() == (msnLength * 2)){
					String firstMSN = msn.substring(0, msnLength);
					String lastMSN = msn.substring(msnLength, msnLength * 2);
				 	// Range bounds are located in aircraftList, which holds no deleted aircraft,
				 	// and endpoints are reported only when absent from aircraftMap.
				 	set.addAll(getSubList(aircraftList, firstMSN, lastMSN));
					doCheckOpenRange(doCheckOpenRange, firstMSN, msnRange,id);
					doCheckOpenRange(doCheckOpenRange, lastMSN, msnRange,id);
				}
			}
			
			// When the result covers every active aircraft, the shared aircraftSet is returned
			// instead, as for "ALL".
			if(set.containsAll(aircraftSet)){
				set = aircraftSet;
			}

			return set;
		}
	}

	
	/**
	 * Finds the positions of both bounds and returns the inclusive span between them in either
	 * order; if only one bound is present the span runs to the end or from the start. For list
	 * 0001..0004, bounds 0002 and an unknown MSN give 0002, 0003, 0004; neither found gives an
	 * empty list.
	 */
	private List<Aircraft> getSubList(List<Aircraft> list, String msnFrom, String msnTo){
	    int from = -1;
	    int to = -1;
	    for(int i = 0; i< list.size(); i++){
	        Aircraft aircraft = list.get(i);
	        if(aircraft.equalsAircraft(msnFrom)){
	            from = i;
	        }
	        if(aircraft.equalsAircraft(msnTo)){
	            to = i;
	        }
	    }
	    if(from != -1 && to == -1){
	        return new ArrayList<Aircraft>(list.subList(from, list.size()));
	    }else if(from == -1 && to != -1){
	        return new ArrayList<Aircraft>(list.subList(0,to+1));
	    }else if(from != -1 && to != -1){
	        if(from < to){
	            return new ArrayList<Aircraft>(list.subList(from, to + 1));
	        }else{
	            return new ArrayList<Aircraft>(list.subList(to, from + 1));
	        }
	    }else{
	        return new ArrayList<Aircraft>();
	    }
	}
	
	public List<Aircraft> getAircraftList(){
		return aircraftList;
	}
	public Set<Aircraft> getAircraftSet(){
		return aircraftSet;
	}
	public String  getRangeCollection(Collection<Aircraft> collection){
		// Copies into a LinkedHashSet so getRange can test membership by MSN.
		return getRange(new LinkedHashSet<Aircraft>(collection));
	}
	/**
	 * Inverse of getAircraftSet: walks aircraftList and writes each run of consecutive members as
	 * its first MSN, followed directly by its last when the run has more than one. With list
	 * 0001..0005 and set {0001, 0002, 0003, 0005} the result is "00010003 0005". Members not in
	 * aircraftList are left out.
	 */
	public String  getRange(Set<Aircraft> set){
		Iterator<Aircraft> ite = aircraftList.iterator();
		StringBuffer result = new StringBuffer();
		int count = 0;
		String separator = "";
		Aircraft previousAircraft = null;
		Aircraft aircraft = null;
		int previousCount = 0;
		while(ite.hasNext()){
			aircraft = ite.next();
			boolean found = set.contains(aircraft);
			if(found){
				if(count == 0){
					result.append(separator+aircraft.getMsn());
					separator = " ";
				}
				count++;
			}else{
				// A run just ended; its last member is the previous aircraft.
				if(count > 1){
					result.append(previousAircraft.getMsn());
				}
				count = 0;
			}
			previousCount = count;
			previousAircraft = aircraft;
		}
		// Closes a run still open at the end of the list.
		if(previousCount > 1 && set.contains(previousAircraft)){
			result.append(previousAircraft.getMsn());
		}
		return result.toString();
	}

	public boolean isVirtualAircraft() {
		return virtualAircraft;
	}

	public void setVirtualAircraft(boolean b) {
		this.virtualAircraft = b;
		
	}

	/**
	 * Shrinks the active aircraft to those matching msnRange, using the stored msnLength; when the
	 * match count equals the current list size, nothing changes.
	 */
	public synchronized void cleanAircraft(String msnRange) {
		Set<Aircraft> newSet = new HashSet<Aircraft>(getAircraftSet(msnRange, getMsnLength(), null));
		if(newSet.size() == aircraftList.size()){
			return;
		}else{
			 List<Aircraft> newList = new ArrayList<Aircraft>();
			 for(Aircraft aircraft : aircraftList){
				if(!newSet.contains(aircraft)){
					String msn = aircraft.getMsn();
					// Dropped aircraft lose their MSN entry in aircraftMap; acnAircraftMap and
					// deletedAircraftList are not touched.
					if(msn != null && aircraftMap.containsKey(msn)){
						aircraftMap.remove(msn);
					}
					String acn = aircraft.getAcn();
					if(acn != null && aircraftMap.containsKey(acn)){
						aircraftMap.remove(acn);
					}
				}else{
					newList.add(aircraft);
				}
				
			 }
			 // The list keeps its original order and both containers are refilled in place, so
			 // references held by callers see the change.
			 this.aircraftList.clear();
			 this.aircraftList.addAll(newList);
			 this.aircraftSet.clear();
			 this.aircraftSet.addAll(newSet);
		}
		
		
		
	}
	public void setDiscrepancyReport(DiscrepancyReport discrepancyReport) {
		this.discrepancyReport = discrepancyReport;
		
	}
	/**
	 * True when either range is missing or the element range is empty; otherwise true only when
	 * the element range's aircraft include all of the common tag's.
	 */
	public boolean containRange(String commonTagRange, String elementRange, int msnLength) {
		if(elementRange == null || commonTagRange == null || "".equals(elementRange)){
			return true;
		}else{
			Set<Aircraft> commonTagAircraftSet = getAircraftSet(commonTagRange, msnLength, null);
			Set<Aircraft> elementAircraftSet = getAircraftSet(elementRange, msnLength, null);
			if(elementAircraftSet.containsAll(commonTagAircraftSet)){
				return true;
			}else{
				return false;
			}
		}
	}
	public boolean hasInterRange(String commonTagRange, String elementRange, int msnLength) {
		// A blank range on either side counts as overlapping.
		if(StringUtils.isBlank(commonTagRange) || StringUtils.isBlank(elementRange)){
			return true;
		}else{
			Set<Aircraft> commonTagAircraftSet = getAircraftSet(commonTagRange, msnLength, null);
			// Copied because getAircraftSet may return the shared aircraftSet, which retainAll
			// would otherwise shrink.
			Set<Aircraft> elementAircraftSet = new HashSet<Aircraft>(getAircraftSet(elementRange, msnLength, null));
			elementAircraftSet.retainAll(commonTagAircraftSet);
			if(elementAircraftSet.size() > 0){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * Removal uses Aircraft equality, so it matches by MSN.
	 */
	public List<Aircraft> getAircraftMinus(Collection<Aircraft> collectionA, Collection<Aircraft> collectionB){
		List<Aircraft> list = new ArrayList<Aircraft>(collectionA);
		list.removeAll(collectionB);
		return list;
	}
	public List<Aircraft> getNewAircraftList() {
		return this.newAircraftList;
	}
	/**
	 * Map entries from the other instance replace ours on equal keys, so nested sets are replaced
	 * rather than combined, while lists only gain aircraft they lack; msnLength, virtualAircraft
	 * and the report are not merged.
	 */
	public void addAll(Effectivity effectivity) {
		this.aircraftNotInAATSet.addAll(effectivity.aircraftNotInAATSet);
		this.aircraftMap.putAll(effectivity.aircraftMap);
		this.addAllDistinct(aircraftList, effectivity.aircraftList);
		this.aircraftSet.addAll(effectivity.aircraftSet);
		this.addAllDistinct(deletedAircraftList, effectivity.deletedAircraftList);
		this.addAllDistinct(newAircraftList, effectivity.newAircraftList);
		this.addAllDistinct(revisedAircraftList, effectivity.revisedAircraftList);
		this.duplicatedAcnMap.putAll(effectivity.duplicatedAcnMap);
		this.aircraftModelMSNMap.putAll(effectivity.aircraftModelMSNMap);
		this.aircraftModelTypeMap.putAll(effectivity.aircraftModelTypeMap);
		this.acnAircraftMap.putAll(effectivity.acnAircraftMap);
		
	}
	/**
	 * Membership is tested against the target as it was before the call.
	 */
	private void addAllDistinct(List<Aircraft> targetList, List<Aircraft> toBeAddedList) {
		Set<Aircraft> set = new HashSet<Aircraft>(targetList);
		for(Aircraft aircraft : toBeAddedList){
			if(!set.contains(aircraft)){
				targetList.add(aircraft);
			}
		}
	}
	private void addMsnToAicraftModelMSNMap(String model, Aircraft aircraft) {
		Set<Aircraft> set = aircraftModelMSNMap.get(model);
		if(set == null){
			set = new HashSet<Aircraft>();
			set.add(aircraft);
			aircraftModelMSNMap.put(model, set);
		}else{
			set.add(aircraft);
		}
	}
	private void addMsnToAicraftModelTypeMap(String msn, String modelType) {
		Set<String> set = aircraftModelTypeMap.get(modelType);
		if(set == null){
			set = new HashSet<String>();
			set.add(msn);
			aircraftModelTypeMap.put(modelType, set);
		}else{
			set.add(msn);
		}
		
	}

	public  List<Aircraft> getDeletedAircraftList() {
		return deletedAircraftList;
	}
	
	public  List<Aircraft> getRevisedAircraftList() {
		return revisedAircraftList;
	}
	/**
	 * Returns an empty string both for an unknown MSN and for an aircraft without ACN, never null.
	 */
	public String getAcn(String msn) {
		String acn = null;
		Aircraft aircraft = aircraftMap.get(msn);
		if(aircraft != null){
			if(aircraft.hasAcn()){
				acn = aircraft.getAcn();
			}
			else{
				acn = "";
			}
		}else{
			acn = "";
		}
		return acn;
	}

	public String getModel(String msn) {
		String model = null;
		Aircraft aircraft = aircraftMap.get(msn);
		if(aircraft != null){
			if(aircraft.hasModel()){
				// Adds an "A" prefix when missing, so model "320-214" is returned as "A320-214".
				model = aircraft.getModel().startsWith("A") ? aircraft.getModel() : "A"+aircraft.getModel();
			}else{
				model = "";
			}
		}else{
			model = "";
		}
		return model;
	}

	/**
	 * Convert a string of MSNs separated by commas
	 * to a string listing ACNs and/or MSNs:
	 * 
	 * - convert the MSNs to ACNs (using getAcn)
	 * - output a string of the form: "<ACN1>, <ACN2>." or
	 *													 "MSN <MSN1>, <MSN2>." or
	 *			   										 "<ACN1>, <ACN2>, MSN <MSN1>."
	 * 					The last case happens when some MSNs have no known ACN.
	 * 
	 * @param effectivityCell
	 * @return
	 */
	public String convertToACN(String effectivityCell) {
		
		List<String> acnList = new ArrayList<String>();
		List<String> msnList = new ArrayList<String>();
		if(effectivityCell != null){
			// Entries are not trimmed, so " 0002" is looked up with its space; a null or empty
			// cell produces just ".".
			String[] msnArray = effectivityCell.split(",");
			if(msnArray != null && effectivityCell.length()>0){
				for (String s : msnArray) {
					String acn = getAcn(s);
					if("".equals(acn) || acn == null){
						msnList.add(s);
					}else{
						acnList.add(acn);
					}
				}
			}
		}		
		
		// With 0001 having ACN "X1" and 0002 none, "0001,0002" becomes "X1, MSN 0002.".
		StringBuffer sb = new StringBuffer();
		boolean separatorRequired = false;
		if (acnList.size()>0) {
			boolean first = true;
			for (String a : acnList) {
				if (!first) {
					sb.append(", ");
				}
				sb.append(a);
				first = false;
				separatorRequired = true;
			}
		}
		
		if (msnList.size()>0) {
			if (separatorRequired) {
				sb.append(", ");
			}
			sb.append("MSN ");
			boolean first = true;
			for (String m : msnList) {
				if (!first) {
					sb.append(", ");
				}
				sb.append(m);
				first = false;
			}
		}
		
		sb.append(".");
		
		return sb.toString();
	}
	/**
	 * Only MSNs already loaded, including deleted ones, are added, each at most once; unknown MSNs
	 * are ignored.
	 */
	public void addNewAircraft(String msn) throws EffectivityException {
		if(aircraftMap.containsKey(msn)){
			boolean isPresent = false;
			for(Aircraft aircraft : newAircraftList){
				if(aircraft.getMsn().equals(msn)){
					isPresent = true;
					break;
				}
			}
			if(!isPresent){
				newAircraftList.add(aircraftMap.get(msn));
			}						
		}
	}
	/**
	 * Same rules as addNewAircraft, applied to the revised list.
	 */
	public void addRevisedAircraft(String msn) throws EffectivityException {
		if(aircraftMap.containsKey(msn)){
			boolean isPresent = false;
			for(Aircraft aircraft : revisedAircraftList){
				if(aircraft.getMsn().equals(msn)){
					isPresent = true;
					break;
				}
			}
			if(!isPresent){
				revisedAircraftList.add(aircraftMap.get(msn));
			}						
		}
		
	}

	/**
	 * Linear scan comparing MSNs, as in isNewAircraft and isDeletedAircraft.
	 */
	public boolean isRevisedAircraft(String msn) throws EffectivityException {
		boolean isPresent = false;
		for(Aircraft aircraft : revisedAircraftList){
			if(aircraft.getMsn().equals(msn)){
				isPresent = true;
				break;
			}
		}
		return isPresent;
	}

	public boolean isNewAircraft(String msn) throws EffectivityException {
		boolean isPresent = false;
		for(Aircraft aircraft : newAircraftList){
			if(aircraft.getMsn().equals(msn)){
				isPresent = true;
				break;
			}
		}
		return isPresent;
	}

	public boolean isDeletedAircraft(String msn) throws EffectivityException {
		boolean isPresent = false;
		for(Aircraft aircraft : deletedAircraftList){
			if(aircraft.getMsn().equals(msn)){
				isPresent = true;
				break;
			}
		}
		return isPresent;
	}

	public Set<Aircraft> getAircraft(Set<String> inputMsnSet) throws EffectivityException {
		Set<Aircraft> outputAircraftSet = new HashSet<Aircraft>();
		for(String msn : inputMsnSet){
			if(aircraftMap.containsKey(msn)){
				outputAircraftSet.add(aircraftMap.get(msn));
			}else{
				// unknown MSNs are skipped rather than reported as an error
				logger.fatal("");
			}
		}
		return outputAircraftSet;
	}
	public int getMsnLength() {
		return msnLength;
	}
	public void setMsnLength(int msnLength) {
		this.msnLength = msnLength;
	}
}
