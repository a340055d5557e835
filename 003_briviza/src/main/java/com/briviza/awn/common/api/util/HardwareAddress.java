package com.briviza.awn.common.api.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Class that represents a hardware address (= MAC address). It can be
 * (de)serialized and compared for equality.
 * 
 */
public class HardwareAddress implements Serializable {
	/**
	 * This class is serializable. Therefore its serial version UID.
	 */
	private static final long serialVersionUID = 7509226105576743445L;
	
	/**
	 * The hardware address is an array of bytes.
	 */
	private final byte[] hardwareAddress;

	/**
	 * Constructor.
	 */
	public HardwareAddress(byte[] hardwareAddress) {
		// The array is kept as given, without a copy, so later changes by the caller alter equals,
		// hashCode and toString.
		this.hardwareAddress = hardwareAddress;
	}

	/**
	 * Two hardware addresses are equal if all the bytes are strictly equal.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass means a subclass instance never equals a plain HardwareAddress with
		// the same bytes.
		if (getClass() != obj.getClass()) {
			return false;
		}
		HardwareAddress other = (HardwareAddress) obj;
		if (!Arrays.equals(hardwareAddress, other.hardwareAddress)) {
			return false;
		}
		return true;
	}

	/**
	 * Getter for the Hardware address.
	 * 
	 * @return the hardware address bytes
	 */
	public byte[] getHardwareAddress() {
		// Returns the internal array itself; changing it changes this address's hash, which
		// matters if it is used as a map key.
		return hardwareAddress;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode gives 0 for a null array, so a null address hashes to 31 and equals any
		// other null address.
		result = prime * result + Arrays.hashCode(hardwareAddress);
		return result;
	}

	/**
	 * The hex string representation of the stored hardware address, or an
	 * empty string if it is null or cannot be converted.
	 */
   @Override
   public String toString() {
      if (hardwareAddress == null) {
         return "";
      }
      try {
         return BasicFuncUtils.getHexString(hardwareAddress);
      }
      catch (UnsupportedEncodingException uee) {
         return "";
      }
   }
}
