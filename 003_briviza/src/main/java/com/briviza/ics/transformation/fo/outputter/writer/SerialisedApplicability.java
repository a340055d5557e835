/*
 * Holds one applicability value in two forms, the raw content and that content wrapped in markup,
 * together with the location it was found on. surroundApplicability builds the wrapped form, and
 * canBeRemoved reports whether an instance's location lets it be dropped.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ics.util.resource.ConfigurationFile;

public class SerialisedApplicability {

	private static final String APPLICABILITY_ATTR_VALUE = "applicability";
	private final String surroundedValue;
	private final String value;
	private final ApplicabilityLocation location;

	public SerialisedApplicability(String surroundedValue, String value, ApplicabilityLocation location) {
		this.surroundedValue = surroundedValue;
		this.value = value;
		this.location = location;
	}

	/**
	 * For example : <types:b types:id="1" types:type="applicability">if in use</types:b>, wrapped into a
	 * hatched fo:block when requested.
	 */
	public static String surroundApplicability(Long id, String content, boolean hatched) {
		// The hatched fo:block takes both its attribute name and its value, an image path, from
		// the ConfigurationFile singleton; the content is inserted as given, without escaping.
		StringBuilder openingTags = new StringBuilder();
		if (hatched) {
			openingTags.append("<");
			openingTags.append("fo:block");
			openingTags.append(' ');
			openingTags.append(ConfigurationFile.getInstance().getHatchedImgFoAtt());
			openingTags.append("=\"");
			openingTags.append(ConfigurationFile.getInstance().getHatchedImgPath());
			openingTags.append('"');
			openingTags.append(">");
		}
		openingTags.append("<");
		openingTags.append("types:b");
		openingTags.append(' ');
		openingTags.append("types:id");
		openingTags.append('=');
		openingTags.append("\"" + id + "\"");
		openingTags.append(' ');
		openingTags.append("types:type");
		openingTags.append('=');
		openingTags.append("\"" + APPLICABILITY_ATTR_VALUE + "\"");
		openingTags.append(">");
		StringBuilder closingTags = new StringBuilder();
		closingTags.append("<");
		closingTags.append("/");
		closingTags.append("types:b");
		closingTags.append(">");
		// Closing tags are appended in the reverse order of the opening ones, so the types:b
		// element always nests inside the fo:block.
		if (hatched) {
			closingTags.append("<");
			closingTags.append("/");
			closingTags.append("fo:block");
			closingTags.append(">");
		}
		return openingTags.toString() + content + closingTags.toString();
	}

	public boolean canBeRemoved() {
		// Only the four table-structure locations return false; any other location, including
		// null, allows removal.
		return !ApplicabilityLocation.ON_FO_TABLE.equals(location)
				&& !ApplicabilityLocation.ON_FO_RAW_TABLE_BODY.equals(location)
				&& !ApplicabilityLocation.ON_FO_TABLE_ROW.equals(location)
				&& !ApplicabilityLocation.ON_FO_TABLE_CELL.equals(location);
	}

	public ApplicabilityLocation getLocation() {
		return location;
	}

	public String getSurroundedValue() {
		return surroundedValue;
	}

	public String getValue() {
		return value;
	}

	public boolean isSameContent(String content) {
		// Compares against the raw value, not the surrounded markup.
		return value.equals(content);
	}

	@Override
	public String toString() {
		return "[surroundedValue=" + surroundedValue + ", value=" + value + ", location=" + location + "]";
	}

}
