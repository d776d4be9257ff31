package io.renvovex.tools;

import de.uni_postdam.hpi.jerasure.Decoder;
import de.uni_postdam.hpi.jerasure.Encoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;

/**
 * Reed-Solomon over GF(2^8) for one segment of k data blocks and m parity blocks of blockSize
 * bytes each, with the arguments the chunk codec hands its native coder.
 */
public class JerasureSo {

    private static final int W = 8;

    /**
     * data holds the k data blocks one after another; the m parity blocks are written into
     * coding.
     */
    public static void encode(int k, int m, byte[] data, byte[] coding, int blockSize) {
        byte[] parity = new Encoder(k, m, W).encode(data, blockSize / W);
        System.arraycopy(parity, 0, coding, 0, Math.min(parity.length, coding.length));
    }

    /**
     * data holds k received blocks, slot i holding chunk blocks[i] (data chunks below k, parity
     * from k on; blocks ends with -1). The data blocks that were not received are rebuilt into
     * coding in ascending order. False when the blocks can't rebuild the segment.
     */
    public static boolean decode(int k, int m, byte[] data, byte[] coding, int[] blocks, int blockSize) {
        try {
            int[] slotOf = new int[k + m];
            Arrays.fill(slotOf, -1);
            List<Integer> parity = new ArrayList<Integer>();
            for (int i = 0; i < k && blocks[i] >= 0; i++) {
                slotOf[blocks[i]] = i;
                if (blocks[i] >= k)
                    parity.add(blocks[i]);
            }
            // Data chunks go to their own position, parity chunks fill the missing positions in
            // ascending order.
            byte[] arranged = new byte[k * blockSize];
            boolean[] erasures = new boolean[k + m];
            int next = 0;
            Collections.sort(parity);
            for (int i = 0; i < k; i++) {
                int chunk = slotOf[i] >= 0 ? i : (next < parity.size() ? parity.get(next++) : -1);
                if (chunk < 0)
                    return false;
                System.arraycopy(data, slotOf[chunk] * blockSize, arranged, i * blockSize, blockSize);
            }
            for (int i = 0; i < k + m; i++)
                erasures[i] = slotOf[i] < 0;
            Decoder decoder = new Decoder(k, m, W, null);
            decoder.setErasures(erasures);
            byte[] rebuilt = decoder.decode(arranged, blockSize / W);
            System.arraycopy(rebuilt, 0, coding, 0, Math.min(rebuilt.length, coding.length));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
