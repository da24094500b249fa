/*
 * Decides a clash between two weapons: 0 for a draw, 1 if the aggressor beats the defender, -1
 * otherwise.
 */
package de.welnedor.retrorpsls.calculators;

import de.welnedor.retrorpsls.models.Weapon;

public final class WeaponWinCalculator {
    /**
     * Hold the pair for the current call only; calculateWinning sets them before either helper
     * reads them.
     */
    private static Weapon thisAggressor;
    private static String thisDefenderName;

    public static int calculateWinning(Weapon aggressor, Weapon defender) {
        thisAggressor = aggressor;
        thisDefenderName = defender.getName();
        // The draw test runs first, so a defender named "Unknown" or one with the same name gives
        // 0 even if it is in the defeats list.
        if (chancesAreEqual()) return 0;
        if (aggressorWouldWin()) return 1;
        return -1;
    }

    private static boolean chancesAreEqual() {
        return (thisDefenderName.equals("Unknown") || thisDefenderName.equals(thisAggressor.getName()));
    }

    private static boolean aggressorWouldWin() {
        return thisAggressor.getDefeats().contains(thisDefenderName);
    }
}
