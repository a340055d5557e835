package com.briviza.ics.utils.stack;

import java.util.ArrayList;

/**
 * Implementation of a Stack. It's based on an ArrayList data structure.
 * From in arrays, its necessary to specify an initial size, but it's able to increase
 * its internal size regarding the Objects it stores.
 * If an initial capacity is not set up, by default the initial size will be 10.
 * 
 * This Stack is unsynchronized
 */
public class UnsynchronizedStack<O> implements Stack<O>
{
	/**
	 * The top of the stack is the last list index, so push and pop work at the end of the list and
	 * never shift elements. Needs external locking when shared between threads.
	 */
	private ArrayList<O> stack = null;
	
	/**
	 * Create a size 10 Stack.
	 */
	public UnsynchronizedStack()
	{
		stack = new ArrayList<O>();
	}
	
	/**
	 * Create a Stack with a size corresponding to the parameter.
	 * 
	 * @param initialCapacity the initial size of the internal ArrayList
	 */
	public UnsynchronizedStack(int initialCapacity)
	{
		stack = new ArrayList<O>(initialCapacity);
	}

	@Override
	public boolean isEmpty()
	{
		return stack.isEmpty();
	}

	@Override
	public O peek()
	{
		Object returned = null;
		
		if(!stack.isEmpty())
		{
			returned = stack.get(stack.size() - 1);
		}
		return (O) returned;
	}

	@Override
	public O pop()
	{
		// Returns null both for an empty stack and for a pushed null value; use isEmpty to tell
		// the two apart.
		Object returned = null;
		
		if(!stack.isEmpty())
		{
			returned = stack.get(stack.size() -1);
			stack.remove(stack.size() -1);
		}
		return (O) returned;
	}

	@Override
	public void push(O object)
	{
		stack.add(stack.size(), object);
	}

	@Override
	public int size()
	{
		return stack.size();
	}
	
  
}
