package com.briviza.pdom.tools;

/**
 * Provides tools to manipulate node identifications.
 * <p>
 * A node identification has the form "documentCode:oid:ordpath".
 * In an ordpath, the positions of immediate children use only odd
 * ordinals; even components (carets) are reserved for insertions
 * between existing nodes.
 * </p>
 *
 */
public final class NodeIdentificationTool {
	
	/**
	 * String used to separate numbers.
	 */
	private static final String DIGIT_SEPARATOR = ".";

	/**
	 * Compares two nodes identifications in order to determine the document
	 * order.
	 * 
	 * @param identification
	 *            the first node identification
	 * @param otherIdentification
	 *            the second node identification
	 * @return a negative value if the first node occurs before the second one
	 *         in the document, 0 if they are equal, a positive value if the
	 *         first node occurs after the second one in the document
	 * @throws NodeIdentificationException
	 *             when one of the nodes identification is not valid
	 */
	public static long compareTo(final String identification,
			final String otherIdentification)
			throws NodeIdentificationException {

		// Both identifications must match the "number:number:ordpath" format before any splitting,
		// so the indexes 0 and 2 below always exist.
		if (!NodeIdentificationToolHelper
				.checkDocumentNodeIdentification(identification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)) {
			throw new NodeIdentificationException(
					"NodesIdentification are incorrect.");
		}

		// Identifications equal ignoring case compare as 0 without parsing.
		if (checkIdentity(identification, otherIdentification)) {
			return 0;
		}

		final String[] parts = identification
				.split(NodeIdentificationToolHelper.NODE_IDENTIFICATION_SEPARATOR_REGEXP);
		final String[] otherParts = otherIdentification
				.split(NodeIdentificationToolHelper.NODE_IDENTIFICATION_SEPARATOR_REGEXP);
		// Nodes of different documents have no order, so a different document code is an error
		// rather than a result.
		if (!parts[0].equals(otherParts[0])) {
			throw new NodeIdentificationException(
					"NodesIdentification are incorrect.");
		}

		// Only the ordpaths are compared; the oid part is ignored.
		final long[] ords1 = toArray(parts[2]);
		final long[] ords2 = toArray(otherParts[2]);
		final int min = Math.min(ords1.length, ords2.length);
		for (int i = 0; i < min; ++i) {
			if (ords1[i] != ords2[i]) {
				// The result is the difference of the first differing components, not just its
				// sign. For example, "1.3.5" against "1.5" gives 3 - 5 = -2.
				return ords1[i] - ords2[i];
			}
		}
		if (ords1.length == ords2.length) {
			return 0;
		}
		// When one ordpath is a prefix of the other, the shorter one (the ancestor) sorts first:
		// "1.3" against "1.3.1" gives -1.
		return ords1.length > ords2.length ? 1 : -1;
	}

	/**
	 * Returns the value in levels between two nodes identification given as
	 * input.
	 * <p>
	 * The values are given by a remote place and only the serialized form must
	 * be used. For instance, the caret are not to be interpreted by this
	 * method.
	 * </p>
	 * <p>
	 * Caution: the returned value could be negative.
	 * </p>
	 * 
	 * @param identification
	 *            the first node identification
	 * @param otherIdentification
	 *            the second node identification
	 * @return the value in levels if the method succeeded (could be negative)
	 * @throws NodeIdentificationException
	 *             when one of the nodes identification is not valid or when a
	 *             problem has occured during the process
	 */
	public static int computeAncestryDistance(final String identification,
			final String otherIdentification)
			throws NodeIdentificationException {

		if (!NodeIdentificationToolHelper
				.checkDocumentNodeIdentification(identification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)) {
			throw new NodeIdentificationException(
					"Serialized forms are not correct");
		}
		// Document codes are compared as ints, so "01" and "1" count as the same document.
		if (NodeIdentificationToolHelper.splitDocumentCode(identification) != NodeIdentificationToolHelper
				.splitDocumentCode(otherIdentification)) {
			throw new NodeIdentificationException(
					"Nodes do not belong to same document");
		}
		// Siblings are rejected before the oid test, so siblings with equal oids still throw
		// rather than return 0.
		if (isSibling(identification, otherIdentification)) {
			throw new NodeIdentificationException("Nodes are sibling");
		}
		if (NodeIdentificationToolHelper.splitOid(identification).equals(
				NodeIdentificationToolHelper.splitOid(otherIdentification))) {
			// Equal oids mean the same node, giving a distance of 0 whatever the ordpaths are.
			return 0;
		}

		return getDistance(identification, otherIdentification);
	}

