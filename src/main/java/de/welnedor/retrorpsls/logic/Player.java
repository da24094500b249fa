/*
 * Adapts the Contestant callbacks to a Transceiver for a human player. Notifications print a
 * Messages text and draw something. Each request draws the arena, prints a prompt, then returns
 * the matching read result unchanged, so any waiting for input happens inside the transceiver.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Messages;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Transceiver;
import de.welnedor.retrorpsls.models.Weapon;

public class Player implements Contestant {

    /**
     * Every callback goes through this object, which the constructor guarantees is non-null.
     */
    private final Transceiver transceiver;

    public Player(Transceiver transceiver) {
        if (transceiver==null) {
            throw new IngameException("Player must have a Transceiver!");
        }
        this.transceiver = transceiver;
    }

    @Override
    public void moveFinished(Arena arena) {
        transceiver.println(Messages.ROUNDFINISHED);
        transceiver.drawArena(arena);
    }

    @Override
    public void gameFinished(Arena arena,boolean youWon) {
            if (youWon) {
                transceiver.println(Messages.YOU_WON);
            }else{
                transceiver.println(Messages.YOU_LOST);
            }
            transceiver.drawArena(arena);
    }

    @Override
    public void arenaChange(Arena oldArena,Move move) {
        transceiver.drawMove(oldArena,move);
    }

    @Override
    public Move nextMove(Arena arena) {
        transceiver.println(Messages.YOURMOVE);
        transceiver.drawArena(arena);
        return transceiver.readMove();
    }

    @Override
    public Point placeTrap(Arena arena) {
        transceiver.drawArena(arena);
        transceiver.println(Messages.PLACETRAP);
        return transceiver.readPoint();
    }

    @Override
    public Point placeFlag(Arena arena) {
        transceiver.drawArena(arena);
        transceiver.println(Messages.PLACEFLAG);
        return transceiver.readPoint();
    }

    @Override
    public String acceptWeapons(Arena arena) {
        transceiver.drawArena(arena);
        transceiver.println(Messages.ACCEPTWEAPONS);
        return transceiver.readBoolsch();
    }

    @Override
    public Weapon selectWeapon(Weapon defaultWeapon) {
        transceiver.println(Messages.SELECTWEAPON);
        return transceiver.readWeapon();
    }

    @Override
    public void fight(Pawn pawn1, Pawn pawn2) {
        transceiver.println(Messages.FIGHTSTART);
        transceiver.drawFight(pawn1, pawn2);
    }

}
