/*
 * Stand-in for the XXL library: a height-balanced tree of nodes kept in a container. Index
 * entries point to nodes: an entry of level L points to a node of level L, whose entries are
 * index entries of level L-1, or the data objects at level 0. Paths from the root are stacks of
 * MapEntry(index entry, node). Subclasses give the node layout; the tree rebalances through
 * overflows (split) on insertion.
 */
package xxl.core.indexStructures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

import xxl.core.collections.MapEntry;
import xxl.core.collections.containers.Container;
import xxl.core.cursors.Cursor;
import xxl.core.functions.Function;
import xxl.core.predicates.Predicate;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Tree {

	/** Gives the descriptor of a data object. */
	public Function getDescriptor;
	/** Gives the container of an index entry's node. */
	public Function getContainer;
	/** Gives the container a new node is stored in. */
	public Function determineContainer;
	public Predicate underflows;
	public Predicate overflows;
	/** Give, for a node, the smallest and greatest share of its entries that stay in it on a split. */
	public Function getSplitMinRatio;
	public Function getSplitMaxRatio;

	protected IndexEntry rootEntry;
	protected Descriptor rootDescriptor;

	public Tree initialize(IndexEntry rootEntry, Function getDescriptor, Function getContainer, Function determineContainer,
			Predicate underflows, Predicate overflows, Function getSplitMinRatio, Function getSplitMaxRatio) {
		this.rootEntry = rootEntry;
		this.getDescriptor = getDescriptor;
		this.getContainer = getContainer;
		this.determineContainer = determineContainer;
		this.underflows = underflows;
		this.overflows = overflows;
		this.getSplitMinRatio = getSplitMinRatio;
		this.getSplitMaxRatio = getSplitMaxRatio;
		this.rootDescriptor = rootEntry == null ? null : descriptor(rootEntry);
		return this;
	}

	/** @return the descriptor of a data object or of an index entry */
	public abstract Descriptor descriptor(Object entry);

	public abstract Node createNode(int level);

	/** @param parentLevel the level of the node that will hold the entry */
	public abstract IndexEntry createIndexEntry(int parentLevel);

	public abstract Cursor query(Descriptor queryDescriptor, int targetLevel);

	public int height() {
		return rootEntry == null ? 0 : rootEntry.level + 1;
	}

	public IndexEntry rootEntry() {
		return rootEntry;
	}

	public Descriptor rootDescriptor() {
		return rootDescriptor;
	}

	/** @return all data objects */
	public Cursor query() {
		return query(rootDescriptor, 0);
	}

	/** @return the data objects whose descriptor overlaps the given one */
	public Cursor query(Descriptor queryDescriptor) {
		return query(queryDescriptor, 0);
	}

	public void insert(Object data) {
		insert(data, descriptor(data), 0);
	}

	protected void insert(Object data, Descriptor descriptor, int level) {
		if (rootEntry == null) {
			rootDescriptor = (Descriptor) descriptor.clone();
			grow(data);
		} else {
			Stack path = new Stack();
			chooseLeaf(descriptor, level, path).growAndPost(data, path);
		}
	}

	/** @return the data object removed, or null if the tree holds none equal to it */
	public Object remove(Object data) {
		for (Cursor cursor = query(descriptor(data), 0); cursor.hasNext();) {
			Object object = cursor.next();
			if (object.equals(data)) {
				cursor.remove();
				return object;
			}
		}
		return null;
	}

	/** Replaces a data object by another. */
	public void update(Object oldData, Object newData) {
		for (Cursor cursor = query(descriptor(oldData), 0); cursor.hasNext();) {
			if (cursor.next().equals(oldData)) {
				if (descriptor(oldData).equals(descriptor(newData))) {
					cursor.update(newData);
				} else {
					cursor.remove();
					insert(newData);
				}
				return;
			}
		}
		throw new NoSuchElementException(String.valueOf(oldData));
	}

	/** Descends from the root to the index entry of the given level whose subtree takes the descriptor. */
	protected IndexEntry chooseLeaf(Descriptor descriptor, int level, Stack path) {
		IndexEntry indexEntry = rootEntry;
		while (indexEntry.level > level)
			indexEntry = indexEntry.chooseSubtree(descriptor, path);
		return indexEntry;
	}

	/** Puts a new root above the current one (or a first root holding data) and returns its path entry. */
	protected MapEntry grow(Object data) {
		Node rootNode = createNode(height());
		rootNode.initialize(data);
		Container container = (Container) determineContainer.invoke(rootNode);
		IndexEntry newRoot = createIndexEntry(height() + 1).initialize(container.insert(rootNode));
		rootEntry = newRoot;
		return new MapEntry(newRoot, rootNode);
	}

	/** Redresses the overflows along the path, writing and leaving every node on it. */
	protected void post(Stack path) {
		while (!path.isEmpty())
			node(path).redressOverflow(path);
	}

	public IndexEntry indexEntry(Stack path) {
		return (IndexEntry) ((MapEntry) path.peek()).getKey();
	}

	public Node node(Stack path) {
		return (Node) ((MapEntry) path.peek()).getValue();
	}

	/** @return the level of the node at the end of the path, or -1 for an empty path */
	public int level(Stack path) {
		return path.isEmpty() ? -1 : node(path).level;
	}

	/** Leaves the node at the end of the path and returns its index entry. */
	public IndexEntry up(Stack path) {
		return (IndexEntry) ((MapEntry) path.pop()).getKey();
	}

	/** Enters the node of the given index entry and returns it. */
	public Node down(Stack path, IndexEntry indexEntry) {
		Node node = indexEntry.get(true);
		path.push(new MapEntry(indexEntry, node));
		return node;
	}

	/** Writes the node at the end of the path. */
	public void update(Stack path) {
		indexEntry(path).update(node(path), true);
	}

	public class IndexEntry {

		protected Object id;
		protected int level;

		public IndexEntry(int parentLevel) {
			this.level = parentLevel - 1;
		}

		public int level() {
			return level;
		}

		public Object id() {
			return id;
		}

		public IndexEntry initialize(Object id) {
			this.id = id;
			return this;
		}

		public IndexEntry initialize(Object id, Node.SplitInfo splitInfo) {
			return initialize(id);
		}

		public Container container() {
			return (Container) getContainer.invoke(this);
		}

		public Node get(boolean unfix) {
			return (Node) container().get(id, unfix);
		}

		public Node get() {
			return get(true);
		}

		public void update(Node node, boolean unfix) {
			container().update(id, node, unfix);
		}

		public void update(Node node) {
			update(node, true);
		}

		public void unfix() {
			container().unfix(id);
		}

		/** Removes the node of this entry from its container. */
		public void remove() {
			container().remove(id);
		}

		/** Removes the node of this entry and its whole subtree. */
		public void removeAll() {
			if (level > 0)
				for (Iterator entries = get().entries(); entries.hasNext();)
					((IndexEntry) entries.next()).removeAll();
			remove();
		}

		public IndexEntry chooseSubtree(Descriptor descriptor, Stack path) {
			return down(path, this).chooseSubtree(descriptor, path);
		}

		/** Adds the data to this entry's node, then redresses the overflows up the path. */
		public void growAndPost(Object data, Stack path) {
			down(path, this).grow(data, path);
			post(path);
		}

		@Override
		public String toString() {
			return "entry(level=" + level + ", id=" + id + ")";
		}
	}

	public abstract class Node {

		public int level;
		protected Collection entries;

		public Node initialize(int level, Collection entries) {
			this.level = level;
			this.entries = entries;
			return this;
		}

		/** Fills a new node with its first entry. */
		public SplitInfo initialize(Object data) {
			Stack path = new Stack();
			grow(data, path);
			return createSplitInfo(path);
		}

		public int level() {
			return level;
		}

		public int number() {
			return entries.size();
		}

		public Iterator entries() {
			return entries.iterator();
		}

		protected abstract void grow(Object data, Stack path);

		protected abstract IndexEntry chooseSubtree(Descriptor descriptor, Stack path);

		/** Moves entries from the overflowing node at the end of the path into this new node. */
		protected abstract SplitInfo split(Stack path);

		protected SplitInfo createSplitInfo(Stack path) {
			return new SplitInfo(path);
		}

		protected boolean overflows() {
			return overflows.invoke(this);
		}

		protected boolean underflows() {
			return underflows.invoke(this);
		}

		public int splitMinNumber() {
			return (int) (number() * ((Number) getSplitMinRatio.invoke(this)).doubleValue());
		}

		public int splitMaxNumber() {
			return (int) (number() * ((Number) getSplitMaxRatio.invoke(this)).doubleValue());
		}

		protected Collection redressOverflow(Stack path) {
			return redressOverflow(path, true);
		}

		protected Collection redressOverflow(Stack path, boolean up) {
			return redressOverflow(path, new ArrayList(), up);
		}

		/** Splits this node (the end of the path) if it overflows; then, if asked, writes it and leaves it. */
		protected Collection redressOverflow(Stack path, List newIndexEntries, boolean up) {
			if (overflows()) {
				MapEntry entry = (MapEntry) path.pop();
				if (path.isEmpty())
					path.push(Tree.this.grow(rootEntry));
				Node parent = node(path);
				path.push(entry);
				redressOverflow(path, parent, newIndexEntries);
			}
			if (up) {
				update(path);
				up(path);
			}
			return newIndexEntries;
		}

		/** Splits this node, stores the new node and adds its index entry to the parent node. */
		protected void redressOverflow(Stack path, Node parentNode, List newIndexEntries) {
			Node newNode = createNode(level);
			SplitInfo splitInfo = newNode.split(path);
			Container container = (Container) determineContainer.invoke(newNode);
			IndexEntry newEntry = createIndexEntry(parentNode.level).initialize(container.insert(newNode), splitInfo);
			parentNode.grow(newEntry, path);
			newIndexEntries.add(newEntry);
		}

		public static class SplitInfo {
			protected final Stack path;

			public SplitInfo(Stack path) {
				this.path = path;
			}
		}
	}
}
