package de.welnedor.retrorpsls.models;

import de.welnedor.library.misc.IngameException;

/**
 * A field of the board: x is the column and y the row.
 */
public class Point {

    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point point) {
        this(point.x, point.y);
    }

    /**
     * The two digits x and y with no separator, e.g. "34"; Move.toString joins two of them.
     */
    @Override
    public String toString() {
        return "" + x + y;
    }

    /**
     * Reads the form of toString back. Anything but exactly two digits becomes an IngameException.
     */
    public static Point fromString(String pointStr) {
        if (pointStr == null || pointStr.length() != 2
                || !Character.isDigit(pointStr.charAt(0)) || !Character.isDigit(pointStr.charAt(1))) {
            throw new IngameException("String '" + pointStr + "' is not a valid Point!");
        }
        return new Point(pointStr.charAt(0) - '0', pointStr.charAt(1) - '0');
    }
}
