package io.renvovex.chunkcodec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.dorvavex.common.ByteZeroException;
import org.dorvavex.tools.FileCodec;

/**
 * FileCodec's layout plus what the Java encoder and decoder share: the data file, the segment
 * they have reached, the stop flag, block-wise encryption and whole reads and writes at a
 * position.
 */
public abstract class AbstractFileCodec extends FileCodec implements Runnable {

    /**
     * When true, erasure coding goes through JerasureSo instead of the Java coder.
     */
    public static boolean runWithDll = false;

    protected RandomAccessFile file;

    protected volatile int currentSegIndex = 0;

    protected volatile boolean stopped = false;

    /**
     * Null leaves blocks as they are.
     */
    protected byte[] secureKey;

    public AbstractFileCodec(long fileSize, float parity) throws ByteZeroException {
        super(fileSize, parity);
    }

    public AbstractFileCodec(int dataChunks, int parityChunks, int chunkSize) throws ByteZeroException {
        super(chunkSize, dataChunks, parityChunks);
    }

    /**
     * XORs the block in slot blockSlot of buffer (bytes blockSlot << BLOCK_BITS on) with the
     * key, repeated; applying it twice gives the block back, so encoding and decoding both
     * call it.
     */
    protected void encryptBlock(byte[] buffer, int blockSlot) {
        if (secureKey == null || secureKey.length == 0)
            return;
        int start = blockSlot << BLOCK_BITS;
        int end = Math.min(buffer.length, start + BLOCK_SIZE);
        for (int i = start; i < end; i++) {
            buffer[i] ^= secureKey[(i - start) % secureKey.length];
        }
    }

    /**
     * Reads len bytes at position; what lies past the end of the file reads as zeros, as the
     * padding of the last segment.
     */
    protected void readFile(RandomAccessFile raf, long position, byte[] buffer, int offset, int len) throws IOException {
        int read = 0;
        synchronized (raf) {
            raf.seek(position);
            while (read < len) {
                int n = raf.read(buffer, offset + read, len - read);
                if (n < 0)
                    break;
                read += n;
            }
        }
        if (read < len)
            Arrays.fill(buffer, offset + read, offset + len, (byte) 0);
    }

    protected void writeFile(RandomAccessFile raf, long position, byte[] buffer, int offset, int len) throws IOException {
        synchronized (raf) {
            raf.seek(position);
            raf.write(buffer, offset, len);
        }
    }

    public void close() {
        stopped = true;
        file = closeFile(file);
    }

    @Override
    public abstract void run();
}
