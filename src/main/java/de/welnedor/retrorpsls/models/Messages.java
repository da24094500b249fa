/*
 * Texts that Player prints through its Transceiver, one for each callback that shows a message.
 * The fields are not final, so any code can reassign them and later prints use the new text.
 */
package de.welnedor.retrorpsls.models;

public final class Messages {
    public static String ROUNDFINISHED = "Round Finished.";
    public static String YOU_WON = "Conglaturation! You're Winner!";
    public static String YOU_LOST = "You lost, fool!";

    public static String YOURMOVE = "Your Move:";
    public static String PLACETRAP = "Place Trap:";
    public static String PLACEFLAG = "Place Flag:";
    public static String ACCEPTWEAPONS = "Accept Weapons:";
    public static String SELECTWEAPON = "Select New Weapon:";
    public static String FIGHTSTART = "A fight started!";
}
