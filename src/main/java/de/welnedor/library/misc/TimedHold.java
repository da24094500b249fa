/*
 * Blocks the calling thread by spinning on the clock until the given milliseconds or nanoseconds
 * have passed; the loop never sleeps or yields.
 */
package de.welnedor.library.misc;

public class TimedHold {

    public static void waitMillis(int iMillis) {
        long lTime = System.currentTimeMillis() + iMillis;
        while (System.currentTimeMillis() < lTime) {
            // waiting
        }
    }

    public static void waitNanos(int iNanos) {
        long lTime = System.nanoTime() + iNanos;
        while (System.nanoTime() < lTime) {
            // waiting
        }
    }
}
