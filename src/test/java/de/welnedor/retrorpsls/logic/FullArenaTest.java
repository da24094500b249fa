/*
 * Tests FullArena on the board from PlayingFieldTest.filledArena(), where blue holds rows 4 and 5
 * and red holds rows 0 and 1. JUnit builds a new instance for each test, so every test starts from
 * a fresh board. A move written as four digits is old x, old y, new x, new y, so "2423" steps from
 * (2,4) to (2,3). The tests check move validity, each side's censored view (red's view turned
 * round, so blue's (x,y) is red's (5-x,5-y)), and reading and setting weapon letters.
 */
package de.welnedor.retrorpsls.logic;

import org.junit.Test;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class FullArenaTest {

    /**
     * Field initialiser: each test method gets its own filled board.
     */
    private final FullArena arena = PlayingFieldTest.filledArena();

    @Test
    public void aValidMoveIsOneStepOfAnArmedOwnPawnOntoAnEmptyOrEnemyField() {
        // Move validity here is checked for the colour passed in; makeMove below applies moves
        // without a colour.
        assertTrue(arena.isValidMove(Move.fromString("2423"), Colour.BLUE));
        assertFalse(arena.isValidMove(Move.fromString("2423"), Colour.RED)); // not red's pawn
        assertFalse(arena.isValidMove(Move.fromString("2433"), Colour.BLUE)); // diagonal
        assertFalse(arena.isValidMove(Move.fromString("2422"), Colour.BLUE)); // two fields
        assertFalse(arena.isValidMove(Move.fromString("2425"), Colour.BLUE)); // onto an own pawn
        assertFalse(arena.isValidMove(new Move(0, 4, -1, 4), Colour.BLUE)); // off the board
        assertFalse(arena.isValidMove(null, Colour.BLUE));
        // Two steps take the blue pawn from (2,4) to (2,2), next to red's pawn at (2,1).
        arena.makeMove(Move.fromString("2423"));
        arena.makeMove(Move.fromString("2322"));
        assertTrue(arena.isValidMove(Move.fromString("2221"), Colour.BLUE)); // onto an enemy
        // The flag goes from (0,5) to (0,4), so the move from (1,5) to (1,4) starts on the trap.
        arena.makeMove(Move.fromString("0504"));
        assertFalse(arena.isValidMove(Move.fromString("1514"), Colour.BLUE)); // the trap
        assertTrue(arena.isValidMove(Move.fromString("0403"), Colour.BLUE)); // the flag moves
    }

    @Test
    public void eachSideSeesItsOwnWeaponsAndOnlyRevealedEnemyOnes() {
        // Revealing the red pawn at (3,1) lets blue see its Rock, while its neighbour at (2,1)
        // stays Unknown.
        arena.getFullPawn(new Point(3, 1)).pokeVisible();
        Arena blue = arena.censor(Colour.BLUE);
        assertEquals("Flag", blue.getPawn(new Point(0, 5)).getWeapon().getName());
        assertEquals("Unknown", blue.getPawn(new Point(2, 1)).getWeapon().getName());
        assertEquals("Rock", blue.getPawn(new Point(3, 1)).getWeapon().getName());
        assertTrue(blue.containsOwnPawn(new Point(0, 5)));
        assertFalse(blue.containsOwnPawn(new Point(0, 0)));

        // Red sees the board turned round: its own pawns in the rows 4 and 5.
        Arena red = arena.censor(Colour.RED);
        assertTrue(red.containsOwnPawn(new Point(5, 5)));
        assertEquals("Unknown", red.getPawn(new Point(5, 0)).getWeapon().getName());
        assertEquals("Rock", red.getPawn(new Point(2, 4)).getWeapon().getName());
        assertTrue(red.isValidMove(Move.fromString("2423")));
        assertFalse(red.isValidMove(Move.fromString("2120")));

        // In a spectator game censoring hides nothing, but asking for the own side fails because
        // there is none.
        arena.pokeAsSpectatorGame();
        assertEquals("Flag", arena.censor(Colour.RED).getPawn(new Point(5, 0)).getWeapon().getName());
        assertThrows(IngameException.class, () -> arena.containsOwnPawn(new Point(0, 0)));
    }

    @Test
    public void weaponLettersAreReadAndSetInEachSidesView() {
        // Letters run over row 4 and then row 5, left to right, so f at index 6 is the flag at
        // (0,5) and t at index 7 is the trap at (1,5).
        assertEquals("rrrrrrftrrrr", new String(arena.censor(Colour.BLUE).getWeaponChars()));
        arena.pokeWeaponChars("sssssyftpppp".toCharArray(), Colour.BLUE);
        // Index 5 is (5,4), holding y; index 8 is (2,5), holding p.
        assertEquals("Spock", arena.getFullPawn(new Point(5, 4)).getWeapon().getName());
        assertEquals("Paper", arena.getFullPawn(new Point(2, 5)).getWeapon().getName());
        // Red's letters count from its own left, which is blue's right.
        arena.getFullPawn(new Point(5, 0)).setWeapon(Weapon.make("Flag"));
        arena.pokeWeaponChars("zrrrrrfrrrrr".toCharArray(), Colour.RED);
        assertEquals("Lizard", arena.getFullPawn(new Point(5, 1)).getWeapon().getName());
        assertEquals("Flag", arena.getFullPawn(new Point(5, 0)).getWeapon().getName());

        // Letters without the flag and the trap are refused, and so are too few letters.
        assertThrows(IngameException.class, () -> arena.pokeWeaponChars("rrrrrrrrrrrr".toCharArray(), Colour.BLUE));
        assertThrows(IngameException.class, () -> arena.pokeWeaponChars("rrr".toCharArray(), Colour.BLUE));
        assertNull(arena.getPawn(new Point(3, 3)));
        // x = 6 lies outside a board 6 wide, so the lookup fails instead of returning null as an
        // empty field does.
        assertThrows(IngameException.class, () -> arena.getPawn(new Point(6, 0)));
    }
}
