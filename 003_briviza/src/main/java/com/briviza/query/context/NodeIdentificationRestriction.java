package com.briviza.query.context;

import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.util.LookAheadIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the candidates that lie on an axis of one of the given nodes; for example with
 * {@link Axis#CHILD}, the candidates that are children of one of them.
 */
public class NodeIdentificationRestriction implements Restriction
{
	private final Axis mAxis;

	/** The reference nodes, read once and kept so the restriction can be applied again. */
	private List<NodeIdentification> mNodeIdentifications;

	/** The reference nodes not read yet. */
	private Iterator<? extends NodeIdentification> mSource;

	/**
	 * @param axis the axis from the reference nodes
	 * @param nodeIdentifications the reference nodes
	 */
	public NodeIdentificationRestriction(final Axis axis, final Iterator<? extends NodeIdentification> nodeIdentifications)
	{
		mAxis = axis;
		mSource = nodeIdentifications;
	}

	public Axis getAxis()
	{
		return mAxis;
	}

	/**
	 * @return the reference nodes
	 */
	public Iterator<NodeIdentification> getNodeIdentifications()
	{
		return getReferences().iterator();
	}

	private List<NodeIdentification> getReferences()
	{
		if (mNodeIdentifications == null)
		{
			mNodeIdentifications = new ArrayList<NodeIdentification>();
			while (mSource.hasNext())
			{
				mNodeIdentifications.add(mSource.next());
			}
			mSource = null;
		}
		return mNodeIdentifications;
	}

	/**
	 * @param candidate a candidate
	 * @param reference a reference node
	 * @return true if the candidate lies on the axis of the reference node
	 */
	private boolean matches(final NodeIdentification candidate, final NodeIdentification reference)
	{
		switch (mAxis)
		{
			case SELF:
				return candidate.equals(reference);
			case CHILD:
				return candidate.isChildOf(reference);
			case CHILD_OR_SELF:
				return candidate.equals(reference) || candidate.isChildOf(reference);
			case PARENT:
				return reference.isChildOf(candidate);
			case PARENT_OR_SELF:
				return candidate.equals(reference) || reference.isChildOf(candidate);
			case DESCENDANT:
				return candidate.isDescendantOf(reference);
			case DESCENDANT_OR_SELF:
				return candidate.equals(reference) || candidate.isDescendantOf(reference);
			case ANCESTOR:
				return reference.isDescendantOf(candidate);
			case ANCESTOR_OR_SELF:
				return candidate.equals(reference) || reference.isDescendantOf(candidate);
			default:
				return false;
		}
	}

	/**
	 * @return the candidates kept, as an ordered iterator
	 */
	@Override
	public Iterator<NodeIdentification> apply(final Iterator<NodeIdentification> candidates)
	{
		final List<NodeIdentification> references = getReferences();
		// SELF, the intersection of two node lists, is looked up by hash instead of compared one by one
		final Set<NodeIdentification> selves = mAxis == Axis.SELF ? new HashSet<NodeIdentification>(references) : null;
		return new LookAheadIterator<NodeIdentification>()
		{
			@Override
			protected NodeIdentification advance()
			{
				while (candidates.hasNext())
				{
					final NodeIdentification candidate = candidates.next();
					if (selves != null ? selves.contains(candidate) : matchesOne(candidate, references))
					{
						return candidate;
					}
				}
				return null;
			}
		};
	}

	private boolean matchesOne(final NodeIdentification candidate, final List<NodeIdentification> references)
	{
		for (final NodeIdentification reference : references)
		{
			if (matches(candidate, reference))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		return mAxis + " " + (mNodeIdentifications == null ? "(not read)" : mNodeIdentifications.toString());
	}
}
