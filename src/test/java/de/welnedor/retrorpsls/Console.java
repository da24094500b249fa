/*
 * Runs the app in Robolectric from a plain main by handing Session to JUnitCore, which sets up the
 * runner and the shadows. Session pairs one phone, starts the app and then reads commands from
 * standard input line by line until "quit" or the end of input. Each command becomes a Screen call
 * or bytes written into the watched Bluetooth socket. After every command a new permission request
 * is granted and the phone's socket is watched, and one daemon thread per watched socket prints
 * what the app sends while link names the socket currently watched.
 */
package de.welnedor.retrorpsls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric for a terminal. Typed commands do the phone's part (taps in
 * SpritesView's 96 units wide coordinates, back, time passing, screenshots) and the other
 * phone's part on Bluetooth. Run: see README.md.
 */
public class Console {

    public static void main(String[] args) {
        // Failures are printed as traces, and the exit code is 0 only when the session test
        // succeeded.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ListeningAdapter.class)
    public static class Session {

        /**
         * The main thread sets it and the reader threads check it in their loop, so it is
         * volatile.
         */
        private volatile BluetoothSocket link;

        @Test
        public void run() throws IOException {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            // This one phone is the only bonded device, so the lobby lists just it.
            BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(phone).setName("Other phone");
            shadowOf(phone).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
            shadowOf(adapter).setBondedDevices(Collections.singleton(phone));

            Screen screen = Screen.start();
            System.out.println("App started. Commands: tap X Y | back | wait MS | png FILE | "
                    + "say TEXT (the other phone sends) | phone connects (to a listening app) | quit");
            // Holds the last request already granted, so each request is granted and announced
            // only once.
            ShadowActivity.PermissionsRequest answered = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The line is split at its first whitespace run, so "tap 48 78" gives the command
                // "tap" and the rest "48 78".
                String[] words = line.trim().split("\\s+", 2);
                String rest = words.length > 1 ? words[1] : "";
                switch (words[0]) {
                    case "tap":
                        String[] xy = rest.split("\\s+");
                        // A missing or non-numeric coordinate throws, which ends the session as a
                        // failed test.
                        float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                        System.out.println(screen.tap(x, y) ? "tapped " + x + " " + y : "nothing at " + x + " " + y);
                        break;
                    case "back":
                        System.out.println("back pressed");
                        screen.back();
                        break;
                    case "wait":
                        // "wait" without a number passes 1000 ms.
                        int millis = rest.isEmpty() ? 1000 : Integer.parseInt(rest);
                        screen.pass(millis);
                        System.out.println("waited " + millis + " ms");
                        break;
                    case "png":
                        screen.savePng(new File(rest));
                        System.out.println("saved " + rest);
                        break;
                    case "say":
                        // link stays null until a permission grant or a "phone" command has
                        // started watching a socket.
                        if (link == null) {
                            System.out.println("no Bluetooth link yet");
                        } else {
                            shadowOf(link).getInputStreamFeeder().write(rest.getBytes());
                            shadowOf(link).getInputStreamFeeder().flush();
                            System.out.println("other phone said " + rest);
                            screen.pass(300);
                        }
                        break;
                    case "phone":
                        // The server socket exists only after the app has called listen on the
                        // ListeningAdapter shadow.
                        if (ListeningAdapter.serverSocket == null) {
                            System.out.println("the app is not listening");
                        } else {
                            // The returned socket is the app's connection from the phone, and
                            // watching it makes it the target of later "say" commands.
                            watch(shadowOf(ListeningAdapter.serverSocket).deviceConnected(phone));
                            System.out.println("other phone connected");
                            screen.pass(300);
                        }
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("unknown command: " + line);
                }
                // Checked after every command, because any tap can make the app ask for
                // permissions.
                ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(screen.activity.getApplication()).grantPermissions(request.requestedPermissions);
                    System.out.println("permissions granted: " + String.join(", ", request.requestedPermissions));
                    // From now on the phone's socket is watched, so what the app sends as client
                    // gets printed.
                    watch(phone.createRfcommSocketToServiceRecord(null));
                }
            }
        }

        /** Prints what the app sends over the link to the other phone. */
        private void watch(BluetoothSocket socket) {
            // Setting link first makes the loop condition of any thread watching an older socket
            // false, so that thread ends after its current read.
            link = socket;
            Thread reader = new Thread(() -> {
                InputStream sink = shadowOf(socket).getOutputStreamSink();
                byte[] buffer = new byte[1024];
                while (link == socket) {
                    try {
                        int n = sink.read(buffer);
                        if (n > 0) System.out.println("app sends: " + new String(buffer, 0, n));
                    } catch (IOException e) {
                        // A read error is treated as nothing to read yet: the thread sleeps 50 ms
                        // and tries again, and an interrupt ends it.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            });
            // As a daemon the reader never keeps the JVM running after the session ends.
            reader.setDaemon(true);
            reader.start();
        }
    }
}
