package de.welnedor.retrorpsls.ki.shared;

import de.welnedor.library.misc.Probabiliter;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Point;

import java.util.Random;

/**
 * Represents a MoveGenerator, while its optimized for going straight to a move, instead of checking all other moves ;)
 */
public class RandomMoveGenerator implements MoveGenerator {

    private final Random random = new Random();
    private final int backwardPercent;
    private final int horizontalPercent;

    public RandomMoveGenerator(int backwardPercent, int horizontalPercent){
        this.backwardPercent = backwardPercent;
        this.horizontalPercent = horizontalPercent;
    }

    /**
     * Generates a Valid Move for the given Arena and Returns it as a Move-Instance
     *
     * @param arena Field to search a Move on
     * @return Move-Instance.
     */
    @Override
    public Move generateOneValidMove(Arena arena){
        final int length = arena.getLength();

        Move move = null;
        // Starts null so the loop runs at least once; it retries until the arena accepts the move
        // and never returns if no own pawn can move.
        while (!arena.isValidMove(move)) {
            Point start = null;

            //picks random fields until one with an own pawn is hit
            while (!arena.containsOwnPawn(start)) start = new Point(random.nextInt(length), random.nextInt(length));

            int xAddend = (Probabiliter.trueForPercent(horizontalPercent)) ? randomPlusMinusOne() : 0;
            // nextInt(2) - 1 gives only -1 or 0.
            int yAddend = random.nextInt(2) - 1;
            // With backwardPercent chance the y step is +1; diagonal or zero steps fail
            // isValidMove and are retried.
            int yStep = Probabiliter.trueForPercent(backwardPercent) ? 1 : yAddend;

            move = new Move(start, new Point(start.x + xAddend, start.y + yStep));
        }
        return move;
    }

    private int randomPlusMinusOne(){
        int i = (random.nextInt(2) -1);
        // Maps 0 to 1, so the result is -1 or +1 with even odds.
        if(i == 0) i = 1;
        return i;
    }
}
