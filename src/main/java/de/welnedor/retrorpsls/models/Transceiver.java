/*
 * Input and output channel that Player uses: the void methods show messages, arenas, moves and
 * fights, and the read methods return the user's answers.
 */
package de.welnedor.retrorpsls.models;

public interface Transceiver {

    public void println(String messsage);

    public Move readMove();

    public Point readPoint();
    
    public String readBoolsch();

    public Weapon readWeapon();
    
    public void drawArena(Arena arena);
    
    public void drawFight(Pawn pawn1, Pawn pawn2);
    
    public void drawMove(Arena arena, Move move);


}
