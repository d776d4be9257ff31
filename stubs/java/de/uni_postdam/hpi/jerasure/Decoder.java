/* Stand-in for the Java Jerasure port (de.uni_postdam.hpi.jerasure.Decoder): Reed-Solomon decoding
 * over GF(2^8) (w = 8) for the code Encoder makes (or for the m x k coding matrix given).
 * Erasures index the k data blocks then the m coding blocks. The buffer given to decode holds k
 * blocks: data block i at slot i when it survived, and in the slots of erased data blocks, in
 * ascending order, the surviving coding blocks in ascending order. decode returns the erased data
 * blocks, in ascending order, one after another. */
package de.uni_postdam.hpi.jerasure;

import java.util.ArrayList;
import java.util.List;

public class Decoder {

    private final int k;
    private final int[][] matrix;
    private boolean[] erasures = new boolean[0];

    public Decoder(int k, int m, int w, int[][] matrix) {
        this.k = k;
        this.matrix = matrix != null ? matrix : Galois.codingMatrix(k, m);
    }

    public void setErasures(boolean[] erasures) {
        this.erasures = erasures;
    }

    private boolean erased(int index) {
        return index < erasures.length && erasures[index];
    }

    public byte[] decode(byte[] data, int packetSize) {
        int size = data.length / k;
        List<Integer> lost = new ArrayList<>();
        for (int i = 0; i < k; i++) {
            if (erased(i)) {
                lost.add(i);
            }
        }
        // Rows of the matrix that turns the original data blocks into the buffer's blocks.
        int[][] rows = new int[k][];
        int coding = 0;
        for (int i = 0; i < k; i++) {
            if (erased(i)) {
                while (erased(k + coding) || k + coding >= erasures.length) {
                    coding++;
                }
                rows[i] = matrix[coding++].clone();
            } else {
                rows[i] = new int[k];
                rows[i][i] = 1;
            }
        }
        int[][] inverse = Galois.invert(rows);
        byte[] out = new byte[lost.size() * size];
        for (int n = 0; n < lost.size(); n++) {
            int[] row = inverse[lost.get(n)];
            for (int j = 0; j < k; j++) {
                Galois.mulAdd(out, n * size, data, j * size, size, row[j]);
            }
        }
        return out;
    }
}
