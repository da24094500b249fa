/*
 * Sums an int array; null gives 0, and an overflowing sum wraps around.
 */
package de.welnedor.library.misc;

public final class IntArrayAdder {
    public static int addArray(int[] iArray) {
        if (iArray == null) return 0;

        int iAdder = 0;
        for (int i : iArray) iAdder += i;

        return iAdder;
    }
}
