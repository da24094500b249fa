package de.welnedor.library.owi;

/**
 * Outgoing channel taking one message string per call.
 */
public interface Sender {

    /**
     * Gives a String
     *
     * @param sMessage - String of an Object
     */

    void send(String sMessage);
}
