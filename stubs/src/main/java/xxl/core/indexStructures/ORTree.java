/*
 * Stand-in for the XXL library: a tree whose index entries carry the descriptor of their subtree,
 * and the reading and writing of its nodes.
 */
package xxl.core.indexStructures;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import xxl.core.collections.MapEntry;
import xxl.core.cursors.AbstractCursor;
import xxl.core.cursors.Cursor;
import xxl.core.cursors.filters.Filter;
import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ORTree extends Tree {

	@Override
	public Descriptor descriptor(Object entry) {
		return entry instanceof IndexEntry ? ((IndexEntry) entry).descriptor : (Descriptor) getDescriptor.invoke(entry);
	}

	/** @return a new descriptor covering the entries */
	public abstract Descriptor computeDescriptor(Collection entries);

	@Override
	protected Tree.IndexEntry chooseLeaf(Descriptor descriptor, int level, Stack path) {
		rootDescriptor = Descriptors.union(rootDescriptor, descriptor);
		((IndexEntry) rootEntry).descriptor = rootDescriptor;
		return super.chooseLeaf(descriptor, level, path);
	}

	@Override
	protected MapEntry grow(Object data) {
		MapEntry entry = super.grow(data);
		((IndexEntry) rootEntry).descriptor = rootDescriptor;
		return entry;
	}

	/**
	 * Walks the nodes depth first, entering the entries whose descriptor overlaps the query. Removing
	 * drops the object from its node, then every node left empty from its parent; the descriptors
	 * on the path shrink to their entries.
	 */
	@Override
	public Cursor query(final Descriptor queryDescriptor, final int targetLevel) {
		return new AbstractCursor() {
			/** the nodes entered, and for each the index of its next entry */
			private final Stack path = new Stack();
			private final Stack positions = new Stack();
			private boolean started;

			@Override
			protected boolean hasNextObject() {
				if (!started) {
					started = true;
					if (height() > 0 && queryDescriptor.overlaps(rootDescriptor)) {
						down(path, rootEntry);
						positions.push(new int[1]);
					}
				}
				while (!path.isEmpty()) {
					List entries = (List) node(path).entries;
					int[] position = (int[]) positions.peek();
					while (position[0] < entries.size() && !queryDescriptor.overlaps(descriptor(entries.get(position[0]))))
						position[0]++;
					if (position[0] < entries.size()) {
						if (node(path).level == targetLevel)
							return true;
						down(path, (IndexEntry) entries.get(position[0]++));
						positions.push(new int[1]);
					} else {
						up(path);
						positions.pop();
					}
				}
				return false;
			}

			@Override
			protected Object nextObject() {
				return ((List) node(path).entries).get(((int[]) positions.peek())[0]++);
			}

			@Override
			public boolean supportsRemove() {
				return true;
			}

			@Override
			public boolean supportsUpdate() {
				return true;
			}

			@Override
			public void remove() {
				super.remove();
				((List) node(path).entries).remove(--((int[]) positions.peek())[0]);
				while (node(path).number() == 0 && path.size() > 1) {
					indexEntry(path).remove();
					up(path);
					positions.pop();
					((List) node(path).entries).remove(--((int[]) positions.peek())[0]);
				}
				for (int i = path.size() - 1; i >= 0; i--) {
					MapEntry entry = (MapEntry) path.get(i);
					Tree.Node node = (Tree.Node) entry.getValue();
					IndexEntry indexEntry = (IndexEntry) entry.getKey();
					if (node.number() > 0)
						indexEntry.descriptor = computeDescriptor(node.entries);
					indexEntry.update(node, true);
				}
				if (path.size() == 1 && node(path).number() == 0) {
					rootEntry.remove();
					rootEntry = null;
					rootDescriptor = null;
					path.clear();
					positions.clear();
				} else {
					rootDescriptor = ((IndexEntry) rootEntry).descriptor;
				}
			}

			@Override
			public void update(Object object) {
				super.update(object);
				List entries = (List) node(path).entries;
				int index = ((int[]) positions.peek())[0] - 1;
				if (!descriptor(object).equals(descriptor(entries.get(index))))
					throw new IllegalArgumentException("the new object has another descriptor");
				entries.set(index, object);
				ORTree.this.update(path);
			}
		};
	}

	/** Reads and writes index entries as the id of their node, then their descriptor. */
	public Converter indexEntryConverter(final Converter descriptorConverter) {
		return new Converter() {
			@Override
			public Object read(DataInput input, Object object) throws IOException {
				IndexEntry entry = (IndexEntry) object;
				entry.initialize(entry.container().objectIdConverter().read(input, null));
				return entry.initialize((Descriptor) descriptorConverter.read(input, null));
			}

			@Override
			public void write(DataOutput output, Object object) throws IOException {
				IndexEntry entry = (IndexEntry) object;
				entry.container().objectIdConverter().write(output, entry.id());
				descriptorConverter.write(output, entry.descriptor);
			}
		};
	}

	/** Reads and writes nodes as their level, their number of entries, then the entries. */
	public Converter nodeConverter(final Converter objectConverter, final Converter indexEntryConverter) {
		return new Converter() {
			@Override
			public Object read(DataInput input, Object object) throws IOException {
				int level = input.readInt();
				int number = input.readInt();
				Tree.Node node = createNode(level);
				for (int i = 0; i < number; i++)
					node.entries.add(level == 0 ? objectConverter.read(input, null) : indexEntryConverter.read(input, createIndexEntry(level)));
				return node;
			}

			@Override
			public void write(DataOutput output, Object object) throws IOException {
				Tree.Node node = (Tree.Node) object;
				output.writeInt(node.level);
				output.writeInt(node.number());
				for (Iterator entries = node.entries(); entries.hasNext();)
					(node.level == 0 ? objectConverter : indexEntryConverter).write(output, entries.next());
			}
		};
	}

	public class IndexEntry extends Tree.IndexEntry {

		protected Descriptor descriptor;

		public IndexEntry(int parentLevel) {
			super(parentLevel);
		}

		public Descriptor descriptor() {
			return descriptor;
		}

		public IndexEntry initialize(Descriptor descriptor) {
			this.descriptor = descriptor;
			return this;
		}

		@Override
		public Tree.IndexEntry initialize(Object id, Tree.Node.SplitInfo splitInfo) {
			descriptor = ((Node.SplitInfo) splitInfo).newDescriptor();
			return initialize(id);
		}

		@Override
		public String toString() {
			return super.toString() + descriptor;
		}
	}

	public abstract class Node extends Tree.Node {

		/** @return the entries whose descriptor overlaps the query */
		public Iterator query(final Descriptor queryDescriptor) {
			return new Filter(entries(), new Function() {
				@Override
				public Object invoke(Object entry) {
					return queryDescriptor.overlaps(descriptor(entry));
				}
			});
		}

		/** @return the index entry, among the given ones, whose subtree takes the descriptor */
		protected abstract Tree.IndexEntry chooseSubtree(Descriptor descriptor, Iterator entries);

		@Override
		protected Tree.IndexEntry chooseSubtree(Descriptor descriptor, Stack path) {
			return chooseSubtree(descriptor, path, null);
		}

		/** Chooses among the entries the predicate accepts (all if it is null), widening the chosen one to the descriptor. */
		protected Tree.IndexEntry chooseSubtree(Descriptor descriptor, Stack path, Function overlapPredicate) {
			IndexEntry indexEntry = (IndexEntry) chooseSubtree(descriptor, overlapPredicate == null ? entries() : new Filter(entries(), overlapPredicate));
			if (!indexEntry.descriptor.contains(descriptor)) {
				indexEntry.descriptor = Descriptors.union(indexEntry.descriptor, descriptor);
				update(path);
			}
			return indexEntry;
		}

		@Override
		protected Tree.Node.SplitInfo createSplitInfo(Stack path) {
			return new SplitInfo(path).initialize(computeDescriptor(entries));
		}

		public static class SplitInfo extends Tree.Node.SplitInfo {
			protected Descriptor newDescriptor;

			public SplitInfo(Stack path) {
				super(path);
			}

			public SplitInfo initialize(Descriptor newDescriptor) {
				this.newDescriptor = newDescriptor;
				return this;
			}

			public Descriptor newDescriptor() {
				return newDescriptor;
			}
		}
	}
}
