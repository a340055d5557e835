package com.briviza.pdom.addons.revision;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ERevisionMode;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.repository.IRepositoryPersistency;
import com.briviza.pdom.util.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Holds the ordered revision definitions and a flags byte, and persists both; writeToOutput and
 * readFromInput must keep the same field order.
 */
public final class RevisionConfiguration implements IRepositoryPersistency {
	/**
	 * The REVISIONDEFS separator.
	 */
	private static final String REVISIONDEFS_SEPARATOR = "-";

	/**
	 * The special revision.
	 */
	private static RevisionDefinition SPECIAL_REVISION = null;

	/**
	 * The effectivity revision tags.
	 */
	private static final String[] EFFECTIVITY_TAGS = { "EFFECT" };

	/**
	 * The revisions.
	 */
	private List<RevisionDefinition> revisions = null;

	/**
	 * The global revision flags.
	 */
	private byte mFlags = 0xE;

	/**
	 * Flag bit telling whether the special revision is checked.
	 */
	private static final byte SPECIAL_REVISION_MASK = 0x1;

	/*
	 * Initialize the special revision definition.
	 */
	static {
		try {
			// Its key is what isSpecialRevisionKey compares against, ignoring case.
			SPECIAL_REVISION = new NodeRevisionDefinition("REV", "REVST", "REVEND");
		} catch (PDOMException e) {
		}
	}

	/**
	 * The revision definitions tags starter.
	 */
	private static final String REVISIONDEFS = "REVISIONDEFS";

	/**
	 * Simple constructor.
	 */
	public RevisionConfiguration() {
		super();
		revisions = new ArrayList<RevisionDefinition>();
	}

	/**
	 * A small test to see if a node is an effectivity node.
	 * 
	 * @param node
	 *            The node to be tested.
	 * @return True if the node is an effectivity node, false otherwise.
	 */
	private static final boolean isEffectivityNode(final Node node) {
		// Only the node's own name is tested against EFFECTIVITY_TAGS, ignoring case.
		return isSpecialRevisionTag(node.getNodeName());
	}

	/**
	 * Indicates if the node specified is one of the special revised nodes as
	 * defined by the tags specific to the revisioning.
	 * 
	 * @param name
	 *            The name to be tested.
	 * @return True if the node is a revision related node, false otherwise.
	 */
	private static boolean isSpecialRevisionTag(final String name) {
		for (String tag : EFFECTIVITY_TAGS) {
			if (name.equalsIgnoreCase(tag))
				return true;
		}
		return false;
	}

	/**
	 * A small test to see if a node is an effectivity sub node.
	 * 
	 * @param node
	 *            The node to be tested.
	 * @return True if the node is a child of an effectivity revision, false
	 *         otherwise.
	 */
	private static final boolean isSubEffectivityNode(final Node node) {
		boolean result = false;
		// Only the direct parent counts, so a deeper descendant of an effectivity node yields
		// false, as does a node without a parent.
		Node parent = node.getParentNode();
		if (null != parent) {
			if (isSpecialRevisionTag(parent.getNodeName()))
				result = true;
		}
		return result;
	}

	/**
	 * Add an Attribute Revision definition to the storage configuration.
	 * 
	 * @param key
	 *            The revision key.
	 * @param sAttributeName
	 *            The attribute name.
	 * @param eAttributeName
	 *            The attribute closing name.
	 * @throws PDOMException
	 */
	public void addAttributeRevisionDefinition(String key, String sAttributeName, String eAttributeName) throws PDOMException {
		addRevisionDefinition(new AttributeRevisionDefinition(key, sAttributeName, eAttributeName));
	}

	/**
	 * Add a Node Revision definition to the storage configuration.
	 * 
	 * @param key
	 *            The revision key.
	 * @param startNode
	 *            The start node name.
	 * @param endNode
	 *            The end node name.
	 * @throws PDOMException
	 */
	public void addNodeRevisionDefinition(String key, String startNode, String endNode) throws PDOMException {
		addRevisionDefinition(new NodeRevisionDefinition(key, startNode, endNode));
	}

