/*
 * Mirrors board coordinates through the centre of a square arena, so a position or move seen from
 * one side becomes the same place seen from the other; it also reverses a char array in place.
 */
package de.welnedor.retrorpsls.calculators;

import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Point;

public final class ReverseCalculator {

    /**
     * Each axis maps to arenaLength-1-value; with length 6, (0,2) becomes (5,3), and mirroring
     * twice gives back the start.
     */
    public static Point calculateReverse(int arenaLength, Point position) {
        int reverseX = arenaLength - 1 - position.x;
        int reverseY = arenaLength - 1- position.y;
        return new Point(reverseX, reverseY);
    }

    public static Move calculateReverse(int arenaLength, Move fromStandardPerspective) {
        Point reverseOldVector = calculateReverse(arenaLength,fromStandardPerspective.oldP);
        Point reverseNewVector = calculateReverse(arenaLength,fromStandardPerspective.newP);
        return new Move(reverseOldVector,reverseNewVector);
    }

    /**
     * Works in place and returns the same array: "abcd" becomes "dcba", an odd middle stays put,
     * and lengths 0 or 1 skip the loop.
     */
    public static char[] calculateReverse(char[] x) {
        int len = x.length;
        for (int n = 0; n < len / 2; n++) {
            char swap = x[len-1-n];
            x[len-1-n] = x[n];
            x[n] = swap;
        }
        return x;
    }
}
