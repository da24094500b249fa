/*
 * Random contestant that filters its draws. nextMove takes an accepted move from randomValidMove
 * and keeps it if the target is empty, the fight is not lost, or a roll allows it. It refuses flag
 * moves into low rows and gives up after eleven rounds. Placement and weapon choice are random,
 * and the callbacks do nothing.
 */
package de.welnedor.retrorpsls.ki;

import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

import java.util.Random;

/**
 * A very simple Contestant for demo- or fun- only
 */
public class StupidKI implements Contestant {	

	private Random random = new Random();
	
	@Override
	public Move nextMove(Arena arena) {
		
		Move m = null;
		
		boolean done = false;
		int tries = 0;
		while (!done) {
			
			// Each round draws a new move, so a rejected one is not tested again.
			m = null;
			while (!arena.isValidMove(m))
				m = randomValidMove(arena);
			
			Pawn oldP = arena.getPawn(m.oldP);
			Pawn newP = arena.getPawn(m.newP);
			
			// Kept when the target is empty, calculateWin is non-negative, or nextInt(100) gives
			// 16..99, an 84 percent chance.
			if (newP == null || oldP.calculateWin(newP) > -1 || random.nextInt(100) > 15)
				done = true;
			
			// A flag heading to a row below y 3 is refused even if the test above kept it.
			if (oldP.getWeapon().is("Flag") && m.newP.y < 3)
				done = false;
			
			tries++;
			// Ends after the eleventh round and returns the last move even if it was refused.
			if (tries > 10)
				done = true;
		}
		
		return m;
	}

	@Override
	public void moveFinished(Arena a) {
		
	}

	@Override
	public void gameFinished(Arena a, boolean w) {
		
	}

	@Override
	public void fight(Pawn p1, Pawn p2) {
		
	}

	@Override
	public void arenaChange(Arena a, Move m) {
		
	}

	@Override
	public Point placeTrap(Arena a) {
		
		return new Point (random.nextInt(a.getLength()), a.getLength() - 2);
	}

	@Override
	public Point placeFlag(Arena a) {
		
		return new Point (random.nextInt(a.getLength()), a.getLength() - 1);
	}

	@Override
	public String acceptWeapons(Arena a) {
		
		return Boolean.toString(true);
	}

	@Override
	public Weapon selectWeapon(Weapon w) {
		String[] weapons = Weapon.ALL_WEAPONS;
		return Weapon.make(weapons[random.nextInt(weapons.length)]);
	}
	
	private Move randomValidMove (Arena a) {
		
		Move m = null;
		
		while (!a.isValidMove(m)) {
			
			Point oldP = null;
			while (!a.containsOwnPawn(oldP))
				oldP = new Point(random.nextInt(a.getLength()), random.nextInt(a.getLength()));

			int dX = 0;
			// Sideways only when the roll is 81..99 (19 percent). nextInt(2)-1 yields -1 or 0, and
			// 0 becomes 1, so left and right are equally likely.
			if (random.nextInt(100) > 80) {
				dX = random.nextInt(2) - 1;
				if (dX == 0)
					dX = 1;
			}
				
			// The y step is -1 or 0 when the roll is 0..90 (91 percent), otherwise +1.
			int dY = 1;
			int randomDY = random.nextInt(2) - 1;
			if (random.nextInt(100) <= 90)
				dY = randomDY;
			
			Point newP = new Point(oldP.x + dX, oldP.y + dY);
			m = new Move(oldP, newP);
		}
		
		return m;
	}
}
