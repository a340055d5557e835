/*
 * Groups equal items by the map's key equality: the first occurrence becomes a key with an empty
 * list, and later equal items are appended to that list. Keys with empty lists are uniques, the
 * others duplicates.
 */
package com.briviza.ops.publisher.composer.fwspage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Distributor<T>
{
	/**
	 * LinkedHashMap keeps insertion order; TreeMap sorts the keys and treats items as equal when
	 * the comparator returns zero.
	 */
	private Map<T, List<T>> elements;

	public void addAll(final Collection<? extends T> list)
	{
		if (null == list)
			return;

		for (T element : list)
		{
			add(element);
		}
	}

	public void add(final T element)
	{
		if (null == element)
			return;

		List<T> searchKey = elements.get(element);
		if (null != searchKey)
		{
			searchKey.add(element);
		}
		else
		{
			List<T> targetValue = new ArrayList<T>();
			// Example: adding a, b, then a2 equal to a gives {a:[a2], b:[]}, so uniques are [b]
			// and duplicateds [a].
			elements.put(element, targetValue);
		}
	}

	public List<T> getUniques()
	{
		List<T> uniques = new ArrayList<T>();
		for (final Map.Entry<T, List<T>> entry : elements.entrySet())
		{
			if (0 == entry.getValue().size())
				uniques.add(entry.getKey());
		}
		return uniques;
	}

	public List<T> getDuplicateds()
	{
		List<T> duplicateds = new ArrayList<T>();
		for (final Map.Entry<T, List<T>> entry : elements.entrySet())
		{
			if (0 != entry.getValue().size())
				duplicateds.add(entry.getKey());
		}
		return duplicateds;
	}

	public List<T> getDuplicatas(final T owner)
	{
		// Returns the stored list itself, or null for an item that is not a key.
		return elements.get(owner);
	}

	public List<T> getKeys()
	{
		return new ArrayList<T>(elements.keySet());
	}

	public void remove(final T key)
	{
		elements.remove(key);
	}

	public Distributor()
	{
		elements = new LinkedHashMap<T, List<T>>();
	}

	public Distributor(final Comparator<T> comparator)
	{
		elements = new TreeMap<T, List<T>>(comparator);
	}

	public Distributor(final List<T> list)
	{
		this();
		addAll(list);
	}

	public Distributor(final List<T> list, final Comparator<T> comparator)
	{
		this(comparator);
		addAll(list);
	}
}
