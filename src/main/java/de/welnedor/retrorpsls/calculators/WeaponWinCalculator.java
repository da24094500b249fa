package de.welnedor.retrorpsls.calculators;

import de.welnedor.retrorpsls.models.Weapon;

public final class WeaponWinCalculator {
    private static Weapon thisAggressor;
    private static String thisStringDefeator;

    /**
     * Returns 0 if the defender is "Unknown" or has the aggressor's name. Returns 1 if the
     * aggressor's defeats list contains that name, otherwise -1. Matching is by name strings.
     */
    public static int calculateWinning(Weapon aggressor, Weapon stringDefeator) {
        String stringDefeatorS = stringDefeator.getName();
        thisAggressor = aggressor;
        thisStringDefeator = stringDefeatorS;
        if (chancesAreEqual()) return 0;
        if (aggressorWouldWin()) return 1;
        return -1;
    }

    private static boolean chancesAreEqual() {
        return (thisStringDefeator.equals("Unknown") || thisStringDefeator.equals(thisAggressor.getName()));
    }

    private static boolean aggressorWouldWin() {
        return thisAggressor.getDefeats().contains(thisStringDefeator);
    }
}
