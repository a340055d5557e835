/*
 * Stores objects in a block container by turning them into bytes with a Converter on insert and
 * update, and turning the stored Block back into an object on get. Insert and update share one
 * reusable stream and Block: each converts into the stream's internal buffer, passes the block to
 * the wrapped container, then resets the stream. Because of that shared state, one write must
 * finish before the next begins.
 */
package com.briviza.pdom.index.impl.xxl.containers;

import com.briviza.pdom.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

import xxl.core.collections.containers.ConstrainedDecoratorContainer;
import xxl.core.collections.containers.Container;
import xxl.core.functions.Function;
import xxl.core.io.Block;
import xxl.core.io.converters.Converter;
import xxl.core.io.converters.FixedSizeConverter;
import xxl.core.util.WrappingRuntimeException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PDOMConverterContainer extends ConstrainedDecoratorContainer
{
	protected Converter converter;
	
	// Reused across writes so that each insert or update does not allocate a new stream and block.
	protected AccessibleByteArrayOutputStream mCachedBaos;
	protected DataOutputStream mCachedDaos;
	protected Block mCachedWriteBlock;
	
	/**
	 * @param container
	 * @param converter
	 */
	public PDOMConverterContainer(Container container, Converter converter)
	{
		super(container);

		this.converter = converter;
		
		mCachedBaos = new AccessibleByteArrayOutputStream();
		mCachedDaos = new DataOutputStream(mCachedBaos);
		// Placeholder only; its array, offset and size are overwritten before every write.
		mCachedWriteBlock = new Block(new byte[0]); // zero length block
	}
	
	/**
	 * Reads the block stored under the given id and converts it back to an object.
	 */
	public Object get(Object id, boolean fix) throws NoSuchElementException
	{
		DataInputStream dis = null;
		
		try
		{
			Block block = (Block)super.get(id, fix);
			// Only block.size bytes from block.offset are read, so any trailing bytes in the array
			// are ignored.
			dis = new DataInputStream(new ByteArrayInputStream(block.array, block.offset, block.size));
			return converter.read(dis);
		}
		catch (IOException ioe)
		{
			throw new WrappingRuntimeException(ioe);
		}
		finally
		{
			FileUtils.closeQuietly(dis);
		}
	}

	/**
	 * @see xxl.core.collections.containers.Container#getIdSize()
	 */
	public int getIdSize()
	{
		return container.getIdSize();
	}

	/**
	 * @see xxl.core.collections.containers.Container#insert(java.lang.Object)
	 */
	public Object insert(Object object, boolean fix)
	{
		try
		{
			converter.write(mCachedDaos, object);
			
			// Flushing pushes any bytes still held by the data stream into mCachedBaos before its
			// size is taken.
			mCachedDaos.flush();
			
			// reuse the cached block, pointing it at the stream's internal buffer
			mCachedWriteBlock.array = mCachedBaos.getByteArray();
			mCachedWriteBlock.offset = 0;
			mCachedWriteBlock.size = mCachedBaos.size();

			Object id = super.insert(mCachedWriteBlock, fix);
			
			// Reset only after the wrapped container has taken the block, since the block shares
			// this buffer; reset keeps the buffer's capacity for the next write.
			mCachedBaos.reset();
			
			return id;
		}
		catch (IOException e)
		{
			// Clears partially written bytes so they do not prefix the next object.
			mCachedBaos.reset();
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * @see xxl.core.collections.containers.Container#objectIdConverter
	 */
	public FixedSizeConverter objectIdConverter()
	{
		return container.objectIdConverter();
	}

	/**
	 * Reserves an id in the wrapped container without passing on reservation info.
	 */
	public Object reserve(Function getReservationInfo)
	{
		// The supplied reservation function is never called.
		return super.reserve(null);
	}

	/**
	 * Converts the object to a block and updates it under the given id.
	 */
	public void update(Object id, Object object, boolean fix) throws NoSuchElementException
	{
		try
		{
			converter.write(mCachedDaos, object);			
			mCachedDaos.flush();
			mCachedWriteBlock.array = mCachedBaos.getByteArray();
			mCachedWriteBlock.offset = 0;
			mCachedWriteBlock.size = mCachedBaos.size();
			
			super.update(id, mCachedWriteBlock, fix);
			
			mCachedBaos.reset();
		}
		catch (IOException e)
		{
			mCachedBaos.reset();
			throw new WrappingRuntimeException(e);
		}
	}

	// ************************************************************************************************************
	// ************************************************************************************************************
	//  private classes
	// ************************************************************************************************************
	// ************************************************************************************************************
	private static final class AccessibleByteArrayOutputStream extends ByteArrayOutputStream
	{
		public AccessibleByteArrayOutputStream() {}
		
		public byte[] getByteArray()
		{
			// Returns the live buffer without copying; only the first size() bytes are valid.
			return buf;
		}
	}
}
