package com.briviza.ics.utils.stack;

/**
 * The Stack functionalities' interface. Stack functionalities contains methods dealing with
 * an Objects Stack.
 * It has the following methods :
 * <ul>
 * <li>boolean isEmpty() returns true if the stack is empty.</li>
 * <li>int size() returns the stack size (number of Objects contained in the stack).</li>
 * <li>T pop() removes and returns the last Object if exists (wins in the case of several
 * same objects).</li>
 * <li>T peek() returns the last Object if exists (wins in the case of several
 * same objects).</li>
 * <li>push(T o) allow to add an object on the Stack.</li>
 * </ul> 
 * 
 */
public interface Stack<O>
{
	/**
	 * Removes and returns the last elements of the Stack.
	 * Returns null if it's empty.
	 * 
	 * @return the last Object
	 */
	public O pop();

	/**
	 * Returns the last elements of the Stack.
	 * Returns null if it's empty.
	 * 
	 * @return the last Object
	 */
	public O peek();

	/**
	 * Add an element on the Stack.
	 * 
	 * @param object the object to add
	 */
	public void push(O object);
  
    /**
     * Tests if the stack contains any object.
     * 
     * @return <code>true</code> if the stack is empty, <code>false</code> otherwise
     */
    public boolean isEmpty();
    
    /** Return the size (number of Objects) of the Stack.
     * 
     * @return the size of the Stack.
     */
    public int size();
}
