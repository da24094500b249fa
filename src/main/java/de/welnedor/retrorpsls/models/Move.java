/*
 * A pawn move from oldP to newP. It can be built from coordinates, from Points or from a
 * four-character string.
 */
package de.welnedor.retrorpsls.models;

import de.welnedor.library.misc.IngameException;

public class Move {

    public final Point oldP;
    public final Point newP;

    public Move(int oldX, int oldY, int newX, int newY) {
        this.oldP = new Point(oldX,oldY);
        this.newP = new Point(newX,newY);
    }

    public Move(Point oldP, Point newP) {
        this.oldP = new Point(oldP);
        this.newP = new Point(newP);
    }

    public Move(int oldX, int oldY, Point newP) {
        this.oldP = new Point(oldX,oldY);
        this.newP = new Point(newP);
    }

    public Move(Point oldP, int newX, int newY) {
        this.oldP = new Point(oldP);
        this.newP = new Point(newX, newY);
    }

    @Override
    public String toString() {
        return ""+oldP+newP;
    }

    /**
     * Parses the first two characters as the old point and the last two as the new point. Any
     * failure, including a wrong length or a null string, is rethrown as an IngameException that
     * names the input.
     */
    public static final Move fromString(String moveStr) {
        try {
            if (moveStr.length()!=4){
                throw new Exception();
            }
            Point oldPoint = Point.fromString(moveStr.substring(0, 2));
            Point newPoint = Point.fromString(moveStr.substring(2, 4));
            return new Move(oldPoint,newPoint);
        } catch (Exception e) {
            throw new IngameException("String '"+moveStr+"' is not a valid Move!");
        }
    }

}
