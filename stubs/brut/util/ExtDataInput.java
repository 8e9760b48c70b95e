/*
 * Stand-in for brut.util.ExtDataInput of apktool's brut.j.util, whose artifact is not served: the
 * members apktool-lib 2.7.0's AXmlResourceParser and StringBlock call to read binary XML, over the
 * (little-endian) DataInput they hand it.
 */
package brut.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Offers only these reads and does not itself implement DataInput, unlike apktool's ExtDataInput,
 * which does through DataInputDelegate.
 */
public class ExtDataInput {
	private final DataInput in;

	public ExtDataInput(DataInput in) {
		this.in = in;
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	public int[] readIntArray(int length) throws IOException {
		int[] array = new int[length];
		for (int i = 0; i < length; i++)
			array[i] = readInt();
		return array;
	}

	public void skipInt() throws IOException {
		readInt();
	}

	/** Reads an int that must be one of the two values. */
	public void skipCheckInt(int expected1, int expected2) throws IOException {
		int got = readInt();
		if (got != expected1 && got != expected2)
			throw new IOException(String.format("Expected: 0x%08x or 0x%08x, got: 0x%08x", expected1, expected2, got));
	}

	/** Reads a chunk type that must be the expected one; one "possible" type before it is passed over. */
	public void skipCheckChunkTypeInt(int expected, int possible) throws IOException {
		int got = readInt();
		if (got == possible)
			skipCheckChunkTypeInt(expected, -1);
		else if (got != expected)
			throw new IOException(String.format("Expected: 0x%08x, got: 0x%08x", expected, got));
	}
}
