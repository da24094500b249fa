/*
 * Assembles a scoring contestant from helpers. Moves come from Mover, fed by a RandomMoveGenerator
 * built with the backward and horizontal percentages from StaticValues. Weapon choice comes from
 * Selecter, and placement and weapon acceptance from PlacerAndAccepter. The notification callbacks
 * are empty, so nothing is remembered between turns.
 */
package de.welnedor.retrorpsls.ki.infiniteImprobability;

import de.welnedor.retrorpsls.ki.shared.RandomMoveGenerator;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

/**
 * A Contestant- implementation
 */
public class InfiniteImprobabilityKI56 implements Contestant {
	
	private final Mover mover;
	private final Selecter selecter;
	
	private final PlacerAndAccepter placerAndAccepter = new PlacerAndAccepter();//Description of this, is in the class,
									//to wich the following methods will delegate.
	
	/**
	 * Constructor
	 */
	public InfiniteImprobabilityKI56 () {
		
		// The backward percentage goes first and the horizontal second: 5 and 33 with the current
		// StaticValues.
		RandomMoveGenerator moveGenerator = new RandomMoveGenerator(StaticValues.PERCENT_GO_BACKWARD, StaticValues.PERCENT_GO_HORIZONTAL);
		
		mover = new Mover(moveGenerator);
		selecter = new Selecter();
	}

	@Override
	public Move nextMove(Arena arena) {
		return mover.nextMove(arena);
	}

	@Override
	public Weapon selectWeapon(Weapon defaultWeapon) {
		return selecter.selectWeapon(defaultWeapon);
	}

	@Override
	public Point placeTrap(Arena arena) {
		return placerAndAccepter.placeTrap(arena);
	}

	@Override
	public Point placeFlag(Arena arena) {
		return placerAndAccepter.placeFlag(arena);
	}

	@Override
	public String acceptWeapons(Arena arena) {
		return placerAndAccepter.acceptWeapons(arena);
	}

	@Override
	public void arenaChange(Arena arena, Move doneMove) {
		
	}

	@Override
	public void fight(Pawn ownContestant, Pawn enemyContestant) {
		
	}

	@Override
	public void gameFinished(Arena arena, boolean youWon) {
		
	}

	@Override
	public void moveFinished(Arena arena) {
		
	}

}
