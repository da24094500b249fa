/*
 * Runs one match on a FullArena and talks to the two sides through a ContestantsHelper. start sets
 * up BLUE and then RED. For each side it places the Flag, then the Trap, then deals the other
 * weapons at random until the contestant accepts them or sends its own layout. It then picks the
 * starter and enters the turn loop in run. Each turn asks the current side for moves on its
 * censored view until one is valid on the full board. It then announces the move and, if the
 * target holds a pawn, settles a fight. The loop ends when a Flag is taken or moved, or when one
 * side has no pawn left besides Flag and Trap.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.library.misc.IngameException;
import de.welnedor.library.misc.IntArrayAdder;
import de.welnedor.library.owi.Startable;
import de.welnedor.retrorpsls.calculators.ReverseCalculator;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

import java.util.Random;

/**
 * The Logic, that controlls the Fight Game
 */
public class GameLogic implements Startable {

    /**
     * Lets start run only once per instance.
     */
    private boolean started = false;
    private final Random random = new Random();
    private final FullArena fullArena;
    private final ContestantsHelper cHelper;
    /**
     * 0 or 1 selects the helper's starting index; a negative value chooses it at random.
     */
    private final int fixedStarter;

    /**
     * Constructor from Arena and Contestants
     *
     * @param fullArena FullArena to use it in this Logic and filter them to Contestants
     * @param cHelper Helper to communicate with Contestants
     * @param fixedStarter Sets game to start with the wished Starter
     */
    GameLogic(FullArena fullArena, ContestantsHelper cHelper, int fixedStarter){
        this.fullArena = fullArena;
        this.cHelper = cHelper;
        this.fixedStarter = fixedStarter;
    }

    /**
     * Starts the Game, and places the Pieces
     */
    @Override
    public void start() {
        if(this.started) throw new IngameException("Game already started!");
        started = true;
        placeStuff(Colour.BLUE);
        placeStuff(Colour.RED);
        // run advances the helper before the first move, so a value of 0 makes RED move first.
        if(this.fixedStarter > -1) cHelper.setCurrentContestant(this.fixedStarter);
        else cHelper.setCurrentContestant(random.nextInt(2));
        run();
    }

    /**
     * Run every Tasks to fill on the Arena, to bring it to a running game.
     *
     * @param colour Which side is currently getting the Tasks.
     */
    private void placeStuff(Colour colour) {
        // Each loop asks again while the helper returns true, for example when the point has no
        // pawn of this side.
        Contestant c = cHelper.contestantByColor(colour);
        while (placeFlagIfSuccessful(colour, c.placeFlag(fullArena.censor(colour)))){ };
        while (placeTrapIfSuccessful(colour, c.placeTrap(fullArena.censor(colour)))){ };
        // acceptWeapons returns "false" to get a new shuffle and "true" to keep it. Any other
        // string is a layout of length*2 weapon characters written through pokeWeaponChars.
        String weaponstring;
        do{
            shufflePieces(colour);
            weaponstring = c.acceptWeapons(fullArena.censor(colour));
        } while (weaponstring.equals(Boolean.FALSE.toString()));
        if(!weaponstring.equals(Boolean.TRUE.toString())) fullArena.pokeWeaponChars(weaponstring.toCharArray(), colour);
    }

    private boolean placeFlagIfSuccessful(Colour colour, Point p){
        // RED answers on its reversed view, so its point is reversed back to board coordinates.
        if(colour.equals(Colour.RED)) p = ReverseCalculator.calculateReverse(this.fullArena.getLength(), p);

        FullPawn fullPawn = fullArena.getFullPawn(p);
        if(fullPawn == null || !fullPawn.getColour().equals(colour)) return true;
        fullArena.getFullPawn(p).setWeapon(Weapon.make("Flag"));
        return false;
    }

    /**
     * Works like placeFlagIfSuccessful, but a pawn that already has a weapon is refused, so the
     * Trap cannot replace the Flag.
     */
    private boolean placeTrapIfSuccessful(Colour colour, Point p){
        if(colour.equals(Colour.RED)) p = ReverseCalculator.calculateReverse(this.fullArena.getLength(), p);

        FullPawn fullPawn = fullArena.getFullPawn(p);
        if(fullPawn == null || !fullPawn.getColour().equals(colour)) return true;
        if(fullPawn.getWeapon() != null) return true;
        fullArena.getFullPawn(p).setWeapon(Weapon.make("Trap"));
        return false;
    }

