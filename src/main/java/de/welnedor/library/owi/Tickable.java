package de.welnedor.library.owi;

/**
 * Anything that is driven by a periodic tick, e.g. from PeriodicalUiTicker.
 */
public interface Tickable {

    /**
     * Called once per period
     */
    void tick();
}
