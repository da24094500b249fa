/*
 * Chooses a move by sampling. nextMove repeatedly asks the MoveGenerator for an accepted move and
 * scores it with StaticValues weights, based on what lies on the target cell and whether the pawn
 * carries the flag. Each scored move is filed in a MoveOrderer, which picks the move that is
 * returned.
 */
package de.welnedor.retrorpsls.ki.infiniteImprobability;

import de.welnedor.library.misc.Probabiliter;
import de.welnedor.retrorpsls.ki.shared.MoveGenerator;
import de.welnedor.retrorpsls.ki.shared.MoveOrderer;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Weapon;

/**
 * Generates move.
 * 
 * @see InfiniteImprobabilityKI56
 */
class Mover {

	private final MoveGenerator moveGenerator;
	
	/**
	 * Constructor
	 * 
	 * @param moveGenerator {@link MoveGenerator}
	 */
	Mover(MoveGenerator moveGenerator) {
		
		this.moveGenerator = moveGenerator;
	}

	/**
	 * calculates the next move for the given arena
	 * 
	 * @param arena
	 * @return the next move
	 */
	Move nextMove(Arena arena) {

		// A fresh orderer per call, so scores from earlier turns never compete.
		MoveOrderer moveOrderer = new MoveOrderer();

		int i = 0;
		// i counts scored entries, not draws. One draw adds at most two entries, so reaching 100
		// takes at least 50 draws.
		while (i < StaticValues.NUMBER_OF_MOVE_TRIES) {

			Move move = null;

			while (!arena.isValidMove(move))
				move = moveGenerator.generateOneValidMove(arena);

			Pawn ownContestant = arena.getPawn(move.oldP);
			Weapon weapon = ownContestant.getWeapon();
			Pawn enemyContestant = arena.getPawn(move.newP);

			if (enemyContestant == null) {

				if (weapon.is("Flag"))
					moveOrderer.addMove(StaticValues.POINTS_MOVE_FLAG_TO_EMPTY, move);
				else
					moveOrderer.addMove(StaticValues.POINTS_MOVE_TO_EMPTY_SPACE, move);
				i++;

			} else {// move to contestant

				// calculateWin above 0 is a win, exactly 0 goes to calculateFightPoints, and below
				// 0 is a loss.
				if (ownContestant.calculateWin(enemyContestant) > 0) {

					moveOrderer.addMove(StaticValues.POINTS_WIN_FIGHT, move);
					i++;

				} else if (ownContestant.calculateWin(enemyContestant) > -1) {

					moveOrderer.addMove(calculateFightPoints(ownContestant, enemyContestant), move);
					i++;

				} else {

					// A losing move is scored only 15 percent of the time; otherwise it is dropped
					// without counting toward i.
					if (Probabiliter.trueForPercent(StaticValues.PERCENT_SUICIDE_FIGHT)) {

						if (weapon.is("Flag"))
							moveOrderer.addMove(StaticValues.POINTS_LOOSE_FLAG, move);
						else
							moveOrderer.addMove(StaticValues.POINTS_LOOSE_FIGHT, move);
						i++;
					}
				}
			}
			
			// The same move gets a second entry with this penalty. A flag stepping to an empty
			// cell at y 1 is thus filed with -10000 and again with -50000.
			if (weapon.is("Flag") && move.newP.y < StaticValues.FLAG_TOO_FAR_THRESHOLD) {
				moveOrderer.addMove(StaticValues.POINTS_MOVE_FLAG_BEYOND_THRESHOLD, move);
				i++;
			}
		}
		
		return moveOrderer.getBestMove();
	}

	private int calculateFightPoints(Pawn ownContestant, Pawn enemyContestant) {

		// 500 for a tie against any pawn, unless the enemy is a visible flag, which raises it to
		// 100000.
		int points = StaticValues.POINTS_UNKNOWN_FIGHT;

		Weapon enemyWeapon = enemyContestant.getWeapon();

		if (enemyContestant.isVisible() && enemyWeapon.is("Flag"))
			points = StaticValues.POINTS_GET_FLAG;

		return points;
	}
}
