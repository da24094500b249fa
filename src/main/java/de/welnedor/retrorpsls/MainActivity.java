/*
 * Portrait activity that switches between the menu, help, the Bluetooth connection screen and
 * three kinds of game. Each start method first calls cancelstuff to stop the running ThreadGame
 * and ticker and to clear the shared fields. It then sets playState, builds views through
 * StartHelper and stores the screen that receives forwarded clicks in spriteCallback. The game
 * starters end in letsGo, which needs threadGame and gameLogic already set. Sprite clicks route by
 * ID: positive IDs go to the current screen, IDs below -100 are menu commands, and the back button
 * branches on playState.
 */
package de.welnedor.retrorpsls;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import de.welnedor.library.android.PeriodicalUiTicker;
import de.welnedor.library.android.SimpleBeeper;
import de.welnedor.library.android.SimpleBluetooth;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.android.debug.CrashTracer;
import de.welnedor.library.owi.Tickable;
import de.welnedor.retrorpsls.gui.BluetoothConnector;
import de.welnedor.retrorpsls.gui.ComputerPlayingField;
import de.welnedor.retrorpsls.gui.HumanPlayingField;
import de.welnedor.retrorpsls.ki.StupidKI;
import de.welnedor.retrorpsls.ki.infiniteImprobability.InfiniteImprobabilityKI56;
import de.welnedor.retrorpsls.logic.GameLogic;
import de.welnedor.retrorpsls.logic.Player;
import de.welnedor.retrorpsls.multithreadrun.ThreadGame;
import de.welnedor.retrorpsls.network.BluetoothGamer;

public class MainActivity extends AppCompatActivity implements SpritesView.Clicks {

    /**
     * volatile, so a new or cleared game logic written here is visible to any other thread that
     * reads this field.
     */
    private volatile GameLogic gameLogic;
    private ThreadGame threadGame;
    private PeriodicalUiTicker ticker;
    /**
     * lastConnector survives cancelstuff, which nulls bluetoothConnector, so back from a Bluetooth
     * game can rebuild the connection screen from it.
     */
    private BluetoothConnector bluetoothConnector, lastConnector;
    private PlayState playState;
    /**
     * Receives positive click IDs; stays null in the menu, whose clicks are handled here.
     */
    private SpritesView.Clicks spriteCallback;
    private SimpleBeeper simpleBeeper;
    private StartHelper startHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        CrashTracer.init(this);

        simpleBeeper = new SimpleBeeper(this, "click", "klopf");
        startHelper = new StartHelper(this, simpleBeeper);

