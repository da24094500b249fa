/*
 * Holds the tuning numbers for InfiniteImprobabilityKI56: score weights that Mover attaches to
 * candidate moves, percentages for the move generator and Probabiliter rolls, and placement and
 * acceptance limits for PlacerAndAccepter.
 */
package de.welnedor.retrorpsls.ki.infiniteImprobability;

/**
 * Configuration class for <br>
 * {@link InfiniteImprobabilityKI56}
 */
class StaticValues {

	//Mover
	static int POINTS_MOVE_TO_EMPTY_SPACE = 1;
	static int POINTS_EQUAL_FIGHT = 50;
	static int POINTS_UNKNOWN_FIGHT = 500;
	static int POINTS_WIN_FIGHT = 1000;
	static int POINTS_LOOSE_FIGHT = -100;
	static int POINTS_LOOSE_FLAG = -100000;
	static int POINTS_GET_FLAG = 100000;
	static int POINTS_MOVE_FLAG_TO_EMPTY = -10000;
	static int POINTS_MOVE_FLAG_BEYOND_THRESHOLD = -50000;
	
	/**
	 * Mover stops after this many scored entries; dropped losing fights are not counted.
	 */
	static int NUMBER_OF_MOVE_TRIES = 100;
	static int PERCENT_GO_BACKWARD = 5;
	static int PERCENT_GO_HORIZONTAL = 33;
	static int PERCENT_SUICIDE_FIGHT = 15;
	/**
	 * A flag move to a row with y below this value receives the extra penalty.
	 */
	static int FLAG_TOO_FAR_THRESHOLD = 3;
	
	//PlacerAndAccepter
	static int PERCENT_FLAG_IN_BACK_ROW = 70;
	static int PERCENT_TRAP_IN_BACK_ROW = 20;
	static int MIN_DIFFERENT_FRONT_WEAPONS = 4;
	static int PERCENT_ACCEPT_WEAPONS_ANYWAY = 14;
}
