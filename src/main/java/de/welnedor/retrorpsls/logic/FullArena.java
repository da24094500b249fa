/*
 * A square board of length by length squares. Each square holds a FullPawn or null and is indexed
 * as field[x][y]. There are two kinds of instance. One is the game's own board, which has no
 * playerColour. The others are per-side copies made by censor; they carry the viewing colour and
 * hide unrevealed enemy weapons. On RED's copy each pawn sits at its reversed point. Checks that
 * need to know which pawns are the viewer's own run only on copies. GameLogic validates and
 * applies moves on the game's own board with the two-argument isValidMove and makeMove.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.calculators.ReverseCalculator;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

public class FullArena implements Arena {

    private final int length;
    private FullPawn[][] field;

    /**
     * Null on the game's own board. On copies it holds the viewing colour, which the one-argument
     * containsOwnPawn and isValidMove require.
     */
    private final Colour playerColour;

    /**
     * Set by pokeAsSpectatorGame. When true, censor passes null to FullPawn.censor so every weapon
     * stays shown.
     */
    private boolean allVisible;

    FullArena(int length){
        this.length = length;
        playerColour = null;
        this.field = new FullPawn[length][length];
        this.allVisible = false;
    }

    /**
     * Called only by censor, so copies start with allVisible false.
     */
    private FullArena(int length, Colour playerColour){
        this.length = length;
        this.playerColour = playerColour;
        this.field = new FullPawn[length][length];
    }

    @Override
    public int getLength() {
        return length;
    }

    public FullPawn getFullPawn(Point point) {
        validCoordinatesOrThrowError(point);
        return this.field[point.x][point.y];
    }
    @Override
    public Pawn getPawn(Point point) {
        validCoordinatesOrThrowError(point);
        return this.field[point.x][point.y];
    }
    @Override
    public boolean containsOwnPawn(Point p){
        // Only a censored copy knows which pawns are its viewer's own; the game's board throws
        // instead.
        if(playerColour == null) throw new IngameException("Checking containsOwnPawn from 'FullArena' not allowed!");
        if(p == null) return false;

        Pawn pawn = getPawn(p);
        if(pawn == null) return false;
        else return pawn.getColour().equals(playerColour);
    }

    public void setFullPawn(Point point, FullPawn pawn){
        validCoordinatesOrThrowError(point);
        this.field[point.x][point.y] = pawn;
    }

    /**
     * Builds a new copy for one side from censored copies of each pawn. BLUE's pawns stay at the
     * same points; for RED each pawn goes to its reversed point. Any other colour gives an empty
     * board.
     */
    public Arena censor(Colour forWho) {
        FullArena arena = new FullArena(length, forWho);

        Colour c = allVisible ? null : forWho;

        for (int i = 0; i < length; i++)
            for (int j = 0; j < length; j++){
                FullPawn pawn = field[i][j];
                final Point p = new Point(i, j);
                if(pawn != null) switch (forWho) {
                    case BLUE:
                        arena.setFullPawn(p, (FullPawn) pawn.censor(c));
                        break;
                    case RED:
                        arena.setFullPawn(ReverseCalculator.calculateReverse(length, p), (FullPawn) pawn.censor(c));
                        break;
                    default:
                        break;
                }
            }
        return arena;
    }

    /**
     * Throws on the first point that lies outside 0 to length-1 on either axis.
     */
    private void validCoordinatesOrThrowError(Point... points){
        for(Point p : points)
            if(coordinatesAreNotValid(p))
                throw new IngameException(p + " Coordinates are Invalid!");
    }

    private boolean coordinatesAreNotValid(Point... points){
        for(Point p : points)
            if(p.x < 0 || p.y < 0 || p.x >= length || p.y >= length) return true;
        return false;
    }

    /**
     * Works only on a censored copy and checks the move against the copy's own colour.
     */
    @Override
    public boolean isValidMove(Move move) {
        if(playerColour == null) throw new IngameException("Checking isValidMove from 'FullArena' not allowed without colour!");
        if(move == null) return false;
        if(playerColour.equals(Colour.RED)) ReverseCalculator.calculateReverse(length, move);
        return isValidMove(move, playerColour);
    }

    /**
     * A move is valid when both points are on the board and exactly one orthogonal step apart. The
     * moving pawn must belong to colour and not be a Trap. The target must be empty or hold a pawn
     * of another colour.
     */
    public boolean isValidMove(Move move, Colour colour) {
        if(move == null) return false;
        if(coordinatesAreNotValid(move.oldP, move.newP)) return false;
        if(moveDifIsToHigh(move)) return false;

        FullPawn pawn = getFullPawn(move.oldP);
        if(pawn == null || !pawn.getColour().equals(colour)) return false;
        if(pawn.getWeapon().is("Trap")) return false;

        FullPawn newP = getFullPawn(move.newP);
        if(newP == null) return true;
        return !newP.getColour().equals(colour);
    }

    /**
     * The Manhattan distance must be exactly 1. A step from (2,3) to (2,4) is 1 and allowed. A
     * step to (3,4) is 2 and staying on (2,3) is 0, so both are rejected.
     */
    private boolean moveDifIsToHigh(Move m){
        return Math.abs(m.oldP.x - m.newP.x) + Math.abs(m.oldP.y - m.newP.y) != 1;
    }

    /**
     * No game rules are checked here, and any pawn on newP is overwritten. The source square is
     * cleared after the copy, so the pawn is not lost.
     */
    public void makeMove(Move move) {
        validCoordinatesOrThrowError(move.oldP, move.newP);
        setFullPawn(move.newP, getFullPawn(move.oldP));
        setFullPawn(move.oldP, null);
    }

    /**
     * Lets censored arenas show all Pieces, as needed for a spectator game
     */
    public void pokeAsSpectatorGame(){
        this.allVisible = true;
    }

    /**
     * chars holds two rows of length weapons each. For BLUE, the first half fills row length-2 and
     * the second half fills the back row length-1, with x from 0 upward. For RED, the rows are y=1
     * and y=0 and x runs from length-1 down. With length 5, chars[0] goes to (0,3) for BLUE and to
     * (4,1) for RED.
     */
    public void pokeWeaponChars(char[] chars, Colour ofColour){
        if(chars.length!= length*2) throw new IngameException("Trying to poke invalid length of WeaponChars!");

        if(ofColour.equals(Colour.RED)){
            for(int i = 0; i < length; i++){
                this.pokeWeapon(Weapon.make(chars[i]), new Point(length-1-i, 1));
                this.pokeWeapon(Weapon.make(chars[length+i]), new Point(length-1-i, 0));
            }
        }
        else {
            for(int i = 0; i< length; i++){
                this.pokeWeapon(Weapon.make(chars[i]), new Point(i, length-2));
                this.pokeWeapon(Weapon.make(chars[length+i]), new Point(i, length-1));
            }
        }
    }

    /**
     * A pawn must already stand on p. The Flag and Trap squares must get the same kind again, so a
     * weapon string cannot move them.
     */
    private void pokeWeapon(Weapon w, Point p){
        FullPawn pawn = field[p.x][p.y];
        if(pawn.getWeapon().is("Flag") && !w.is("Flag")) throw new IngameException("Trying to poke the Flag on the Wrong Point!");
        if(pawn.getWeapon().is("Trap") && !w.is("Trap")) throw new IngameException("Trying to poke the Trap on the Wrong Point!");
        getFullPawn(p).setWeapon(w);
    }


    @Override
    public char[] getWeaponChars() {
        char[] chars = new char[length*2];
        for(int i = 0; i < length; i++)
            chars[i] = field[i][length-2].getWeapon().asCharacter();
        for(int i = 0; i < length; i++)
            chars[i+length] = field[i][length-1].getWeapon().asCharacter();
        return chars;
    }
}
