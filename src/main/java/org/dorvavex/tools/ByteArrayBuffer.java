/*
 * Gathers written bytes into one fixed-size array and passes each full array to the subclass's
 * ByteArray callback, splitting writes that cross the boundary. WriteComplete passes on the final
 * partial fill.
 */
package org.dorvavex.tools;

public abstract class ByteArrayBuffer {

    /**
     * residueSize counts the bytes held in buffer but not yet passed on. It stays between 0 and
     * capacity.
     */
    int capacity, residueSize = 0;

    byte[] buffer;

    public ByteArrayBuffer(int capacity) {
        this.capacity = capacity;
        buffer = new byte[capacity];
    }

    /**
     * data must hold at least length bytes. For capacity 10, residue 7 and a 5-byte write, 3 bytes
     * fill and flush the buffer, then the call recurses with the remaining 2.
     */
    public void WriteBytes(byte[] data, int length) {
        if ((residueSize + length) <= capacity) {
            System.arraycopy(data, 0, buffer, residueSize, length);
            residueSize += length;
            if (residueSize == capacity) {
                // The same array is reused after the callback returns, so ByteArray must copy out
                // any bytes it keeps.
                ByteArray(buffer, residueSize);
                residueSize = 0;
            }
        } else {
            int cd = capacity - residueSize;
            System.arraycopy(data, 0, buffer, residueSize, cd);
            residueSize += cd;
            ByteArray(buffer, residueSize);
            residueSize = 0;
            cd = length - cd;
            byte[] tmp = new byte[cd];
            System.arraycopy(data, length - cd, tmp, 0, cd);
            WriteBytes(tmp, cd);
        }
    }

    public void WriteComplete() {
        if (residueSize > 0) ByteArray(buffer, residueSize);
    }

    /**
     * Drops the bytes not yet handed to ByteArray, so a new transfer starts with an empty buffer.
     */
    public void Clear() {
        residueSize = 0;
    }

    abstract public void ByteArray(byte[] buffer, int length);
}
