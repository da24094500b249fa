package de.welnedor.retrorpsls.ki.shared;

import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Move;

/**
 * Interface to share Move-Generation between Players and Computer
 */
public interface MoveGenerator {

    /**
     * Generates a Valid Move for the given Arena and Returns it as a Move-Instance
     *
     * @param arena Field to search a Move on
     * @return Move-Instance.
     */
    Move generateOneValidMove(Arena arena);
}
