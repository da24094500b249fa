package de.welnedor.retrorpsls.models;

/**
 * an interface for everything that can contest in a game (how this is being
 * used in the game is up to game)
 */
public interface Contestant {

    /**
     * Called after each finished move with the arena in its new state.
     */
    public void moveFinished(Arena oldArena);

    public void gameFinished(Arena oldArena,boolean youWon);

    public void arenaChange(Arena oldArena,Move move);

    /**
     * Returns a chosen Move
     * @param oldArena the current Arena
     * @return the chosen Move
     */
    public Move nextMove(Arena oldArena);

    public Point placeTrap(Arena arena);

    public Point placeFlag(Arena arena);

    public String acceptWeapons(Arena arena);

    /**
     * Returns the weapon this contestant chooses; defaultWeapon is offered as a fallback.
     */
    public Weapon selectWeapon(Weapon defaultWeapon);

    public void fight(Pawn pawn1, Pawn pawn2);

}
