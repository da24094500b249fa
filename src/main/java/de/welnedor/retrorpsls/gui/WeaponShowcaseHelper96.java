package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SpritesView;
import de.welnedor.retrorpsls.models.Weapon;

/**
 * Helps with showing weapon selector.<br />
 *
 * Stops changing anything, once enterVortex was called.<br />
 */
class WeaponShowcaseHelper96
{
    private final SpritesView spritesView;
    private final String[] weaponNames;

    private boolean inVortex = false;


    /**
     * Constructs a new WeaponShowcaseHelper96.
     * @param toUse The SpritesView to use for initialisation.
     */
    WeaponShowcaseHelper96(SpritesView toUse)
    {
        this.spritesView = toUse;
        // This shares the ALL_WEAPONS array, and its order fixes which weapon each key WEAPON1+i
        // stands for.
        weaponNames = Weapon.ALL_WEAPONS;
    }

    /**
     * Creates the actually new graphical representation.
     */
    void drawNewShowcase()
    {
        if(inVortex)
        {
            return;
        }
        // These are two rows of weapon icons: three at x 20, 40, 60 on y 100 and two at x 30, 50
        // on y 120.
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_WEAPON1+1, 40.0f, 100.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_WEAPON1, 20.0f, 100.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_WEAPON1+2, 60.0f, 100.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_WEAPON1+3, 30.0f, 120.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_WEAPON1+4, 50.0f, 120.0f, 16.0f, 16.0f);

        spritesView.addSprite(GuiValues.KEY_SHOWCASE_PREVIEW, 32.0f, 102.0f, 32.0f, 32.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_SIGN1, 26.0f, 116.0f, 4.0f, 5.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_SIGN2, 66.0f, 116.0f, 4.0f, 5.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_SMALLERS, 74.0f, 110.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_SMALLERS+1, 6.0f, 110.0f, 16.0f, 16.0f);
        spritesView.addSprite(GuiValues.KEY_SHOWCASE_PREBACKGROUND, 32.0f, 102.0f, 32.0f, 32.0f);
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREBACKGROUND, false); // don't show this at the beginning.
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREVIEW, false);

        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN1, false);
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN2, false);
        spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_SIGN1, GuiValues.NAME_SMALLER);
        spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_SIGN2, GuiValues.NAME_BIGGER);

        spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_PREBACKGROUND, GuiValues.NAME_VISIBLE);

        // This needs at least five names in ALL_WEAPONS. Entry i becomes sprite content as the
        // lower-cased name plus NAMEEXT_SMALL.
        for(int i=0;i<5;i++) // draw only the five, that should be used.
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_WEAPON1+i, false);
            spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_WEAPON1+i, weaponNames[i].toLowerCase() + GuiValues.NAMEEXT_SMALL);
        }

        for(int i =0;i<2;i++)
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SMALLERS+i, false);
        }
    }

    /**
     * Gets the weapon-name respective the key and hides the selector.
     * @param key The sprite key of the clicked weapon sprite.
     * @return The Weapon-name, that is connected to the sprite you clicked on.
     */
    String getWeaponName(int key)
    {
        hideSelector(); // this doesn't really present the getter-naming.
        // For example, KEY_SHOWCASE_WEAPON1+3 maps to weaponNames[3]. Keys outside
        // WEAPON1..WEAPON1+4 throw ArrayIndexOutOfBoundsException. The name is still returned
        // after enterVortex.
        int weaponIndex = key-GuiValues.KEY_SHOWCASE_WEAPON1;
        return weaponNames[weaponIndex];
    }

    /**
     * Stops all further changes of the showcase.
     */
    void enterVortex()
    {
        // Nothing resets this flag, so every method except getWeaponName stops changing sprites
        // for good.
        inVortex = true;
    }


    /**
     * Hide the pics.
     */
    void hideSelector()
    {
        if(inVortex)
        {
            return;
        }
        for(int i=0;i<5;i++)
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_WEAPON1+i, false);
        }
    }

    /**
     * Show the pics.
     */
    void showSelector()
    {
        if(inVortex)
        {
            return;
        }
        for(int i=0;i<5;i++)
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_WEAPON1+i, true);
        }
    }

    /**
     * Hides the preview and the background.
     */
    void hidePreview()
    {
        if(inVortex)
        {
            return;
        }
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREBACKGROUND, false);
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREVIEW, false);
        hideSmallerThan();
    }

    /**
     * Shows the preview and the background, if needed.<br />
     * @param preview The weapon to show an preview for.
     * @param showBg If true, the cutout-background will be shown, else not.
     * @param showSmaller If true, the smallerThan text will be shown.
     */
    void showPreview(Weapon preview, boolean showBg, boolean showSmaller)
    {
        if(inVortex)
        {
            return;
        }
        // A null preview changes nothing, and whatever was shown before stays visible.
        if(preview != null)
        {
            spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_PREVIEW, preview.getName().toLowerCase());
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREVIEW, true);
            // The background is only shown together with the comparison, so showBg has no effect
            // when showSmaller is false.
            if(showSmaller)
            {
                showSmallerThan(preview);
                if(showBg)
                {
                    spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREBACKGROUND, true);
                }
                else
                {
                    spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREBACKGROUND, false);
                }
            }
            else
            {
                hideSmallerThan();
                spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_PREBACKGROUND, false);
            }

        }
    }

    private void showSmallerThan(Weapon weapon)
    {
        // Flag and Trap show themselves in both side slots with the comparison signs hidden. Other
        // weapons show the first two entries of getDefeats, so those need at least two entries.
        if(weapon.is("Flag") || weapon.is("Trap"))
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN1, false);
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN2, false);
            for(int i=0;i<2;i++)
            {
                spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_SMALLERS + i, weapon.getName().toLowerCase());
                spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SMALLERS + i, true);
            }
        }
        else
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN1, true);
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN2, true);
            for(int i=0;i<2;i++)
            {
                spritesView.setSpriteContent(GuiValues.KEY_SHOWCASE_SMALLERS + i, weapon.getDefeats().get(i).toLowerCase());
                spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SMALLERS + i, true);
            }
        }
    }

    /**
     * hidePreview also calls this, so hiding the preview never leaves comparison sprites behind.
     */
    private void hideSmallerThan()
    {
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN1, false);
        spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SIGN2, false);
        for(int i=0;i<2;i++)
        {
            spritesView.setSpriteVisible(GuiValues.KEY_SHOWCASE_SMALLERS + i, false);
        }
    }


}
