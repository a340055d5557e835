/*
 * Sorts a range of a long array in ascending order and applies every move to a paired int array at
 * the same indices, so each extra element stays with its key. Ranges under 7 elements use
 * insertion sort. Larger ranges pick a pivot, then partition the range into four blocks: equal,
 * less, greater, equal. The equal blocks are swapped into the middle, and the method recurses on
 * the less and greater parts.
 */
package com.briviza.pdom.util;

/**
 * Internal PDOM helper class to perform specific operations from
 * {@link java.util.Arrays} class.
 *
 *
 */
public final class ArraysUtil {

    /**
     * Do not instantiate this class.
     */
    private ArraysUtil() {
    }

    /**
     * Sorts the range of {@code values} starting at {@code off} with {@code len} elements in ascending order,
     * applying the same permutation to {@code extra}.
     */
    public static void sort1(final long[] values, final int[] extra, final int off, final int len) {
        // Insertion sort: each element moves left by adjacent swaps until the element before it is
        // not larger.
        if (len < 7) {
            for (int i = off; i < len + off; i++)
                for (int j = i; j > off && (values[j - 1] > values[j]); j--) {
                    swap(values, j, j - 1);
                    swap(extra, j, j - 1);
                }
            return;
        }

        // For exactly 7 elements, this middle index is the pivot with no sampling.
        int m = off + (len >> 1);

        if (len > 7) {
            int l = off;
            int n = off + len - 1;

            // For large ranges each sample point becomes a median of three spaced s apart; e.g.
            // len 48 gives s 6, so l is the median of off, off+6 and off+12.
            if (len > 40) {
                int s = len / 8;
                l = med3(values, l, l + s, l + 2 * s);
                m = med3(values, m - s, m, m + s);
                n = med3(values, n - 2 * s, n - s, n);
            }

            m = med3(values, l, m, n);
        }

        long v = values[m];

        // During the loop, [off,a) holds values equal to v, [a,b) less, (c,d] greater, and
        // (d,off+len) equal; the loop ends once b passes c.
        int a = off;
        int b = a;
        int c = off + len - 1;
        int d = c;

        while (true) {
            while (b <= c && (values[b] <= v)) {
                if (values[b] == v) {
                    swap(extra, a, b);
                    swap(values, a++, b);
                }
                b++;
            }
            while (c >= b && (values[c] >= v)) {
                if (values[c] == v) {
                    swap(extra, c, d);
                    swap(values, c, d--);
                }
                c--;
            }
            if (b > c) {
                break;
            }
            // Here values[b] is greater than v and values[c] is less, so one swap puts both on the
            // correct side.
            swap(extra, b, c);
            swap(values, b++, c--);
        }

        // Only min(equal run, neighbouring run) swaps are needed to bring the equal runs from both
        // ends next to the pivot area.
        int s, n = off + len;
        s = Math.min(a - off, b - a);
        vecswap(extra, off, b - s, s);
        vecswap(values, off, b - s, s);
        s = Math.min(d - c, n - d - 1);
        vecswap(extra, b, n - s, s);
        vecswap(values, b, n - s, s);

        // b-a values less than v now sit at the start and d-c greater values at the end; runs of
        // one or zero are already sorted.
        if ((s = b - a) > 1) sort1(values, extra, off, s);
        if ((s = d - c) > 1) sort1(values, extra, n - s, s);
    }

    /**
     * Returns the index, not the value, of the median of x[a], x[b] and x[c].
     */
    private static int med3(long[] x, int a, int b, int c) {
        return (x[a] < x[b] ?
                (x[b] < x[c] ? b : x[a] < x[c] ? c : a) :
                (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
    }

    private static void swap(final int[] x, final int a, final int b) {
        final int t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    private static void swap(final long[] x, final int a, final int b) {
        final long t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    private static void vecswap(final int[] x, int a, int b, final int n) {
        for (int i = 0; i < n; i++, a++, b++) {
            swap(x, a, b);
        }
    }

    private static void vecswap(final long[] x, int a, int b, final int n) {
        for (int i = 0; i < n; i++, a++, b++) {
            swap(x, a, b);
        }
    }
}
