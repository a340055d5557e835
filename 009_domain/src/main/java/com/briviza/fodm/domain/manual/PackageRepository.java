/*
 * Keeps packages grouped by type, each with the list of solutions attached to it. Building goes in
 * order: registerPackageType creates a bucket, registerPackageData adds a package with an empty
 * list, and registerPackageSolution appends to that list. The other methods walk buckets, packages
 * and solutions to find owners, codes and attachable packages. generateNewPackage derives the next
 * free id from the ids already stored.
 */
package com.briviza.fodm.domain.manual;

import com.briviza.fodm.domain.element.PackageSolution;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PackageRepository implements Serializable {

	private static final long serialVersionUID = 5642046408828400670L;

	/**
	 * The "#" pattern prints the number without grouping, so 1234 gives "1234", which the \d+
	 * pattern can read back.
	 */
	private static final MessageFormat MF_PACKAGE_ID = new MessageFormat("{0}-{1}{2,number,#}");
	private static final MessageFormat MF_PTRN_PACKAGE_ID = new MessageFormat("{0}-{1}(\\d+)");

	/**
	 * The inner TreeMaps find a package by compareTo, so by origin and id rather than by equals,
	 * and map it to its solutions.
	 */
	private final Map<String, TreeMap<PackageData, List<PackageSolution>>> packageInfo = new HashMap<String, TreeMap<PackageData, List<PackageSolution>>>();

	/**
	 * Takes the highest number among ids that match "<manualType>-<type><digits>" in full. With
	 * manualType "MAN", type "T" and ids "MAN-T3" and "MAN-T7", max is 7, so a last counter of 5
	 * yields 8 and a last counter of 9 yields 10.
	 */
	private int computeNextSequenceNumber(final String manualType, final String type, final int lastCounterForCheckoutedFiles) {

		final Pattern ptrnPackageId = Pattern.compile(MF_PTRN_PACKAGE_ID.format(new Object[] { manualType, type }));
		int max = 0;
		int current = 0;
		Matcher matcher;

		for (PackageData packData : getRegisteredPackageData()) {
			matcher = ptrnPackageId.matcher(packData.getPackId());
			if (matcher.matches()) {
				current = Integer.parseInt(matcher.group(1));
				if (current > max) {
					max = current;
				}
			}
		}
		if (max < lastCounterForCheckoutedFiles) {
			return lastCounterForCheckoutedFiles + 1;
		} else{	
			return max + 1;
		}
	}

	public Set<Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>>> entrySet() {
		return packageInfo.entrySet();
	}

	/**
	 * Returns null when either part is null or empty. The new package has issue "1.0", importance
	 * equal to its type and no date or origin, and it is not registered here.
	 */
	public PackageData generateNewPackage(final String manualType, final String type, final int lastCounterForCheckoutedFiles) {

		if (manualType == null || manualType.isEmpty() || type == null || type.isEmpty()) {
			return null;
		}
		final PackageData packData = new PackageData();

		final int sequenceNumber = this.computeNextSequenceNumber(manualType, type, lastCounterForCheckoutedFiles);

		final String packId = PackageRepository.MF_PACKAGE_ID.format(new Object[] { manualType, type, sequenceNumber });

		packData.setPackId(packId);
		packData.setPackIssue("1.0");
		packData.setPackType(type);
		packData.setPackImportance(packData.getPackType());

		return packData;
	}

	/**
	 * Returns the first solution whose id equals solutionId, visiting buckets in HashMap order, or
	 * null; getPackDataOfSolution walks the same way but returns the owning package.
	 */
	public PackageSolution getPackageSolution(final String solutionId) {

		for (final Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>> entry : packageInfo.entrySet()) {
			for (final Map.Entry<PackageData, List<PackageSolution>> entryPack : entry.getValue().entrySet()) {
				for (final PackageSolution packageSolution : entryPack.getValue()) {
					if (packageSolution.getSolutionId().equals(solutionId)) {
						return packageSolution;
					}
				}
			}
		}

		return null;
	}

	public PackageData getPackDataOfSolution(final String solutionId) {

		for (final Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>> entry : packageInfo.entrySet()) {
			for (final Map.Entry<PackageData, List<PackageSolution>> entryPack : entry.getValue().entrySet()) {
				for (final PackageSolution packageSolution : entryPack.getValue()) {
					if (packageSolution.getSolutionId().equals(solutionId)) {
						return entryPack.getKey();
					}
				}
			}
		}

		return null;
	}

	public List<PackageData> getRegisteredPackageData() {

		final Map<PackageData, List<PackageSolution>> registeredPackageData = this.getRegisteredPackageDataWithAttachedDu();
		return new ArrayList<PackageData>(registeredPackageData.keySet());
	}

	/**
	 * Merges all buckets into one TreeMap; packages from different types that compare equal
	 * collapse into one key, which keeps the solution list of the bucket visited last.
	 */
	public Map<PackageData, List<PackageSolution>> getRegisteredPackageDataWithAttachedDu() {

		final Map<PackageData, List<PackageSolution>> packDataList = new TreeMap<PackageData, List<PackageSolution>>();

		for (final Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>> entry : packageInfo.entrySet()) {
			for (final Map.Entry<PackageData, List<PackageSolution>> entryPack : entry.getValue().entrySet()) {
				packDataList.put(entryPack.getKey(), entryPack.getValue());
			}
		}

		return packDataList;
	}

	public int getRegisteredPackageTypeCount() {
		return packageInfo.size();
	}

	public boolean isPackageAttachedToNonApprobationDu(final PackageData packData) {

		if (packData == null) {
			return false;
		}
		
		// Looks up by the package's own type, then by compareTo within that bucket; returns true
		// only if some attached solution is not an approbation DU.
		Map<PackageData, List<PackageSolution>> packDataCandidates = packageInfo.get(packData.getPackType());
		
		if (packDataCandidates == null) {
			return false;
		}
		
		List<PackageSolution> solutions = packDataCandidates.get(packData);
		
		if (solutions == null) {
			return false;
		}
		
		for (PackageSolution packSol : solutions){
			if (!packSol.isApprobationDu()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires registerPackageType(type) first; for an unknown type, get returns null, and this
	 * method and both register methods below throw NullPointerException.
	 */
	public boolean isPackageDataRegistered(final String type, final PackageData packData) {
		return packageInfo.get(type).containsKey(packData);
	}

	public boolean isPackageTypeRegistered(final String type) {
		return packageInfo.containsKey(type);
	}

	/**
	 * Registering a package that is already present replaces its list with an empty one, which
	 * drops the attached solutions.
	 */
	public void registerPackageData(final String type, final PackageData packData) {
		packageInfo.get(type).put(packData, new ArrayList<PackageSolution>());
	}

	public void registerPackageSolution(final String type, final PackageData packData, final PackageSolution packSol) {

		packageInfo.get(type).get(packData).add(packSol);
	}

	/**
	 * Calling it again for a known type discards every package already stored under that type.
	 */
	public void registerPackageType(final String type) {
		packageInfo.put(type, new TreeMap<PackageData, List<PackageSolution>>());
	}

	/**
	 * A null or blank packType keeps every bucket; otherwise the bucket key and the package type
	 * must both equal it, ignoring case. A package qualifies when any of its solutions is an
	 * approbation DU customized by the airline, and the break adds it only once.
	 */
	public List<PackageData> retrieveAttachablePackages(final String packType) {

		final List<PackageData> results = new ArrayList<PackageData>();
		final boolean isPackTypeDefined = packType != null && !packType.trim().isEmpty();

		for (final Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>> entry : packageInfo.entrySet()) {
			if (isPackTypeDefined && !entry.getKey().equalsIgnoreCase(packType)) {
				continue;
			}
			for (final Map.Entry<PackageData, List<PackageSolution>> subEntry : entry.getValue().entrySet()) {
				if (isPackTypeDefined && !subEntry.getKey().getPackType().equalsIgnoreCase(packType)) {
					continue;
				}
				for (final PackageSolution sol : subEntry.getValue()) {
					if (sol.isApprobationDu() && sol.isCustomizedByAirline()) {
						results.add(subEntry.getKey());
						break;
					}
				}
			}

		}

		return results;
	}

	/**
	 * Finds the package by type and compareTo and lists its solution codes, or an empty list when
	 * the type or package is unknown; a non-null solutionId removes the first code equal to it.
	 */
	public List<String> searchDuAssociatedToPackage(final PackageData packData, final String solutionId) {

		final List<String> result = new ArrayList<String>();

		final Map<PackageData, List<PackageSolution>> packageCandidate = packageInfo.get(packData.getPackType());
		if (packageCandidate == null) {
			return result;
		}
		
		final List<PackageSolution> packSols = packageCandidate.get(packData);
		
		if (packSols == null) {
			return result;
		}
		
		for (final PackageSolution packSol : packSols) {
			result.add(packSol.getSolutionCode());
		}
		
		if (solutionId != null) {
			result.remove(solutionId);
		}
		
		return result;
	}

	/**
	 * The probe package has no origin, so compareTo skips the origin step and the lookup rests on
	 * the id alone.
	 */
	public List<String> searchDuAssociatedToPackage(final String packId, final String packType, final String solutionId) {

		final PackageData packData = new PackageData();

		packData.setPackId(packId);
		packData.setPackType(packType);

		return this.searchDuAssociatedToPackage(packData, solutionId);
	}

	/**
	 * The type must match a bucket key exactly, while the id matches ignoring case. A hit returns
	 * a copy of the solution list; a miss returns an immutable empty list.
	 */
	public List<PackageSolution> retrieveReferencingSolutionList(final String type, final String id) {

		if (type == null) {
			return Collections.emptyList();
		}

		final Map<PackageData, List<PackageSolution>> packDataList = packageInfo.get(type);

		if (packDataList == null || packDataList.isEmpty()) {
			return Collections.emptyList();
		}

		for (final Map.Entry<PackageData, List<PackageSolution>> entry : packDataList.entrySet()) {
			if (entry.getKey().getPackId().equalsIgnoreCase(id)) {
				return new ArrayList<PackageSolution>(entry.getValue());
			}
		}

		return Collections.emptyList();
	}

}
