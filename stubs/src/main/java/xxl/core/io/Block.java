/*
 * Stand-in for the XXL library: a slice of a byte array.
 */
package xxl.core.io;

public class Block {

	public byte[] array;
	public int offset;
	public int size;

	public Block(byte[] array) {
		this(array, 0, array.length);
	}

	public Block(byte[] array, int offset, int size) {
		this.array = array;
		this.offset = offset;
		this.size = size;
	}
}
