/*
 * Builds the objects the main activity needs for each screen: one shared sound player loaded once,
 * a sprites view, game logic from a factory, a periodic UI ticker and the Bluetooth connection
 * screen. The menu, help and Bluetooth builders each start with newSpritesView, which destroys the
 * view it handed out before, so every call replaces the previous screen. Every game builder puts a
 * new Player wrapping the given callback in slot one, puts the given contestant in slot two, and
 * uses an arena length of 6.
 */
package de.welnedor.retrorpsls;

import android.view.ViewGroup;

import de.welnedor.library.android.EasySoundPoolPlayer;
import de.welnedor.library.android.PeriodicalUiTicker;
import de.welnedor.library.android.SimpleBeeper;
import de.welnedor.library.android.SimpleBluetooth;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.android.WidgetSpritesView;
import de.welnedor.library.owi.Tickable;
import de.welnedor.retrorpsls.gui.BluetoothConnector;
import de.welnedor.retrorpsls.gui.HelpViewer96;
import de.welnedor.retrorpsls.gui.MainMenuMaker;
import de.welnedor.retrorpsls.gui.TheLoaderOfSounds;
import de.welnedor.retrorpsls.logic.GameLogic;
import de.welnedor.retrorpsls.logic.GameLogicFactory;
import de.welnedor.retrorpsls.logic.Player;
import de.welnedor.retrorpsls.models.Contestant;
import de.welnedor.retrorpsls.multithreadrun.ThreadGame;

class StartHelper {

    private final MainActivity mainActivity;
    /**
     * Logical screen width, passed to WidgetSpritesView and to the menu and title sprite layout.
     */
    private static final float SCREEN_WIDTH = 96f;
    private final SimpleBeeper simpleBeeper;
    private static final int TICKER_PERIOD = 50;
    /**
     * Passed with the package name whenever newBluetoothConnector has to create its own
     * SimpleBluetooth.
     */
    private static final String BLUETOOTH_UUID = "f244e2e9-2543-4372-a2ba-9b41565688a7";
    private final EasySoundPoolPlayer globalEspPlayer;
    /**
     * Remembers the last view handed out so the next newSpritesView call can destroy it; null
     * until the first call.
     */
    private SpritesView savedSpritesView;

    StartHelper(MainActivity mainActivity, SimpleBeeper simpleBeeper) {
        this.mainActivity = mainActivity;
        this.simpleBeeper = simpleBeeper;
        globalEspPlayer = new EasySoundPoolPlayer(mainActivity, 2);
        // All sounds are loaded here, ahead of the first game, so playResource("welcome") in
        // newEasySoundPoolPlayerForGame finds them ready.
        globalEspPlayer.loadResource("welcome");
        TheLoaderOfSounds.loadAllSounds(globalEspPlayer);
    }

    /**
     * The global sound player, loaded at construction, plays the welcome sound and will be returned
     * for use in games.
     *
     * @return the global sound player that is loaded with the game sounds
     */

    EasySoundPoolPlayer newEasySoundPoolPlayerForGame() {
        // No new player is built: each call replays the welcome sound and returns the same
        // instance made in the constructor.
        globalEspPlayer.playResource("welcome");
        return globalEspPlayer;
    }

    /**
     * Looks up the activity's root group, drops the previous view, builds a WidgetSpritesView 96
     * wide inside that group and registers the activity for its callbacks.
     */
    SpritesView newSpritesView() {
        ViewGroup swRootGroup = mainActivity.findViewById(R.id.activity);
        if (savedSpritesView!=null) {
            savedSpritesView.destroy();
        }
        savedSpritesView = new WidgetSpritesView(swRootGroup, SCREEN_WIDTH, -1f);
        savedSpritesView.setCallback(mainActivity);
        return savedSpritesView;
    }

    /**
     * newGameLogic and newCpuGameLogic build the same thing; they differ only by the contestant2
     * the caller passes in.
     */
    GameLogic newGameLogic(ThreadGame callback, Contestant contestant2) {
        return standardGcFactory(new Player(callback), contestant2).build(false, null);
    }

    GameLogic newCpuGameLogic(ThreadGame callback, Contestant contestant2) {
        return standardGcFactory(new Player(callback), contestant2).build(false, null);
    }

    /**
     * Same as the local builders, except that the caller's startPlayState goes to build where
     * those pass null.
     */
    GameLogic newBtCpuGameLogic(ThreadGame callback, Contestant contestant2, int startPlayState) {
        return standardGcFactory(new Player(callback), contestant2).build(false, startPlayState);
    }

    GameLogic newBtGameLogic(ThreadGame callback, Contestant contestant2, int startPlayState) {
        return standardGcFactory(new Player(callback), contestant2).build(false, startPlayState);
    }

    /**
     * Arena length 6 is the same length ReverseCalculator needs to mirror positions, giving
     * coordinates 0 to 5.
     */
    private GameLogicFactory standardGcFactory(Contestant player1, Contestant player2) {
        GameLogicFactory gameLogicFactory = new GameLogicFactory();
        gameLogicFactory.setArenaLength(6);
        gameLogicFactory.setContestant1(player1);
        gameLogicFactory.setContestant2(player2);
        return gameLogicFactory;
    }

    void newSpritesViewWithMenu() {
        MainMenuMaker.make(newSpritesView(), SCREEN_WIDTH);
    }

    HelpViewer96 newHelpViewer() {
        return new HelpViewer96(newSpritesView(), simpleBeeper);
    }

    /**
     * The ticker runs as soon as it is returned, calling the tickable every TICKER_PERIOD; the
     * caller keeps the instance.
     */
    PeriodicalUiTicker startNewPeriodicalUiTicker(Tickable tickable) {
        PeriodicalUiTicker periodicalUiTicker = new PeriodicalUiTicker(mainActivity);
        periodicalUiTicker.start(TICKER_PERIOD, tickable);
        return periodicalUiTicker;
    }

    BluetoothConnector newBluetoothConnector() {
        // Passing null makes the overload below create a fresh SimpleBluetooth.
        return newBluetoothConnector(null);
    }

    /**
     * A SimpleBluetooth passed in is reused as it is; if it is already CONNECTED,
     * BluetoothConnector shows its "again" layout instead of the connect screen.
     */
    BluetoothConnector newBluetoothConnector(SimpleBluetooth simpleBluetooth) {
        SpritesView bluetoothSpritesView = newSpritesView();
        // Title banner under key -100, full width at y 2, 37 high, filled with the "titlesolid"
        // image.
        bluetoothSpritesView.addSprite(-100, 0, 2, SCREEN_WIDTH, 37);
        bluetoothSpritesView.setSpriteContent(-100, "titlesolid");

        if (simpleBluetooth == null) {
            simpleBluetooth = new SimpleBluetooth(mainActivity.getPackageName(), BLUETOOTH_UUID);
        }

        return new BluetoothConnector(simpleBluetooth, bluetoothSpritesView, simpleBeeper, mainActivity);
    }
}
