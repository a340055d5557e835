package com.briviza.pdom.index.impl.btree;

import com.briviza.pdom.index.impl.xxl.indexStructures.PDOMTree;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;

import xxl.core.functions.Function;
import xxl.core.indexStructures.ORTree;
import xxl.core.indexStructures.Tree;
import xxl.core.io.converters.Converter;
import xxl.core.predicates.Predicate;

/**
 * Class that allows to persist a descriptor
 * used for XXL indexes.
 * 
 *
 * @param <T_Border>
 * @param <T_Object>
 */
public abstract class IndexableDescriptor<T_Border extends Comparable<T_Border>, T_Object> {


	/**
	 * Computes the size of an entry in the index.
	 * 
	 * 
	 * @param ie
	 * @return
	 */
	public int getIndexEntrySize(ORTree.IndexEntry ie){
		QuickInterval1D<T_Border> descriptor = (QuickInterval1D<T_Border>) ie.descriptor();
		// Entry size is the serialized object id plus the sizes of both borders; e.g. an 8-byte id
		// with two 4-byte keys gives 16 bytes.
		return ie.container().objectIdConverter().getSerializedSize() 
		+ getKeySize(descriptor.border(false) ) + getKeySize(descriptor.border(true));
	}
	
	
	/**
	 * Converter for keys stored in the index.
	 * 
	 * 
	 * @return
	 */
	public abstract Converter<T_Border> getBorderConverter();
	
	/**
	 * Compute the number of bytes used to store a Border.
	 * Used to knwo ih a tree node has an overflow or not.
	 * 
	 * 
	 * @param key
	 * @return
	 */
	public abstract int getKeySize(T_Border key);
	
	
	public abstract Converter<T_Object> getObjectConverter();
	
	/**
	 * Compute the number of bytes used to store an object.
	 * 
	 * 
	 * @param o
	 * @return
	 */
	public abstract int getObjectSize(T_Object o);
	
	
	/**
	 * Retrieve a function allowing to compute the Descriptor
	 * of a spatial object.
	 * 
	 * 
	 * @return
	 */
	public abstract Function<T_Object,QuickInterval1D<T_Border>> getGetDescriptor();
	
	
	/**
	 * Return the size of a node to know if it should be split or not.
	 * May be padded with something to take into course some structural info.
	 * 
	 * 
	 * @param node
	 * @return
	 */
	public int getNodeSize(Tree.Node node) {
		// Only nodes of PDOMTree.Node work here; any other node type throws ClassCastException,
		// unless a subclass overrides this method.
		return ((PDOMTree.Node)node).getByteSize();
	}
	

	/**
	 * Retourne a predicate which will be used by the tree to know if
	 * an inner node requires splitting.
	 * 
	 * 
	 * @param indexBlockSize
	 * @param minimumLoad
	 * @return
	 */
	public Predicate getOverflows(final int indexBlockSize,double minimumLoad){

		return new Predicate<Tree.Node>(){
			@Override
			public boolean invoke(Tree.Node node) {
				// Strictly greater, so a node of exactly indexBlockSize bytes does not overflow;
				// minimumLoad is not used.
				return getNodeSize(node) > indexBlockSize;
			}
		};

	}

	/**
	 * Returns a predicate which tells whether a node is smaller than
	 * the minimum size.
	 * 
	 * 
	 * @param indexBlockSize
	 * @param minimumLoad
	 * @return
	 */
	public Predicate getUnderflows(final int indexBlockSize,double minimumLoad){

		//Fraction of the block at which we consider the node can be emptied
		final int minimumSize = (int) (indexBlockSize*minimumLoad);

		// minimumSize is truncated, e.g. 1000 * 0.33 gives 330; a node of exactly that size does
		// not underflow.
		return new Predicate<Tree.Node>(){
			@Override
			public boolean invoke(Tree.Node node) {
				return getNodeSize(node) < minimumSize;
			}
		};

	}
	
}
