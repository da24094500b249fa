package de.welnedor.library.android;

import android.app.Activity;

import de.welnedor.library.owi.Tickable;

/**
 * PeriodicalUiTicker is a convenience class for actions that should be executed periodically and
 * on the ui thread.
 * <br><br>
 * Create an instance and begin the run loop with {@link #start(int, de.welnedor.library.owi.Tickable[])
 * start(int, Tickable...)}. Stop the loop with {@link #cancel() cancel()}. Use the loop with caution
 * because it can be very UX intense. If it takes too long to process on the ui thread, the
 * user interface will wait too long for the action to take place.
 *
 */
@SuppressWarnings("unused")
public class PeriodicalUiTicker {

    private final Activity activity;
    private TickThread tickThread;
    private int period;
    private Runnable runnable;

    /**
     * Creates a new instance of PeriodicalUiTicker.
     *
     * @param activity  The parent activity of which the ui thread will be used.
     */
    public PeriodicalUiTicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the run loop with all given actions.
     *
     * @param period        The period between each tick.
     * @param tickables     The actions to be executed on the run loop.
     */
    public void start(int period, final Tickable... tickables) {
        // cancel last task
        cancel();

        // The tick thread reads this field on every tick. It is set only after the old thread has
        // been ended.
        this.period = period;

        // build runnable
        // make case for different kind of input
        runnable = createRunnable(tickables);

        // start loop
        tickThread = new TickThread();
        tickThread.start();
    }

    /**
     * Stops the run loop immediately.
     */
    public void cancel() {
        if (tickThread != null) {
            tickThread.end();
            // Waits for the loop to end, so it posts no tick of a later start.
            try {
                tickThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing the reference makes repeated calls to cancel harmless.
        tickThread = null;
    }

    private Runnable createRunnable(final Tickable[] tickables) {
        // With no tickables the runnable is null.
        if (tickables.length < 1)
            return null;
        else if (tickables.length < 2)
            return new Runnable() {
                @Override
                public void run() {
                    tickables[0].tick();
                }
            };
        else
            return new Runnable() {
                @Override
                public void run() {
                    for (Tickable tickable : tickables)
                        tickable.tick();
                }
            };
    }

    private class TickThread extends Thread {

        private volatile boolean ended = false;
        /**
         * Starting at 0 makes the first tick fire immediately after start.
         */
        private volatile long nextTick = 0;

        public void run() {
            // Spins between ticks without sleeping. The next tick is timed from when the previous
            // one was posted, not from when it ran, so ticks queue up if the UI thread takes
            // longer than the period.
            while (!ended)
                if (System.currentTimeMillis() >= nextTick) {
                    // Example: period 100 and a tick posted at 1000 ms means the next tick is due
                    // at 1100 ms.
                    nextTick = System.currentTimeMillis() + period;
                    activity.runOnUiThread(runnable);
                }
        }

        public void end() {
            // A tick that is already posted to the UI thread still runs after end.
            ended = true;
        }

    }

}
