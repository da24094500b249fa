/*
 * Turns requests from the game logic into screen work, and turns player clicks into the answers to
 * those requests. receiveNut only stores the request and its data; the next tick() dispatches on
 * commType. A request is then either answered at once, handed to PlayFieldSystemOut for drawing
 * and answered after a tick countdown in playStepper, or left open with waitInput set so that a
 * click can answer it. Clicks read communicatorNut.commType(), so a request must have arrived
 * before the first click.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.EasySoundPoolPlayer;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.owi.Tickable;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Messages;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Weapon;
import de.welnedor.retrorpsls.multithreadrun.CommType;
import de.welnedor.retrorpsls.multithreadrun.CommunicatorNut;
import de.welnedor.retrorpsls.multithreadrun.NutReceiver;

public class HumanPlayingField implements SpritesView.Clicks, NutReceiver, Tickable {

    /**
     * Latest request; every answer, immediate or delayed, goes back through it.
     */
    private CommunicatorNut communicatorNut;
    /**
     * Data sent with the request, read by position in tick(); for DRAWMOVE [0] is an Arena and [1]
     * a Move.
     */
    private Object[] objects;
    /**
     * key1 is the selected field holding an own pawn (the move origin); key2 is the chosen target
     * once a valid move is found.
     */
    private Integer key1 = null, key2 = null;
    /**
     * Set by receiveNut and cleared by tick(), so each request is dispatched exactly once.
     */
    private boolean waitTick = false;
    /**
     * True while a READ* request waits for a click; clearing it before answering stops a second
     * click from answering again.
     */
    private boolean waitInput = false;
    private boolean waitForMove = false;
    private boolean waitForFight = false;
    /**
     * -1 means idle; otherwise it counts ticks up to GuiValues.STEPS_TO_MOVE_MSG, then the move
     * hint is shown.
     */
    private int msgWaiter = -1;
    private Weapon selectedWeapon = null;
    /**
     * Weapon characters of the last arena, sent as the READBOOL answer once STEPS_ACCEPT ticks
     * have passed.
     */
    private String acceptedWeapons = null;
    private final SpritesView spritesView;
    private final EasySoundPoolPlayer espPlayer;
    private final BoardHelper96 boardHelper;
    private final WeaponShowcaseHelper96 showcaseHelper;
    private final TextHelper96 textHelper;
    private final PlayFieldSystemOut systemOut;
    private boolean firstMove;
    private boolean gameFinished;
    /**
     * -1 stops the counter in playStepper; setting it to 0 starts counting for whichever delayed
     * answer is pending.
     */
    private int playSteps;
    /**
     * Set by a feedback-only click; the next DRAWARENA uses it to clear the preview and frames
     * left by that click.
     */
    private boolean humanClicked;

    public HumanPlayingField(SpritesView spritesView, EasySoundPoolPlayer espPlayer) {
        this.spritesView = spritesView;
        this.espPlayer = espPlayer;
        boardHelper = new BoardHelper96(spritesView);
        showcaseHelper = new WeaponShowcaseHelper96(spritesView);
        textHelper = new TextHelper96(spritesView, false);

        // The output object shares the same helpers, so its drawing and this class's click
        // feedback act on the same sprites.
        systemOut = new PlayFieldSystemOut(espPlayer, boardHelper, showcaseHelper, textHelper);

        // Startzustand des Bretts
        boardHelper.setWeaponsVisible(true);
        boardHelper.setFlagsVisible(false);

        firstMove = true;
        gameFinished = false;
        // The counter starts stopped, so playStepper does nothing until a request starts it.
        playSteps = -1;
    }

    /**
     * Leitet den Key des angeklickten Sprites an Feld- oder sonstige Klickbehandlung weiter
     *
     * @param key key of the clicked Sprite
     */
    @Override
    public void sprite_OnClick(int key) {

        // Keys below THRESHOLD_FIELD belong to board fields; all other keys are buttons, walk
        // frames or showcase entries.
        if (key < GuiValues.THRESHOLD_FIELD) {
            onClick_field(key);

        } else {
            onClick_other(key);
        }
    }

    // Feld klick

    private void onClick_field(int key) {

        // Only the remainder below 1000 is used as the field key, e.g. 2017 becomes 17.
        key %= 1000;

        // A READPOINT is answered only by a field holding an own pawn; other fields fall through
        // to the illegal sound, because clickPossibleWithoutMove is false for READPOINT.
        if (waitInput && communicatorNut.commType().equals(CommType.READPOINT) && boardHelper.containsOwnPawn(key)) { // Ziel geklickt
            waitInput = false;
            espPlayer.playResource(Sounds.CLICK);
            communicatorNut.answerPoint(boardHelper.keyToPoint(key));

        } else if (waitInput && communicatorNut.commType().equals(CommType.READMOVE)) {

            // Reset so that a null key2 below means no move was sent by this click.
            key2 = null;

            // Second click of a move: a valid target from the selected key1 sends the move and
            // clears the selection.
            if (key1 != null && boardHelper.isValidMove(key1, key)) {
                key2 = key;
                waitInput = false;
                espPlayer.playResource(Sounds.CLICK_YES);
                showcaseHelper.hidePreview();
                boardHelper.hideFrames();
                communicatorNut.answerMove(boardHelper.keysToMove(key1, key2));
                key1 = null;
            }
            // No move was sent, so the click counts as a new selection: an own pawn becomes key1,
            // any other field is only framed and drops the selection.
            if (key2 == null) {
                // After the first selection, later READMOVE requests start the move hint timer
                // instead of the good-luck text.
                if (firstMove) {
                    firstMove = false;
                }
                // Stops a pending move hint, since the player is already acting.
                msgWaiter = -1;
                textHelper.hideText();
                if (boardHelper.containsOwnPawn(key)) {
                    boardHelper.showFrame(key, true);
                    key1 = key;
                } else {
                    boardHelper.showFrame(key, false);
                    key1 = null;
                }
                espPlayer.playResource(Sounds.CLICK);
                showInShowcase(boardHelper.getLastPawn(key), boardHelper.containsOwnPawn(key));
                key2 = null;
            }
        } else if (clickPossibleWithoutMove()) {
            espPlayer.playResource(Sounds.CLICK);
            humanClicked = true;
            showInShowcase(boardHelper.getLastPawn(key), boardHelper.containsOwnPawn(key));
            boardHelper.showFrame(key, false);
        } else {
            // Any other field click, including every click after the game ended, gets the illegal
            // sound.
            espPlayer.playResource(Sounds.ILLEGAL);
        }
    }

    /**
     * give User feedback on any kind of click on the board
     *
     * @return true if active waiting
     */

    private boolean clickPossibleWithoutMove() {
        // True only when the game is not finished and the request is DRAWARENA, or it is READBOOL
        // and answerBoolsch() returns non-null.
        boolean clickPossibleIfDrawing = communicatorNut.commType().equals(CommType.DRAWARENA);
        boolean activeBooleanOnClickWaiting = communicatorNut.commType().equals(CommType.READBOOL) && communicatorNut.answerBoolsch() != null;

        return !gameFinished && (clickPossibleIfDrawing || activeBooleanOnClickWaiting);
    }

    /**
     * An empty field (null pawn) hides the preview rather than showing a weapon.
     */
    private void showInShowcase(Pawn pawn, boolean isOwn) {
        if (pawn != null) {
            showcaseHelper.showPreview(pawn.getWeapon(), pawn.isVisible(), isOwn);
        } else {
            showcaseHelper.hidePreview();
        }
    }

    // Logikchecks & Weiterleitung fürs andere Zeug ohne gleich ne mega for Schleife zu machen

    private void onClick_other(int key) {

        // readbool - ok button
        if (waitInput && communicatorNut.commType().equals(CommType.READBOOL)) {
            // YES is not answered here: the arena's weapon characters are stored and playSteps is
            // started, and playStepper sends them after STEPS_ACCEPT ticks while loadGameStart
            // redraws the screen.
            if (key == GuiValues.KEY_TEXT_YES) {
                espPlayer.playResource(Sounds.CLICK_YES);
                acceptedWeapons = String.valueOf(boardHelper.getLastArena().getWeaponChars());
                playSteps = 0;
                waitInput = false;
                loadGameStart();
            }
            if (key == GuiValues.KEY_TEXT_NO) {
                espPlayer.playResource(Sounds.CLICK_NO);
                // NO is answered at once, as the string "false", and clearing waitInput blocks a
                // second answer.
                waitInput = false;
                communicatorNut.answerBoolsch(Boolean.FALSE.toString());
            }
        }

        // readmove - movement step
        if (waitInput && communicatorNut.commType().equals(CommType.READMOVE) && key >= GuiValues.KEY_WALKFRAMES && key <= (GuiValues.KEY_WALKFRAMES + 3)) {
            // The four walk-frame keys (KEY_WALKFRAMES to KEY_WALKFRAMES + 3) are turned into a
            // field key relative to the selected pawn at key1, then validated like a field click.
            int possibleMove = boardHelper.walkframeToFieldKey(key1, key);
            if (boardHelper.isValidMove(key1, possibleMove)) {
                key2 = possibleMove;
                waitInput = false;
                espPlayer.playResource(Sounds.CLICK_YES);
                showcaseHelper.hidePreview();
                boardHelper.hideFrames();
                communicatorNut.answerMove(boardHelper.keysToMove(key1, key2));
                key1 = null;
            }
        }

        // read weapon - showcase click
        if (waitInput && communicatorNut.commType().equals(CommType.READWEAPON) &&
                key > GuiValues.KEY_SHOWCASE_BORDER && key < GuiValues.KEY_SHOWCASE_BG1) {

            // Showcase keys strictly between KEY_SHOWCASE_BORDER and KEY_SHOWCASE_BG1 select a
            // weapon; the answer is delayed by STEPS_WEAPON ticks through playStepper.
            selectedWeapon = Weapon.make(showcaseHelper.getWeaponName(key));
            playSteps = 0;
            waitInput = false;
            espPlayer.playResource(Sounds.CLICK);

        }

        // Frame Game Close
        if (key == GuiValues.KEY_FRAME1) {
            // Closing the frame works in any state; it clears the selection and feedback but
            // leaves waitInput, so a pending request still waits for input.
            humanClicked = false;
            espPlayer.playResource(Sounds.CLICK_NO);
            showcaseHelper.hidePreview();
            boardHelper.hideFrames();
            key1 = null;
            key2 = null;
        }
    }

    /**
     * Hides the board weapons, draws a new showcase and removes the accept-weapons text once the
     * weapons are accepted.
     */
    private void loadGameStart() {
        boardHelper.setWeaponsVisible(false);
        showcaseHelper.drawNewShowcase();
        textHelper.hideText();
    }

    /**
     * Speichert die eingehende Anfrage, verarbeitet wird sie im nächsten tick
     *
     * @param incomingNut NutObject mit Art der Anfrage, und dem Empfänger der Antwort
     * @param data        Übergebene Objekte
     */
    @Override
    public void receiveNut(CommunicatorNut incomingNut, Object... data) {
        // A newer request replaces the stored one without answering it, and clicks are ignored
        // until tick() has dispatched it.
        this.objects = data;
        this.communicatorNut = incomingNut;
        waitTick = true;
        waitInput = false;
    }

    /**
     * Methode mit der Spiellogik Nachrichten verarbeiten, Eingaben speichern etc..
     * Abgespeicherte Daten an Spieler weiterreichen
     */
    @Override
    public void tick() {

        // The screen and board animation advance on every tick, even when no request is pending.
        spritesView.refresh();
        boardHelper.tick();

        // Pending countdowns advance before a new request is dispatched.
        playStepper();
        msgStepper();

        if (waitTick) {
            waitTick = false;

            // PRINTLN and DRAWARENA are answered at once; DRAWMOVE and animated fights are
            // answered later by playStepper; READ* requests only set waitInput and wait for a
            // click.
            switch (communicatorNut.commType()) {
                case PRINTLN:
                    systemOut.println((String) objects[0]);
                    // A win or loss message sets gameFinished, which blocks feedback-only board
                    // clicks.
                    if (objects[0].equals(Messages.YOU_WON) || objects[0].equals(Messages.YOU_LOST)) {
                        gameFinished = true;
                    }
                    communicatorNut.answerBool(true);
                    break;
                case DRAWARENA:
                    // Click feedback is removed before the redraw, so stale frames don't stay on
                    // the new arena.
                    if (humanClicked) {
                        humanClicked = false;
                        showcaseHelper.hidePreview();
                        boardHelper.hideFrames();
                    }
                    systemOut.drawArena((Arena) objects[0]);

                    communicatorNut.answerBool(true);
                    break;
                case DRAWMOVE:
                    // DRAWMOVE is answered once boardHelper reports the movement finished;
                    // meanwhile playSteps drives the step sound.
                    waitForMove = true;
                    systemOut.drawMove((Arena) objects[0], (Move) objects[1]);
                    playSteps = 0;
                    break;
                case DRAWFIGHT:
                    // True from drawFight means nothing is animated, so the answer goes out now;
                    // otherwise it goes out after STEPS_FIGHT ticks.
                    if (systemOut.drawFight((Pawn) objects[0], (Pawn) objects[1])) {
                        communicatorNut.answerBool(true);
                    } else {
                        waitForFight = true;
                        playSteps = 0;
                    }
                    break;
                case READWEAPON:
                    showcaseHelper.showSelector();
                    waitInput = true;
                    break;
                case READMOVE:
                    // The first READMOVE shows the good-luck text; later ones start msgWaiter so
                    // the move hint appears after STEPS_TO_MOVE_MSG ticks unless a field click
                    // resets it.
                    if (firstMove) {
                        textHelper.showGoodLuck();
                    } else {
                        msgWaiter = 0;
                    }

                    waitInput = true;
                    break;
                case READPOINT:
                    waitInput = true;
                    break;
                case READBOOL:
                    textHelper.showAcceptWeapons();
                    waitInput = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each branch checks its own pending marker against the shared counter. During a move,
     * resetting to 0 repeats the step sound: with a threshold of 4 it plays on ticks 4, 8, 12 and
     * so on.
     */
    private void playStepper() {
        if (playSteps > -1) {
            playSteps++;

            if (waitForMove && playSteps == GuiValues.STEPS_MOVEMENT) {
                espPlayer.playResource(Sounds.PAWNSTEP);
                playSteps = 0; // from here for move steps
            }
            if (waitForFight && playSteps == GuiValues.STEPS_FIGHT) {
                playSteps = -1;
                waitForFight = false;
                communicatorNut.answerBool(true);
            }
            if (selectedWeapon != null && playSteps == GuiValues.STEPS_WEAPON) {
                playSteps = -1;
                communicatorNut.answerWeapon(selectedWeapon);
                selectedWeapon = null;
            }
            if (acceptedWeapons != null && playSteps == GuiValues.STEPS_ACCEPT) {
                playSteps = -1;
                communicatorNut.answerBoolsch(acceptedWeapons);
                acceptedWeapons = null;
            }
        }

        // Checked outside the counter block, so the move is answered as soon as the animation
        // ends, whatever playSteps holds.
        if (waitForMove && boardHelper.movementFinished()) {
            playSteps = -1;
            waitForMove = false;
            communicatorNut.answerBool(true);
        }
    }

    /**
     * Counting stops one past the threshold, so the hint is shown once: with STEPS_TO_MOVE_MSG =
     * 3, msgWaiter goes 1, 2, 3 (shown), then 4 and stays there.
     */
    private void msgStepper() {
        if (msgWaiter > -1 && msgWaiter <= GuiValues.STEPS_TO_MOVE_MSG) {
            msgWaiter++;
        }
        if (msgWaiter == GuiValues.STEPS_TO_MOVE_MSG) {
            textHelper.showMoveMsg();
        }
    }

    /**
     * Long clicks are ignored.
     */
    @Override
    public void sprite_OnLongClick(int key) {
    }
}