        // Only the very first launch opens help; every later launch opens the menu.
        if (isFirstStart()){
            startHelp();
        }else{
            startMenu();
        }
    }

    private boolean isFirstStart(){
        SharedPreferences prefs = getSharedPreferences("memory", Context.MODE_PRIVATE);
        // A missing "first" flag defaults to true and is then stored as false, so the check
        // returns true once per app data.
        if (prefs.getBoolean("first", true)) {
            prefs.edit().putBoolean("first", false).apply();
            return true;
        }
        return false;
    }

    private void startSinglePlayerGame() {
        // Stops any running game and ticker before a new one is built, so two games never tick at
        // once.
        cancelstuff();
        playState = PlayState.GAME;

        SpritesView spritesView = startHelper.newSpritesView();
        HumanPlayingField humanPlayingField = new HumanPlayingField(spritesView, startHelper.newEasySoundPoolPlayerForGame());
        threadGame = new ThreadGame(humanPlayingField);

        // The KI instance passed here plays the opponent against the local human.
        gameLogic = startHelper.newGameLogic(threadGame, new InfiniteImprobabilityKI56());
        spriteCallback = humanPlayingField;

        letsGo(humanPlayingField);
    }

    public void startBluetoothGame(SimpleBluetooth simpleBluetooth, int iPoints, boolean bCPUGame) {
        if (bCPUGame) {
            startBluetoothCpuGame(simpleBluetooth, iPoints);
            return;
        }

        // Must run before cancelstuff, which clears bluetoothConnector.
        lastConnector = bluetoothConnector;

        cancelstuff();
        playState = PlayState.GAME_BT;

        // Game-Part
        SpritesView spritesView = startHelper.newSpritesView();
        HumanPlayingField humanPlayingField = new HumanPlayingField(spritesView, startHelper.newEasySoundPoolPlayerForGame());
        threadGame = new ThreadGame(humanPlayingField);

        // Opponent-Part
        BluetoothGamer bluetoothGamer = new BluetoothGamer(simpleBluetooth);
        // The thread game sends through the same BluetoothGamer that backs the opponent Player.
        threadGame.setSender(bluetoothGamer);
        Player opponent = new Player(bluetoothGamer);

        gameLogic = startHelper.newBtGameLogic(threadGame, opponent, iPoints);
        spriteCallback = humanPlayingField;

        letsGo(humanPlayingField);
    }

    private void startBluetoothCpuGame(SimpleBluetooth simpleBluetooth, int iPoints) {
        // Saved as in startBluetoothGame, so back from this game can reopen the Bluetooth screen.
        lastConnector = bluetoothConnector;
        cancelstuff();
        playState = PlayState.GAME_BT;

        // Game-Part
        SpritesView spritesView = startHelper.newSpritesView();
        // The local side is played by a KI too, and its moves go over Bluetooth.
        ComputerPlayingField computerPlayingField = new ComputerPlayingField(spritesView,
                startHelper.newEasySoundPoolPlayerForGame(), new InfiniteImprobabilityKI56());
        threadGame = new ThreadGame(computerPlayingField);

        // Opponent-Part
        BluetoothGamer bluetoothGamer = new BluetoothGamer(simpleBluetooth);
        threadGame.setSender(bluetoothGamer);
        Player opponent = new Player(bluetoothGamer);

        gameLogic = startHelper.newBtCpuGameLogic(threadGame, opponent, iPoints);
        spriteCallback = computerPlayingField;

        letsGo(computerPlayingField);
    }

    private void startCpuGame() {
        cancelstuff();
        playState = PlayState.GAME;

        SpritesView spritesView = startHelper.newSpritesView();
        // StupidKI plays the local field while InfiniteImprobabilityKI56 plays the opponent, so
        // this mode runs two computer players against each other.
        ComputerPlayingField computerPlayingField = new ComputerPlayingField(spritesView,
                startHelper.newEasySoundPoolPlayerForGame(), new StupidKI());
        threadGame = new ThreadGame(computerPlayingField);

        gameLogic = startHelper.newCpuGameLogic(threadGame, new InfiniteImprobabilityKI56());
        spriteCallback = computerPlayingField;

        letsGo(computerPlayingField);
    }

    private void letsGo(Tickable tickable) {
        // Starts the UI ticker for the given field, then the game thread with the logic set by the
        // caller.
        ticker = startHelper.startNewPeriodicalUiTicker(tickable);
        threadGame.start(gameLogic);
    }

    private void startMenu() {
        cancelstuff();
        playState = PlayState.MENU;
        // No spriteCallback is set; menu buttons send IDs below -100, which sprite_OnClick handles
        // itself.
        startHelper.newSpritesViewWithMenu();
    }

    private void startHelp() {
        cancelstuff();
        playState = PlayState.HELP;
        simpleBeeper.yes();

        spriteCallback = startHelper.newHelpViewer();
    }

    private void showBluetooth() {
        // Without the permissions, it only asks for them and returns; the screen opens on a later
        // call once they are granted.
        if (!hasBluetoothPermissions()) {
            requestBluetoothPermissions();
            return;
        }

        cancelstuff();
        playState = PlayState.BLUETOOTH;
        simpleBeeper.yes();

        bluetoothConnector = startHelper.newBluetoothConnector();
        spriteCallback = bluetoothConnector;
    }

    private boolean hasBluetoothPermissions() {
        // From Android 12 (API S) on, Bluetooth needs the runtime permissions BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT; older versions check BLUETOOTH and BLUETOOTH_ADMIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                    1);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                    1);
        }
    }

    private void redoBluetooth() {
        cancelstuff();
        playState = PlayState.BLUETOOTH;

        // Requires lastConnector, which is set whenever a Bluetooth game starts, so the earlier
        // SimpleBluetooth connection is reused.
        bluetoothConnector = startHelper.newBluetoothConnector(lastConnector.getSimpleBluetooth());
        spriteCallback = bluetoothConnector;
    }

    /**
     * Resets the game, ticker and screen references; playState is left for the caller to set.
     */
    private void cancelstuff() {
        if (threadGame != null) threadGame.stop();
        if (ticker != null) ticker.cancel();
        bluetoothConnector = null;
        ticker = null;
        threadGame = null;
        gameLogic = null;
        spriteCallback = null;
    }

    @Override
    public void onBackPressed() { // catches Hardware Back-Button
        simpleBeeper.yes();

        // The connection screen is cancelled before any screen change below.
        if (playState.equals(PlayState.BLUETOOTH)) bluetoothConnector.cancel();

        // Back exits from the menu; from a Bluetooth game it returns to the connection screen;
        // from anything else it goes to the menu.
        if (playState.equals(PlayState.MENU)) {
            cancelstuff();
            System.exit(0);
            finish();
        } else if (playState.equals(PlayState.GAME_BT)) {
            redoBluetooth();
        } else {
            startMenu();
        }
    }


    @Override
    public void sprite_OnClick(int iClickID) {
        // Positive IDs belong to the current screen, and IDs below -100 are menu commands: -111
        // beeps no, -112 starts single player, -113 opens Bluetooth, -114 opens help. IDs from
        // -100 to 0 do nothing.
        if (iClickID > 0) {
            spriteCallback.sprite_OnClick(iClickID);
        } else if (iClickID < -100) {
            if (iClickID == -111) simpleBeeper.no();
            if (iClickID == -112) startSinglePlayerGame();
            if (iClickID == -113) showBluetooth();
            if (iClickID == -114) startHelp();
        }
    }

    @Override
    public void sprite_OnLongClick(int iClickID) {
        // A long press on a positive ID counts as a normal click; negative IDs are ignored.
        if (iClickID > 0) spriteCallback.sprite_OnClick(iClickID);
    }
}
