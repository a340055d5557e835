package com.briviza.ics.util.adapter;

import com.briviza.ics.binding.Namespace;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for adapter and adaptee converting.
 */
public final class AdapterUtils {
	
	/**
	 * Default constructor is private to prevent instances.
	 */
	private AdapterUtils(){
	}
	
	/**
	 * Converts a binding namespaces to query namespaces.
	 * 
	 * @param bindingNamespaces
	 * 				the binding namespaces.
	 * @return a list of query namespaces.
	 */
	public static List<com.briviza.ics.query.Namespace> convertBindingNamespaces(final List<Namespace> bindingNamespaces) {
		// Always returns a new list with one query namespace per input entry, in input order. An
		// empty input gives an empty list, and a null input throws NullPointerException.
		List<com.briviza.ics.query.Namespace> namespaces = new ArrayList<>();
		com.briviza.ics.query.Namespace namespace;
		for (Namespace bindingNamespace : bindingNamespaces) {
			namespace = new com.briviza.ics.query.Namespace(bindingNamespace.getKey(), bindingNamespace.getValue());
			namespaces.add(namespace);
		}
		return namespaces;
	}
}
