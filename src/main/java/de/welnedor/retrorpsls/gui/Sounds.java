/*
 * Sound resource names passed to EasySoundPoolPlayer.playResource by the playing field and its
 * output class.
 */
package de.welnedor.retrorpsls.gui;

/**
 * Kapselt Sound Ressourcen Namen zur einfacheren Handhabung
 */

final class Sounds {

    static String PAWNSTEP = "schritt";
    static String FIGHTWIN = "win";
    static String FIGHTDRAW = "draw";
    static String FIGHTLOST = "lost";
    static String ILLEGAL = "klopf";
    static String GAMEWIN = "winbig";
    static String GAMELOST = "lostbig";
    static String CLICK = "click";
    static String CLICK_YES = "click2";
    static String CLICK_NO = "back";

}
