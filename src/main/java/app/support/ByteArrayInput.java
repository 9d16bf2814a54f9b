/*
 * An InputStream over the first count bytes of a given array, which it keeps by reference rather
 * than copying; GrowableByteArrayOutput builds it over its own buffer.
 */
package app.support;

import java.io.InputStream;

class ByteArrayInput extends InputStream {
    protected int position = 0;
    protected byte buffer[];
    protected int count;

    public ByteArrayInput(byte buffer[], int count) {
        this.buffer = buffer;
        this.count = count;
    }

    @Override
    public final int available() {
        return count - position;
    }

    @Override
    public final int read() {
        // Masking with 0xff maps bytes into 0..255, so -1 can only mean the end of the data.
        return (position < count) ? (buffer[position++] & 0xff) : -1;
    }

    @Override
    public final long skip(long l) {
        // Clamps the skip to the bytes that remain; a negative request returns 0 and leaves the
        // position where it was.
        if (position + l > count) l = count - position;
        if (l < 0) return 0;
        position += l;
        return (l);
    }

    @Override
    public final int read(byte b[], int offset, int length) {
        if (position >= count) return -1;
        // A read past the end is shortened to the remaining bytes; once none remain it returns -1.
        if ((position + length) > count) length = (count - position);
        System.arraycopy(buffer, position, b, offset, length);
        position += length;
        return length;
    }
}
