package de.welnedor.retrorpsls.models;

/**
 * A single piece on the board, seen through its colour, visibility and weapon.
 */
public interface Pawn {

    /**
     * @param pawn the pawn you fight
     * @return the result of the fight
     */
    public int calculateWin(Pawn pawn);

    public Colour getColour();

    public boolean isVisible();

    public Weapon getWeapon();
    
}
