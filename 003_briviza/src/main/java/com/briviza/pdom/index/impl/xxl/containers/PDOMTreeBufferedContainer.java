package com.briviza.pdom.index.impl.xxl.containers;

import java.util.NoSuchElementException;

import xxl.core.collections.containers.Container;
import xxl.core.collections.containers.io.BufferedContainer;
import xxl.core.functions.Function;
import xxl.core.io.Buffer;
import xxl.core.util.XXLSystem;

/**
 * Our version for managing buffers for PDOM persistent trees
 * 
 * Differences with upstream buffered container:
 * <ul>
 * <li>Specialized functions are cached to be reused
 * </ul> 
 */
public class PDOMTreeBufferedContainer extends BufferedContainer
{
	/**
	 * Built once in init() and reused on every get and update, rather than a new function per
	 * call.
	 */
	private Function mUnfixGet;
	private Function mFixGet;
	private Function mUpdate;
	
	/**
	 * The constructor.
	 * @param container 
	 * 			the container wrapped by this class.
	 * @param buffer 
	 * 			the Buffer to use.
	 * @param writeBack 
	 * 			chooses the update method of the <code>buffer</code>.
	 */
	public PDOMTreeBufferedContainer(Container container, Buffer buffer, boolean writeBack)
	{
		super(container, buffer, writeBack);
		
		init();
	}

	/**
	 * Reads the object through the <code>Buffer</code>, fetching it from the
	 * wrapped container when it is not buffered yet. If <code>cloneObjects</code>
	 * is set a clone of the buffered object is returned, otherwise the buffered
	 * object itself.
	 * @param id 
	 * 			the id of the object to be read.
	 * @return the requested object.
	 */
	public Object get(Object id, boolean fix) throws NoSuchElementException
	{
		Object result;
		if(fix)
			result = buffer.get(this, id, mUnfixGet, true);
		else
			result = buffer.get(this, id, mFixGet, false);
		// With cloneObjects the caller gets a copy, so changing it leaves the buffered object
		// unchanged.
		return cloneObjects ? XXLSystem.cloneObject(result) : result;
	}

	/**
	 * Updates the object through the <code>Buffer</code> in order to
	 * guarantee coherence in the <code>Buffer</code>. With <code>writeBack</code>
	 * the update is written to the wrapped container by the buffer's update
	 * function, otherwise it is written directly.
	 */
	public void update(Object id, Object object, boolean fix) throws NoSuchElementException
	{
		if(cloneObjects)
			object = XXLSystem.cloneObject(object);

		// Without writeBack the buffer gets no update function and the write goes straight to the
		// wrapped container below.
		buffer.update(this, id, object, writeBack ? mUpdate : null, fix);
		if(!writeBack)
			super.update(id, object, fix);
	}

	private final void init()
	{
		mUnfixGet = new Function()
		{
			@Override
			public Object invoke(Object id)
			{
				return container.get(id, true);
			}
		};
		
		mFixGet = new Function()
		{
			@Override
			public Object invoke(Object id)
			{
				return container.get(id, false);
			}
		};
		
		mUpdate = new Function()
		{
			public Object invoke(Object id, Object object)
			{
				// Fix is requested only when the buffer does not hold the id fixed.
				container.update(id, object, !buffer.isFixed(PDOMTreeBufferedContainer.this, id));
				return null;
			}
		};
	}
}
