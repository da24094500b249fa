/*
 * Collects two contestants and an arena length through setters, then build checks them and
 * assembles a GameLogic from a pre-filled FullArena and a ContestantsHelper wrapping both
 * contestants. All three setters must be called before build, or build throws an IngameException.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Point;

public class GameLogicFactory {

    
    private Contestant contestant1;
    private Contestant contestant2;
    /**
     * Boxed so that null can mean the length was never set, which someInputIsWrong tests for.
     */
    private Integer arenaLength;

    public GameLogicFactory() {
    }

    public void setContestant1(Contestant contestant1) {
        this.contestant1 = contestant1;
    }

    public void setContestant2(Contestant contestant2) {
        this.contestant2 = contestant2;
    }

    public void setArenaLength(int arenaLength) {
        this.arenaLength = arenaLength;
    }

    /**
     * A null fixedStarter becomes -1, so the accepted values are -1, 0 and 1. The null check runs
     * before the arenaLength comparison, so unboxing never meets a null. Only a length of exactly
     * 6 passes.
     */
    public GameLogic build(boolean pokeAsSpectatorGame, Integer fixedStarter) {
        if (fixedStarter==null) {
            fixedStarter=-1;
        }
        if (fixedStarter<-1 || fixedStarter>1) throw new IngameException("FixedStarter can only be 0 or 1.");
        
        if (someInputIsWrong()) {
            throw new IngameException("Incomplete GameLogic can't be build!");
        }
        if (arenaLength<6 || arenaLength>6) {
            throw new IngameException("Desired ArenaLength is bad!");
        }
        FullArena fullArena = createFilledArena(arenaLength);
        if (pokeAsSpectatorGame) {
            fullArena.pokeAsSpectatorGame();
        }
        ContestantsHelper contestantsHelper = new ContestantsHelper(contestant1,contestant2);
        return new GameLogic(fullArena,contestantsHelper,fixedStarter);
    }

    private boolean someInputIsWrong() {
        return contestant1==null||
                contestant2==null||
                arenaLength==null;
    }

    /**
     * For length 6, rows 0 and 1 get red pawns and rows 5 and 4 get blue ones, 24 pawns in all,
     * with rows 2 and 3 left empty.
     */
    private FullArena createFilledArena(int arenaLength) {
        FullArena fullArena = new FullArena(arenaLength);
        // two starting rows per colour, red at the top and blue at the bottom
        for (int row = 0; row<2; ++row) {
            for (int column = 0; column<arenaLength; ++column) {
                fullArena.setFullPawn(new Point(column,row), new FullPawn(Colour.RED));
                // arenaLength-1-row mirrors the red row: row 0 maps to 5 and row 1 maps to 4.
                fullArena.setFullPawn(new Point(column,arenaLength-1-row), new FullPawn(Colour.BLUE));
            }
        }
        return fullArena;
    }

}
