/*
 * Adds the main menu sprites to the view: a title, three buttons and a decoration.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SpritesView;

public final class MainMenuMaker {

    /**
     * Each button is a hollow button sprite plus a caption sprite with the same second and third
     * arguments; a caption key is the button key minus 10, e.g. -103 and -113. Every key is
     * negative, and the decoration passes 96 where the others pass scaleFactor.
     */
    public static void make(SpritesView spritesView, float scaleFactor){
        // Titel
        spritesView.addSprite(-100, 0, 2, scaleFactor, 37);
        spritesView.setSpriteContent(-100, GuiValues.NAME_BIG_TITLE);

        // Transparente Buttons
        spritesView.addSprite(-103, 0, 70, scaleFactor, 16);
        spritesView.setSpriteContent(-103, GuiValues.NAME_BUTTON_HOLLOW);
        spritesView.addSprite(-113, 0, 70, scaleFactor, 16);
        spritesView.setSpriteContent(-113, GuiValues.NAME_CAPTION_BLUETOOTH);

        spritesView.addSprite(-102, 0, 90, scaleFactor, 16);
        spritesView.setSpriteContent(-102, GuiValues.NAME_BUTTON_HOLLOW);
        spritesView.addSprite(-112, 0, 90, scaleFactor, 16);
        spritesView.setSpriteContent(-112, GuiValues.NAME_CAPTION_1PLAYER);

        spritesView.addSprite(-104, 0, 110, scaleFactor, 16);
        spritesView.setSpriteContent(-104, GuiValues.NAME_BUTTON_HOLLOW);
        spritesView.addSprite(-114, 0, 110, scaleFactor, 16);
        spritesView.setSpriteContent(-114, GuiValues.NAME_CAPTION_HELP);

        // Decoration
        spritesView.addSprite(-110, 6, 55, 96, 9);
        spritesView.setSpriteContent(-110, GuiValues.NAME_MAIN_MENU);
    }

}
