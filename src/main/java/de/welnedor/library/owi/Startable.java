package de.welnedor.library.owi;

/**
 * Anything that can be started with a single no-argument call.
 */
public interface Startable {

    /**
     * Starts a process
     */
    void start();
}
