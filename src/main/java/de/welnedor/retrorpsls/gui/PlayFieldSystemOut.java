/*
 * Turns game output calls into sprites, sounds and text on the board, showcase and text helpers.
 * Each collaborator call goes through a small wrapper that skips it when that collaborator is
 * null, so a partly built instance does not throw. drawFight decides whether a fight is animated,
 * and its result tells the caller whether to answer at once.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.EasySoundPoolPlayer;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Messages;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;

/**
 * println
 * drawFight -> return true => direkt CommAnswer return true
 * drawMove -> umwandeln in Sprite Komplex Zug Methode
 * drawArena -> spriteView Refresh Logik Methode
 */

class PlayFieldSystemOut {

    private final EasySoundPoolPlayer espPlayer;
    private final BoardHelper96 boardHelper;
    private final WeaponShowcaseHelper96 showcaseHelper;
    private final TextHelper96 textHelper;

    PlayFieldSystemOut(EasySoundPoolPlayer easySoundPoolPlayer, BoardHelper96 playFieldBoardHelper,
                       WeaponShowcaseHelper96 showcaseHelper, TextHelper96 textHelper) {

        this.espPlayer = easySoundPoolPlayer;
        this.boardHelper = playFieldBoardHelper;
        this.showcaseHelper = showcaseHelper;
        this.textHelper = textHelper;
    }

    /**
     * Only the flag, trap, win and lost messages are recognized; any other text hides the current
     * text.
     */
    void println(String text) {
        if (text.equals(Messages.PLACEFLAG)) {
            textHelper_showPlaceFlag();
        } else if (text.equals(Messages.PLACETRAP)) {
            textHelper_showPlaceTrap();
        } else if (text.equals(Messages.YOU_WON)) {
            showcaseHelper_hideSelector();
            espPlayer_playResource(Sounds.GAMEWIN);
            textHelper_showWin();
        } else if (text.equals(Messages.YOU_LOST)) {
            showcaseHelper_hideSelector();
            espPlayer_playResource(Sounds.GAMELOST);
            textHelper_showLost();
        } else {
            textHelper_hideText();
        }
    }

    /**
     * The fight splash is hidden on every redraw, so a result splash stays only until the next
     * arena is drawn.
     */
    void drawArena(Arena arena) {
        boardHelper_drawArena(arena);
        boardHelper_hideSplash();
    }

    void drawMove(Arena arena, Move move) {
        boardHelper_startMovement(arena, move);
    }

    /**
     * provides fight logic, if fight is not visual (return true)
     *
     * @return true - without draw
     */
    boolean drawFight(Pawn pawnA, Pawn pawnB) {
        // A fight without a flag on either side is shown as a splash; false tells the caller to
        // wait before answering.
        if (!pawnA.getWeapon().is("Flag") && !pawnB.getWeapon().is("Flag")) {
            int win = pawnA.calculateWin(pawnB);

            // The sign of win picks both splash and sound: positive gives FIGHTWIN, negative
            // FIGHTLOST, zero FIGHTDRAW.
            boardHelper_showSplash(win);

            if (win > 0) {
                espPlayer_playResource(Sounds.FIGHTWIN);
            } else if (win < 0) {
                espPlayer_playResource(Sounds.FIGHTLOST);
            } else {
                espPlayer_playResource(Sounds.FIGHTDRAW);
            }
            return false;
        }
        // Two flags meeting switches board, text and showcase to the vortex state.
        if (pawnA.getWeapon().is("Flag") && pawnB.getWeapon().is("Flag")) {
            enterTheVortex();
        }
        // Any fight that involves a flag reveals the flags and is answered without animation.
        boardHelper_setFlagsVisible(true);
        return true;
    }

    /**
     * Hides the preview and selector before the showcase switches to the vortex, and checks each
     * helper for null on its own.
     */
    private void enterTheVortex() {
        if (boardHelper != null) {
            boardHelper.enterVortex();
        }
        if (textHelper != null) {
            textHelper.showVortex();
        }
        if (showcaseHelper != null) {
            showcaseHelper.hidePreview();
            showcaseHelper.hideSelector();
            showcaseHelper.enterVortex();
        }
    }

    /**
     * Every wrapper below follows this pattern: a call on a null collaborator is skipped.
     */
    private void espPlayer_playResource(String resourceName) {
        if (espPlayer != null) {
            espPlayer.playResource(resourceName);
        }
    }

    private void textHelper_showPlaceFlag() {
        if (textHelper != null) {
            textHelper.showPlaceFlag();
        }
    }

    private void textHelper_showPlaceTrap() {
        if (textHelper != null) {
            textHelper.showPlaceTrap();
        }
    }

    private void textHelper_showWin() {
        if (textHelper != null) {
            textHelper.showWin();
        }
    }

    private void textHelper_showLost() {
        if (textHelper != null) {
            textHelper.showLost();
        }
    }

    private void textHelper_hideText() {
        if (textHelper != null) {
            textHelper.hideText();
        }
    }

    private void showcaseHelper_hideSelector() {
        if (showcaseHelper != null) {
            showcaseHelper.hideSelector();
        }
    }

    private void boardHelper_drawArena(Arena arena) {
        if (boardHelper != null) {
            boardHelper.drawArena(arena);
        }
    }

    private void boardHelper_startMovement(Arena arena, Move move) {
        if (boardHelper != null) {
            boardHelper.startMovement(arena, move);
        }
    }

    private void boardHelper_setFlagsVisible(boolean flagsVisible) {
        if (boardHelper != null) {
            boardHelper.setFlagsVisible(flagsVisible);
        }
    }

    private void boardHelper_showSplash(int duelResult) {
        if (boardHelper != null) {
            boardHelper.showSplash(duelResult);
        }
    }

    private void boardHelper_hideSplash() {
        if (boardHelper != null) {
            boardHelper.hideSplash();
        }
    }
}
