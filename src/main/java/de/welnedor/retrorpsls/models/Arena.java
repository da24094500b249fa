package de.welnedor.retrorpsls.models;

/**
 * Read-only view of the board that is handed to contestants and transceivers.
 */
public interface Arena {
    
    /**
     * Get the width/length of that arena...
     * @return length
     */
    public int getLength();
    
    /**
     * Returns the pawn on that position
     * @param position A Point to position on that arena
     * @return the pawn on desired position
     */
    public Pawn getPawn(Point position);
    
    /**
     * true if a pawn is own colour (blue/red)
     * @param position Point to pawn
     */
    public boolean containsOwnPawn(Point position);
    
    public char[] getWeaponChars();
    
    /**
     * Lets callers test a move against the board before it is applied.
     */
    public boolean isValidMove(Move move);

}
