/*
 * Drives the app under Robolectric through the Screen helper, with the Bluetooth shadows standing
 * in for the other phone. Each game test pairs devices with pair(), opens the lobby, taps in
 * screen coordinates and checks drawn sprite names, while waitSent reads what the app wrote into
 * the link and say feeds replies back into it. The field sent collects every byte read so far, so
 * a test clears it before expecting a new message that is anchored at its start. The last tests
 * call SimpleBluetooth and BluetoothGamer directly instead of going through the lobby.
 */
package de.welnedor.retrorpsls;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import de.welnedor.library.android.SimpleBluetooth;
import de.welnedor.library.misc.IngameException;
import de.welnedor.retrorpsls.network.BluetoothGamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lobby and the Bluetooth games. Robolectric's Bluetooth shadows stand in for the radio and
 * the other phone: the test reads what the app sends and writes what the other phone says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListeningAdapter.class)
public class BluetoothTest {

    /**
     * The client side sends this first after connecting; the tests wait for it from the app as
     * client and send it themselves when the app listens.
     */
    private static final String CLIENT = ">>I AM CLIENT<<";
    /**
     * Only the SimpleBluetooth instances that tests build themselves use this UUID.
     */
    private static final String UUID_STRING = "f244e2e9-2543-4372-a2ba-9b41565688a7";
    private Screen screen;
    private BluetoothSocket link;
    /**
     * Keeps everything read from the link since the last setLength(0), so a pattern with "^" is
     * matched against the whole collected output.
     */
    private final StringBuilder sent = new StringBuilder();

    @After
    public void tearDown() {
        Screen.stopSpinningThreads();
    }

