/*
 * Turns effectivity ranges into sets of aircraft, and those sets into display text such as "ALL",
 * "ALL <model>", or MSN and ACN ranges joined with ", ". Ranges are resolved with getAircraftSet
 * against the inherited aircraft list, set and maps. getListEffectivityApplicability then walks
 * the aircraft list to build tokens, which the string methods join or group by model.
 * getIsoEffectivitySet splits the whole fleet into disjoint groups using every range it is given.
 * addIsoAnchorRange fills isoAnchorMap, so it must run before getIsoAnchorId and getIsoAnchorIds
 * can find anchors for a model id.
 */
package com.briviza.ops.publisher.composer.effectivity;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.composer.page.PageManager;
import com.briviza.ops.publisher.resources.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.value.StringValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Parser and marker for the effectivity related attribute.
 */
public class EffectivityMarker extends Effectivity implements Serializable {
	private static final long serialVersionUID = -7110610056684663355L;
	/**
	 * Message key that setLang looks up to build the prefix written before the first MSN token.
	 */
	private static final String INTERNATIONAL_MSN_KEY = "common.18";
	private AnchorMarker anchorMarker;
	 /**
	  * Prefix written before the first MSN token, ending with a space. It stays null until setLang
	  * or checkInternational loads it.
	  */
	 private String internationalizedMsnString = null;
	/**
	 * When true, a selection holding as many aircraft as the reference list is written as "ALL"
	 * instead of as a list of ranges.
	 */
	private boolean transformRangeToAll = true;

	/**
	 * Used as the TreeSet ordering that puts ACN tokens ahead of MSN tokens before the MSN prefix
	 * is added.
	 */
	private EffectivityComparator effectivityComparator = new EffectivityComparator();
	/**
	 * Marks keyed by id. dump logs each entry, and getEffectivityMap returns this live map rather
	 * than a copy.
	 */
	protected Map<String, EffectivityMark> effectivityMap = new HashMap<String, EffectivityMark>();
	/**
	 * Maps a model id to the anchor marks that addIsoAnchorRange gave an iso-effectivity mark.
	 * addAll merges another marker's entries into it.
	 */
	protected Map<String, Set<AnchorMark>> isoAnchorMap = new HashMap<String, Set<AnchorMark>>();
	/**
	 * When false, each consecutive ACN aircraft gets its own token. When true, a run of them is
	 * joined into one "first-last" ACN token.
	 */
	private boolean useACNRange = false;

	/**
	 * Length budget for getIsoEffectivitySet in RAM mode. A group whose estimated text is longer
	 * is cut into chunks.
	 */
	private static final int ISO_EFFECTIVITY_MAX_STRING_LENGTH = 220;
	
	/**
	 * Orders tokens so that every ACN token comes before every MSN token. Within each kind, tokens
	 * are ordered by the first aircraft's ACN or MSN using compareTo, which is lexical order for
	 * the MSN strings. Because it is used in a TreeSet, two tokens that compare as equal keep only
	 * one entry.
	 */
	private class EffectivityComparator implements Serializable, Comparator<EffectivityToken> {

		private static final long serialVersionUID = -2224828274704868961L;

		@Override
		public int compare(EffectivityToken et1, EffectivityToken et2) {
			if (!et1.isAcn() && et2.isAcn()) {
				return 1;
			}
			if (et1.isAcn() && !et2.isAcn()) {

				return -1;
			}
			// Relies on each token holding at least one aircraft. The tokens built in
			// getListEffectivityApplicability always start their list with the aircraft that
			// opened the run.
			Aircraft a1 = et1.getAircraftList().get(0);
			Aircraft a2 = et2.getAircraftList().get(0);
			if (et1.isAcn()) // i.e. et2 is also acn
			{
				return a1.getAcn().compareTo(a2.getAcn());
			} else // compare msn
			{
				return a1.getMsn().compareTo(a2.getMsn());
			}

		}

	}

