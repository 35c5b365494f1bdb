package com.fs.arpg;

/**
 * Big-endian reader over a byte array, as DataOutputStream writes it. The position is the public
 * offset; nothing here throws a checked exception.
 */
public class FishStream {
	byte[] data;
	public int offset;

	public FishStream() {
	}

	public FishStream(byte[] data) {
		setData(data);
	}

	/**
	 * Starts reading the given bytes from the beginning.
	 */
	public void setData(byte[] data) {
		this.data = data;
		offset = 0;
	}

	/** One unsigned byte, 0 to 255. */
	public int read() {
		// & 0xff makes the byte unsigned, so the shifts below join bytes without sign bits.
		// Reading past the end throws ArrayIndexOutOfBoundsException.
		return data[offset++] & 0xff;
	}

	public byte readByte() {
		return data[offset++];
	}

	public boolean readBoolean() {
		return data[offset++] != 0;
	}

	public short readShort() {
		// The cast keeps the sign, so bytes FF FE give -2.
		return (short) ((read() << 8) | read());
	}

	public int readInt() {
		// Java evaluates the reads left to right, so the first byte lands highest.
		return (read() << 24) | (read() << 16) | (read() << 8) | read();
	}

	/**
	 * A u2 length and that many bytes of modified UTF-8, as DataOutputStream.writeUTF writes them.
	 */
	public String readUTF() {
		// The length is unsigned, up to 65535 bytes.
		int len = readShort() & 0xffff;
		int end = offset + len;
		StringBuffer buf = new StringBuffer(len);
		while (offset < end) {
			int c = read();
			if (c < 0x80) {
				buf.append((char) c);
			} else if ((c & 0xe0) == 0xc0) {
				buf.append((char) (((c & 0x1f) << 6) | (read() & 0x3f)));
			} else {
				// Any other lead byte is read as the start of a three-byte form.
				int c2 = read();
				buf.append((char) (((c & 0x0f) << 12) | ((c2 & 0x3f) << 6) | (read() & 0x3f)));
			}
		}
		return buf.toString();
	}

	/** Moves the position by exactly n bytes. */
	public void skip(int n) {
		offset += n;
	}
}
