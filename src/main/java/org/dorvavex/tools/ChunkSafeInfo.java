/*
 * Packs a data count k into the low 16 bits and a copy or parity count m into the high 16 bits of
 * one int. k of 1 means copy mode, and k of 4 or more means erasure mode.
 */
package org.dorvavex.tools;

import org.dorvavex.common.ByteZeroException;

public class ChunkSafeInfo {

    int count;

    /**
     * value is a packed int, as returned by toInt. It is stored first, and k is checked from it.
     */
    public ChunkSafeInfo(int value) throws ByteZeroException {
        count = value;
        if (k() == 1 ||
                k() >= 4) return;
        throw new ByteZeroException("非法参数——k=" + k() + ", m=" + m());
    }

    public ChunkSafeInfo(int k, int m) throws ByteZeroException {
        if (k != 1 && k < 4)
            throw new ByteZeroException("非法参数——k=" + k + ", m=" + m);
        count = k | (m << 16);
    }

    public int k() {
        return (count & 0xFFFF);
    }

    public int m() {
        return ((count >> 16) & 0xFFFF);
    }

    public boolean copyMode() throws ByteZeroException {
        return (k() == 1);
    }

    public boolean erasureMode() {
        return (k() > 1);
    }

    public int copyCount() {
        return m();
    }

    public int safeCount() {
        // In copy mode this is copies minus one. Otherwise it is k + m/2 - 1, e.g. k=4 and m=2
        // gives 4+1-1=4.
        return (k() == 1 ? copyCount() : (k() + (m() >> 1))) - 1;
    }

    public int toInt() {
        return count;
    }
}
