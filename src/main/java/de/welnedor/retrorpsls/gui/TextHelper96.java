package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SpritesView;

import java.util.Random;

/**
 * Helps with the textline, that shows what's going on in the game.<br />
 *
 * Once showVortex was called, the error text stays and all other calls are ignored.<br />
 * Shows an user message respective to the internal state present in show<state> methods.<br />
 * In cpu mode the messages get the cpu name extension.
 */
class TextHelper96
{
    private final SpritesView spritesView;
    private final String cpuExtension;
    private boolean inVortex = false;

    /**
     * Constructs a Text helper.<br >
     * The helper initializes all required sprites and hides the yes/no buttons.
     *
     * @param toUse The view to use for the sprites.
     * @param cpuMode If true, the helper will add NAMEEXT_CPU to the state messages.
     */
    TextHelper96(SpritesView toUse, boolean cpuMode)
    {
        // The extension stays empty outside cpu mode, and the isEmpty checks below use that to
        // tell the two modes apart.
        if(cpuMode)
        {
            cpuExtension = GuiValues.NAMEEXT_CPU;
        }
        else
        {
            cpuExtension = "";
        }
        this.spritesView = toUse;
        // The text sprite spans 96x32 from y 102, and the yes/no buttons sit inside it at y 118.
        this.spritesView.addSprite(GuiValues.KEY_TEXT, 0.0f, 102.0f, 96.0f, 32.0f);
        this.spritesView.addSprite(GuiValues.KEY_TEXT_YES, 25.0f, 118.0f, 16.0f, 16.0f);
        this.spritesView.addSprite(GuiValues.KEY_TEXT_NO, 55.0f, 118.0f, 16.0f, 16.0f);
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_YES, false);
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_NO, false);
        // The yes/no content is set once here, and later calls only toggle visibility.
        this.spritesView.setSpriteContent(GuiValues.KEY_TEXT_YES, GuiValues.NAME_YES_SMALL);
        this.spritesView.setSpriteContent(GuiValues.KEY_TEXT_NO, GuiValues.NAME_NO_SMALL);
    }

    void hideText()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT, 0);
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_YES, false);
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_NO, false);
    }

    /**
     * No method clears inVortex, so the error text is final. The yes/no buttons are hidden here
     * because later hideText calls are ignored and could not hide them.
     */
    void showVortex()
    {
        inVortex = true;
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_YES, false);
        spritesView.setSpriteVisible(GuiValues.KEY_TEXT_NO, false);
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_ERROR);
    }

    void showPlaceFlag()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_FLAG + cpuExtension);
    }

    void showPlaceTrap()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_TRAP + cpuExtension);
    }

    void showAcceptWeapons()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_WEAPON + cpuExtension);
        // The yes/no buttons only appear in player mode. Only hideText and showVortex hide them
        // again.
        if (cpuExtension.isEmpty())
        {
            spritesView.setSpriteVisible(GuiValues.KEY_TEXT_YES, true);
            spritesView.setSpriteVisible(GuiValues.KEY_TEXT_NO, true);
        }
    }

    void showWin()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_WIN + cpuExtension);
    }

    void showLost()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_LOST + cpuExtension);
    }

    void chooseWeapon(String weaponName)
    {
        if(inVortex)
        {
            return;
        }
        // In player mode this method leaves the text unchanged. In cpu mode a null weapon shows
        // the choosing text, and otherwise the lower-cased name is appended to NAME_TALK_WEAPON.
        if(!cpuExtension.isEmpty() )
        {
            if (weaponName == null)
            {
                spritesView.setSpriteContent(GuiValues.KEY_TEXT, GuiValues.NAME_TALK_CHOOSING);
            } else
            {
                weaponName = weaponName.toLowerCase();
                spritesView.setSpriteContent(GuiValues.KEY_TEXT, GuiValues.NAME_TALK_WEAPON + weaponName);
            }
        }
    }

    void showGoodLuck()
    {
        if(inVortex)
        {
            return;
        }
        String cpuNumber = cpuExtension;
        // The number is drawn from 0 to LUCK_CPU_COUNT-1, but it is only appended in cpu mode. An
        // example sprite name is NAME_TEXT_LUCK + NAMEEXT_CPU + "2".
        int random = new Random().nextInt(GuiValues.LUCK_CPU_COUNT);
        if(!cpuNumber.isEmpty())
        {
            cpuNumber += random;
        }
        spritesView.setSpriteContent(GuiValues.KEY_TEXT, GuiValues.NAME_TEXT_LUCK + cpuNumber);
    }

    void showMoveMsg()
    {
        if(inVortex)
        {
            return;
        }
        // This picks one of MOVEMSG_COUNT variants, numbered from 0. It has no cpu extension.
        int random = new Random().nextInt(GuiValues.MOVEMSG_COUNT);
        spritesView.setSpriteContent(GuiValues.KEY_TEXT,  GuiValues.NAME_TEXT_MOVE + random);
    }
}
