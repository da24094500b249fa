/*
 * Tests GameLogic as built by GameLogicFactory on a board 6 wide, playing whole games on a
 * background thread that must end within 60 seconds. ComputerAtTerminal wraps a computer player as
 * a Transceiver for Player, logging every printed message and answering each read from the
 * computer player and the last arena drawn. Scripted is a Contestant that replays a fixed flag,
 * trap, weapon letters and a cycle of moves, and records whether it won. Points and moves are
 * digit strings in each side's own view, where its pawns fill rows 4 and 5, and the scripted games
 * fix blue as the side that moves first.
 */
package de.welnedor.retrorpsls.logic;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.ki.RandomKI;
import de.welnedor.retrorpsls.ki.StupidKI;
import de.welnedor.retrorpsls.ki.infiniteImprobability.InfiniteImprobabilityKI56;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Messages;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Transceiver;
import de.welnedor.retrorpsls.models.Weapon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class GameLogicTest {

    /** A player at a terminal, answering as the given computer player would. */
    private static class ComputerAtTerminal implements Transceiver {
        /**
         * Every message the game prints, in order; the tests check the first prompts and the final
         * result line.
         */
        final List<String> lines = new ArrayList<>();
        final Contestant ki;
        /**
         * Null until the game first draws; every read hands this last drawn arena to the computer
         * player.
         */
        Arena arena;

        ComputerAtTerminal(Contestant ki) {
            this.ki = ki;
        }

        public void println(String message) {
            lines.add(message);
        }

        public Move readMove() {
            return ki.nextMove(arena);
        }

        public Point readPoint() {
            // The game asks for a point both for the flag and for the trap, so the last printed
            // prompt tells which one is meant.
            return lines.get(lines.size() - 1).equals(Messages.PLACEFLAG) ? ki.placeFlag(arena) : ki.placeTrap(arena);
        }

        public String readBoolsch() {
            return ki.acceptWeapons(arena);
        }

        public Weapon readWeapon() {
            // Passes null as the default weapon.
            return ki.selectWeapon(null);
        }

        public void drawArena(Arena arena) {
            this.arena = arena;
        }

        public void drawFight(Pawn pawn1, Pawn pawn2) {
        }

        public void drawMove(Arena arena, Move move) {
        }
    }

    /** Plays fixed answers: flag, trap, weapon letters, then its moves over and over. */
    private static class Scripted implements Contestant {
        final Point flag, trap;
        final String weapons;
        final Move[] moves;
        /**
         * Counts every call, refused moves included; the modulo cycles back to the first move once
         * the list runs out.
         */
        int moveCount;
        /**
         * A Boolean rather than a boolean, so it stays null until gameFinished has been called.
         */
        Boolean won;

        Scripted(String flag, String trap, String weapons, String... moves) {
            this.flag = Point.fromString(flag);
            this.trap = Point.fromString(trap);
            this.weapons = weapons;
            this.moves = new Move[moves.length];
            for (int i = 0; i < moves.length; i++) this.moves[i] = Move.fromString(moves[i]);
        }

        public Point placeFlag(Arena arena) {
            return flag;
        }

        public Point placeTrap(Arena arena) {
            return trap;
        }

        public String acceptWeapons(Arena arena) {
            return weapons;
        }

        public Move nextMove(Arena arena) {
            return moves[moveCount++ % moves.length];
        }

        public void gameFinished(Arena arena, boolean youWon) {
            won = youWon;
        }

        public Weapon selectWeapon(Weapon defaultWeapon) {
            return defaultWeapon;
        }

        public void moveFinished(Arena arena) {
        }

        public void arenaChange(Arena arena, Move move) {
        }

        public void fight(Pawn pawn1, Pawn pawn2) {
        }
    }

    private static GameLogic game(Contestant blue, Contestant red, Integer starter) {
        GameLogicFactory factory = new GameLogicFactory();
        factory.setArenaLength(6);
        factory.setContestant1(blue);
        factory.setContestant2(red);
        // A starter of 1 fixes which side moves first, which the scripted games rely on.
        return factory.build(false, starter);
    }

    /** Plays the game on a thread of its own; false when it has not ended in time. */
    private static boolean play(GameLogic game) throws InterruptedException {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.submit(game::start);
        // shutdown lets the executor end once start returns, so awaitTermination gives false only
        // when the game is still running after 60 s.
        thread.shutdown();
        return thread.awaitTermination(60, TimeUnit.SECONDS);
    }

    @Test
    public void aPlayerAndTheComputerPlayAWholeGame() throws InterruptedException {
        ComputerAtTerminal terminal = new ComputerAtTerminal(new RandomKI());
        assertTrue(play(game(new Player(terminal), new InfiniteImprobabilityKI56(), null)));
        // The first three prompts come in the fixed order flag, trap, weapon acceptance.
        assertEquals(Messages.PLACEFLAG, terminal.lines.get(0));
        assertEquals(Messages.PLACETRAP, terminal.lines.get(1));
        assertEquals(Messages.ACCEPTWEAPONS, terminal.lines.get(2));
        assertTrue(terminal.lines.contains(Messages.YOURMOVE));
        assertTrue(terminal.lines.contains(Messages.FIGHTSTART));
        String last = terminal.lines.get(terminal.lines.size() - 1);
        // The last message is the result.
        assertTrue(last.equals(Messages.YOU_WON) || last.equals(Messages.YOU_LOST));
    }

    @Test
    public void theComputerPlayersPlayWholeGames() throws InterruptedException {
        Contestant[][] pairs = {{new StupidKI(), new InfiniteImprobabilityKI56()},
                {new InfiniteImprobabilityKI56(), new RandomKI()}};
        for (Contestant[] pair : pairs) {
            ComputerAtTerminal blue = new ComputerAtTerminal(pair[0]), red = new ComputerAtTerminal(pair[1]);
            assertTrue(play(game(new Player(blue), new Player(red), null)));
            String blueEnd = blue.lines.get(blue.lines.size() - 1), redEnd = red.lines.get(red.lines.size() - 1);
            // Each XOR holds only when exactly one side got the message, so one side wins and the
            // other loses.
            assertTrue(blueEnd.equals(Messages.YOU_WON) ^ redEnd.equals(Messages.YOU_WON));
            assertTrue(blueEnd.equals(Messages.YOU_LOST) ^ redEnd.equals(Messages.YOU_LOST));
        }
    }

    // Seen from each side, its own pawns are the rows 4 and 5. Blue starts (fixed starter 1).

    @Test
    public void stupidKINeverTakesItsFlagBelowRowThree() {
        // Blue has only its flag at (2,3) and rocks on row 5 with (2,5) left empty; red's single
        // rock sits at (0,0).
        FullArena arena = new FullArena(6);
        FullPawn flag = new FullPawn(Colour.BLUE), enemy = new FullPawn(Colour.RED);
        flag.setWeapon(Weapon.make("Flag"));
        enemy.setWeapon(Weapon.make("Rock"));
        arena.setFullPawn(new Point(2, 3), flag);
        arena.setFullPawn(new Point(0, 0), enemy);
        for (int x = 0; x < 6; x++) {
            FullPawn rock = new FullPawn(Colour.BLUE);
            rock.setWeapon(Weapon.make("Rock"));
            if (x != 2) arena.setFullPawn(new Point(x, 5), rock);
        }
        StupidKI ki = new StupidKI();
        // StupidKI may choose among moves, so it is asked 100 times; no answer may move the flag
        // from (2,3) to a smaller y, toward red's rows.
        for (int i = 0; i < 100; i++) {
            Move move = ki.nextMove(arena.censor(Colour.BLUE));
            assertFalse(move.toString(), move.oldP.x == 2 && move.oldP.y == 3 && move.newP.y < 3);
        }
    }

    @Test
    public void takingTheFlagWins() throws InterruptedException {
        // Blue's pawn at (5,4) steps up three times and reaches (5,1), red's own (0,4) turned
        // round: 5-0 = 5 and 5-4 = 1.
        Scripted blue = new Scripted("55", "45", "rrrrrrrrrrtf", "5453", "5352", "5251");
        // Red's flag is its (0,4), seen by blue at (5,1); red moves its scissors to and fro.
        Scripted red = new Scripted("04", "14", "fttttstttttt", "5453", "5354");
        GameLogic game = game(blue, red, 1);
        assertTrue(play(game));
        assertTrue(blue.won);
        assertFalse(red.won);
        // A finished game cannot be started again.
        assertThrows(IngameException.class, game::start);
    }

    @Test
    public void aFlagThatAttacksLoses() throws InterruptedException {
        // Blue's flag sits at (0,4) and walks up to (0,1), red's own (5,4), so on the third move
        // the flag is the one attacking.
        Scripted blue = new Scripted("04", "45", "frrrrrrrrrtr", "0403", "0302", "0201");
        Scripted red = new Scripted("04", "14", "fttttstttttt", "0403", "0304");
        assertTrue(play(game(blue, red, 1)));
        assertFalse(blue.won);
        assertTrue(red.won);
    }

    @Test
    public void aSideWithOnlyFlagAndTrapLeftLoses() throws InterruptedException {
        // Red's only armed pawn is the scissors at its (5,4), seen by blue at (0,1).
        Scripted blue = new Scripted("55", "45", "rrrrrrrrrrtf", "0403", "0302", "0201");
        Scripted red = new Scripted("04", "14", "fttttstttttt", "0403", "0304");
        assertTrue(play(game(blue, red, 1)));
        assertTrue(blue.won);
        assertFalse(red.won);
    }

    @Test
    public void refusedPlacementsAndMovesAreAskedAgain() throws InterruptedException {
        // The first flag point holds no own pawn, the first trap point is the flag's; the first
        // moves are diagonal or onto an own pawn.
        Scripted blue = new Scripted("55", "45", "rrrrrrrrrrtf", "5443", "5545", "4544", "5453", "5352", "5251") {
            // Per-instance counters: only the first call of each kind gives the refused point.
            int flags, traps;

            @Override
            public Point placeFlag(Arena arena) {
                // (0,0) holds a red pawn, not an own one.
                return flags++ == 0 ? new Point(0, 0) : flag;
            }

            @Override
            public Point placeTrap(Arena arena) {
                return traps++ == 0 ? flag : trap;
            }
        };
        Scripted red = new Scripted("04", "14", "fttttstttttt", "5453", "5354");
        assertTrue(play(game(blue, red, 1)));
        assertTrue(blue.won);
        // Three refused moves, each asked again, plus three accepted ones make 6 calls; the game
        // ends on the sixth, before the move list wraps round.
        assertEquals(6, blue.moveCount);
    }

    @Test
    public void theFactoryRefusesIncompleteGames() {
        GameLogicFactory factory = new GameLogicFactory();
        factory.setContestant1(new RandomKI());
        factory.setArenaLength(6);
        // The second contestant is missing.
        assertThrows(IngameException.class, () -> factory.build(false, null));
        factory.setContestant2(new RandomKI());
        factory.setArenaLength(5);
        // Both contestants are set, but a length of 5 is refused.
        assertThrows(IngameException.class, () -> factory.build(false, null));
        factory.setArenaLength(6);
        assertNotNull(factory.build(false, null));
    }
}
