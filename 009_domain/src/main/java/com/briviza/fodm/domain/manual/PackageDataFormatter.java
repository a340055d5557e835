/*
 * Formats a package reference as "<packId> issue <packIssue>", e.g. "MAN-T3 issue 1.0"; a null
 * package gives "", while a null id or issue prints as "null".
 */
package com.briviza.fodm.domain.manual;

/**
 * Thread Safety : This class is tread safe.
 *
 */
public final class PackageDataFormatter {

	private PackageDataFormatter() {
	}
	
	public static String toBelongsToPackageFormat(final PackageData packData) {
		if (packData == null) {
			return "";
		}
		return toBelongsToPackageFormat(packData.getPackId(), packData.getPackIssue());
	}
	
	public static String toBelongsToPackageFormat(final String packId, final String packIssue){
		
		final StringBuilder buf = new StringBuilder();
		
		buf.append(packId);
		buf.append(" issue ");
		buf.append(packIssue);
		
		return buf.toString();
	}
	
}
