package com.briviza.pdom.index.impl.xxl.functions;

import java.util.List;

import xxl.core.functions.Function;

/**
 * Returns the same object from every invoke variant, whatever the arguments.
 */
public class Constant extends Function
{
	private final Object mObject;
	
	/**
	 * The constructor.
	 * @param object object to return on any invocation
	 */
	public Constant(Object object)
	{
		// Stored as given, null included; every call returns this same reference.
		mObject = object;
	}
	

	/**
	 * @see xxl.core.functions.Function#invoke()
	 */
	public Object invoke()
	{
		return mObject;
	}


	/**
	 * @see xxl.core.functions.Function#invoke(java.lang.Object)
	 */
	public Object invoke(Object argument)
	{
		return mObject;
	}


	/**
	 * @see xxl.core.functions.Function#invoke(java.lang.Object, java.lang.Object)
	 */
	public Object invoke(Object argument1, Object argument2)
	{
		return mObject;
	}


	/**
	 * @see xxl.core.functions.Function#invoke(java.util.List)
	 */
	public Object invoke(List list) throws RuntimeException
	{
		return mObject;
	}

}
