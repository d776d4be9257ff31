/* Stand-in for the Java Jerasure port (de.uni_postdam.hpi.jerasure): arithmetic in GF(2^8)
 * (polynomial x^8+x^4+x^3+x^2+1), the Vandermonde-derived systematic coding matrix and matrix
 * inversion shared by Encoder and Decoder. */
package de.uni_postdam.hpi.jerasure;

final class Galois {

    private static final int[] EXP = new int[512];
    private static final int[] LOG = new int[256];

    static {
        int x = 1;
        for (int i = 0; i < 255; i++) {
            EXP[i] = x;
            LOG[x] = i;
            x <<= 1;
            if ((x & 0x100) != 0) {
                x ^= 0x11D;
            }
        }
        for (int i = 255; i < 512; i++) {
            EXP[i] = EXP[i - 255];
        }
    }

    static int mul(int a, int b) {
        return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
    }

    static int inv(int a) {
        return EXP[255 - LOG[a]];
    }

    static int pow(int a, int n) {
        int r = 1;
        for (int i = 0; i < n; i++) {
            r = mul(r, a);
        }
        return r;
    }

    /**
     * m rows of k coefficients. Built from the (k+m) x k extended Vandermonde matrix (first row
     * e0, last row e(k-1), row i the powers of i) by column operations that turn its top k rows
     * into the identity; every k rows of it stay independent. The coding part is then scaled so
     * its first row and first column are all ones.
     */
    static int[][] codingMatrix(int k, int m) {
        int rows = k + m;
        int[][] v = new int[rows][k];
        v[0][0] = 1;
        for (int i = 1; i < rows - 1; i++) {
            for (int j = 0; j < k; j++) {
                v[i][j] = pow(i, j);
            }
        }
        v[rows - 1][k - 1] = 1;
        for (int i = 0; i < k; i++) {
            int r = i;
            while (v[r][i] == 0) {
                r++;
            }
            int[] t = v[r];
            v[r] = v[i];
            v[i] = t;
            int s = inv(v[i][i]);
            for (int[] row : v) {
                row[i] = mul(row[i], s);
            }
            for (int j = 0; j < k; j++) {
                int c = v[i][j];
                if (j != i && c != 0) {
                    for (int[] row : v) {
                        row[j] ^= mul(c, row[i]);
                    }
                }
            }
        }
        int[][] coding = new int[m][k];
        for (int i = 0; i < m; i++) {
            coding[i] = v[k + i];
        }
        if (m > 0) {
            for (int j = 0; j < k; j++) {
                int s = inv(coding[0][j]);
                for (int[] row : coding) {
                    row[j] = mul(row[j], s);
                }
            }
            for (int i = 1; i < m; i++) {
                int s = inv(coding[i][0]);
                for (int j = 0; j < k; j++) {
                    coding[i][j] = mul(coding[i][j], s);
                }
            }
        }
        return coding;
    }

    /** Gauss-Jordan inverse of a square matrix; the matrix is used up. */
    static int[][] invert(int[][] a) {
        int n = a.length;
        int[][] b = new int[n][n];
        for (int i = 0; i < n; i++) {
            b[i][i] = 1;
        }
        for (int i = 0; i < n; i++) {
            int r = i;
            while (a[r][i] == 0) {
                r++;
            }
            int[] t = a[r]; a[r] = a[i]; a[i] = t;
            t = b[r]; b[r] = b[i]; b[i] = t;
            int s = inv(a[i][i]);
            for (int j = 0; j < n; j++) {
                a[i][j] = mul(a[i][j], s);
                b[i][j] = mul(b[i][j], s);
            }
            for (int q = 0; q < n; q++) {
                int c = a[q][i];
                if (q != i && c != 0) {
                    for (int j = 0; j < n; j++) {
                        a[q][j] ^= mul(c, a[i][j]);
                        b[q][j] ^= mul(c, b[i][j]);
                    }
                }
            }
        }
        return b;
    }

    /** dst[dOff..] ^= c * src[sOff..] over len bytes. */
    static void mulAdd(byte[] dst, int dOff, byte[] src, int sOff, int len, int c) {
        if (c == 0) {
            return;
        }
        int lc = LOG[c];
        for (int i = 0; i < len; i++) {
            int s = src[sOff + i] & 0xFF;
            if (s != 0) {
                dst[dOff + i] ^= (byte) EXP[LOG[s] + lc];
            }
        }
    }
}
