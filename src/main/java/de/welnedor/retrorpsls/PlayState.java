/*
 * Screens the activity switches between; back handling branches on them.
 */
package de.welnedor.retrorpsls;

public enum PlayState {
    MENU,
    GAME,
    GAME_BT,
    HELP,
    BLUETOOTH
}
