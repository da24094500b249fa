/*
 * Runs the Bluetooth pairing screen and the handshake that starts a two-device game. Buttons step
 * through bonded devices and either listen as server or connect as client; status changes from
 * SimpleBluetooth are posted to the UI thread to redraw sprites. On a new link the server draws a
 * starter of 0 or 1 and sends it, while the client sends CLIENTMESSAGE; each side starts its game
 * when it gets the other's message, and the client flips the starter. Built on a link that is
 * already connected, it shows only an "again" button that reruns this exchange and then blocks
 * further presses for five seconds.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SimpleBeeper;
import de.welnedor.library.android.SimpleBluetooth;
import de.welnedor.library.android.SpritesView;
import de.welnedor.library.misc.TimedHold;
import de.welnedor.retrorpsls.MainActivity;

import java.util.List;
import java.util.Random;

public class BluetoothConnector implements SimpleBluetooth.Callback, SpritesView.Clicks {

    private final SpritesView spritesView;
    private final SimpleBluetooth simpleBluetooth;
    /**
     * Picks the layout: true shows only "again", false shows connect, listen and device stepping;
     * cleared when the link drops to IDLE.
     */
    private boolean connectedAtStart;
    private Boolean isClient; // null while idle, canceled or not available
    /**
     * Set on the UI thread and cleared by RestartWaiter's thread, hence volatile.
     */
    private volatile boolean waitingForRestart;
    private volatile SimpleBluetooth.Status btStatus; // set from the bluetooth callback
    private static final int BUTTONHEIGHT = 16;
    /**
     * Rows sit 20 apart (16 high plus 4 gap): device arrows at y 70, listen at 90, connect at 110.
     */
    private static final int BUTTONSY = 70;
    private static final int TEXTY = 55;
    private static final int TEXTHEIGHT = 9;

    private static final int TEXTX = 6;
    private static final int RESTART_WAIT_MILLIS = 5000;
    /**
     * Not a number, so the receiver's parse fails and it is never taken for a starter value.
     */
    private static final String CLIENTMESSAGE = ">>I AM CLIENT<<";
    private final SimpleBeeper simpleBeeper;
    private List<String> bondedDevices;
    /**
     * Null until this side has sent a starter; a CLIENTMESSAGE that arrives before then is
     * ignored.
     */
    private Integer starter;
    private final MainActivity mainActivity;
    /**
     * Index into bondedDevices; showDevice wraps it at both ends.
     */
    private int currentDeviceNo;
    private static final int SCREEN_WIDTH = 96;
    private int kiCheat = 0;
    private static final boolean KI_CHEAT_ACTIVE = false;

    public SimpleBluetooth getSimpleBluetooth() {
        return simpleBluetooth;
    }

    public BluetoothConnector(SimpleBluetooth simpleBluetooth, SpritesView spritesView,
                              SimpleBeeper simpleBeeper, MainActivity mainActivity) {
        this.spritesView = spritesView;
        this.simpleBluetooth = simpleBluetooth;
        // Read before createSprites because the layout depends on it; the callback is only set
        // afterwards, once the sprites exist.
        connectedAtStart = simpleBluetooth.getStatus().equals(SimpleBluetooth.Status.CONNECTED);
        this.simpleBeeper = simpleBeeper;
        this.mainActivity = mainActivity;
        waitingForRestart = false;
        createSprites();
        simpleBluetooth.setCallback(this);
    }

    private void createSprites() {
        if (connectedAtStart) {
            // Each button is a hollow frame sprite plus a label sprite with the same rectangle.
            spritesView.addSprite(GuiValues.KEY_BT_AGAIN_FRAME, 0, BUTTONSY, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_AGAIN_FRAME, GuiValues.NAME_BUTTON_HOLLOW);
            spritesView.addSprite(GuiValues.KEY_BT_AGAIN, 0, BUTTONSY, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_AGAIN, GuiValues.NAME_BT_AGAIN);
        } else {
            spritesView.addSprite(GuiValues.KEY_BT_CONNECT_FRAME, 0, BUTTONSY + (BUTTONHEIGHT + 4) * 2, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_CONNECT_FRAME, GuiValues.NAME_BUTTON_HOLLOW);
            spritesView.addSprite(GuiValues.KEY_BT_CONNECT, 0, BUTTONSY + (BUTTONHEIGHT + 4) * 2, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_CONNECT, GuiValues.NAME_BT_CONNECT);


            spritesView.addSprite(GuiValues.KEY_BT_LISTEN_FRAME, 0, BUTTONSY + BUTTONHEIGHT + 4, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_LISTEN_FRAME, GuiValues.NAME_BUTTON_HOLLOW);
            spritesView.addSprite(GuiValues.KEY_BT_LISTEN, 0, BUTTONSY + BUTTONHEIGHT + 4, SCREEN_WIDTH, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_LISTEN, GuiValues.NAME_BT_LISTEN);


            spritesView.loadTextfont(new SmallFonts(), GuiValues.KEY_FONT_START);
            spritesView.addSprite(GuiValues.KEY_BT_BACK, 0, BUTTONSY, SCREEN_WIDTH / 3, BUTTONHEIGHT);
            spritesView.addSprite(GuiValues.KEY_BT_FORWARD, SCREEN_WIDTH / 3, BUTTONSY, SCREEN_WIDTH / 3, BUTTONHEIGHT);
            spritesView.setSpriteContent(GuiValues.KEY_BT_BACK, GuiValues.NAME_HELP_BACKWARD);
            spritesView.setSpriteContent(GuiValues.KEY_BT_FORWARD, GuiValues.NAME_HELP_FORWARD);
        }

        try {
            // createSprites runs again from the IDLE branch of bluetoothStatusChanged; any
            // exception from this add is swallowed.
            spritesView.addSprite(GuiValues.KEY_BT_STATUS, TEXTX, TEXTY, SCREEN_WIDTH, TEXTHEIGHT);
        } catch (Exception e) {
            // status sprite is optional
        }
    }

    /**
     * Only hides the "again" sprites; createSprites then lays out the connect screen.
     */
    private void hideConnectedSprites() {
        spritesView.setSpriteVisible(GuiValues.KEY_BT_AGAIN_FRAME,false);
        spritesView.setSpriteVisible(GuiValues.KEY_BT_AGAIN,false);
    }


    public void cancel() {
        simpleBluetooth.closeConnection();
    }

    @Override
    public void sprite_OnClick(int key) {
        // Pressing "again" while the 5 s wait is running, or after the link is gone, just beeps
        // no.
        if (key == GuiValues.KEY_BT_AGAIN)
            if (btStatus.equals(SimpleBluetooth.Status.CONNECTED) && !waitingForRestart) {
                simpleBeeper.yes();
                isClient = false;
                sendStartToClient();
            } else simpleBeeper.no();
        // Connect, listen and device stepping work only while idle with at least one bonded
        // device; otherwise other buttons beep no, and font glyph keys and the "again" key stay
        // silent here.
        if (btStatus.equals(SimpleBluetooth.Status.IDLE) && bondedDevices.size()>0) {
            if (key == GuiValues.KEY_BT_LISTEN) {
                simpleBeeper.yes();
                simpleBluetooth.listenAsServer();
                isClient = false;
            }
            if (key == GuiValues.KEY_BT_CONNECT) {
                simpleBeeper.yes();
                simpleBluetooth.connectAsClient(bondedDevices.get(currentDeviceNo));
                isClient = true;
            }
            // The step is -2*(key-KEY_BT_FORWARD)+1: +1 for KEY_BT_FORWARD, -1 for a key one above
            // it.
            if (key > GuiValues.KEY_BT_CONNECT_FRAME && key < GuiValues.KEY_FONT_START)
                showDevice(-2*(key - GuiValues.KEY_BT_FORWARD)+1);
            if (key >= GuiValues.KEY_FONT_START) {
                kiCheat++;
            }
        } else if (key < GuiValues.KEY_FONT_START && key != GuiValues.KEY_BT_STATUS && key != GuiValues.KEY_BT_AGAIN) {
            simpleBeeper.no();
        }
    }

    /**
     * A change of 0 redraws the current device without a beep; with 3 devices, index 2 plus 1
     * wraps to 0 and index 0 minus 1 wraps to 2.
     */
    private void showDevice(int showDevChange) {
        if (bondedDevices.isEmpty() && showDevChange !=0) simpleBeeper.no(); else {
            if (showDevChange!=0) simpleBeeper.yes();
            currentDeviceNo += showDevChange;
            if (currentDeviceNo < 0) currentDeviceNo = bondedDevices.size() - 1;
            if (currentDeviceNo >= bondedDevices.size()) currentDeviceNo = 0;
            if (bondedDevices.size() > 0)
                spritesView.printLine(bondedDevices.get(currentDeviceNo), TEXTX, TEXTY);
        }
    }

    @Override
    public void sprite_OnLongClick(int key) {
        //nothing
    }

    /**
     * May be called off the UI thread; the duplicate check and the btStatus write happen on the
     * caller's thread, and the sprite work is posted.
     */
    @Override
    public void bluetoothStatusChanged(final SimpleBluetooth.Status status) {
        if (status.equals(btStatus)) return; // no double status
        btStatus = status;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status.equals(SimpleBluetooth.Status.CONNECTED)) {
                    // A reused link only needs its status shown again, which also ends the wait; a
                    // new link starts the handshake for its role.
                    if (connectedAtStart) {
                        waitingForRestart = false;
                        spritesView.setSpriteContent(GuiValues.KEY_BT_STATUS, GuiValues.NAME_BT_PREFIX + status.name().toLowerCase());
                    } else {
                        if (isClient) {
                            sendStartToServer();
                        } else sendStartToClient();
                    }
                } else {
                    if (status.equals(SimpleBluetooth.Status.IDLE)) {
                        // The link that existed at start has dropped, so the "again" layout is
                        // swapped for the full connect screen.
                        if (connectedAtStart) {
                            connectedAtStart = false;
                            hideConnectedSprites();
                            createSprites();
                            spritesView.printLine("", TEXTX, TEXTY);
                            spritesView.setSpriteContent(GuiValues.KEY_BT_STATUS, GuiValues.NAME_BT_PREFIX + status.name().toLowerCase());
                            spritesView.setSpriteVisible(GuiValues.KEY_BT_STATUS, false);
                        }
                        // Device names are fetched again on every IDLE, so newly bonded devices
                        // show up.
                        bondedDevices = simpleBluetooth.getBondedDevicesNames();
                        if (bondedDevices.size() == 0) spritesView.printLine("? no devices ?", TEXTX, TEXTY);
                        showDevice(0);
                    } else {
                        // Any other status is shown as the prefixed status image and the device
                        // line is cleared.
                        spritesView.printLine("", TEXTX, TEXTY);
                        spritesView.setSpriteContent(GuiValues.KEY_BT_STATUS, GuiValues.NAME_BT_PREFIX + status.name().toLowerCase());
                        spritesView.setSpriteVisible(GuiValues.KEY_BT_STATUS, true);
                    }
                }
                // These states end any role, so a later connect or listen sets it afresh.
                if (  status.equals(SimpleBluetooth.Status.IDLE) || status.equals(SimpleBluetooth.Status.CANCELED)
                   || status.equals(SimpleBluetooth.Status.NOT_AVAILABLE) ) {
                    isClient = null;
                }
            }
        });
    }

    private void sendStartToClient() {
        // Random 0 or 1, sent as the text "0" or "1"; the wait flag and the status image are set
        // before sending.
        starter = new Random().nextInt(2);
        waitingForRestart = true;
        spritesView.setSpriteContent(GuiValues.KEY_BT_STATUS, GuiValues.NAME_BT_PREFIX + GuiValues.NAME_WAITING);
        new RestartWaiter().start();
        simpleBluetooth.send(starter.toString());
    }

    /**
     * One thread per start sent; it sleeps RESTART_WAIT_MILLIS and then ends the "again" block.
     */
    private class RestartWaiter extends Thread {
        @Override
        public void run() {
            TimedHold.waitMillis(RESTART_WAIT_MILLIS);
            // The repeated status below is dropped as a double, so the wait is ended here and
            // "again" works once more.
            waitingForRestart = false;
            bluetoothStatusChanged(btStatus);
        }
    }

    private void sendStartToServer() {
        simpleBluetooth.send(CLIENTMESSAGE);
    }

    @Override
    public void bluetoothMessageReceived(final String message) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.equals(CLIENTMESSAGE)) {
                    if (starter != null)
                        mainActivity.startBluetoothGame(simpleBluetooth, starter, false);
                } else {
                    // 100 stays when parsing fails, so non-numeric text fails the check below and
                    // is ignored.
                    int thisStarter = 100;
                    try {
                        thisStarter = Integer.parseInt(message);
                    } catch (Exception e) {
                    }
                    if (thisStarter < 2) {
                        // On a new link the client already sent CLIENTMESSAGE when it connected,
                        // so only a reused link replies here.
                        if (connectedAtStart) sendStartToServer();
                        mainActivity.startBluetoothGame(simpleBluetooth, reverseStarter(thisStarter), false);
                    }
                }
            }
        });
    }

    /**
     * Swaps 0 and 1, so the two devices name the same starting player from opposite sides.
     */
    private int reverseStarter(int thisStarter) {
        thisStarter++;
        if (thisStarter > 1) thisStarter = 0;
        return thisStarter;
    }
}