	/**
	 * Checks whether the node is revised for the special revision, when
	 * specific revisions are enabled.
	 * 
	 * @param revisionName
	 *            The revision to be tested.
	 * @param node
	 *            The current node to be tested.
	 * @return true if the node is an effectivity or effectivity sub node
	 *         revised for the special revision, false otherwise.
	 */
	public final boolean checkSpecialRevision(String revisionName, final PNodeImpl node) {
		boolean result = false;
		// The flags byte starts at 0xE, whose lowest bit is clear, so this check stays off until
		// setSpecificRevisionsEnabled(true) is called.
		if (isSpecificRevisionsEnabled()) {
			// revisionName must not be null; it is compared to the special revision key ignoring
			// case.
			if (isSpecialRevisionKey(revisionName)) {
				// An effectivity node takes precedence, so the sub-effectivity test only runs for
				// nodes not themselves named as effectivity tags.
				boolean isEffectivity = isEffectivityNode(node);
				boolean isSubEffectivity = isSubEffectivityNode(node);
				// A key not registered here, or bound to an attribute definition, leaves the
				// result false.
				RevisionDefinition revision = getRevisionDefinitionByKey(revisionName);
				if (revision instanceof NodeRevisionDefinition) {
					if (isEffectivity) {
						result = ((NodeRevisionDefinition) revision).isEffectivityRevised(node);
					} else {
						if (isSubEffectivity)
							result = ((NodeRevisionDefinition) revision).isSubEffectivityRevised(node);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Checks that every revision was opened and closed the same number of
	 * times.
	 * 
	 * @param key
	 *            The revision key to be checked.
	 * @throws RevisionException
	 *             if any revision is unbalanced.
	 */
	public void endDocument(final String key) throws RevisionException {
		List<String> messages = new ArrayList<String>();
		// Every definition is checked before throwing, so one exception reports all unbalanced
		// revisions at once.
		for (RevisionDefinition revision : revisions) {
			int code = revision.isConsistent(key);
			if (code > 0) {
				messages.add("There were more revision starting for the '" + revision.getRevisionKey() + "' revision");
			} else {
				if (code < 0)
					messages.add("There were more revision ending for the '" + revision.getRevisionKey() + "' revision");
			}
		}
		if (messages.size() > 0) {
			throw new RevisionException(messages);
		}
	}

	/**
	 * A small test to see if a node revision end set has been reached.
	 * 
	 * @param nodeName
	 *            The node to be tested.
	 * @return True if the node is a node revision end set node, false
	 *         otherwise.
	 */
	public boolean equalsNodeRevisionEnd(final String nodeName) {
		boolean result = false;
		RevisionDefinition revision = null;
		Iterator<RevisionDefinition> it = revisions.iterator();
		// Only node definitions can match, and the first match ends the scan.
		while (!result && it.hasNext()) {
			revision = it.next();
			if (revision instanceof NodeRevisionDefinition)
				result = ((NodeRevisionDefinition) revision).equalsRevisionEnd(nodeName);
		}
		return result;
	}

	/**
	 * Get a clone of this revision configuration.
	 * 
	 * @return a clone of this configuration.
	 * @throws PDOMException
	 */
	@Override
	public RevisionConfiguration getClone() throws PDOMException {
		RevisionConfiguration clone = null;
		try {
			clone = RevisionConfiguration.class.cast(super.clone());
			// The list is copied so adding definitions to the clone leaves this one alone, but the
			// definition objects and their counters are shared.
			clone.revisions = List.class.cast(ArrayList.class.cast(revisions).clone());
		} catch (CloneNotSupportedException e) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot clone revision configuration", e);
		}
		return clone;
	}

	/**
	 * Return the revision definition by key value.
	 * 
	 * @param key
	 *            The key of the revision.
	 * @return The revision configuration.
	 */
	public RevisionDefinition getRevisionDefinitionByKey(final String key) {
		RevisionDefinition result = null;
		RevisionDefinition current = null;
		Iterator<RevisionDefinition> it = revisions.iterator();
		while (result == null && it.hasNext()) {
			current = it.next();
			if (current.equalsRevisionKey(key))
				result = current;
		}
		return result;
	}

	/**
	 * Get the revision key for the tag specified.
	 * 
	 * @param name
	 *            The tag name.
	 * @return The revision key for the tag, or null if there is no revision key
	 *         for the tag.
	 */
	public String getRevisionKey(final String name) {
		String result = null;
		RevisionDefinition revision = null;
		Iterator<RevisionDefinition> it = revisions.iterator();
		// Definitions are asked in insertion order and the first non-null key wins, so when two
		// definitions claim one tag the earlier one decides.
		while (result == null && it.hasNext()) {
			revision = it.next();
			result = revision.getRevisionKey(name);
		}
		return result;
	}

	/**
	 * Get the revisions defined.
	 * 
	 * @return the revisions.
	 */
	public List<RevisionDefinition> getRevisions() {
		// The live list is returned; entries added through it bypass the duplicate check in
		// addRevisionDefinition.
		return revisions;
	}

	/**
	 * A test to see if the tag is a revision key.
	 * 
	 * @param revisionName
	 *            The revision to be tested.
	 * @return true if the revision name is a revision key, false otherwise.
	 */
	public boolean isRevisionKey(String revisionName) {
		boolean result = false;
		Iterator<RevisionDefinition> it = revisions.iterator();
		while (!result && it.hasNext()) {
			result = it.next().equalsRevisionKey(revisionName);
		}
		return result;
	}

	/**
	 * Indicates if the user flagged the configuration to be taking revisions
	 * into account during the storage process.
	 * 
	 * @return true if the user enabled the specific revisions, false otherwise.
	 */
	public final boolean isSpecificRevisionsEnabled() {
		return ((mFlags & SPECIAL_REVISION_MASK) == SPECIAL_REVISION_MASK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void readFromInput(DataInput input, short version) throws IOException {
		String flag = null;
		// Mirrors writeToOutput: a length-prefixed tag, the flags byte, then the length-prefixed
		// UTF-8 list of definitions joined by '-'.
		int length = input.readInt();
		byte[] bytes = new byte[length];
		input.readFully(bytes);
		// A different leading tag means the stream is not positioned at a revision configuration.
		if (!Arrays.equals(REVISIONDEFS.getBytes(), bytes))
			throw new AssertionError("Revision configuration could not be read properly.");
		mFlags = input.readByte();
		length = input.readInt();
		bytes = new byte[length];
		input.readFully(bytes);
		flag = new String(bytes, "UTF-8");
		// An empty list is written with a zero length and reads back as no definitions.
		if (StringUtils.isNotEmpty(flag)) {
			// Keys and tag names must not contain '-', or a definition splits into fragments here.
			for (String revision : flag.split(REVISIONDEFS_SEPARATOR)) {
				try {
					addRevisionDefinition(convertToRevisionDefinition(revision));
				} catch (PDOMException e) {
					// A malformed entry aborts the whole read, but definitions already parsed
					// remain added.
					throw new AssertionError("Revision configuration could not be read properly.");
				}
			}
		}
	}

	/**
	 * User specified setting for the specific revisions.
	 * 
	 * @param enabled
	 *            True if user wants to enable on, false to disable it.
	 */
	public final void setSpecificRevisionsEnabled(boolean enabled) {
		// Only bit 0 is changed; the other flag bits keep their values.
		if (enabled)
			mFlags |= SPECIAL_REVISION_MASK;
		else
			mFlags &= ~SPECIAL_REVISION_MASK;
	}

	public void startDocument() {
	}

	/**
	 * Standard toString
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(revisions.toString()).append("\n");
		return ret.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void writeToOutput(DataOutput output) throws IOException {
		// Write the flag tag and length
		output.writeInt(REVISIONDEFS.getBytes("UTF-8").length);
		output.write(REVISIONDEFS.getBytes("UTF-8"));
		// Write the global flags
		output.write(mFlags);
		// Write the flag for revision definitions
		boolean first = true;
		StringBuilder builder = new StringBuilder();
		for (RevisionDefinition def : revisions) {
			if (!first) {
				builder.append(REVISIONDEFS_SEPARATOR);
			}
			builder.append(def.toString());
			first = false;
		}
		// The length counts UTF-8 bytes, not characters, which is what readFully in readFromInput
		// consumes.
		output.writeInt(builder.toString().getBytes("UTF-8").length);
		output.write(builder.toString().getBytes("UTF-8"));
	}

	/**
	 * Adds the specified revision definition to the storage context.
	 * 
	 * @param def
	 *            The revision definition.
	 */
	private void addRevisionDefinition(RevisionDefinition def) {
		// Equality is by key ignoring case, so a later definition with a key already present is
		// dropped and the first one stays.
		if (!revisions.contains(def))
			revisions.add(def);
	}

	/**
	 * Convert a string to a valid revision definition.
	 * 
	 * @param definition
	 *            The definition as String.
	 * @return a valid revision definition.
	 * @throws PDOMException
	 */
	private final RevisionDefinition convertToRevisionDefinition(final String definition) throws PDOMException {
		RevisionDefinition def = null;
		String[] attrs = definition.split(RevisionDefinition.REVISION_ATTRS_SEPARATOR);
		// Three fields are key;start;end and always give a node definition; four fields put the
		// mode first, as mode;key;start;end.
		if (attrs.length == 3) {
			def = new NodeRevisionDefinition(attrs[0], attrs[1], attrs[2]);
		} else {
			if (attrs.length == 4) {
				// An unknown mode name makes valueOf throw IllegalArgumentException, not
				// PDOMException.
				ERevisionMode mode = ERevisionMode.valueOf(attrs[0]);
				switch (mode) {
				case NODE: {
					def = new NodeRevisionDefinition(attrs[1], attrs[2], attrs[3]);
					break;
				}
				case ATTRIBUTE: {
					def = new AttributeRevisionDefinition(attrs[1], attrs[2], attrs[3]);
					break;
				}
				}
			} else {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Revision definition is not valid.");
			}
		}
		return def;
	}

	/**
	 * Test to find if the key specified is the special revision or not.
	 * 
	 * @param revisionKey
	 *            The revision key to be tested.
	 * @return true if the key is the special revision key, false otherwise.
	 */
	private final boolean isSpecialRevisionKey(final String revisionKey) {
		return revisionKey.equalsIgnoreCase(SPECIAL_REVISION.getRevisionKey());
	}

}
