/*
 * Runs the screen side of a single-player round against a computer contestant. receiveNut only
 * stores the request and its arguments and raises waitTick; the repeatedly called tick() refreshes
 * the sprites, advances animation timing in playStepper and, while waitTick is set, handles the
 * request by drawing, animating or asking kiContestant, then answers through the nut. Delays span
 * several ticks through sleeper, which raises waitTick again so the same request is handled on the
 * next tick. Human taps only inspect the board, previewing a pawn's weapon and framing its field.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.EasySoundPoolPlayer;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.owi.Tickable;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Messages;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Weapon;
import de.welnedor.retrorpsls.multithreadrun.CommunicatorNut;
import de.welnedor.retrorpsls.multithreadrun.NutReceiver;

/**
 * Contains a Singleplayer-Round.
 */
public class ComputerPlayingField implements SpritesView.Clicks, NutReceiver, Tickable {

    private CommunicatorNut communicatorNut;
    /**
     * Arguments of the most recent nut; tick() casts them by commType, e.g. a String for PRINTLN
     * or two Pawns for DRAWFIGHT.
     */
    private Object[] objects;
    /**
     * Last printed message; READPOINT compares it with the flag and trap prompts to decide which
     * placement to ask the contestant for.
     */
    private String lastPrintln;
    private final SpritesView spritesView;
    private final EasySoundPoolPlayer espPlayer;
    private final Contestant kiContestant;
    private final BoardHelper96 boardHelper;
    private final WeaponShowcaseHelper96 showcaseHelper;
    private final TextHelper96 textHelper;
    private final PlayFieldSystemOut systemOut;
    /**
     * True until the first DRAWMOVE; while true, taps on the field are answered with the illegal
     * sound.
     */
    private boolean firstMove;
    private boolean gameFinished;
    private boolean madeWarCry;
    private boolean warCryStarted;
    /**
     * Animation tick counter; -1 means nothing is being timed, so playStepper skips the counting.
     */
    private int playSteps;
    /**
     * Null when no weapon choice is in progress; the Flag weapon marks a choice started but not
     * yet made.
     */
    private Weapon weaponChoice;
    private Weapon lastFightWeapon;
    private Move futureMove;
    /**
     * True while a tapped field is shown with frame and preview, so a later tap on a frame, splash
     * or movement sprite can clear it.
     */
    private boolean humanClicked;

    public ComputerPlayingField(SpritesView spritesView, EasySoundPoolPlayer espPlayer, Contestant kiContestant) {
        this.spritesView = spritesView;
        this.espPlayer = espPlayer;
        this.kiContestant = kiContestant;
        boardHelper = new BoardHelper96(spritesView);
        showcaseHelper = new WeaponShowcaseHelper96(spritesView);
        showcaseHelper.drawNewShowcase();
        textHelper = new TextHelper96(spritesView, true);
        systemOut = new PlayFieldSystemOut(espPlayer, boardHelper, null, textHelper);
        boardHelper.setWeaponsVisible(true);
        boardHelper.setFlagsVisible(false);
        firstMove = true;
        gameFinished = false;
        madeWarCry = false;
        warCryStarted = false;
        playSteps = -1;
        humanClicked = false;
    }

    //=== Receive Click Events ===//
    @Override
    public void sprite_OnClick(int key) {
        // Before the first move and after the game ends, only taps on field sprites (keys below
        // THRESHOLD_FIELD) get a response, the illegal sound.
        if(firstMove || gameFinished){
            if(key < GuiValues.THRESHOLD_FIELD){
                espPlayer.playResource(Sounds.ILLEGAL);
            }
        } else {
            if (key < GuiValues.THRESHOLD_FIELD) {

                espPlayer.playResource(Sounds.CLICK);
                humanClicked = true;
                // Keys in the pawn (1000) or weapon (2000) range map to the same field number as
                // the back square, e.g. 2017 becomes 17.
                key = key%1000;
                Pawn pawn = boardHelper.getLastPawn(key);
                if (pawn != null) {
                    showcaseHelper.showPreview(pawn.getWeapon(), pawn.isVisible(), false);
                } else {
                    showcaseHelper.hidePreview();
                }
                boardHelper.showFrame(key, false);

            } else if ((key == GuiValues.KEY_FRAME1
                    || key == GuiValues.KEY_SPLASH
                    || (key >= GuiValues.KEY_MOVEMENT_PAWN && key <= GuiValues.KEY_MOVEMENT_ENDPAWN))
                    && humanClicked) {
                espPlayer.playResource(Sounds.CLICK_NO);
                humanClicked = false;
                showcaseHelper.hidePreview();
                boardHelper.hideFrames();
            }
        }
    }

