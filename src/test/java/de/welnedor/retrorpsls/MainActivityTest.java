/*
 * Robolectric tests of the main activity, driven through Screen: each test starts the activity,
 * taps points on the 96 unit wide screen or presses back, and checks which drawables lie topmost
 * there. The first start in a test shows help, so tests that need the menu press back once or use
 * startAtMenu. Two tests swap process-wide hooks (the security manager, the default uncaught
 * exception handler) and put the old one back in a finally block. After every test, tearDown stops
 * the game and ticker threads so that none keeps running into the next test.
 */
package de.welnedor.retrorpsls;

import android.Manifest;
import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Without this, the single-player game's threads started in one test would go on spinning
     * while the next test runs.
     */
    @After
    public void tearDown() {
        Screen.stopSpinningThreads();
    }

    @Test
    public void startShowsTheMenuWithTitleAndCaptions() {
        Screen screen = Screen.start();
        screen.back(); // the first start shows help
        assertEquals("titlesolid", screen.topAt(48, 20));
        // shownAt lists the topmost sprite first, so the white caption lies above the hollow
        // button at the same point.
        assertEquals(Arrays.asList("txt096_bluetooth_white", "buttonhollow"), screen.shownAt(48, 78));
        assertEquals(Arrays.asList("txt096_single_white", "buttonhollow"), screen.shownAt(48, 98));
        assertEquals(Arrays.asList("txt096_help_white", "buttonhollow"), screen.shownAt(48, 118));
        // shown() covers every visible sprite, not only those at one point.
        assertTrue(screen.shown().contains("main_menu"));
    }

    @Test
    public void helpOpensOnlyOnTheFirstStart() {
        // Both starts run in the same test, so whatever records that help was seen outlives the
        // first activity and the second start opens on the menu.
        assertEquals("help_page0", Screen.start().topAt(48, 50));
        assertEquals("titlesolid", Screen.start().topAt(48, 20));
    }

    @Test
    public void captionsOpenTheirScreensAndBackReturnsToTheMenu() {
        Screen screen = Screen.startAtMenu();

        screen.tap(48, 118);
        assertEquals("help_page0", screen.topAt(48, 50));
        screen.back();
        assertEquals("titlesolid", screen.topAt(48, 20));

        screen.tap(48, 98);
        // The single-player game posts its screens from its own threads, so the test lets real
        // time pass, up to 5 s, until the flag prompt appears on the text line at (2,104).
        assertTrue(screen.passUntil(5000, () -> "txtflag".equals(screen.topAt(2, 104))));
        screen.back();
        assertEquals("titlesolid", screen.topAt(48, 20));

        // Without the Bluetooth permissions the caption only asks for them.
        screen.tap(48, 78);
        // assertArrayEquals also checks that the two permissions are requested in this order.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(screen.activity).getLastRequestedPermission().requestedPermissions);
        // Asking for permissions leaves the menu where it was.
        assertEquals("titlesolid", screen.topAt(48, 20));
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnTheMenuEndsTheApp() {
        Screen screen = Screen.startAtMenu();
        SecurityManager before = System.getSecurityManager();
        // With a manager whose checkExit throws, System.exit becomes a SecurityException that
        // carries the status, and the test JVM stays alive.
        System.setSecurityManager(new SecurityManager() {
            // checkPermission accepts everything so that only the exit is blocked, including the
            // later call that puts back the old manager.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.activity.onBackPressed();
            // Reached only when onBackPressed returns without trying to exit.
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The collecting handler is set before the activity starts, so the app's handler can hand
        // crashes on to it; the assertions below expect that chain.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            Screen screen = Screen.start();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "crashing");
            crashing.start();
            // The uncaught handler runs on the crashing thread before it ends, so after join the
            // trace file is written and handedOn is filled.
            crashing.join();
            String trace = new String(Files.readAllBytes(new File(screen.activity.getFilesDir(), "crashtrace.txt").toPath()));
            assertTrue(trace.contains("Thread: crashing"));
            assertTrue(trace.contains("java.lang.IllegalStateException: boom"));
            // The lambda that throws belongs to this test class, so its frame shows up in the
            // recorded trace.
            assertTrue(trace.contains("at de.welnedor.retrorpsls.MainActivityTest"));
            assertEquals("boom", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void helpStepsThroughItsPagesAndBeepsNoPastEitherEnd() {
        Screen screen = Screen.start();
        SoundPool beeper = screen.beeperPool();
        // Clearing first means only sounds played by the taps below count.
        shadowOf(beeper).clearPlayed();

        screen.tap(16, 118); // back on the first page
        assertEquals("help_page0", screen.topAt(48, 50));
        assertTrue(shadowOf(beeper).wasResourcePlayed(R.raw.klopf));

        for (int page = 1; page < 5; page++) {
            // Cleared on each page, so each check sees only the sound of this one forward tap.
            shadowOf(beeper).clearPlayed();
            screen.tap(80, 118);
            assertEquals("help_page" + page, screen.topAt(48, 50));
            assertTrue(shadowOf(beeper).wasResourcePlayed(R.raw.click));
            assertFalse(shadowOf(beeper).wasResourcePlayed(R.raw.klopf));
        }
        // After the loop the last page is shown, and forward stays on it and plays klopf, as back
        // does on the first page.
        screen.tap(80, 118); // forward on the last page
        assertEquals("help_page4", screen.topAt(48, 50));
        assertTrue(shadowOf(beeper).wasResourcePlayed(R.raw.klopf));

        screen.tap(16, 118);
        assertEquals("help_page3", screen.topAt(48, 50));
    }
}
