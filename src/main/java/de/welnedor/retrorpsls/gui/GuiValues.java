/*
 * Holds the shared constants of the game screens: integer sprite keys, colors, sprite resource
 * names and tick counts. Keys form ranges that click handlers test numerically, so changing a
 * value can move a sprite into a different handler branch.
 */
package de.welnedor.retrorpsls.gui;

import android.graphics.Color;

/**
 * Gathers all values that change within active Game.
 */
final class GuiValues {

    /**
     * ComputerPlayingField treats every key below this as a board field tap, so all field-layer
     * keys must stay under it.
     */
    static int THRESHOLD_FIELD = 5000; // first free number above Field keys
    /**
     * Pawn and weapon layers sit at offsets 1000 and 2000, which is why a tapped field key is
     * reduced modulo 1000; field numbers within a layer must stay below 1000.
     */
    static int KEY_FIELD_PAWNS = 1000;
    static int KEY_FIELD_WEAPONS = 2000;
    static int KEY_FIELD_BACK = 0; // "default" arenafield
    static int KEY_FRAME1 = 5001;
    /**
     * KEY_MOVEMENT_PAWN through KEY_MOVEMENT_ENDPAWN is one inclusive range that clears a human
     * selection when tapped, so it also covers KEY_MOVEMENT_WEAPON.
     */
    static int KEY_MOVEMENT_PAWN = 5003;
    static int KEY_MOVEMENT_WEAPON = 5004;
    static int KEY_MOVEMENT_ENDPAWN = 5005;
    static int KEY_WALKFRAMES = 5010;

    static int KEY_SPLASH = 5050;
    static int KEY_TEXT = 11111;
    static int KEY_TEXT_YES = 11112;
    static int KEY_TEXT_NO = 11113;
    static int KEY_SHOWCASE_BORDER = 10000;
    static int KEY_SHOWCASE_WEAPON1 = 10001;
    static int KEY_SHOWCASE_BG1 = 10011;
    static int KEY_SHOWCASE_PREVIEW = 10100;
    static int KEY_SHOWCASE_PREBACKGROUND = 10103;
    static int KEY_SHOWCASE_SIGN1 = 10105;
    static int KEY_SHOWCASE_SIGN2 = 10106;
    static int KEY_SHOWCASE_SMALLERS = 10110;

    static int KEY_BT_STATUS = 500;
    static int KEY_BT_LISTEN = 501;
    static int KEY_BT_CONNECT = 502;
    static int KEY_BT_AGAIN = 503;
    static int KEY_BT_LISTEN_FRAME = 511;
    static int KEY_BT_CONNECT_FRAME = 512;
    static int KEY_BT_AGAIN_FRAME = 513;
    static int KEY_BT_BACK = 522;
    static int KEY_BT_FORWARD = 521;
    /**
     * HelpViewer96 relies on this order: any key above the display key counts as a button, and
     * forward must be exactly one below backward for its direction formula.
     */
    static int KEY_HELP_DISPLAY = 800;
    static int KEY_HELP_FORWARD = 801;
    static int KEY_HELP_BACKWARD = 802;

    static int KEY_FONT_START = 65536;
    static int KEY_VORTEX_START = 32768;
    /**
     * Color.rgb packs three 0 to 255 channels into an opaque ARGB int.
     */
    static int COLOR_VORTEX_1 = Color.rgb(0,0,255);
    static int COLOR_VORTEX_2 = Color.rgb(0,128,128);
    static int COLOR_VORTEX_3 = Color.rgb(128,0,128);

    static int COLOR_SQUARE_WHITE = Color.rgb(70,55,55);
    static int COLOR_SQUARE_BLACK = Color.BLACK;

    static String NAME_FRAME1 = "frame1";
    static String NAME_FRAME2 = "frame2";
    static String NAME_WALKFRAME = "walkframe";
    static String NAME_BLUE = "blue";
    static String NAME_RED = "red";
    static String NAME_VISIBLE = "visible";
    static String NAME_FLAG = "flag";
    static String NAME_SPLASH_WIN = "fightwin";
    static String NAME_SPLASH_DRAW = "fightdraw";
    static String NAME_SPLASH_LOST = "fightlost";
    static String NAMEEXT_0 = "_0";
    static String NAMEEXT_1 = "_1";
    static String NAMEEXT_2 = "_2";
    static String NAMEEXT_SMALL = "_small";
    static String NAMEEXT_TINY = "_tiny";
    static String NAMEEXT_TRAP = "_trap";
    static String NAMEEXT_CPU = "_cpu";
    static String NAME_YES_SMALL = "yes_small";
    static String NAME_NO_SMALL = "no_small";
    static String NAME_TEXT_FLAG = "txtflag";
    static String NAME_TEXT_TRAP = "txttrap";
    static String NAME_TEXT_LOST = "txtover";
    static String NAME_TEXT_WEAPON = "txtweapon_new";
    static String NAME_TEXT_WIN = "txtwin";
    static String NAME_TEXT_LUCK = "txtluck";
    static String NAME_TEXT_MOVE = "txtmove";
    static String NAME_TALK_CHOOSING = "talkchoosing";
    static String NAME_TALK_WEAPON = "talkc";
    static String NAME_TEXT_ERROR = "txterror";
    /**
     * Page sprites are named by appending the page number, e.g. help_page0 to help_page4 for five
     * pages.
     */
    static String NAME_HELP_PAGE = "help_page";
    static String NAME_HELP_FORWARD = "help_forward";
    static String NAME_HELP_BACKWARD = "help_backward";
    static String NAME_BT_LISTEN = "txt096_listen_white";
    static String NAME_BT_CONNECT = "txt096_connect_white";
    static String NAME_BT_AGAIN = "txt096_again_white";
    static String NAME_BT_PREFIX = "bt_";
    static String NAME_BUTTON_HOLLOW = "buttonhollow";
    static String NAME_CAPTION_1PLAYER = "txt096_single_white";
    static String NAME_CAPTION_BLUETOOTH = "txt096_bluetooth_white";
    static String NAME_CAPTION_HELP = "txt096_help_white";
    static String NAME_BIG_TITLE = "titlesolid";
    static String NAME_MAIN_MENU = "main_menu";
    static String NAME_WAITING = "waiting";
    static String NAME_SMALLER = "smallersign";
    static String NAME_BIGGER = "biggersign";

    /**
     * Tick counts used by ComputerPlayingField: a pawn step sound every STEPS_MOVEMENT ticks
     * during a move, and STEPS_FIGHT ticks before an animated fight is answered.
     */
    static int STEPS_MOVEMENT = 4;
    static int STEPS_FIGHT = 16;
    static int STEPS_FRAME = 4;
    static int STEPS_WEAPON = 4;
    static int STEPS_ACCEPT = 6;
    static int STEPS_TO_MOVE_MSG = 8;

    static int MOVEMSG_COUNT = 3;
    static int LUCK_CPU_COUNT = 5;
    /**
     * HelpViewer96 clamps page numbers to 0 through HELP_PAGE_COUNT-1.
     */
    static int HELP_PAGE_COUNT = 5;

}