    @Override
    public void sprite_OnLongClick(int key) {
    }

    //=== Nut / Pipe-System ===//
    /**
     * Receives Nut that runs through the Pipe
     */
    @Override
    public void receiveNut(CommunicatorNut nut, Object... objects) {
        this.objects = objects;
        this.communicatorNut = nut;
        waitTick = true;
        //The actual computing begins in tick()
    }

    /**
     * Raised by receiveNut and sleeper; tick() clears it before handling, so a request is handled
     * once unless a running delay raises it again.
     */
    private boolean waitTick = false;
    private boolean waitForMove = false;
    private boolean waitForFight = false;

    /**
     * Pretty much the game
     */
    @Override
    public void tick() {
        spritesView.refresh();
        boardHelper.tick();
        playStepper();
        if (waitTick) {
            waitTick = false;
            Arena thisarena = boardHelper.getLastArena();

            switch (communicatorNut.commType()) {
                case PRINTLN:
                    lastPrintln = (String) objects[0];
                    // A win or loss message ends the game: later field taps get the illegal sound,
                    // and any shown selection is cleared.
                    if (objects[0].equals(Messages.YOU_WON) || objects[0].equals(Messages.YOU_LOST)) {
                        gameFinished = true;
                        if(humanClicked){
                            humanClicked = false;
                            showcaseHelper.hidePreview();
                            boardHelper.hideFrames();
                        }
                    }
                    systemOut.println(lastPrintln);
                    communicatorNut.answerBool(true); // return to the game
                    break;
                case DRAWARENA:
                    systemOut.drawArena((Arena) objects[0]);
                    communicatorNut.answerBool(true); // return to the game
                    break;
                case DRAWFIGHT:
                    lastFightWeapon = ((Pawn) objects[0]).getWeapon();
                    //Animation running asynchronous to waiting for answerBool(true)
                    if (systemOut.drawFight((Pawn) objects[0], (Pawn) objects[1])){
                        communicatorNut.answerBool(true); // return to the game
                    } else { // wait for playStepper after coming to the end of the fight-animation
                        waitForFight = true;
                        playSteps = 0;
                    }
                    break;
                case DRAWMOVE:
                    waitForMove = true;
                    if(firstMove) firstMove = false;
                    systemOut.drawMove((Arena) objects[0], (Move) objects[1]);
                    playSteps = 0;
                    break;
                case READBOOL:
                    textHelper.showAcceptWeapons();
                    // The prompt stays up for the 30-tick delay before the contestant's decision
                    // is played and answered; accepting also hides the weapons on the board.
                    if (sleeper(30)) {
                        if (kiContestant.acceptWeapons(thisarena).equals(Boolean.toString(false))) {
                            //Command in message == "accept weapons == false"
                            espPlayer.playResource(Sounds.CLICK_NO);
                        } else {
                            espPlayer.playResource(Sounds.CLICK_YES);
                            boardHelper.setWeaponsVisible(false);
                        }
                        textHelper.hideText();
                        communicatorNut.answerBoolsch(kiContestant.acceptWeapons(thisarena)); // return to the game
                    }
                    break;
                case READWEAPON:
                    if (weaponChoice == null) {
                        textHelper.chooseWeapon(null);
                        // First tick of a choice: the prompt opens with no weapon and Flag is
                        // stored as the not-chosen-yet placeholder.
                        weaponChoice = Weapon.make("Flag"); // Start with Flag
                    }
                    if (!weaponChoice.is("Flag")) { // weapon already chosen, answer after a delay
                        if (sleeper(15)) {
                            communicatorNut.answerWeapon(weaponChoice);
                            // Clearing the choice makes the next READWEAPON request start again
                            // from the placeholder.
                            weaponChoice = null;
                        }
                    } else { // Flag is only the placeholder, now choose the weapon
                        if (sleeper(35)) {
                            // After the 35-tick wait this starts a fresh 16-tick countdown and
                            // raises waitTick, so tick() comes back to this request; the
                            // sleeper(15) calls that follow keep counting down that same 16,
                            // because the argument is only read when a countdown starts.
                            sleeper(16);
                            // The contestant picks based on the weapon of the first pawn in the
                            // last drawn fight.
                            weaponChoice = kiContestant.selectWeapon(lastFightWeapon);
                            textHelper.chooseWeapon(weaponChoice.getName());
                        }
                    }
                    break;
                case READPOINT:
                    // The last printed message tells which point is asked for; a flag placement
                    // waits 100 ticks, a trap placement 20.
                    if (lastPrintln.equals(Messages.PLACEFLAG)) {
                        if (sleeper(100)) {
                            espPlayer.playResource(Sounds.CLICK);
                            communicatorNut.answerPoint(kiContestant.placeFlag(thisarena));
                        }
                    }
                    if (lastPrintln.equals(Messages.PLACETRAP)) {
                        if (sleeper(20)) {
                            espPlayer.playResource(Sounds.CLICK);
                            communicatorNut.answerPoint(kiContestant.placeTrap(thisarena));
                        }
                    }
                    break;
                case READMOVE:
                    // The first pass only computes the move and raises waitTick, so the war cry
                    // and the delay begin on the next tick.
                    if(futureMove == null){
                        futureMove = kiContestant.nextMove(thisarena);
                        waitTick=true;
                        break;
                    }
                    // madeWarCry is never reset, so the good-luck text appears only before the
                    // contestant's first move; playStepper hides it when that move's animation
                    // ends.
                    if (!madeWarCry) {
                        textHelper.showGoodLuck();
                        madeWarCry = true;
                        warCryStarted = true;
                    }
                    if (sleeper(10)) {
                        communicatorNut.answerMove(futureMove);
                        futureMove = null;
                    }
                    break;
            }

        }
    }

