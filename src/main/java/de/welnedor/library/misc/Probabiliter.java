/*
 * Random yes/no draws. nextInt(100) yields 0..99, so trueForPercent(30) is true for draws 70..99,
 * which is thirty cases in a hundred.
 */
package de.welnedor.library.misc;

import java.util.Random;

public final class Probabiliter {
    public static boolean trueForPercent(int iPercent) {
        return new Random().nextInt(100) >= 100 - iPercent;
    }

    public static boolean trueForPermille(int iPermille) {
        return new Random().nextInt(1000) >= 1000 - iPermille;
    }
}
