/*
 * Shows one help page at a time in a 96 by 100 display sprite with back and forward buttons
 * beneath it. A button tap becomes a step of +1 or -1, pagenumberCutoff clamps the page to the
 * available range with a beep, and goPage swaps the display image.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SimpleBeeper;
import de.welnedor.library.android.SpritesView;

/**
 * Shows and manages inner-game help images
 */
public class HelpViewer96 implements SpritesView.Clicks {

    private final SpritesView spritesView;
    private final SimpleBeeper simpleBeeper;
    private int pagenumber;

    public HelpViewer96(SpritesView spritesView, SimpleBeeper simpleBeeper) {
        this.spritesView = spritesView;
        this.simpleBeeper = simpleBeeper;

        spritesView.addSprite(GuiValues.KEY_HELP_DISPLAY, 0, 0, 96, 100);
        spritesView.addSprite(GuiValues.KEY_HELP_FORWARD, 64, 110, 32, 16);
        spritesView.addSprite(GuiValues.KEY_HELP_BACKWARD, 0, 110, 32, 16);
        spritesView.setSpriteContent(GuiValues.KEY_HELP_FORWARD, GuiValues.NAME_HELP_FORWARD);
        spritesView.setSpriteContent(GuiValues.KEY_HELP_BACKWARD, GuiValues.NAME_HELP_BACKWARD);

        pagenumber = 0;
        goPage(0);
    }

    private void goPage(int direction) {
        pagenumberCutoff(direction);
        spritesView.setSpriteContent(GuiValues.KEY_HELP_DISPLAY, GuiValues.NAME_HELP_PAGE + pagenumber);
    }

    /**
     * Stepping past either end clamps and beeps no; a valid step beeps yes; direction 0, used on
     * construction, stays silent.
     */
    private void pagenumberCutoff(int direction) {
        pagenumber += direction;
        if (pagenumber < 0) {
            simpleBeeper.no();
            pagenumber = 0;
        } else if (pagenumber > GuiValues.HELP_PAGE_COUNT-1) {
            simpleBeeper.no();
            pagenumber = GuiValues.HELP_PAGE_COUNT-1;
        } else if(direction != 0){
            simpleBeeper.yes();
        }
    }

    @Override
    public void sprite_OnClick(int key) {
        // The display key itself is ignored; only the two button keys lie above it.
        if(key > GuiValues.KEY_HELP_DISPLAY){
            // Forward key 801 gives 1-0 = 1, backward key 802 gives 1-2 = -1.
            goPage(1-2*(key-GuiValues.KEY_HELP_FORWARD)); // forward: +1, backward: -1
        }
    }

    @Override
    public void sprite_OnLongClick(int spriteKey) {}

}