    private void playStepper() {
        // During a move a step sound plays every STEPS_MOVEMENT ticks and the counter restarts,
        // e.g. with 4 the sound falls on ticks 4, 8, 12 after DRAWMOVE.
        if (playSteps > -1) {
            playSteps++;
            if (waitForMove && playSteps == GuiValues.STEPS_MOVEMENT) {
                espPlayer.playResource(Sounds.PAWNSTEP);
                playSteps = 0;
            }
            if (waitForFight && playSteps == GuiValues.STEPS_FIGHT) {
                playSteps = -1;
                waitForFight = false;
                communicatorNut.answerBool(true);
            }
        }
        if (waitForMove && boardHelper.movementFinished()) {
            playSteps = -1;
            waitForMove = false;
            if (warCryStarted) {
                warCryStarted = false;
                textHelper.hideText();
            }
            communicatorNut.answerBool(true);
        }
    }

    private int sleepCounter = 0;
    private boolean sleepStart = true;

    /**
     * Countdown shared by all callers: the first call stores ticks, each later call decrements,
     * raises waitTick and returns false, and the call after reaching zero returns true and rearms.
     * E.g. sleeper(3) returns false, false, false, then true on the fourth call.
     */
    private boolean sleeper(int ticks) { // Call every Tick to count backwards to Zero
        if (sleepStart) {
            sleepStart = false;
            sleepCounter = ticks;
        }
        if (sleepCounter > 0) {
            waitTick = true;
            sleepCounter--;
            return false;
        }
        sleepStart = true;
        return true;
    }

}
