/* Stand-in for the Java Jerasure port (de.uni_postdam.hpi.jerasure.Encoder): Reed-Solomon encoding
 * over GF(2^8) (w = 8) with the Vandermonde-derived systematic coding matrix. The data buffer holds
 * k equal blocks one after another; encode returns the m coding blocks the same way. Matrix coding
 * works byte by byte, so the packet size does not change the result. */
package de.uni_postdam.hpi.jerasure;

public class Encoder {

    private final int k, m;
    private final int[][] matrix;

    public Encoder(int k, int m, int w) {
        this.k = k;
        this.m = m;
        this.matrix = Galois.codingMatrix(k, m);
    }

    public byte[] encode(byte[] data, int packetSize) {
        int size = data.length / k;
        byte[] coding = new byte[m * size];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < k; j++) {
                Galois.mulAdd(coding, i * size, data, j * size, size, matrix[i][j]);
            }
        }
        return coding;
    }
}
