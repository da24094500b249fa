/*
 * Plays the Contestant role by pure chance. nextMove picks a random own pawn and a random
 * neighbouring target until the arena accepts the move. Trap, flag and weapon choices are random,
 * and weapons are always accepted. Every callback also echoes a status text, plus the arena when
 * one is given, through the optional transceiver.
 */
package de.welnedor.retrorpsls.ki;

import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Transceiver;
import de.welnedor.retrorpsls.models.Weapon;

import java.util.Random;

/**
 * Makes random moves according to the <code>Contestant</code> Interface
 * requirements. Though, it never really calculates anything.
 */
public class RandomKI implements Contestant {

	/**
	 * Null when built with the no-argument constructor, in which case transceiverDraw prints
	 * nothing.
	 */
	private final Transceiver transceiver;
	
	private Random random = new Random();
	
	/**
	 * Constructor.
	 */
	public RandomKI ( ) {
		
		transceiver = null;
	}
	
	/**
	 * Constructor with a Transceiver to draw to
	 * 
	 * @param transceiver Transceiver to use for comunication
	 */
	public RandomKI (Transceiver transceiver) {
		
		this.transceiver = transceiver;
	}

	@Override
	public Move nextMove(Arena arena) {
		
		transceiverDraw(arena, "*calculating next Move*");
		
		Move m = null;
		
		// Draws whole candidate moves until the arena accepts one, with no bound on the number of
		// tries.
		while (!arena.isValidMove(m)) {
			
			Point oldP = null;
			while (!arena.containsOwnPawn(oldP))
				oldP = new Point(random.nextInt(arena.getLength()), random.nextInt(arena.getLength()));

			// x changes by -1, 0 or +1 but y only by -1 or 0, so from (3,5) the targets lie in x
			// 2..4, y 4..5.
			Point newP = new Point(oldP.x + random.nextInt(3) - 1, oldP.y + random.nextInt(2) - 1);
			m = new Move(oldP, newP);
		}
		
		return m;
	}

	@Override
	public void moveFinished(Arena a) {
		transceiverDraw(a, "*doing nothing*");
	}

	@Override
	public void gameFinished(Arena a, boolean w) {
		if (w)
			transceiverDraw(a, "*partying*");
		else
			transceiverDraw(a, "*being sad*");
	}

	@Override
	public void fight(Pawn p1, Pawn p2) {
		// No arena is at hand here, so only the text is printed.
		transceiverDraw(null, "*watching fight*");
	}

	@Override
	public void arenaChange(Arena a, Move m) {
		transceiverDraw(a, "*looking at change*");
	}

	@Override
	public Point placeTrap(Arena a) {
		
		transceiverDraw(a, "*placing Trap*");
		// Random column in the second-to-last row, so with length 8 the trap lands at y 6;
		// placeFlag uses the last row, y 7.
		return new Point (random.nextInt(a.getLength()), a.getLength() - 2);
	}

	@Override
	public Point placeFlag(Arena a) {

		transceiverDraw(a, "*placing Flag*");
		return new Point (random.nextInt(a.getLength()), a.getLength() - 1);
	}

	@Override
	public String acceptWeapons(Arena a) {
		
		transceiverDraw(a, "*accepting Weapons*");
		return Boolean.TRUE.toString();
	}
	
	@Override
	public Weapon selectWeapon(Weapon definedWeapon) {

		String[] weapons = Weapon.ALL_WEAPONS;
		
		Weapon selectedWeapon = Weapon.make(weapons[random.nextInt(weapons.length)]);
		transceiverDraw(null, "*selected " + selectedWeapon.getName() + "*");
		return selectedWeapon;
	}
	
	/**
	 * Draws stuff with {@link Transceiver}
	 * 
	 * @param a Arena to draw with {@link Transceiver}
	 * @param s String to print out with {@link Transceiver}
	 */
	private void transceiverDraw(Arena a, String s) {
		
		if (transceiver != null) {
			
			// ANSI code that turns console text white; the reset printed after the text restores
			// the default colour.
			transceiver.println("\u001b[37m");
			
			if (a != null) {
				transceiver.drawArena(a);
			}
			
			if (s != null) {
				transceiver.println(s);
			}
			
			transceiver.println("\u001b[0m");
		}
	}
}
