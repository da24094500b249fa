/*
 * Passes ten Sounds resources to an EasySoundPoolPlayer, one loadResource call each, in a fixed
 * order.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.EasySoundPoolPlayer;

/**
 * The loader of all sounds<br />
 *
 * This class will load all sounds into an EasySoundPoolPlayer.
 */
public final class TheLoaderOfSounds
{
    /**
     * The class keeps no state, so the loaded sounds live only in the given player, which must not
     * be null because loadResource is called on it directly.
     */
    public static final void loadAllSounds(EasySoundPoolPlayer toLoadTo)
    {
        toLoadTo.loadResource(Sounds.ILLEGAL);
        toLoadTo.loadResource(Sounds.CLICK);
        toLoadTo.loadResource(Sounds.CLICK_YES);
        toLoadTo.loadResource(Sounds.CLICK_NO);
        toLoadTo.loadResource(Sounds.FIGHTWIN);
        toLoadTo.loadResource(Sounds.FIGHTLOST);
        toLoadTo.loadResource(Sounds.FIGHTDRAW);
        toLoadTo.loadResource(Sounds.GAMEWIN);
        toLoadTo.loadResource(Sounds.GAMELOST);
        toLoadTo.loadResource(Sounds.PAWNSTEP);
    }
}