	/**
	 * Returns the level of the node, computed as the number of ordpath
	 * components minus two.
	 * 
	 * @param identification
	 *            the node identification
	 * @return the level of the node
	 * @throws NodeIdentificationException
	 *             when the identification is not valid
	 */
	public static int getLevel(final String identification)
			throws NodeIdentificationException {

		if (!NodeIdentificationToolHelper
				.checkDocumentNodeIdentification(identification)) {
			throw new NodeIdentificationException(
					"The given NodeIdentification '" + identification
							+ "' does not match the expected "
							+ "format 'number:oid:ordpath'.");
		}

		// The level is the number of components minus two. For example, "1:2:1.3.5" has 3
		// components and is at level 1, while a single-component ordpath gives -1. Carets are
		// counted like any other component.
		return toArray(NodeIdentificationToolHelper
				.splitOrdpath(identification)).length - 2;
	}

	/**
	 * Checks whether the given node is child of an other given node.
	 * <p>
	 * Returns <code>false</code> for identical or invalid identifications.
	 * </p>
	 *
	 * @param identification
	 *            the first node id
	 * @param otherIdentification
	 *            the second node id
	 * @return <code>true</code> the first node is child of the second one,
	 *         <code>false</code> otherwise
	 * @exception NodeIdentificationException
	 *             when an ordpath cannot be parsed
	 */
	public static boolean isChildOf(final String identification,
			final String otherIdentification)
			throws NodeIdentificationException {

		// Identical, invalid or cross-document pairs give false before any parsing.
		if (checkIdentity(identification, otherIdentification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(identification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)
				|| NodeIdentificationToolHelper.splitDocumentCode(identification) != NodeIdentificationToolHelper
						.splitDocumentCode(otherIdentification)) {
			return false;
		}

		// The descendant check guarantees the parent ordpath plus "." is a prefix, so the
		// substring below is the child's remainder.
		if (!isDescendantOf(identification, otherIdentification)) {
			return false;
		}

		// Checks for intermediate ordinal components:
		// ensures there no skipped generation.
		final long[] ords = toArray(
				NodeIdentificationToolHelper
						.splitOrdpath(identification)
						.substring(
								NodeIdentificationToolHelper
										.splitOrdpath(otherIdentification)
										.length()
										+ DIGIT_SEPARATOR.length()));
		for (int i = 0; i < ords.length - 1; ++i) {
			if ((ords[i] & 1) == 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Simply checks if the ordpath of the first node starts with the ordpath of
	 * the second node (without checking the generation). Return
	 * <code>false</code> in case of incorrect or identical Identifications.
	 * <p>
	 * Please notice that this utility does not check the generation of the
	 * node: this method returns a value even for indirect descendant.
	 * </p>
	 * <p>
	 * e.g., the first node id is a grand son of second one. This method returns
	 * <code>true</code> in this case.
	 * </p>
	 *
	 * @param identification
	 *            the first node id
	 * @param otherIdentification
	 *            the second node id
	 * @return <code>true</code> if the first node starts with the second one,
	 *         <code>false</code> otherwise
	 */
	public static boolean isDescendantOf(final String identification,
			final String otherIdentification) {

		// Identical, invalid or cross-document pairs always give false.
		if (checkIdentity(identification, otherIdentification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(identification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)
				|| NodeIdentificationToolHelper.splitDocumentCode(identification) != NodeIdentificationToolHelper
						.splitDocumentCode(otherIdentification)) {
			return false;
		}

		// The separator is appended so that "1.3" is not taken as an ancestor of "1.31".
		return NodeIdentificationToolHelper.splitOrdpath(identification)
				.startsWith(
						NodeIdentificationToolHelper
								.splitOrdpath(otherIdentification)
								+ DIGIT_SEPARATOR);
	}

	/**
	 * Checks whether both of given nodes identification are valid and refer to
	 * the same node.
	 * 
	 * @param identification
	 *            first node identification
	 * @param otherIdentification
	 *            second node identification
	 * @return <code>true</code> both nodes identification are valid and refer
	 *         to the same node, <code>false</code> otherwise
	 */
	public static boolean isSameNode(final String identification,
			final String otherIdentification) {

		// Two strings that are equal but fail the format check still give false.
		if (NodeIdentificationToolHelper
				.checkDocumentNodeIdentification(identification)
				&& NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)) {
			return checkIdentity(identification, otherIdentification);
		}

		return false;
	}

	/**
	 * Checks whether the given nodes are siblings.
	 * <p>
	 * Returns <code>false</code> for identical or invalid identifications.
	 * </p>
	 * 
	 * @param identification
	 *            first node id
	 * @param otherIdentification
	 *            second node id
	 * @return <code>true</code> the first node is neighbour of the second one,
	 *         <code>false</code> otherwise
	 * @exception NodeIdentificationException
	 *             when an ordpath cannot be parsed
	 */
	public static boolean isSibling(final String identification,
			final String otherIdentification)
			throws NodeIdentificationException {
		if (checkIdentity(identification, otherIdentification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(identification)
				|| !NodeIdentificationToolHelper
						.checkDocumentNodeIdentification(otherIdentification)) {
			return false;
		}

		// checks the brother from the same presumed father (simply remove the
		// ordpath
		// component) : caution if we go to the root (call getParent result could
		// be null :
		// return false).
		final String[] parts = identification
				.split(NodeIdentificationToolHelper.NODE_IDENTIFICATION_SEPARATOR_REGEXP);
		final String[] otherParts = otherIdentification
				.split(NodeIdentificationToolHelper.NODE_IDENTIFICATION_SEPARATOR_REGEXP);
		// Document codes are compared here as strings, unlike the int comparison used in the other
		// methods.
		if (!parts[0].equals(otherParts[0])) {
			return false;
		}

		// A single-component ordpath has no parent, so a root node is never a sibling.
		final String parent = getParent(identification);
		final String parent2 = getParent(otherIdentification);
		if (parent == null || parent2 == null) {
			return false;
		}

		// compareTo ignores oids, which matters because getParent keeps each child's own oid.
		return compareTo(parent, parent2) == 0;
	}

	/**
	 * Converts an ordpath (without node identification) into a long array.
	 * <code>"15.1.1" -&gt; {15, 1, 1}.</code>
	 * 
	 * @param text
	 *            the ordpath
	 * @return a long array with the values of the ordpath
	 * @throws NodeIdentificationException
	 *             when the text is not a valid ordpath representation
	 */
	public static long[] toArray(final String text)
			throws NodeIdentificationException {

		// Components may be negative because parseLong accepts a sign; an empty component fails
		// and is wrapped with its cause.
		final String[] parts = text
				.split(NodeIdentificationToolHelper.ORDPATH_SEPARATOR_REGEXP);
		final long[] ords = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; ++i) {
				ords[i] = Long.parseLong(parts[i]);
			}
		} catch (final NumberFormatException e) {
			throw new NodeIdentificationException(
					"The given node identification '" + text + "' is not valid.", e);
		}
		return ords;
	}

	/**
	 * Checks whether the Identifications are identical (ignoring case).
	 * 
	 * @param identification
	 *            the first node identification
	 * @param otherIdentification
	 *            the second node identification
	 * @return <code>true</code> identifications identical, <code>false</code>
	 *         otherwise
	 */
	private static boolean checkIdentity(final String identification,
			final String otherIdentification) {

		return identification == otherIdentification
				|| identification.equalsIgnoreCase(otherIdentification);
	}

	/**
	 * Under the condition that nodes are parents (not checked in this method),
	 * returns the value of distance between nodes deduced from physical
	 * identification.
	 * <p>
	 * For instance,<code> 15.3.4 / 15.3.4.1.1 => 2</code> <br />
	 * </p>
	 * 
	 * @param identification
	 *            the parent node
	 * @param otherIdentification
	 *            the child node
	 * @return the number of levels between two nodes
	 * @throws NodeIdentificationException
	 *             when the nodes are not parents
	 */
	private static int getDistance(final String identification,
			final String otherIdentification)
			throws NodeIdentificationException {

		// Even carets are removed so that only real levels count. For example, "15.3.4" becomes
		// {15, 3} and "15.3.4.1.1" becomes {15, 3, 1, 1}, giving 4 - 2 = 2.
		final int[] refArray = shortenEvenNumber(toIntArray(NodeIdentificationToolHelper
				.splitOrdpath(identification)));
		final int[] otherRefArray = shortenEvenNumber(toIntArray(NodeIdentificationToolHelper
				.splitOrdpath(otherIdentification)));
		final int min = Math.min(refArray.length, otherRefArray.length);
		int i = 0;
		while (i < min) {
			if (refArray[i] != otherRefArray[i]) {
				break;
			}
			++i;
		}
		// All shared positions are equal, so the result is the length difference. It is negative
		// when the first node is the deeper one.
		if (i == min) {
			return otherRefArray.length - refArray.length;
		}
		throw new NodeIdentificationException("Nodes are not parent");
	}

	/**
	 * Gets the parent identification of the given one.
	 * 
	 * @param identification
	 *            the node id
	 * @return
	 *            <ul>
	 *            <li>the parent node id if the given
	 *            node id have a parent,</li>
	 *            <li><code>null</code> otherwise</li>
	 *            </ul>
	 * @throws NodeIdentificationException
	 *             if the given identification is not valid
	 */
	private static String getParent(final String identification)
			throws NodeIdentificationException {

		// The ordpath is the last part; the returned parent keeps the child's document code and
		// oid, and only the ordpath is cut.
		final String[] parts = NodeIdentificationToolHelper
				.split(identification);
		final long[] ordSpath = toArray(parts[parts.length - 1]);
		// Checks if there is a parent else returns null.
		if (ordSpath.length <= 1) {
			return null;
		}
		// find the least significant component not caret.
		for (int j = ordSpath.length - 2; j >= 0; --j) {
			if ((ordSpath[j] & 1) == 1) {
				int end = identification.length()
						- parts[parts.length - 1].length() - 1;
				for (int k = 0; k <= j; ++k) {
					end = identification.indexOf(DIGIT_SEPARATOR, end + 1);
				}
				return identification.substring(0, end);
			}
		}
		// When every earlier component is an even caret, no parent can be derived.
		return null;
	}

	/**
	 * Removes the even numbers from the {@code int} array given as parameter.
	 * 
	 * @param values
	 *            the int array
	 * @return a new shorten array, or the given array if it has no even number
	 */
	private static int[] shortenEvenNumber(final int[] values) {

		// The first pass counts even values so the result can be sized exactly; with no even value
		// the same array is returned, not a copy.
		int k = 0;
		int[] result = null;
		for (int i = 0; i < values.length; ++i) {
			if (values[i] % 2 == 0) {
				k++;
			}
		}

		if (k == 0) {
			result = values;
		} else {
			result = new int[values.length - k];
			int l = 0;
			for (int i = 0; i < values.length; ++i) {
				if (values[i] % 2 != 0) {
					result[l++] = values[i];
				}
			}
		}
		return result;
	}

	/**
	 * Converts a {@link String} into an {@code int[]}.
	 * <p>
	 * The array is sized by the string length; unused trailing slots stay 0.
	 * </p>
	 * 
	 * @param value
	 *            the value to convert
	 * @return The converted String
	 */
	private static int[] toIntArray(final String value) {

		// The array is sized by character count, which is always at least the component count. The
		// trailing zeros are even and are later dropped by shortenEvenNumber, so "15.3" gives {15,
		// 3, 0, 0}. A component beyond int range throws an unwrapped NumberFormatException.
		final int[] tab = new int[value.length()];
		final String[] parts = value.split("\\" + DIGIT_SEPARATOR);
		int i = 0;
		for (final String part : parts) {
			tab[i++] = Integer.valueOf(part);
		}
		return tab;
	}
}
