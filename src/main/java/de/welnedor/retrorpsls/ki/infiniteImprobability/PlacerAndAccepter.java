package de.welnedor.retrorpsls.ki.infiniteImprobability;

import de.welnedor.library.misc.Probabiliter;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles weapon <br>
 * placement and <br>
 * acceptance <br>
 * 
 * @see InfiniteImprobabilityKI56
 */
class PlacerAndAccepter {

	private final Random random = new Random();
	
	/**
	 * constructor
	 */
	PlacerAndAccepter() {
		
	}

	/**
	 * Places the flag.
	 * 
	 * @param arena
	 * @return place where to place the flag
	 */
	Point placeFlag(Arena arena) {

		int length = arena.getLength();
		int x = random.nextInt(length);

		int y;
		// The 70 percent roll picks the back row length - 1, otherwise length - 2. placeTrap uses
		// 20 percent.
		if (Probabiliter.trueForPercent(StaticValues.PERCENT_FLAG_IN_BACK_ROW))
			y = length - 1;
		else
			y = length - 2;

		return new Point(x, y);
	}

	/**
	 * Places the trap.
	 * 
	 * @param arena
	 * @return place where to place the trap
	 */
	Point placeTrap(Arena arena) {

		int length = arena.getLength();
		int x = random.nextInt(length);

		int y;
		if (Probabiliter.trueForPercent(StaticValues.PERCENT_TRAP_IN_BACK_ROW))
			y = length - 1;
		else
			y = length - 2;

		return new Point(x, y);
	}

	/**
	 * Accepts weapons.
	 * 
	 * @param a
	 * @return String with information to accept weapons
	 */
	String acceptWeapons (Arena a) {

		boolean accept;
		int length = a.getLength();
		List<String> weapons = new ArrayList<String>();
		boolean hasFlag = false;
		boolean hasTrap = false;

		// Scans only row length - 2. Every cell there must hold a pawn, or getWeapon throws
		// NullPointerException.
		for (int i = 0; i < length; i++) {

			Pawn weaponPawn = a.getPawn(new Point(i, length - 2));
			Weapon weapon = weaponPawn.getWeapon();

			if (weapon.is("Trap") || weapon.is("Flag"))
				if (weapon.is("Trap"))
					hasTrap = true;
				else
					hasFlag = true;
			else if (!weapons.contains(weapon.getName()))
				weapons.add(weapon.getName());
		}

		int amountWeapons = weapons.size();
		// Flag and trap together count as one extra kind. For example, A, A, B, Flag, Trap gives 2
		// + 1 = 3, below the minimum of 4.
		if (hasFlag && hasTrap)
			amountWeapons++;

		if (amountWeapons >= StaticValues.MIN_DIFFERENT_FRONT_WEAPONS)
			accept = true;
		else
			accept = false;

		// A rejection stands except in 14 percent of rolls and is then returned as "false".
		// Acceptance returns the arena's weapon chars instead of "true".
		if (!accept && !Probabiliter.trueForPercent(StaticValues.PERCENT_ACCEPT_WEAPONS_ANYWAY))
			return Boolean.toString(accept);

		return String.valueOf(a.getWeaponChars());
	}
}
