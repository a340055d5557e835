package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Readable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Part of the proxy pattern: keeps the bytes of the target and reads the target only when it is requested.
 * 
 * @param <T_Readable>
 *            type of the underlying {@link Readable}
 */
public class DelayedReadable<T_Readable extends Readable> implements Readable
{
    private final T_Readable target;
    private byte[] targetBytes = null;
    
    public DelayedReadable (T_Readable target)
    {
        super();
        this.target = target;
    }
    
    /**
     * Nothing is read here. readByteCount() has already captured the bytes, and getReadable()
     * parses them.
     */
    public void read(ByteBuffer buffer)
    {
        // do nothing
    }

    @SuppressWarnings("boxing")
    public int readByteCount(ByteBuffer buffer) throws IOException, PDOMException
    {
        // The target reports its own size, plus any bytes it consumed while sizing. That many
        // bytes are then copied from the starting position, moving the buffer past them.
        int start = buffer.position();
        int count = target.readByteCount(buffer);
        count += buffer.position() - start;
        buffer.position(start);
        targetBytes = new byte[ count ];
        buffer.get(targetBytes);
        
        return targetBytes.length;
    }

    final T_Readable getReadable () throws IOException, PDOMException
    {
        // Each call parses the stored bytes into the target again.
        target.read( ByteBuffer.wrap(targetBytes) );
        return target;
    }
}
