/*
 * Chooses data chunk count k and parity count m from a file size, scaled by a safety factor
 * between 1 and 4. It then sizes chunks in whole 64 KB blocks. Each segment spans k blocks, and
 * chunkSize is one chunk's share of all segments. The second constructor rebuilds the same layout
 * from a known chunk size and counts.
 */
package org.dorvavex.tools;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.dorvavex.common.ByteZeroException;

public class FileCodec {

    /**
     * GB is 2^30, which still fits in an int. TB is multiplied in long.
     */
    public static int KB = 1024, MB = KB * KB, GB = MB * KB;
    public static long TB = GB * 1024L;

    public static int BLOCK_BITS = 16, BLOCK_MASK = (1 << BLOCK_BITS) - 1, BLOCK_SIZE = 64 * KB;

    public static final int getBlockCount(long size) {
        // This rounds up to whole 64 KB blocks, e.g. 65537 bytes gives 2.
        return (int) ((size + FileCodec.BLOCK_SIZE - 1) >> FileCodec.BLOCK_BITS);
    }

    public static final RandomAccessFile closeFile(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException dummy) {
            }
        }
        return null;
    }

    protected long fileSize;

    protected int k;   // 数据块

    protected int m; // 校验块

    protected int chunkCount;   // 总块数

    protected int chunkSize;    // 块尺寸

    protected int segCount;

    protected int w;

    protected int p;

    public FileCodec(long fs, float xs) throws ByteZeroException {
        init(fs, xs);
    }

    protected void init(long fs, float xs) throws ByteZeroException {
        if (xs < 1.0f || xs > 4.0f) throw new ByteZeroException("安全系数不合规！");
        fileSize = fs;
        // Below 2 MB there is a single chunk with no parity, rounded up to blocks. chunkCount and
        // segCount keep their default 0.
        if (fs < MB * 2) {
            k = 1;
            m = 0;
            chunkSize = getBlockCount(fs) << BLOCK_BITS;
            return;
        }
        else if (fs < MB * 16) {
            k = 4;
            m = 2;
        }
        else if (fs < MB * 64) {
            k = 8;
            m = 4;
        }
        else if (fs < MB * 256) {
            k = 16;
            m = 8;
        }
        else if (fs < GB) {
            k = 32;
            m = 10;
        }
        else {
            k = 64;
            m = 16;
        }
        chunkCount = k + m;
        // bs is the byte size of one segment of k blocks. For a 3 MB file with k=4, bs is 262144,
        // segCount is 12 and chunkSize is 786432.
        int bs = k << BLOCK_BITS;
        segCount = (int) ((fs + bs - 1) / bs);
        chunkSize = (int) (((long) segCount * bs) / k);
        // The compound assignment truncates, e.g. m=4 with xs=1.3 becomes 5.
        m *= xs;
        w = 8;
        // p is 65536 / 8 = 8192.
        p = BLOCK_SIZE / w;
    }

    /**
     * fileSize becomes k * cs, the padded size, since the original length is not known here.
     * segCount assumes cs is a whole number of 64 KB blocks.
     */
    public FileCodec(int cs, int k, int m) throws ByteZeroException {
        chunkSize = cs;
        this.k = k;
        this.m = m;
        fileSize = (long) k * cs;
        segCount = cs >> BLOCK_BITS;
        chunkCount = this.k + this.m;
        w = 8;
        p = BLOCK_SIZE / w;
    }

    public final long fullSize() {
        return k * (long) chunkSize;
    }

    public final long realSize() {
        return fileSize;
    }

    public final int blockCount() {
        return k * segCount;
    }

    public final int k() {
        return k;
    }

    public final int m() {
        return m;
    }

    public final int chunkCount() {
        return chunkCount;
    }


    public final int chunkSize() {
        return chunkSize;
    }

    public final int segCount() {
        return segCount;
    }
}
