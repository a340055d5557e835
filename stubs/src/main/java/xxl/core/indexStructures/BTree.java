/*
 * Stand-in for the XXL library: a B+-tree. Entries are kept sorted by the left border of their
 * interval descriptor; an index entry's interval spans the keys of its subtree.
 */
package xxl.core.indexStructures;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import xxl.core.collections.MappedList;
import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;
import xxl.core.util.Interval1D;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BTree extends ORTree {

	@Override
	public Tree.Node createNode(int level) {
		return new Node().initialize(level, new ArrayList());
	}

	@Override
	public Tree.IndexEntry createIndexEntry(int parentLevel) {
		return new IndexEntry(parentLevel);
	}

	@Override
	public Descriptor computeDescriptor(Collection entries) {
		Descriptor union = null;
		for (Object entry : entries)
			union = union == null ? (Descriptor) descriptor(entry).clone() : Descriptors.union(union, descriptor(entry));
		return union;
	}

	/** Index entries with their interval written as its two borders. */
	public Converter indexEntryConverter(final Converter borderConverter, final Comparator comparator) {
		return indexEntryConverter(new Converter() {
			@Override
			public Object read(DataInput input, Object object) throws IOException {
				return new Interval1D(borderConverter.read(input, null), borderConverter.read(input, null), comparator);
			}

			@Override
			public void write(DataOutput output, Object object) throws IOException {
				borderConverter.write(output, ((Interval1D) object).border(false));
				borderConverter.write(output, ((Interval1D) object).border(true));
			}
		});
	}

	public Converter nodeConverter(Converter objectConverter, Converter borderConverter, Comparator comparator) {
		return nodeConverter(objectConverter, indexEntryConverter(borderConverter, comparator));
	}

	public class Node extends ORTree.Node {

		/** @return the left (false) or right (true) borders of the entries, in their order */
		protected List borders(final boolean right) {
			return new MappedList((List) entries, new Function() {
				@Override
				public Object invoke(Object entry) {
					return ((Interval1D) descriptor(entry)).border(right);
				}
			});
		}

		/** @return the index of the first entry whose left border is greater than the key */
		private int upperBound(Object key, Comparator comparator) {
			List borders = borders(false);
			int low = 0, high = borders.size();
			while (low < high) {
				int middle = (low + high) >>> 1;
				if (comparator.compare(borders.get(middle), key) <= 0)
					low = middle + 1;
				else
					high = middle;
			}
			return low;
		}

		@Override
		protected void grow(Object data, Stack path) {
			Interval1D interval = (Interval1D) descriptor(data);
			((List) entries).add(upperBound(interval.border(false), interval.comparator()), data);
		}

		/** The last entry whose left border is not greater than the descriptor's, else the first. */
		@Override
		protected Tree.IndexEntry chooseSubtree(Descriptor descriptor, Iterator entries) {
			Interval1D interval = (Interval1D) descriptor;
			Tree.IndexEntry chosen = null;
			while (entries.hasNext()) {
				Tree.IndexEntry entry = (Tree.IndexEntry) entries.next();
				if (chosen == null || interval.comparator().compare(((Interval1D) descriptor(entry)).border(false), interval.border(false)) <= 0)
					chosen = entry;
				else
					break;
			}
			return chosen;
		}

		/** Takes over the upper part of the overflowing node, between the split numbers. */
		@Override
		protected Tree.Node.SplitInfo split(Stack path) {
			Tree.Node overflowing = node(path);
			List shifted = ((List) overflowing.entries).subList((overflowing.splitMinNumber() + overflowing.splitMaxNumber()) / 2, overflowing.number());
			((List) entries).addAll(shifted);
			shifted.clear();
			((ORTree.IndexEntry) indexEntry(path)).descriptor = computeDescriptor(overflowing.entries);
			return new ORTree.Node.SplitInfo(path).initialize(computeDescriptor(entries));
		}
	}
}
