package com.briviza.fodm.manual.manager.ui.utils;

import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;
import com.briviza.fodm.manual.manager.ui.exceptions.NullArgumentException;

/**
 * Checks of the LSBM load form before any load is built.
 */
public final class LSBMUtils {

	private LSBMUtils() {
	}

	/**
	 * At least one load (NSS or LPC) must be chosen, and an NSS load needs at least one of
	 * maintenance, flight ops and cabin. Each chosen load needs its slot and part number, and every
	 * load an applicability date. A missing value raises a NullArgumentException whose error code
	 * is the message key naming it. Identifier and package name are not checked.
	 */
	public static void checkFormData(boolean isLoadNSS, boolean isLoadLPC, boolean isMaintenance, boolean isFlightOps,
			boolean isCabin, String identifier, String packageName, String applicabilityDate, String maintenanceSlot,
			String flightOpsSlot, String cabinSlot, String lpcSlot, String maintFOPSPartNumber, String cabinPartNumber,
			String lpcPartNumber) throws LsbmException {
		if (!isLoadNSS && !isLoadLPC) {
			throw new LsbmException("No load selected");
		}
		if (isLoadNSS && !isMaintenance && !isFlightOps && !isCabin) {
			throw new LsbmException("No NSS load target selected");
		}
		checkNotEmpty(applicabilityDate, "manual.lsbm.error.null.applicability.date");
		if (isLoadNSS && isMaintenance) {
			checkNotEmpty(maintenanceSlot, "manual.lsbm.error.null.maintenance.slot");
		}
		if (isLoadNSS && isFlightOps) {
			checkNotEmpty(flightOpsSlot, "manual.lsbm.error.null.flightops.slot");
		}
		if (isLoadNSS && (isMaintenance || isFlightOps)) {
			checkNotEmpty(maintFOPSPartNumber, "manual.lsbm.error.null.maintenance.part.number");
		}
		if (isLoadNSS && isCabin) {
			checkNotEmpty(cabinSlot, "manual.lsbm.error.null.cabin.slot");
			checkNotEmpty(cabinPartNumber, "manual.lsbm.error.null.cabin.part.number");
		}
		if (isLoadLPC) {
			checkNotEmpty(lpcSlot, "manual.lsbm.error.null.lpc.slot");
			checkNotEmpty(lpcPartNumber, "manual.lsbm.error.null.lpc.part.number");
		}
	}

	private static void checkNotEmpty(String value, String errorCode) {
		if (value == null || value.trim().isEmpty()) {
			throw new NullArgumentException(errorCode);
		}
	}
}
