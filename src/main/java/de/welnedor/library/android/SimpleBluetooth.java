package de.welnedor.library.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SimpleBluetooth allows you to connect your android phone to another android phone over a
 * bluetooth RFCOMM connection with a 1-1 connection. Make sure to set the same UUID on the
 * other phone.
 * <br><br>
 * Initialize the class with the app name and UUID.
 * <pre>
 * SimpleBluetooth sbt = new SimpleBluetooth(appName, uuid);
 * sbt.setCallback(callback);
 * </pre>
 *
 * One device calls {@link #listenAsServer() listenAsServer()}, the other one calls {@link
 * #connectAsClient() connectAsClient()}. Then also set the same {@link de.welnedor.library.android
 * .SimpleBluetooth.Callback} for listening to status changed and receiving messages.
 * <pre>
 *     public void bluetoothMessageReceived(String message) {
 *         // do something
 *     }
 *     public void bluetoothStatusChanged(Status status) {
 *         // start client/server or do nothing when status is NOT_AVAILABLE or CANCELED
 *     }
 * </pre>
 *
 * Once a connection is established wait for callback and then send messages using {@link
 * #send(String)}. If you want to cancel a connection without finalizing the instance, use
 * {@link #closeConnection()}.
 *
 */
@SuppressWarnings("unused")
public class SimpleBluetooth {

    /**
     * 15 s for the server accept window and for the phase that tries every paired phone. 5 s for a
     * single device.
     */
    private final static int TIMEOUT_SERVERANDTRYALL = 15000;
    private final static int TIMEOUT_ONEDEVICE = 5000;

    /**
     * Written by the InternalClient threads and polled by SBTclient in millisOrConnectedWaiter.
     */
    private volatile boolean connected;
    private final AtomicInteger failedConnections = new AtomicInteger();

    /**
     * Status changes come from the caller and from the client, server and transceiver threads.
     * Callbacks can therefore arrive on any of these threads.
     */
    private Status status;
    private final String appName;
    private final UUID appUUID;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice remoteDevice;
    private BluetoothSocket connectionSocket;
    private Callback callback;
    private SBTtransceiver transceiver;

    /**
     * The status of the bluetooth connection.
     * <p><b>{@link #NOT_AVAILABLE}:</b> Bluetooth not available, probably turned off.</p>
     * <p><b>{@link #IDLE}:</b> Bluetooth not doing anything.</p>
     * <p><b>{@link #LISTENING}:</b> Waiting for another device to connect.</p>
     * <p><b>{@link #CONNECTING}:</b> Attempting to connect to a device.</p>
     * <p><b>{@link #CONNECTED}:</b> Connected to another device.</p>
     * <p><b>{@link #CANCELED}:</b> The operation was cancelled.</p>
     */
    public enum Status {
        NOT_AVAILABLE,
        IDLE,
        LISTENING,
        CONNECTING,
        CONNECTED,
        CANCELED
    }

    /**
     * SimpleBluetooth callback interface.
     *
     */
    public interface Callback {

        /**
         * A message has been received from the other device.
         * @param message The received message.
         */
        void bluetoothMessageReceived(String message);

        /**
         * The status has changed.
         * @param status The current status.
         */
        void bluetoothStatusChanged(Status status);

    }

    public SimpleBluetooth(String appName, String appUUID) {
        this.appName = appName;
        // UUID.fromString throws IllegalArgumentException for a malformed string.
        this.appUUID = UUID.fromString(appUUID);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled adapter also counts as NOT_AVAILABLE. listenAsServer and connectAsClient then
        // throw until closeConnection sets IDLE.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            setStatus(Status.NOT_AVAILABLE);
        else
            setStatus(Status.IDLE);
    }

    /**
     * Sets a callback for the SimpleBluetooth instance. Required!
     * The callback is immediately informed about the current status.
     *
     * @param callback The callback to be set.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        // The current status is reported at once even if nothing changed. A null callback throws
        // here.
        callback.bluetoothStatusChanged(status);
    }

    private void setStatus(Status status) {
        Status oldStatus = this.status;
        this.status = status;
        // Only real changes notify listeners. Setting the same status again is silent.
        if (callback != null && !status.equals(oldStatus))
            callback.bluetoothStatusChanged(status);
    }

    /**
     * Returns the current bluetooth status.
     *
     * @return The current status.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Returns the name of the remote device. If there is no remote connected it returns
     * [NO REMOTE].
     *
     * @return The name of the remote device.
     */
    public String getRemoteName() {
        return (remoteDevice != null) ? remoteDevice.getName() : "[NO REMOTE]";
    }

    /**
     * Returns the names of all phones paired to this device.
     *
     * @return A list of all paired device names.
     */
    public List<String> getBondedDevicesNames() {
        List<String> nameList = new ArrayList<>();
        // Without an adapter the list is empty. Only devices whose class is smartphone are listed.
        if (bluetoothAdapter != null)
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
                if (isPhone(device))
                    nameList.add(device.getName());
        return nameList;
    }

    /**
     * Listen for incoming server connections from any client.
     *
     * <p><b>Status graph:</b> {@link #IDLE IDLE} ->
     *                         {@link #LISTENING LISTENING} ->
     *                         {@link #CONNECTED CONNECTED} || {@link #IDLE IDLE}</p>
     * <p>If the method is called and the status isn't {@link #IDLE}, it will throw an exception.
     * As a fallback, there is the method {@link #closeConnection()}, which resets the status
     * to {@link #IDLE}.</p>
     *
     */
    public void listenAsServer() {
        listenAsServer(null);
    }

    /**
     * Listen for incoming server connections from a specific client.
     *
     * <p><b>Status graph:</b> {@link #IDLE IDLE} ->
     *                         {@link #LISTENING LISTENING} ->
     *                         {@link #CONNECTED CONNECTED} || {@link #IDLE IDLE}</p>
     * <p>If the method is called and the status isn't {@link #IDLE}, it will throw an exception.
     * As a fallback, there is the method {@link #closeConnection()}, which resets the status
     * to {@link #IDLE}.</p>
     *
     * @param clientName The name of the client you are expecting to connect.
     */
    public void listenAsServer(String clientName) {
        if (status != Status.IDLE)
            throw new IllegalStateException("Can't start listening when not in idle!");
        // The server socket is created first, so a failure leaves the status at IDLE. The status is
        // set before the thread starts, so a second call throws immediately.
        SBTserver sbtServer = new SBTserver(clientName);
        setStatus(Status.LISTENING);
        sbtServer.start();
    }

    /**
     * Try to connect to the last remote device, then to any paired phone, as a client.
     *
     * <p><b>Status graph:</b> {@link #IDLE IDLE} ->
     *                         {@link #CONNECTING CONNECTING} ->
     *                         {@link #CONNECTED CONNECTED} || {@link #IDLE IDLE}</p>
     * <p>If the method is called and the status isn't {@link #IDLE}, it will throw an exception.
     * As a fallback, there is the method {@link #closeConnection()}, which resets the status
     * to {@link #IDLE}.</p>
     */
    public void connectAsClient() {
        connectAsClient(null);
    }

    /**
     * Try to connect to a defined phone as a client.
     *
     * <p><b>Status graph:</b> {@link #IDLE IDLE} ->
     *                         {@link #CONNECTING CONNECTING} ->
     *                         {@link #CONNECTED CONNECTED} || {@link #IDLE IDLE}</p>
     * <p>If the method is called and the status isn't {@link #IDLE}, it will throw an exception.
     * As a fallback, there is the method {@link #closeConnection()}, which resets the status
     * to {@link #IDLE}.</p>
     *
     * @param serverName The name of the server you want to connect to.
     */
    public void connectAsClient(String serverName) {
        if (status != Status.IDLE)
            throw new IllegalStateException("Can't start connecting when not in idle!");
        // The status is set before the thread starts, so a second call throws immediately.
        setStatus(Status.CONNECTING);
        SBTclient sbtClient = new SBTclient(serverName);
        sbtClient.start();
    }

    /**
     * Send a message to the other device. The status must be {@link #CONNECTED CONNECTED }.
     *
     * @param message Sends the message to the other device.
     */
    public void send(String message) {
        if (status != Status.CONNECTED)
            throw new IllegalStateException("Can't send when not connected!");
        // Encoded with the platform default charset, which receiveBytes uses as well. No delimiter
        // is added.
        transceiver.write(message.getBytes());
    }

    /**
     * Stops the transceiver, closes the connection socket if there is one and sets the status
     * to {@link Status#IDLE}.
     */
    public void closeConnection() {
        // The transceiver is stopped only when a socket exists. Closing the socket makes its
        // blocking read throw, so its own closeConnection call then finds no socket and only
        // repeats IDLE, which does not notify.
        if (connectionSocket != null) try {
            if (transceiver != null) {
                transceiver.interrupt();
                transceiver = null;
            }
            connectionSocket.close();
            connectionSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always reached, so this also resets from LISTENING, CONNECTING or NOT_AVAILABLE.
        setStatus(Status.IDLE);
    }

    /**
     * Helper method - checks if a device is a phone.
     *
     * @param bluetoothDevice The device to be checked.
     * @return If it is a phone.
     */
    private boolean isPhone(BluetoothDevice bluetoothDevice) {
        return (bluetoothDevice.getBluetoothClass().getDeviceClass() ==
                BluetoothClass.Device.PHONE_SMART);
    }

    /**
     * Stores the connection socket. If it isn't null, the remote device is saved, a new
     * transceiver is started and the status becomes {@link Status#CONNECTED}; otherwise the
     * status goes back to {@link Status#IDLE}.
     *
     * @param bluetoothSocket The connected socket or null if connecting failed.
     */
    private void receiveBluetoothSocket(BluetoothSocket bluetoothSocket) {
        // Runs on the server or client thread. CONNECTED is set only after the transceiver has
        // started, so send never runs without a transceiver.
        connectionSocket = bluetoothSocket;
        if (connectionSocket != null) {
            remoteDevice = bluetoothSocket.getRemoteDevice();
            transceiver = new SBTtransceiver();
            transceiver.start();
            setStatus(Status.CONNECTED);
        } else
            setStatus(Status.IDLE);
    }

    /**
     * Helper method - converts bytes to a String and forwards it to the callback.
     *
     * @param buffer    The buffer byte array.
     * @param bytes     How many bytes of the byte array are valid (incoming).
     */
    private void receiveBytes(byte[] buffer, int bytes) {
        String message = new String(buffer, 0, bytes);
        if (callback != null)
            callback.bluetoothMessageReceived(message);
    }

    /**
     * The server starts an internal listener thread and closes its server socket after a
     * timeout if no connection was established.
     *
     */
    private class SBTserver extends Thread {

        private final InternalServer internalServer;

        @SuppressWarnings("SameParameterValue")
        SBTserver(String clientName) {
            // Creating the server socket
            BluetoothServerSocket serverSocket;
            try {
                // This runs in the SBTserver constructor, so the exception reaches the thread that
                // called listenAsServer.
                serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(appName, appUUID);
            } catch (IOException e) {
                throw new RuntimeException("Unable to create BluetoothServerSocket.");
            }
            // start listening
            internalServer = new InternalServer(serverSocket, clientName);
        }

        public void run() {
            internalServer.start();
            // give clients time to connect, then close the server socket if none did
            try {
                // Always sleeps the full 15 s, even if a client connects earlier.
                Thread.sleep(TIMEOUT_SERVERANDTRYALL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Closing the server socket makes a pending accept throw, which reports a null socket
            // and returns the status to IDLE.
            internalServer.stopIfNotSuccessful();
        }

    }

    /**
     * The client tries the named server, or otherwise the last remote device and then every
     * other paired phone, until one connection succeeds or the timeout is reached.
     *
     */
    private class SBTclient extends Thread {

        private final String serverName;
        private Set<BluetoothDevice> allDevices;
        private long lastMillis;
        private int startedConnections;

        @SuppressWarnings("SameParameterValue")
        SBTclient(String serverName) {
            this.serverName = serverName;
            // Reset on the caller's thread before the client thread starts.
            connected = false;
        }

        public void run() {
            allDevices = bluetoothAdapter.getBondedDevices();
            // Both counters are reset per run, so the waiter can tell when every attempt started
            // in this run has failed.
            failedConnections.set(0);
            startedConnections = 0;
            if (serverName == null) {
                tryLastDevice();
                if (!connected)
                    tryAllDevices();
            } else
                tryServer();
            // Without a connection the status returns to IDLE.
            if (!connected)
                closeConnection();
        }

        private void tryServer() {
            if (serverName == null)
                return;
            // The first bonded device whose name matches is tried. If none matches, no attempt
            // starts and the wait returns immediately.
            for (BluetoothDevice device : allDevices)
                if (device.getName().equals(serverName)) {
                    InternalClient sbtClient = new InternalClient(device);
                    startedConnections++;
                    sbtClient.start();
                    break;
                }
            lastMillis = System.currentTimeMillis();
            millisOrConnectedWaiter(TIMEOUT_ONEDEVICE);
        }

        private void tryLastDevice() {
            if (remoteDevice == null)
                return;
            InternalClient sbtClient = new InternalClient(remoteDevice);
            startedConnections++;
            sbtClient.start();
            lastMillis = System.currentTimeMillis();
            millisOrConnectedWaiter(TIMEOUT_ONEDEVICE);
        }

        private void tryAllDevices() {
            for (BluetoothDevice device : allDevices)
                if (isPhone(device) && !device.equals(remoteDevice)) {
                    InternalClient sbtClient = new InternalClient(device);
                    startedConnections++;
                    sbtClient.start();
                    if (connected)
                        break;
                }
            lastMillis = System.currentTimeMillis();
            millisOrConnectedWaiter(TIMEOUT_SERVERANDTRYALL);
        }

        private void millisOrConnectedWaiter(long millis) {
            // Example: lastMillis 1000 and millis 5000 means waiting until 6000 ms. The wait ends
            // earlier once connected is set, or once failedConnections equals startedConnections.
            // With no attempt started both are 0, so it returns at once. This is a busy wait.
            if ((System.currentTimeMillis() - lastMillis <= millis))
                // wait until connected, timed out or all started connection attempts failed
                while (!connected && (System.currentTimeMillis() - lastMillis <= millis)
                        && !(failedConnections.get() == startedConnections));
        }

    }

    /**
     * The transceiver is the thread handling the receiving and sending of messages.
     *
     */
    private class SBTtransceiver extends Thread {

        private final InputStream inputStream;
        private final OutputStream outputStream;
        private boolean stopped = false;

        SBTtransceiver() {
            try {
                inputStream = connectionSocket.getInputStream();
                outputStream = connectionSocket.getOutputStream();
            } catch (IOException e) {
                throw new RuntimeException("Cannot create SBTtransceiver!");
            }
        }

        public void run() {
            // Each read returns up to 1024 bytes and becomes one message callback. Longer or
            // back-to-back messages can be split or joined, because send adds no framing.
            byte[] buffer = new byte[1024];
            int bytes;
            while (!stopped)
                try {
                    bytes = inputStream.read(buffer);
                    receiveBytes(buffer, bytes);
                } catch (IOException e) {
                    // An IOException, including the remote side closing, resets the status to
                    // IDLE. While the socket is still set, closeConnection also sets stopped,
                    // which ends this loop.
                    closeConnection();
                    e.printStackTrace();
                }
        }

        void write(byte[] buffer) {
            try {
                outputStream.write(buffer);
            } catch (IOException e) {
                // A failed write ends the connection like a failed read, so the status tells the
                // caller.
                closeConnection();
                e.printStackTrace();
            }
        }

        /**
         * This replaces Thread.interrupt and only sets the flag. A read that is blocked continues
         * until the socket is closed.
         */
        public void interrupt() { stopped = true; }

    }

    /**
     * This internal server accepts a connection on the server socket. If a client name is
     * given and the peer has a different name, that connection is closed and one more
     * connection is accepted.
     *
     */
    private class InternalServer extends Thread {

        private final BluetoothServerSocket serverSocket;
        private final String clientName;
        private BluetoothSocket bluetoothSocket;

        InternalServer(BluetoothServerSocket serverSocket, String clientName) {
            this.clientName = clientName;
            this.serverSocket = serverSocket;
        }

        public void run() {
            try {
                // Blocks until a peer connects or the server socket is closed.
                bluetoothSocket = serverSocket.accept();
                // if it was the right device, connect, else accept again
                if (clientName == null
                        || clientName.equals(bluetoothSocket.getRemoteDevice().getName()))
                    receiveBluetoothSocket(bluetoothSocket);
                else {
                    // The rejected peer's socket is closed before one more accept, which is then
                    // passed on.
                    bluetoothSocket.close();
                    bluetoothSocket = serverSocket.accept();
                    receiveBluetoothSocket(bluetoothSocket);
                }
            } catch (IOException e) {
                receiveBluetoothSocket(null);
                e.printStackTrace();
            }
            // No further connection is accepted, so the server socket is closed.
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes the server socket if no connection has been established.
         */
        void stopIfNotSuccessful() {
            try {
                if (okToStop())
                    serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private boolean okToStop() {
            // A connected socket was passed on, and run has already closed the server socket.
            return bluetoothSocket == null || !bluetoothSocket.isConnected();
        }

    }

    /**
     * This internal client attends to the connection to the remote server. When its BluetoothSocket
     * is connected it passes the socket on, which creates a transceiver on it.
     *
     */
    private class InternalClient extends Thread {

        private final BluetoothSocket bluetoothSocket;

        InternalClient(BluetoothDevice bluetoothDevice) {
            BluetoothSocket tmp = null;
            try {
                tmp = bluetoothDevice.createRfcommSocketToServiceRecord(appUUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bluetoothSocket = tmp;
        }

        public void run() {
            try {
                // Blocks until the socket connects or an IOException is thrown. A socket that
                // could not be created counts as a failed connection.
                if (bluetoothSocket == null)
                    throw new IOException("No BluetoothSocket for this device.");
                bluetoothSocket.connect();
                // Only the first connection while the client still waits is passed on. A later
                // one, or one after the wait timed out, is closed and counts as failed.
                synchronized (SimpleBluetooth.this) {
                    if (bluetoothSocket.isConnected() && !connected && status == Status.CONNECTING) {
                        receiveBluetoothSocket(bluetoothSocket);
                        // Set after receiveBluetoothSocket, so the status is already CONNECTED
                        // when the waiter sees this flag.
                        connected = true;
                    } else {
                        bluetoothSocket.close();
                        failedConnections.incrementAndGet();
                    }
                }
            } catch (IOException e) {
                failedConnections.incrementAndGet();
                e.printStackTrace();
            }
        }

    }

}
