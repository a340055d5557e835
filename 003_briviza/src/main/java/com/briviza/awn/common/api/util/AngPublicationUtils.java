package com.briviza.awn.common.api.util;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.ang.generic.PubDescriptor.Key;
import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.document.PublicationProperty;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

/**
 * Util class to manage {@link PubDescriptor}.<br/>
 * Get and set the different keys value.<br/>
 * 
 */
public final class AngPublicationUtils {

	/**
	 * Key names, matched exactly and case-sensitively against PubDescriptor keys or
	 * PublicationProperties names.
	 */
	public static final String PUBLICATION_CUSTOMIZATION = "cus";

	public static final String PUBLICATION_ITERATOR = "version-iterator";

	public static final String PUBLICATION_MODEL = "model";

	public static final String PUBLICATION_REVDATE = "rev-date";

	/**
	 * A rev-date holding this value makes getRevDate(PubDescriptor) return null instead of parsing
	 * it.
	 */
	public static final String PUBLICATION_REVDATE_VALUE_LAST = "_LAST";

	public static final String PUBLICATION_SERVICE = "service";

	/** Pattern for date in the publication. */
	private static final String DATE_FORMAT_PATTERN = "yyyyMMdd";

	/** Date format for publications (revision date). */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_PATTERN);

	/** Logger for this class. */
	private static final Logger LOG = Logger.getLogger(AngPublicationUtils.class);

	/** separator used in the publication name. */
	private static final String PUB_SEPARATOR = "-";

	/**
	 * Compare 2 PublicationFile.<br/>
	 * We compare only the key list, not all properties.<br/>
	 * 
	 *Publications can contain a same key only once. If not the case, the 2 publications are different.<br/>
	 * 
	 * @param aPublicationFile
	 *            the first publication to compare
	 * @param anotherPublicationFile
	 *            the second publication to compare
	 * @return true if they are equals, false otherwise
	 */
	public static boolean equals(final PubDescriptor aPublicationFile, final PubDescriptor anotherPublicationFile) {
		// Only the key count and the five named keys are compared, so extra keys with different
		// names or values do not matter as long as the counts match. The version iterator goes
		// through ObjectUtils.equals, so absent on both sides counts as equal.
		boolean equals;

		// cas : = references
		if (aPublicationFile == anotherPublicationFile) {
			equals = true;
		} else {
			// Exactly one side null gives false; both null was already caught by the reference
			// check.
			if ((aPublicationFile == null) || (anotherPublicationFile == null)) {
				// cas : un=null! = null
				equals = false;
			} else if (aPublicationFile.getKey().size() != anotherPublicationFile.getKey().size()) {
				// cas : not the same key number
				equals = false;
			} else {
				// cas : check to compare

				equals = ObjectUtils.equals(getCustomization(aPublicationFile), getCustomization(anotherPublicationFile))
				        && ObjectUtils.equals(getModel(aPublicationFile), getModel(anotherPublicationFile))
				        && ObjectUtils.equals(getRevDate(aPublicationFile), getRevDate(anotherPublicationFile))
				        && ObjectUtils.equals(getService(aPublicationFile), getService(anotherPublicationFile))
				        && ObjectUtils.equals(getVersionIterator(aPublicationFile), getVersionIterator(anotherPublicationFile));

			}
		}

		return equals;
	}

	/**
	 * Avoid instantiation of this class.
	 */
	private AngPublicationUtils() {
		// nothing todo
	}

	/**
	 * getCustomization.
	 * 
	 * @param aPublication
	 *            publication
	 * @return value
	 */
	public static String getCustomization(final PubDescriptor aPublication) {
		return findKeyValue(aPublication, PUBLICATION_CUSTOMIZATION);
	}

	/**
	 * getCustomization.
	 * 
	 * @param aPublicationProperties
	 *            publication
	 * @return value
	 */
	public static String getCustomization(final PublicationProperties aPublicationProperties) {
		return findKeyValue(aPublicationProperties, PUBLICATION_CUSTOMIZATION);
	}

	/**
	 * getModel.
	 * 
	 * @param aPublication
	 *            publication
	 * @return value
	 */
	public static String getModel(final PubDescriptor aPublication) {
		return findKeyValue(aPublication, PUBLICATION_MODEL);
	}

	/**
	 * getModel.
	 * 
	 * @param aPublicationProperties
	 *            publication
	 * @return value
	 */
	public static String getModel(final PublicationProperties aPublicationProperties) {
		return findKeyValue(aPublicationProperties, PUBLICATION_MODEL);
	}

	/**
	 * getPublicationDescriptor.
	 * 
	 * @param aPublicationProperties
	 *            aPublicationProperties
	 * @return PubDescriptor
	 */
	public static PubDescriptor getPublicationDescriptor(final PublicationProperties aPublicationProperties) {
		// A null argument gives an empty descriptor; properties are copied as keys in iteration
		// order.
		PubDescriptor pubDescriptor = new PubDescriptor();
		Key key;

		List<Key> keys = pubDescriptor.getKey();

		if (aPublicationProperties != null) {
			for (PublicationProperty property : aPublicationProperties) {

				key = new Key();
				key.setName(property.getName());
				key.setValue(property.getValue());

				keys.add(key);
			}
		}

		return pubDescriptor;
	}

	/**
	 * getPublicationName.
	 * 
	 * @param aPublicationFile
	 *            aPublicationFile
	 * @return String
	 */
	public static String getPublicationName(final PubDescriptor aPublicationFile) {
		// Yields "service-cus-model-revdate" with the raw rev-date text, as the PublicationProperties
		// overload does; a missing key appends "null".
		StringBuilder publicationName = new StringBuilder();
		publicationName.append(getService(aPublicationFile));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getCustomization(aPublicationFile));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getModel(aPublicationFile));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getRevDateProperty(aPublicationFile));

		return publicationName.toString();
	}

	/**
	 * getPublicationName.
	 * 
	 * @param aPublicationProperties
	 *            aPublicationFile
	 * @return String
	 */
	public static String getPublicationName(final PublicationProperties aPublicationProperties) {
		// This overload appends the raw rev-date string, as the PubDescriptor overload does, so
		// both give the same name for the same data.
		StringBuilder publicationName = new StringBuilder();
		publicationName.append(getService(aPublicationProperties));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getCustomization(aPublicationProperties));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getModel(aPublicationProperties));
		publicationName.append(PUB_SEPARATOR);
		publicationName.append(getRevDateProperty(aPublicationProperties));

		return publicationName.toString();
	}

	/**
	 * get publication properties from publication descriptor.
	 * 
	 * @param aPublicationFile
	 *            aPublicationFile
	 * @return the publication properties
	 */
	public static PublicationProperties getPublicationProperties(final PubDescriptor aPublicationFile) {
		PublicationProperties properties = new PublicationProperties();

		if (aPublicationFile != null) {
			// A null descriptor gives empty properties; every key is copied, duplicates included.
			for (Key key : aPublicationFile.getKey()) {
				properties.add(key.getName(), key.getValue());
			}
		}

		return properties;
	}

	/**
	 * Get the rev-date key value.<br/>
	 * Return null if no value set for the rev-date key.
	 * 
	 * @param aPublication
	 *            a publication
	 * @return the rev-date value
	 */
	public static Date getRevDate(final PubDescriptor aPublication) {
		String value = findKeyValue(aPublication, PUBLICATION_REVDATE);
		Date revDate = null;

		// Absent and _LAST both yield null; a parse failure is logged and also yields null.
		// DateFormat.parse(String) may stop before the end of the text, so trailing characters are
		// ignored.
		if ((value != null) && !PUBLICATION_REVDATE_VALUE_LAST.equals(value)) {
			try {
				// SimpleDateFormat keeps mutable state, so every shared use is synchronized on the
				// one instance.
				synchronized (DATE_FORMAT) {
					revDate = DATE_FORMAT.parse(value);
				}
			} catch (ParseException e) {
				LOG.error(new LogMessage(AWNLogEventConstants.LOG_73, AWNMessageInfoRetriever.getInstance(), new Object[] { value }), e);
			}
		}

		return revDate;
	}

	/**
	 * Get the rev-date key value.<br/>
	 * Return null if no value set for the rev-date key.
	 * 
	 * @param aPublicationProperties
	 *            a publication
	 * @return the rev-date value
	 */
	public static Date getRevDate(final PublicationProperties aPublicationProperties) {
		String value = findKeyValue(aPublicationProperties, PUBLICATION_REVDATE);
		Date revDate = null;

		// _LAST is not special-cased here, so it goes through parse and the error log, still
		// ending in null.
		if (value != null) {
			try {
				synchronized (DATE_FORMAT) {
					revDate = DATE_FORMAT.parse(value);
				}
			} catch (ParseException e) {
				LOG.error(new LogMessage(AWNLogEventConstants.LOG_73, AWNMessageInfoRetriever.getInstance(), new Object[] { value }), e);
			}
		}

		return revDate;
	}

	/**
	 * getRevDateProperty.
	 * 
	 * @param aPublicationFile
	 *            aPublicationFile
	 * @return String
	 */
	public static String getRevDateProperty(final PubDescriptor aPublicationFile) {
		return findKeyValue(aPublicationFile, PUBLICATION_REVDATE);
	}

	/**
	 * getRevDateProperty.
	 * 
	 * @param aPublicationProperties
	 *            aPublicationFile
	 * @return String
	 */
	public static String getRevDateProperty(final PublicationProperties aPublicationProperties) {
		return findKeyValue(aPublicationProperties, PUBLICATION_REVDATE);
	}

	/**
	 * getService.
	 * 
	 * @param aPublication
	 *            publication
	 * @return value
	 */
	public static String getService(final PubDescriptor aPublication) {
		return findKeyValue(aPublication, PUBLICATION_SERVICE);
	}

	/**
	 * getService.
	 * 
	 * @param aPublicationProperties
	 *            publication
	 * @return value
	 */
	public static String getService(final PublicationProperties aPublicationProperties) {
		return findKeyValue(aPublicationProperties, PUBLICATION_SERVICE);
	}

	/**
	 * Get the version-iterator key value.<br/>
	 * Return null if no value set for the version-iterator key.
	 * 
	 * @param aPublication
	 *            the publication descriptor
	 * @return the version-iterator value
	 */
	public static Integer getVersionIterator(final PubDescriptor aPublication) {
		String value = findKeyValue(aPublication, PUBLICATION_ITERATOR);
		Integer version = null;

		if (value != null) {
			// Integer.decode accepts hex and octal prefixes: "0x10" gives 16, "010" gives 8.
			// Non-numeric text throws NumberFormatException, which is not caught.
			version = Integer.decode(value);

		}

		return version;
	}

	/**
	 * Get the version-iterator key value.<br/>
	 * Return null if no value set for the version-iterator key.
	 * 
	 * @param aPublicationProperties
	 *            the publication properties
	 * @return the version-iterator value
	 */
	public static Integer getVersionIterator(final PublicationProperties aPublicationProperties) {
		String value = findKeyValue(aPublicationProperties, PUBLICATION_ITERATOR);
		Integer version = null;

		if (value != null) {
			version = Integer.decode(value);

		}

		return version;
	}

	/**
	 * To set the value of the customization key.
	 * 
	 * @param aPublication
	 *            the pub descriptor
	 * @param aValue
	 *            the value to set
	 */
	public static void setCustomization(final PubDescriptor aPublication, final String aValue) {
		// Setters create the key when it is missing; when names repeat, only the first matching
		// key is updated.
		findKey(aPublication, PUBLICATION_CUSTOMIZATION, true).setValue(aValue);
	}

	/**
	 * To set the value of the model key.
	 * 
	 * @param aPublication
	 *            the pub descriptor
	 * @param aValue
	 *            the value to set
	 */
	public static void setModel(final PubDescriptor aPublication, final String aValue) {
		findKey(aPublication, PUBLICATION_MODEL, true).setValue(aValue);
	}

	/**
	 * To set the value of the rev-date key.
	 * 
	 * @param aPublication
	 *            the pub descriptor
	 * @param aValue
	 *            the value to set
	 */
	public static void setRevDate(final PubDescriptor aPublication, final Date aValue) {
		String dateString = null;

		synchronized (DATE_FORMAT) {
			dateString = DATE_FORMAT.format(aValue);
		}

		findKey(aPublication, PUBLICATION_REVDATE, true).setValue(dateString);
	}

	/**
	 * To set the value of the service key.
	 * 
	 * @param aPublication
	 *            the pub descriptor
	 * @param aValue
	 *            the value to set
	 */
	public static void setService(final PubDescriptor aPublication, final String aValue) {
		findKey(aPublication, PUBLICATION_SERVICE, true).setValue(aValue);
	}

	/**
	 * To set the value of the version-iterator key.
	 * 
	 * @param aPublication
	 *            the pub descriptor
	 * @param aValue
	 *            the value to set
	 */
	public static void setUpdateIterator(final PubDescriptor aPublication, final String aValue) {
		// Writes the version-iterator key; the value must be decodable by Integer.decode to be
		// read back.
		findKey(aPublication, PUBLICATION_ITERATOR, true).setValue(aValue);
	}

	/**
	 * lookup in the publication for the key "name".<br/>
	 * Create it if none and creation is requested.
	 * 
	 * @param aPublication
	 *            publication
	 * @param name
	 *            the name of the key to find
	 * @param create
	 *            if item is not found, optionally it can be created
	 * @return the found or created key, null if not found and not created
	 */
	private static Key findKey(final PubDescriptor aPublication, final String name, final boolean create) {
		Key foundKey = null;

		// The first key with that name wins; later keys with the same name are never seen.
		for (Key key : aPublication.getKey()) {
			if (key.getName().equals(name)) {
				foundKey = key;
				break;
			}
		}

		if (foundKey == null && create) {
			foundKey = new Key();
			foundKey.setName(name);

			// The new key is appended with no value; callers set one right after.
			aPublication.getKey().add(foundKey);
		}

		return foundKey;
	}

	/**
	 * findKeyValue.
	 * 
	 * @param aPublication
	 *            publication
	 * @param name
	 *            name
	 * @return value
	 */
	private static String findKeyValue(final PubDescriptor aPublication, final String name) {
		String value = null;

		Key key = findKey(aPublication, name, false);

		if (key != null) {
			value = key.getValue();
		}

		return value;
	}

	/**
	 * findKeyValue.
	 * 
	 * @param aPublicationProperties
	 *            publication
	 * @param name
	 *            name
	 * @return value
	 */
	private static String findKeyValue(final PublicationProperties aPublicationProperties, final String name) {
		return aPublicationProperties.get(name);
	}

}
