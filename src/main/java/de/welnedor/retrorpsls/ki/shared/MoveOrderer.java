/*
 * Collects scored moves in a TreeMap so the highest score is picked; null moves are skipped and a
 * later move with an equal score replaces the earlier one.
 */
package de.welnedor.retrorpsls.ki.shared;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.models.Move;

import java.util.SortedMap;
import java.util.TreeMap;

public class MoveOrderer {

    private SortedMap<Integer, Move> moves = new TreeMap<>();

    public void addMove(int score, Move move){
        if(move != null) this.moves.put(score, move);
    }

    public Move getBestMove() {
        // Callers must add at least one move first.
        if(moves.isEmpty()) throw new IngameException("No 'Best Move' available! (Move-List is empty)");

        return moves.get(moves.lastKey());
    }
}
