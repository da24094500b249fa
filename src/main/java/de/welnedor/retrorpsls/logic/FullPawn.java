/*
 * One piece: a fixed colour, a changeable weapon and a flag that records whether it has been
 * revealed. censor makes the copy a given side may see. calculateWin compares this weapon with
 * another pawn's through WeaponWinCalculator.
 */
package de.welnedor.retrorpsls.logic;

import de.welnedor.retrorpsls.calculators.WeaponWinCalculator;
import de.welnedor.retrorpsls.models.Colour;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Weapon;

public class FullPawn implements Pawn {

    private Weapon weapon;
    private final Colour colour;
    /**
     * Turned on by pokeVisible, which GameLogic calls when a pawn fights; nothing here turns it
     * off.
     */
    private boolean visible;

    public FullPawn(Colour colour){
        this.colour = colour;
        this.visible = false;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }
    public void pokeVisible(){
        this.visible = true;
    }

    public void setWeapon(Weapon weapon) {
        this.weapon = weapon;
    }


    /**
     * Returns a new pawn with the same colour and visibility, and a missing weapon becomes
     * Unknown. A null colour keeps the weapon. Otherwise the weapon of an unrevealed pawn of
     * another colour is shown as Unknown.
     */
    public Pawn censor(Colour colour){
        FullPawn pawn = new FullPawn(this.colour);

        if(this.weapon != null) pawn.setWeapon(this.weapon);
        else pawn.setWeapon(Weapon.make("Unknown"));

        if(this.visible) pawn.pokeVisible();

        if(colour == null) return pawn;
        if(colour != this.colour && !this.visible) pawn.setWeapon(Weapon.make("Unknown"));
        return pawn;
    }

    @Override
    public Weapon getWeapon(){
        return this.weapon;
    }
    @Override
    public Colour getColour(){
        return this.colour;
    }
    @Override
    public int calculateWin(Pawn pawn){
        return WeaponWinCalculator.calculateWinning(this.weapon, pawn.getWeapon());
    }
}