    /**
     * BluetoothClass is built through ReflectionHelpers from the raw class number, because its int
     * constructor is not public.
     */
    private static BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /** Switches the adapter on or off and pairs the phones and a headset. */
    private static void pair(boolean enabled, String... phones) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(enabled);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        // Phones get addresses ...:50, ...:51 and so on in argument order, which the tests rely on
        // when they open the socket of the chosen phone; LinkedHashSet keeps that order.
        for (int i = 0; i < phones.length; i++)
            bonded.add(device("00:11:22:33:44:5" + i, phones[i], BluetoothClass.Device.PHONE_SMART));
        // A headset is always paired as well; the lobby's names and "? no devices ?" show that
        // only phone-class devices are listed.
        bonded.add(device("00:11:22:33:44:99", "headset", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** Starts the app with the permissions granted and opens the lobby. */
    private void openLobby() {
        screen = Screen.startAtMenu();
        // Permissions are granted before the menu entry at (48,78) is tapped, so the lobby opens
        // fully.
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        screen.tap(48, 78);
    }

    /** The line of SmallFonts glyphs that the lobby prints. */
    private String line() {
        StringBuilder line = new StringBuilder();
        // Each glyph sprite is named "char" plus a decimal character code, so "char97" adds 'a' to
        // the line.
        for (String name : screen.shown())
            if (name.startsWith("char")) line.append((char) Integer.parseInt(name.substring(4)));
        return line.toString();
    }

    private String status() {
        // The status message is the topmost sprite at (90,59).
        return screen.topAt(90, 59);
    }

    /** Waits until what the app has sent holds a match of the pattern. */
    private boolean waitSent(String regex) {
        // The bytes the app writes into the socket come out of the shadow's output stream sink.
        InputStream sink = shadowOf(link).getOutputStreamSink();
        byte[] buffer = new byte[1024];
        // Each check drains what is available into sent before matching, and the wait is allowed
        // 40000 ms.
        return screen.passUntil(40000, () -> {
            try {
                while (sink.available() > 0) sent.append(new String(buffer, 0, sink.read(buffer)));
            } catch (IOException e) {
                // The lambda cannot throw a checked exception, so read errors are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            // find rather than matches, so a pattern without anchors such as "2423$" only has to
            // fit the end of the text.
            return Pattern.compile(regex).matcher(sent).find();
        });
    }

    private void say(String message) throws IOException {
        // Written bytes reach the app as if the other phone had sent them; the 300 ms pass gives
        // the app time to read them.
        shadowOf(link).getInputStreamFeeder().write(message.getBytes());
        shadowOf(link).getInputStreamFeeder().flush();
        screen.pass(300);
    }

    private boolean textIs(String name) {
        return screen.textIs(name, 20000);
    }

    /** Connects from the lobby as client to the shown phone, which hears the announcement. */
    private void connect() throws IOException {
        pair(true, "phone a");
        openLobby();
        // (48,118) is the connect button; the stock shadow shares one socket among all devices, so
        // the socket created for ...:50 is the one the app writes into.
        screen.tap(48, 118);
        link = ShadowBluetoothDevice.newInstance("00:11:22:33:44:50").createRfcommSocketToServiceRecord(null);
        assertTrue(waitSent(Pattern.quote(CLIENT)));
    }

    /** Connects; the other phone as server starts the app's side. */
    private void connectAndStart() throws IOException {
        connect();
        // The other phone, as server, answers "0", after which the app shows the flag placement
        // text.
        say("0");
        assertTrue(textIs("txtflag"));
        // Clearing here lets the game's patterns start with "^" at its first message.
        sent.setLength(0);
    }

    @Test
    public void theLobbyAsksForPermissionsListsThePhonesAndConnects() throws IOException {
        pair(true, "phone a", "phone b");
        screen = Screen.startAtMenu();
        screen.tap(48, 78);
        // Without permissions the tap leaves the menu title in place and no connect button
        // appears.
        assertEquals("titlesolid", screen.topAt(48, 20));
        assertFalse(screen.shown().contains("txt096_connect_white"));
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        screen.tap(48, 78);
        assertEquals("txt096_connect_white", screen.topAt(48, 118));
        assertEquals("txt096_listen_white", screen.topAt(48, 98));

        assertEquals("phone a", line());
        // (48,78) steps forward and (16,78) back through the two phones, wrapping at either end.
        screen.tap(48, 78); // forward
        assertEquals("phone b", line());
        screen.tap(48, 78);
        assertEquals("phone a", line());
        screen.tap(16, 78); // back
        assertEquals("phone b", line());

        screen.tap(48, 118);
        // After stepping back to "phone b", the socket belongs to its address ...:51.
        link = ShadowBluetoothDevice.newInstance("00:11:22:33:44:51").createRfcommSocketToServiceRecord(null);
        assertTrue(waitSent(Pattern.quote(CLIENT)));
        say("0");
        assertTrue(textIs("txtflag"));
    }

    @Test
    public void noPairedPhoneShowsNoDevicesAndADisabledAdapterRefusesTheButtons() {
        // With only the headset paired, the connect tap plays the klopf sound instead of
        // connecting.
        pair(true);
        openLobby();
        assertEquals("? no devices ?", line());
        SoundPool beeper = screen.beeperPool();
        shadowOf(beeper).clearPlayed();
        screen.tap(48, 118);
        assertTrue(shadowOf(beeper).wasResourcePlayed(R.raw.klopf));

        screen.back();
        // With the adapter off, both the connect and the listen button play klopf and the status
        // stays unchanged.
        pair(false, "phone a");
        openLobby();
        assertEquals("bt_not_available", status());
        shadowOf(beeper = screen.beeperPool()).clearPlayed();
        screen.tap(48, 118);
        screen.tap(48, 98);
        assertTrue(shadowOf(beeper).wasResourcePlayed(R.raw.klopf));
        assertEquals("bt_not_available", status());
    }

    @Test
    public void listenWaitsForThePhoneThenPicksTheStarter() throws IOException {
        pair(true, "phone a");
        openLobby();
        // Cleared so that the socket seen after the listen tap is the one this tap opened.
        ListeningAdapter.serverSocket = null;
        screen.tap(48, 98);
        assertEquals("bt_listening", status());
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        // deviceConnected hands back the other end of the socket the app accepts, so link reaches
        // the app.
        link = shadowOf(ListeningAdapter.serverSocket).deviceConnected(phone);
        assertTrue(screen.passUntil(5000, () -> "bt_waiting".equals(status())));
        // As server the app sends a single "0" or "1" to pick the starter; answering with the
        // client string starts the game.
        assertTrue(waitSent("^[01]$"));
        say(CLIENT);
        assertTrue(textIs("txtflag"));
    }

    @Test
    public void aTwoPlayerGameSendsTheAnswersAndPlaysTheOtherPhones() throws IOException {
        connectAndStart();
        // Point.toString writes column then row, so the flag at column 0, row 5 goes out as "05",
        // and the trap at column 1, row 5 adds "15".
        screen.tap(8, 88);
        assertTrue(waitSent("^05$"));
        assertTrue(textIs("txttrap"));
        screen.tap(24, 88);
        assertTrue(waitSent("^0515$"));
        assertTrue(textIs("txtweapon_new"));
        screen.tap(33, 126);
        // The accepted weapons go out as letters, flag and trap in their places.
        assertTrue(waitSent("^0515[rpszy]{6}ft[rpszy]{4}$"));

        // The other phone places, gets a new shuffle, accepts its own letters.
        say("05");
        say("15");
        say("false");
        say("rpszyrftpszy");
        assertTrue(textIs("txtluck")); // the app's player starts: the other phone sent 0
        screen.tap(40, 72);
        screen.tap(40, 56);
        // The move from (2,4) to (2,3) goes out as the four digits "2423" after everything sent
        // before.
        assertTrue(waitSent("2423$"));
        // The other phone's pawn comes down in front of it: (3,4) to (3,3) in its own view.
        say("3433");
        assertTrue(screen.passUntil(10000, () -> screen.shownAt(40, 40).contains("red_0")));
        assertTrue(screen.passUntil(10000, () -> screen.text() != null && screen.text().startsWith("txtmove")));
        // A short pass before tapping, so the app has settled after showing the move text.
        screen.pass(150);
        screen.tap(40, 56);
        screen.tap(40, 40);
        // sent is not cleared, so the second move "2322" must follow the first one directly.
        assertTrue(waitSent("24232322$"));
        assertTrue(screen.passUntil(5000, () -> {
            for (String name : screen.shown()) if (name.startsWith("fight")) return true;
            return false;
        }));

        // Back after the game returns to the lobby on the kept link, with "again" alone.
        screen.back();
        // Back keeps the connection, so only "again" is offered, with no connect button.
        assertEquals("txt096_again_white", screen.topAt(48, 78));
        assertFalse(screen.shown().contains("txt096_connect_white"));
        sent.setLength(0);
        screen.tap(48, 78);
        assertEquals("bt_waiting", status());
        assertTrue(waitSent("^[01]$"));
        // Unanswered, the start is given up after five seconds and "again" sends a new one.
        screen.pass(5500);
        sent.setLength(0);
        screen.tap(48, 78);
        assertTrue(waitSent("^[01]$"));
        say(CLIENT);
        assertTrue(textIs("txtflag"));
    }

    @Test
    public void theComputerPlaysThisSideOnItsOwn() throws IOException {
        connect();
        sent.setLength(0);
        // The lobby's connection is fetched from private fields, so the game below runs on the
        // link the test already reads.
        SimpleBluetooth simpleBluetooth = (SimpleBluetooth) Screen.field(Screen.field(screen.activity,
                "bluetoothConnector"), "simpleBluetooth");
        // The game is started directly rather than by taps, and the pattern below expects the
        // whole setup to go out without any input from the test.
        screen.activity.startBluetoothGame(simpleBluetooth, 0, true);
        // Flag and trap points on its own rows (a trap on the flag is asked again), then its
        // weapon letters after any new shuffles.
        assertTrue(sent.toString(), waitSent("^[0-5][45]([0-5][45])+(false)*[rpszyft]{12}$"));
        // Back returns to the lobby on the kept link.
        screen.back();
        assertEquals("txt096_again_white", screen.topAt(48, 78));
    }

    /**
     * Robolectric's device, with a socket of its own for each device (the stock shadow shares one
     * among all) and none for a device named "no socket".
     */
    @Implements(BluetoothDevice.class)
    public static class OwnSocketDevice extends ShadowBluetoothDevice {
        /**
         * Robolectric injects the device this shadow belongs to, which the new socket must be
         * bound to.
         */
        @RealObject
        private BluetoothDevice device;
        private BluetoothSocket socket;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // A socket is created once per device and then handed out again, so the test and the
            // app share each device's socket.
            if ("no socket".equals(getName())) throw new IOException("no socket");
            if (socket == null) socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                    ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
            return socket;
        }
    }

    private static BluetoothDevice bonded(String name) {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
            if (name.equals(device.getName())) return device;
        // An unknown name fails at once instead of returning null.
        throw new IllegalArgumentException(name);
    }

    @Test
    public void aServerWaitingForOnePhonePassesItOnAfterAnotherAndClosesItsServerSocket() {
        pair(true, "phone a", "phone b");
        openLobby();
        SimpleBluetooth simpleBluetooth = new SimpleBluetooth("test", UUID_STRING);
        ListeningAdapter.serverSocket = null;
        // The server waits for "phone b"; "phone a" connects first and must not become the
        // partner.
        simpleBluetooth.listenAsServer("phone b");
        shadowOf(ListeningAdapter.serverSocket).deviceConnected(bonded("phone a"));
        shadowOf(ListeningAdapter.serverSocket).deviceConnected(bonded("phone b"));
        assertTrue(screen.passUntil(3000, () -> simpleBluetooth.getStatus() == SimpleBluetooth.Status.CONNECTED));
        assertEquals("phone b", simpleBluetooth.getRemoteName());
        // The shadow's private "closed" field is read reflectively to see that the server socket
        // was closed after the match.
        assertTrue(screen.passUntil(1000, () -> (Boolean) Screen.field(shadowOf(ListeningAdapter.serverSocket), "closed")));
    }

    @Test
    @Config(shadows = OwnSocketDevice.class)
    public void aClientTryingEveryPhoneKeepsOneConnectionAndClosesTheOthers() throws IOException {
        pair(true, "phone a", "phone b");
        openLobby();
        SimpleBluetooth simpleBluetooth = new SimpleBluetooth("test", UUID_STRING);
        simpleBluetooth.connectAsClient();
        assertTrue(screen.passUntil(3000, () -> simpleBluetooth.getStatus() == SimpleBluetooth.Status.CONNECTED));
        screen.pass(300);
        // With OwnSocketDevice these calls return the sockets the app tried, and the XOR demands
        // that exactly one of them stays connected.
        BluetoothSocket a = bonded("phone a").createRfcommSocketToServiceRecord(null);
        BluetoothSocket b = bonded("phone b").createRfcommSocketToServiceRecord(null);
        assertTrue(a.isConnected() ^ b.isConnected());
        assertEquals(a.isConnected() ? "phone a" : "phone b", simpleBluetooth.getRemoteName());
    }

    @Test
    @Config(shadows = OwnSocketDevice.class)
    public void aClientWithoutSocketOrPastItsWaitEndsIdleAndClosesALateConnection() throws IOException {
        pair(true, "no socket", "phone a");
        openLobby();
        SimpleBluetooth simpleBluetooth = new SimpleBluetooth("test", UUID_STRING);
        // Creating a socket for "no socket" throws, and the client must fall back to IDLE within a
        // second.
        simpleBluetooth.connectAsClient("no socket");
        assertTrue(screen.passUntil(1000, () -> simpleBluetooth.getStatus() == SimpleBluetooth.Status.IDLE));

        BluetoothSocket late = bonded("phone a").createRfcommSocketToServiceRecord(null);
        // blockConnect holds the connect back; the client must give up and be IDLE within 8000 ms,
        // and the connect released afterwards must not leave it connected.
        shadowOf(late).blockConnect();
        simpleBluetooth.connectAsClient("phone a");
        assertTrue(screen.passUntil(8000, () -> simpleBluetooth.getStatus() == SimpleBluetooth.Status.IDLE));
        shadowOf(late).unblockConnect();
        screen.pass(300);
        assertEquals(SimpleBluetooth.Status.IDLE, simpleBluetooth.getStatus());
        assertFalse(late.isConnected());
    }

    @Test
    public void bluetoothGamerRefusesAcceptedWeaponsThatWereNotSent() {
        pair(true, "phone a");
        openLobby();
        BluetoothGamer gamer = new BluetoothGamer(new SimpleBluetooth("test", UUID_STRING));
        // "true" is refused by readBoolsch while "false" is read back, and "x5" is no two-digit
        // point, so readPoint throws IngameException.
        gamer.bluetoothMessageReceived("true");
        assertThrows(IngameException.class, gamer::readBoolsch);
        gamer.bluetoothMessageReceived("false");
        assertEquals("false", gamer.readBoolsch());
        gamer.bluetoothMessageReceived("Spock");
        assertEquals("Spock", gamer.readWeapon().getName());
        gamer.bluetoothMessageReceived("x5");
        assertThrows(IngameException.class, gamer::readPoint);
    }
}
