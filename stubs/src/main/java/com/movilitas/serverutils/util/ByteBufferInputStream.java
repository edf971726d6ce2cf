// Replaces com.movilitas.serverutils.util.ByteBufferInputStream of the maker's serverutils library: an input stream
// reading the remaining bytes of a ByteBuffer (the buffer's position moves as it is read).
package com.movilitas.serverutils.util;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {

	private final ByteBuffer _buffer;

	public ByteBufferInputStream(ByteBuffer buffer) {
		_buffer = buffer;
	}

	@Override
	public int read() {
		return _buffer.hasRemaining() ? _buffer.get() & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (len == 0) {
			return 0;
		}
		if (!_buffer.hasRemaining()) {
			return -1;
		}
		int n = Math.min(len, _buffer.remaining());
		_buffer.get(b, off, n);
		return n;
	}

	@Override
	public int available() {
		return _buffer.remaining();
	}
}
