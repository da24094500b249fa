package de.welnedor.retrorpsls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.util.UUID;

/**
 * Robolectric's adapter, keeping the server socket that "listen" opens, so the other phone can
 * connect to it through ShadowBluetoothServerSocket.deviceConnected.
 */
@Implements(BluetoothAdapter.class)
public class ListeningAdapter extends ShadowBluetoothAdapter {

    static volatile BluetoothServerSocket serverSocket;

    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
        serverSocket = super.listenUsingRfcommWithServiceRecord(name, uuid);
        return serverSocket;
    }
}
