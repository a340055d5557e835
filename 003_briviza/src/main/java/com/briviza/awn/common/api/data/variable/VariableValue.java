package com.briviza.awn.common.api.data.variable;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A variable value, with optional container-specific values.
 */
public class VariableValue implements Serializable, Cloneable {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = -3940322538364358295L;

	/**
	 * The value.
	 */
	private String value;

	/**
	 * The container deviations.
	 */
	private Map<String, String> containerMapping;

	/**
	 * The LOG.
	 */
	private final transient Logger log = Logger.getLogger(Variables.class);

	/**
	 * Constructor.
	 */
	public VariableValue() {
	}

	/**
	 * Constructor.
	 * @param value the value.
	 */
	public VariableValue(String value) {
		this.value = value;
	}

	@Override
	public Object clone() {
		Object variableValueClone = null;

		try {
			// Object.clone is shallow: the clone shares the container map with the original, so
			// setContainerValue on one is seen by the other.
			variableValueClone = super.clone();
		} catch (CloneNotSupportedException e) {
			log.error(new LogMessage(AWNLogEventConstants.LOG_66, AWNMessageInfoRetriever.getInstance(), new Object[0]), e);
		}

		return variableValueClone;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		VariableValue other = (VariableValue) obj;
		
		// A null map and an empty map are not equal here, although hasContainerValues reports
		// false for both.
		if (this.containerMapping == null) {
			if (other.containerMapping != null) {
				return false;
			}
		} else if (!this.containerMapping.equals(other.containerMapping)) {
			return false;
		}
		
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	/**
	 * Retrieves the container value for the given container code.
	 * @param containerCode the container code.
	 * @return the corresponding value or <code>null</code> if none.
	 */
	public String getContainerValue(String containerCode) {
		String containerValue;

		if(containerMapping == null) {
			containerValue = null;
		} else {
			// Null both when no entry exists and when the entry maps to null.
			containerValue = containerMapping.get(containerCode);
		}

		return containerValue;
	}

	/**
	 * Retrieves the value.
	 * @return the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Retrieves the value in context of the given container.
	 * @param containerCode the container code.
	 * @return the corresponding value.
	 */
	public String getValue(String containerCode) {
		String result;

		// With value "10" and mapping {A=20}, getValue("A") gives "20" and getValue("B") falls
		// back to "10"; a null code always gives the default.
		if(containerCode == null) {
			result = value;
		} else {
			result = getContainerValue(containerCode);
			if(result == null) {
				result = value;
			}
		}

		return result;
	}

	/**
	 * Indicates if there are container mapped values.
	 * @return <code>true</code> if there is at least one value, <code>false</code> if none.
	 */
	public boolean hasContainerValues() {
		return containerMapping != null && containerMapping.size() > 0;
	}

	/**
	 * Returns a hash code value computed from the container mapping and the value.
	 *
	 * @return a hash code value for this object.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same two fields equals compares, so equal values hash alike.
		result = prime * result + ((containerMapping == null) ? 0 : containerMapping.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	/**
	 * Retrieves the list of containers code related to their value.
	 * @return a list of container codes.
	 */
	public Set<String> listContainers() {
		Set<String> containers;
		if(containerMapping == null) {
			containers = Collections.emptySet();
		} else {
			// The key set is live: removing from it removes the mapping.
			containers = containerMapping.keySet();
		}
		return containers;
	}

	/**
	 * Modifies the value for the given container.
	 * @param containerCode the container code related to the value.
	 * @param value the value.
	 */
	public void setContainerValue(String containerCode, String value) {
		if(containerMapping == null) {
			// The map is created lazily, so it stays null until a first container value is set.
			containerMapping = new HashMap<>();
		}
		containerMapping.put(containerCode, value);
	}

	/**
	 * Modifies the value.
	 * @param value the value to modify.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Modifies the value.
	 * @param value the value to modify.
	 * @param containerCode the container code related to the value or <code>null</code> if it is the variable default value.
	 */
	public void setValue(String value, String containerCode) {
		// A null container code means the default value rather than a map entry.
		if(containerCode == null) {
			this.value = value;
		} else {
			setContainerValue(containerCode, value);
		}
	}

	/**
	 * Provides a string representation of this variable value.
	 * @return the textual representation.
	 */
	@Override
	public String toString() {
		String textRepresentation;

		if(containerMapping == null) {
			// Value "10" gives "('10')"; with a mapping it gives, e.g., "('10', {A=20})".
			textRepresentation = "('" + value + "')";
		} else {
			textRepresentation = "('" + value + "', " + containerMapping + ")";
		}

		return textRepresentation;
	}

	/**
	 * Updates this instance with the given variable value.
	 * <p>
	 * The value is updated only if not <code>null</code>.<br>
	 * All container-specific values of the other instance are copied.
	 *
	 * @param other another instance to update from.
	 * @return <code>true</code> if this instance has actually changed, <code>false</code> otherwise.
	 */
	public boolean update(VariableValue other) {
		boolean doesVariableValueChanged = false;

		// Default value
		if(other.value != null && !other.value.equals(this.value)) {
			value = other.value;
			doesVariableValueChanged = true;
		}

		// Container mapping
		if(other.containerMapping != null) {
			if(containerMapping == null) {
				containerMapping = new HashMap<>();
			}

			for(Map.Entry<String, String> otherMapping : other.containerMapping.entrySet()) {
				String previousValue = containerMapping.put(otherMapping.getKey(), otherMapping.getValue());
				// An absent key and a key mapped to null both return null from put, so writing
				// null over either counts as unchanged.
				if((previousValue == null && otherMapping.getValue() != null)
						|| (previousValue != null && !previousValue.equals(otherMapping.getValue()))) {
					// The value has changed
					doesVariableValueChanged = true;
				}
			}
		}

		return doesVariableValueChanged;
	}

}
