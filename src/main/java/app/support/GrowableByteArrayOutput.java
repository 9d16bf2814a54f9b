/*
 * An OutputStream that collects written bytes in an array that grows as needed, starting at 5120
 * bytes by default. toInputStream wraps the current array and byte count in a ByteArrayInput
 * without copying. That reader sees the first count bytes written so far, and it keeps the old
 * array if a later write grows the buffer.
 */
package app.support;

import java.io.InputStream;
import java.io.OutputStream;

class GrowableByteArrayOutput extends OutputStream {
    protected byte[] buffer = null;
    protected int count = 0;

    public GrowableByteArrayOutput() {
        this(5 * 1024);
    }

    public GrowableByteArrayOutput(int defaultSize) {
        buffer = new byte[defaultSize];
    }

    private void ensureCapacity(int capacity) {
        // Growth at least doubles the array. With a 5120-byte buffer and count 5000, writing 200
        // bytes needs 5200, so max(5200, 10240) gives a 10240-byte array.
        if (capacity > buffer.length) {
            byte[] temp = buffer;
            int cap = Math.max(capacity, temp.length * 2);
            buffer = new byte[cap];
            System.arraycopy(temp, 0, buffer, 0, temp.length);
        }
    }

    public InputStream toInputStream() {
        return new ByteArrayInput(buffer, count);
    }

    @Override
    public final void write(byte b[]) {
        ensureCapacity(count + b.length);
        System.arraycopy(b, 0, buffer, count, b.length);
        count += b.length;
    }

    @Override
    public final void write(byte b[], int offset, int length) {
        ensureCapacity(count + length);
        System.arraycopy(b, offset, buffer, count, length);
        count += length;
    }

    @Override
    public final void write(int b) {
        ensureCapacity(count + 1);
        buffer[count++] = (byte) b;
    }
}
