/*
 * Checks the weapon win table through WeaponWinCalculator, and that weapon letters and Move and
 * Point digit strings read back to what was written.
 */
package de.welnedor.retrorpsls.models;

import org.junit.Test;

import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.calculators.WeaponWinCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ModelsTest {

    /**
     * Positive when the aggressor wins, negative when it loses, zero for a tie; Rock against
     * Scissors gives 1.
     */
    private static int win(String aggressor, String defender) {
        return WeaponWinCalculator.calculateWinning(Weapon.make(aggressor), Weapon.make(defender));
    }

    @Test
    public void eachWeaponDefeatsTwoAndLosesToTwo() {
        for (String weapon : Weapon.ALL_WEAPONS) {
            int won = 0, lost = 0;
            for (String other : Weapon.ALL_WEAPONS) {
                int result = win(weapon, other);
                // Swapping aggressor and defender must negate the result.
                assertEquals(-result, win(other, weapon));
                if (result > 0) won++;
                if (result < 0) lost++;
            }
            assertEquals(2, won);
            assertEquals(2, lost);
            // A weapon against itself counts as neither a win nor a loss, so won and lost count
            // the other weapons only.
            assertEquals(0, win(weapon, weapon));
        }
        assertEquals(1, win("Rock", "Scissors"));
        assertEquals(1, win("Spock", "Rock"));
        assertEquals(-1, win("Lizard", "Rock"));
    }

    @Test
    public void trapFlagAndUnknownFollowTheirOwnRules() {
        for (String weapon : Weapon.ALL_WEAPONS) {
            // Trap wins when it attacks and also beats any weapon attacking it.
            assertEquals(1, win("Trap", weapon));
            assertEquals(-1, win(weapon, "Trap"));
            // Flag loses both as aggressor and as defender.
            assertEquals(-1, win("Flag", weapon));
            assertEquals(-1, win(weapon, "Flag"));
            assertEquals(0, win(weapon, "Unknown"));
        }
        assertEquals(0, win("Flag", "Flag"));
    }

    @Test
    public void weaponLettersMirrorTheNames() {
        for (String name : new String[]{"Rock", "Paper", "Scissors", "Lizard", "Spock", "Trap", "Flag", "Unknown"}) {
            Weapon weapon = Weapon.make(name);
            assertEquals(name, Weapon.make(weapon.asCharacter()).getName());
        }
        assertEquals('y', (char) Weapon.make("Spock").asCharacter());
        // Names are case-sensitive, so lower-case "rock" is rejected.
        assertThrows(IngameException.class, () -> Weapon.make("rock"));
        assertThrows(IngameException.class, () -> Weapon.make('x'));
    }

    @Test
    public void movesAndPointsAreWrittenAsDigitsAndReadBack() {
        Move move = new Move(2, 4, 2, 3);
        // Written as old x, old y, new x, new y.
        assertEquals("2423", move.toString());
        // "0554" reads as a move from (0, 5) to (5, 4).
        Move read = Move.fromString("0554");
        assertEquals(0, read.oldP.x);
        assertEquals(5, read.oldP.y);
        assertEquals(5, read.newP.x);
        assertEquals(4, read.newP.y);
        Point point = Point.fromString("35");
        assertEquals(3, point.x);
        assertEquals(5, point.y);
        assertEquals("35", point.toString());

        // A move needs exactly four digits, and null is rejected with IngameException.
        for (String bad : new String[]{"242", "24234", "24a3", null})
            assertThrows(IngameException.class, () -> Move.fromString(bad));
        // A point needs exactly two digits; "-1" has two characters but is rejected because '-' is
        // not a digit.
        for (String bad : new String[]{"3", "355", "x5", "-1", null})
            assertThrows(IngameException.class, () -> Point.fromString(bad));
    }
}