    /**
     * Clears the ordinary weapons of this side and deals new ones at random. max is length*2-2,
     * the pawns left after Flag and Trap, split as evenly as possible across ALL_WEAPONS. For
     * length 8 and five weapon names, max is 14 and each gets 2, making 10. The while loop then
     * adds one to the first four, giving 3,3,3,3,2.
     */
    private void shufflePieces(Colour colour) {
        String[] weapons = Weapon.ALL_WEAPONS;

        clearWeapons(colour);

        int[] reqAmounts = new int[weapons.length];
        int max = fullArena.getLength()*2-2;
        int pAmount = max / weapons.length;

        for(int i = 0; i < weapons.length; i++) reqAmounts[i] = pAmount;
        while(IntArrayAdder.addArray(reqAmounts) < max)
            for(int i = 0; i< weapons.length; i++){
                reqAmounts[i] ++;
                if(!(IntArrayAdder.addArray(reqAmounts) < max)) break;
            }

        // Picks random squares until every count reaches zero, filling only this side's pawns that
        // have no weapon yet. The inner loop draws weapon indexes until it finds one with a count
        // left. This expects at least max such pawns to be on the board.
        while(IntArrayAdder.addArray(reqAmounts) > 0){
            Point p = new Point(random.nextInt(fullArena.getLength()), random.nextInt(fullArena.getLength()));
            FullPawn pawn = fullArena.getFullPawn(p);
            if(pawn != null && pawn.getColour().equals(colour) && pawn.getWeapon() == null)
            {
                int nextWeapon;
                do{
                    nextWeapon = random.nextInt(weapons.length);
                } while (reqAmounts[nextWeapon] < 1);
                pawn.setWeapon(Weapon.make(weapons[nextWeapon]));
                reqAmounts[nextWeapon] -= 1;
            }
        }
    }

    /**
     * Flag and Trap are kept, so a reshuffle does not undo their placement.
     */
    private void clearWeapons(Colour colour) {
        for(int i = 0; i < fullArena.getLength(); i++){
            for(int j = 0; j < fullArena.getLength(); j++){
                FullPawn pawn = fullArena.getFullPawn(new Point(i, j));
                if(pawn != null && pawn.getColour().equals(colour) && pawn.getWeapon() != null)
                    if(!pawn.getWeapon().is("Flag") && !pawn.getWeapon().is("Trap"))
                        pawn.setWeapon(null);
            }
        }
    }

    /**
     * The first winner found ends the loop, and gameFinished is sent only after that.
     */
    private void run(){
        Colour winner = null;
        Move move;
        Colour currentColor;
        try {
            while (winner == null) {
                Contestant c = cHelper.jumpToNextContestant();
                currentColor = cHelper.currentColor();
                do {
                    move = c.nextMove(fullArena.censor(currentColor));
                    // the RED contestant plays on a reversed arena, so its move is reversed back
                    if (currentColor.equals(Colour.RED))
                        move = ReverseCalculator.calculateReverse(fullArena.getLength(), move);
                } while (!fullArena.isValidMove(move, currentColor));

                // Both sides are told about the move before the board changes.
                cHelper.arenaChange(fullArena, move);

                FullPawn op = fullArena.getFullPawn(move.oldP);
                FullPawn np = fullArena.getFullPawn(move.newP);

                if (np != null) {
                    // A fight reveals both pawns for all later censored views.
                    op.pokeVisible();
                    np.pokeVisible();

                    //attacking a flag wins, a flag that attacks loses
                    if (np.getWeapon().is("Flag")) winner = currentColor;
                    if (op.getWeapon().is("Flag")) {
                        if (currentColor.equals(Colour.RED)) winner = Colour.BLUE;
                        if (currentColor.equals(Colour.BLUE)) winner = Colour.RED;
                    }

                    // Zero is a tie; both sides choose new weapons and the fight repeats until it
                    // is decided.
                    int fightResult = cHelper.fight(op, np);

                    while (fightResult == 0) {
                        cHelper.selectWeapon(op, np);
                        fightResult = cHelper.fight(op, np);
                    }

                    // Above zero the attacker takes the square; otherwise the attacker is removed
                    // and the defender stays.
                    if (fightResult > 0) fullArena.makeMove(move);
                    else fullArena.setFullPawn(move.oldP, null);
                    // A winner already set by a Flag is kept.
                    if (winner == null) winner = checkOnlyFlagAndTrap();
                } else fullArena.makeMove(move);
                cHelper.moveFinished(fullArena);
            }
            cHelper.gameFinished(fullArena, winner);
        }
        catch (IngameException e){
            // An IngameException ends the game without gameFinished being sent.
            e.printStackTrace();
        }
    }

    /**
     * Returns null while each side still has a pawn that is neither Flag nor Trap. Otherwise it
     * returns the side that still has one, and throws if neither does. The scan stops as soon as
     * both are found.
     */
    private Colour checkOnlyFlagAndTrap(){
        boolean blueHasArmed = false;
        boolean redHasArmed = false;

        for(int i = 0; i < fullArena.getLength(); i++)
            for(int j = 0; j < fullArena.getLength(); j++){
                FullPawn pawn = fullArena.getFullPawn(new Point(i, j));
                if(!blueHasArmed && isNotFlagAndNotTrap(pawn, Colour.BLUE)) blueHasArmed = true;
                if(!redHasArmed && isNotFlagAndNotTrap(pawn, Colour.RED)) redHasArmed = true;
                if(blueHasArmed && redHasArmed) return null;
            }
        if(blueHasArmed) return Colour.BLUE;
        if(redHasArmed) return Colour.RED;
        throw new IngameException("No armed Pawns found!");
    }

    private boolean isNotFlagAndNotTrap(FullPawn pawn, Colour colour) {
        if(pawn == null) return false;
        if(!pawn.getColour().equals(colour)) return false;
        Weapon weapon = pawn.getWeapon();
        if(weapon.is("Flag")) return false;
        if(weapon.is("Trap")) return false;
        return true;
    }
}
