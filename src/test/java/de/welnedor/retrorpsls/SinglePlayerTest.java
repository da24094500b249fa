package de.welnedor.retrorpsls;

import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-player game as a player plays it: the local pawns are the two bottom rows and are
 * drawn blue, the computer's are drawn red.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    private Screen screen;

    @After
    public void tearDown() {
        Screen.stopSpinningThreads();
    }

    private List<String> at(int x, int y) {
        return screen.shownAt(x * 16 + 8, y * 16 + 8);
    }

    private void tapField(int x, int y) {
        screen.tap(x * 16 + 8, y * 16 + 8);
    }

    private boolean textIs(String name) {
        return screen.textIs(name, 5000);
    }

    private List<String> ownWeapons() {
        List<String> weapons = new ArrayList<>();
        for (int y = 4; y < 6; y++)
            for (int x = 0; x < 6; x++) weapons.add(at(x, y).get(1));
        return weapons;
    }

    /** Opens the game, places flag and trap on the bottom row's first two pawns. */
    private void placeFlagAndTrap() {
        screen = Screen.startAtMenu();
        screen.tap(48, 98);
        assertTrue(textIs("txtflag"));
        tapField(0, 5);
        assertTrue(textIs("txttrap"));
        tapField(1, 5);
        assertTrue(textIs("txtweapon_new"));
    }

    private boolean myTurn() {
        String text = screen.text();
        return text != null && (text.equals("txtluck") || text.startsWith("txtmove"));
    }

    /** Taps a move for the frontmost own pawn that can go up, attacking where it can. */
    private void moveForward() {
        int[] best = null;
        for (int y = 1; y < 6 && best == null; y++)
            for (int x = 0; x < 6; x++) {
                List<String> own = at(x, y), target = at(x, y - 1);
                if (!own.contains("blue_0") || own.contains("flag_tiny") || target.contains("blue_0")
                        || target.contains("blue_trap")) continue;
                if (best == null || target.contains("red_0")) best = new int[]{x, y};
            }
        String weapon = at(best[0], best[1]).get(0).replace("_tiny", "");
        tapField(best[0], best[1]);
        assertEquals(weapon, screen.topAt(48, 118)); // the tapped pawn shows in the showcase
        tapField(best[0], best[1] - 1);
    }

    private boolean gameOver() {
        return "txtwin".equals(screen.text()) || "txtover".equals(screen.text());
    }

    /** Lets the game go on, choosing a weapon after a tie; true when a fight showed meanwhile. */
    private boolean untilMyTurnOrTheEnd() {
        boolean[] fought = {false};
        assertTrue(screen.passUntil(20000, () -> {
            for (String name : screen.shown()) fought[0] |= name.startsWith("fight");
            String selector = screen.topAt(28, 108);
            if (selector != null && selector.endsWith("_small")) screen.tap(28, 108);
            return myTurn() || gameOver();
        }));
        screen.pass(150);
        return fought[0];
    }

    @Test
    public void aGameRunsThroughPlacementAcceptanceMovesAndAFight() {
        placeFlagAndTrap();
        assertEquals("flag_small", at(0, 5).get(1));
        assertEquals("trap_small", at(1, 5).get(1));
        assertTrue(screen.shownAt(33, 126).contains("yes_small"));
        screen.tap(33, 126);
        untilMyTurnOrTheEnd();
        // Once accepted the own (blue) pawns are blue with their weapon small on top.
        assertEquals("blue_0", at(2, 5).get(1));
        assertTrue(at(2, 5).get(0).endsWith("_tiny"));
        assertEquals("red_0", at(0, 0).get(1));

        SoundPool sounds = screen.gamePool();
        shadowOf(sounds).clearPlayed();
        boolean fought = false;
        for (int turn = 0; turn < 30 && !fought && !gameOver(); turn++) {
            moveForward();
            fought = untilMyTurnOrTheEnd();
        }
        assertTrue(fought || gameOver());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.win) || shadowOf(sounds).wasResourcePlayed(R.raw.lost)
                || shadowOf(sounds).wasResourcePlayed(R.raw.draw) || gameOver());
        // After the fight the computer answers, then it is the player's turn again.
        untilMyTurnOrTheEnd();

        screen.back();
        assertEquals("titlesolid", screen.topAt(48, 20));
    }

    @Test
    public void placementRefusesOtherFieldsAndTheTrapOnTheFlag() {
        screen = Screen.startAtMenu();
        screen.tap(48, 98);
        assertTrue(textIs("txtflag"));
        SoundPool sounds = screen.gamePool();
        shadowOf(sounds).clearPlayed();
        tapField(0, 0); // the computer's pawn
        tapField(0, 3); // an empty field
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.klopf));
        screen.pass(300);
        assertEquals("txtflag", screen.text());

        tapField(0, 5);
        assertTrue(textIs("txttrap"));
        tapField(0, 5); // the flag's pawn
        screen.pass(500);
        assertEquals("txttrap", screen.text());
        tapField(1, 5);
        assertTrue(textIs("txtweapon_new"));
    }

    @Test
    public void anInvalidTargetOnlySelectsAgain() {
        placeFlagAndTrap();
        screen.tap(33, 126);
        untilMyTurnOrTheEnd();
        tapField(2, 4);
        tapField(2, 2); // two fields away
        screen.pass(1000);
        assertTrue(at(2, 4).contains("blue_0"));
        assertFalse(at(2, 2).contains("blue_0"));
        assertTrue(at(2, 2).get(0).startsWith("frame")); // the frame moved there
        tapField(2, 4);
        tapField(2, 3);
        assertTrue(screen.passUntil(3000, () -> at(2, 3).contains("blue_0") && !at(2, 4).contains("blue_0")));
    }

    @Test
    public void noShufflesTheWeaponsAgain() {
        placeFlagAndTrap();
        List<String> first = ownWeapons();
        screen.tap(63, 126);
        assertTrue(screen.passUntil(5000, () -> !ownWeapons().equals(first)));
        List<String> second = ownWeapons();
        assertEquals("flag_small", second.get(6));
        assertEquals("trap_small", second.get(7));
        assertNotEquals(first, second);
    }
}
