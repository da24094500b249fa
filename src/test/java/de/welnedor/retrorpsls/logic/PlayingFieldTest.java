/*
 * Plays the player's screen in a Robolectric activity while the game's side of each call runs on a
 * single background thread. Each test submits a Player call to the executor, then passes screen
 * time and taps sprites until the returned Future completes. setUp wires a WidgetSpritesView and
 * sound player into a HumanPlayingField, wraps it in ThreadGame and Player, and starts a 50 ms
 * ticker on it; tearDown cancels the ticker and stops the thread. Tests change the shared arena
 * and hand Player the blue side's censored view of it.
 */
package de.welnedor.retrorpsls.logic;

import android.media.SoundPool;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import de.welnedor.library.android.EasySoundPoolPlayer;
import de.welnedor.library.android.PeriodicalUiTicker;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.android.WidgetSpritesView;
import de.welnedor.retrorpsls.R;
import de.welnedor.retrorpsls.Screen;
import de.welnedor.retrorpsls.gui.HumanPlayingField;
import de.welnedor.retrorpsls.gui.TheLoaderOfSounds;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;
import de.welnedor.retrorpsls.multithreadrun.ThreadGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's screen as MainActivity and StartHelper join it (HumanPlayingField, ThreadGame,
 * Player, PeriodicalUiTicker), with the game's side played from a thread of the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingFieldTest {

    /**
     * Player calls such as acceptWeapons wait for a tap, which only arrives while the test thread
     * passes time on the screen, so they run here instead of on the test thread.
     */
    private final ExecutorService game = Executors.newSingleThreadExecutor();
    private Screen screen;
    private Player player;
    private PeriodicalUiTicker ticker;
    private SoundPool sounds;
    private FullArena arena;

    @Before
    public void setUp() {
        screen = Screen.start();
        ViewGroup group = screen.activity.findViewById(R.id.activity);
        // Clears the activity's own views so the sprites view built next is the group's only
        // content.
        group.removeAllViews();
        SpritesView spritesView = new WidgetSpritesView(group, 96f, -1f);
        EasySoundPoolPlayer soundPlayer = new EasySoundPoolPlayer(screen.activity, 2);
        TheLoaderOfSounds.loadAllSounds(soundPlayer);
        // The sound pool is read by reflection so tests can ask Robolectric's shadow which sound
        // resources were played.
        sounds = (SoundPool) Screen.field(soundPlayer, "soundPool");
        HumanPlayingField field = new HumanPlayingField(spritesView, soundPlayer);
        spritesView.setCallback(field);
        player = new Player(new ThreadGame(field));
        ticker = new PeriodicalUiTicker(screen.activity);
        ticker.start(50, field);

        // Built fresh for each test, since some tests move pawns in it.
        arena = filledArena();
    }

    @After
    public void tearDown() {
        ticker.cancel();
        game.shutdownNow();
    }

    /**
     * Fails if the future is not done within 10000 ms of passed screen time; get rethrows a
     * failure from the game thread wrapped in an ExecutionException.
     */
    private <T> T answered(Future<T> future) throws Exception {
        assertTrue(screen.passUntil(10000, future::isDone));
        return future.get();
    }

    /**
     * Censored on every call, so a change to the arena shows in the next view handed to Player.
     */
    private Arena blueView() {
        return arena.censor(Colour.BLUE);
    }

    private void acceptWeapons() throws Exception {
        Future<String> accepted = game.submit(() -> player.acceptWeapons(blueView()));
        assertTrue(screen.passUntil(5000, () -> "yes_small".equals(screen.topAt(33, 126))));
        screen.pass(100);
        screen.tap(33, 126);
        // Twelve letters, one per blue pawn: row 4 gives six 'r', then row 5 gives 'f' for the
        // flag, 't' for the trap and four more 'r'.
        assertEquals("rrrrrrftrrrr", answered(accepted));
    }

    @Test
    public void yesAfterNoIsNotTakenForTheSameRequest() throws Exception {
        Future<String> accepted = game.submit(() -> player.acceptWeapons(blueView()));
        assertTrue(screen.passUntil(5000, () -> "yes_small".equals(screen.topAt(33, 126))));
        screen.pass(100);
        // The no at (63, 126) answers first, and the yes tapped right after must not replace that
        // answer.
        screen.tap(63, 126);
        screen.tap(33, 126);
        assertEquals("false", answered(accepted));
        // Declining leaves the blue rocks on screen for a new shuffle.
        assertTrue(screen.shownAt(40, 72).contains("rock_small")); // still shown for a new shuffle
    }

    @Test
    public void aRedrawnFieldKeepsNoWeaponOfTheEarlierPawn() throws Exception {
        acceptWeapons();
        answered(game.submit(() -> player.moveFinished(blueView())));
        assertTrue(screen.shownAt(40, 72).contains("rock_tiny"));
        // The computer's pawn, its weapon unknown to the player, has taken the field.
        arena.setFullPawn(new Point(2, 4), arena.getFullPawn(new Point(2, 1)));
        answered(game.submit(() -> player.moveFinished(blueView())));
        // The same red pawn object now also stands at (2, 4); its weapon is hidden in the blue
        // view, so the redraw must show red_0 there and drop the earlier rock sprite.
        assertTrue(screen.shownAt(40, 72).contains("red_0"));
        assertFalse(screen.shownAt(40, 72).contains("rock_tiny"));
    }

    @Test
    public void aTieShowsTheDrawSplashAndTheChosenWeaponIsAnswered() throws Exception {
        acceptWeapons();
        FullPawn blue = arena.getFullPawn(new Point(2, 4)), red = arena.getFullPawn(new Point(2, 1));
        // Clears the sounds played while accepting, so the draw check below only sees sounds from
        // this fight.
        shadowOf(sounds).clearPlayed();

        // Both pawns hold Rock, so the fight is a tie.
        Future<?> fight = game.submit(() -> player.fight(blue, red));
        assertTrue(screen.passUntil(2000, () -> screen.shown().contains("fightdraw")));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.draw));
        answered(fight);

        Future<Weapon> chosen = game.submit(() -> player.selectWeapon(blue.getWeapon()));
        assertTrue(screen.passUntil(2000, () -> "scissors_small".equals(screen.topAt(68, 108))));
        screen.pass(100);
        screen.tap(68, 108);
        assertEquals("Scissors", answered(chosen).getName());
        // Once a weapon is chosen, the choice sprites are gone.
        assertFalse(screen.shown().contains("rock_small"));
    }

    @Test
    public void theEndShowsTheWinOrLoseTextWithItsSound() throws Exception {
        acceptWeapons();
        answered(game.submit(() -> player.gameFinished(arena, true)));
        assertEquals("txtwin", screen.text());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.winbig));

        // The second call on the same screen replaces the win text; winbig, played before, is not
        // cleared, so only lostbig is checked.
        answered(game.submit(() -> player.gameFinished(arena, false)));
        assertEquals("txtover", screen.text());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.lostbig));
    }

    @Test
    public void flagMeetingFlagEntersTheVortex() throws Exception {
        acceptWeapons();
        FullPawn blueFlag = arena.getFullPawn(new Point(0, 5));
        // A new red flag that is never placed in the arena.
        FullPawn redFlag = new FullPawn(Colour.RED);
        redFlag.setWeapon(Weapon.make("Flag"));
        answered(game.submit(() -> player.fight(blueFlag, redFlag)));
        screen.pass(100);
        assertEquals("flag", screen.topAt(24, 24));
        assertEquals("flag", screen.topAt(72, 72));
        // Flag against Flag computes to 0 in the weapon table, which ModelsTest checks.
        assertEquals("txterror", screen.text());
    }

    /** Filled as GameLogicFactory fills it; every pawn holds Rock, but the flag and the trap. */
    static FullArena filledArena() {
        FullArena arena = new FullArena(6);
        for (int row = 0; row < 2; row++)
            for (int column = 0; column < 6; column++) {
                FullPawn red = new FullPawn(Colour.RED), blue = new FullPawn(Colour.BLUE);
                red.setWeapon(Weapon.make("Rock"));
                blue.setWeapon(Weapon.make("Rock"));
                arena.setFullPawn(new Point(column, row), red);
                // Blue mirrors red across the board: row 0 column 3 puts red at (3, 0) and blue at
                // (3, 5).
                arena.setFullPawn(new Point(column, 5 - row), blue);
            }
        // Flag and trap replace the rocks of the first two blue pawns in the back row 5.
        arena.getFullPawn(new Point(0, 5)).setWeapon(Weapon.make("Flag"));
        arena.getFullPawn(new Point(1, 5)).setWeapon(Weapon.make("Trap"));
        return arena;
    }
}
