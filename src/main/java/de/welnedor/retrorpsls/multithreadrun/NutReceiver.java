/*
 * Callback that ThreadGame hands each CommunicatorNut to, along with the call's arguments, such as
 * the message for PRINTLN or two pawns for DRAWFIGHT.
 */
package de.welnedor.retrorpsls.multithreadrun;

public interface NutReceiver {
    public void receiveNut(CommunicatorNut nut,Object...params);
}
