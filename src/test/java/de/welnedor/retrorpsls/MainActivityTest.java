package de.welnedor.retrorpsls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Screen.stopSpinningThreads();
    }

    @Test
    public void startShowsTheMenuWithTitleAndCaptions() {
        Screen screen = Screen.start();
        screen.back(); // the first start shows help
        assertEquals("titlesolid", screen.topAt(48, 20));
        assertEquals(Arrays.asList("txt096_bluetooth_white", "buttonhollow"), screen.shownAt(48, 78));
        assertEquals(Arrays.asList("txt096_single_white", "buttonhollow"), screen.shownAt(48, 98));
        assertEquals(Arrays.asList("txt096_help_white", "buttonhollow"), screen.shownAt(48, 118));
        assertTrue(screen.shown().contains("main_menu"));
    }
}
