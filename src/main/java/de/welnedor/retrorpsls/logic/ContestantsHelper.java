/*
 * Passes game events to the two contestants, each getting its own view of the board. Index 0 is
 * always BLUE and index 1 RED. BLUE gets the board as stored; RED gets the copy that
 * FullArena.censor builds with reversed coordinates, and moves reversed to match. The helper also
 * tracks whose turn it is, read through jumpToNextContestant and currentColor.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.calculators.ReverseCalculator;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Move;

/**
 * Simple Helper-Class to get and send arena-changes to all contestants
 */
class ContestantsHelper {

    /**
     * Index of the side whose turn it is; 0 is BLUE and 1 is RED, the same mapping currentColor
     * uses.
     */
    private int currentContestant = 0;
    private final Contestant[] contestants;

    /**
     * Only 0 or 1 are accepted. Because jumpToNextContestant advances before it returns, the index
     * set here is the side that moves second.
     */
    void setCurrentContestant(int i) {
        if(i < 0 || i > 1) throw new IngameException("Illegal ContestantNumber!");
        this.currentContestant = i;
    }

    ContestantsHelper(Contestant c1, Contestant c2){
        contestants = new Contestant[]{c1, c2};
    }

    void moveFinished(FullArena arena){
        contestants[0].moveFinished(arena.censor(Colour.BLUE));
        contestants[1].moveFinished(arena.censor(Colour.RED));
    }

    void arenaChange(FullArena arena, Move move){
        contestants[0].arenaChange(arena.censor(Colour.BLUE), move);
        // RED's move is reversed so it matches the reversed arena RED is shown.
        contestants[1].arenaChange(arena.censor(Colour.RED), ReverseCalculator.calculateReverse(arena.getLength(), move));
    }

    /**
     * A null winner tells both sides they did not win. Here both sides get the full arena, not a
     * censored copy.
     */
    void gameFinished(FullArena arena, Colour winner){
        if(winner == null){
            contestants[0].gameFinished(arena, false);
            contestants[1].gameFinished(arena, false);
        }
        else {
            if (winner.equals(Colour.BLUE)) {
                contestants[0].gameFinished(arena, true);
                contestants[1].gameFinished(arena, false);
            }
            if (winner.equals(Colour.RED)) {
                contestants[0].gameFinished(arena, false);
                contestants[1].gameFinished(arena, true);
            }
        }
    }

    /**
     * Each contestant is told of the fight with its own pawn first. The result is
     * p1.calculateWin(p2), seen from p1. GameLogic reads zero as a tie and above zero as a win for
     * p1.
     */
    @SuppressWarnings("Duplicates")
    int fight(FullPawn p1, FullPawn p2){
        if(p1.getColour().equals(Colour.BLUE)) {
            contestants[0].fight(p1, p2);
            contestants[1].fight(p2, p1);
        }
        if(p1.getColour().equals(Colour.RED)) {
            contestants[0].fight(p2, p1);
            contestants[1].fight(p1, p2);
        }
        return p1.calculateWin(p2);
    }

    /**
     * Each contestant picks a new weapon for its own pawn and is shown that pawn's current weapon.
     * GameLogic calls this to break a tie.
     */
    @SuppressWarnings("Duplicates")
    void selectWeapon(FullPawn p1, FullPawn p2){
        if(p1.getColour().equals(Colour.BLUE)) {
            p1.setWeapon(contestants[0].selectWeapon(p1.getWeapon()));
            p2.setWeapon(contestants[1].selectWeapon(p2.getWeapon()));
        }
        if(p1.getColour().equals(Colour.RED)) {
            p2.setWeapon(contestants[0].selectWeapon(p2.getWeapon()));
            p1.setWeapon(contestants[1].selectWeapon(p1.getWeapon()));
        }
    }

    Contestant contestantByColor(Colour c){
        // Any colour other than BLUE or RED gives null.
        if(c.equals(Colour.BLUE)) return contestants[0];
        if(c.equals(Colour.RED)) return contestants[1];
        return null;
    }

    /**
     * With currentContestant at 0 the first call returns contestants[1] (RED), and the call after
     * that returns BLUE again.
     */
    Contestant jumpToNextContestant(){
        currentContestant++;
        if(currentContestant > 1) currentContestant = 0;
        return contestants[currentContestant];
    }

    Colour currentColor(){
        switch (currentContestant){
            case 0:
                return Colour.BLUE;
            case 1:
                return Colour.RED;
        }
        return null;
    }
}