	/**
	 * This main is only for unit test purpose...
	 * 
	 * @param args
	 * @throws EffectivityException
	 */
	public static void main(String[] args) throws EffectivityException {

		// Digit count of one MSN. In getApplicableToWithoutAircraft, a token of this length is a
		// single MSN, and a token of twice this length is split into a "first-last" range.
		int nbaircraft = 4;

		AnchorMarker anchorMarker = new AnchorMarker();
		PageManager pageManager = new PageManager();
		EffectivityMarker effectivityMarker = new EffectivityMarker(anchorMarker, pageManager);
		effectivityMarker.setDiscrepancyReport(new DiscrepancyReport());
		Log logger = LogFactory.getLog(Effectivity.class);
		effectivityMarker.addEffectivity("0001", "TBD_00052", null,null);
		effectivityMarker.addEffectivity("0002", "TBD_00052", null,null);
		effectivityMarker.addEffectivity("0003", "A6-EA3", null,null);
		effectivityMarker.addEffectivity("0004", null, null,null);
		effectivityMarker.addEffectivity("0006", null, null,null);
		effectivityMarker.addEffectivity("0011", "AC-07", null,null);
		effectivityMarker.addEffectivity("0012", null, null,null);
		effectivityMarker.addEffectivity("0013", "AC-13", null,null);
		effectivityMarker.addEffectivity("0014", "AC-14", null,null);
		effectivityMarker.addEffectivity("0016", null, null,null);
		effectivityMarker.addEffectivity("0017", null, null,null);
		effectivityMarker.addEffectivity("0019", null, null,null);
		effectivityMarker.addEffectivity("0021", null, null,null);
		effectivityMarker.addEffectivity("0022", null, null,null);
		effectivityMarker.addEffectivity("0023", null, null,null);
		effectivityMarker.addEffectivity("0026", null, null,null);
		effectivityMarker.addEffectivity("0028", "AC-28", null,null);
		effectivityMarker.addEffectivity("0030", null, null,null);
		effectivityMarker.addEffectivity("0035", null, null,null);

		// Mixes ALL nodes with AIRCRAFT-RANGE nodes, including repeated ones, to exercise the
		// splitting and the skipping of sets already seen in getIsoEffectivitySet.
		List<NodeInfo> list = new ArrayList<NodeInfo>();
		NodeInfo value = new ConstructibleSaxElement("ALL");
		list.add(value);
		value = new ConstructibleSaxElement("AIRCRAFT-RANGE", "00020003 0005");
		list.add(value);
		value = new ConstructibleSaxElement("AIRCRAFT-RANGE", "0001 0004 00060007");
		list.add(value);
		value = new ConstructibleSaxElement("ALL");
		list.add(value);
		value = new ConstructibleSaxElement("AIRCRAFT-RANGE", "00020003 0005");
		list.add(value);
		value = new ConstructibleSaxElement("AIRCRAFT-RANGE", "0001 0004");
		list.add(value);
		value = new ConstructibleSaxElement("AIRCRAFT-RANGE", "00060007");
		list.add(value);

		IsoEffectivity iso;
		for (Iterator it = effectivityMarker.getIsoEffectivitySet(list, nbaircraft, false, null, false).iterator(); it.hasNext();) {
			iso = (IsoEffectivity) it.next();
			logger.info("Iso" + iso.toString());
		}

		// The same range is logged with optimize false and then true. That flag reaches
		// getListEffectivityApplicability as useAcn, so it decides whether aircraft that have an
		// ACN are written by ACN.
		logger.info(effectivityMarker.getApplicableTo("0001 00110014 00220030 0035", nbaircraft, false, null));

		logger.info(effectivityMarker.getApplicableTo("0001 00110014 00220030 0035", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("0001", nbaircraft, true, null));

		logger.info(effectivityMarker.getApplicableTo("00010018", nbaircraft, true, null));

		logger.info(effectivityMarker.getApplicableTo("00180001", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("00015018", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("00240060", nbaircraft, true, null));

		logger.info(effectivityMarker.getApplicableTo("00010003 0007 0008", nbaircraft, true, null));

		logger.info(effectivityMarker.getApplicableTo("00010004 0007 00070013", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("00010004 00070013", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("00010004", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("ALL", nbaircraft, true, null));
		logger.info(effectivityMarker.getApplicableTo("0002 0005", nbaircraft, true, null));

	}

	/**
	 * The TreeSet sorts the selected aircraft by their natural order, and only the smallest one is
	 * rendered through getRange. An empty selection gives an empty string.
	 */
	public String getFirstEffectivity(String ranges, int nbAircraftOfModelType, String type) {
		TreeSet set = new TreeSet(getAircraftSet(ranges, nbAircraftOfModelType, type));
		if (set.size() > 0) {
			Set<Aircraft> smallerSet = new HashSet<Aircraft>(1);
			smallerSet.add((Aircraft) set.iterator().next());
			return getRange(smallerSet);
		} else
			return "";
	}

	/**
	 * Resolves the ranges with the model id, then attaches the resulting mark to the anchor named
	 * anchorId. If that anchor is unknown, a warning is logged and nothing is stored, so
	 * getIsoAnchorId cannot find the range later.
	 */
	public void addIsoAnchorRange(String id, String anchorId, String ranges, int nbAircraftOfThisModel) {
		IsoEffectivityMark isoEffectivityMark = new IsoEffectivityMark(getAircraftSet(ranges, nbAircraftOfThisModel, id));
		Set<AnchorMark> anchorMarkSet = isoAnchorMap.get(id);
		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(anchorId);
		if (anchorMark == null) {
			logger.warn(Messages.getMessage("EffectivityMarker.0", anchorId, id, ranges, nbAircraftOfThisModel));
		} else {
			// Replaces any earlier iso mark on this anchor. Because the set is a HashSet,
			// recording the same anchor twice keeps a single entry.
			anchorMark.setIsoEffectivityMark(isoEffectivityMark);
			if (anchorMarkSet == null) {
				anchorMarkSet = new HashSet<AnchorMark>();
				anchorMarkSet.add(anchorMark);
				isoAnchorMap.put(id, anchorMarkSet);
			} else {
				anchorMarkSet.add(anchorMark);
			}
		}
	}

	/**
	 * Get the anchor id list
	 * 
	 * @return the anchor id list
	 */
	public List<String> getIsoAnchorIds(String id) {
		// Ids come out in hash-set order, not in the order they were added. A null or unknown id
		// gives an empty list.
		List<String> list = new ArrayList<String>();
		Set<AnchorMark> anchorMarkSet = null;
		if (id != null) {
			anchorMarkSet = isoAnchorMap.get(id);
		}
		if (anchorMarkSet != null) {
			for (Iterator<AnchorMark> it = anchorMarkSet.iterator(); it.hasNext();) {
				AnchorMark anchorMark = it.next();
				list.add(anchorMark.getId());
			}
		}
		return list;

	}

	/**
	 * Returns the id of the first anchor, in hash-set iteration order, whose iso mark contains
	 * every aircraft of the range. It returns null if no anchor covers the range. "ALL", or a
	 * model that has no recorded anchors (which also logs a warning), falls back to the model id
	 * itself.
	 */
	public String getIsoAnchorId(String id, String ranges, int nbAircraftOfModelType) {
		String anchorId = null;
		if ("ALL".equals(ranges)) {
			anchorId = id;
		} else {
			Set<Aircraft> rangeSet = getAircraftSet(ranges, nbAircraftOfModelType, id);

			Set<AnchorMark> anchorMarkSet = isoAnchorMap.get(id);
			if (anchorMarkSet == null) {
				anchorId = id;
				logger.warn(Messages.getMessage("EffectivityMarker.1", id, ranges, nbAircraftOfModelType));
			} else {
				for (Iterator<AnchorMark> it = anchorMarkSet.iterator(); it.hasNext();) {
					AnchorMark anchorMark = it.next();
					IsoEffectivityMark isoEffectivityMark = anchorMark.getIsoEffectivityMark();
					if (isoEffectivityMark != null) {
						if (isoEffectivityMark.containsAll(rangeSet)) {
							anchorId = anchorMark.getId();
							break;
						}
					}
				}
			}
		}

		return anchorId;

	}

	/**
	 * Gives one string per group from getIsoEffectivitySet, in that set's sort order. A group
	 * holding as many aircraft as the full list is written as "ALL"; any other group is written
	 * with getRange.
	 */
	public List<String> getIsoEffectivityRanges(List<NodeInfo> ranges, int nbAircraftOfModelType, boolean optimize, String id, boolean isRAM) {
		List<String> list = new ArrayList<String>();

		for (Iterator<IsoEffectivity> it = getIsoEffectivitySet(ranges, nbAircraftOfModelType, optimize, id, isRAM).iterator(); it.hasNext();) {
			IsoEffectivity ef = it.next();
			if (ef.size() != aircraftList.size()) {
				list.add(getRange(ef));
			} else {
				list.add("ALL");
			}
		}

		return list;

	}

	
	/**
	 * Starts from one group holding every aircraft in aircraftMap and refines it with each range
	 * node. A node named ALL resolves as "ALL"; any other node resolves by its string value. Each
	 * group the range only partly covers is replaced by its overlap and its remainder. Example
	 * with aircraft 1 to 4: the range {2,3} gives {2,3} and {1,4}; the range {1,2} then gives {2},
	 * {3}, {1} and {4}. Groups that lie wholly inside or wholly outside the range are kept as they
	 * are.
	 */
	public Set<IsoEffectivity> getIsoEffectivitySet(List<NodeInfo> ranges, int nbAircraftOfModelType, boolean optimize, String modelId, boolean isRAM) {
		Set<IsoEffectivity> processedIsoEffectivitySet = new HashSet<IsoEffectivity>();
		Set<IsoEffectivity> isoEffectivitySet = new TreeSet<IsoEffectivity>();
		IsoEffectivity allIsoEffectivity = new IsoEffectivity(aircraftMap.values());
		isoEffectivitySet.add(allIsoEffectivity);

		for (Iterator<NodeInfo> it = ranges.iterator(); it.hasNext();) {
			NodeInfo rangeNode = it.next();
			String r = null;
			if ("ALL".equalsIgnoreCase(rangeNode.getLocalPart())) {
				r = "ALL";
			} else {
				r = rangeNode.getStringValue();
			}
			Set<Aircraft> rangeSet = getAircraftSet(r, nbAircraftOfModelType, modelId);
			IsoEffectivity rangeIsoEffectivity = new IsoEffectivity(rangeSet);
			// processedIsoEffectivitySet holds the groups that have already been split. A range
			// equal to such a group, or to a current group, cannot split anything further, so it
			// is skipped.
			if (!processedIsoEffectivitySet.contains(rangeIsoEffectivity) && !isoEffectivitySet.contains(rangeIsoEffectivity)) {
				IsoEffectivity newEf = null;
				// Replacements go into a copy so that the set being iterated is not changed. The
				// copy becomes the current partition once the pass ends.
				Set<IsoEffectivity> tempIsoEffectivitySet = new TreeSet<IsoEffectivity>(isoEffectivitySet);
				for (Iterator<IsoEffectivity> it2 = isoEffectivitySet.iterator(); it2.hasNext();) {
					IsoEffectivity ief = it2.next();
					IsoEffectivity b1 = new IsoEffectivity(ief);
					b1.retainAll(rangeIsoEffectivity);
					if (!b1.isEmpty()) {
						IsoEffectivity b2 = new IsoEffectivity(ief);
						b2.removeAll(b1);
						if (!b2.isEmpty()) {
							processedIsoEffectivitySet.add(ief);
							tempIsoEffectivitySet.remove(ief);
							tempIsoEffectivitySet.add(b1);
							tempIsoEffectivitySet.add(b2);
						}
					}
				}
				isoEffectivitySet = tempIsoEffectivitySet;
			}
		}

		Set<IsoEffectivity> resultIsoEffectivitySet = new TreeSet<IsoEffectivity>();
		for (Iterator<IsoEffectivity> it = isoEffectivitySet.iterator(); it.hasNext();) {
			IsoEffectivity ief = it.next();
			// Estimates the group's text length as two characters per token, for the ", "
			// separators, plus each token's text. The MSN prefix on the first MSN token is
			// included in that text. The tokens are built with databaseIsOk set to true.
			List<EffectivityToken> listEffectivityApplicabilityToken = getListEffectivityApplicability(ief, nbAircraftOfModelType, aircraftList, true, optimize);

			int size = listEffectivityApplicabilityToken.size() * 2;
			for (Iterator<EffectivityToken> it2 = listEffectivityApplicabilityToken.iterator(); it2.hasNext();) {
				EffectivityToken ef = it2.next();
				size += ef.getApplicableTo().length();
			}
			// A group stays whole unless RAM mode is on, its estimate exceeds the budget, and it
			// is not the whole fleet. Example: an estimate of 500 gives ceil(500/220) = 3 chunks
			// with loopSize 166. A chunk is closed each time the running length reaches 166, 332
			// or 498, and any remaining tokens form a final chunk.
			if (!isRAM || size <= ISO_EFFECTIVITY_MAX_STRING_LENGTH || ief.size() == aircraftList.size()) {
				resultIsoEffectivitySet.add(ief);
			} else {

				// split the tokens into chunks of roughly equal string length
				int nbLoop = (int) Math.ceil((double) size / ISO_EFFECTIVITY_MAX_STRING_LENGTH);
				double loopSize = size / nbLoop;
				size = 0;
				double index = loopSize;
				// Chunks are filled in token order, which puts ACN tokens first. Each chunk
				// therefore holds whole tokens and never a part of one.
				ief = new IsoEffectivity(new ArrayList<Aircraft>());
				for (Iterator<EffectivityToken> it2 = listEffectivityApplicabilityToken.iterator(); it2.hasNext();) {
					EffectivityToken ef = it2.next();
					ief.addAll(ef.getAircraftList());
					size += ef.getApplicableTo().length() + 2;
					
					if (size >= index) {
						resultIsoEffectivitySet.add(ief);
						ief = new IsoEffectivity(new ArrayList<Aircraft>());
						index += loopSize;

					}
				}
				if (ief.size() > 0) {
					resultIsoEffectivitySet.add(ief);
				}
			}
		}

		return resultIsoEffectivitySet;
	}

	/**
	 * The literal "ALL" passes through unchanged. Otherwise the selection is written as "ALL" when
	 * transformRangeToAll is on and its size matches msnList. This is a size check only. In all
	 * other cases, RAM mode groups the selection by model, and the default lists its tokens.
	 */
	private String getApplicableTo(String ranges, int nbAircraftOfModelType, List<Aircraft> msnList, boolean databaseIsOk, boolean optimize, String id, boolean isRAM) {
		String applicableTo = null;
		if ("ALL".equals(ranges)) {
			applicableTo = "ALL";
		} else {
			Set<Aircraft> rangeSet = getAircraftSet(ranges, nbAircraftOfModelType, databaseIsOk, id);
			if (!transformRangeToAll || rangeSet.size() != msnList.size()) {
				if (isRAM) {
					applicableTo = getOptimizeApplicableTo(rangeSet, nbAircraftOfModelType, msnList, databaseIsOk, optimize);
				} else {
					applicableTo = getApplicableTo(rangeSet, nbAircraftOfModelType, msnList, databaseIsOk, optimize);
				}
			} else {
				applicableTo = "ALL";
			}
		}

		return applicableTo;
	}

	/**
	 * Shortcut that sets databaseIsOk to true and isRAM to false. Here optimize becomes the useAcn
	 * flag of the token builder.
	 */
	public String getApplicableTo(String ranges, int nbAircraftOfModelType, boolean optimize, String id) throws EffectivityException {

		return getApplicableTo(ranges, nbAircraftOfModelType, true, optimize, id, false);

	}

	/**
	 * With known aircraft, the range is resolved and tokenised. With none, the range text is
	 * reformatted directly by getApplicableToWithoutAircraft.
	 */
	public String getApplicableTo(String ranges, int nbAircraftOfModelType, boolean databaseIsOk, boolean optimize, String id, boolean isRAM) throws EffectivityException {

		String result = "";
		{
			if (aircraftList.size() != 0) {
				result = getApplicableTo(ranges, nbAircraftOfModelType, aircraftList, databaseIsOk, optimize, id, isRAM);
			} else {
				result = getApplicableToWithoutAircraft(ranges, nbAircraftOfModelType, id);
			}

		}

		return result;
	}

	/**
	 * Passes every argument unchanged to getApplicableTo.
	 */
	public String getQRHApplicableTo(String ranges, int nbAircraftOfModelType, boolean databaseIsOk, boolean optimize, String id, boolean isRAM) throws EffectivityException {
		return getApplicableTo(ranges, nbAircraftOfModelType, databaseIsOk, optimize, id, isRAM);
	}

	/**
	 * @return empty string if no aircraft is known
	 * @throws EffectivityException
	 */
	public String getListApplicableTo(List<NodeInfo> rangeNodeList, int nbAircraftOfModelType, boolean databaseIsOk, boolean optimize, String modelId) throws EffectivityException {

		// Combines the aircraft of all nodes, resolving each node by its string value whatever its
		// element name. The "ALL" check compares the size of the union with aircraftSet, while the
		// text is built against aircraftList.
		String result = "";
		if (aircraftList.size() > 0) // aircraft are known
		{
			Set<Aircraft> rangeSet = new HashSet<Aircraft>();

			for (Iterator<NodeInfo> it = rangeNodeList.iterator(); it.hasNext();) {
				NodeInfo rangeNode = it.next();
				rangeSet.addAll(getAircraftSet(rangeNode.getStringValue(), nbAircraftOfModelType, databaseIsOk, modelId));
			}

			if (!transformRangeToAll || aircraftSet.size() != rangeSet.size()) {
				result = getApplicableTo(rangeSet, nbAircraftOfModelType, aircraftList, databaseIsOk, optimize);
			} else {
				result = "ALL";
			}
		}

		return result;
	}

	/**
	 * Returns true when there are zero or one nodes. Otherwise, with known aircraft, each node's
	 * set is compared to the first one by size and containment, which together amount to set
	 * equality, and the loop stops at the first difference. Several nodes with no known aircraft
	 * give false.
	 */
	public boolean isSameEffectivity(List<NodeInfo> rangeNodeList, int nbAircraftOfModelType, String modelId) {
		boolean alwaysSame = true;

		if (rangeNodeList.size() > 1) {
			if (aircraftList.size() > 0) {
				boolean first = true;
				Set<Aircraft> beforeRangeSet = null;
				int currentSize = -1;
				for (Iterator<NodeInfo> it = rangeNodeList.iterator(); it.hasNext();) {
					NodeInfo rangeNode = it.next();
					Set<Aircraft> currentRangeSet = getAircraftSet(rangeNode.getStringValue(), nbAircraftOfModelType, modelId);
					if (first) {
						beforeRangeSet = currentRangeSet;
						currentSize = beforeRangeSet.size();
						first = false;
					} else {
						if (currentSize != currentRangeSet.size() || !beforeRangeSet.containsAll(currentRangeSet)) {
							alwaysSame = false;
							break;
						}
					}
				}
			} else {
				alwaysSame = false;
			}
		}

		return alwaysSame;
	}

	/**
	 * Splits the range on single spaces and puts the MSN prefix before the first token only.
	 * Example with n = 4: "0001 00110014" becomes "<prefix>0001, 0011-0014". A token of any other
	 * length logs a warning but still receives a separator.
	 */
	private String getApplicableToWithoutAircraft(String ranges, int nbAircraftOfModelType, String id) throws EffectivityException {
        checkInternational();
		StringBuilder effectivity = new StringBuilder();
		String[] rangeSplit = ranges.split(" ");
		boolean first = true;
		if ("ALL".equals(ranges)) {
			effectivity.append(ranges);
		} else {
			for (int i = 0; i < rangeSplit.length; i++) {
				if (!first) {
					effectivity.append(", ");
				}
				if (rangeSplit[i].length() == nbAircraftOfModelType) {
					if (first) {
					    effectivity.append(internationalizedMsnString);
					}
					effectivity.append(rangeSplit[i]);
				} else if (rangeSplit[i].length() == (nbAircraftOfModelType * 2)) {
					if (first) {
					    effectivity.append(internationalizedMsnString);
					}
					effectivity.append(rangeSplit[i].substring(0, nbAircraftOfModelType));
					effectivity.append("-");
					effectivity.append(rangeSplit[i].substring(nbAircraftOfModelType, nbAircraftOfModelType * 2));
				} else {
					logger.warn(Messages.getMessage("EffectivityMarker.70") + addIdInfo(id));
				}
				first = false;
			}

		}

		return effectivity.toString();
	}

	/**
	 * Joins the tokens, already ordered with ACN tokens first, using ", ".
	 */
	private String getApplicableTo(Set<Aircraft> rangeSet, int nbAircraftOfModelType, List<Aircraft> msnList, boolean databaseIsOk, boolean useAcn) {

		List<EffectivityToken> listEffectivityApplicability = getListEffectivityApplicability(rangeSet, nbAircraftOfModelType, msnList, databaseIsOk, useAcn);

		StringBuilder effectivity = new StringBuilder();
		boolean first = true;
		for (Iterator<EffectivityToken> it = listEffectivityApplicability.iterator(); it.hasNext();) {
			EffectivityToken ef = it.next();
			{
				if (!first) {
					effectivity.append(", ");
				}
				first = false;
				effectivity.append(ef.getApplicableTo());

			}
		}
		logger.debug("return effectivity " + effectivity.toString());
		return effectivity.toString();
	}

	/**
	 * Groups the selection by model type and model. A model whose aircraft are all selected counts
	 * as full; the aircraft of partly selected models are set aside. If every model of a type is
	 * full, the output is "ALL <type>"; otherwise each full model gives "ALL <model>". Example:
	 * type T has models A (0001, 0002) and B (0003). Selecting 0001 to 0003 gives "ALL T",
	 * selecting 0001 and 0002 gives "ALL A", and selecting 0001 alone gives that MSN token. Types
	 * and models come out in sorted order, with the leftover MSNs last.
	 */
	private String getOptimizeApplicableTo(Set<Aircraft> rangeSet, int nbAircraftOfModelType, List<Aircraft> msnList, boolean databaseIsOk, boolean useAcn) {
		StringBuilder effectivity = new StringBuilder();
		boolean first = true;
		Set<String> allModelType = new TreeSet<String>();
		Set<String> allSomeModelType = new TreeSet<String>();
		Set<Aircraft> someModelMsn = new HashSet<Aircraft>();
		Set<String> modelTypeSet = aircraftModelTypeMap.keySet();
		// Grouping runs only when there is at least one type key and none of them is the empty
		// string. Otherwise nothing is appended, and the result is empty.
		if (modelTypeSet.size() >= 1 && !modelTypeSet.contains("")) {

			for (Iterator<Map.Entry<String, Set<String>>> it = aircraftModelTypeMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Set<String>> me = it.next();
				Set<String> someModelSet = new HashSet<String>();
				for (Iterator<String> im = me.getValue().iterator(); im.hasNext();) {
					String model = im.next();
					Set<Aircraft> someMsn = new HashSet<Aircraft>();
					if (aircraftModelMSNMap.containsKey(model)) {
						for (Iterator<Aircraft> im2 = aircraftModelMSNMap.get(model).iterator(); im2.hasNext();) {
							Aircraft a = im2.next();
							if (rangeSet.contains(a)) {
								someMsn.add(a);
							}
						}
					}
					if (someMsn.size() > 0) {
						// The get here cannot return null, because someMsn can only be non-empty
						// when the model key is present.
						if (someMsn.containsAll(aircraftModelMSNMap.get(model))) {
							someModelSet.add(model);
						} else {
							someModelMsn.addAll(someMsn);
						}
					}
				}

				if (someModelSet.size() > 0) {
					if (someModelSet.containsAll(me.getValue())) {
						allModelType.add(me.getKey());
					} else {
						allSomeModelType.addAll(someModelSet);
					}
				}
			}
		}
		if (allModelType.size() > 0) {
			for (Iterator<String> im = allModelType.iterator(); im.hasNext();) {
				String model = im.next();
				if (!first) {
					effectivity.append(", ");
				}
				first = false;
				effectivity.append("ALL " + model);

			}
		}
		if (allSomeModelType.size() > 0) {
			for (Iterator<String> im = allSomeModelType.iterator(); im.hasNext();) {
				String model = im.next();
				if (!first) {
					effectivity.append(", ");
				}
				first = false;
				effectivity.append("ALL " + model);

			}
		}

		if (someModelMsn.size() > 0) {
			if (!first) {
				effectivity.append(", ");
			}
			first = false;
			effectivity.append(getApplicableTo(someModelMsn, nbAircraftOfModelType, msnList, databaseIsOk, useAcn));
		}

		logger.debug("return effectivity " + effectivity.toString());

		return effectivity.toString();
	}

	/**
	 * Walks msnList once, in list order, and groups consecutive selected aircraft into tokens.
	 * prevType holds the previous aircraft's type (0 not selected, 1 MSN, 2 ACN), prevAircraft the
	 * previous aircraft and tot the length of the open run. An unselected aircraft, or a change
	 * between MSN and ACN, closes the run. For example, with 0001, 0002, 0003 and 0005 all selected
	 * and databaseIsOk false, the tokens are "0001-0003" and "0005". With databaseIsOk true they
	 * become "0001-0005", because adjacency in the list is then enough.
	 */
	private List<EffectivityToken> getListEffectivityApplicability(Set<Aircraft> rangeSet, int nbAircraftOfModelType, List<Aircraft> msnList, boolean databaseIsOk, boolean useAcn) {
		List<EffectivityToken> listEffectivityApplicabilityToken = new ArrayList<EffectivityToken>();
		Aircraft minMsn = null;
		StringBuilder effectivity = new StringBuilder();

		List<Aircraft> msnList2 = new ArrayList<Aircraft>();
		int prevType = 0;
		String separator = "-";
		int tot = 0;
		Aircraft prevAircraft = null;
		// The loop runs one extra pass after the iterator is exhausted (prevAircraft still set,
		// curAircraft null), so the last open run is closed by the else branch below.
		for (Iterator<Aircraft> it = msnList.iterator(); it.hasNext() || prevAircraft != null;) {
			Aircraft curAircraft = null;
			try {
			    // When next() is called past the end of the list, it throws
			    // NoSuchElementException, and the catch turns that into the null aircraft used by
			    // the closing pass.
			    curAircraft = it.next();
			} catch (NoSuchElementException e) {
			    curAircraft = null;
			}
			int curType = 0; // 0: not selected, 1: msn, 2: acn
			if (curAircraft != null && rangeSet.contains(curAircraft)) {
				// An aircraft is written by its ACN only if it has one and useAcn is set;
				// otherwise its MSN is used.
				if (curAircraft.hasAcn() && useAcn) {
					curType = 2; // acn
				} else {
					curType = 1; // msn
				}
			}

			if (curType != 0 && curType == prevType) {
				if (curType == 1) {
					// MSNs must be decimal integer strings, or parseInt throws
					// NumberFormatException. The parse happens for every pair of consecutive MSN
					// aircraft, even when databaseIsOk skips the adjacency test.
					int nextmsn = Integer.parseInt(curAircraft.getMsn());
					int beforemsn = Integer.parseInt(prevAircraft.getMsn());
					// Only an unchecked database also needs numeric adjacency. A gap closes the
					// run as "first-last", or as a single MSN when tot is 1, and starts a new run
					// at curAircraft.
					if (!databaseIsOk && (beforemsn + 1) != nextmsn) {
						// break range
						if (tot != 1) {
							effectivity.append(separator);
						}

						effectivity.append(prevAircraft.getMsn());
						EffectivityToken efet = new EffectivityToken(msnList2, effectivity.toString(), false);

						listEffectivityApplicabilityToken.add(efet);
						effectivity = new StringBuilder();
						msnList2 = new ArrayList<Aircraft>();
						tot = 1;
						msnList2.add(curAircraft);
					} else {
						// continue the range
						msnList2.add(curAircraft);

						// The start MSN of a run is written only once the run reaches two members.
						// A run of one therefore leaves effectivity empty until it is closed.
						if (tot == 1) {
							effectivity.append(prevAircraft.getMsn());
						}
						tot++;

					}

				} else // continue acn msn

				{
					if (useACNRange) {
						msnList2.add(curAircraft);

						if (tot == 1) {
							effectivity.append(prevAircraft.getAcn());
						}
						tot++;
					} else {
						// Without ACN ranges, the previous ACN is written as a token on its own,
						// and the current aircraft starts a new run of one.
						effectivity.append(prevAircraft.getAcn());
						EffectivityToken efet = new EffectivityToken(msnList2, effectivity.toString(), true);

						listEffectivityApplicabilityToken.add(efet);
						effectivity = new StringBuilder();
						msnList2 = new ArrayList<Aircraft>();
						msnList2.add(curAircraft);
						tot = 1;
					}

				}

			} else {
				// close the range before changing type;
				if (prevType == 2) {
					// The separator is added only when more than one ACN was collected. Without
					// ACN ranges, tot never exceeds 1 at this point.
					if (useACNRange && tot > 1) {
						effectivity.append(separator);
					}
					effectivity.append(prevAircraft.getAcn());
					EffectivityToken efet = new EffectivityToken(msnList2, effectivity.toString(), true);

					listEffectivityApplicabilityToken.add(efet);
					effectivity = new StringBuilder();
					msnList2 = new ArrayList<Aircraft>();
				} else if (prevType == 1) {
					if (tot > 1) {
						effectivity.append(separator);
					}
					effectivity.append(prevAircraft.getMsn());
					EffectivityToken efet = new EffectivityToken(msnList2, effectivity.toString(), false);

					listEffectivityApplicabilityToken.add(efet);
					effectivity = new StringBuilder();
					msnList2 = new ArrayList<Aircraft>();
				}

				// The run counter is reset whenever the type changes. A selected aircraft of the
				// new type opens a run of one.
				tot = 0;
				if (curType != 0) {
					msnList2.add(curAircraft);
					tot = 1;
				}

			}
			prevType = curType;
			prevAircraft = curAircraft;

		}

		// Re-sorting with the comparator places all ACN tokens ahead of the MSN tokens, whatever
		// their order in msnList.
		Set<EffectivityToken> s = new TreeSet<EffectivityToken>(effectivityComparator);
		s.addAll(listEffectivityApplicabilityToken);
		listEffectivityApplicabilityToken = new ArrayList<EffectivityToken>(s);
		// put the msn in internationalized string in first place when mixing msn and acn
		checkInternational();
		// Only the first MSN token in sorted order gets the prefix, so a list reads as
		// "<prefix>0001-0003, 0005". The token object is changed in place.
		for (Iterator<EffectivityToken> it = listEffectivityApplicabilityToken.iterator(); it.hasNext();) {
			EffectivityToken ef = it.next();
			if (!ef.isAcn()) {
				ef.setApplicableTo(internationalizedMsnString + ef.getApplicableTo());
				break;
			}
		}

		return listEffectivityApplicabilityToken;
	}

	public String getApplicableTo(boolean optimize, int nbAircraftOfModelType) {
		return getApplicableTo(true, optimize, nbAircraftOfModelType);
	}

	/**
	 * Renders the whole aircraftSet. The walk covers the current aircraft followed by the deleted
	 * ones, and deleted aircraft are written only when aircraftSet contains them.
	 */
	public String getApplicableTo(boolean databaseIsOk, boolean optimize, int nbAircraftOfModelType) {

		List<Aircraft> msnList = new ArrayList<Aircraft>(aircraftList);
		msnList.addAll(deletedAircraftList);
		return getApplicableTo(aircraftSet, nbAircraftOfModelType, msnList, databaseIsOk, optimize);
	}

	/**
	 * Uses model grouping, with databaseIsOk set to true.
	 */
	public String getOptimizeApplicableTo(boolean optimize, int nbAircraftOfModelType) {
		return getApplicableTo(true, optimize, true, nbAircraftOfModelType);
	}

	/**
	 * Builds the same combined walk list as the three-argument version, and groupByModel chooses
	 * between model grouping and a plain token list.
	 */
	public String getApplicableTo(boolean databaseIsOk, boolean optimize, boolean groupByModel, int nbAircraftOfModelType) {

		List<Aircraft> msnList = new ArrayList<Aircraft>(aircraftList);
		msnList.addAll(deletedAircraftList);
		String result = "";
		if (groupByModel) {
			result = getOptimizeApplicableTo(aircraftSet, nbAircraftOfModelType, msnList, databaseIsOk, optimize);
		} else {
			result = getApplicableTo(aircraftSet, nbAircraftOfModelType, msnList, databaseIsOk, optimize);
		}

		return result;
	}

	/**
	 * Looks up each reference in aircraftMap. References that are not found are left out of the
	 * result and logged at fatal level.
	 */
	@Override
	public Set<Aircraft> getAircraft(Set<String> aircraftcomponents) throws EffectivityException {
		Set<Aircraft> aircraftSet = new HashSet<Aircraft>();
		for (Iterator<String> it = aircraftcomponents.iterator(); it.hasNext();) {
			String aircraftRef = it.next();

			if (aircraftMap.containsKey(aircraftRef)) {
				aircraftSet.add(aircraftMap.get(aircraftRef));
			} else {
				logger.fatal("");
			}
		}
		return aircraftSet;
	}

	/**
	 * @return StringValue msn list
	 */
	public List<StringValue> getMsnList(String ranges, int nbAircraftOfModelType, String id) {
		Set<Aircraft> set = getAircraftSet(ranges, nbAircraftOfModelType, id);
		List<StringValue> msnList = new ArrayList<StringValue>();
		for (Iterator<Aircraft> it = set.iterator(); it.hasNext();) {
			Aircraft aircraft = it.next();
			msnList.add(new StringValue(aircraft.getMsn()));
		}

		return msnList;
	}

	/**
	 * The new mark is built from this marker and the anchor marker, and this method does not keep
	 * a reference to it.
	 */
	public void add(String id, String ranges) {
		new EffectivityMark(this, anchorMarker, id, ranges);
	}

	/**
	 * Logs every entry of effectivityMap as "id - mark" at debug level.
	 */
	public void dump() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, EffectivityMark>> it = effectivityMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, EffectivityMark> me = it.next();
			sb.append(me.getKey() + " - " + me.getValue() + "\n");

		}
		logger.debug(sb.toString());
	}

	public Map<String, EffectivityMark> getEffectivityMap() {
		return effectivityMap;
	}

	/**
	 * Keeps the anchor marker, which addIsoAnchorRange uses to resolve anchor ids and which add
	 * passes to each new mark.
	 */
	public EffectivityMarker(AnchorMarker anchorMarker, PageManager pageManager) {
		this.anchorMarker = anchorMarker;
	}

	/**
	 * Assigns references to the other effectivity's collections, so both objects share them and
	 * later changes through either one are visible in both.
	 */
	public EffectivityMarker(AnchorMarker anchorMarker, PageManager pageManager, Effectivity setEffectivity) {
		this.anchorMarker = anchorMarker;
		aircraftMap = setEffectivity.aircraftMap;
		aircraftList = setEffectivity.aircraftList;
		aircraftSet = setEffectivity.aircraftSet;
		deletedAircraftList = setEffectivity.deletedAircraftList;
		aircraftModelMSNMap = setEffectivity.aircraftModelMSNMap;
		aircraftModelTypeMap = setEffectivity.aircraftModelTypeMap;
		super.setVirtualAircraft(setEffectivity.isVirtualAircraft());

	}

	/**
	 * A null or empty list counts as containing everything. Otherwise, the modelId string itself
	 * is resolved as a range. The method returns true on the first node named ALL, or on the first
	 * node whose aircraft cover every aircraft of that range.
	 */
	public boolean containRanges(String modelId, List<NodeInfo> ranges, int nbAircraftOfModelType) {
		boolean isIn = false;
		if (ranges == null || ranges.size() == 0) {
			isIn = true;
		} else {
			Set<Aircraft> rangeToTest = getAircraftSet(modelId, nbAircraftOfModelType, null);
			for (Iterator<NodeInfo> i2 = ranges.iterator(); i2.hasNext();) {
				NodeInfo nodeInfo2 = i2.next();
				if ("ALL".equals(nodeInfo2.getLocalPart())) {
					isIn = true;
					break;
				} else {
					Set<Aircraft> rangeReference = getAircraftSet(nodeInfo2.getStringValue(), nbAircraftOfModelType, null);

					if (rangeReference.containsAll(rangeToTest)) {
						isIn = true;
						break;
					}
				}

			}
		}
		return isIn;
	}

	/**
	 * Merges only the iso anchor maps, taking the union per model id. Sets this marker already has
	 * are extended in place; the other marker's sets are only read.
	 */
	public void addAll(EffectivityMarker effectivityMarker) {
		for (Iterator<Map.Entry<String, Set<AnchorMark>>> it = effectivityMarker.isoAnchorMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Set<AnchorMark>> e = it.next();
			Set<AnchorMark> set = isoAnchorMap.get(e.getKey());
			if(set == null) {
				set = new HashSet<AnchorMark>();
				isoAnchorMap.put(e.getKey(), set);
			}
			set.addAll(e.getValue());
		}
	}

    /**
     * Loads the default-language prefix on first use when setLang has not been called.
     */
    private void checkInternational() {
        if (internationalizedMsnString == null) {
            setLang(null);
        }
    }
    
    /**
     * set the language for the internationalized messages (like tail no, MSN)
     * 
     * @param lang
     *            the language code
     */
    public void setLang(String lang) {
        // Adds a space so that the MSN follows the prefix directly. Tokens built before the call
        // keep their old text.
        internationalizedMsnString = Messages.getInternationalizedString(lang, INTERNATIONAL_MSN_KEY) + ' ';
    }

	/**
	 * Affects later calls of getApplicableTo and getListApplicableTo that compare the selection
	 * size.
	 */
	public String setTransformRangeToAll(boolean transformRangeToAll) {
		this.transformRangeToAll = transformRangeToAll;
		return "";
	}

	public boolean isTransformRangeToAll() {
		return transformRangeToAll;
	}

}
