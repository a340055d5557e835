package com.briviza.ics.blobs.persistence.btree;

import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;
import xxl.core.predicates.Predicate;

/**
 * An helper class used for defining the way the elements will be stored in a B+Tree index.
 * @see IndexEltKey
 * @see IndexElt
 */
public interface IndexableDescriptor {

	/**
	 * Returns the converter which converts a key of an element in an array of bytes
	 * @return a {@link Converter} which defined the user defined key that will be used in the btree
	 */
	Converter<Object> getBorderConverter();

	/**
	 * Returns a function which returns the key of the element
	 * @return a {@link Function}
	 */
	Function<?, ?> getGetDescriptor();

	/**
	 * Returns the converter which converts an element in an array of bytes
	 * @return a {@link Converter} which defined the user defined element that will be stored in the btree
	 */
	Converter<Object> getObjectConverter();

	/**
	 * Returns a predicate used for definine the size of each node in an ORTree.
	 * @param blockSize an int that defines the size of each node (corresponds to the dbasePageSize parameter in perst storage).
	 * @param splitRatio as the name says, the ratio based on which the nodes will be split. 
	 * @return a {@link Predicate}
	 */
	Predicate<?> getOverflows(int blockSize, double splitRatio);

	/**
	 * Returns a predicate used for definine the size of each node in an ORTree.
	 * @param blockSize an int that defines the size of each node (corresponds to the dbasePageSize parameter in perst storage).
	 * @param splitRatio as the name says, the ratio based on which the nodes will be split. 
	 * @return a {@link Predicate}
	 */
	Predicate<?> getUnderflows(int blockSize, double splitRatio);
}
