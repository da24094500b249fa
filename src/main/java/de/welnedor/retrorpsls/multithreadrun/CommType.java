/*
 * Tags which Transceiver call a CommunicatorNut carries: the first four display something, the
 * last four ask for input.
 */
package de.welnedor.retrorpsls.multithreadrun;

public enum CommType {
    PRINTLN, DRAWARENA, DRAWFIGHT, DRAWMOVE,
    READMOVE, READPOINT, READBOOL, READWEAPON
}
