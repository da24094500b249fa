package de.welnedor.retrorpsls.ki.infiniteImprobability;

import de.welnedor.retrorpsls.models.Weapon;

import java.util.Random;

/**
 * Selects (takes care of) weapon selection.
 * 
 * @see InfiniteImprobabilityKI56
 */
class Selecter {

	private final Random random = new Random();
	
	/**
	 * Constructor
	 */
	Selecter() {
		
		//Nothing
	}

	/**
	 * selects random weapon
	 * 
	 * @param defaultWeapon
	 * @return the random weapon
	 */
	Weapon selectWeapon(Weapon defaultWeapon) {

		String[] weapons = Weapon.ALL_WEAPONS;

		// defaultWeapon is ignored and every name is equally likely. An empty ALL_WEAPONS makes
		// nextInt throw.
		return Weapon.make(weapons[random.nextInt(weapons.length)]);
	}
}
